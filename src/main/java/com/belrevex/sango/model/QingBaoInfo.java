/*
 * Plain mutable record: each private field has one getter and one setter, with no validation,
 * derivation or cross-field check, so every value is whatever the last setter stored, with ints at
 * 0 and strings at null until set.
 */
package com.belrevex.sango.model;

public class QingBaoInfo {
	// 军情的某个具体信息
	private int userId;
	private int xmlId;
	private int fightId;//战斗ID
	/**
	 * The target id and targetUserName are set independently; nothing here keeps them in step, so
	 * a caller that changes one must set the other as well.
	 */
	private int targetUserId;
	private int fightMovieUserId;
	private String targetUserName;
	private int cityType;
	private String officerName;
	/**
	 * cityOwnerId and cityOwnerName are likewise unlinked here and must be updated together by the
	 * caller.
	 */
	private int cityOwnerId;
	private String cityOwnerName;
	/**
	 * Kept as a plain string, so no format is checked or parsed here; it is null until setTime is
	 * called.
	 */
	private String time;//时间
	private int battleRoomLevel;//战役难度

	public int getBattleRoomLevel() {
		return battleRoomLevel;
	}

	public void setBattleRoomLevel(int battleRoomLevel) {
		this.battleRoomLevel = battleRoomLevel;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getXmlId() {
		return xmlId;
	}

	public void setXmlId(int xmlId) {
		this.xmlId = xmlId;
	}

	public int getFightId() {
		return fightId;
	}

	public void setFightId(int fightId) {
		this.fightId = fightId;
	}

	public int getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}

	public int getFightMovieUserId() {
		return fightMovieUserId;
	}

	public void setFightMovieUserId(int fightMovieUserId) {
		this.fightMovieUserId = fightMovieUserId;
	}

	public String getTargetUserName() {
		return targetUserName;
	}

	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}

	public int getCityType() {
		return cityType;
	}

	public void setCityType(int cityType) {
		this.cityType = cityType;
	}

	public String getOfficerName() {
		return officerName;
	}

	public void setOfficerName(String officerName) {
		this.officerName = officerName;
	}

	public int getCityOwnerId() {
		return cityOwnerId;
	}

	public void setCityOwnerId(int cityOwnerId) {
		this.cityOwnerId = cityOwnerId;
	}

	public String getCityOwnerName() {
		return cityOwnerName;
	}

	public void setCityOwnerName(String cityOwnerName) {
		this.cityOwnerName = cityOwnerName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}

/*
 * Record of a relation between two users, with an id and a nickname for each side, an int relation
 * code, and the update time as two strings; every setter stores its value unchanged.
 */
package com.belrevex.sango.model;

public class MessageHaoYou {
private String fromUserNickname,toUserNickname;//谁害了谁
private int relation;
private String fromUser,toUser;//谁害了谁
	private String updateTime;
	/**
	 * Set separately from updateTime; nothing here derives one from the other, so callers must
	 * keep both in step.
	 */
	private String updateTimeDis;

	public String getFromUser() {
		return fromUser;
	}

	public String getFromUserNickname() {
		return fromUserNickname;
	}

	public int getRelation() {
		return relation;
	}

	public String getToUser() {
		return toUser;
	}

	public String getToUserNickname() {
		return toUserNickname;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUpdateTimeDis() {
		return updateTimeDis;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setFromUserNickname(String fromUserNickname) {
		this.fromUserNickname = fromUserNickname;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public void setToUserNickname(String toUserNickname) {
		this.toUserNickname = toUserNickname;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateTimeDis(String updateTimeDis) {
		this.updateTimeDis = updateTimeDis;
	}
	

}

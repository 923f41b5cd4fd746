/*
 * Plain data holder for one user's hidden dungeon state: identifiers, a difficulty and a hard
 * flag, per-difficulty counts and messages, open and close flags, and up to three opponent Officer
 * objects. Every setter stores its value as given with no checks, so nothing here keeps
 * remainLoseCount and loseCount consistent, keeps the counts non-negative, or stops open and close
 * from both being true.
 */
package com.belrevex.sango.model;

import com.belrevex.sango.model.proto.Officer;

public class HiddenDungeonInfo {

	private int userId;
	private int difficulty;// 困难度
	private int index;// 隐藏副本的xmlId
	private int step;
	private int level;
	/**
	 * Both message strings start as null and hold only what a caller sets; isHard does not choose
	 * between them in this class.
	 */
	private String hardMsg;
	private String normalMsg;
	private boolean hard;
	/**
	 * The hard and normal counts are kept separately; neither one feeds loseCount or
	 * remainLoseCount here.
	 */
	private int lostCountOfHard;
	private int loseCountOfNormal;
	private int remainLoseCount; // 当前剩余游戏次数
	private int loseCount; // 当前已攻打次数
	private boolean close;
	private boolean open;
	/**
	 * Null until setOfficer1 is called, so callers that read any of the three opponents must
	 * handle it being unset.
	 */
	private Officer officer1; // 挑战的第一个对手
	private Officer officer2; // 挑战的第二个对手
	private Officer officer3; // 挑战的第三个对手

	public int getDifficulty() {
		return difficulty;
	}

	public String getHardMsg() {
		return hardMsg;
	}

	public int getIndex() {
		return index;
	}

	public int getLevel() {
		return level;
	}

	public int getLoseCount() {
		return loseCount;
	}

	public int getLoseCountOfNormal() {
		return loseCountOfNormal;
	}

	public int getLostCountOfHard() {
		return lostCountOfHard;
	}

	public String getNormalMsg() {
		return normalMsg;
	}

	public Officer getOfficer1() {
		return officer1;
	}

	public Officer getOfficer2() {
		return officer2;
	}

	public Officer getOfficer3() {
		return officer3;
	}

	public int getRemainLoseCount() {
		return remainLoseCount;
	}

	public int getStep() {
		return step;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isClose() {
		return close;
	}

	public boolean isHard() {
		return hard;
	}

	public boolean isOpen() {
		return open;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}

	public void setHardMsg(String hardMsg) {
		this.hardMsg = hardMsg;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLoseCount(int loseCount) {
		this.loseCount = loseCount;
	}

	public void setLoseCountOfNormal(int loseCountOfNormal) {
		this.loseCountOfNormal = loseCountOfNormal;
	}

	public void setLostCountOfHard(int lostCountOfHard) {
		this.lostCountOfHard = lostCountOfHard;
	}

	public void setNormalMsg(String normalMsg) {
		this.normalMsg = normalMsg;
	}

	public void setOfficer1(Officer officer1) {
		this.officer1 = officer1;
	}

	public void setOfficer2(Officer officer2) {
		this.officer2 = officer2;
	}

	public void setOfficer3(Officer officer3) {
		this.officer3 = officer3;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setRemainLoseCount(int remainLoseCount) {
		this.remainLoseCount = remainLoseCount;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

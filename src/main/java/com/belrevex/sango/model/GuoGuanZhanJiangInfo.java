/*
 * Plain holder for one event task's progress, filled through setters. Progress is current out of
 * dest, and goType records how the task was finished.
 */
package com.belrevex.sango.model;

/**
 * 活动里的一个任务（过关斩将、修筑长城、比武招亲、双旦等共用），由服务器 "data" 数组的一项解析而来。
 */
public class GuoGuanZhanJiangInfo {
	private int current;// 当前进度
	private int id;
	private int goTime;
	private int dest;// 目标进度
	/**
	 * Defaults to 0, the unfinished state, until it is set.
	 */
	private int goType;// 0：未完成，1：挑战通过，2：钻石完成

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGoTime(int goTime) {
		this.goTime = goTime;
	}

	public int getDest() {
		return dest;
	}

	public void setDest(int dest) {
		this.dest = dest;
	}

	public int getGoType() {
		return goType;
	}

	public void setGoType(int goType) {
		this.goType = goType;
	}

}

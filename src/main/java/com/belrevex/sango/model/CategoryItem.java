/*
 * Plain data holder for one collectible inside a category, filled field by field through setters;
 * each setter simply overwrites its field.
 */
package com.belrevex.sango.model;

/**
 * 宝藏阁一类收集品中的一件。status 为 "Collected" 或 "Robbeding"（正被 robbedUserId 抢夺）。
 */
public class CategoryItem {
	private int id;
	private String name;
	private String tip;
	private int robbedUserId;
	/**
	 * Stored exactly as given. Nothing here checks it against the two documented values, and it
	 * stays null until set.
	 */
	private String status;
	private long beginTime;
	private long leftTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getRobbedUserId() {
		return robbedUserId;
	}

	public void setRobbedUserId(int robbedUserId) {
		this.robbedUserId = robbedUserId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(long leftTime) {
		this.leftTime = leftTime;
	}

}

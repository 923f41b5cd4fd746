/*
 * Plain data holder for one treasure-pavilion category, filled by setters and read back through
 * getters. The item list is stored by reference: getCategoryItemList returns the same List that
 * was passed to setCategoryItemList, so a change made through either side is seen by both. The
 * list stays null until it is set.
 */
package com.belrevex.sango.model;

import java.util.List;

/**
 * 宝藏阁的一类收集品：服务器给出 id、数量等，名字和提示来自 plist。
 */
public class Category {
	private int id;
	private int userId;
	private int protectNum;// 保护次数
	private int num;// 拥有的套数
	private String name;
	private String tip;
	private List<CategoryItem> categoryItemList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setProtectNum(int protectNum) {
		this.protectNum = protectNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public List<CategoryItem> getCategoryItemList() {
		return categoryItemList;
	}

	public void setCategoryItemList(List<CategoryItem> categoryItemList) {
		this.categoryItemList = categoryItemList;
	}

}

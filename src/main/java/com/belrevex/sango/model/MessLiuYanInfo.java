/*
 * Serves two roles: each instance is one message, and the instance returned by getLiuYanInfo also
 * owns the shared message list. The list is created as each object is constructed, so every
 * instance, shared or not, has a non-null list from the start.
 */
package com.belrevex.sango.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条留言；全局的留言列表也放在这里（getLiuYanInfo() 的实例持有）。
 * replyToId 为 -1 表示不是回复。
 */
public class MessLiuYanInfo {
	/**
	 * Created on the first getLiuYanInfo call and never reset here.
	 */
	private static MessLiuYanInfo liuYanInfo = null;

	public static MessLiuYanInfo getLiuYanInfo() {
		if (liuYanInfo == null) {
			liuYanInfo = new MessLiuYanInfo();
		}
		return liuYanInfo;
	}

	private String publishTime;
	private String publisherId;
	private String publisherName;
	private String replyToName;
	private int replyToId;
	private String msg;
	private String isNull;// 空列表的占位项为 "m"

	private List<MessLiuYanInfo> m_liuYanList = new ArrayList<MessLiuYanInfo>();

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes what
	 * every later caller sees.
	 */
	public List<MessLiuYanInfo> getList_LiuYanInfo() {
		return m_liuYanList;
	}

	/** 加到列表末尾 */
	public void insertLiuYanList_next(MessLiuYanInfo liuYan) {
		// Keeps entries in call order and does not check for duplicates, so adding the same
		// message twice lists it twice unless clearLiuYanList runs first.
		m_liuYanList.add(liuYan);
	}

	public void clearLiuYanList() {
		m_liuYanList.clear();
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}

	public int getReplyToId() {
		return replyToId;
	}

	public void setReplyToId(int replyToId) {
		this.replyToId = replyToId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

}

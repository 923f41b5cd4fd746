/*
 * Holds one generated mail as positional string vars, a time string and a table id; the item id
 * and count in vars are stored as text.
 */
package com.belrevex.sango.model;

import java.util.ArrayList;
import java.util.List;

//类似:累计消费满足玩家，自动生成邮件发送给玩家
public class MessageConsumesInfo {
	private List<String> vars = new ArrayList<String>(){};//0->title_,1->int propertyId, 2->int num
	private String time;
	private int xmlId;//ref: messageTable

	public String getTime() {
		return time;
	}

	/**
	 * Returns the live list, so changes made through it alter this object.
	 */
	public List<String> getVars() {
		return vars;
	}

	public int getXmlId() {
		return xmlId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVars(List<String> vars) {
		this.vars = vars;
	}

	public void setXmlId(int xmlId) {
		this.xmlId = xmlId;
	}

}

/*
 * Holds one generated message as positional string vars, a time string and a table id; numeric
 * vars such as the category are kept as text.
 */
package com.belrevex.sango.model;

import java.util.ArrayList;
import java.util.List;

//满足vip初始条件之后，就会生成一个这样的动态信息
public class MessDongTaiInfo {
private List<String> vars = new ArrayList<String>(){};//0->int category,1->userName,2-> content,3->actionType
private String time;
private int xmlId;//ref: messageDongTaiSystemTable

public String getTime() {
	return time;
}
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

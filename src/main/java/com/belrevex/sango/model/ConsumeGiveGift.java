/*
 * Keeps one shared instance, made on the first getConsumeGiveGift call, whose list collects gift
 * entries; each entry is another ConsumeGiveGift that carries only an item id and a count. Callers
 * clear the list and then refill it with insertConsumeGiveGift.
 */
package com.belrevex.sango.model;

import java.util.ArrayList;
import java.util.List;

//累计消费赠送的物品
public class ConsumeGiveGift {
	private static ConsumeGiveGift consumeGiveGift=null;
	private int xmlID;//ref: propertyTable
	private int num;
	private List<ConsumeGiveGift> consumeGiveGiftList=new ArrayList<ConsumeGiveGift>();
	
	public static ConsumeGiveGift getConsumeGiveGift()
	{
		if (consumeGiveGift == null) {
			consumeGiveGift= new ConsumeGiveGift();
		}
		return consumeGiveGift;
	}
	
	public void clearConsumeGiveGift()
	{
		if (consumeGiveGiftList != null) {
			consumeGiveGiftList.clear();
		}
	}

	public List<ConsumeGiveGift> getConsumeGiveGiftList() {
		return consumeGiveGiftList;
	}

	public int getNum() {
		return num;
	}

	public int getXmlID() {
		return xmlID;
	}

	/**
	 * Appends with no duplicate check, so the same item id can appear more than once.
	 */
	public void insertConsumeGiveGift(ConsumeGiveGift consumeGiveGift) {
		consumeGiveGiftList.add(consumeGiveGift);
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setXmlID(int xmlID) {
		this.xmlID = xmlID;
	}
	

}

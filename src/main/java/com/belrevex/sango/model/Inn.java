/*
 * Lazily created shared instance: the first GetInn call builds it, and later calls return that
 * same object.
 */
package com.belrevex.sango.model;

/**
 * 客栈数据，全局一份：接口解析时写入，客栈面板读取。
 */
public class Inn {
	private static Inn inn = null;

	public static Inn GetInn() {
		if (inn == null) {
			inn = new Inn();
		}
		return inn;
	}

	/** 距下次刷新的剩余秒数 */
	public int nextRefreshLeftTime;
	/** 招募价格 */
	public int recruitPrice;
}

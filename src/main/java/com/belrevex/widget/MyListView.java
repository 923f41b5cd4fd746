/*
 * ListView subclass adding nothing beyond the two-argument constructor used when inflating from
 * layout XML.
 */
package com.belrevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 留言、情报面板里布局用的列表。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

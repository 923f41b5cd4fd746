/*
 * Adapter that shows each string in levels as one battle_field_select_list row, in array order; an
 * item is the string and its id is its index.
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.sango.R;

/**
 * 战场选择列表：每行一块木板，写着一个等级。
 */
public class ListViewAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private String[] levels;

	public ListViewAdapter(Context context, String[] levels) {
		listContainer = LayoutInflater.from(context);
		this.levels = levels;
	}

	@Override
	public int getCount() {
		return levels.length;
	}

	@Override
	public Object getItem(int position) {
		return levels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A supplied convertView is reused as it is; only the text below is reset for each
			// row.
			convertView = listContainer.inflate(R.layout.battle_field_select_list, null);
		}
		TextView mubanText = (TextView) convertView.findViewById(R.id.muban_text);
		// The row count equals levels.length, so an empty array gives an empty list.
		mubanText.setText(levels[position]);
		return convertView;
	}
}

/*
 * Shows a full-screen dialog listing the current user's officer levels, kept in static fields so
 * closeListDialog can dismiss it from anywhere. showListDialog collects each officer's level as a
 * string, sorts the array with ViewUtils.sortArr and feeds it to a ListViewAdapter; the close
 * button calls closeListDialog.
 */
package com.belrevex.sango.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belrevex.sango.R;
import com.belrevex.sango.adapter.ListViewAdapter;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.ViewUtils;

public class ZhanChangListView {
	private static Dialog reNameDialog;
	private static ListView reNameListView;
	private static Button close;
	private static ListViewAdapter listViewAdapter;

	public static void closeListDialog() {
		if (reNameDialog != null) {
			reNameDialog.dismiss();
		}
	}

	public static void showListDialog(Context context) {
		UserInfo user = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// Each call replaces the static dialog, so closeListDialog dismisses only the one shown
		// most recently.
		reNameDialog = new Dialog(context, R.style.Transparent);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mView = mInflater.inflate(R.layout.battle_field_select, null);
		close = (Button)mView.findViewById(R.id.zhanchang_debutton);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeListDialog();		
			}
		});
		String[] num = new String[user.getOfficerlistCount()];
		// With no officers the list gets no adapter and the dialog shows without entries.
		if (num.length > 0){
			for (int i = 0; i < user.getOfficerlistCount(); i++) { 
				// Levels become strings by concatenation, so level 12 is stored as "12".
				num[i] = ""+user.getOfficerlist(i).getLevel();
			}
			reNameListView = (ListView) mView.findViewById(R.id.battle_select_listView);
			num = ViewUtils.sortArr(num);
			ListViewAdapter adapter = new ListViewAdapter(context, num);
			reNameListView.setAdapter(adapter);
		}
		reNameDialog.addContentView(mView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		reNameDialog.show();
	}
}

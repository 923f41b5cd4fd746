/*
 * Shows the arena entrance as a full-screen dialog through a lazily created single instance.
 * showArenaDialog inflates the layout, keeps the back and enter buttons in fields and shows the
 * dialog; setEnterBtnByHours then uses those fields to show either the gray or the normal enter
 * button. Leaving by the back button or by the back, menu and search keys dismisses the dialog and
 * calls sango.showFriendListStatic(0), while the enter button dismisses it after posting the
 * native arena call.
 */
package com.belrevex.sango.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belrevex.sango.R;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class ArenaEntranceView {
	private myDialog2 reNameDialog;
	private ImageButton enterBtnGray = null;
	private ImageButton enterBtnNormal = null;
	private ImageButton backBtn = null;
	private static ArenaEntranceView myInstance = null;
	private static native void showLeiTaiLayerNative();
	
	public static ArenaEntranceView getInstance()
	{
		if(myInstance==null)
		{
			myInstance = new ArenaEntranceView();
		}
		return myInstance;
	}
	
	public void closeListDialog() {
		// Does nothing before the first showArenaDialog call, when no dialog exists yet.
		if (this.reNameDialog != null) {
			sango.showFriendListStatic(0);
			this.reNameDialog.dismiss();
		}
	}
	
	// 18点到23点之间开启
	public void setEnterBtnByHours(int hours,int minutes,int seconds){
		// Needs showArenaDialog to have run first, or the button fields are null. Outside hours 18
		// through 23, only the gray button is shown.
		if(hours >= 18 && hours <= 23){
			// Example: at 19:02:30 minutes is 2, so the gray button shows; at 19:05:00 neither
			// test holds, so the normal button shows.
			if(minutes == 2 || seconds == 1){
				enterBtnGray.setVisibility(View.VISIBLE);
				enterBtnNormal.setVisibility(View.INVISIBLE);
			}else{
				enterBtnGray.setVisibility(View.INVISIBLE);
				enterBtnNormal.setVisibility(View.VISIBLE);
			}
		}else{
			enterBtnGray.setVisibility(View.VISIBLE);
			enterBtnNormal.setVisibility(View.INVISIBLE);
		}
	}
	public void showArenaDialog(final Context context, final UserInfo user) {
		reNameDialog = new myDialog2(context, R.style.Transparent);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mView = mInflater.inflate(R.layout.arenaentrance,	null);
		
		backBtn = (ImageButton) mView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sango.showFriendListStatic(0);
				reNameDialog.dismiss();
			}
		});
		enterBtnGray = (ImageButton)mView.findViewById(R.id.enterarenabtngray);
		enterBtnNormal = (ImageButton)mView.findViewById(R.id.enterarenabtn);
		enterBtnNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The native call is queued through Cocos2dxRenderer.postMessage instead of being
				// made directly in the click handler.
				Cocos2dxRenderer.postMessage(new Runnable(){
					@Override
					public void run() {
						showLeiTaiLayerNative();
					}
				});
				reNameDialog.dismiss(); 
			}
		});
		
		reNameDialog.addContentView(mView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		reNameDialog.show();
	}

	class myDialog2 extends Dialog {
		public myDialog2(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// These keys close the dialog and restore the friend list, but the event still goes on
			// to Dialog.onKeyDown.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					|| (keyCode == KeyEvent.KEYCODE_MENU)
					|| (KeyEvent.KEYCODE_SEARCH == keyCode)) {
				ArenaEntranceView.this.reNameDialog.dismiss();
				sango.showFriendListStatic(0);
			}
			return super.onKeyDown(keyCode, event);
		}
	};
}

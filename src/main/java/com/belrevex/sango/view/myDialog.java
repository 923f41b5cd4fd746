/*
 * Dialog that consumes the Back, Menu and Search keys unless the guide state checked in onKeyDown
 * allows them through.
 */
package com.belrevex.sango.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.belrevex.util.ShowDialogTool;

public class myDialog extends Dialog{

	public myDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_MENU||KeyEvent.KEYCODE_SEARCH==keyCode){    //break Back, Menu or Search key while the guide is active
			// These keys pass through only when NewGuideHardView's xmlId is at least 6, its
			// currentMission is not 24, and ShowDialogTool.is_fighting is false; otherwise
			// returning true consumes them.
			if(NewGuideHardView.getNewGuideHardView().xmlId >= 6
					&& NewGuideHardView.getNewGuideHardView().currentMission != 24 && !ShowDialogTool.is_fighting 
					) 
				{
					return super.onKeyDown(keyCode, event);
				}
				else 
					return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	

}

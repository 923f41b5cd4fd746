/*
 * A dialog that catches the back, menu and search keys and asks for confirmation before quitting
 * the app. Confirming finishes each app activity whose static instance is set, then kills the
 * process. Cancelling closes only the confirmation dialog. All other keys get the normal Dialog
 * handling.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.LoadingActivity;
import com.belrevex.sango.LoadingForSangoActivity;
import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.R;
import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DialogforLoading extends Dialog{
	
	public DialogforLoading(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back behaviour of closing this dialog
		// never happens for these three keys. Each press builds and shows a new confirmation
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_SEARCH == keyCode) {
			final Dialog reNameDialog = new Dialog(getContext(), R.style.FullScreenDialog);
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View reNameView = inflater.inflate(R.layout.message_clear, null);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			reNameDialog.addContentView(reNameView, params);
			reNameDialog.show();
			((TextView) reNameView.findViewById(R.id.tishi_cont)).setText(R.string.return_dialog);
			ImageButton messClear_no = ((ImageButton) reNameView.findViewById(R.id.message_clear_no));
			ImageButton messClear_sure = ((ImageButton) reNameView.findViewById(R.id.message_clear_sure));
			
			// onTouch runs for every touch event, but the app exits only when the press is released
			// over the button.
			messClear_sure.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Coordinates are relative to the button. For example, a release at x = -5 or
					// at y greater than the button's height returns false without quitting.
					if (event.getAction() != MotionEvent.ACTION_UP || event.getX() < 0 || event.getY() < 0
							|| event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
						return false;
					}
					// Each static instance is checked on its own, so whichever screens are alive
					// get finished. Background music is stopped before the sango activity
					// finishes.
					if(sango.sangoinstance!=null){
						Log.e("exit","sango.instance");
						sango.stopBackgroundMusic();
						sango.sangoinstance.finish();
					}
					if(Cocos2dxActivity.instance!=null){
						Log.e("exit","Cocos2dxActivity.instance");
						Cocos2dxActivity.instance.finish();
					}
					if(LoadingForSangoActivity.Loadinginstance!=null){
						LoadingForSangoActivity.Loadinginstance.finish();
					}
					if(LoadingActivity.Loadinginstance!=null){
						LoadingActivity.Loadinginstance.finish();
					}
					if(LoginActivity.instancefordownload!=null){
						LoginActivity.instancefordownload.finish();
					}
					// The process is killed once the activities are finished, so nothing of the
					// app stays running.
					Process.killProcess(Process.myPid());//----将应用杀掉
					System.exit(0);
					return false;
				}
			});
			messClear_no.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch event, including the first press, closes the confirmation dialog,
					// unlike the confirm button, which waits for a release.
					reNameDialog.dismiss();
					return false;
				}
			});
			return true;
		}
		// Keys other than back, menu and search fall through to the default Dialog handling.
		return super.onKeyDown(keyCode, event);
	}
}

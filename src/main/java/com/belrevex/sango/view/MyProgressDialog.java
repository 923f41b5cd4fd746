/*
 * Shows one spinner dialog held in a static field and dismisses it. Because the field is shared,
 * stopbroadsword closes whichever dialog showbroadsword opened last.
 */
package com.belrevex.sango.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belrevex.sango.R;

/**
 * 等待框：一把转动的刀。同一时间只有一个，已在显示时再次 show 不另开。
 */
public class MyProgressDialog {

	private static Dialog dialog = null;

	public static void showbroadsword(Context context) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// A dialog that exists but is no longer showing is simply replaced by this new one.
		dialog = new Dialog(context, R.style.TransparentPanel);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.showdialog, null);
		ImageView broadsword = (ImageView) dialogView.findViewById(R.id.showdialog_broadword);
		broadsword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.round_loading));
		dialog.setContentView(dialogView);
		// show can throw when the context's window is gone, such as from a finishing Activity; the
		// exception is only printed, and dialog keeps the unshown instance.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 可在任何线程调用：Dialog.dismiss 会转到创建它的线程。
	 */
	public static void stopbroadsword() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field lets the next show build a fresh dialog.
			dialog = null;
		}
	}
}

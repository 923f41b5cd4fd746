/*
 * Wraps ProgressDialog.show so pay screens open a progress dialog in one call; the caller keeps
 * the returned dialog in order to dismiss it.
 */
package com.belrevex.sangguo.pay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 支付界面的小工具。
 */
public class BaseHelper {

	/**
	 * 显示进度框并返回它。
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}

/*
 * Turns an error code into a message: one static Context, set through getContext, supplies the
 * generic string that the code is appended to.
 */
package com.belrevex.util;

import android.content.Context;

import com.belrevex.sango.R;

/**
 * 服务器/引擎错误代码转成提示文字。
 */
public class ErrorCode {
	private static Context context;

	/**
	 * 记下取字符串资源用的 Context（LoginActivity 启动时设）。
	 */
	public static void getContext(Context ctx) {
		context = ctx;
	}

	/**
	 * 代码与各条提示文字的对应表不在本工程里，所以给出 "未知错误" 资源加上代码本身。
	 */
	public static String getErrorStringByCode(int code) {
		// getContext must run first, otherwise context is null and this throws
		// NullPointerException; code 42 yields the string followed by (42).
		return context.getString(R.string.unknow_err) + "(" + code + ")";
	}
}

/*
 * Named HandlerThread; start() must run before getLooper, which returns null on an unstarted
 * thread.
 */
package com.belrevex.util;

import android.os.HandlerThread;

/**
 * 各界面出错处理用的后台线程，界面用它的 Looper 建 Handler。
 */
public class MyHandlerThread extends HandlerThread {

	public MyHandlerThread(String name) {
		super(name);
	}
}

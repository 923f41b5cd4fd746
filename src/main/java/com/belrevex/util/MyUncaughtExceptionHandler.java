/*
 * Logs an uncaught exception with the thread name and Context, then hands it to the default
 * handler that was in place when this object was built.
 */
package com.belrevex.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记下日志，再交给装它之前的默认处理器。
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public MyUncaughtExceptionHandler(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MyUncaughtExceptionHandler", "uncaught exception in " + thread.getName() + " (" + context + ")", ex);
		// With no previous handler the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}

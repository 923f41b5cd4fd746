/*
 * Keeps one downloader and a handler in statics. Each getDownLoader call stores the latest handler
 * and picks a context, preferring sango.sangoinstance over LoginActivity.instancefordownload, and
 * refreshes that context on later calls. showdownLoad passes the context, the url and mode 1 to
 * MulThreadDownloaderActivity.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.os.Handler;

import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.MulThreadDownloaderActivity;
import com.belrevex.sango.sango;

/**
 * 资源更新包下载：用户在“资源过期”提示里点了确定后调用。
 * 下载、进度框和解压到数据目录都交给 MulThreadDownloaderActivity，完成后 handler 收到 8。
 */
public class DonwLoadResure {

	private static DonwLoadResure downloader;
	private static Handler myHandler = null;
	private Context mycontext;

	private DonwLoadResure(Context context) {
		mycontext = context;
	}

	public static DonwLoadResure getDownLoader(Handler handler) {
		myHandler = handler;
		// If neither activity instance exists on the first call, downloader stays null and null is
		// returned.
		if (downloader == null) {
			if (sango.sangoinstance != null) {
				downloader = new DonwLoadResure(sango.sangoinstance);
			} else if (LoginActivity.instancefordownload != null) {
				downloader = new DonwLoadResure(LoginActivity.instancefordownload);
			}
		} else if (sango.sangoinstance != null) {
			downloader.mycontext = sango.sangoinstance;
		} else if (LoginActivity.instancefordownload != null) {
			downloader.mycontext = LoginActivity.instancefordownload;
		}
		return downloader;
	}

	public void showdownLoad(String url) {
		// The handler used is the one from the most recent getDownLoader call, not necessarily the
		// caller's.
		MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(mycontext, url, 1);
	}
}

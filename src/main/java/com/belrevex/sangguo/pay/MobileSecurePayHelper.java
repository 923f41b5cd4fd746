/*
 * Uses the PackageManager to check whether the secure-pay client package is installed. When it is
 * missing, RQF_INSTALL_CHECK is posted to the caller's handler; when it is present, nothing is
 * sent.
 */
package com.belrevex.sangguo.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

/**
 * 检测支付宝安全支付客户端是否已安装。
 */
public class MobileSecurePayHelper {

	Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/**
	 * @return 包名为 packageName 的应用已安装时为 true
	 */
	public boolean checkBrowser(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception becomes the false result.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安全支付客户端未安装时，向 handler 发 AlixId.RQF_INSTALL_CHECK（本包不带安装包，obj 为 null）。
	 */
	public void detectMobile_sp(Handler handler) {
		if (!checkBrowser(mContext, "com.alipay.android.app")) {
			Message msg = new Message();
			msg.what = AlixId.RQF_INSTALL_CHECK;
			handler.sendMessage(msg);
		}
	}
}

/*
 * Runs one payment call off the calling thread and reports the outcome through a single Handler
 * message.
 */
package com.belrevex.sangguo.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.IAlixPay;

/**
 * 调用支付宝安全支付服务：在工作线程里把订单串交给 IAlixPay，
 * 结果串作为 msg.obj、what 为调用方给的 myWhat 发回 callback。
 */
public class MobileSecurePayer {

	/**
	 * @return true 表示支付已发起，结果稍后到 callback
	 */
	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Activity activity) {
		// The service is obtained on the caller's thread, before the worker thread starts.
		final IAlixPay alixPay = IAlixPay.StandIn.service();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = myWhat;
				try {
					msg.obj = alixPay.Pay(strOrderInfo);
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the message is still sent, with the exception text as obj,
					// so each pay call delivers exactly one message to the callback.
					msg.obj = e.toString();
				}
				callback.sendMessage(msg);
			}
		}).start();
		// Always returns true; the real outcome is known only from the callback message.
		return true;
	}
}

// Stand-in for the UC game SDK's entry point (cn.uc.gamesdk.UCGameSDK): the game never initialises
// the SDK or signs in to it, so pay answers "not signed in" (code -10, the SDK's "not initialised",
// with no order), i.e. "not paid". Only a test's own call to setPaidForTest changes that.
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	/** The SDK's code for a call made before init/sign-in. */
	private static final int NO_INIT = -10;

	private static final UCGameSDK SDK = new UCGameSDK();

	private static volatile OrderInfo paidOrder = null;

	private UCGameSDK() {
	}

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	/**
	 * Answers listener.callback(-10, null) ("not signed in", nothing paid), or, after a test's
	 * setPaidForTest, callback(0, that order).
	 */
	public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		OrderInfo order = paidOrder;
		if (order != null) {
			listener.callback(0, order);
		} else {
			listener.callback(NO_INIT, null);
		}
	}

	/**
	 * For tests only: makes pay answer code 0 with an order of this id and amount; a null orderId
	 * brings back the default "not signed in" answer.
	 */
	public static void setPaidForTest(String orderId, float orderAmount) {
		paidOrder = orderId == null ? null : new OrderInfo(orderId, orderAmount);
	}
}

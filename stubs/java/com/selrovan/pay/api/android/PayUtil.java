// Stand-in for the AppChina pay SDK's PayUtil (com.selrovan.pay.api.android): no key here to check a
// signature, so isLegalSign answers "not paid" (false). Only a test's own call to setPaidForTest(true)
// changes that.
package com.selrovan.pay.api.android;

import android.content.Context;

public final class PayUtil {

	private static volatile boolean paid = false;

	private PayUtil() {
	}

	/** Whether the pay result's sign is legal, i.e. the order was paid. */
	public static boolean isLegalSign(String signValue, String exOrderNo, Context context) {
		return paid;
	}

	/** For tests only: true makes isLegalSign answer "paid". Default false. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}

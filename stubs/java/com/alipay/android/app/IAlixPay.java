// Stand-in for Alipay's secure-pay service interface (com.alipay.android.app.IAlixPay, the service of
// the Alipay client app): no Alipay client and no key here, so every payment answers "not paid"
// (resultStatus 4006, success "false"). Only a test's own call to StandIn.setPaidForTest(true) changes that.
package com.alipay.android.app;

import android.os.RemoteException;

public interface IAlixPay {

	/**
	 * Pays the signed order string; answers Alipay's result string
	 * resultStatus={code};memo={...};result={...&success="true|false"&sign_type="RSA"&sign="..."}.
	 */
	String Pay(String strOrderInfo) throws RemoteException;

	/** The stand-in service that the app's MobileSecurePayer reaches. */
	final class StandIn implements IAlixPay {

		private static volatile boolean paid = false;

		private static final StandIn SERVICE = new StandIn();

		private StandIn() {
		}

		public static IAlixPay service() {
			return SERVICE;
		}

		/** For tests only: true makes the next payments answer 9000 / success "true". Default false. */
		public static void setPaidForTest(boolean isPaid) {
			paid = isPaid;
		}

		@Override
		public String Pay(String strOrderInfo) {
			boolean ok = paid;
			return "resultStatus={" + (ok ? "9000" : "4006") + "};memo={};result={success=\"" + ok
					+ "\"&sign_type=\"RSA\"&sign=\"\"}";
		}
	}
}

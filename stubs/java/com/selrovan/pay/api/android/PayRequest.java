// Stand-in for the AppChina pay SDK's PayRequest (com.selrovan.pay.api.android): collects the order
// parameters into the "pay_url" string for PayProxyActivity. Part of a billing stand-in that answers
// "not paid"; only a test's own call to PayUtil.setPaidForTest(true) changes that.
package com.selrovan.pay.api.android;

import android.content.Context;

public class PayRequest {

	private final StringBuilder params = new StringBuilder();

	public PayRequest(Context context) {
	}

	public void addParam(String key, Object value) {
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(value);
	}

	/** The parameters as key=value pairs joined by '&', in the order added. */
	@Override
	public String toString() {
		return params.toString();
	}
}

// Stand-in for the AppChina pay SDK's PayProxyActivity (com.selrovan.pay.api.android): there are no
// billing screens and no key here, so it at once returns RESULT_OK with an empty "signvalue", which
// PayUtil.isLegalSign answers as "not paid". Only a test's own call to PayUtil.setPaidForTest(true)
// changes that.
package com.selrovan.pay.api.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("resultinfo", getIntent().getStringExtra("pay_url"));
		result.putExtra("signvalue", "");
		setResult(RESULT_OK, result);
		finish();
	}
}

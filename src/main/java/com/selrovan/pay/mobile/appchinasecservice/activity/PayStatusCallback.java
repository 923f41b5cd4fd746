/*
 * After the base RequestCallback has handled the response, code 0 makes the activity proceed, and
 * a null or non-zero response calls PayActivity.access$200.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.app.Activity;

import com.selrovan.pay.mobile.appchinasecservice.callback.RequestCallback;
import com.selrovan.pay.mobile.sdk.response.Response;

final class PayStatusCallback extends RequestCallback {
    private PayActivity activity;

    PayStatusCallback(PayActivity paramPayActivity, Activity paramActivity, String paramString) {
        super(paramActivity, paramString);
        this.activity = paramPayActivity;
    }

    @Override
    public final void onResponse(Response paramResponse) {
        super.onResponse(paramResponse);
        // Unlike ChargeErrorCallback, no Notice is shown before access$200.
        if ((paramResponse == null) || (paramResponse.code != 0)) {
            PayActivity.access$200(this.activity);
        } else {
            this.activity.proceed();
        }
    }
}

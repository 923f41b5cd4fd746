/*
 * Processes the init response. A null or failed response calls onInitFailed. Otherwise the
 * response is kept on the activity, and its respKey and modKey are each passed through DesProxy.b
 * with PayActivity.desKey and stored in keyStore. Without errorInfo, the session fields are copied
 * onto the activity and saved in accountStore under the appId|account key, and then dialog 1001 or
 * the pay type list is shown. With errorInfo, that saved entry is removed and
 * PayActivity.access$200 runs.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.app.Activity;

import com.selrovan.pay.mobile.appchinasecservice.callback.RequestCallback;
import com.selrovan.pay.mobile.appchinasecservice.utils.DesProxy;
import com.selrovan.pay.mobile.appchinasecservice.utils.FormatUtil;
import com.selrovan.pay.mobile.sdk.response.InitResponse;
import com.selrovan.pay.mobile.sdk.response.Response;

final class PayInitCallback extends RequestCallback {
    private PayActivity activity;

    PayInitCallback(PayActivity paramPayActivity, Activity paramActivity, String paramString) {
        super(paramActivity, paramString);
        this.activity = paramPayActivity;
    }

    @Override
    public final void onResponse(Response paramResponse) {
        super.onResponse(paramResponse);
        if ((paramResponse == null) || (paramResponse.code != 0)) {
            this.activity.onInitFailed();
        } else {
            this.activity.initResponse = ((InitResponse) paramResponse);
            String str1 = this.activity.initResponse.errorInfo;
            // Both keys are stored before errorInfo is checked, so they are saved even when init
            // reports an error.
            String str2 = DesProxy.b(this.activity.initResponse.respKey, PayActivity.desKey);
            String str3 = DesProxy.b(this.activity.initResponse.modKey, PayActivity.desKey);
            this.activity.keyStore.put("AppRespKey", str2);
            this.activity.keyStore.put("AppModKey", str3);
            if ((str1 == null) || ("".equals(str1))) {
                String str4 = String.valueOf(this.activity.appId) + "|" + this.activity.account;
                this.activity.userId = this.activity.initResponse.userId;
                // nextSequence is one past the server value; for example, sequence 41 gives
                // nextSequence 42, while the saved record keeps 41.
                this.activity.nextSequence = (1 + this.activity.initResponse.sequence);
                this.activity.sessionToken = this.activity.initResponse.sessionToken;
                // The saved record reads userId|sequence|sessionToken|0|time, with the time from
                // FormatUtil.now().
                String str5 = this.activity.initResponse.userId + "|" + this.activity.initResponse.sequence + "|" + this.activity.initResponse.sessionToken + "|0|" + FormatUtil.now();
                this.activity.accountStore.put(str4, str5);
                // Dialog 1001 shows only while accountStore has no "tip" entry; after that,
                // showPayTypes(-1) runs directly.
                if (!this.activity.accountStore.isSet("tip")) {
                    this.activity.showDialog(1001);
                } else {
                    this.activity.showPayTypes(-1);
                }
            } else {
                String str6 = String.valueOf(this.activity.appId) + "|" + this.activity.account;
                this.activity.accountStore.remove(str6);
                PayActivity.access$200(this.activity);
            }
        }
    }
}

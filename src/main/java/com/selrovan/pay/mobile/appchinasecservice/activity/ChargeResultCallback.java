/*
 * Receives a card charge outcome and always removes dialog 1004 first. Code 0 shows a short
 * success toast and passes the order id to PayActivity.access$2700. Code 309 shows dialog 1005.
 * Any other result, null included, reopens a CardLoadingCallback input panel on the content
 * layout.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.widget.Toast;

import com.selrovan.pay.mobile.appchinasecservice.callback.PayListener;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;
import com.selrovan.pay.mobile.sdk.response.CardChargeResponse;
import com.selrovan.pay.mobile.sdk.response.Response;

final class ChargeResultCallback implements PayListener {
    final PayActivity activity;

    ChargeResultCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChargeResult(Response paramResponse) {
        this.activity.removeDialog(1004);
        if ((paramResponse != null) && (paramResponse.code == 0)) {
            // A code-0 response is assumed to be a CardChargeResponse; any other subtype would
            // throw ClassCastException.
            CardChargeResponse localResponse = (CardChargeResponse) paramResponse;
            Toast.makeText(this.activity, ResourceUtil.getString("selrovan_pay_card_charge_succ"), 0).show();
            PayActivity.access$2700(this.activity, localResponse.orderId);
            return;
        }
        if ((paramResponse != null) && (paramResponse.code == 309)) {
            this.activity.showDialog(1005);
            return;
        }
        this.activity.loader = new CardLoadingCallback(this, this.activity, this.activity.contentLayout);
        // The new panel is prefilled with presetValue only while usePreset is true; AgreementSpan
        // clears that flag.
        if (this.activity.usePreset) {
            this.activity.loader.prefill(this.activity.presetValue);
        }
        this.activity.loader.show();
    }

    @Override
    public final void onNoResult() {
    }
}

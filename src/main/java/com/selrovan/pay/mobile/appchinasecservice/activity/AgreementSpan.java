/*
 * A clickable text span that acts on the action string it was built with. "useractive" logs event
 * 8 and starts a UserActivation. "usercharge" and "quickcharge" log event 9 and open a
 * SpanChargeCallback panel on the activity's content layout.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.selrovan.pay.stats.EventLogger;

final class AgreementSpan extends ClickableSpan {
    final PayActivity activity;
    private String action;

    AgreementSpan(PayActivity paramPayActivity, String paramString) {
        this.activity = paramPayActivity;
        this.action = paramString;
    }

    @Override
    public final void onClick(View paramView) {
        if ("useractive".equals(this.action)) {
            EventLogger.getInstance(this.activity).log(8, "");
            new UserActivation(this, this.activity).start();
            return;
        }
        // Any other action string, null included, falls through, so the click does nothing.
        if ("usercharge".equals(this.action) || "quickcharge".equals(this.action)) {
            // When the static quickChargeAvailable flag is false, "quickcharge" goes to
            // PayActivity.access$4700 instead, with no event logged and no panel opened.
            if (("quickcharge".equals(this.action)) && (!PayActivity.quickChargeAvailable)) {
                PayActivity.access$4700(this.activity);
                return;
            }
            EventLogger.getInstance(this.activity).log(9, "");
            // Clearing usePreset stops a later ChargeResultCallback from prefilling its panel with
            // presetValue.
            this.activity.usePreset = false;
            this.activity.loader = new SpanChargeCallback(this, this.activity, this.activity.contentLayout);
            this.activity.loader.show();
        }
    }
}

/*
 * Forwards every tap on its view to PayActivity.access$100 on the activity given at construction;
 * the tapped view is not read.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    private PayActivity activity;

    ReloadClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        PayActivity.access$100(this.activity);
    }
}

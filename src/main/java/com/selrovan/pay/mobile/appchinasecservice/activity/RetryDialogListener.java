/*
 * Calls PayActivity.access$200 whichever dialog button was pressed, because neither the dialog nor
 * the button index is read.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    private PayActivity activity;

    RetryDialogListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        PayActivity.access$200(this.activity);
    }
}

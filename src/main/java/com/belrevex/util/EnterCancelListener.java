/*
 * Cancel button of the enter-community prompt: it only dismisses the dialog and launches nothing.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.view.View;

class EnterCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    public EnterCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}

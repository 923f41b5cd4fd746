/*
 * Cancel button of the community download prompt: it only dismisses the dialog, so no download
 * starts.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    public DownloadCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}

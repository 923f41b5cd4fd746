/*
 * Confirm button of the community download prompt: it dismisses the dialog first, then calls
 * ShowDialogTool.donloadCommutiy.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.view.View;

class DownloadSureListener implements View.OnClickListener {
    private final Dialog dialog;

    public DownloadSureListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        ShowDialogTool.donloadCommutiy();
    }
}

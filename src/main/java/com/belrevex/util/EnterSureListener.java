/*
 * Confirm button of the enter-community prompt: it dismisses the dialog, then launches the
 * installed community app.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belrevex.sango.constants.Constants;

class EnterSureListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    public EnterSureListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        Intent intent = new Intent();
        // An explicit component targets the activity directly; its class name is the community
        // package name plus ".LoginingActivity".
        intent.setComponent(new ComponentName(Constants.communityPackage,
                Constants.communityPackage + ".LoginingActivity"));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }
}

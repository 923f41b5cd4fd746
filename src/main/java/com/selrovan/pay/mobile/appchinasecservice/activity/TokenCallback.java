/*
 * An InputPanel tied to a TokenRequester's payActivity that behaves like CardLoadingCallback.
 * showProgress and showContent toggle progressLayout, contentLayout and the loading flag.
 * onTokenReceived stores payToken and then calls PayActivity.access$1600.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.view.ViewGroup;

import com.selrovan.pay.mobile.appchinasecservice.InputPanel;

final class TokenCallback extends InputPanel {
    private TokenRequester owner;

    TokenCallback(TokenRequester paramRequester, PayActivity paramPayActivity, ViewGroup paramViewGroup,
                  String paramString) {
        // The string argument is handed on to InputPanel, where CardLoadingCallback passes null.
        super(paramPayActivity, paramViewGroup, paramString);
        this.owner = paramRequester;
    }

    @Override
    public final void showContent() {
        this.owner.payActivity.loading = false;
        // 8 is View.GONE and 0 is View.VISIBLE, so only one of the two layouts shows at a time.
        this.owner.payActivity.progressLayout.setVisibility(8);
        this.owner.payActivity.contentLayout.setVisibility(0);
    }

    @Override
    public final void onTokenReceived(String paramString) {
        this.owner.payActivity.payToken = paramString;
        PayActivity.access$1600(this.owner.payActivity);
    }

    @Override
    public final void showProgress() {
        this.owner.payActivity.loading = true;
        this.owner.payActivity.progressLayout.setVisibility(0);
        this.owner.payActivity.contentLayout.setVisibility(8);
    }
}

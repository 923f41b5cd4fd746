/*
 * An InputPanel that reaches its PayActivity through the owning ChargeResultCallback. showProgress
 * and showContent swap which of progressLayout and contentLayout is visible and keep the loading
 * flag in step. onTokenReceived stores the token as payToken and then calls
 * PayActivity.access$1600.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.view.ViewGroup;

import com.selrovan.pay.mobile.appchinasecservice.InputPanel;

final class CardLoadingCallback extends InputPanel
{
  private ChargeResultCallback owner;

  CardLoadingCallback(ChargeResultCallback paramOwner, PayActivity paramPayActivity, ViewGroup paramViewGroup)
  {
    // Passes null as the third InputPanel argument, where TokenCallback passes its caller's
    // string.
    super(paramPayActivity, paramViewGroup, null);
    this.owner = paramOwner;
  }

  @Override
  public final void showContent()
  {
    this.owner.activity.loading = false;
    this.owner.activity.progressLayout.setVisibility(8);
    this.owner.activity.contentLayout.setVisibility(0);
  }

  @Override
  public final void onTokenReceived(String paramString)
  {
    this.owner.activity.payToken = paramString;
    // payToken is set before access$1600 runs.
    PayActivity.access$1600(this.owner.activity);
  }

  @Override
  public final void showProgress()
  {
    this.owner.activity.loading = true;
    this.owner.activity.progressLayout.setVisibility(0);
    this.owner.activity.contentLayout.setVisibility(8);
  }
}

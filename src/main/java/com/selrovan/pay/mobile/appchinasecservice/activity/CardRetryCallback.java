/*
 * Turns a check result into one of two PayActivity calls, on the payActivity of the CheckRequester
 * it holds: access$3800 on success, access$3900 otherwise.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import com.selrovan.pay.mobile.appchinasecservice.CheckCallback;

final class CardRetryCallback extends CheckCallback {
  private CheckRequester activity;

  CardRetryCallback(CheckRequester activity, PayActivity payActivity) {
    super(payActivity);
    this.activity = activity;
  }

  @Override
  public final void onCheckResult(boolean success) {
    if (success) {
      PayActivity.access$3800(activity.payActivity);
    } else {
      PayActivity.access$3900(activity.payActivity);
    }
  }
}

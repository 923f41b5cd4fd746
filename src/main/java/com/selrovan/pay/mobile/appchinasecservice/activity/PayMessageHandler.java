/*
 * Dispatches Message.what codes to PayActivity, taking payloads from BasePayHandler's data and
 * extra fields. Code 1 calls access$1600. Code 2 passes data as OrderInfo with payInfo to
 * access$1800. Code 3 passes data as ChargeInfo with extra to access$1900. Code 4 hides tipView.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.os.Message;

import com.selrovan.pay.mobile.sdk.data.ChargeInfo;
import com.selrovan.pay.mobile.sdk.data.OrderInfo;

final class PayMessageHandler extends BasePayHandler
{
  private PayActivity activity;

  PayMessageHandler(PayActivity paramPayActivity)
  {
    super(paramPayActivity);
    this.activity = paramPayActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 2:
      PayActivity.access$1800(this.activity, (OrderInfo)this.data, this.activity.payInfo);
      break;
    case 3:
      PayActivity.access$1900(this.activity, (ChargeInfo)this.data, this.extra);
      break;
    case 1:
      PayActivity.access$1600(this.activity);
      break;
    case 4:
      // With a null tipView, code 4 does nothing; unlisted codes are ignored too.
      if (this.activity.tipView == null)
        break;
      this.activity.tipView.setVisibility(8);
    }
  }
}

/*
 * Handles a request response after the base RequestCallback has processed it. Code 0 makes the
 * activity proceed. A null or failed response shows a Notice with the server message and then
 * calls PayActivity.access$200.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.selrovan.pay.mobile.appchinasecservice.callback.RequestCallback;
import com.selrovan.pay.mobile.appchinasecservice.ui.Notice;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;
import com.selrovan.pay.mobile.sdk.response.Response;

/**
 * Runs only after super.onResponse has seen the response, null included.
 */
final class ChargeErrorCallback extends RequestCallback
{
  private PayActivity activity;

  ChargeErrorCallback(PayActivity paramPayActivity, Activity paramActivity, String paramString)
  {
    super(paramActivity, paramString);
    this.activity = paramPayActivity;
  }

  @Override
  public final void onResponse(Response paramResponse)
  {
    super.onResponse(paramResponse);
    if ((paramResponse != null) && (paramResponse.code == 0))
    {
      this.activity.proceed();
    }
    else
    {
      // A null response gives a null message, which TextUtils.isEmpty treats as empty, so the
      // selrovan_pay_error string is shown instead.
      String str = paramResponse != null ? paramResponse.message : null;
      if (TextUtils.isEmpty(str))
        str = ResourceUtil.getString("selrovan_pay_error");
      Notice.show(this.activity, str);
      PayActivity.access$200(this.activity);
    }
  }
}

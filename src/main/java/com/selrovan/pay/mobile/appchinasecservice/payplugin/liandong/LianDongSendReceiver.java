package com.selrovan.pay.mobile.appchinasecservice.payplugin.liandong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.selrovan.pay.mobile.appchinasecservice.utils.n;

public class LianDongSendReceiver extends BroadcastReceiver {
	private Context context;
	private n sender;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		sender = new n(context);
		try {
            String str = "resultCode= " + getResultCode();
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                	sender.a("LIANDONG_SMS_SEND_STATUS", 1);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                	sender.a("LIANDONG_SMS_SEND_STATUS", 2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
	}
}

/*
 * Renders ChargeRecord items as rows of name, date, time, amount and status. Views are inflated
 * once and reused through a ChargeQueryHolder stored as the tag. Each bind rewrites every field,
 * so recycled rows keep no old values.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.DateUtil;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;
import com.selrovan.pay.mobile.sdk.record.ChargeRecord;

public final class ChargeQueryAdapter extends BaseListAdapter {
  public ChargeQueryAdapter(Context paramContext) {
    super(paramContext);
  }

  @Override
  public final int getCount() {
    int i;
    // A null or empty list gives zero rows.
    if ((this.items == null) || (this.items.size() == 0)) {
      i = 0;
    } else {
      i = this.items.size();
    }
    return i;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ChargeQueryHolder localHolder;
    if (paramView == null) {
      localHolder = new ChargeQueryHolder(this);
      paramView = ResourceUtil.inflate((Activity) this.context, "selrovan_pay_listview_querychare");
      localHolder.name = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_name")));
      localHolder.date = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_date")));
      localHolder.time = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_time")));
      localHolder.amount = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_num")));
      localHolder.status = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_status")));
      paramView.setTag(localHolder);
    } else {
      localHolder = (ChargeQueryHolder) paramView.getTag();
    }

    ChargeRecord localObject = (ChargeRecord) this.items.get(paramInt);
    // A null or empty name is written as "" rather than left unset, which clears a recycled row.
    if (!TextUtils.isEmpty(localObject.name)) {
      localHolder.name.setText(localObject.name);
    } else {
      localHolder.name.setText("");
    }
    String s = localObject.time;
    // Only a 14-character time string is split by DateUtil into date and time; any other value
    // blanks both fields.
    if ((!TextUtils.isEmpty(s)) && (s.length() == 14)) {
      localHolder.date.setText(DateUtil.formatDate(s));
      localHolder.time.setText(DateUtil.formatTime(s));
    } else {
      localHolder.date.setText("");
      localHolder.time.setText("");
    }
    // amount is stored in cents
    String s2 = String.valueOf(localObject.amount / 100.0D);
    // For example, 1250 becomes "12.5" and 100 becomes "1.0", because String.valueOf on a double
    // keeps the trailing .0; the result fills the selrovan_pay_yuan format.
    localHolder.amount.setText(String.format(ResourceUtil.getString("selrovan_pay_yuan"), s2));
    TextView localTextView = localHolder.status;
    String s3 = localObject.status;
    String s4;
    // S shows selrovan_pay_unit, F shows the failed text and W shows the charging text; any other
    // code, null included, falls to selrovan_charge_unreturn.
    if ("S".equals(s3)) {
      s4 = ResourceUtil.getString("selrovan_pay_unit");
    } else if ("F".equals(s3)) {
      s4 = ResourceUtil.getString("selrovan_charge_failed");
    } else if ("W".equals(s3)) {
      s4 = ResourceUtil.getString("selrovan_charge_charging");
    } else {
      s4 = ResourceUtil.getString("selrovan_charge_unreturn");
    }

    localTextView.setText(s4);
    return paramView;
  }
}

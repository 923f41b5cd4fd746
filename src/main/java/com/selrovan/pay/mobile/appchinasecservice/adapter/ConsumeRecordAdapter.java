/*
 * Renders ConsumeRecord items, recycling views through a ConsumeRecordHolder kept as the view tag.
 * Each row shows a combined date and time, the content with a formatted amount, the ware with its
 * detail, and the cp name.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.DateUtil;
import com.selrovan.pay.mobile.appchinasecservice.utils.FormatUtil;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;
import com.selrovan.pay.mobile.sdk.record.ConsumeRecord;

public final class ConsumeRecordAdapter extends BaseListAdapter {
  public ConsumeRecordAdapter(Context paramContext) {
    super(paramContext);
  }

  @Override
  public final int getCount() {
    int i;
    // A null or empty list gives zero rows, so no record is read.
    if ((this.items == null) || (this.items.size() == 0)) {
      i = 0;
    } else {
      i = this.items.size();
    }
    return i;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    Object localObject;
    if (paramView == null) {
      ConsumeRecordHolder localHolder = new ConsumeRecordHolder(this);
      paramView = ResourceUtil.inflate((Activity) this.context, "selrovan_pay_listview_consume_item");
      localHolder.date = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_date")));
      localHolder.content = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_content")));
      localHolder.ware = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_ware")));
      localHolder.cp = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "charge_cp")));
      paramView.setTag(localHolder);
      localObject = localHolder;
    } else {
      localObject = (ConsumeRecordHolder) paramView.getTag();
    }

    ConsumeRecord record = (ConsumeRecord) this.items.get(paramInt);
    String s;
    // Date and time are joined with a space into one field, and any other time value blanks it.
    // String concatenation prints a null content, ware or wareDetail as the text "null". The
    // amount goes through FormatUtil.formatAmount with the selrovan_pay_unit label.
    s = record.time;
    // timestamps are 14 characters long (date and time)
    if ((!TextUtils.isEmpty(s)) && (s.length() == 14)) {
      ((ConsumeRecordHolder) localObject).date.setText(DateUtil.formatDate(s) + " " + DateUtil.formatTime(s));
    } else {
      ((ConsumeRecordHolder) localObject).date.setText("");
    }
    ((ConsumeRecordHolder) localObject).content.setText(record.content + ", " + FormatUtil.formatAmount(record.amount, ResourceUtil.getString("selrovan_pay_unit")));
    ((ConsumeRecordHolder) localObject).ware.setText(record.ware + " " + record.wareDetail);
    ((ConsumeRecordHolder) localObject).cp.setText(record.cpName);
    return paramView;
  }
}

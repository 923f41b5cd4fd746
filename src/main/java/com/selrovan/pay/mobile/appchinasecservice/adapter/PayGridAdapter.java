/*
 * Grid adapter over a list of PayType items for a PayActivity. Each cell shows the type's name and
 * an icon chosen by the type's numeric code. Cells reuse convertView with a PayGridHolder kept as
 * the view tag.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.activity.PayActivity;
import com.selrovan.pay.mobile.appchinasecservice.activity.paytype.PayType;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;

import java.util.List;

public final class PayGridAdapter extends BaseAdapter {
  private PayActivity activity;
  private List items;

  public PayGridAdapter(PayActivity paramPayActivity, List paramList) {
    this.activity = paramPayActivity;
    this.items = paramList;
  }

  @Override
  public final int getCount() {
    // size() is called directly, so the list must be non-null, unlike the guarded counts in the
    // list adapters.
    return this.items.size();
  }

  @Override
  public final Object getItem(int paramInt) {
    return this.items.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt) {
    // The position serves as the item id, so ids change if the list is reordered.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    Object localObject;
    if (paramView == null) {
      paramView = ResourceUtil.inflate(this.activity, "selrovan_pay_grid_item");
      PayGridHolder localHolder = new PayGridHolder(this);
      localHolder.icon = ((ImageView) paramView.findViewById(ResourceUtil.getId(this.activity, "id", "pay_btn_img")));
      localHolder.label = ((TextView) paramView.findViewById(ResourceUtil.getId(this.activity, "id", "pay_btn_text")));
      localHolder.button = paramView.findViewById(ResourceUtil.getId(this.activity, "id", "pay_btn"));
      paramView.setTag(localHolder);
      localObject = localHolder;
    } else {
      localObject = (PayGridHolder) paramView.getTag();
    }

    PayType item = (PayType) this.items.get(paramInt);
    ((PayGridHolder) localObject).label.setText(item.name);
    ImageView localImageView = ((PayGridHolder) localObject).icon;
    Activity localActivity = this.activity;
    // item.type must parse as an int; a non-numeric string throws NumberFormatException.
    int drawableId = Integer.parseInt(item.type);
    Drawable drawable;
    // Type 7 loads through ResourceUtil.getDrawable. Every other code is looked up as drawable
    // "selrovan_pay_type_" plus the code through getId and Resources.getDrawable; for example,
    // type 3 uses selrovan_pay_type_3.
    if (drawableId != 7) {
      drawable = localActivity.getResources().getDrawable(ResourceUtil.getId(localActivity, "drawable", "selrovan_pay_type_" + drawableId));
    } else {
      drawable = ResourceUtil.getDrawable("selrovan_pay_type_7");
    }
    localImageView.setImageDrawable(drawable);
    return paramView;
  }
}

/*
 * Renders list items that are maps of resource ids: "name" is a string resource set as the label
 * text, and "img" is a drawable set as the icon background. Rows are recycled through a
 * ChargeCardHolder kept as the view tag.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;

import java.util.Map;

public final class ChargeCardAdapter extends BaseListAdapter {
  public ChargeCardAdapter(Context paramContext) {
    super(paramContext);
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    Object localObject;
    if (paramView == null) {
      ChargeCardHolder localHolder = new ChargeCardHolder(this);
      paramView = ResourceUtil.inflate((Activity) this.context, "selrovan_pay_listview_chargecard");
      localHolder.icon = ((ImageView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "listbmp")));
      localHolder.name = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "listname")));
      paramView.setTag(localHolder);
      localObject = localHolder;
    } else {
      localObject = (ChargeCardHolder) paramView.getTag();
    }
    // Both map values must be non-null Integers; a missing key throws NullPointerException on
    // unboxing. The row count comes from BaseListAdapter, since getCount is not overridden here.
    Map localMap = (Map) this.items.get(paramInt);
    ((ChargeCardHolder) localObject).name.setText(((Integer) localMap.get("name")).intValue());
    ((ChargeCardHolder) localObject).icon.setBackgroundResource(((Integer) localMap.get("img")).intValue());
    return paramView;
  }
}

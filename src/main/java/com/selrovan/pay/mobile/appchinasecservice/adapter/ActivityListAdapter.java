/*
 * Renders ActivityInfo items as list rows showing the title, plus a detail link only when the item
 * has detail text. Rows reuse convertView with an ActivityItemHolder stored as the view tag, so
 * views are looked up by id only once per inflated row.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtil;
import com.selrovan.pay.mobile.sdk.record.ActivityInfo;

public final class ActivityListAdapter extends BaseListAdapter {
  public ActivityListAdapter(Context paramContext) {
    super(paramContext);
  }

  @Override
  public final int getCount() {
    int i;
    // A null or empty list reports zero rows, so getView is never asked for a position.
    if ((this.items == null) || (this.items.size() == 0)) {
      i = 0;
    } else {
      i = this.items.size();
    }
    return i;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ActivityItemHolder localHolder;
    if (paramView == null) {
      localHolder = new ActivityItemHolder(this);
      paramView = ResourceUtil.inflate((Activity) this.context, "selrovan_pay_listview_activity_item");
      localHolder.title = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "title")));
      localHolder.detail = ((TextView) paramView.findViewById(ResourceUtil.getId(this.context, "id", "activity_detail")));
      paramView.setTag(localHolder);
    } else {
      localHolder = (ActivityItemHolder) paramView.getTag();
    }

    Object localObject = (ActivityInfo) this.items.get(paramInt);
    localHolder.title.setText(((ActivityInfo) localObject).title);
    // Visibility is set on both branches because a recycled row may still carry the previous
    // item's state.
    if (TextUtils.isEmpty(((ActivityInfo) localObject).detail)) {
      localHolder.detail.setVisibility(View.GONE);
    } else {
      localHolder.detail.setVisibility(View.VISIBLE);
      // The link text always comes from selrovan_pay_activity_detail with the href "usercharge";
      // the item's own detail text is not displayed.
      localHolder.detail.setText(Html.fromHtml(String.format("<a href=\"usercharge\">%s", ResourceUtil.getString("selrovan_pay_activity_detail"))));
      // A fresh listener is attached on each bind, so a recycled row acts on the item it now
      // shows.
      localHolder.detail.setOnClickListener(new ActivityDetailClickListener(this, (ActivityInfo) localObject));
    }
    return paramView;
  }
}

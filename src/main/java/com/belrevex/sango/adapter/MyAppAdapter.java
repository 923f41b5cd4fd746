/*
 * Shows one page of award entries in bag-item cells. The constructor copies that page's slice of
 * the full list. getView chooses the icon and name: fixed drawables for the resource and soldier
 * types, a drawable by the player's country for special soldiers, or officer or item data looked
 * up natively by itemXmlId for the rest. Long names are shortened, and the count comes from
 * "numb".
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 奖励格子，一页 APP_PAGE_SIZE 个。每项的 "type" 是 黄金、经验、功勋、步兵、骑兵、弓箭兵、特种兵、
 * 将领、物品、装备 或 Skill；将领和物品类还带 "itemXmlId"，数量在 "numb"（可以没有）。
 */
public class MyAppAdapter extends BaseAdapter {

	public static final int APP_PAGE_SIZE = 15;

	private Context mContext;
	private List<HashMap<String, Object>> awardList;

	public MyAppAdapter(Context context, List<HashMap<String, Object>> list, int page) {
		mContext = context;
		awardList = new ArrayList<HashMap<String, Object>>();
		// 第 page 页：page*15 起最多15个
		int iBegin = page * APP_PAGE_SIZE;
		// For example, page 2 with 37 awards gives iBegin 30 and iEnd min(45, 37) = 37, so 7
		// cells. A page past the end gives iBegin ≥ size, and the adapter is empty.
		int iEnd = Math.min(iBegin + APP_PAGE_SIZE, list.size());
		for (int i = iBegin; i < iEnd; i++) {
			awardList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return awardList.size();
	}

	@Override
	public Object getItem(int position) {
		return awardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bagpanelview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.bag_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.bag_item_text);
			holder.numb = (TextView) convertView.findViewById(R.id.bag_item_num);
			holder.lv = (ImageView) convertView.findViewById(R.id.bag_item_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> award = awardList.get(position);
		String type = award.get("type").toString();
		// For the fixed types the type text itself is the displayed name.
		String name = type;
		int imageId = 0;
		if (type.equals("黄金")) {
			imageId = R.drawable.huangjin;
		} else if (type.equals("经验")) {
			imageId = R.drawable.jingyan;
		} else if (type.equals("功勋")) {
			imageId = R.drawable.gongxun;
		} else if (type.equals("步兵")) {
			imageId = R.drawable.bubing;
		} else if (type.equals("骑兵")) {
			imageId = R.drawable.qibing;
		} else if (type.equals("弓箭兵")) {
			imageId = R.drawable.gongjianbing;
		} else if (type.equals("特种兵")) {
			imageId = specialSoldierImage();
		}

		// imageId stays 0 for every type without a fixed drawable, and those entries must carry
		// "itemXmlId".
		if (imageId != 0) {
			holder.icon.setImageResource(imageId);
		} else {
			int xmlId = Integer.parseInt(award.get("itemXmlId").toString());
			// 记录以 "|" 分隔：0 名字，1 图片文件
			String[] data;
			if (type.equals("将领")) {
				// The pipe is escaped because split takes a regex. A record such as
				// "name|file.png" gives data[0] = name and data[1] = file.png.
				data = Tool.getOfficerDataByXmlIdNative(xmlId).split("\\|");
				holder.icon.setImageBitmap(ViewUtils.creatImage("headicon/" + data[1], mContext));
			} else {
				// Every type that is not an officer, such as items, equipment and Skill, is looked
				// up as item data.
				data = Tool.getItemDataByXmlIdNative(xmlId).split("\\|");
				holder.icon.setImageBitmap(ViewUtils.creatImage("itemicon/" + data[1], mContext));
			}
			name = data[0];
		}

		// 6个字及以上只显示前两个字加"..."
		if (name.length() < 6) {
			holder.name.setText(name);
		} else {
			holder.name.setText(name.substring(0, 2) + "...");
		}
		holder.numb.setText(award.get("numb") != null ? award.get("numb").toString() : "");
		// Both visibilities are reset on every bind because cells are reused: the count is always
		// shown and the level badge is always hidden.
		holder.numb.setVisibility(View.VISIBLE);
		holder.lv.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * 特种兵按玩家国家：1 青州骑，2 虎贲勇，3 羽林卫。
	 */
	private int specialSoldierImage() {
		// The country is read from UserInfo on every call. Any value other than 2 or 3, including
		// 1, gives qingzhouqi.
		int country = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader().getUser().getCountry();
		if (country == 2) {
			return R.drawable.hubenyong;
		} else if (country == 3) {
			return R.drawable.yulinwei;
		}
		return R.drawable.qingzhouqi;
	}

	private static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView numb;
		ImageView lv;
	}
}

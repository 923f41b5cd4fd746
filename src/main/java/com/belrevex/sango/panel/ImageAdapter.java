/*
 * Supplies a Gallery with four troop images, the fourth picked from the current user's country.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belrevex.sango.R;
import com.belrevex.sango.model.proto.UserInfo;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;

	private UserInfo userInfo;

	private Integer[] mImageIds;

	/**
	 * The array is filled with defaults first, so a country other than 1, 2 or 3 keeps qingzhouqi
	 * in the fourth slot.
	 */
	public ImageAdapter(Context c) {
		mImageIds = new Integer[] { R.drawable.bubing, R.drawable.qibing,
				R.drawable.gongjianbing, R.drawable.qingzhouqi };
		mContext = c;
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		int country = userInfo.getUser().getCountry();
		mImageIds[0] = R.drawable.bubing;
		mImageIds[1] = R.drawable.qibing;
		mImageIds[2] = R.drawable.gongjianbing;
		if (country == 1) {
			mImageIds[3] = R.drawable.qingzhouqi;
		} else if (country == 2) {
			mImageIds[3] = R.drawable.hubenyong;
		} else if (country == 3) {
			mImageIds[3] = R.drawable.yulinwei;
		}
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the drawable id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "" + position);

		// A new ImageView is built on every call; convertView is never reused.
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(mImageIds[position]);
		iv.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iv;
	}
}

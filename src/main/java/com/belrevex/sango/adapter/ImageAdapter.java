/*
 * Gallery adapter that shows one drawable per entry of imageIds, in array order, reusing
 * build_index_gallery views.
 */
package com.belrevex.sango.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrevex.sango.R;

/**
 * 建筑图书馆画廊（CoverFlow）的图片：每格一张建筑图，顺序与 Constants 里对应的名字数组一致。
 */
public class ImageAdapter extends BaseAdapter {

	private Activity activity;
	private int[] imageIds;

	public ImageAdapter(Activity activity, int[] imageIds) {
		this.activity = activity;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not the resource id, so callers match a selection to
		// other arrays by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps the layout params from the
			// XML while the gallery adds the view itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.build_index_gallery, parent, false);
		}
		// There is no holder, so the ImageView is looked up again on every bind.
		ImageView buildImage = (ImageView) convertView.findViewById(R.id.build_buildImage);
		buildImage.setImageResource(imageIds[position]);
		return convertView;
	}
}

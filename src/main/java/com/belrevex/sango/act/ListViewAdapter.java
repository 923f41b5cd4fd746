/*
 * Fills each row of the xiangqing_listitem layout from one map in the caller's list. Each map is
 * read under the keys shijianStr, zhuangtai, id, itemId and shuliang. Inflated rows keep their
 * text views in a ListItemView tag, so a recycled row is refilled without new lookups. getItem and
 * getItemId carry no data and return null and 0.
 */
package com.belrevex.sango.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.sango.R;

import java.util.List;
import java.util.Map;

/**
 * 进行ListView和Adapter绑定的类
 *
 */
class ListViewAdapter extends BaseAdapter{
	private List<Map<String,Object>> m_List;
	private LayoutInflater listContainer;
	public ListViewAdapter(Context context,List<Map<String,Object>> m_List) {
		listContainer=LayoutInflater.from(context);
		this.m_List=m_List;
	}
	@Override
	public int getCount() {
		// Reads the list given to the constructor, so the count follows that list's size at call
		// time.
		return m_List.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView=null;
		// New rows are inflated and their holder stored as the tag; recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();	
			convertView = listContainer.inflate(R.layout.xiangqing_listitem, null);
			listItemView.xq_shijian=(TextView)convertView.findViewById(R.id.xq_shijian);
			listItemView.xq_zhuangtai=(TextView)convertView.findViewById(R.id.xq_zhuangtai);
			listItemView.xq_id=(TextView)convertView.findViewById(R.id.xq_id);
			listItemView.xq_wupin=(TextView)convertView.findViewById(R.id.xq_wupin);
			listItemView.xq_shuliang=(TextView)convertView.findViewById(R.id.xq_shuliang);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		// Every key must map to a non-null value here, or toString throws.
		listItemView.xq_shijian.setText(m_List.get(position).get("shijianStr").toString());
		// "1" selects the sent label; any other value shows received.
		if(m_List.get(position).get("zhuangtai").toString().equals("1")){
			listItemView.xq_zhuangtai.setText("送出");
		}else{
			listItemView.xq_zhuangtai.setText("收到");
		}
		listItemView.xq_id.setText(m_List.get(position).get("id").toString());
		// Only item id 121005 gets the first name; every other id gets the second.
		if(m_List.get(position).get("itemId").toString().equals("121005")){
			listItemView.xq_wupin.setText("红玫瑰");
		}else{
			listItemView.xq_wupin.setText("蓝色妖姬");
		}
		listItemView.xq_shuliang.setText(m_List.get(position).get("shuliang").toString());
		return convertView;
	}
	
	public final class ListItemView {
		public TextView xq_shijian;
		public TextView xq_zhuangtai;
		public TextView xq_id;
		public TextView xq_wupin;
		public TextView xq_shuliang;
	}
}

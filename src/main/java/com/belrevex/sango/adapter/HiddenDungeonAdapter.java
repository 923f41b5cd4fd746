/*
 * Supplies rows for a list of hidden dungeons, one row per HiddenDungeonInfo in the list given to
 * the constructor. getView inflates hidden_dungeon_item only when no recycled row is offered,
 * caches its four TextViews in a ListItemView tag, and then fills them from the entry at that
 * position. Each row gets a fixed recommended-level label chosen by position, a token cost of 0 or
 * 1, and either the normal or the hard reward message.
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.model.HiddenDungeonInfo;

import java.util.List;

public class HiddenDungeonAdapter extends BaseAdapter{
	/**
	 * The constructor stores this reference without copying it, and getCount and getView read it
	 * live, so a caller that changes the list must call notifyDataSetChanged.
	 */
	private List<HiddenDungeonInfo> m_List;
	private Context context;
    private LayoutInflater inflater;
    
    public HiddenDungeonAdapter(Context context,  List<HiddenDungeonInfo> m_List) {
		
		this.context = context;		
		this.m_List = m_List;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		
		return m_List.size();
	}

	@Override
	public Object getItem(int position) {
		
		return m_List.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemView  listViewHolder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved with setTag is reused and
		// findViewById is skipped.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hidden_dungeon_item, null);
			listViewHolder = new ListItemView();
			listViewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			listViewHolder.tv_defend_officer = (TextView) convertView.findViewById(R.id.tv_defend_officer);
			listViewHolder.tv_expend = (TextView) convertView.findViewById(R.id.tv_expend);
			listViewHolder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
            convertView.setTag(listViewHolder);
			
		}else {
			listViewHolder = (ListItemView)convertView.getTag();
		}
		
		//适宜等级
		if (position == 0) {
			
			// Level labels follow row position, not the item, so the first four rows show these
			// ranges whatever the list order, and only positions 0 to 3 are given a label here.
			listViewHolder.tv_level.setText("难度适宜：（6-12级）");
			
		}else if (position == 1) {
			
			listViewHolder.tv_level.setText("难度适宜：（13-18级）");
			
		}else if (position == 2) {
			
			listViewHolder.tv_level.setText("难度适宜：（19-22级）");
			
		}else if (position == 3) {
			
			listViewHolder.tv_level.setText("难度适宜：（23-25级）");
			
		}
		
		//驻守武将信息
		listViewHolder.tv_defend_officer.setVisibility(View.GONE);
		
		//消耗的令牌信息
		int num = 1;
		// An open dungeon shows a cost of 0 tokens and a closed one a cost of 1.
		if (m_List.get(position).isOpen() == true) {
			
			num = 0;
		}
		listViewHolder.tv_expend.setText("消耗"+num+"通行令牌(有几率征战天下出通行令牌(左)、PVP出通行令牌(右))");
		
		//奖励信息
		if (m_List.get(position).getDifficulty() == 2 &&  m_List.get(position).getLevel() > 0) {
			
			// The hard reward text is used only when difficulty is 2 and level is above 0, so
			// difficulty 2 with level 0 still shows the normal message.
			listViewHolder.tv_reward.setText(m_List.get(position).getHardMsg());
		}else {
			
			listViewHolder.tv_reward.setText(m_List.get(position).getNormalMsg());
		}
		
		
		return convertView;
	}
	
	
	/**
	 * View holder saved as the row's tag so that recycled rows keep the TextViews already looked
	 * up.
	 */
	class  ListItemView {
		
		public TextView tv_level;
		public TextView tv_defend_officer;
		public TextView tv_expend;
		public TextView tv_reward;
	
		
	}
	
	

}

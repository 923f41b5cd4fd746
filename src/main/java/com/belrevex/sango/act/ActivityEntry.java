/*
 * Shows a full-screen dialog with a grid of event entries, filtered by the current user's data and
 * the app channel, and opens the chosen event's screen or panel. The constructor builds and shows
 * the dialog, and initView reads the user data and the auto-open flag. loaddata then finds the
 * views and builds the menu list on a pool thread, and posts MSG_SHOW_WINDOW. The handler may
 * auto-open a fixed set of events, then binds the list to the grid through ItemAdapter. Every open
 * goes through openActivityWindow, which checks isOpenActivityEntry again before acting and
 * records created panels in static fields of sango.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.panel.RankActivity;
import com.belrevex.sango.sango;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.ShowTheNationalDay;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityEntry {
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs this object.
	 * MSG_SHOW_WINDOW therefore returns control from the pool thread in loaddata to that thread
	 * before the grid adapter is set.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SHOW_WINDOW:
				
				// Auto-open runs before the grid is filled, so matching event screens or panels
				// are started even though the entry dialog is still up.
				if(isAutoOpenActivity){
					autoOpenActivity(activty);
				}
				
				// meumList stays null only if loadActivityEntryMenu never ran, so a null list
				// leaves the grid empty.
				if(meumList != null){				 
					// The key and view-id arrays are paired by position: "ib_pic" goes to
					// R.id.ib_pic and "tv_name" to R.id.tv_name. getView reads the ids by index 0
					// and 1, so this order must be kept.
					ItemAdapter adapter = new ItemAdapter(
							meumList,
							R.layout.act_entry_item,
							new String[]{"ib_pic", "tv_name"},
							new int[]{R.id.ib_pic, R.id.tv_name});
					
					gv_act_entry.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Grid adapter over the menu maps, each holding an icon resource id, a name string id and the
	 * ACT_MENU_ID under "act_id".
	 */
	class ItemAdapter extends BaseAdapter {

		private List<HashMap<String, Object>> mAppList;

		private LayoutInflater mInflater;
		private String[] keyString;
		private int[] valueViewID;

		/**
		 * Copies the key and view-id arrays, so later changes to the caller's arrays do not affect
		 * the adapter.
		 */
		public ItemAdapter(List<HashMap<String, Object>> muneList, int resource, String[] from, int[] to) {
			mAppList = muneList;
			mInflater = (LayoutInflater) activty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			keyString = new String[from.length];
			valueViewID = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mAppList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder as its tag, so the findViewById
			// lookups run only once per inflated cell.
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				convertView = mInflater.inflate(R.layout.act_entry_item, null);
				holder = new ViewHolder();				
				holder.ib_pic = (ImageButton) convertView.findViewById(valueViewID[0]);
				holder.tv_name = (TextView) convertView.findViewById(valueViewID[1]);
				convertView.setTag(holder);
			}
			
			// The map holds Integer resource ids as Object, so toString followed by parseInt turns
			// them back into ints. For example, the stored value of R.drawable.btn_paihang becomes
			// that same int.
			holder.ib_pic.setImageResource(Integer.parseInt(mAppList.get(position).get("ib_pic").toString()));
			// Clears the button's default background so only the icon image shows.
			holder.ib_pic.setBackgroundDrawable(null);
			holder.tv_name.setText(Integer.parseInt(mAppList.get(position).get("tv_name").toString()));
			holder.ib_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// act_id holds the enum constant itself, so its toString is the constant's
					// name and valueOf maps it back to the same constant.
					ACT_MENU_ID actmenuid = ACT_MENU_ID.valueOf(mAppList.get(position).get("act_id").toString());
					openActivityWindow(activty,actmenuid);
					// After starting the chosen event, the whole entry dialog is removed through
					// the main sango instance.
					sango.sangoinstance.removeActivityEntry();
				}
			});			
			return convertView;
		}

		/**
		 * Drops one entry and refreshes the grid. The position must be a valid index into the
		 * list.
		 */
		public void removeItem(int position) {
			mAppList.remove(position);
			notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageButton ib_pic;
			TextView tv_name;
		}
	}
	
	/**
	 * The host activity, used as the Context for dialogs, inflaters and started activities. It is
	 * set only when the constructor gets a non-null sango.
	 */
	private Activity activty;

	/**
	 * Factory that only wraps the constructor. Building the object already shows the dialog.
	 */
	public static ActivityEntry create(sango parent, Intent it) {
		ActivityEntry activityEntry = new ActivityEntry(parent, it);
		return activityEntry;
	}

	private static final int MSG_SHOW_WINDOW = 0;
	private Button btn_close;
	private GridView gv_act_entry;
	private Intent intent;
	/**
	 * One map per visible menu entry, in ACT_MENU_ID declaration order. It is rebuilt by
	 * loadActivityEntryMenu.
	 */
	private ArrayList<HashMap<String, Object>> meumList = null;
	/**
	 * Read from the intent extra "isAutoOpenActivity" in initView, defaulting to false.
	 */
	private boolean isAutoOpenActivity = false;
	private int resultCode;
	private Dialog activityDialog = null;

	/**
	 * With a null activity nothing is built or shown, and every field keeps its default.
	 */
	public ActivityEntry(sango activty, Intent it) {
		if (activty != null) {
			this.activty = activty;
			this.resultCode = resultCode;
			this.intent = it;
			if (activityDialog == null) {
				activityDialog = new Dialog(activty, R.style.FullScreenDialog);
			}

			LayoutInflater inflater = (LayoutInflater) activty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = inflater.inflate(R.layout.act_entry, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The dialog is populated before initView, because initButtons later finds its views
			// through activityDialog.findViewById.
			activityDialog.addContentView(myView, layoutParams);
			initView();
			// show() is wrapped in a try so a failure while showing the window is only logged and
			// does not abort construction.
			try {
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries ten events in a fixed order, and each one opens only if isOpenActivityEntry allows it.
	 * Example: when buy1give1 is open, it creates sango.buy5Give2Activity, so the later buy5give2
	 * and buy5give4 calls find the field set and create nothing.
	 */
	private void autoOpenActivity(Context activty) {

		openActivityWindow(activty, ACT_MENU_ID.qingrenjie);			// 清人节优惠
		openActivityWindow(activty, ACT_MENU_ID.newyear);				// 新年狂欢夜
		openActivityWindow(activty, ACT_MENU_ID.buy1give1);				// 买一赠一
		openActivityWindow(activty, ACT_MENU_ID.buy5give2);				// 买五赠二
		openActivityWindow(activty, ACT_MENU_ID.buy5give4);				// 买五赠四
		openActivityWindow(activty, ACT_MENU_ID.singlesday);			// 光棍节
		openActivityWindow(activty, ACT_MENU_ID.dailybuying);			//每日一购
		openActivityWindow(activty, ACT_MENU_ID.chongzhisongjingxi);	//充值送惊喜
		openActivityWindow(activty, ACT_MENU_ID.building_greatwall);	//建筑长城
		openActivityWindow(activty, ACT_MENU_ID.qiandao);				//签到奖励

	}

	/**
	 * Runs inside the pool task in loaddata and must finish before the handler uses gv_act_entry.
	 */
	private void initButtons() {

		btn_close = (Button)activityDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);

		gv_act_entry = (GridView) activityDialog.findViewById(R.id.GridView);
	}

	/**
	 * Decides whether an event is shown and may be opened, from flags and counts in the user's
	 * events data or from packForSango.channel. Any case returns false when userInfo or its events
	 * are null, even paihang and the channel-only cases.
	 */
	private boolean isOpenActivityEntry(ACT_MENU_ID ID_item) {
		
		boolean isOpen = false;
		
		if(userInfo == null || userInfo.getEvents() == null){
			return false;
		}
		
		switch (ID_item) {
		
		case qingrenjie: //event.isopenqingrenjie
			// For proto-style flags, the has check comes first, so a flag that was never sent
			// counts as closed rather than as its default value.
			if(userInfo.getEvents().hasIsopenqingrenjie() && userInfo.getEvents().getIsopenqingrenjie()){
				isOpen = true;
			}
			break;
		case newyear://event.isopennewyear
			if(userInfo.getEvents().hasIsopennewyear() && userInfo.getEvents().getIsopennewyear()){
				isOpen = true;
			}
			break;
		case buy1give1: //买一赠一
			// The three buy promotions are open whenever the user has at least one id of that
			// promotion kind, for example one b1G1 id opens buy1give1.
			if(userInfo.getPromotionb1G1IdsCount() > 0){
				isOpen = true;
			}
			break;
		case buy5give2:
			if(userInfo.getPromotionidsCount() > 0){
				isOpen = true;
			}
			break;
		case buy5give4:
			// 买五(五以上)赠四
			if(userInfo.getPromotionb5G4IdsCount() > 0){
				isOpen = true;
			}
			break;
		case chongzhisongjingxi:
			if(userInfo.getEvents().hasIsopenchongzhisongjingxi() && userInfo.getEvents().getIsopenchongzhisongjingxi()){
				isOpen = true;
			}
			break;
		case dailybuying:
			if(userInfo.getEvents().hasIsopendailybuying() && userInfo.getEvents().getIsopendailybuying()){
				isOpen = true;
			}
			break;
		case fenxiangsonghaoli:
			// The sharing entry needs both the "qqQzone" channel and the server flag.
			if(packForSango.channel.equals("qqQzone") && userInfo.getEvents().hasIsopensharegivegift()&& userInfo.getEvents().getIsopensharegivegift() ){
				isOpen = true;
			}
			break;
		case guoguanzhanjiang:
			if(userInfo.getEvents().getAndroidcnnewofficer3() != null && userInfo.getEvents().getAndroidcnnewofficer3().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case binfenlibao:
			// Open on any of these four channels, whatever the event data says.
			if(packForSango.channel.equals("communityGame")|| packForSango.channel.equals("sangoGameFor360") || packForSango.channel.equals("sangoGameForXiaomi") || packForSango.channel.equals("sangoGameForUc")){
				isOpen = true;
			}
			break;
		case nationalget:
			if(userInfo.getEvents().hasNationalday() && userInfo.getEvents().getNationalday().getIsbetweendate()){
				isOpen = true;
			}
			break;	
		case qiandao:
			if(userInfo.getEvents().hasIsopencheckin() && userInfo.getEvents().getIsopencheckin() ){
				isOpen = true;
			}
			break;
		// Always closed, so this entry never appears in the grid and is never opened.
		case qunxiongzengba:
			isOpen = false;
			break;
		case rongyuzhizhan:
			if(userInfo.getEvents().hasIsopenpvp() && userInfo.getEvents().getIsopenpvp() ){
				isOpen = true;
			}
			break;
		case shenbingtianjiang:
			if(userInfo.getEvents().getGivebingfugift() != null && userInfo.getEvents().getGivebingfugift().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case singlesday:
			if(userInfo.getEvents().hasSinglesday() && userInfo.getEvents().getSinglesday().getIsbetweendate()){
				isOpen = true;
			}
			break;			
		case wanshengjie:
			if(userInfo.getEvents().hasHalloween() && userInfo.getEvents().getHalloween().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case shuangdan:
			if(userInfo.getEvents().hasIsopenshuangdan() && userInfo.getEvents().getIsopenshuangdan()){
				isOpen = true;
			}
			break;
		
		case xiaofeisongjineng:
			if(userInfo.getEvents().hasIsopenconsumegiveskill() && userInfo.getEvents().getIsopenconsumegiveskill()){
				isOpen = true;
			}
			break;
		case yingxinfu:
			if(userInfo.getEvents().getNewserveropeninggift() != null && userInfo.getEvents().getNewserveropeninggift().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case biwuzhaoqin:
			if(userInfo.getEvents().hasIsopenbiwuzhaoqin() && userInfo.getEvents().getIsopenbiwuzhaoqin()){
				isOpen = true;
			}
			break;
		case shouchonglibao:
			if(userInfo.getEvents().hasRushlevel() && userInfo.getEvents().getRushlevel().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case zadan:
			if(userInfo.getEvents().getSmashaggs() != null && userInfo.getEvents().getSmashaggs().getIsbetweendate()){
				isOpen = true;
			}
			break;
		case xianshigoumai:
			if(userInfo.getLimittimepromotionitemsCount() > 0){
				isOpen = true;
			}
			break;
		case qzone_act:
			if(packForSango.channel.equals("qqQzone")){
				isOpen = true;
			}
			break;
		case building_greatwall:
			if(userInfo.getEvents().hasIsopenbuildinggreatwall() && userInfo.getEvents().getIsopenbuildinggreatwall()){
				isOpen = true;
			}
			break;	
		// Always open once user events are present.
		case paihang:
			isOpen = true;
			break;
		default:
			break;
		}

		return isOpen;
	}
	
	/**
	 * Rebuilds the menu from scratch on each call, so entries that have closed since the last load
	 * drop out.
	 */
	private void loadActivityEntryMenu() {
	
		if (meumList != null) {
			meumList.clear();
			meumList = null;
		}
		meumList = new ArrayList<HashMap<String, Object>>();

		// values() follows declaration order, so the grid shows entries in enum order.
		for (ACT_MENU_ID item : ACT_MENU_ID.values()) {

			if (!isOpenActivityEntry(item)) {
				continue;
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			// The ordinal indexes both parallel arrays. For example, buy5give2 has ordinal 3,
			// which gives btn_libaodafangsong and act_entry_buy5give2.
			map.put("ib_pic", IV_ACT_PIC_ARR[item.ordinal()]);
			map.put("tv_name", TV_ACT_NAME_ARR[item.ordinal()]);
			map.put("act_id", item);
			
			meumList.add(map);
		}
	}

	private View.OnClickListener btn_click = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Only the close button is wired to this listener. It removes the entry through the
			// main sango instance.
			switch (view.getId()) {
			case R.id.btn_close:
				sango.sangoinstance.removeActivityEntry();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Moves view lookup and menu building onto the shared pool. The handler message then sends the
	 * result back to the handler's thread.
	 */
	private void loaddata() {
	
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				initButtons();
				loadActivityEntryMenu();
				myHandler.sendEmptyMessage(MSG_SHOW_WINDOW);
			}
		});
	}

	/**
	 * Rechecks isOpenActivityEntry, so an event closed since the menu was built, or one passed in
	 * by autoOpenActivity, does nothing. Panel-style events are created only while their static
	 * slot in sango is null, and then sango.PanleIndex is set to that panel's number.
	 */
	private void openActivityWindow(Context activty, ACT_MENU_ID actmenuid) {
		
		if(!isOpenActivityEntry(actmenuid)){
			return ;
		}

		switch (actmenuid) {
		case qingrenjie:
			activty.startActivity(new Intent(activty,QingRenJieActivity.class));
			break;
		case newyear:
			Intent newyearintent = new Intent(activty,NewYearActivity.class);
			activty.startActivity(newyearintent);
			break;
		case buy1give1:
		case buy5give2:
		case buy5give4:
			// The three buy promotions share one panel class and differ only by the "type" extra.
			// That extra carries the entry's name string id, for example TV_ACT_NAME_ARR[2] for
			// buy1give1.
			Intent intent = new Intent(activty, Buy5Give2Activity.class);		
			// 创建Bundle对象，用于传值
			Bundle bs = new Bundle();			
			bs.putInt("type", TV_ACT_NAME_ARR[actmenuid.ordinal()]);

			// 把bundle给intent
			intent.putExtras(bs);
			// When a Buy5Give2Activity already exists, no new panel is made and the new intent is
			// dropped.
			if(sango.buy5Give2Activity == null){
				sango.buy5Give2Activity = Buy5Give2Activity.create(sango.sangoinstance, intent);
				sango.PanleIndex = 27;
			}
			break;
		case chongzhisongjingxi:
			Intent chongzhisongjingxiIntent = new Intent(activty, ChongZhiSongJingXiActivity.class);
			if(sango.chongZhiSongJingXiActivity == null){
				sango.chongZhiSongJingXiActivity = ChongZhiSongJingXiActivity.create(sango.sangoinstance, chongzhisongjingxiIntent);
				sango.PanleIndex = 30;
			}
			break;
		case dailybuying:
			Intent dailybuyingIntent = new Intent(activty, DailyBuyingActivity.class);
			if(sango.dailyBuyingActivity == null){
				sango.dailyBuyingActivity = DailyBuyingActivity.create(sango.sangoinstance, dailybuyingIntent);
				sango.PanleIndex = 25;
			}
			break;		
		case fenxiangsonghaoli:
			Intent sharingGiftIntent = new Intent(activty, SharingGiftActivity.class);		
			activty.startActivity(sharingGiftIntent);
			break;
		case guoguanzhanjiang:
			Intent guoguanzhanjiang = new Intent(activty, GuoGuanZhanJiang.class);
			activty.startActivity(guoguanzhanjiang);			
			break;
		case binfenlibao:
			ActivityDialog.getActivityDialog_instance().showCDKEYDialog(activty);
			break;
		case nationalget:
			ShowTheNationalDay.GetShowTheNationalDay(activty).showTheNationalDayDialog();
			// Both national-day dialogs are shown, one after the other, from the same helper
			// instance.
			ShowTheNationalDay.GetShowTheNationalDay(activty).showHuanDuZhongQiq();
			break;
		case qiandao:
			Intent registerDataActivityIntent = new Intent(activty, RegisterDataActivity.class);
			if(sango.registerDataActivity == null){
				sango.registerDataActivity = RegisterDataActivity.create(sango.sangoinstance, registerDataActivityIntent);
				sango.PanleIndex = 29;
			}
			break;
		case qunxiongzengba:
			ShowDialogTool.showEntryDialog(activty);
			break;
		case rongyuzhizhan:
			Intent pvpActivityIntent = new Intent(activty, PvpActivity.class);
			if(sango.pvpActivity == null){
				sango.pvpActivity = PvpActivity.create(sango.sangoinstance, pvpActivityIntent);
				sango.PanleIndex = 28;
			}
			break;
		case shenbingtianjiang:
			ShowDialogTool.fallingFromTheSkySoldiers(activty);
			break;
		case singlesday:
			activty.startActivity(new Intent(activty,SinglesDayActivity.class));
			break;
		case wanshengjie:
			activty.startActivity(new Intent(activty,WanShengJieView.class));
			break;
		case xiaofeisongjineng:
			activty.startActivity(new Intent(activty,GiveSkillActivity.class));
			break;
		case yingxinfu:
			final Intent newServiceActivitiesIntent = new Intent(activty, NewServiceActivities.class);
			Bundle bs2 = new Bundle();
			// yingxinfu and shouchonglibao share NewServiceActivities and its static slot, and are
			// told apart by "type" 2 and 1. Whichever is created first blocks the other until the
			// slot is cleared.
			bs2.putInt("type", 2);
			newServiceActivitiesIntent.putExtras(bs2);
			if(sango.newServiceActivities == null){
				sango.newServiceActivities = NewServiceActivities.create(sango.sangoinstance, newServiceActivitiesIntent);
				sango.PanleIndex = 31;
			}			
			break;
		case biwuzhaoqin:
			activty.startActivity(new Intent(activty,BiWuZhaoQin.class));
			break;
		case shouchonglibao:
			final Intent serviceNewIntent = new Intent(activty, NewServiceActivities.class);
			final Bundle bs1 = new Bundle();
			bs1.putInt("type", 1);			
			serviceNewIntent.putExtras(bs1);
			if(sango.newServiceActivities == null){				
				sango.newServiceActivities = NewServiceActivities.create(sango.sangoinstance, serviceNewIntent);
				sango.PanleIndex = 31;
			}

			break;
		case zadan:
			final Intent newIntent = new Intent(activty, NewActivity.class);
			final Bundle bs3 = new Bundle();
			// zadan and xianshigoumai share NewActivity and its slot in the same way, with "type"
			// 4 and 6.
			bs3.putInt("type", 4);			
			newIntent.putExtras(bs3);
			if(sango.newActivity == null){				
				sango.newActivity = NewActivity.create(sango.sangoinstance, newIntent);
				sango.PanleIndex = 31;
			}
			break;
		case xianshigoumai:			
			final Intent slIntent = new Intent(activty, NewActivity.class);
			final Bundle bs4 = new Bundle();
			bs4.putInt("type", 6);			
			slIntent.putExtras(bs4);
			if(sango.newActivity == null){				
				sango.newActivity = NewActivity.create(sango.sangoinstance, slIntent);
				sango.PanleIndex = 31;
			}
			break;
		case qzone_act:
			ActivityDialog.showDialogForQzone(activty);
			break;	
		case building_greatwall:
			activty.startActivity(new Intent(activty,BuildingGreatWall.class));
			break;
		case shuangdan:
			activty.startActivity(new Intent(activty,ShuangDanActivity.class));
			break;
		case paihang:
			// The ranking panel is built from the global sango instance rather than the Context
			// argument.
			Intent ranking = new Intent(sango.sangoinstance, RankActivity.class);
			if(sango.rankActivity == null){
				sango.rankActivity = RankActivity.create(sango.sangoinstance, ranking);
				sango.PanleIndex = 32;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after intent is set, since it reads the auto-open flag from it. The printfortest
	 * lines log milliseconds elapsed since the start of this method after each step.
	 */
	protected void initView() {
		long Sttart = System.currentTimeMillis();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		AbstractDataProvider.printfortest("layout==" + (System.currentTimeMillis() - Sttart));
		isAutoOpenActivity = intent.getBooleanExtra("isAutoOpenActivity", false);
		AbstractDataProvider.printfortest("layout==" + (System.currentTimeMillis() - Sttart));
		loaddata();
		AbstractDataProvider.printfortest("layout==" + (System.currentTimeMillis() - Sttart));
		
	}

	/**
	 * Dismisses the dialog and clears the reference, so a second call does nothing.
	 */
	public void removeDialog() {
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog = null;
		}
	}

	// Order must match IV_ACT_PIC_ARR and TV_ACT_NAME_ARR, which are indexed by ordinal
	private enum ACT_MENU_ID {
		qingrenjie, // 清人节优惠
		newyear, //新年狂欢夜
		buy1give1, // 买一赠一
		buy5give2, // 买五赠二
		/**
		 * Buy five or more, get four more.
		 */
		buy5give4, // 买五赠四
		chongzhisongjingxi, // 充值送惊喜
		dailybuying, // 每日一购
		fenxiangsonghaoli, // 分享送好礼
		guoguanzhanjiang, // 过关斩将
		/**
		 * Opens a CD-key dialog, gated only by the app channel.
		 */
		binfenlibao, // 彬分礼包
		nationalget, // 国庆活动
		qiandao, // 签到领奖
		/**
		 * Always closed in isOpenActivityEntry.
		 */
		qunxiongzengba, // 群雄争霸
		rongyuzhizhan, // 荣誉之战
		shenbingtianjiang, // 神兵天降
		singlesday, // 光棍节
		wanshengjie, // 万圣节惊喜
		xiaofeisongjineng, // 消费送技能
		yingxinfu, // 迎新福利
		biwuzhaoqin, // 比武招亲
		shouchonglibao,//首充礼包
		zadan,//砸蛋
		xianshigoumai,//限时购买
		qzone_act,//qq空间活动
		building_greatwall,//建筑长城
		shuangdan,  //双蛋
		/**
		 * Last constant, ordinal 26, which is the final index of both parallel arrays. A new
		 * constant needs an entry at the same position in each array.
		 */
		paihang		//排行榜
	}
	
	/**
	 * Icon per ACT_MENU_ID ordinal, 27 entries for 27 constants. The three buy promotions and
	 * three later entries reuse the same drawable.
	 */
	private static final int[] IV_ACT_PIC_ARR = { 
		R.drawable.btn_qingrenjie, 
		R.drawable.btn_newyear,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_chongzhisongjingxi, 
		R.drawable.btn_dailybuying,
		R.drawable.btn_fenxiangsonghaoli, 
		R.drawable.btn_guoguanzhanjiang, 
		R.drawable.btn_binfenlibao,
		R.drawable.btn_nationalget,
		R.drawable.btn_qiandao,
		R.drawable.btn_qunxiongzengba, 
		R.drawable.btn_rongyuzhizhan, 
		R.drawable.btn_shenbingtianjiang, 
		R.drawable.btn_singlesday,
		R.drawable.btn_wanshengjie, 
		R.drawable.btn_xiaofeisongjineng, 
		R.drawable.btn_yingxinfu, 
		R.drawable.btn_biwuzhaoqin,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_libaodafangsong,
		R.drawable.btn_qzone_act,
		R.drawable.btn_building_greatwall,
		R.drawable.btn_shuangdan,
		R.drawable.btn_paihang};

	/**
	 * Name string per ordinal, also used as the "type" extra for the buy promotion panel.
	 */
	private static final int[] TV_ACT_NAME_ARR = { 
		R.string.act_entry_qingrenjie, 
		R.string.act_entry_newyear,
		R.string.act_entry_buy1give1,
		R.string.act_entry_buy5give2,
		R.string.act_entry_buy5give4,
		R.string.act_entry_chongzhisongjingxi, 
		R.string.act_entry_dailybuying, 
		R.string.act_entry_fenxiangsonghaoli, 
		R.string.act_entry_guoguanzhanjiang,
		R.string.act_entry_binfenlibao,
		R.string.act_entry_nationalget,
		R.string.act_entry_qiandao,
		R.string.act_entry_qunxiongzengba, 
		R.string.act_entry_rongyuzhizhan, 
		R.string.act_entry_shenbingtianjiang, 
		R.string.act_entry_singlesday,
		R.string.act_entry_wanshengjie, 
		R.string.act_entry_xiaofeisongjineng, 
		R.string.act_entry_yingxinfu,
		R.string.act_entry_biwuzhaoqin,
		R.string.act_entry_shouchonglibao,
		R.string.act_entry_zadan,
		R.string.act_entry_xianshigoumai,
		R.string.act_entry_qzone_act,
		R.string.act_entry_building_greatwall,
		R.string.act_entry_shuangdan,
		R.string.act_entry_paihang};
	
	/**
	 * Snapshot of the user's data taken in initView. It drives every open check, and a null value
	 * closes all entries.
	 */
	UserInfo userInfo;

}

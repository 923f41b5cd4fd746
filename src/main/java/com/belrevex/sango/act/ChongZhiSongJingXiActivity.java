/*
 * Shows a full-screen dialog that previews the recharge reward tiers and lets the user claim each
 * one. The constructor inflates the layout, and initView starts loadInfo on a worker thread before
 * it wires the buttons. The server reply fills bagItemList, awardAward, message and
 * rechargeTotalValue, then posts SHOW_DATA to myHandler, which sets the rule text and builds one
 * GridView page per three tiers through ChioseGeneralsAdatper. A claim button reaches getReward,
 * which calls the server on the thread pool and on success posts message 6. Message 6 redraws the
 * grid and hands the reply to parseInfo, which adds the awards to the saved user data. Worker
 * threads write the shared fields and the handler reads them, so each redraw follows the field
 * writes that it depends on.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值豪礼预览
 */
public class ChongZhiSongJingXiActivity {
	private static final String TAG = "ChongZhiSongJingXiActivity";

	private ScrollLayout scrollLayout;
	private SangoHkeeDataService service;
	
	// 每页显示的奖励数目
	public static final int APP_PAGE_SIZE = 3;
	/**
	 * Server account id; initView reads it from the stored UserInfo, and loadInfo and getReward
	 * send it as p0.
	 */
	private int userId;
	private Button btn_close;
	private Button btn_chongzhijilu;
	private TextView tv_act_rule;
	private TextView tv_act_time;
	private String message;
	/**
	 * Read from the server reply in loadInfo; nothing here displays it.
	 */
	private String evnetsDate;
	/**
	 * Claimable count for each tier, indexed like bagItemList; a tier's button is enabled only
	 * while its entry is above zero.
	 */
	private int[] awardAward;
	
	UserInfo userInfo;

	/**
	 * One map per award tier, in the order of the server's awards array, with the string fields
	 * num, itemXmlId, awardType, equipLevel and officerStarLevel.
	 */
	private ArrayList<HashMap<String, String>> bagItemList;
	// 0 显示界面数据
	// 1 显示领取奖励对话框
	private static final int SHOW_DATA = 0;
	private static final int SHOW_REWARD = 1;

	// 按钮事件
	private static final int MSG_GET_REWARD = 3;
	private static final int MSG_OPEN_WINDOW = 2;

	private int resultCode;
	private Intent intent;
	private Dialog activityDialog = null;
	private Activity activty;

	/**
	 * Nothing is built when act is null, so every field stays at its default.
	 */
	public ChongZhiSongJingXiActivity(sango act, Intent intent) {
		if (act != null) {
			this.activty = act;
			this.resultCode = resultCode;
			this.intent = intent;
			
			if (activityDialog == null) {
				activityDialog = new Dialog(act, R.style.FullScreenDialog);
			}
			
			// The layout is added to the dialog before initView, because initButtons looks its
			// views up through activityDialog.
			LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View newsTipView = li.inflate(R.layout.consumption_big_feedback, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			activityDialog.addContentView(newsTipView, params);
			
			// Starts the server load and then binds the views; when built on the UI thread, the
			// load's SHOW_DATA message is handled only after this constructor returns, so the text
			// views and scrollLayout are bound by then.
			initView();
			try {
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back never closes this dialog directly; it opens the app's exit prompt and
					// consumes the key.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						sango.sangoinstance.showExitDialog(sango.sangoinstance);
						return true;
					}
					return false;
				}
			});
		}
	}
	
	public static ChongZhiSongJingXiActivity create(sango sangoActivity, Intent intent) {
		return new ChongZhiSongJingXiActivity(sangoActivity, intent);
	}


	/**
	 * 重新绘制奖励列表
	 */
	private void getRefleshGridView() {
		// Old pages are removed first so that a redraw after a claim replaces the grid instead of
		// appending a second copy.
		scrollLayout.removeAllViews();
		// 根据页码动态创建ScrollLayout，并导入数据
		int pageCount = bagItemList.size() % APP_PAGE_SIZE == 0 ? bagItemList
				.size() / APP_PAGE_SIZE : bagItemList.size() / APP_PAGE_SIZE + 1;

		// Each page gets its own adapter that copies only its slice of bagItemList; with 7 tiers,
		// 7 % 3 = 1, so pageCount = 7 / 3 + 1 = 3, and 6 tiers give 2 pages. An empty list gives
		// no pages.
		for (int i = 0; i < pageCount; i++) {
			GridView grid = new GridView(activty);
			grid.setNumColumns(3);
			grid.setHorizontalSpacing(ViewUtils.dip2px(activty, 5));
			grid.setVerticalSpacing(0);
			ChioseGeneralsAdatper mpageAdapter = new ChioseGeneralsAdatper(
					activty, bagItemList, i);
			grid.setAdapter(mpageAdapter);
			grid.setSelector(new ColorDrawable(0));
			scrollLayout.addView(grid);
		}
	}


	/**
	 * 领取充值总量 并显示领取一节点后在后台存取领取后的状态值，重新绘制当前视图，修改图标为"已领取"
	 */
	private void getReward(final int index) {
		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(
			new Runnable() {
				@Override
				public void run() {
					// The tier index sent as p1 is the position in the server's awards array, so
					// bagItemList and awardAward must keep that order.
					String params = "?p0=" + userId + "&p1=" + index;
					JSONObject jsonobject_lingqu = service.getPrivateData(
						"mobileSpecialService", "doConsumeAwards", params);
					if (jsonobject_lingqu != null) {
						try {
							String totalStatus = jsonobject_lingqu.getString("status");
							// A status of "2" is the only reply treated as success; any other
							// status, or a null reply, leaves the counts and the grid as they
							// were.
							if(totalStatus.equals("2")){
								if (index < awardAward.length) {
									// The count is cleared before the redraw is posted, so the
									// rebuilt button for this tier is drawn disabled.
									awardAward[index] = 0;
								}
								// Message 6 redraws the grid so this award's button is drawn from
								// the new count, then applies the reply that it carries to the
								// local user data.
								myHandler.obtainMessage(6, jsonobject_lingqu).sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		);
	}
	
	/**
	 * Function :初始化按钮
	 */
	private void initButtons() {
		// Every view is looked up in the dialog's content, so this must run after addContentView.
		btn_close = (Button) activityDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);
		btn_chongzhijilu = (Button) activityDialog.findViewById(R.id.chakanchongzhibutton);
		tv_act_time = (TextView) activityDialog.findViewById(R.id.timeId);
		tv_act_rule = (TextView) activityDialog.findViewById(R.id.rulesId);
		scrollLayout = (ScrollLayout) activityDialog.findViewById(R.id.lingquScrollLayout);
		btn_chongzhijilu.setOnClickListener(btn_click);
	}

	private View.OnClickListener btn_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_close:
				// Closing goes through the main activity, which owns this object's lifetime.
				sango.sangoinstance.removeChongZhiSongJingXiActivity();
				break;
			case R.id.chakanchongzhibutton:
				// Opens a second small dialog that shows the total loaded by loadInfo.
				showDialog(activty);
				break;
			}
		}
	};

	/**
	 * Total reported by the server for the event; it stays 0 until loadInfo succeeds and is read
	 * by showDialog.
	 */
	private int rechargeTotalValue;

	/**
	 * send get message to server for getting infomation
	 */
	private void loadInfo() {
		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Asks the events service for the CONSUME_EVENTS entry only.
				String params = "?p0=" + userId + "&p1=CONSUME_EVENTS";
				JSONObject jsonobject = service.getPrivateData("eventsService",
						"getEvents", params);
				if (jsonobject != null) {
					try {
						String totalStatus = jsonobject.getString("status");
						if (totalStatus.equals("2")) {
							JSONObject json = jsonobject
									.getJSONObject("CONSUME_EVENTS");
							if (json != null) {
								// Outside the event dates nothing is filled in, and message 5
								// shows the event-ended notice instead of the grid.
								boolean isBetweenDate = json.getBoolean("isBetweenDate");
								if (isBetweenDate) {
									rechargeTotalValue = json.getInt("rechargeTotalValue");
									if (json.has("awards")) {
										JSONArray array = json.getJSONArray("awards");
										if (array != null) {
											// A tier missing any of the five keys makes getString
											// throw, which ends the whole parse in the catch, so
											// no SHOW_DATA is sent.
											for (int i = 0; i < array.length(); i++) {
												JSONObject task = array.getJSONObject(i);
												if (task != null) {
													HashMap<String, String> UIMap = new HashMap<String, String>();
													UIMap.put("num", task.getString("num"));
													UIMap.put("itemXmlId", task.getString("itemXmlId"));
													UIMap.put("awardType", task.getString("awardType"));
													UIMap.put("equipLevel", task.getString("equipLevel"));
													UIMap.put("officerStarLevel", task.getString("officerStarLevel"));
													// Tiers are appended and the list is never cleared
													// here, so each call to loadInfo adds to what is
													// already loaded.
													bagItemList.add(UIMap);
												}
											}
										}
									}
									if (json.has("receviedAwardCounts")) {
										JSONArray array = json.getJSONArray("receviedAwardCounts");
										int[] levels = new int[array.length()];
										for (int i = 0; i < array.length(); i++) {
											levels[i] = array.getInt(i);
										}
									}
									if (json.has("awardCounts")) {
										JSONArray array = json.getJSONArray("awardCounts");
										// The array is replaced as a whole, so its length follows
										// the server reply and may differ from the number of
										// tiers.
										awardAward = new int[array.length()];
										for (int i = 0; i < array.length(); i++) {
											awardAward[i] = array.getInt(i);
										}
									}
									if (json.has("evnetsDate")) {
										evnetsDate = json.getString("evnetsDate");
									}
									if (json.has("msg")) {
										message = json.getString("msg");
									}
									// The handler does the UI work, because views may only be
									// touched on the handler's thread.
									myHandler.sendEmptyMessage(SHOW_DATA);
								} else {
									myHandler.sendEmptyMessage(5);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * parse jsonObj  
	 * @param jsonobject
	 */
	private void parseInfo(JSONObject jsonobject){
		// Each entry describes one reward for ShowDialogTool, with a display type and either numb,
		// itemXmlId or both.
		List<HashMap<String, Object>> rewardInfos = new ArrayList<HashMap<String, Object>>();
		UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		List<Item> itemlist = userinfo.getItemlistVector();
		try {
			if (jsonobject.has("awardSoldiers")) {
				// Each award list is read as a string and parsed again, so it may arrive either as
				// a JSON array or as its text form.
				JSONArray array = new JSONArray(jsonobject.getString("awardSoldiers"));
				if (array.length() > 0) {

					JSONObject[] solderlistjson = new JSONObject[array.length()];
					for (int i = 0; i < array.length(); i++) {
						solderlistjson[i] = array.getJSONObject(i);

						// 士兵实例化
						int num = Integer.parseInt(solderlistjson[i].getString("num"));
						String type = solderlistjson[i].getString("soldierType");
						// Only the four known soldier types are counted; any other type adds
						// nothing to the barracks or to the dialog.
						if (type.equals("rider")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "骑兵");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getBarrack().setRidernum(num + userinfo.getBarrack().getRidernum());
						} else if (type.equals("archer")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "弓箭兵");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getBarrack().setArchernum(num + userinfo.getBarrack().getArchernum());
						} else if (type.equals("special")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "特种兵");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getBarrack().setSpecialnum(num + userinfo.getBarrack().getSpecialnum());
						} else if (type.equals("footman")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "步兵");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getBarrack().setFootmannum(num + userinfo.getBarrack().getFootmannum());
						}
					}
				}
			}

			if (jsonobject.has("awardOfficers")) {
				JSONArray array = new JSONArray(jsonobject.getString("awardOfficers"));
				if (array.length() > 0) {
					JSONObject[] officerlistjson = new JSONObject[array.length()];
					for (int i = 0; i < array.length(); i++) {
						officerlistjson[i] = array.getJSONObject(i);// 武将实例
						// TransferAPI builds the stored officer from the same JSON, and its xmlId
						// is also put into the dialog entry.
						userinfo.addOfficerlist(TransferAPI.parseOfficer(officerlistjson[i]));

						HashMap<String, Object> resultTemp = new HashMap<String, Object>();
						resultTemp.put("type", "将领");
						resultTemp.put("itemXmlId", Integer.parseInt(officerlistjson[i].getString("xmlId")));
						rewardInfos.add(resultTemp);
					}
				}
			}

			if (jsonobject.has("awardEquips")) {
				JSONArray array = new JSONArray(jsonobject.getString("awardEquips"));
				if (array.length() > 0) {
					JSONObject[] equiplistjson = new JSONObject[array.length()];
					for (int i = 0; i < array.length(); i++) {
						equiplistjson[i] = array.getJSONObject(i);// 装备实例化
						userinfo.addEquiplist(TransferAPI.parseEquip(equiplistjson[i]));
						HashMap<String, Object> resultTemp = new HashMap<String, Object>();
						resultTemp.put("type", "装备");
						resultTemp.put("itemXmlId", Integer.parseInt(equiplistjson[i].getString("xmlId")));
						rewardInfos.add(resultTemp);
					}
				}
			}

			if (jsonobject.has("awardItems")) {
				JSONArray array = new JSONArray(jsonobject.getString("awardItems"));
				if (array.length() > 0) {
					JSONObject[] prizelistjson = new JSONObject[array.length()];
					for (int i = 0; i < array.length(); i++) {

						prizelistjson[i] = array.getJSONObject(i);// 奖励列表实例化
						// 解析用户奖励信息
						int num = Integer.parseInt(prizelistjson[i].getString("num"));
						String awardtype = prizelistjson[i].getString("awardType");
						if (awardtype.equals("Honor")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "功勋");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getUser().getUserproperty().setHonor(userinfo.getUser().getUserproperty().getHonor()+ num);
						} else if (awardtype.equals("Fame")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "经验");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
						} else if (awardtype.equals("Gold")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "黄金");
							resultTemp.put("numb", num);
							rewardInfos.add(resultTemp);
							userinfo.getUser().getUserproperty().setGold(userinfo.getUser().getUserproperty().getGold()+ num);
						} else if (awardtype.equals("ItemBag")) {
							HashMap<String, Object> resultTemp = new HashMap<String, Object>();
							resultTemp.put("type", "物品");
							resultTemp.put("numb", num);
							resultTemp.put("itemXmlId", Integer.parseInt(prizelistjson[i].getString("itemXmlId")));
							rewardInfos.add(resultTemp);
							Item item = new Item();
							item.setNum(num);
							item.setXmlid(Integer.parseInt(prizelistjson[i].getString("itemXmlId")));
							boolean flag = true;
							// The stack goes onto every stored item with the same xmlId; for
							// example, a stored 101 holding 2 plus an award of 3 for 101 becomes
							// 5.
							for (int k = 0; k < itemlist.size(); k++) {
								if (itemlist.get(k).getXmlid() == item.getXmlid()) {
									userinfo.getItemlistVector().get(k).setNum(itemlist.get(k).getNum() + num);// 数目叠加
									flag = false;
								}
							}
							// A new item is added only when no stored item matched and the id is
							// not -1.
							if (flag && item.getXmlid() != -1) {
								userinfo.addItemlist(item);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saving comes before the notification so that listeners read the updated properties.
		com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
		
		SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
		
		if(rewardInfos!=null&&rewardInfos.size()>0){
			ShowDialogTool.showRewardDialog(activty, rewardInfos);
		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DATA:  
				String re = message ;
				String rtemp = null;
				String rule = re;
				// The server's <br/> markers are turned into newlines for the plain TextView.
				if (rule != null && rule.contains("<br/>")) {
					rtemp = rule.replace("<br/>", "\n");
					rule = rtemp;
				}
				tv_act_rule.setText(rule + "");
				tv_act_time.setText("");
				getRefleshGridView();

				break;
			case MSG_GET_REWARD:
				// 领取物品状态
				int index = (Integer) msg.obj;
				// The index comes from a button position and is checked against the tier list
				// before the server call.
				if (index < bagItemList.size()) {
					HashMap<String, String> itemTemp = bagItemList.get(index);
					if (itemTemp != null) {
						// 物品id
						String itemId = itemTemp.get("itemXmlId");
						// 奖励类型
						String awardType = itemTemp.get("awardType");
						// 奖励数量
						String itemNum = itemTemp.get("num");
						getReward(index);
					}
				}
				break;
				
			// Redraws first, with the cleared count, then applies the reward and shows the reward
			// dialog over the grid.
			case 6:
				getRefleshGridView();
				// Message 6 is sent only with a reply whose status is "2".
				parseInfo((JSONObject) msg.obj);
				break;
			// Sent by loadInfo when the reply says the event is outside its dates.
			case 5:
				ShowDialogTool.showDialog(activty, "", "活动已结束");
				break;
			}
			
		}
	};

	// icon item adapter
	class ChioseGeneralsAdatper extends BaseAdapter {
		private List<HashMap<String, String>> arrayListCurrent;
		private Context mContext;
		private int mPage;

		public ChioseGeneralsAdatper(Context s, List<HashMap<String, String>> Data, int Page) {
			mContext = s;
			arrayListCurrent = new ArrayList<HashMap<String, String>>();
			mPage = Page;
			// Page 1 covers indexes 3 to 5; on the last page the slice stops at the end of Data,
			// so it can hold fewer than three.
			int startPostion = mPage * APP_PAGE_SIZE;
			int END_PAGE_SIZE = startPostion + APP_PAGE_SIZE;
			for (int i = startPostion; i < Data.size() && i < END_PAGE_SIZE; i++) {
				arrayListCurrent.add(Data.get(i));
			}
		}

		long start = 0;

		@Override
		public int getCount() {
			return arrayListCurrent.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayListCurrent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Index into the whole tier list, which is also the index into awardAward and the p1
			// sent to the server.
			final int myPosition = mPage * APP_PAGE_SIZE + position;
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so the lookups run once per row
			// view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chongzhisong_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.chongzhi_image);
				holder.button = ((Button) convertView.findViewById(R.id.chongzhisong_button));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, String> icon = arrayListCurrent.get(position);
			if (icon != null) {

				// The plist entry is a |-separated string whose second field names the icon file
				// under itemicon/.
				String itemResult = DownLoadPlist.getPlist().getItemStringByPlist(Integer.parseInt(icon.get("itemXmlId")));
				String[] itemPlist = itemResult.split("\\|");
				String file = "itemicon/" + itemPlist[1];
				if (file != null) { 
					holder.image.setImageBitmap(Tool.initAssetBitmap(activty,file));
					holder.image.setAdjustViewBounds(true);
				}
				
				// A tier can be claimed only while its count is above zero; a tier with no count
				// entry is drawn disabled.
				if(awardAward!=null&&myPosition<awardAward.length&&awardAward[myPosition]>0){
					holder.button.setBackgroundResource(R.drawable.xiaofeisong_bg_lingqu);
					holder.button.setEnabled(true);
				}else{
					holder.button.setBackgroundResource(R.drawable.xiaofei_lingqujianglih);
					holder.button.setEnabled(false);	
				}
				
				holder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(awardAward!=null&&myPosition<awardAward.length&&awardAward[myPosition]>=0){
								// dispatchMessage runs the MSG_GET_REWARD case right away on the
								// click's thread instead of queuing it.
								Message msg = myHandler.obtainMessage(MSG_GET_REWARD, myPosition);
								myHandler.dispatchMessage(msg);
							}else{
								return;
							}
						}
					}
				);
			}
			return convertView;
		}
	}

	protected void initView() {
		// The service and the user id must be set before loadInfo, because its worker thread reads
		// both.
		service = new SangoHkeeDataServiceImpl();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		userId = userInfo.getUser().getId();
		bagItemList = new ArrayList<HashMap<String, String>>();
		loadInfo();
		
		initButtons();
	}

	static class ViewHolder {
		ImageView image;
		Button button;
	}

	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	public void removeDialog() {
		if(activityDialog != null){
			activityDialog.dismiss();
			activityDialog = null;
		}
	}
	
	public void showDialog(Context context){
		final Dialog reNameDialog = new Dialog(context,
				R.style.FullScreenDialog);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = li.inflate(R.layout.custom_dialog_activity,
				null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(dialogView, params);
		reNameDialog.show();
		
		final LinearLayout layout_hintText = (LinearLayout) reNameDialog.findViewById(R.id.dialogBackgroundId);
		layout_hintText.setBackgroundResource(R.drawable.chongzhichaxun);
		
		TextView textView = (TextView) dialogView
				.findViewById(R.id.text);
		// Shows the total stored by loadInfo, which is 0 when the load has not succeeded.
		textView.setText("您的总消费金额是：" + this.rechargeTotalValue);
		ImageButton btn = (ImageButton) dialogView
				.findViewById(R.id.tishikuang_bg);
		// The button closes only this small dialog and leaves the main dialog open.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
		
	}
}

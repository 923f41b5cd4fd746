/*
 * Shows the PvP honor exchange screen in a full-screen Dialog over the given activity, and keeps
 * it in step with the server. Loading runs on a thread pool: getPvpInfo fetches the event state,
 * stores five button flags and the honor value, then posts SHOW_DATA so that initButtons updates
 * the views on the handler's thread. Pressing an enabled exchange button calls getPvpExchangeInfo
 * with its position 1–5. That method merges the awarded items and officers into the saved user
 * info, fills bagItemList and posts SHOW_REWARD. The flag array, honor value and reward list are
 * written by worker threads and read by the handler.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvpActivity {
	private static final String TAG = "PvpActivity";
	private Activity activty;

	private Button btn_close;
	private TextView tv_honor;
	
	private SangoHkeeDataService service;

	/**
	 * Must equal the lengths of btn_duihuan, BTN_OPEN_FLAG_ARR and BTN_DUIHUAN_ID_ARR, since
	 * initButtons indexes all three with the same i.
	 */
	private int BUTTON_NUM =5;
	private Button[] btn_duihuan=new Button[BUTTON_NUM];
	
	/**
	 * Starts all false, so every exchange button is drawn disabled until a server response sets
	 * its flag.
	 */
	private boolean[] BTN_OPEN_FLAG_ARR={false,false,false,false,false};
	
	/**
	 * Stays at its last value when the server reports the event outside its dates.
	 */
	private int curFightHonor=0;
	
	private int[] BTN_DUIHUAN_ID_ARR={
		R.id.btn_duihuan_1,R.id.btn_duihuan_2,R.id.btn_duihuan_3,R.id.btn_duihuan_4,R.id.btn_duihuan_5
		};

	private int resultCode;
	private Intent intent;

	/**
	 * Cleared and refilled on each successful exchange, then handed to the reward dialog.
	 */
	private List<HashMap<String, Object>> bagItemList = new ArrayList<HashMap<String, Object>>();

	private static final int SHOW_DATA = 0;
	private static final int SHOW_REWARD = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, which is
	 * where the view updates below run.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message myMessage) {
			super.handleMessage(myMessage);
			switch (myMessage.what) {
			case SHOW_DATA:
				initButtons();
				break;
			// Starts a fresh async state fetch so the flags and honor are redrawn later, then
			// shows the rewards at once from bagItemList.
			case SHOW_REWARD:
				getPvpInfo();
				ShowDialogTool.showRewardDialog(activty, bagItemList);
				break;
			}
		}
	};

	private Dialog activityDialog = null;

	public static PvpActivity create(sango activty, Intent intent) {
		return new PvpActivity(activty, intent);
	}

	public PvpActivity(sango activty, Intent intent) {
		if (activty != null) {
			this.activty = activty;
			this.resultCode = resultCode;
			this.intent = intent;

			// The field is null when an object is built, so each instance creates its own dialog
			// here.
			if (activityDialog == null) {
				activityDialog = new Dialog(activty,
						R.style.FullScreenDialog);
			}
			LayoutInflater inflater = (LayoutInflater) activty
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View navigatorView = inflater.inflate(R.layout.pvp,
					null);

			android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			activityDialog.addContentView(navigatorView, layoutParams);
			// Only starts the background load; the buttons are wired later, when SHOW_DATA
			// arrives.
			initView();

			try {
				// If show throws, the error is printed and construction still installs the key
				// listener.
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean flag = false;
					// Back opens the app's exit dialog and returns true to consume the key; every
					// other key returns false and gets default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						sango.sangoinstance.showExitDialog(sango.sangoinstance);
						flag = true;
					}
					return flag;
				}
			});
		}
	}

	/**
	 * mTaskId is the button position 1–5 and goes to the server as p1. A null response or any
	 * status other than "2" changes nothing.
	 */
	private void getPvpExchangeInfo(final int mTaskId){
		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {	
				JSONObject jSONObject = service.getWithoutMissionData(
						"mobileSpecialService", "exchangeFightHonor",
						"?p0=" + NetWork.getUserIdNative()+"&p1="+mTaskId);
				if (jSONObject != null) {
					Log.i(TAG, "getPvpExchangeInfo=="+jSONObject.toString());
					try {
					if (jSONObject.has("status")) {
						if (jSONObject.getString("status").equals("2")) {
							UserInfo userInfo1 = com.belrevex.sango.model.UserInfo
									.getUserInfo_();

							List<Item> itemlistForBag = new ArrayList<Item>();
							itemlistForBag = userInfo1
									.getItemlistVector();
							bagItemList.clear();
							if (jSONObject.has("awardItems")) {
								JSONArray awardItems = new JSONArray(
										jSONObject.getString("awardItems"));

								// Each award is listed for display first, then merged: every bag
								// entry with the same xmlid has its count raised, for example 3 +
								// 2 = 5. If none matches, the item is appended to the bag.
								for (int i = 0; i < awardItems.length(); i++) {
									HashMap<String, Object> itemMap = new HashMap<String, Object>();
									Item item = TransferAPI
											.parseItem(awardItems
													.getJSONObject(i));
									boolean flag = true;
									itemMap.put("type", "物品");
									itemMap.put("numb", item.getNum());
									itemMap.put("itemXmlId", item.getXmlid());
									bagItemList.add(itemMap);
									for (int j = 0; j < itemlistForBag.size(); j++) {
										if (itemlistForBag.get(j).getXmlid() == item
												.getXmlid()) {
											userInfo1.getItemlistVector()
													.get(j)
													.setNum(itemlistForBag
															.get(j).getNum()
															+ item.getNum());
											flag = false;
										}
									}
									if (flag) {
										// An award with xmlid -1 is still shown in the reward list
										// but is not added to the bag.
										if (item.getXmlid() != -1) {
											userInfo1.addItemlist(item);
										}
									}
								}
							}

							// Each officer is added to the user's officer list, and its xmlId is
							// recorded for display.
							if (jSONObject.has("awardOfficers")) {
								JSONArray awardOfficers = new JSONArray(
										jSONObject.getString("awardOfficers"));
								if (awardOfficers.length() > 0) {
									JSONObject[] officer = new JSONObject[awardOfficers
											.length()];
									for (int i = 0; i < awardOfficers.length(); i++) {
										officer[i] = awardOfficers
												.getJSONObject(i);
										userInfo1.addOfficerlist(TransferAPI
												.parseOfficer(officer[i]));
										HashMap<String, Object> officerMap = new HashMap<String, Object>();
										officerMap.put("type", "将领");
										officerMap.put("itemXmlId",
												officer[i].getInt("xmlId"));
										bagItemList.add(officerMap);
									}
								}
							}
							// The merged user info is saved before the reward message is posted.
							com.belrevex.sango.model.UserInfo
									.saveUserInfo_(userInfo1);
							myHandler.sendEmptyMessage(SHOW_REWARD);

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
	 * Asks the events service for the PVP_HONOR event. Flags and honor are updated only while
	 * isBetweenDate is true, yet SHOW_DATA is posted for any status "2" reply. A JSONException
	 * from a missing key skips the redraw.
	 */
	private void getPvpInfo() {
		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {	
				JSONObject jSONObject = service.getWithoutMissionData(
						"eventsService", "getEvents",
						"?p0=" + NetWork.getUserIdNative()+"&p1="+"PVP_HONOR");
				if (jSONObject != null) {
					Log.i(TAG, "getPvpInfo=="+jSONObject.toString());
					try {
						if(jSONObject.has("status")){
							if(jSONObject.getString("status").equals("2")){
								jSONObject = jSONObject
										.getJSONObject("PVP_HONOR");
								if(jSONObject!=null){
									if(jSONObject.getBoolean("isBetweenDate")){
										JSONArray statusArr=jSONObject.getJSONArray("exchangeFlag");
										// Entries past BUTTON_NUM are ignored; if fewer come back,
										// the remaining flags keep their previous values.
										for(int i=0;i<statusArr.length();i++){
											if(i<BUTTON_NUM){
												BTN_OPEN_FLAG_ARR[i]=statusArr.getBoolean(i);
											}else{
												break;
											}
										}
										curFightHonor=jSONObject.getInt("fightHonor");
									}
								}
								myHandler.sendEmptyMessage(SHOW_DATA);				
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});
	}

	private void initButtons() {
		// removeDialog nulls the dialog, so a message that arrives after closing does nothing.
		if (activityDialog == null) {
			return;
		}
		btn_close = (Button) activityDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);
		for(int i=0;i<BUTTON_NUM;i++){
			btn_duihuan[i]=(Button) activityDialog.findViewById(BTN_DUIHUAN_ID_ARR[i]);
			// An enabled button gets the btn_duihuan background and the click listener; a disabled
			// one gets the other background and is made unclickable.
			if(BTN_OPEN_FLAG_ARR[i]){
				//能点击
				btn_duihuan[i].setBackgroundResource(R.drawable.btn_duihuan);
				btn_duihuan[i].setOnClickListener(btn_click);
				btn_duihuan[i].setClickable(true);
			}else{
				//不能点击
				btn_duihuan[i].setBackgroundResource(R.drawable.duihuan1_jiangling);
				btn_duihuan[i].setClickable(false);
			}
		}
		tv_honor=(TextView) activityDialog.findViewById(R.id.tv_honor);
		tv_honor.setText("当前荣誉值："+String.valueOf(curFightHonor));
	}

	/**
	 * Close goes through the sango instance; each exchange button passes its own position as the
	 * task id.
	 */
	private View.OnClickListener btn_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_close:
				sango.sangoinstance.removePvpActivity();
				break;
			case R.id.btn_duihuan_1:
				getPvpExchangeInfo(1);
				break;
			case R.id.btn_duihuan_2:
				getPvpExchangeInfo(2);
				break;
			case R.id.btn_duihuan_3:
				getPvpExchangeInfo(3);
				break;
			case R.id.btn_duihuan_4:
				getPvpExchangeInfo(4);
				break;
			case R.id.btn_duihuan_5:
				getPvpExchangeInfo(5);
				break;
			}
		}
	};
	/**
	 * The inner getPvpInfo queues a second pool task, so the SHOW_DATA sent here usually draws the
	 * default state (all disabled, honor 0) before the server reply redraws it.
	 */
	private void loaddata(){
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				getPvpInfo();
				myHandler.sendEmptyMessage(SHOW_DATA);
				
			}
		});
		
	}

	protected void initView() {
		// Must be set before loaddata, because the worker threads call service.
		service = new SangoHkeeDataServiceImpl();
		loaddata();
		
	}

	public void removeDialog() {
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog = null;
		}
	}

}

/*
 * Shows two full-screen holiday dialogs. One is a static info panel. The other claims a holiday
 * gift bag from the server on a pool thread, applies every awarded officer, soldier, equip and
 * item to the cached UserInfo, saves it, and hands the collected reward entries to mHandler on the
 * handler's thread. The handler shows the reward dialog and reveals image buttons based on the
 * item ids received. Callers must go through GetShowTheNationalDay(context) first, because both
 * dialogs use the static myContext and the handler writes to the ImageView fields that only
 * showTheNationalDayDialog assigns.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTheNationalDay {

	/**
	 * Lazily created single instance; it is built on the first GetShowTheNationalDay call and
	 * reused afterwards, so its Handler and ImageView fields are shared by every caller.
	 */
	private static ShowTheNationalDay showTheNationalDay = null;
	/**
	 * Context used to build both dialogs, the inflater and the reward dialog; it is overwritten on
	 * every GetShowTheNationalDay call, so the most recent caller's context wins.
	 */
	public static Context myContext;
	//领取到的奖励列表
	List<HashMap<String, Object>> bagItemList;

	//展示奖励按钮
	public Handler mHandler = new Handler() {
		// Runs on the looper the no-argument Handler bound to when the singleton was constructed.
		// It only reacts to what == 1, whose obj is the reward list built by the background task
		// in showTheNationalDayDialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 is sent only after a status "2" response has been fully processed and
			// UserInfo saved, so the list is complete by the time it is read here.
			case 1:
			    @SuppressWarnings("unchecked")
			    List<HashMap<String, Object>> bagItemList = (List<HashMap<String, Object>>) msg.obj;
			    // An empty list, for example a success response whose entries all had other
			    // process types, shows no dialog and changes no button.
			    if(bagItemList.size() > 0){
			    	//国庆节奖励展示
			    	ShowDialogTool.showRewardDialog(myContext, bagItemList);
                    if(bagItemList != null){
                        // Walks every reward entry; an entry can come from an officer, equip,
                        // ItemBag or Skill award, which carry itemXmlId, or from a soldier, Honor,
                        // Fame or Gold award, which do not.
                        for (int i = 0; i < bagItemList.size(); i++) {
                            HashMap<String, Object> item_id=bagItemList.get(i);
                            // Debug output of each entry's type label through the data provider's
                            // test printer.
                            AbstractDataProvider.printfortest("开出来=="+bagItemList.get(i).get("type"));
                            // 兵种、功勋、经验、黄金等奖励没有itemXmlId
                            if(item_id.get("itemXmlId") == null){
                                // Skipping here is required because the checks below cast to
                                // Integer and unbox; unboxing a missing itemXmlId (null) would
                                // throw a NullPointerException.
                                continue;
                            }
                            //奖励动画展示添加功能，拿到奖励拿到不同奖励并且显示不同图标。
                            if((Integer)item_id.get("itemXmlId") == 751){

                            	// Each recognized id makes a prefix of the seven buttons visible,
                            	// one more button per step of the chain 751, 752, 757, 758, 759,
                            	// 3001, 4101. Buttons are only ever made visible, never hidden, so
                            	// several matching entries add up to the largest prefix, e.g.
                            	// entries 752 and 757 leave chi, he and wan visible.
                            	chi_button.setVisibility(View.VISIBLE);
                            	
                            }
                            // Reveals the first two buttons.
                            if((Integer)item_id.get("itemXmlId") == 752){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                            }
                            // Reveals the first three buttons.
                            if((Integer)item_id.get("itemXmlId") == 757){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                                wan_button.setVisibility(View.VISIBLE);
                            }

                            // Reveals the first four buttons.
                            if((Integer)item_id.get("itemXmlId") == 758){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                                wan_button.setVisibility(View.VISIBLE);
                                le_button.setVisibility(View.VISIBLE);
                            }
                            // Reveals the first five buttons.
                            if((Integer)item_id.get("itemXmlId") == 759){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                                wan_button.setVisibility(View.VISIBLE);
                                le_button.setVisibility(View.VISIBLE);
                                du_button.setVisibility(View.VISIBLE);
                            }

                            // Reveals the first six buttons.
                            if((Integer)item_id.get("itemXmlId") == 3001){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                                wan_button.setVisibility(View.VISIBLE);
                                le_button.setVisibility(View.VISIBLE);
                                du_button.setVisibility(View.VISIBLE);
                                guo_button.setVisibility(View.VISIBLE);
                            }
                            // The last id in the chain reveals all seven buttons and is the only
                            // case that also notifies native code.
                            if((Integer)item_id.get("itemXmlId") == 4101){
                                chi_button.setVisibility(View.VISIBLE);
                                he_button.setVisibility(View.VISIBLE);
                                wan_button.setVisibility(View.VISIBLE);
                                le_button.setVisibility(View.VISIBLE);
                                du_button.setVisibility(View.VISIBLE);
                                guo_button.setVisibility(View.VISIBLE);
                                qing_button.setVisibility(View.VISIBLE);
                                // The native notification is not called directly from this
                                // handler; it is wrapped in a Runnable and handed to
                                // Cocos2dxRenderer.postMessage, which decides where it runs.
                                Cocos2dxRenderer.postMessage(new Runnable() {
									@Override
									public void run() {
										notifyNationalBtnNative();
										
									}
								});
                            }

                        }//循环结束
                         
                    }

			    }
			    break;
			// Any other what value lands here and does nothing, including the empty message 2 sent
			// when the server status is not "2".
			default:
				break;
			}
		}
	};
	/**
	 * The seven button fields start null and are assigned from the inflated layout in
	 * showTheNationalDayDialog. Each call rebinds them to the newest dialog's views, so the
	 * handler always updates the latest dialog.
	 */
	ImageView chi_button;

	ImageView he_button;

	ImageView wan_button;
	ImageView le_button;
	ImageView du_button;
    ImageView guo_button;
    ImageView qing_button;
	/**
	 * Sets myContext before returning the instance so both dialog methods inflate with the
	 * caller's context. The first call also constructs the instance and with it mHandler.
	 */
	public static ShowTheNationalDay GetShowTheNationalDay(Context context){
		myContext=context;
		if(showTheNationalDay == null){
			showTheNationalDay = new ShowTheNationalDay();
		}
		return showTheNationalDay;
	}
	/**
	 * 显示欢度中秋
	 */

	public void showHuanDuZhongQiq() {
		// Builds a standalone full-screen dialog that uses no server data and no shared fields
		// other than myContext.
		final Dialog reNameDialog = new Dialog(myContext,
				R.style.FullScreenDialog);
		View view = (View) ((LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.huanduzhongqiu_view, null);
		// The inflated view is attached with wrap-content size before show(), so the dialog
		// appears already filled.
		reNameDialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		reNameDialog.show();
		
		// The return button is the only control wired here; tapping it dismisses this dialog
		// instance.
		ImageButton return_button = (ImageButton)view.findViewById(R.id.return_button);
		View.OnClickListener reNameListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
		
			}
		};
		return_button.setOnClickListener(reNameListener);
		TextView time = (TextView) view.findViewById(R.id.time_id);
		// The time label gets a fixed string rather than a computed date.
		time.setText("见公告");
		
		
	}	
	/**
	 * 显示国庆节
	 */
    public void showTheNationalDayDialog(){
       	// A fresh list is created on every call and stored in the field, so an earlier,
       	// still-running claim keeps filling its own list while this call starts a new one.
       	bagItemList = new ArrayList<HashMap<String, Object>>();
       	// Final alias so the background Runnable can capture this call's list even if the field is
       	// replaced later.
       	final List<HashMap<String, Object>> rewardList = bagItemList;
       	// New service instance per call, used once for the gift-bag request on the pool thread.
       	final SangoHkeeDataService service = new SangoHkeeDataServiceImpl();
		final Dialog reNameDialog = new Dialog(myContext,
				R.style.FullScreenDialog);
		View view = (View) ((LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.thenativeactivity, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView time = (TextView) view.findViewById(R.id.time);
        // Binds the seven reward buttons of this dialog to the shared fields the handler will
        // later make visible.
        chi_button = (ImageView) view.findViewById(R.id.chi_button);
        he_button = (ImageView) view.findViewById(R.id.he_button);
        wan_button = (ImageView) view.findViewById(R.id.wan_button);
        le_button = (ImageView) view.findViewById(R.id.le_button);
        du_button = (ImageView) view.findViewById(R.id.du_button);
        guo_button = (ImageView) view.findViewById(R.id.guo_button);
        qing_button = (ImageView) view.findViewById(R.id.qing_button);
        ImageButton return_button=(ImageButton)view.findViewById(R.id.return_button);
        android.view.View.OnClickListener reNameListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
		
			}
		};
		// Tapping return only dismisses the dialog; the claim running on the pool thread continues
		// and may still send message 1.
		return_button.setOnClickListener(reNameListener);
		time.setText("见公告");
		// Content is added before show(), and the dialog is displayed before any server reply, so
		// the buttons start in their layout state and change only when the handler runs.
		reNameDialog.addContentView(view, lp);

		reNameDialog.show();
		// Gives the data provider the current context before the network request below is issued
		// on the pool thread.
		AbstractDataProvider.setContext(myContext);
		// The request and all JSON parsing run on the shared thread pool, keeping network work off
		// the thread that called this method. Results come back only through mHandler.
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				    // Same list object as rewardList and this call's field value; it is what the
				    // handler later receives as msg.obj.
				    final List<HashMap<String, Object>> bagItemList = rewardList;
				    // Works on the cached UserInfo, which is updated in place and saved once after
				    // the result loop.
				    UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
					 // Existing bag items are read from this list so ItemBag and Skill awards can
					 // be stacked onto matching entries instead of duplicated.
					 List<Item> itemlistVector = userInfo.getItemlistVector();
					 // Query string carries the user id and the process name, e.g. user id 42
					 // gives "?p0=42&p1=NATIONAL_DAY".
					 String Request_ = "?p0=" + userInfo.getUser().getId()
		    				+ "&p1=NATIONAL_DAY" ;
					 // Asks the "mobileSpecialService" endpoint's "getGiftBag" action for the
					 // holiday gift bag; the reply is a JSONObject, or null.
					 JSONObject jsonobject = service.getPrivateData("mobileSpecialService", "getGiftBag", Request_);
					 AbstractDataProvider.printfortest("jsonobject ====="+jsonobject);
				// On a null reply nothing is applied and no message is sent, so the dialog stays
				// as shown with no rewards.
				if (jsonobject != null) {
                    try {
                    	// Only status "2" leads to applying rewards; any other status sends
                    	// message 2, which the handler ignores.
                    	if(jsonobject.getString("status").equals("2")){
						JSONArray result = jsonobject.getJSONArray("processResult");
						// Becomes true only when a Fame award is seen, so the native fame call
						// below runs only if fame was granted.
						boolean isGotItem = false;
						// Running total of Fame amounts across all result entries and all award
						// lists.
						int fameValue = 0;
						// Each processResult entry is handled independently; all of them add to
						// the same list and the same UserInfo.
						for (int i = 0; i < result.length(); i++) {
							// opt returns null for an out-of-range index, but the index stays
							// below length here; the cast assumes every element is an object.
							JSONObject processInfo = (JSONObject) result.opt(i);
							String processType = processInfo.getString("processType");
					
							String processStatus = processInfo.getString("processStatus");
							
								// Entries for any other process type, or with a status other than
								// "success", contribute nothing.
								if (processType.equals("NATIONAL_DAY")) {
									if (processStatus.equals("success")) {
				
										//领取成功
										if(processInfo.has("awardOfficers")){
											// The award list is read as text and parsed into a
											// JSONArray; each of the four award keys is optional
											// and handled the same way.
											JSONArray awardOfficers = new JSONArray(processInfo.getString("awardOfficers")); 
											if(awardOfficers.length() > 0){
												JSONObject[] awardOfficersJson = new JSONObject[awardOfficers.length()];
												for (int j = 0; j < awardOfficers.length(); j++) {
													awardOfficersJson[j] = awardOfficers.getJSONObject(j);
			
													// Each officer is parsed and added to the user's
													// officers, and its xmlId is recorded so the handler
													// can match it against the button ids.
													userInfo.addOfficerlist(TransferAPI.parseOfficer(awardOfficersJson[j]));
													HashMap<String, Object> hashMap = new HashMap<String, Object>();
													hashMap.put("type", "将领");
													hashMap.put("itemXmlId", Integer.parseInt(awardOfficersJson[j].getString("xmlId")));
													bagItemList.add(hashMap);
												}	
											}									
										}
										if(processInfo.has("awardSoldiers")){
											// Soldier awards raise the barrack count for the
											// matching soldier type and add an entry with a count
											// but no itemXmlId.
											JSONArray awardSoldpers = new JSONArray(processInfo.getString("awardSoldiers"));
											if(awardSoldpers.length() > 0){
												JSONObject[] awardSoldpersJson = new JSONObject[awardSoldpers.length()];											
												for (int j = 0; j < awardSoldpers.length(); j++) {
													awardSoldpersJson[j] = awardSoldpers.getJSONObject(j);// 其式为soldierType数量
													// A non-numeric "num" makes Integer.parseInt throw
													// NumberFormatException, which the JSONException
													// catch below does not handle.
													int num = Integer.parseInt(awardSoldpersJson[j].getString("num"));
													String soldierType = awardSoldpersJson[j].getString("soldierType");
													// Four soldier types are recognized; any other
													// soldierType adds no entry and changes no count.
													// Example: rider num 50 with 100 riders already
													// gives 150.
													if (soldierType.equals("rider")) {
														HashMap<String, Object> hashMap = new HashMap<String, Object>();
														hashMap.put("type", "骑兵");
														hashMap.put("numb", num);
														bagItemList.add(hashMap);
														userInfo.getBarrack().setRidernum(num+ userInfo.getBarrack().getRidernum());
													} else if (soldierType.equals("archer")) {
														HashMap<String, Object> hashMap = new HashMap<String, Object>();
														hashMap.put("type", "弓箭兵");
														hashMap.put("numb", num);
														bagItemList.add(hashMap);
														userInfo.getBarrack().setArchernum(num+ userInfo.getBarrack().getArchernum());
														
													} else if (soldierType.equals("special")) {
														HashMap<String, Object> hashMap = new HashMap<String, Object>();
														hashMap.put("type", "特种兵");
														hashMap.put("numb", num);
														bagItemList.add(hashMap);
														userInfo.getBarrack().setSpecialnum(num+ userInfo.getBarrack().getSpecialnum());
														
													} else if (soldierType.equals("footman")) {
														HashMap<String, Object> hashMap = new HashMap<String, Object>();
														hashMap.put("type", "步兵");
														hashMap.put("numb", num);
														bagItemList.add(hashMap);
														userInfo.getBarrack().setFootmannum(num+ userInfo.getBarrack().getFootmannum());
													}
													
												}
												
											   }									    
										   }
										if(processInfo.has("awardEquips")){
											// Each equip is parsed and added to the user's equips,
											// with its xmlId recorded for the handler.
											JSONArray awardEquips = new JSONArray(processInfo.getString("awardEquips"));
											if(awardEquips.length() > 0){
												JSONObject[] awardEquipsJson = new JSONObject[awardEquips.length()];
												for (int j = 0; j < awardEquips.length(); j++) {
													awardEquipsJson[j] = awardEquips.getJSONObject(j);
													Equip eq = TransferAPI.parseEquip(awardEquipsJson[j]);
													HashMap<String, Object> hashMap = new HashMap<String, Object>();
													hashMap.put("type", "装备");
													hashMap.put("itemXmlId", Integer.parseInt(awardEquipsJson[j].getString("xmlId")));
													userInfo.addEquiplist(eq);
													bagItemList.add(hashMap);
												}												
												}
													}
                                            // Item awards branch on awardType: Honor and Gold are
                                            // added to the user property at once, Fame is only
                                            // summed, and ItemBag and Skill are merged into the
                                            // bag. Unknown types are ignored.
                                            if (processInfo.has("awardItems")) {
                                                JSONArray awardItems = new JSONArray(
                                                        processInfo
                                                                .getString("awardItems"));

                                                if (awardItems.length() > 0) {
                                                    JSONObject[] awardItemJson = new JSONObject[awardItems
                                                            .length()];
                                                    for (int j = 0; j < awardItems
                                                            .length(); j++) {
                                                        awardItemJson[j] = awardItems
                                                                .getJSONObject(j);
                                                        // Amount for this award, used both as the entry's
                                                        // count and as the value added to the user's stats
                                                        // or bag.
                                                        int num = Integer
                                                                .parseInt(awardItemJson[j]
                                                                        .getString("num"));

                                                        String awardType = awardItemJson[j]
                                                                .getString("awardType");// 声望奖励另外处理，这里不存
                                                        // Honor is added straight to the cached property,
                                                        // e.g. 300 honor plus num 20 gives 320.
                                                        if (awardType
                                                                .equals("Honor")) {

                                                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                            hashMap.put("type",
                                                                    "功勋");
                                                            hashMap.put("numb",
                                                                    num);
                                                            bagItemList
                                                                    .add(hashMap);

                                                            userInfo.getUser()
                                                                    .getUserproperty()
                                                                    .setHonor(
                                                                            userInfo.getUser()
                                                                                    .getUserproperty()
                                                                                    .getHonor()
                                                                                    + num);

                                                        } else if (awardType
                                                                .equals("Fame")) {

                                                            // Fame gets a list entry, but the local property is
                                                            // not changed here; the total is sent once, after
                                                            // the loop, through Tool.addUserFameNative.
                                                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                            hashMap.put("type",
                                                                    "经验");
                                                            hashMap.put("numb",
                                                                    num);
                                                            bagItemList
                                                                    .add(hashMap);
                                                            fameValue += num;
                                                            isGotItem = true;

                                                        } else if (awardType
                                                                .equals("Gold")) {
                                                            // Gold is added straight to the cached property,
                                                            // e.g. 1000 plus num 50 gives 1050.
                                                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                            hashMap.put("type",
                                                                    "黄金");
                                                            hashMap.put("numb",
                                                                    num);
                                                            bagItemList
                                                                    .add(hashMap);

                                                            userInfo.getUser()
                                                                    .getUserproperty()
                                                                    .setGold(
                                                                            userInfo.getUser()
                                                                                    .getUserproperty()
                                                                                    .getGold()
                                                                                    + num);
                                                        } else if (awardType
                                                                .equals("ItemBag")) {
                                                            // ItemBag entries carry both a count and an
                                                            // itemXmlId, so they show up in the handler's button
                                                            // checks.
                                                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                            hashMap.put("type",
                                                                    "物品");
                                                            hashMap.put("numb",
                                                                    num);
                                                            hashMap.put("itemXmlId",
                                                                    Integer.parseInt(awardItemJson[j]
                                                                            .getString("itemXmlId")));
                                                            bagItemList
                                                                    .add(hashMap);

                                                            // The candidate item is added only if no bag entry
                                                            // already has its xmlId.
                                                            Item item = new Item();
                                                            boolean needsNewItem = true;
                                                            item.setNum(num);
                                                            item.setXmlid(Integer.parseInt(awardItemJson[j]
                                                                    .getString("itemXmlId")));
                                                            // The scan does not stop at the first match, so
                                                            // every bag entry with the same xmlId gets num
                                                            // added. Example: an entry with num 2 and an award
                                                            // of 3 becomes 5, and no new item is added.
                                                            for (int ii = 0; ii < itemlistVector
                                                                    .size(); ii++) {
                                                                if (itemlistVector
                                                                        .get(ii)
                                                                        .getXmlid() == item
                                                                        .getXmlid()) {
                                                                    ((Item) userInfo.getItemlistVector()
                                                                            .get(ii))
                                                                            .setNum(itemlistVector
                                                                                    .get(ii)
                                                                                    .getNum()
                                                                                    + num);
                                                                    needsNewItem = false;
                                                                }
                                                            }

                                                            // A new item is added only when nothing matched and
                                                            // its xmlId is not -1.
                                                            if (needsNewItem
                                                                    && item.getXmlid() != -1) {

                                                                userInfo.addItemlist(item);
                                                            }

                                                        } else if (awardType
                                                                .equals("Skill")) {
                                                            // Skill awards follow the same stacking rules as
                                                            // ItemBag, but their list entry is labelled "Skill".
                                                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                            hashMap.put("type",
                                                                    "Skill");
                                                            hashMap.put("numb",
                                                                    num);
                                                            hashMap.put("itemXmlId",
                                                                    Integer.parseInt(awardItemJson[j]
                                                                            .getString("itemXmlId")));
                                                            bagItemList
                                                                    .add(hashMap);

                                                            Item item = new Item();
                                                            boolean needsNewItem = true;
                                                            item.setNum(num);
                                                            item.setXmlid(Integer.parseInt(awardItemJson[j]
                                                                    .getString("itemXmlId")));

                                                            // 遍历背包看物品是否已存在
                                                            for (int ii = 0; ii < itemlistVector
                                                                    .size(); ii++) {
                                                                if (itemlistVector
                                                                        .get(ii)
                                                                        .getXmlid() == item
                                                                        .getXmlid()) {
                                                                    ((Item) userInfo.getItemlistVector()
                                                                            .get(ii))
                                                                            .setNum(itemlistVector
                                                                                    .get(ii)
                                                                                    .getNum()
                                                                                    + num);
                                                                    needsNewItem = false;
                                                                }
                                                            }
                                                            // 如果不存在
                                                            if (needsNewItem
                                                                    && item.getXmlid() != -1) {

                                                                userInfo.addItemlist(item);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
						    } //循环执行结束
									// Runs once, after every processResult entry has been applied, so
									// the fame summed over all entries is sent once.
									com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
									
									
									// addUserFameNative receives the summed amount, e.g. two Fame
									// awards of 10 and 15 send 25 in a single call.
									if(isGotItem){
										Tool.addUserFameNative(fameValue);
									}

									// Posted after the save so listeners that read user properties
									// see the updated honor, gold and barrack values.
									SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");

					
                    	//展示
						mHandler.sendMessage(mHandler.obtainMessage(1, bagItemList));
						
                    	}else{
                    	  // An empty message 2 goes to the handler's default branch, so no reward
                    	  // dialog appears and the buttons keep their current state.
                    	  mHandler.sendEmptyMessage(2);
                    	}
					  } catch (JSONException e) {
						// A JSON error only prints the trace. Changes already made to UserInfo
						// stay in memory, but the save, the fame call, the notification and
						// message 1 are all skipped.
						e.printStackTrace();
					}
				}

			}
       });	
    }
    /**
     * Implemented in native code; it is called only through the Runnable posted when the list
     * holds item 4101.
     */
    private native void notifyNationalBtnNative();
}

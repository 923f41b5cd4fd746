/*
 * Shows a seasonal event screen where the player claims candy and trades it for rewards. Network
 * calls run on a shared thread pool and store their results in four fields: isBetweenDate,
 * officerTimes, propNum and canDraw. They then post a code to mHandler, which runs on the main
 * thread, redraws the buttons and candy count, and saves the cached user info. onCreate starts the
 * first load, and until that load succeeds isBetweenDate stays false, so every button except
 * return does nothing. Successful exchanges subtract their cost locally and pass the server's
 * response to judgeparseJsonResultForDialog, which adds the rewards to the user info and shows
 * them.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WanShengJieView extends Activity{
	private TextView tangguo_number,duihuan_jiangling_text;;
	private ImageButton return_button;
	private Button lingqu_yirongdan,duihuan_jiangling,duihuan_muniuniuma,duihuan_huntianjian,duihuan_pangushi;

	/**
	 * Set only from a server response whose status is "2". It gates every claim and exchange
	 * click, so a failed or missing response leaves the screen inert.
	 */
	private boolean isBetweenDate;
	/**
	 * officerTimes 0 means the officer exchange is still available and 1 means it has been used;
	 * other values are ignored by both the click handler and reflashView. propNum is the candy
	 * count, replaced on each load and reduced locally after each exchange.
	 */
	private int officerTimes,propNum;
	/**
	 * Decides in reflashView whether the claim button is enabled and which background it gets.
	 */
	private boolean canDraw;
	
	int userId;
	SangoHkeeDataService service;
	UserInfo userinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.wanshengjie);
		 // The same object is changed and saved by reflashView on every refresh.
		 userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		 userId = userinfo.getUser().getId();		
		 service = new SangoHkeeDataServiceImpl();
		 
		 tangguo_number = (TextView)findViewById(R.id.tangguo_number);
		 duihuan_jiangling_text = (TextView)findViewById(R.id.duihuan_jiangling_text);
		 
		 return_button = (ImageButton)findViewById(R.id.return_button);
		 return_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 lingqu_yirongdan = (Button)findViewById(R.id.lingqu_yirongdan);
		 lingqu_yirongdan.setOnClickListener(myOnClick);
		 
		 duihuan_jiangling = (Button)findViewById(R.id.duihuan_jiangling);
		 duihuan_jiangling.setOnClickListener(myOnClick);
		 
		 duihuan_muniuniuma = (Button)findViewById(R.id.duihuan_muniuniuma);
		 duihuan_muniuniuma.setOnClickListener(myOnClick);
		 
		 duihuan_huntianjian = (Button)findViewById(R.id.duihuan_huntianjian);
		 duihuan_huntianjian.setOnClickListener(myOnClick);
		 
		 duihuan_pangushi = (Button)findViewById(R.id.duihuan_pangushi);
		 duihuan_pangushi.setOnClickListener(myOnClick);	
		 
		 // Flag 0 only reads the event state; the reply arrives as handler code 1 (event running)
		 // or 2 (event over).
		 getWanShengJie(0);
	}

	private View.OnClickListener myOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The claim button can also be disabled by reflashView when canDraw is false, so a
			// click here normally means a claim is allowed.
			if(v== lingqu_yirongdan){
				if(isBetweenDate)
					getWanShengJie(1);
			}
			else if(v== duihuan_jiangling){
				if(isBetweenDate){
					// officerTimes 1 shows a dialog, and 0 with at least 30 candy sends the
					// request. Any other value falls through both checks and the click does
					// nothing.
					if(officerTimes==1)
						ShowDialogTool.showDialog(WanShengJieView.this, "", "可兑换次数为0");
					else if(officerTimes==0)
						if(propNum >=30)
							getDuiHuanRequest(204,30);//30兑换将领
						else
							ShowDialogTool.showDialog(WanShengJieView.this, "", "糖果数量不够");
				}
			}
			else if(v== duihuan_muniuniuma){
				if(isBetweenDate){
					// Costs are checked against the local propNum before any request is sent. For
					// example, with propNum 25 the 20-candy exchange proceeds, while the 40-candy
					// one only shows the shortage dialog.
					if(propNum >=2)
						getDuiHuanRequest(13,2);
					else
						ShowDialogTool.showDialog(WanShengJieView.this, "", "糖果数量不够");
				}
			}
			else if(v== duihuan_huntianjian){
				if(isBetweenDate){
					if(propNum >=20)
						getDuiHuanRequest(1108,20);//20兑换浑天剑
					else
						ShowDialogTool.showDialog(WanShengJieView.this, "", "糖果数量不够");
				}
			}
			else if(v== duihuan_pangushi){
				if(isBetweenDate){
					if(propNum >=40)
						getDuiHuanRequest(1214,40);//40兑换盘古石
					else
						ShowDialogTool.showDialog(WanShengJieView.this, "", "糖果数量不够");
				}
			}		
		}		
	};
	
	/**
	 * Sends one exchange request for the given xmlid. num is the local cost, and it is subtracted
	 * only when the server answers with status "2". The full response then goes to handler code 3
	 * so the rewards can be applied and shown.
	 */
	private void getDuiHuanRequest(final int xmlid,final int num){
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// For userId 7 and xmlid 13 this builds "?p0=7&p1=13".
				String params = "?p0="+userId+"&p1="+xmlid;
				JSONObject jsonobject_duihuan = service.getPrivateData("mobileSpecialService", "candyExchangeAward", params);
				
				AbstractDataProvider.printfortest("jsonobject ====="+jsonobject_duihuan);
				// A null response or a status other than "2" posts nothing, so the user sees no
				// dialog and the fields stay as they were.
				if(jsonobject_duihuan!=null){
					try {
						if(jsonobject_duihuan.getString("status").equals("2")){
							synchronized (WanShengJieView.this) {
								// The candy count is lowered locally instead of being fetched
								// again. For example, 30 candy minus a 20-candy exchange gives 10,
								// shown by the refresh in code 3.
								propNum = propNum  - num;
							}
							// The officer exchange is one-time: setting 1 here makes the next
							// refresh disable its button and show "0".
							if(xmlid ==204)
								officerTimes = 1;								
							mHandler.obtainMessage(3, jsonobject_duihuan).sendToTarget();
						}					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * Flag 0 reads the current event state and flag 1 claims candy. Both expect the same
	 * HALLOWEEN_EVENT object and copy the same four fields from it. Any other flag does nothing.
	 */
	private void getWanShengJie(final int flag){
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {	
				if(flag==0){
					String params = "?p0="+userId+"&p1=HALLOWEEN_EVENT";
					JSONObject jsonobject = service.getPrivateData("eventsService", "getEvents", params);
					AbstractDataProvider.printfortest("jsonobject ====="+jsonobject);
					
					if(jsonobject!=null){
						try {
							// If a key is missing, the JSONException is only printed and no
							// message is posted. Fields assigned before the failing key keep their
							// new values, but the views are not redrawn.
							if(jsonobject.getString("status").equals("2")){
								JSONObject object = jsonobject.getJSONObject("HALLOWEEN_EVENT");
								isBetweenDate = object.getBoolean("isBetweenDate");
								officerTimes = object.getInt("officerTimes");
								propNum = object.getInt("propNum");
								canDraw =object.getBoolean("canDraw");
								// Code 1 just refreshes the views, while code 2 leaves them alone
								// and shows the event-over dialog.
								if(isBetweenDate)
									mHandler.sendEmptyMessage(1);
								else
									mHandler.sendEmptyMessage(2);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				else if(flag==1){
					String params = "?p0="+userId;
					JSONObject jsonobject = service.getPrivateData("mobileSpecialService", "claimCandy", params);
					AbstractDataProvider.printfortest("jsonobject ====="+jsonobject);
					
					if(jsonobject!=null){
						try {
							if(jsonobject.getString("status").equals("2")){
								JSONObject object = jsonobject.getJSONObject("HALLOWEEN_EVENT");
								isBetweenDate = object.getBoolean("isBetweenDate");
								officerTimes = object.getInt("officerTimes");
								propNum = object.getInt("propNum");
								canDraw =object.getBoolean("canDraw");
								// Code 5 differs from code 1 only by the confirmation dialog after
								// the refresh.
								if(isBetweenDate)
									mHandler.sendEmptyMessage(5);
								else
									mHandler.sendEmptyMessage(2);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	 /**
	  * Created during activity construction on the main thread, so it binds to the main looper and
	  * all view updates run here. Codes: 1 refreshes after a load, 3 refreshes and shows the
	  * exchange rewards, 5 refreshes and confirms a claim, 2 (the event is over) says so.
	  */
	 public Handler mHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                switch(msg.what){
                    case 1:
                    	reflashView();
                    	break;
	                case 3:
	                	reflashView();
	                	// Each exchange's own response comes in its message.
	                	judgeparseJsonResultForDialog((JSONObject) msg.obj,WanShengJieView.this);
	                	break;
	                case 2:
	                	// Skips the dialog once the activity is finishing, since a dialog cannot
	                	// be attached to a window that is going away.
	                	if(!isFinishing())
	                		ShowDialogTool.showDialog(WanShengJieView.this, "", "活动已结束");
	                	break;
	                case 4:
	                	if(!isFinishing())
                        	ShowDialogTool.showDialog(WanShengJieView.this, "", "兑换成功");
	                	break;
                    case 5:
                    	reflashView();
                    	if(!isFinishing())
                        	ShowDialogTool.showDialog(WanShengJieView.this, "", "领取成功");
                    	break;
	        		}
	        }    	                
	 };
	 
	 /**
	  * Must run on the main thread because it touches views; the handler is its only caller.
	  * Besides redrawing, it copies propNum into the user's item list and saves the user info, so
	  * every refresh also persists the candy count.
	  */
	 private void reflashView(){
		if(canDraw){
			lingqu_yirongdan.setBackgroundResource(R.drawable.wanshengjielingqu_bg);
			lingqu_yirongdan.setEnabled(true);
		}
		else{
			lingqu_yirongdan.setBackgroundResource(R.drawable.lingqu_tangguo);
			lingqu_yirongdan.setEnabled(false);
		}
		// If officerTimes is neither 0 nor 1, the officer text and button keep their previous
		// state.
		if(officerTimes ==1){
			duihuan_jiangling_text.setText("0");
			duihuan_jiangling.setBackgroundResource(R.drawable.duihuan1_jiangling);
			duihuan_jiangling.setEnabled(false);
			
		}
		else if(officerTimes ==0){
			duihuan_jiangling_text.setText("1");
			duihuan_jiangling.setBackgroundResource(R.drawable.wanshengjie_duihuan_bg);
			duihuan_jiangling.setEnabled(true);
		}
		tangguo_number.setText(""+propNum);
		// keep the candy item (312009) in the local item list in sync with propNum
		boolean isExit = false;
		// Linear scan that stops at the first entry with the candy xmlid, so only one entry is
		// updated even if duplicates exist.
		for(int i=0;i<userinfo.getItemlistCount();i++){
			if(userinfo.getItemlist(i).getXmlid()==312009){
				userinfo.getItemlist(i).setNum(propNum);				
				isExit = true;
				break;
			}
		}
		// When no entry is found, a new one is added even if propNum is 0, so after a refresh the
		// list always holds the candy item.
		if(!isExit){
			Item item =new Item();
			item.setNum((long)propNum);
			item.setXmlid(312009);
			userinfo.addItemlist(item);
		}		
		com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
	}
	 /**
	  * Acts only on a response with status "2". It walks up to four arrays (awardOfficers,
	  * awardSoldiers, awardEquips, awardItems) and applies each award to the user info it reads
	  * from getUserInfo_. It also builds awardList, where each map holds a type label plus "numb"
	  * and/or "itemXmlId", and passes that list to the reward dialog.
	  */
	 public void judgeparseJsonResultForDialog(JSONObject object,Context context) {

		 if(object!=null){
			 List<HashMap<String, Object>> awardList = new ArrayList<HashMap<String, Object>>();
			 JSONObject[] awarArray = null;
			 UserInfo userInfo_ = com.belrevex.sango.model.UserInfo.getUserInfo_();
			 List<Item> itemlist =userInfo_.getItemlistVector();

			 try {
				 boolean isUserFameChange = false;
				 int userFameIncrease_ = 0;
				 if(object.has("status")&&object.getString("status").toString().equals("2")){
					 if(object.has("awardOfficers")){
						 // The value is read as a string and parsed again, so it works whether the
						 // server sends a JSON array or a string holding one.
						 JSONArray awardOfficerArray = new JSONArray(object.getString("awardOfficers"));
						 if(awardOfficerArray.length()>0){
							 awarArray = new JSONObject[awardOfficerArray.length()];
							 for(int i=0;i<awardOfficerArray.length();i++){
								 awarArray[i] = awardOfficerArray.getJSONObject(i);
								 userInfo_.addOfficerlist(TransferAPI.parseOfficer(awarArray[i]));
								 HashMap<String, Object> awardMap = new HashMap<String, Object>();
								 awardMap.put("type", "将领");
								 awardMap.put("itemXmlId", Integer.parseInt(awarArray[i].getString("xmlId")));
								 awardList.add(awardMap);
							 }
						 }
					 }
					 if(object.has("awardSoldiers")){
						 JSONArray awarSoldierJSA = new JSONArray(object.getString("awardSoldiers"));
						 if(awarSoldierJSA.length()>0){
							 awarArray = new JSONObject[awarSoldierJSA.length()];
							 for(int i=0;i<awarSoldierJSA.length();i++){
								 awarArray[i] = awarSoldierJSA.getJSONObject(i);
								 // num is parsed from a string; a non-numeric value throws
								 // NumberFormatException, which the JSONException catch does not
								 // handle. Unknown soldier types add no entry and change no
								 // barrack count.
								 int num =Integer.parseInt(awarArray[i].getString("num"));
								 String soldierAwardType = awarArray[i].getString("soldierType");
								 if(soldierAwardType.equals("rider")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "骑兵");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getBarrack().setRidernum(userInfo_.getBarrack().getRidernum()+num);
								 }
								 else if(soldierAwardType.equals("archer")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "弓箭兵");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getBarrack().setArchernum(userInfo_.getBarrack().getArchernum()+num);
								 }
								 else if(soldierAwardType.equals("special")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "特种兵");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getBarrack().setSpecialnum(userInfo_.getBarrack().getSpecialnum()+num);
								 }
								 else if(soldierAwardType.equals("footman")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "步兵");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getBarrack().setFootmannum(userInfo_.getBarrack().getFootmannum()+num);	
								 }
							 }
						 }
					 }
					 if(object.has("awardEquips")){
						 JSONArray awardEquipArray = new JSONArray(object.getString("awardEquips"));
						 if(awardEquipArray.length()>0){
							 awarArray = new JSONObject[awardEquipArray.length()];
							 for(int i=0;i<awardEquipArray.length();i++){
								 awarArray[i] = awardEquipArray.getJSONObject(i);
								 userInfo_.addEquiplist(TransferAPI.parseEquip(awarArray[i]));
								 HashMap<String, Object> awardMap = new HashMap<String, Object>();
								 awardMap.put("type", "装备");
								 awardMap.put("itemXmlId", Integer.parseInt(awarArray[i].getString("xmlId")));
								 awardList.add(awardMap);
							 }
						 }
					 }
					 if(object.has("awardItems")){
						 JSONArray awardItemsArray = new JSONArray(object.getString("awardItems"));
						 if(awardItemsArray.length()>0){
							 // Reset for each award, so one item's match cannot stop a later item
							 // from being added.
							 boolean isNewItem = true;
							 awarArray = new JSONObject[awardItemsArray.length()];
							 for(int i=0;i<awardItemsArray.length();i++){
								 isNewItem = true;
								 awarArray[i] = awardItemsArray.getJSONObject(i);
								 int num =Integer.parseInt(awarArray[i].getString("num"));
								 String awardType = awarArray[i].getString("awardType");
								 // Honor and Gold are added to the user properties at once. Fame
								 // is summed and applied in one call after saving: for example,
								 // Fame awards of 50 and 30 lead to a single
								 // addUserFameNative(80).
								 if(awardType.equals("Honor")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "功勋");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getUser().getUserproperty().setHonor(userInfo_.getUser().getUserproperty().getHonor()+num);
								 }
								 else if(awardType.equals("Fame")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "经验");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 isUserFameChange = true;
									 userFameIncrease_+= num;
								 }
								 else if(awardType.equals("Gold")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "黄金");
									 awardMap.put("numb", num);
									 awardList.add(awardMap);
									 userInfo_.getUser().getUserproperty().setGold(userInfo_.getUser().getUserproperty().getGold()+num);
								 }
								 else if(awardType.equals("ItemBag")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "物品");
									 awardMap.put("numb", num);
									 awardMap.put("itemXmlId", Integer.parseInt(awarArray[i].getString("itemXmlId")));
									 awardList.add(awardMap);
									 Item item = new Item();
									 item.setNum((long)num);
									 item.setXmlid(Integer.parseInt(awarArray[i].getString("itemXmlId")));
									 // The loop does not break, so every entry with a matching
									 // xmlid gets num added. A new entry is added only when none
									 // matched and the xmlid is not -1.
									 for(int j=0;j<itemlist.size();j++){
										 if(itemlist.get(j).getXmlid() == item.getXmlid()){
											 userInfo_.getItemlistVector().get(j).setNum(itemlist.get(j).getNum()+num);
											 isNewItem = false;
										 }
									 }
									 if(isNewItem&&item.getXmlid()!=-1){
										 userInfo_.addItemlist(item);
									 }
								 }
								 else if(awardType.equals("Skill")){
									 HashMap<String, Object> awardMap = new HashMap<String, Object>();
									 awardMap.put("type", "Skill");
									 awardMap.put("numb", num);
									 awardMap.put("itemXmlId", Integer.parseInt(awarArray[i].getString("itemXmlId")));
									 awardList.add(awardMap);
									 Item item = new Item();
									 item.setNum((long)num);
									 item.setXmlid(Integer.parseInt(awarArray[i].getString("itemXmlId")));
									 for(int j=0;j<itemlist.size();j++){
										 if(itemlist.get(j).getXmlid() == item.getXmlid()){
											 userInfo_.getItemlistVector().get(j).setNum(itemlist.get(j).getNum()+num);
											 isNewItem = false;
										 }
									 }
									 if(isNewItem&&item.getXmlid()!=-1){
										 userInfo_.addItemlist(item);
									 }
								 }
							 }
						 }
					 }
					 // Saved once, after all arrays are processed. An exception partway through
					 // skips the save, the Fame call and the notification, although earlier
					 // changes have already been made to userInfo_ in memory.
					 com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo_);
					 if(isUserFameChange){
						 Tool.addUserFameNative(userFameIncrease_);
					 }
					 // Posted after the save so that listeners see the updated properties.
					 SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");					 
					 // Only logs each award's type label; the list itself is left unchanged.
					 for(int i=0;i<awardList.size();i++){
						 AbstractDataProvider.printfortest("开出来=="+(String)awardList.get(i).get("type"));
					 }
					 // A reply that arrives after return still updates the user info, without a dialog.
					 if(!isFinishing())
						 ShowDialogTool.showRewardDialog(context, awardList);
				 }				
			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}		 
	 }

	 /**
	  * Adds nothing beyond the superclass call; all loading starts in onCreate.
	  */
	 @Override
	 protected void onStart() {	
		super.onStart();
	}	
}

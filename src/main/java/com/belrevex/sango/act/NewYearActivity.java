/*
 * Shows an event screen with eight ring-count tiers and their rewards, a daily draw button and a
 * button that exchanges the ring count for the highest tier reached. onCreate binds the views,
 * paints them from default state, then starts a background request whose reply sets isDrawHongBao
 * and current. Each button starts its own request on the Tool thread pool; on a reply with status
 * "2" the worker posts a message to myHandler, which repaints the views and passes the reply to
 * judgeparseJsonResultForDialog. That method adds the rewards to the stored user info, saves it,
 * posts a change notification and shows a reward dialog while the activity is alive. current and
 * isDrawHongBao are written by workers and read by the handler.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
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

public class NewYearActivity extends Activity {
	
	/**
	 * What codes for myHandler: MSG_SHOW_HONGBAO follows the event-state load,
	 * MSG_EXCHANGE_PAOZHU_OK a successful exchange and MSG_LINGQU_HONGBAO_OK a successful draw.
	 */
	private static final int MSG_SHOW_HONGBAO = 1;
	private static final int MSG_EXCHANGE_PAOZHU_OK = 2;
	private static final int MSG_LINGQU_HONGBAO_OK = 3;
	
	private final static String TAG = "NewYearActivity";
	private Button btn_close;
	private TextView tv_act_time;
	private TextView tv_act_rules;
	private ImageButton ib_lingquhongbao;
	private TextView tv_ring_number;
	private ImageButton ib_lingqujiangli;
	
	private SangoHkeeDataService service;
	/**
	 * Holds the last reply of openHongBaoActivities, written from a worker thread; the other
	 * requests keep their replies in local variables.
	 */
	private JSONObject json = null;
	private UserInfo userInfo;
	
	/**
	 * Starts true, so the draw button stays disabled until the event reply reports otherwise;
	 * refreshHongBaoBtn disables the button whenever this is true.
	 */
	private boolean isDrawHongBao = true;
	/**
	 * Ring count reported by the server, lowered on a worker thread by the tier amount after a
	 * successful exchange.
	 */
	private int current = 0;
	/**
	 * Set in onDestroy; replies can arrive after the screen closes, so the reward dialog is shown
	 * only while this is false.
	 */
	private boolean destroyed = false;
	
	/**
	 * Every per-box loop runs to this bound, so box_id, ring_num, each reward row and the view
	 * arrays must all hold eight entries.
	 */
	private final int box_sum = 8;
	
	private final int[] box_id = {R.id.rl_box_1,
								  R.id.rl_box_2,
								  R.id.rl_box_3,
								  R.id.rl_box_4,
								  R.id.rl_box_5,
								  R.id.rl_box_6,
								  R.id.rl_box_7,
								  R.id.rl_box_8};
	
	/**
	 * Thresholds must stay ascending: the tier search in the click handler and refreshRewardBtn
	 * both rely on that order.
	 */
	private final int[] ring_num = {5, 20, 50, 100, 500, 800, 1200, 1600};
	/**
	 * Index i matches ring_num[i]. Row 0 is the only row refreshRewardInfo shows; row 1 holds the
	 * same texts in traditional characters.
	 */
	private final String[][] reward = {{"高级讨伐令*3", "将军令*1；侦察术*5", "洗髓丹*2；幻灵丹*2", 
			"功勋*5000", "圣诞鹿*1", "3星陈宫*1", "积分商城技能宝箱*2；圣诞武器*1", "兑换以上所有奖励"}, 
			{"高級討伐令*3", "將軍令*1；偵察術*5", "洗髓丹*2；幻靈丹*2", 
				"功勳*5000", "聖誕鹿*1", "3星陳宮*1", "積分商城技能寶箱*2；聖誕武器*1", "兌換以上所有獎勵"}};
	
	private RelativeLayout[] rl_box = new RelativeLayout[8];
	private TextView[] tv_ring_num = new TextView[8];
	private TextView[] tv_reward = new TextView[8];
	private final int[] iv_ring_id = {R.id.iv_ring_1,
									  R.id.iv_ring_2,
									  R.id.iv_ring_3,
									  R.id.iv_ring_4,
									  R.id.iv_ring_5,
									  R.id.iv_ring_6,
									  R.id.iv_ring_7,
									  R.id.iv_ring_8}; 
	private ImageView[] iv_ring = new ImageView[8];
	
	 private View.OnClickListener btn_click = new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            switch(v.getId())
	            {
		            case R.id.btn_close:
		            	finish();
		            	break;
		            case R.id.ib_lingquhongbao:
		            	lingQuHongBao();
		            	break;
		            case R.id.ib_lingqujiangli:
		            	// highest tier reached by the current ring count
		            	int m_current = 0; 
		            	// Example: with current 130 the loop passes 5, 20, 50 and 100, stops at
		            	// 500, and m_current is 100.
		            	for (int i=0; i<box_sum; i++) {
		            		if (current >= ring_num[i]) {
		            			m_current = ring_num[i];
		            		} else {
		            			break;
		            		}
		            	}
		            	// Below the first threshold nothing is sent; refreshRewardBtn also leaves
		            	// the button unclickable then.
		            	if (m_current > 0) {
		            		exchangePaoZhu(m_current);
		            	}
		            	
		            	break;
	            }
	        }
	    };
	    
	    
	 /**
	  * Must run after setContentView. Each box layout reuses the ids tv_ring_num and tv_reward, so
	  * those are looked up inside the box, while the ring images have their own ids in the whole
	  * layout.
	  */
	 private void initButtons()
	    {
	    	btn_close = (Button) findViewById(R.id.btn_close);
	    	btn_close.setOnClickListener(btn_click);
	    	
	    	tv_act_time = (TextView) findViewById(R.id.tv_act_time);
	    	tv_act_rules = (TextView) findViewById(R.id.tv_act_rules);
	    	
	    	ib_lingquhongbao = (ImageButton) findViewById(R.id.ib_lingquhongbao);
	    	ib_lingquhongbao.setOnClickListener(btn_click);
	    	
	    	
	    	for (int i=0; i<box_sum; i++) {
	    		rl_box[i] = (RelativeLayout) findViewById(box_id[i]);
	    		tv_ring_num[i] = (TextView) rl_box[i].findViewById(R.id.tv_ring_num);
	    		tv_reward[i] = (TextView) rl_box[i].findViewById(R.id.tv_reward);
	    		iv_ring[i] = (ImageView) findViewById(iv_ring_id[i]);
	    	}
	    	
	    	tv_ring_number = (TextView) findViewById(R.id.tv_ring_number);
	    	ib_lingqujiangli = (ImageButton) findViewById(R.id.ib_lingqujiangli);
	    	ib_lingqujiangli.setOnClickListener(btn_click);
	    	
	    }
	 
	 
	 /**
	  * Created with the activity on the main thread, so background requests reach the views only
	  * through these messages. A reward reply reaches the handler inside its own message.
	  */
	 Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SHOW_HONGBAO:
					refreshHongBaoBtn();
					refreshRewardBtn();
					refreshRing();
					break;
				// current was already lowered by the worker before this message was sent, so the
				// repaint shows the remaining count.
				case MSG_EXCHANGE_PAOZHU_OK:
					refreshHongBaoBtn();
					refreshRewardBtn();
					refreshRewardInfo();
					refreshRing();
					judgeparseJsonResultForDialog((JSONObject) msg.obj);
					// Reloaded after judgeparseJsonResultForDialog has saved, so the item count
					// set below is written over the state that method stored.
					userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
					List<Item> list = new ArrayList<Item>();
					list = userInfo.getItemlistVector();
					for (int i = 0; i < list.size(); i++) {
						// The item with xmlid 121003 has its count set to current, which keeps
						// that stored item equal to the remaining ring count.
						if (list.get(i).getXmlid() == 121003) {
							userInfo.getItemlistVector().get(i).setNum(current);
						}
					}
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
					if (list != null) {
						list.clear();
					}
					break;
				case MSG_LINGQU_HONGBAO_OK:
					// The draw succeeded, so the button is greyed and made unclickable again.
					isDrawHongBao = true;
					refreshHongBaoBtn();
					judgeparseJsonResultForDialog((JSONObject) msg.obj);
					break;
				}
			}
		};

		/**
		 * Each reply key is optional and handled on its own; entries for the reward dialog gather
		 * in list as maps with "type" and either "numb" or "itemXmlId". Reading each array with
		 * getString and then new JSONArray accepts it whether it arrives as an array or as a
		 * string holding one. A JSONException stops processing, so the save, notification and
		 * dialog below are skipped.
		 */
		private void judgeparseJsonResultForDialog(JSONObject json) {
			if (json == null)
				return;
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			List<Item> originalXmlIdLists = new ArrayList<Item>();
			originalXmlIdLists = userInfo.getItemlistVector();
			boolean isAddFame = false;
			int fameTotal = 0;// 经验
			try {
				// The spent diamond count arrives as a string and is subtracted from the stored
				// diamond total.
				if (json.has("consumeDomaind")) {
					userInfo.getUser()
							.getUserproperty()
							.setDiamond(
									userInfo.getUser().getUserproperty()
											.getDiamond()
											- Integer.parseInt(json.getString("consumeDomaind")));
				}
				if (json.has("awardSoldiers")) {
					JSONArray jar = new JSONArray(json.getString("awardSoldiers"));
					if (jar.length() > 0) {
						JSONObject[] jo = new JSONObject[jar.length()];
						for (int i = 0; i < jar.length(); i++) {
							jo[i] = jar.getJSONObject(i);
							int num = Integer.parseInt(jo[i].getString("num"));
							String soldierType = jo[i].getString("soldierType");
							// Each soldier type adds num to its barrack count, e.g. rider num 10
							// with 40 riders stored gives 50; a type not listed here is ignored
							// entirely.
							if (soldierType.equals("rider")) {// num是骑兵的数量
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "骑兵");
								mHashMap.put("numb", num);
								list.add(mHashMap);
								userInfo.getBarrack().setRidernum(
										num + userInfo.getBarrack().getRidernum());
							} else if (soldierType.equals("archer")) {// num是弓弩兵的数量
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "弓箭兵");
								mHashMap.put("numb", num);
								list.add(mHashMap);
								userInfo.getBarrack().setArchernum(
										num + userInfo.getBarrack().getArchernum());
							} else if (soldierType.equals("special")) {// num是特种兵的数量
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "特种兵");
								mHashMap.put("numb", num);
								list.add(mHashMap);
								userInfo.getBarrack().setSpecialnum(
										num + userInfo.getBarrack().getSpecialnum());
							} else if (soldierType.equals("footman")) {// num是步兵的数量
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "步兵");
								mHashMap.put("numb", num);
								list.add(mHashMap);
								userInfo.getBarrack().setFootmannum(
										num + userInfo.getBarrack().getFootmannum());
							}
						}
					}
				}
				if (json.has("awardOfficers")) {// 将领
					JSONArray jar1 = new JSONArray(json.getString("awardOfficers"));
					if (jar1.length() > 0) {
						JSONObject[] jo1 = new JSONObject[jar1.length()];
						for (int j = 0; j < jar1.length(); j++) {
							jo1[j] = jar1.getJSONObject(j);
							// TransferAPI.parseOfficer builds the officer added to the user; the
							// dialog entry also needs the star level from the nested officerStar
							// object.
							userInfo.addOfficerlist(TransferAPI.parseOfficer(jo1[j]));
							JSONObject jsform = new JSONObject(
									jo1[j].getString("officerStar"));
							HashMap mHashMap = new HashMap();
							mHashMap.put("type", "将领");
							mHashMap.put("itemXmlId", jo1[j].getInt("xmlId"));
							mHashMap.put("Officer_starlvl",
									jsform.getInt("starLevel"));
							list.add(mHashMap);
						}
					}
				}
				if (json.has("awardEquips")) {// 装备
					JSONArray jar1 = new JSONArray(json.getString("awardEquips"));
					if (jar1.length() > 0) {
						JSONObject[] jo1 = new JSONObject[jar1.length()];
						for (int j = 0; j < jar1.length(); j++) {
							jo1[j] = jar1.getJSONObject(j);
							userInfo.addEquiplist(TransferAPI.parseEquip(jo1[j]));
							HashMap mHashMap = new HashMap();
							mHashMap.put("type", "装备");
							mHashMap.put("itemXmlId", jo1[j].getInt("xmlId"));
							list.add(mHashMap);
						}
					}
				}
				if (json.has("awardItems")) {// 战利品
					JSONArray jar1 = new JSONArray(json.getString("awardItems"));
					if (jar1.length() > 0) {

						JSONObject[] jo1 = new JSONObject[jar1.length()];
						for (int j = 0; j < jar1.length(); j++) {
							jo1[j] = jar1.getJSONObject(j);
							int num1 = jo1[j].getInt("num");
							String awardType = jo1[j].getString("awardType");
							// Honor and Gold are added to the stored properties at once, while
							// Fame is only summed here and applied after the save.
							if (awardType.equals("Honor")) {

								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "功勋");
								mHashMap.put("numb", num1);
								list.add(mHashMap);
								userInfo.getUser()
										.getUserproperty()
										.setHonor(
												userInfo.getUser().getUserproperty()
														.getHonor() + num1);
							} else if (awardType.equals("Fame")) {
								isAddFame = true;
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "经验");
								mHashMap.put("numb", num1);
								list.add(mHashMap);
								fameTotal = fameTotal + num1;
							} else if (awardType.equals("Gold")) {

								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "黄金");
								mHashMap.put("numb", num1);
								list.add(mHashMap);
								userInfo.getUser()
										.getUserproperty()
										.setGold(
												userInfo.getUser().getUserproperty()
														.getGold() + num1);
							} else if (awardType.equals("ItemBag")) {
								HashMap mHashMap = new HashMap();
								mHashMap.put("type", "物品");
								mHashMap.put("numb", num1);
								mHashMap.put("itemXmlId", jo1[j].getInt("itemXmlId"));
								list.add(mHashMap);

								/**************** update itemlist of userInfo *****************/
								Item item = new Item();
								boolean isItemListContainsItem = false;
								item.setNum(num1);
								item.setXmlid(jo1[j].getInt("itemXmlId"));
								// The scan does not stop at the first match, so every stored entry
								// with the same xmlid gets num1 added.
								for (int i1 = 0; i1 < originalXmlIdLists.size(); i1++) {
									if (originalXmlIdLists.get(i1).getXmlid() == item
											.getXmlid()) {
										userInfo.getItemlistVector()
												.get(i1)
												.setNum(
														originalXmlIdLists.get(i1)
																.getNum() + num1);
										isItemListContainsItem = true;
									}
								}
								// An unmatched item is appended as a new entry unless its xmlid is
								// -1.
								if (!isItemListContainsItem
										&& item.getXmlid() != -1) {
									userInfo.addItemlist(item);
								}
							}
						}
					}
				}
				// Saved once, after every section has updated the in-memory user info.
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				if (isAddFame) {
					// The summed Fame of all Fame entries is passed in a single call.
					Tool.addUserFameNative(fameTotal);
				}
				// Lets other listeners reload the changed user properties.
				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				for (int i = 0; i < list.size(); i++) {
					AbstractDataProvider.printfortest("开出来=="
							+ list.get(i).get("type"));
				}
				// Showing a dialog against a destroyed activity is avoided by this flag.
				if (!destroyed) {
					ShowDialogTool.showRewardDialog(this, list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * m_current is a tier threshold, sent as p1. On status "2" the worker subtracts it from
		 * current before posting, e.g. current 130 and tier 100 leave 30.
		 */
		private void exchangePaoZhu(final int m_current) {
			AbstractDataProvider.setContext(this);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// The context is set again on the worker thread right before the request is
					// made.
					AbstractDataProvider.setContext(NewYearActivity.this);
					JSONObject json = service.getWithoutMissionData("exchangeService",
							"exchangePaoZhu", "?p0=" + NetWork.getUserIdNative()
									+ "&p1=" + m_current);
					try {
						if (json != null && json.has("status")
								&& json.getString("status").equals("2")) {
							current = current - m_current;
							Message message = new Message();
							message.what = MSG_EXCHANGE_PAOZHU_OK;
							message.obj = json;
							myHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

		/**
		 * The daily draw; a status "2" reply without processResult posts no message, so
		 * isDrawHongBao and the button keep their state.
		 */
		private void lingQuHongBao() {
			AbstractDataProvider.setContext(this);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					AbstractDataProvider.setContext(NewYearActivity.this);
					JSONObject json = service.getWithoutMissionData("mobileSpecialService",
							"getGiftBag", "?p0=" + NetWork.getUserIdNative()
									+ "&p1=CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT");
					try {
						if (json != null && json.has("status")
								&& json.getString("status").equals("2")) {

							if(json.has("processResult"))
							{
								JSONArray array = new JSONArray(json.getString("processResult"));
								// The reward keys sit in the first element of processResult. The
								// message carries that element to the reward dialog.
								json = array.getJSONObject(0);
								Message message = new Message();
								message.what = MSG_LINGQU_HONGBAO_OK;
								message.obj = json;
								myHandler.sendMessage(message);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

		/**
		 * Called once from onCreate. When the reply lacks the event object, the defaults stay,
		 * isDrawHongBao true and current 0, which leaves both buttons disabled.
		 */
		private void openHongBaoActivities() {
			AbstractDataProvider.setContext(this);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					AbstractDataProvider.setContext(NewYearActivity.this);
					json = service.getWithoutMissionData("eventsService", "getEvents",
							"?p0=" + NetWork.getUserIdNative()
									+ "&p1=CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT");
					try {
						if (json != null && json.has("status")
								&& json.getString("status").equals("2")) {
							if (json.has("CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT")) {
								JSONObject jsobj = json
										.getJSONObject("CHINESE_NEW_YEAR_DAILY_HONGBAO_EVENT");
								// Both fields are written on this worker thread and read by the
								// handler once MSG_SHOW_HONGBAO arrives.
								isDrawHongBao = jsobj.getBoolean("isDraw");
								current = jsobj.getInt("current");

								Message message = new Message();
								message.what = MSG_SHOW_HONGBAO;
								myHandler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	 
		private void refreshActRules() {
			tv_act_rules.setText("活动期间的所有消耗出征的战斗！都会获得炮竹。（包括玩家之间的攻占解救）炮竹累积到一定数量后可以兑换相应的奖励，单个炮竹也可以直接点燃随机获得奖励。另外每天可以领取红包打开获得惊喜哦。");
		}

		private void refreshActTime() {
			tv_act_time.setText("见公告");
		}

		/**
		 * Paints everything from the default field values; openHongBaoActivities repaints the
		 * state-dependent parts when its reply arrives.
		 */
		private void refreshData() {
			refreshActTime();
			refreshActRules();
			refreshHongBaoBtn();//领取红包按钮
			refreshRewardBtn();//领取奖励按钮
			refreshRewardInfo();//奖励内容信息
			refreshRing();//炮竹响数
		}
		
		/**
		 * true means the draw was already taken: grey image and no clicks; false shows the active
		 * image and enables it.
		 */
		private void refreshHongBaoBtn() {
			if(isDrawHongBao) {
				ib_lingquhongbao.setBackgroundResource(R.drawable.lingquhongbao_2);
				ib_lingquhongbao.setClickable(false);
			} else {
				ib_lingquhongbao.setBackgroundResource(R.drawable.btn_lingquhongbao);
				ib_lingquhongbao.setClickable(true);
			}	
		}
		
		/**
		 * The exchange button becomes active once current reaches the lowest threshold,
		 * ring_num[0], which is 5.
		 */
		private void refreshRewardBtn() {
			if (current >= ring_num[0]) {
				ib_lingqujiangli.setBackgroundResource(R.drawable.btn_lingqujiangli);
    			ib_lingqujiangli.setClickable(true);
			} else {
				ib_lingqujiangli.setBackgroundResource(R.drawable.lingqujiangli_2);
    			ib_lingqujiangli.setClickable(false);
			}
		}

		/**
		 * Each box shows its threshold followed by 响 and the row-0 reward text for that tier.
		 */
		private void refreshRewardInfo() {
			for (int i=0; i<box_sum; i++) {
				tv_ring_num[i].setText(ring_num[i] + "响");
				tv_reward[i].setText(reward[0][i]);
			}
		}
		
		/**
		 * Example: current 130 reaches the first four thresholds, so those images use bianpao and
		 * the last four bianpaohui.
		 */
		private void refreshRing() {
			tv_ring_number.setText("目前炮竹响数：" + current);
			for (int i=0; i<box_sum; i++) {
				if (current >= ring_num[i]) {
					iv_ring[i].setBackgroundResource(R.drawable.bianpao);
				} else {
					iv_ring[i].setBackgroundResource(R.drawable.bianpaohui);
				}
			}
		}
		 
	    /**
	     * setContentView must precede initButtons, and service must exist before
	     * openHongBaoActivities starts its request.
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.newyear);
	        service = new SangoHkeeDataServiceImpl();
	        initButtons();
	        refreshData();
	        openHongBaoActivities();
	    }
	    
	    @Override
	    protected void onDestroy()
	    {
	        // Set before super.onDestroy so any reply handled afterwards skips the reward dialog.
	        destroyed = true;
	        super.onDestroy();
	    }
	    
	    /**
	     * onKeyDown, onResume and onStop only pass through to the Activity defaults.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    @Override
	    protected void onResume()
	    {
	        super.onResume();
	    }
	    
	    @Override
	    protected void onStop()
	    {
	        super.onStop();
	    }
	    
}

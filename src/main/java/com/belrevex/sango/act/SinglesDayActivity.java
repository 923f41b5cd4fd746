/*
 * Runs the Singles Day event screen, where the user joins one of two factions and spends the
 * YUMI_XML_ID item to receive rewards. onCreate reads the cached user model and the item's count,
 * then initButtons binds the views and enables or disables them from the faction and that count.
 * Both clicks send server requests on pool threads. Those threads never touch views; they post
 * messages to myHandler, which runs on the main thread. For a spend, the handler applies the
 * reward response to the user model, shows a reward dialog, lowers the item count and redraws the
 * buttons.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class SinglesDayActivity extends Activity {

	private static final String TAG = "SinglesDayActivity";
	/**
	 * SHOW_DATA and SHOW_REWARD are the message codes myHandler acts on: SHOW_DATA only redraws
	 * the buttons, and SHOW_REWARD carries a reward response in msg.obj.
	 */
	private static final int SHOW_DATA = 0; //显示主界面
	private static final int SHOW_REWARD = 1; //显示奖励界面
	private static final int MSG_OPEN_WINDOW = 2;

	private SangoHkeeDataService service;
	private Button btn_close; //关闭
	private ImageButton ib_jiaruhongfang; //加入红方
	private ImageButton ib_jiarulanfang; //加入蓝方
	private Button btn_touzhiyumi; //砸雨蜜
	private TextView tv_yumi_num; //雨蜜数目
	private ImageView iv_rengyumi_anim; //扔雨蜜的动画
	/**
	 * Count of the YUMI_XML_ID item, copied from the item list in onCreate and lowered by one per
	 * granted reward; initButtons uses it to enable or disable btn_touzhiyumi.
	 */
	private int yumi_num;
	private final int YUMI_XML_ID = 110501; //雨蜜的ID

	/**
	 * The list returned by userInfo.getItemlistVector() in onCreate; the reward handler writes the
	 * new count back into its YUMI_XML_ID entry.
	 */
	private List<Item> m_ItemList;
	UserInfo userInfo;
	/**
	 * Written by pool threads. The reward response reaches myHandler inside its own message, so
	 * the handler sees that response.
	 */
	private JSONObject jSONObject = null;
	/**
	 * Set in onDestroy and checked before the reward dialog opens, so a response that arrives
	 * after the screen closes opens no dialog on a destroyed activity.
	 */
	private boolean destroyed = false;

	//执行加入阵营
	private void chooseSinglesDayService(final int mCampId){
		AbstractDataProvider.setContext(SinglesDayActivity.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {//异步加载

			@Override
			public void run() {
				// Sends the native user id as p0 and the chosen faction as p1, where
				// ib_jiaruhongfang sends 1 and ib_jiarulanfang sends 2.
				jSONObject = service.getWithoutMissionData("singlesDayService", "chooseFaction", "?p0=" + NetWork.getUserIdNative() + "&p1=" + mCampId);

				if (jSONObject != null) {
					Log.i(TAG, "chooseSinglesDayService==" + jSONObject.toString());
					try {
						if (jSONObject.has("status")) {
							// Only status 2 counts as success; then the faction is stored, saved
							// and announced, and SHOW_DATA lets the main thread redraw. Any other
							// status, or a null response, changes nothing and shows nothing.
							if (jSONObject.getInt("status") == 2) {
								userInfo.getEvents().getSinglesday().setFaction(mCampId);
								com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
								SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");//更新界面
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

	//初始化
	private void initButtons()
	{
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);
		
		ib_jiaruhongfang = (ImageButton) findViewById(R.id.ib_jiaruhongfang);
		ib_jiarulanfang = (ImageButton) findViewById(R.id.ib_jiarulanfang);
		
		// Faction 0 means no side chosen yet, so both join buttons stay live; once a faction is
		// set, both show the alternate images and are made non-clickable so the choice cannot be
		// repeated here.
		if (userInfo.getEvents().getSinglesday().getFaction() == 0) {
			ib_jiaruhongfang.setImageResource(R.drawable.btn_jiaruhongfang);
			ib_jiarulanfang.setImageResource(R.drawable.btn_jiarulanfang);
			ib_jiaruhongfang.setOnClickListener(btn_click);
			ib_jiarulanfang.setOnClickListener(btn_click);
		} else {
			ib_jiaruhongfang.setImageResource(R.drawable.jiaruhongfang_1);
			ib_jiarulanfang.setImageResource(R.drawable.jiarulanfang_1);

			ib_jiaruhongfang.setClickable(false);
			ib_jiarulanfang.setClickable(false);
		}
		
		btn_touzhiyumi = (Button) findViewById(R.id.btn_touzhiyumi);
		// Runs again after each reward, so with yumi_num at 0 the throw button switches to the
		// touzhiyumi_2 image and stops taking clicks.
		if (yumi_num > 0) {
			btn_touzhiyumi.setBackgroundResource(R.drawable.btn_touzhiyumi);
			btn_touzhiyumi.setOnClickListener(btn_click);
		} else {
			btn_touzhiyumi.setBackgroundResource(R.drawable.touzhiyumi_2);

			btn_touzhiyumi.setClickable(false);
		}
		
		tv_yumi_num = (TextView) findViewById(R.id.tv_yumi_num);
		tv_yumi_num.setText(String.valueOf(yumi_num));
		
		iv_rengyumi_anim = (ImageView) findViewById(R.id.iv_rengyumi_anim);
	}

	/**
	 * Each award group under itemBag is a JSON string, so it is parsed with new
	 * JSONArray(getString(...)). Every recognised entry adds one display map (a type label plus
	 * numb or itemXmlId) and updates mUserInfo; unrecognised types are skipped. A missing itemBag
	 * throws JSONException, so saveUserInfo_ and the dialog are skipped.
	 */
	private void judgeparseJsonResultForDialog(JSONObject json) {
		if (json == null) return;
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//奖励信息
		UserInfo mUserInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		List<Item> mListItem = new ArrayList<Item>();
		mListItem = mUserInfo.getItemlistVector();
		try {
			int experience = 0;
			boolean isExpChange = false;
			JSONObject itemBag = json.getJSONObject("itemBag");
			//士兵
			if (itemBag.has("awardSoldiers")) {
				JSONArray array = new JSONArray(itemBag.getString("awardSoldiers"));
				if (array.length() > 0) {
					JSONObject[] soldiers=new JSONObject[array.length()];
					for(int i=0;i<array.length();i++){
						soldiers[i] = array.getJSONObject(i);
						// Soldier counts arrive as strings and are parsed; for example,
						// {"soldierType":"archer","num":"20"} adds 20 to the barrack's archer
						// count.
						int num = Integer.parseInt(soldiers[i].getString("num"));
						String soldierType = soldiers[i].getString("soldierType");
						if(soldierType.equals("rider")){//骑兵
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "骑兵");
							map.put("numb", num);
							listItem.add(map);

							mUserInfo.getBarrack().setRidernum(num + mUserInfo.getBarrack().getRidernum());
						}else if(soldierType.equals("archer")){//弓箭兵
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "弓箭兵");
							map.put("numb", num);
							listItem.add(map);

							mUserInfo.getBarrack().setArchernum(num + mUserInfo.getBarrack().getArchernum());
						}else if(soldierType.equals("special")){//特种兵
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "特种兵");
							map.put("numb", num);
							listItem.add(map);

							mUserInfo.getBarrack().setSpecialnum(num + mUserInfo.getBarrack().getSpecialnum());
						}else if(soldierType.equals("footman")){//步兵
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "步兵");
							map.put("numb", num);
							listItem.add(map);

							mUserInfo.getBarrack().setFootmannum(num + mUserInfo.getBarrack().getFootmannum());
						}

					}
				}
			}
			//将领
			if (itemBag.has("awardOfficers")) {
				JSONArray array2 = new JSONArray(itemBag.getString("awardOfficers"));
				if (array2.length() > 0) {
					JSONObject[] officers = new JSONObject[array2.length()];
					for (int i = 0; i < array2.length(); i++) {
						officers[i] = array2.getJSONObject(i);
						// Officers are built by TransferAPI.parseOfficer and appended; the dialog
						// entry carries only the xmlId.
						mUserInfo.addOfficerlist(TransferAPI.parseOfficer(officers[i]));

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("type", "将领");
						map.put("itemXmlId", officers[i].getInt("xmlId"));
						listItem.add(map);

					}
				}
			}
			//装备
			if (itemBag.has("awardEquips")) {
				JSONArray array3 = new JSONArray(itemBag.getString("awardEquips"));
				if (array3.length() > 0) {
					JSONObject[] equips = new JSONObject[array3.length()];
					for (int i = 0; i < array3.length(); i++) {
						equips[i] = array3.getJSONObject(i);
						mUserInfo.addEquiplist(TransferAPI.parseEquip(equips[i]));

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("type", "装备");
						map.put("itemXmlId", equips[i].getInt("xmlId"));
						listItem.add(map);
					}
				}
			}
			//数值类奖励：荣誉、经验、金币、物品
			if (itemBag.has("awardItems")) {
				JSONArray array = new JSONArray(itemBag.getString("awardItems"));
				if (array.length() > 0) {
					boolean isNew = true;
					JSONObject[] Items = new JSONObject[array.length()];
					for(int i=0;i<array.length();i++){
						Items[i] = array.getJSONObject(i);
						int num = Items[i].getInt("num");
						String awardType = Items[i].getString("awardType");
						if (awardType.equals("Honor")) {//荣誉
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "功勋");
							map.put("numb", num);
							listItem.add(map);

							//将荣誉添加到主界面荣誉里面
							mUserInfo.getUser().getUserproperty().setHonor(num + mUserInfo.getUser().getUserproperty().getHonor());
						}else if (awardType.equals("Fame")) {
							//经验
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "经验");
							map.put("numb", num);
							listItem.add(map);

							// Fame amounts are summed and applied once after saving; entries of 10
							// and 20 lead to a single addUserFameNative(30).
							experience=num+experience;
							isExpChange=true;
						}else if (awardType.equals("Gold")) {//金币
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "黄金");
							map.put("numb", num);
							listItem.add(map);

							//将金币添加到主页面金币里面
							mUserInfo.getUser().getUserproperty().setGold(num + mUserInfo.getUser().getUserproperty().getGold());
						}else if (awardType.equals("ItemBag")) {//物品
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "物品");
							map.put("numb", num);
							map.put("itemXmlId", Items[i].getInt("itemXmlId"));
							listItem.add(map);

							//将物品添加到物品仓库
							Item item = new Item();
							item.setNum(num);
							item.setXmlid(Items[i].getInt("itemXmlId"));
							isNew = true;
							// The award stacks onto an existing entry with the same xmlId: holding
							// 3 and receiving 2 gives 5. The loop does not stop at the first
							// match, so every matching entry is raised. A new Item is appended
							// only when nothing matched and the xmlId is not -1.
							for (int j = 0; j < mListItem.size(); j++) {
								if (mListItem.get(j).getXmlid() == item.getXmlid()) {
									mUserInfo.getItemlistVector().get(j).setNum(num + mListItem.get(j).getNum());
									isNew = false;
								}
							}
							if (isNew && item.getXmlid() != -1) {
								mUserInfo.addItemlist(item);
							}
						}
					}
				}
			}
			// The model is saved before fame is added and before USER_PROPERTY_CHANGE_NOTIFY is
			// posted.
			com.belrevex.sango.model.UserInfo.saveUserInfo_(mUserInfo);
			//将经验添加到主界面经验里面
			if(isExpChange){
				Tool.addUserFameNative(experience);
			}
			SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
			for (int i = 0; i < listItem.size(); i++) {
				System.out.println("开出来=="+listItem.get(i).get("type"));
			}
			if (!destroyed) {
				ShowDialogTool.showRewardDialog(this, listItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		AbstractDataProvider.setContext(SinglesDayActivity.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {//异步加载

			@Override
			public void run() {
				// Runs on a pool thread and asks the server to open the YUMI_XML_ID item for this
				// user.
				JSONObject result = service.getPrivateData("userService", "openJewel", "?p0=" + NetWork.getUserIdNative() + "&p1=" + YUMI_XML_ID);
				jSONObject = result;

				if (result != null) {
					Log.i(TAG, "SinglesDayActivity==" + result.toString());
					try {
						if (result.has("status")) {
							if (result.getInt("status") == 2) {
								// The response travels in msg.obj, so the handler uses this exact
								// response even if another pool task overwrites jSONObject first.
								myHandler.obtainMessage(SHOW_REWARD, result).sendToTarget();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	private void loadDataThread() {
		// The pool task sleeps 3 seconds and then calls loadData, which queues a second pool task
		// for the request. The request therefore starts no sooner than 3 seconds after the tap.
		// Each tap queues its own delayed request.
		Tool.GetTool().getThreadPool().execute(new Runnable() {//异步加载

			@Override
			public void run() {
				//休息三秒再加载数据
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loadData();
			}
		});
	}
	
	/**
	 * One listener serves every button and dispatches on the view id.
	 */
	private View.OnClickListener btn_click = new View.OnClickListener() {

		
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.btn_close: //关闭
					finish();
					break;
				case R.id.ib_jiaruhongfang: //加入红方
					chooseSinglesDayService(1);
					break;
				case R.id.ib_jiarulanfang: //加入蓝方
					chooseSinglesDayService(2);
					break;
				case R.id.btn_touzhiyumi: //砸雨蜜
					AnimationDrawable mAnimationDrawable=new AnimationDrawable();
					// start() does nothing on an AnimationDrawable that is already running, so
					// stopping it first restarts the animation from its first frame on every tap.
					mAnimationDrawable=(AnimationDrawable)iv_rengyumi_anim.getBackground();
					mAnimationDrawable.stop();
					mAnimationDrawable.start();
					loadDataThread();

					break;
			}
		}
	};

	/**
	 * The Handler is built during construction on the main thread and binds to that looper, so
	 * handleMessage runs where views can be changed.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//展示奖励
				case SHOW_REWARD:
					judgeparseJsonResultForDialog((JSONObject) msg.obj);
					// After the rewards are applied, the YUMI_XML_ID entry drops by one and never
					// below 0. A count of 1 becomes 0, and initButtons then disables the throw
					// button.
					for (int i = 0; i < m_ItemList.size(); i++) {
						if ((m_ItemList.get(i).getXmlid()) == YUMI_XML_ID) {
							if (yumi_num > 0) {
								yumi_num -= 1;
							}
							m_ItemList.get(i).setNum(yumi_num);
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
							//更新雨蜜的数量

							initButtons();
						}
					}
					break;
				case SHOW_DATA:
					initButtons();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initButtons, because every findViewById there depends on
		// it.
		setContentView(R.layout.singlesday);

		service = new SangoHkeeDataServiceImpl();

		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		m_ItemList = new ArrayList<Item>();
		// If no entry has YUMI_XML_ID, yumi_num stays 0 and the throw button starts disabled.
		m_ItemList = userInfo.getItemlistVector();
		for (int i = 0; i < m_ItemList.size(); i++) {
			if ((m_ItemList.get(i).getXmlid()) == YUMI_XML_ID) {
				yumi_num = m_ItemList.get(i).getNum();
			}
		}
		
		initButtons();
	}

	protected void onDestroy() {
		// The flag is set before super.onDestroy, so any reward message handled afterwards skips
		// the dialog.
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onStop() {
		super.onStop();
	}

}

/*
 * Shows the reward screen for one mission and claims that reward from the server. onCreate reads
 * the "xmlid" and "type" extras: type 1 loads the reward from missions.plist through initList, and
 * any other type reads the daily mission's awards from the cached UserInfo; addView then fills the
 * icons, counts and a WebView description. A touch on the claim button disables it and starts a
 * background thread that calls the mission service. jsonParame or jsonDayParame then credits gold,
 * fame and items to UserInfo, saves it, advances the new-player guide counter and finishes the
 * activity. myHandler re-enables the button on the main thread, and the default uncaught-exception
 * handler installed in onCreate is put back in onDestroy.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.DailyMission;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.MissionLimitList;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myNewGuideOther1;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.PullParserPlistUtil;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAwardsActivity extends Activity {
	private ImageButton btn_rec;
	private ImageView img_logo;
	private ImageView img_gold;
	private ImageView img_exp;
	private ImageView img_equip;
	private WebView webView;
	private TextView tv_title;
	private TextView tv_ag_title;
	private TextView tv_gold_num;
	private TextView tv_exp_num;
	private TextView tv_equip_num;

	/**
	 * Plist entry for the shown mission, keyed by field name; addView reads it, and
	 * releaseResource clears it.
	 */
	Map missionMaps;
	private String xmlId = null;
	/**
	 * 1 means a normal mission; every other value takes the daily-mission path, but getBarrack
	 * adds its prefix only for 2.
	 */
	private int type_;
	/**
	 * Reward counts in display order. For type 1, initList adds exactly three entries that addView
	 * reads by index 0 to 2. For the daily path, addView adds one entry per award.
	 */
	private ArrayList<Integer> list_num;
	private FrameLayout guideFrameLayout;
	/**
	 * Wraps the description so the WebView decodes it as UTF-8; webView_end closes the same
	 * document.
	 */
	private String webHead = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>";
	private String webView_end = "</body></html>";
	/**
	 * Third '|'-separated field of the item data; setUser compares it with "zhuangbei" to choose
	 * between adding an Equip and adding an Item.
	 */
	private String type;
	private int gold, exp=0, awarditemid, awarditemnum, awardLimit;
	private String des;
	private String[] itemDatas = null;
	private SangoHkeeDataService service;
	/**
	 * Written by the background request threads and read by jsonDayParame when it builds the error
	 * message.
	 */
	private JSONObject result;
	/**
	 * Awards of the matching daily mission, saved by addView so that creditDailyAwards can credit
	 * them once the claim succeeds; stays null if no daily mission matched.
	 */
	private Vector<Item> dailyAwards;
	/**
	 * Default handler that was in place before doUncaughtException; onDestroy puts it back.
	 */
	private Thread.UncaughtExceptionHandler previousExceptionHandler;
	private Thread.UncaughtExceptionHandler ownExceptionHandler;
	UserInfo userInfo;
	User.UserProperty userProperty;

	MyHandlerThread localHandlerThread;
	/**
	 * Bound to localHandlerThread's looper; onDestroy uses it only to quit that looper.
	 */
	Handler handler0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);	
		Bundle bundle = this.getIntent().getExtras();
		// The mission id is kept as a string because the daily path later prepends and strips
		// "9999" on it.
		xmlId = ""+bundle.getString("xmlid");
		System.out.println("xmlId=="+xmlId);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.receiverawards);

		// Must run before addView, which writes to these views and adds to list_num.
		initButton();
		type_ = bundle.getInt("type");
		System.currentTimeMillis();
		// addView depends on this branch: type 1 needs missionMaps and list_num from initList, and
		// other types need userInfo.
		if (bundle.getInt("type") == 1) {
			this.initList();
		} else {
			try {
				userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.addView();
		// 如果是新手引导阶段，那么就需要顺次的引导
		if (NewGuideHardView.getNewGuideHardView().currentMission == 32) {
			NewGuideHardView.getNewGuideHardView().closeAbout();
			Tool.GetTool().sendRequest("tutorial:zhaomu2:complete");
		} else {
			
			// Sends a tracking event for guide mission ids 7 to 13 only; any other numeric id
			// sends nothing.
			switch ((Integer.parseInt(xmlId))) {
			case 7:
				Tool.GetTool().sendRequest("ftue:zhuangbei:complete");
				break;
			case 8:
				Tool.GetTool().sendRequest("ftue:jineng:complete");
				break;
			case 9:
				Tool.GetTool().sendRequest("ftue:celue:complete");
				break;
			case 10:
				Tool.GetTool().sendRequest("ftue:zhaobing:complete");
				break;
			case 11:
				Tool.GetTool().sendRequest("ftue:xunlian2:complete");
				break;
			case 12:
				Tool.GetTool().sendRequest("ftue:jiasu:complete");
				break;
			case 13:
				Tool.GetTool().sendRequest("ftue:zhandou:complete");
				break;

			default:
				break;
			}
		}
		System.currentTimeMillis();

		// Must run in onCreate so that handler0 is set before onDestroy calls quit on its looper.
		doUncaughtException();
	}

	

	private void initButton() {
		list_num = new ArrayList<Integer>();
		btn_rec = (ImageButton) findViewById(R.id.btn_reciver);
		btn_rec.setOnTouchListener(btnOnTouchListener);
		img_logo = (ImageView) findViewById(R.id.mission_item_logo);
		img_gold = (ImageView) findViewById(R.id.mission_item_gold);
		img_exp = (ImageView) findViewById(R.id.mission_item_exp);
		img_equip = (ImageView) findViewById(R.id.mission_item_equip);

		webView = (WebView) findViewById(R.id.mission_webView);
		tv_title = (TextView) findViewById(R.id.mission_item_title);
		tv_ag_title = (TextView) findViewById(R.id.mission_item_again_title);
		tv_gold_num = (TextView) findViewById(R.id.mission_item_gold_num);
		tv_exp_num = (TextView) findViewById(R.id.mission_item_exp_num);
		tv_equip_num = (TextView) findViewById(R.id.mission_item_equip_num);
		guideFrameLayout = (FrameLayout) findViewById(R.id.guideFrameLayout);
		service = new SangoHkeeDataServiceImpl();
	}

	
	/**
	 * Created on the main thread, so views can be touched here. Message 1 re-enables the claim
	 * button after a request thread finishes, whatever the outcome.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				btn_rec.setEnabled(true);
				break;
			}
		}

	};

	/**
	 * Returns false, so the button still gets its normal touch handling.
	 */
	public View.OnTouchListener btnOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			
			// Action 1 is ACTION_UP. The button stays disabled from release until message 1
			// arrives, so one touch sends only one claim.
			if (e.getAction() == 1) {
				btn_rec.setEnabled(false);
				JsonRun();
			} else if (e.getAction() == 0) {
			}
			return false;
		}
	};
	/**
	 * Clears the data provider's context, then shows the progress dialog on the main thread and
	 * sends the request on a new thread. The returned value is the field as it stands when the
	 * thread starts; onTouch ignores it.
	 */
	private JSONObject JsonRun() {
		AbstractDataProvider.setContext(null);
		MyProgressDialog.showbroadsword(this);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// An empty or null reply still closes the screen: it advances the guide counter
				// the same way a status "1" reply does, stops the dialog, re-enables the button
				// and finishes.
				if (type_ == 1) {
					result = service.getWithoutMissionData("missionService",
							"completeMission", getBarrack());
					ViewUtils.judgeMissions(result);
					if (result == null || result.length() <= 0) {
						// 如果是新手阶段，我门就需要顺次的引导
						if (NewGuideHardView.getNewGuideHardView().xmlId == 2) {
							NewGuideHardView.getNewGuideHardView().currentMission++;
							sango.showNewGuide();
						} else if (NewGuideHardView.getNewGuideHardView().xmlId == 3) {
							if (InnPanel.instance == null) {
								sango.showNewGuide();
							}
							NewGuideHardView.getNewGuideHardView().currentMission++;
						} else if(NewGuideHardView.getNewGuideHardView().xmlId == 4){
							NewGuideHardView.getNewGuideHardView().currentMission++;
							if(SoldierActivity.soldierActivityInstance.get() != null){
								SoldierActivity.soldierActivityInstance.get().finish();
							}
						}
						else if (NewGuideHardView.getNewGuideHardView().xmlId > 5 && NewGuideHardView.getNewGuideHardView().currentMission != 32) {
							NewGuideHardView.getNewGuideHardView().currentMission++;
						}
						MyProgressDialog.stopbroadsword();

						myHandler.sendEmptyMessage(1);
						ReceiveAwardsActivity.this.finish();
						ReceiveAwardsActivity.this.releaseResource();
					} else {
						jsonParame(result);
					}
				} else {
					// Daily claims use completeDailyMission, and a non-empty reply goes to
					// jsonDayParame.
					result = service.getWithoutMissionData(
							"missionService", "completeDailyMission",
							getBarrack());
					ViewUtils.judgeMissions(result);
					if (result == null || result.length() <= 0) {
						MyProgressDialog.stopbroadsword();
						myHandler.sendEmptyMessage(1);
						ReceiveAwardsActivity.this.finish();
						ReceiveAwardsActivity.this.releaseResource();
					} else {
						jsonDayParame(result);
					}
				}
			}
		}).start();
		return result;
	}

	/**
	 * Builds the request query from the native user id and xmlId; for example, user 42 claiming
	 * daily index 5 sends "?p0=42&p1=99995".
	 */
	private String getBarrack() {
		if (type_ == 1) {
		} else if (type_ == 2) {
			// This changes the field itself, not a copy. For type 2 the request carries the daily
			// index with 9999 in front, so "5" is sent as "99995", and the prefix is added only
			// once. addView strips it with replace, and onResume parses the field as it stands.
			if (!xmlId.startsWith("9999")) {
				xmlId = "9999" + xmlId;
			}
		}
		Tool.GetTool().getNewWork();
		String getBarrackURLstr = "?p0=" + NetWork.getUserIdNative() + "&p1="
				+ xmlId;
		return getBarrackURLstr;
	}
	
	/**
	 * Same query as getBarrack but without p1. getMissions uses it for the checkMissions call.
	 */
	private String getBarrack1() {
		if (type_ == 1) {
		} else if (type_ == 2) {
			xmlId = "9999" + xmlId;
		}
		Tool.GetTool().getNewWork();
		String getBarrackURLstr = "?p0=" + NetWork.getUserIdNative();
		return getBarrackURLstr;
	}

	private void getBitmap() {
	}

	/**
	 * Handles the normal-mission reply. Status "2" credits the reward, status "1" shows the
	 * server's error text, and a reply without status changes nothing. Every branch ends by
	 * re-enabling the button, including after a JSONException.
	 */
	private void jsonParame(JSONObject ja) {

		try {
			if (!ja.has("status")) {

			}else if (ja.has("status")
					&& ja.getString("status").toString().equals("2")) {
				// Reloads the cached user before adding to it; the gold value comes from initList.
				userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
				if(gold != 0)userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+gold);
				int equipid = 0;
				// awardEquips holds a JSON array in string form. Only the first entry's equipId is
				// used, and it stays 0 when the array is empty.
				JSONArray ja1 = new JSONArray(ja.getString("awardEquips").toString());
				if (ja1.length() > 0) {
					JSONObject jObject3 = new JSONObject(ja1.get(0).toString());
					equipid = Integer.parseInt(""+ jObject3.getString("equipId"));
				}
				// setUser branches on type, which initList set only when the mission awards an
				// item.
				if(awarditemnum != 0) setUser(awarditemid, awarditemnum,
						equipid);
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				// 先给userinfo的属性赋值经验值
				userInfo.getUser().getUserproperty().setFame(userInfo.getUser().getUserproperty().getFame()+exp);
				// The same exp is added to the cached fame and to the native side.
				Tool.addUserFameNative(exp);
				// The property-change notification is posted only when the cached user is the one
				// logged in.
				if (userInfo.getUser().getId() == NetWork.getCurrentUserNative()) {
					SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				}
				// 如果是新手阶段，我门就需要顺次的引导
				if (NewGuideHardView.getNewGuideHardView().xmlId == 2) {
					Tool.GetTool().sendRequest("tutorial:welcome:complete");
					NewGuideHardView.getNewGuideHardView().currentMission++;
					sango.showNewGuide();
				} else if (NewGuideHardView.getNewGuideHardView().xmlId == 3) {
					Tool.GetTool().sendRequest("tutorial:zhaomu:click_award");
					if (InnPanel.instance == null) {
						sango.showNewGuide();
					}
					NewGuideHardView.getNewGuideHardView().currentMission++;

				} else if (NewGuideHardView.getNewGuideHardView().xmlId == 4) {
					Tool.GetTool().sendRequest("tutorial:xunlian:complete");
					NewGuideHardView.getNewGuideHardView().currentMission++;
				} else if (NewGuideHardView.getNewGuideHardView().xmlId > 5 && NewGuideHardView.getNewGuideHardView().currentMission != 32) {
					NewGuideHardView.getNewGuideHardView().currentMission++;
				}

				// Set on both the success and the error branch.
				SangoBlacksmithActivity.ishaveReward = true;
				
				// 新手引导结束了，需要调用接口来得到信息
				if (NewGuideHardView.getNewGuideHardView().xmlId > 13) {
					getMissions();
				}
				MyProgressDialog.stopbroadsword();
				ReceiveAwardsActivity.this.finish();
				ReceiveAwardsActivity.this.releaseResource();
				
			} else if (ja.has("status")
					&& ja.getString("status").toString().equals("1")) {
				// Advances the guide the same way as success, except that ids above 5 increment
				// even at mission 32.
				if (NewGuideHardView.getNewGuideHardView().xmlId == 2) {
					NewGuideHardView.getNewGuideHardView().currentMission++;
					sango.showNewGuide();
				} else if (NewGuideHardView.getNewGuideHardView().xmlId == 3) {
					if (InnPanel.instance == null) {
						sango.showNewGuide();
					}
					NewGuideHardView.getNewGuideHardView().currentMission++;
				} else if(NewGuideHardView.getNewGuideHardView().xmlId == 4){
					// 如果引导ID 为4  完成训练之后  在这里把  新手引导页面  也退出
					NewGuideHardView.getNewGuideHardView().currentMission++;
					if(SoldierActivity.soldierActivityInstance.get() != null){
						SoldierActivity.soldierActivityInstance.get().finish();
					}
				} else if (NewGuideHardView.getNewGuideHardView().xmlId > 5) {
					NewGuideHardView.getNewGuideHardView().currentMission++;
				}
				SangoBlacksmithActivity.ishaveReward = true;
				
				// 新手引导结束了，需要调用接口来得到信息
				if (NewGuideHardView.getNewGuideHardView().xmlId > 13) {
					getMissions();
				}
				MyProgressDialog.stopbroadsword();
				 // errorcode is parsed as an int and mapped to display text before the UI thread
				 // needs it.
				 final String errorCode = ErrorCode.getErrorStringByCode(Integer
				        .parseInt(ja.getString("errorcode").toString()));
				

				// The dialog is shown on the main thread against sango.sangoinstance, because this
				// activity finishes on the next lines.
				this.runOnUiThread(new Runnable() {
					public void run() {
						ShowDialogTool.showDialog(sango.sangoinstance, "",
								errorCode);
					}
				});
				ReceiveAwardsActivity.this.finish();
				ReceiveAwardsActivity.this.releaseResource();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		myHandler.sendEmptyMessage(1);
	}

	// 重写取消事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does not call super, so the default Activity key handling never runs while this screen
		// is open.
		return false;
	}

	@Override
	protected void onStop() {
		// Dismisses the progress dialog whenever the screen stops, as onPause also does.
		MyProgressDialog.stopbroadsword();
		super.onStop();
	}

	/**
	 * Reads this mission's entry from missions.plist and fills three display slots: gold, then exp
	 * or the item count when exp is 0, then the item count only when both exp and an item exist.
	 * For example, gold 100, exp 0 and 2 items give [100, 2, 0]; exp 50 with 3 items gives [100,
	 * 50, 3].
	 */
	private void initList() {
		try {
			new PullParserPlistUtil();
			missionMaps = PullParserPlistUtil.readXML(
					new SGFileInputStream("missions.plist"), xmlId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// These plist values must be integer strings, or parseInt throws.
		gold = Integer.parseInt(missionMaps.get("awardGold").toString());
		exp = Integer.parseInt(missionMaps.get("awardExp").toString());
		awarditemid = Integer.parseInt(missionMaps.get("awarditemid").toString());
		awarditemnum = Integer.parseInt(missionMaps.get("awarditemnum").toString());
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				if (missionMaps.get("awardGold").toString().equals("0")) {
					list_num.add(0);
				} else {
					String z = missionMaps.get("awardGold").toString();
					gold = Integer.parseInt(z);
					list_num.add(Integer.parseInt(z));
				}

			}
			if (i == 1) {
				if (missionMaps.get("awardExp").toString().equals("0")) {
					list_num.add(Integer.parseInt(missionMaps.get("awarditemnum")
							.toString()));
					// Item data is '|'-separated; addView uses field 1 as the icon file name, and
					// setUser uses field 2 as the kind.
					itemDatas = Tool.getItemDataByXmlIdNative(awarditemid).split("\\|");
					type = itemDatas[2];
				} else {
					list_num.add(Integer.parseInt(missionMaps.get("awardExp")
							.toString()));
				}
			}
			if (i == 2) {
				if (missionMaps.get("awarditemnum").equals("0") || missionMaps.get("awardExp").toString().equals("0"))
					list_num.add(0);
				else {

					list_num.add(Integer.parseInt(missionMaps.get("awarditemnum").toString()));
					itemDatas = Tool.getItemDataByXmlIdNative(awarditemid).split("\\|");
					type = itemDatas[2];
				}
			}
		}
	}

	/**
	 * For kind "zhuangbei" this adds one Equip in the bag with durability 1 and the server's equip
	 * id, and havenum is not used. For any other kind it adds havenum to the first Item with the
	 * same xmlid, so 2 plus 3 gives 5, or appends a new Item.
	 */
	private void setUser(int id, int havenum, int equipid) {
		if (type.equals("zhuangbei")) {
			Equip equip = new Equip();
			equip.setInbag(true);
			equip.setDurability(1);
			equip.setXmlid(id);
			equip.setEquipid(equipid);
			userInfo.addEquiplist(equip);

		} else {
			boolean ishave = false;
			// The loop stops at the first match, so when the list holds duplicate xmlids only one
			// entry is increased.
			for (int i = 0; i < userInfo.getItemlistCount(); i++) {
				if (userInfo.getItemlist(i).getXmlid() == id) {
					userInfo.getItemlist(i).setNum(
							userInfo.getItemlist(i).getNum() + havenum);
					ishave = true;
					break;
				}
			}
			if (!ishave) {
				Item item = new Item();
				item.setNum(havenum);
				item.setXmlid(id);
				userInfo.addItemlist(item);
			}
		}

	}

	/**
	 * Parses the whole of dailyMission.plist rather than a single entry, and replaces missionMaps
	 * with the result.
	 */
	private void getRecList() {
		SaxPlistParser killSfp = null;
		try {
			killSfp = new SaxPlistParser(new SGFileInputStream("dailyMission.plist"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		missionMaps = killSfp.parse();
	}

	/**
	 * Fills the screen from userInfo and dailyMission.plist for daily missions, or from initList's
	 * results for type 1. The WebView is made non-focusable so that it does not take touches or
	 * focus away from the claim button.
	 */
	@SuppressWarnings("deprecation")
    private void addView() {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setFocusableInTouchMode(false);
		webView.setFocusable(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		if(type_ != 1){
			for (int j = 0; j < userInfo.getDailymissionlistCount(); j++) {
			}
			// Matches on the raw intent id: getBarrack adds "9999" only when a claim is sent,
			// which happens after this method runs.
			for (int i = 0; i < userInfo.getDailymissionlistCount(); i++) {
				if (userInfo.getDailymissionlist(i).getIndex() != Integer
						.parseInt(xmlId))
					continue;
				// Only the first limit entry is used, for the {{limit}} count and the {{desc}}
				// item id.
				awardLimit = userInfo.getDailymissionlist(i).getMissionlimitlist(0)
						.getAwardlimit();
				des = userInfo.getDailymissionlist(i).getMissionlimitlist(0).getDescription();

				Vector<Item> list = userInfo.getDailymissionlist(i).getAwardsVector();
				dailyAwards = list;
				for (int y = 0; y < list.size(); y++) {
					int itemXmlId = list.get(y).getXmlid();
					int num = list.get(y).getNum();
					// Award xmlid -1 adds gold and -3 sets exp. The gold and any items go into
					// userInfo only after the claim succeeds, in jsonDayParame.
					if (itemXmlId == -1) {// 增加玩家金钱
						img_gold.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.daojukuangyuanbao));
						gold = num;
						tv_gold_num.setText("" + num);
					} else if (itemXmlId == -3) {
						exp = num;
						img_exp.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.jingyan));
						tv_exp_num.setText("" + num);
					} else {
						itemDatas = Tool.getItemDataByXmlIdNative(itemXmlId).split("\\|");
						type = itemDatas[2];
						img_equip.setImageBitmap(creatImage("itemicon/" + itemDatas[1]));
						tv_equip_num.setText("" + num);
					}
					list_num.add(num);
				}
				break;
			}
			// Removes the prefix if it is present, so the plist lookup uses the plain daily index.
			xmlId = xmlId.replace("9999", "");
			try {
				new PullParserPlistUtil();
				missionMaps = PullParserPlistUtil.readXML(
						new SGFileInputStream("dailyMission.plist"),
						xmlId);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// The loadDataWithBaseURL call that follows replaces this content with the UTF-8
			// wrapped version.
			webView.loadData(missionMaps.get("description").toString(),
					"text/html", "UTF-8");
			webView.loadDataWithBaseURL(
					 null,
					 webHead
							+ missionMaps.get("description").toString()
							+ webView_end, "text/html",
					 "UTF-8", null);
			img_logo.setImageBitmap(creatImage("mission/"
					+ missionMaps.get("picName").toString()));
			tv_title.setText(missionMaps.get("name").toString());
			String frist = missionMaps.get("opSumDesc").toString();
			// Fills the template; for example, "Win {{limit}} battles" with an awardLimit of 3
			// becomes "Win 3 battles".
			if (frist.contains("{{limit}}")) {
				frist = frist.replace("{{limit}}", "" + awardLimit);
			}
			// des holds an item xmlId; the first '|' field of that item's data replaces {{desc}}.
			if (!"".equals(des)
					&& frist.contains("{{desc}}")) {
				String[] descItemDatas = Tool.getItemDataByXmlIdNative(Integer.parseInt(des)).split("\\|");
				frist = frist.replace("{{desc}}", "" + descItemDatas[0]);

			}
			tv_ag_title.setText(frist);
			
		} else {
			// The type-1 entry in missions.plist uses the keys "img" and "subTabName", where daily
			// entries use "picName" and "name".
			img_logo.setImageBitmap(creatImage("mission/" + missionMaps.get("img").toString()));
			tv_title.setText(missionMaps.get("subTabName").toString());
			tv_ag_title.setText(missionMaps.get("opSumDesc").toString());
			webView.loadData(missionMaps.get("description").toString(), "text/html", "UTF-8");
			
			webView.loadDataWithBaseURL(
					 null,
					 webHead
							+ missionMaps.get("description").toString()
							+ webView_end, "text/html",
					 "UTF-8", null);
			
			if (gold !=0) img_gold.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.daojukuangyuanbao));
			// With no exp reward, the exp slot shows the item icon, which matches list_num slot 1
			// holding the item count.
			if(exp != 0) img_exp.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.jingyan));
			else img_exp.setImageBitmap(creatImage("itemicon/" + itemDatas[1]));
			
			// The third icon appears only when the mission awards both exp and an item, the same
			// rule initList used for slot 2.
			if (exp != 0 && awarditemid != 0) img_equip.setImageBitmap(creatImage("itemicon/" + itemDatas[1]));
			else img_equip.setImageBitmap(null);
			
			// Relies on initList having added exactly three entries.
			tv_gold_num.setText("" + String.valueOf(list_num.get(0)));
			tv_exp_num.setText("" + String.valueOf(list_num.get(1)));
			if (list_num.get(2) != 0)
				tv_equip_num.setText("" + String.valueOf(list_num.get(2)));
		}

		
	}

	/**
	 * Decodes an image from the game's file store. On high-end devices with ScreenreSolution 32,
	 * it scales the image by 1.5, so 40x40 becomes 60x60, and recycles the unscaled bitmap. It
	 * returns null if the stream fails before decoding.
	 */
	private Bitmap creatImage(String path) {
		Bitmap bitmaptemp = null;
		Bitmap bitmaptemp1;
		InputStream in = null;
		try {
			in = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory
					.decodeStream(in);

			if (sango.ishigh_end && sango.ScreenreSolution == 32)
				{
				
				bitmaptemp1 = ShowDialogTool.resizeImage(bitmaptemp,
						(int) (bitmaptemp.getWidth() * 1.5), (int) (bitmaptemp
								.getHeight() * 1.5));
				if (!bitmaptemp.isRecycled()) {
					bitmaptemp.recycle();
				}
				return bitmaptemp1;
				}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on every path, including the early return of the scaled bitmap.
			Tool.closeQuietly(in);
		}
		bitmaptemp1 = bitmaptemp;
		return bitmaptemp1;
	}

	@Override
	protected void onPause() {
		// Keeps the progress dialog from staying on screen after the activity leaves the
		// foreground.
		MyProgressDialog.stopbroadsword();
		super.onPause();
	}

	/**
	 * Called from jsonDayParame when no daily mission attempts are left.
	 */
	private static native void removeDailyMissionTiShiNative();
	@Override
	protected void onResume() {
		super.onResume();
		// Only during guide stages below 5: ids 1 to 4 set the guide step to 2, 5, 12 or 23 and
		// show the matching overlay in guideFrameLayout.
		if (NewGuideHardView.getNewGuideHardView().xmlId < 5) {

			if (Integer.parseInt(xmlId) == 1) {
				Tool.GetTool().sendRequest("tutorial:welcome:start");
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().currentMission = 2;
				NewGuideHardView.getNewGuideHardView().showAboult(this,guideFrameLayout,
						2);
			} else if (Integer.parseInt(xmlId) == 2) {
				Tool.GetTool().sendRequest("tutorial:zhaomu:click_zhaomu_button");
				NewGuideHardView.getNewGuideHardView().currentMission = 5;
				myNewGuideOther1.getNewGuideHardView().showAboultForInn(this,guideFrameLayout,
						5);
				
			} else if (Integer.parseInt(xmlId) == 3) {
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().currentMission = 12;
				NewGuideHardView.getNewGuideHardView().showAboult(this,guideFrameLayout,
						12);
			} else if (Integer.parseInt(xmlId) == 4) {
				Tool.GetTool().sendRequest("tutorial:shoufu:click_award");
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().currentMission = 23;
				NewGuideHardView.getNewGuideHardView().showAboult(this,
						guideFrameLayout, 23);
			}

		}

	}

	/**
	 * Handles the daily claim reply. On status "2" it replaces the cached daily list with the
	 * server's list, credits the saved awards and saves. On "1" it shows the error text and saves;
	 * any other status only saves. All three branches finish. A reply without status throws a
	 * JSONException that is caught, so the screen stays open and only the button is re-enabled.
	 */
	private void jsonDayParame(JSONObject ja) {
		
		Vector<DailyMission> DailyMissionVector = new Vector<DailyMission>();
		try {
			if(ja.has("status") && ja.getString("status").toString().equals("2")){
				// A left-times value of the text "null" or empty is stored as 0.
				if ("null".equals(ja.getString("dailyMissionLeftTimes"))
						|| "".equals(ja.getString("dailyMissionLeftTimes"))) {
					userInfo.setDailymissionlefttimes(0);
				} else {
					userInfo.setDailymissionlefttimes(Integer
							.parseInt(ja.getString("dailyMissionLeftTimes")));
				}
				// The list is cleared before it is rebuilt, so when dailyMissionList is empty the
				// cached list stays empty.
				userInfo.getDailymissionlistVector().clear();
				// 是否需要移除图标提示
				if(userInfo.getDailymissionlefttimes()==0){
					
					removeDailyMissionTiShiNative();
				}
				// 每日任务数据
				if (ja.getString("dailyMissionList").length() > 0) {
					// dailyMissionList is a JSON array in string form; each element becomes one
					// DailyMission.
					JSONArray jsonObjs = new JSONArray(ja
							.getString("dailyMissionList").toString());
					JSONObject[] jObject = new JSONObject[jsonObjs.length()];
					for (int i = 0; i < jsonObjs.length(); i++) {
						Vector<MissionLimitList> missLimitListVector = new Vector<MissionLimitList>();
						DailyMission dailyMission = new DailyMission();
						// currentindex is the position in the reply array, while index is the
						// server's mission index.
						dailyMission.setCurrentindex(i);
						dailyMission.setMissionlimitlistVector(null);
						jObject[i] = jsonObjs.getJSONObject(i);
						dailyMission.setIndex(Integer.parseInt(""
								+ jObject[i].getString("index")));
						boolean completed = jObject[i].getString("completed")
								.toString().equals("true") ? true : false;
						dailyMission.setIscompleted(completed);
						Vector<Item> itemVector = new Vector<Item>();
						new JSONArray();
						JSONArray awardObjs = new JSONArray(jObject[i]
								.getString("awards").toString());
						JSONObject[] jObject2 = new JSONObject[awardObjs.length()];
						for (int z = 0; z < awardObjs.length(); z++) {
							Item item = new Item();
							jObject2[z] = awardObjs.getJSONObject(z);
							// The casts need itemXmlId and num to arrive as JSON integers; any
							// other type throws ClassCastException.
							item.setXmlid((Integer) jObject2[z].get("itemXmlId"));
							item.setNum((Integer) jObject2[z].get("num"));
							itemVector.add(item);
						}
						dailyMission.setAwardsVector(itemVector);
						JSONArray limitObjs = new JSONArray(jObject[i]
								.getString("missionLimitList").toString());
						// Only the first entry of missionLimitList is kept, matching addView,
						// which reads limit 0.
						JSONObject limitObj = new JSONObject(limitObjs.get(0).toString());
						MissionLimitList missList = new MissionLimitList();
						missList.setAwardlimit(Integer.parseInt(limitObj
								.getString("awardLimit")));
						// A description of "null" is stored as "", which makes addView skip the
						// {{desc}} substitution.
						if (limitObj.getString("description").equals("null"))
							missList.setDescription("");
						else
							missList.setDescription(""
									+ limitObj.getString("description")
											.toString());
						missList.setCurrent(Integer.parseInt(limitObj
								.getString("current")));
						missList.setLimitid(Integer.parseInt(limitObj
								.getString("limitId")));
						missLimitListVector.add(missList);
						dailyMission.setMissionlimitlistVector(missLimitListVector);
						DailyMissionVector.add(dailyMission);
					}
					userInfo.setDailymissionlistVector(DailyMissionVector);
				}
				// Must follow the list rebuild: it credits the awards addView saved, not the
				// awards in the new reply.
				creditDailyAwards();
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				Tool.addUserFameNative(exp);
				if (userInfo.getUser().getId() == NetWork.getCurrentUserNative()) {
					SGNotificationCenter.defaultCenter().postNotification(
							"USER_PROPERTY_CHANGE_NOTIFY");
				}
				MyProgressDialog.stopbroadsword();
				ReceiveAwardsActivity.this.finish();
				ReceiveAwardsActivity.this.releaseResource();
			}else if(ja.getString("status").toString().equals("1")){
				// Reads errorcode from the field result, which holds the same reply that was
				// passed in as ja.
				final String errorCode = ErrorCode.getErrorStringByCode(Integer
				        .parseInt(result.getString("errorcode").toString()));
				this.runOnUiThread(new Runnable() {
					public void run() {
						ShowDialogTool.showDialog(sango.sangoinstance, "",
								errorCode);
					}
				});
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				MyProgressDialog.stopbroadsword();
				ReceiveAwardsActivity.this.finish();
				ReceiveAwardsActivity.this.releaseResource();
			}else{
				// Any other status still saves the cached user and closes the screen.
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				MyProgressDialog.stopbroadsword();
				ReceiveAwardsActivity.this.finish();
				ReceiveAwardsActivity.this.releaseResource();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Re-enables the claim button after every outcome, including a caught JSONException.
		myHandler.sendEmptyMessage(1);
	}

	/**
	 * Adds gold (xmlid -1) to the cached user and passes each other award except exp (-3) to
	 * setUser. Exp is skipped because jsonDayParame adds it through addUserFameNative.
	 */
	private void creditDailyAwards() {
		if (dailyAwards == null) {
			return;
		}
		for (int y = 0; y < dailyAwards.size(); y++) {
			int itemXmlId = dailyAwards.get(y).getXmlid();
			int num = dailyAwards.get(y).getNum();
			if (itemXmlId == -1) {
				userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+num);
			} else if (itemXmlId != -3) {
				// setUser branches on type, so type has to be looked up for this award before the
				// call.
				type = Tool.getItemDataByXmlIdNative(itemXmlId).split("\\|")[2];
				// The daily reply carries no equip ids, so any equipment award gets 0.
				setUser(itemXmlId, num, 0);
			}
		}
	}

	// 重新调用接口更新用户信息
	private void getMissions() {
		// Gives the data provider the main activity as context, because this activity finishes
		// right after starting the call.
		AbstractDataProvider.setContext(sango.sangoinstance);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The checkMissions reply goes into result; nothing else in this class reads it.
				result = service.getPrivateDate("missionService", "checkMissions", getBarrack1());
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Stops the thread created in doUncaughtException.
		handler0.getLooper().quit();
		// Restores the old handler only if ours is still installed, so a handler set later by
		// other code is kept.
		if (Thread.getDefaultUncaughtExceptionHandler() == ownExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}
		super.onDestroy();
	}
	
	/**
	 * Called right after finish() on every closing path. It drops the view references and the
	 * plist map, so no other method of this class may run afterward.
	 */
	public void releaseResource(){
		if(list_num!=null){
			list_num.clear();
			list_num=null;
		}
		result=null;
		guideFrameLayout.destroyDrawingCache();
		guideFrameLayout=null;
		if(list_num!=null){
			list_num.clear();
			list_num=null;
		}
		img_logo.destroyDrawingCache();
		img_logo=null;
		img_gold.destroyDrawingCache();
		img_gold=null;
		img_equip.destroyDrawingCache();
		img_equip=null;
		tv_title=null;
		tv_ag_title=null;
		tv_gold_num=null;
		tv_exp_num=null;
		tv_equip_num=null;
		if(missionMaps!=null){
			missionMaps.clear();
			missionMaps=null;
		}
		// Only a request; the runtime may or may not collect right away.
		System.gc();
	}
	// 处理错误方面
	private void doUncaughtException() {
		// Starts a named handler thread so that handler0 can be bound to its looper.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		// Saves the current default handler before replacing it, so onDestroy can put it back.
		previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		ownExceptionHandler = new MyUncaughtExceptionHandler(ReceiveAwardsActivity.this);
		Thread.setDefaultUncaughtExceptionHandler(ownExceptionHandler);
	}
}

/*
 * Shows a full-screen dialog of seven daily gift boxes and lets the player buy the one the server
 * marks as buyable. Construction inflates the layout and starts a background request, and the
 * result comes back to the UI thread as messages on myHandler. A successful reply stores the gift
 * list and the buyable index in shared fields, then triggers a render that fills every box and
 * enables only that box's buy button. A null reply instead hides the reward views. The buy button
 * opens a MallBuyDialog built from the selected box's data, and removeDialog dismisses the window
 * and makes later replies do nothing.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBuyingActivity {
	private final static String TAG = "DailyBuyingActivity";

	private final static int SHOW_DATA = 0;
	private final static int SHOW_REWARD = 1;

	public final static int TYPE_GOLD = -1;
	public final static int TYPE_JEWEL_BOX = -2;
	public final static int TYPE_FAME = -3;
	public final static int TYPE_SOLDIER = -4;
	public final static int TYPE_HONOR = -5;
	public final static int TYPE_DIAMOND = -6;
	public final static int TYPE_SOLDIER_FOOTMAN = -7;
	public final static int TYPE_SOLDIER_RIDER = -8;
	public final static int TYPE_SOLDIER_ARCHER = -9;
	public final static int TYPE_SOLDIER_SPECIAL = -10;

	private Activity activty = null;
	private Intent intent = null;
	private int resultCode;

	private Button btn_close;
	private JSONObject jSONObject = null;

	private SangoHkeeDataService service;

	/**
	 * Gift object of the buyable box, captured while rendering; the buy click reads its price and
	 * xmlId from it.
	 */
	private JSONObject liBaoObject = null;
	
	/**
	 * Written on the worker thread before MSG_OPEN_WINDOW is sent, so the SHOW_DATA render on the
	 * UI thread sees it.
	 */
	private JSONArray giftsDataList = null;

	/**
	 * Index of the buyable box. 999 is at least box_sum, so it enables no button and matches no
	 * box in initGiftIcon.
	 */
	private int current = 999;

	private Dialog buyDialog = null;

	private final int box_sum = 7;

	/**
	 * Layout ids of the seven boxes; position i matches key LI_ARR[i] in the gift data.
	 */
	private final int[] box_id = { R.id.ll_box_1, R.id.ll_box_2, R.id.ll_box_3,
			R.id.ll_box_4, R.id.ll_box_5, R.id.ll_box_6, R.id.ll_box_7 };
	private final String[] LI_ARR = { "1", "2", "3", "4", "5", "6", "7" };

	/**
	 * Each array below holds one view per box, filled by initButtons and indexed by box position.
	 */
	private LinearLayout[] ll_box = new LinearLayout[box_sum];
	private ImageView[] iv_gift_1 = new ImageView[box_sum];
	private ImageView[] iv_gift_star_1 = new ImageView[box_sum];
	private TextView[] tv_gift_num_1 = new TextView[box_sum];
	private TextView[] tv_gift_add_1 = new TextView[box_sum];
	private ImageView[] iv_gift_2 = new ImageView[box_sum];
	private ImageView[] iv_gift_star_2 = new ImageView[box_sum];
	private TextView[] tv_gift_num_2 = new TextView[box_sum];
	private TextView[] tv_price = new TextView[box_sum];
	private TextView[] tv_discount = new TextView[box_sum];
	private Button[] btn_qianggou_1 = new Button[box_sum];
	private TextView[] tv_gift_dengyu = new TextView[box_sum];

	private Dialog activityDialog = null;

	/**
	 * Constructing the object is enough: the dialog shows and the data request starts inside the
	 * constructor.
	 */
	public static DailyBuyingActivity create(sango activty, Intent intent) {

		DailyBuyingActivity dialog = new DailyBuyingActivity(activty, intent);

		return dialog;
	}

	/**
	 * Nothing is built when activty is null, leaving every view field null.
	 */
	public DailyBuyingActivity(sango activty, Intent intent) {
		if (activty != null) {
			this.activty = activty;
			this.resultCode = resultCode;
			this.intent = intent;
			if (activityDialog == null) {
				activityDialog = new Dialog(activty, R.style.FullScreenDialog);
			}
			LayoutInflater inflater = (LayoutInflater) activty
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dailybuying, null);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// initView needs the content added first, because it looks up btn_close inside
			// activityDialog.
			activityDialog.addContentView(layout, layoutParams);

			// Starts the network fetch before the dialog is shown; the fetched data reaches the
			// views later through myHandler. A failure to show is printed and construction
			// continues.
			initView();
			try {
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Back opens the main exit dialog and consumes the key; any other key returns false
			// and gets default handling.
			activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean flag = false;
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
	 * Resets all seven boxes to a neutral state before each render: disabled buy buttons with the
	 * qianggou_2 background and visible reward views. The SHOW_DATA handler enables one button
	 * afterwards.
	 */
	private void initButtons() {
		for (int i = 0; i < box_sum; i++) {
			ll_box[i] = (LinearLayout) activityDialog.findViewById(box_id[i]);
			iv_gift_1[i] = (ImageView) ll_box[i].findViewById(R.id.iv_gift_1);
			iv_gift_star_1[i] = (ImageView) ll_box[i].findViewById(R.id.item_starflag1);
			tv_gift_num_1[i] = (TextView) ll_box[i]
					.findViewById(R.id.tv_gift_num_1);
			tv_gift_add_1[i] = (TextView) ll_box[i]
					.findViewById(R.id.tv_gift_add_1);
			iv_gift_2[i] = (ImageView) ll_box[i].findViewById(R.id.iv_gift_2);
			iv_gift_star_2[i] =	(ImageView) ll_box[i].findViewById(R.id.item_starflag2);
			tv_gift_num_2[i] = (TextView) ll_box[i]
					.findViewById(R.id.tv_gift_num_2);
			tv_price[i] = (TextView) ll_box[i].findViewById(R.id.tv_price);
			tv_discount[i] = (TextView) ll_box[i]
					.findViewById(R.id.tv_discount);
			btn_qianggou_1[i] = (Button) ll_box[i]
					.findViewById(R.id.btn_qianggou_1);
			btn_qianggou_1[i].setBackgroundResource(R.drawable.qianggou_2);
			btn_qianggou_1[i].setEnabled(false);
			tv_gift_dengyu[i] = (TextView) ll_box[i]
					.findViewById(R.id.tv_gift_dengyu);
			iv_gift_1[i].setVisibility(View.VISIBLE);
			tv_gift_num_1[i].setVisibility(View.VISIBLE);
			tv_gift_add_1[i].setVisibility(View.VISIBLE);
			iv_gift_2[i].setVisibility(View.VISIBLE);
			tv_gift_num_2[i].setVisibility(View.VISIBLE);
			tv_gift_dengyu[i].setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Fills each box from the gift data: price, discount and up to two awards, each drawn as an
	 * icon and a count. j always equals i. A null array leaves the boxes as initButtons set them.
	 */
	private void initGiftIcon(JSONArray data) {
		if (null != data) {
			JSONObject jsonObject;
			JSONArray jsonArray = null;
			int price = 0;
			int discount = 0;
			for (int i = 0, j = 0; i < LI_ARR.length; i++, j++) {
				try {
					// Element i must be an object keyed by LI_ARR[i]; for example, data[2] is read
					// as data[2]["3"].
					jsonObject = data.getJSONObject(i).getJSONObject(LI_ARR[i]);
					jsonArray = jsonObject.getJSONArray("awards");
					price = jsonObject.getInt("price");
					discount = jsonObject.getInt("discount");
					// Captured before any continue below, so the buyable box's data is kept even
					// if its icon lookup fails.
					if (current == i) {
						liBaoObject = jsonObject;
					}
					
					tv_price[j].setText(String.valueOf(price));
					// For example, a discount of 8 is shown as "8折".
					tv_discount[j].setText(String.valueOf(discount) + "折");
					tv_gift_num_1[j].setText("x "
							+ String.valueOf(jsonArray.getJSONObject(0).getInt(
									"num")));
					
					int itemId = jsonArray.getJSONObject(0).getInt("itemXmlId");
					if (jsonArray.getJSONObject(0).getString("awardType").equals("ItemBag")) {
						// ItemBag icons come from the plist entry's "icon" value under itemicon/.
						Map<String, Object> map = DownLoadPlist.getPlist().getItemMapByPlist(itemId);
						// Skipping here leaves the rest of this box, including its second award,
						// in the state initButtons gave it.
						if(map == null){
							continue;
						}
						iv_gift_1[j].setImageBitmap(ViewUtils.createImage(
								"itemicon/" + map.get("icon").toString(), activty));
					}
					else if (jsonArray.getJSONObject(0).getString("awardType").equals("Officer")) {
						// The head icon name is the second '|'-separated field of the officer data
						// string.
						String headicon = Tool.getOfficerDataByXmlIdNative(itemId).split("\\|")[1];
						iv_gift_1[j].setImageBitmap(ViewUtils.createImage("headicon/" + headicon, activty));
						// Star levels 1 to 3 show the matching star image; 0 or any other level
						// hides the star.
						if(jsonArray.getJSONObject(0).getInt("starLevel")!=0){
							if (jsonArray.getJSONObject(0).getInt("starLevel") == 1) {
								iv_gift_star_1[j].setImageResource(R.drawable.star1);
								iv_gift_star_1[j].setVisibility(View.VISIBLE);
							} else if (jsonArray.getJSONObject(0).getInt("starLevel") == 2) {
								iv_gift_star_1[j].setImageResource(R.drawable.star2);
								iv_gift_star_1[j].setVisibility(View.VISIBLE);
							} else if (jsonArray.getJSONObject(0).getInt("starLevel") == 3) {
								iv_gift_star_1[j].setImageResource(R.drawable.star3);
								iv_gift_star_1[j].setVisibility(View.VISIBLE);
							} else {
								iv_gift_star_1[j].setVisibility(View.INVISIBLE);
							}
						}else{
							iv_gift_star_1[j].setVisibility(View.INVISIBLE);
						}
					}
					else if (jsonArray.getJSONObject(0).getString("awardType").equals("Soldier")) {
						int count = jsonArray.getJSONObject(0).getInt("num");
						iv_gift_1[j].setBackgroundResource(R.drawable.dailybuying_tezhongbing);
					}
					else if (jsonArray.getJSONObject(0).getString("awardType").equals("Honor")) {
					}

					// With a single award, the plus sign, second icon and second count are removed
					// from the layout.
					if (jsonArray.length() < 2) {
						tv_gift_add_1[j].setVisibility(View.GONE);
						iv_gift_2[j].setVisibility(View.GONE);
						tv_gift_num_2[j].setVisibility(View.GONE);
					} else {
						int itemId2 = jsonArray.getJSONObject(1).getInt("itemXmlId");
						if (jsonArray.getJSONObject(1).getString("awardType").equals("ItemBag")) {
							Map<String, Object> map2 = DownLoadPlist.getPlist().getItemMapByPlist(itemId2);
							if(map2 == null){
								continue;
							}
							iv_gift_2[j].setImageBitmap(ViewUtils.createImage(
									"itemicon/" + map2.get("icon").toString(), activty));
						}else if (jsonArray.getJSONObject(1).getString("awardType").equals("Officer")) {
							String headicon1 = Tool.getOfficerDataByXmlIdNative(itemId2).split("\\|")[1];
							iv_gift_2[j].setImageBitmap(ViewUtils.createImage("headicon/" + headicon1, activty));
							if(jsonArray.getJSONObject(1).getInt("starLevel")!=0){
								if (jsonArray.getJSONObject(1).getInt("starLevel") == 1) {
									iv_gift_star_2[j].setImageResource(R.drawable.star1);
									iv_gift_star_2[j].setVisibility(View.VISIBLE);
								} else if (jsonArray.getJSONObject(1).getInt("starLevel") == 2) {
									iv_gift_star_2[j].setImageResource(R.drawable.star2);
									iv_gift_star_2[j].setVisibility(View.VISIBLE);
								} else if (jsonArray.getJSONObject(1).getInt("starLevel") == 3) {
									iv_gift_star_2[j].setImageResource(R.drawable.star3);
									iv_gift_star_2[j].setVisibility(View.VISIBLE);
								} else {
									iv_gift_star_2[j].setVisibility(View.INVISIBLE);
								}
							}else{
								iv_gift_star_2[j].setVisibility(View.INVISIBLE);
							}
						}else if (jsonArray.getJSONObject(1).getString("awardType").equals("Soldier")) {
							int count = jsonArray.getJSONObject(1).getInt("num");
							iv_gift_2[j].setBackgroundResource(R.drawable.dailybuying_tezhongbing);
						}else if (jsonArray.getJSONObject(1).getString("awardType").equals("Honor")) {
						}

						tv_gift_num_2[j].setText("x "
								+ String.valueOf(jsonArray.getJSONObject(1)
										.getInt("num")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Starts the fetch and wires the close button; service is created here, but the fetch makes
	 * its own instance.
	 */
	protected void initView() {
		this.openDailyBuyingActivities();
		service = new SangoHkeeDataServiceImpl();
		btn_close = (Button) activityDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);
	}

	/**
	 * Runs on the thread that created the object. Flow: MSG_OPEN_WINDOW leads to loaddata, which
	 * posts SHOW_DATA to render; MSG_INIT_ERROR hides the reward views.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after removeDialog finds no dialog to fill.
			if (activityDialog == null && msg.what != MSG_OPEN_WINDOW) {
				return;
			}
			switch (msg.what) {
			case SHOW_DATA:
				// init data
				initButtons();
				initGiftIcon(giftsDataList);
				// 启用按钮
				if (current < box_sum) {
					btn_qianggou_1[current]
							.setBackgroundResource(R.drawable.qianggouselector);
					btn_qianggou_1[current].setOnClickListener(btn_click);
					btn_qianggou_1[current].setEnabled(true);
				}
				break;
			case MSG_OPEN_WINDOW:
				loaddata();
				break;
			// A null server reply still runs initButtons, so the boxes show with disabled buttons
			// and no reward views.
			case MSG_INIT_ERROR:
				initButtons();
				for (int i = 0; i < box_sum; i++) {
					iv_gift_1[i].setVisibility(View.GONE);
					iv_gift_star_1[i].setVisibility(View.GONE);
					tv_gift_num_1[i].setVisibility(View.GONE);
					tv_gift_add_1[i].setVisibility(View.GONE);
					iv_gift_2[i].setVisibility(View.GONE);
					iv_gift_star_2[i].setVisibility(View.GONE);
					tv_gift_num_2[i].setVisibility(View.GONE);
					tv_gift_dengyu[i].setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/* button监听 */
	View.OnClickListener btn_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All seven buy buttons share the id btn_qianggou_1, but only the button at current is
			// given this listener.
			switch (v.getId()) {
			case R.id.btn_close: {
				sango.sangoinstance.removeDailyBuyingActivity();
				break;
			}
			// Builds the purchase request from current and liBaoObject; the name puts the weekday
			// character from whichDate between "星期" and "礼包".
			case R.id.btn_qianggou_1: {
				Intent liBaoIntent = new Intent(activty, MallBuyDialog.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", "星期" + whichDate(current) + "礼包");
				bundle.putString("description", "");
				bundle.putString("instruction", "");
				try {
					bundle.putString("price", String.valueOf(liBaoObject.getInt("price")));
					bundle.putString("xmlId", String.valueOf(liBaoObject.getInt("xmlId")));
					Map<String, Object> map = DownLoadPlist.getPlist().getItemMapByPlist(liBaoObject.getInt("xmlId"));
					// Falls back to a fixed icon file when the gift's xmlId has no plist entry.
					if(map==null){
						bundle.putString("icon", "xingyunlibao.png");
					}else{
						bundle.putString("icon", map.get("icon").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bundle.putString("honorPrice", String.valueOf(0));
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", 1);

				liBaoIntent.putExtras(bundle);
				// A purchase dialog is created only when none is already open, so repeated taps
				// don't stack dialogs.
				if (sango.mallBuyDialog == null) {
					sango.mallBuyDialog = MallBuyDialog.create(sango.sangoinstance, liBaoIntent);
				}
				break;
			}
			default:
				break;
			}
		}

	};

	// 加载数据
	private void loaddata() {

		// Posting SHOW_DATA from the pool rather than directly defers the render to a later
		// UI-thread pass.
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_DATA);
			}
		});

	}

	// 一进来就请求数据
	public void onResumeCallBack() {
		// Resets the selection before refetching, so a reply without a buyable box leaves every
		// button disabled.
		current = 999;
		openDailyBuyingActivities();
	}

	private static final int MSG_OPEN_WINDOW = 4;
	private static final int MSG_USE_DIAMOND_SUCCESS = 3;
	private static final int MSG_INIT_ERROR = 5;
	
	/**
	 * Runs the gift request on the thread pool and reports through myHandler: MSG_OPEN_WINDOW on
	 * success, MSG_INIT_ERROR on a null reply. A reply with another status, a missing gift key or
	 * a JSON error posts nothing, so the boxes stay as built.
	 */
	private void openDailyBuyingActivities() {
		final SangoHkeeDataService mService = new SangoHkeeDataServiceImpl();
		AbstractDataProvider.setContext(activty);

		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				AbstractDataProvider.setContext(activty);
				// Asks eventsService.getEvents for this user's SUPER_GIFT_BAG_OF_EVERY_DAY event,
				// with the user id as p0 and the event name as p1.
				JSONObject json = mService.getWithoutMissionData("eventsService", "getEvents",
						"?p0=" + NetWork.getUserIdNative()+"&p1=SUPER_GIFT_BAG_OF_EVERY_DAY");

				try {
					if (json != null) {
						// Only status "2" together with the event key is treated as success.
						if (json.has("status")
								&& json.getString("status").equals("2")
								&& json.has("SUPER_GIFT_BAG_OF_EVERY_DAY")) {
							JSONObject jobj = json.getJSONObject("SUPER_GIFT_BAG_OF_EVERY_DAY");
							JSONArray dataList = jobj.getJSONArray("canBuyGiftBag");
							giftsDataList = jobj.getJSONArray("giftsData");
							Log.i(TAG, "dataList="+dataList);
							for (int i = 0; i < dataList.length(); i++) {
								
								// The first true entry wins; for example, [false, false, true,
								// true, false, false, false] gives current = 2.
								if (dataList.getBoolean(i)) {
									current = i;
									Message msg = new Message();
									msg.what = MSG_OPEN_WINDOW;
									myHandler.sendMessage(msg);
									return;
								}
							}
							// With no buyable box, the window still renders, using whatever
							// current already holds.
							Message msg = new Message();
							msg.what = MSG_OPEN_WINDOW;
							myHandler.sendMessage(msg);
							return;
						}
					} else {
						Message msg = new Message();
						msg.what = MSG_INIT_ERROR;
						myHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps 0 to 6 to the Chinese weekday characters, Monday through Sunday; any other index gives
	 * null.
	 */
	private String whichDate(int current2) {
		String value = null;
		switch (current2) {
		case 0:
			value = "一";
			break;
		case 1:
			value = "二";
			break;
		case 2:
			value = "三";
			break;
		case 3:
			value = "四";
			break;
		case 4:
			value = "五";
			break;
		case 5:
			value = "六";
			break;
		case 6:
			value = "日";
			break;

		default:
			break;
		}
		return value;
	}

	/**
	 * Setting the field to null makes the handler drop later render and error messages; a second
	 * call does nothing.
	 */
	public void removeDialog() {
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog = null;
		}
	}

}

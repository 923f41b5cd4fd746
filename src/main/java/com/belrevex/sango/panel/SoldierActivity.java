/*
 * Shows four troop-training slots, loads their state from a building service and counts running
 * trainings down once per second. onCreate wires the views, then a worker thread fetches the slot
 * list into list_barrack and posts INIT to myHandler, which fills the rows and starts a Timer
 * whose task runs Countdown on the timer thread. Countdown and the worker threads touch views only
 * by posting message codes to myHandler, which runs on the main thread. The training dialog sends
 * a beginTraining request whose reply is applied in message case 2. A speed-up item picked in
 * TreasureDialog is sent as speedUpTraining, and its reply in map_speed is applied on the next
 * Countdown tick.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.BarrackView;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myDialog;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldierActivity extends Activity {
	/**
	 * Filled from the default display in onCreate and stays 0 until an instance has been created.
	 */
	public static int screen_width = 0;
	public static int screen_height = 0;
	/**
	 * Message code for a loaded barrack list; the training-started code is the literal 2 in
	 * handleMessage.
	 */
	private final int INIT = 1;
	/**
	 * Holds System.currentTimeMillis() from when the barrack request starts; nothing else in this
	 * class reads it.
	 */
	public static long loga;
	private TextView tv_money;

	private TextView tv_time;
	private TextView tv_num;
	private Button bt_jiasu;
	private ImageView iv_left;
	private ImageView iv_right;
	private FrameLayout myFrameLayout;
	private FrameLayout guideFrameLayout;
	
	private Button bt_Cha;
	private Button bt_trian_Cha;

	/**
	 * SPEED, ERROR, DIALOG_TRUE, DIALOG_FALSE and SETBUTTON are myHandler message codes; the
	 * per-slot tick codes 100-103 and finish codes 200-203 are written as literals.
	 */
	private static final int SPEED = 3;
	private static final int ERROR = 4;
	private final int DIALOG_TRUE = 5;
	private final int DIALOG_FALSE = 6;
	private static final int SETBUTTON = 99;
	private SangoHkeeDataService service;
	/**
	 * Remaining seconds for slots 0 to 3 of list_barrack, in the order bubing, qibing,
	 * gongjianbing, tezhongbing. A value of -1 means no countdown is loaded, and Countdown then
	 * reloads it from the list while that slot's type is "trainning". UPVIEW writes these on the
	 * main thread and Countdown writes them on the timer thread.
	 */
	private double bubing_time = -1, qibing_time = -1,gongjianbing_time = -1, tezhongbing_time = -1;
	/**
	 * Each slot has a bt1_* button for starting training and a bt2_* button for speeding it up,
	 * and the code shows only one of the pair at a time. bt_train belongs to the training dialog
	 * and is null until showTrainDialog first runs.
	 */
	private Button bt1_bubing, bt1_gongjianbing,bt1_qibing,bt1_tezhongbing, bt2_bubing, bt2_gongjianbing, bt2_qibing, bt2_tezhongbing, bt_train;
	private TextView bubing_lianbing_num, bubing_lianbing_time, qibing_lianbing_num, qibing_lianbing_time, gongjianbing_lianbing_num, gongjianbing_lianbing_time, tezhongbing_lianbing_num, tezhongbing_lianbing_time;
	private TextView bubing_num, qibing_num, gongjianbing_num, tezhongbing_num, tv_daojujiasu;
	private myDialog dlg;
	/**
	 * country picks bingzhongStr, and UserId is sent as p0 in every request this class builds.
	 */
	private int country, UserId;
	/**
	 * The user's rank, which is the divisor's input in the training-time formula of the seekbar
	 * listener.
	 */
	private int level;
	
	/**
	 * Second format argument for the tezhongbing label; it stays null when country is not 1, 2 or
	 * 3.
	 */
	private String bingzhongStr;
	private Button bt_zengjia, bt_jianshao, bt_max;
	private ImageView iv;
	private Gallery gallery;
	private SeekBar seekbar;
	private Timer timer;
	/**
	 * Item id returned by TreasureDialog. It is sent as p2 of speedUpTraining, and the SPEED case
	 * lowers the count of every owned item with this xmlid by one.
	 */
	private int xmlId;
	/**
	 * Reply of beginTraining, written on a worker thread and read by message case 2 for "num" and
	 * "time".
	 */
	private HashMap<String, Object> map_train = null;
	/**
	 * Reply of speedUpTraining, written on a worker thread. Countdown reads its "bingzhong" (0 to
	 * 3) and "time" on the next tick, then sets it back to null so it is applied once.
	 */
	private HashMap<String, Object> map_speed = null;
	/**
	 * 1-based slot number (1 to 4) sent as p1 of the speed-up request.
	 */
	private int bt_jiasu_suoyin;
	/**
	 * Gallery position and count text from the last bt_train press. Case 2 reads them later on the
	 * main thread, after that click handler has returned, so the values are already set.
	 */
	private int xunlian_bingzhong;
	private String xunlian_num;
	/**
	 * Four maps read by the fixed indices 0 to 3, so the service reply needs at least four
	 * entries. Each map holds its slot's total ("footmanNum", "riderNum", "archerNum" or
	 * "specialNum"), "type" ("trainning" or "free"), "num" in training and "time" in seconds as a
	 * Double.
	 */
	private ArrayList<HashMap<String,Object>> list_barrack;
	private BarrackView barrack;
	
	/**
	 * A weak reference, so the static field does not keep a finished activity reachable.
	 * bt_train's handler uses it to finish the activity.
	 */
	public static WeakReference<SoldierActivity> soldierActivityInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and initView must run before
		// initDate, because the request thread reads UserId and the INIT reply updates the views
		// initView found.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window xx = getWindow();
		// Static handle kept for the bt_train handler.
		soldierActivityInstance = new WeakReference<SoldierActivity>(this);
		screen_height = xx.getWindowManager().getDefaultDisplay().getHeight();
		screen_width = xx.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.soldierr);
		myFrameLayout = (FrameLayout) this.findViewById(R.id.myFrameLayout);
		service = new SangoHkeeDataServiceImpl();
		initView();
		initDate();
		// Installs the process-wide uncaught exception handler, which onDestroy puts back.
		doUncaughtException();
	}
	
	@Override
	protected void onStart() {
		// Only delegates to the superclass.
		super.onStart();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing Back without auto-repeat unlocks the slot buttons; onKeyDown has already
		// called finish for the same key unless NewGuideHardView's xmlId is below 4.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setButton(false);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void initDate() {
		// The provider gets this activity as its context before the request runs.
		AbstractDataProvider.setContext(this);
		// The network call runs on a new thread so the main thread does not block, and the result
		// comes back only as a message to myHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loga = System.currentTimeMillis();
				// The query is "?p0=" plus the user id, for example "?p0=1234" for UserId 1234.
				// list_barrack is assigned here on the worker thread; the main thread reads it
				// only after the INIT message arrives.
				list_barrack = service.getBarrack("buildingService", "getBarrack", getBarrack(""+UserId));
				if(list_barrack != null) {
					myHandler.sendEmptyMessage(INIT);
				} else {
					// A null reply only unlocks the buttons. UPVIEW is not called and no timer
					// starts, so every row keeps its layout defaults.
					myHandler.sendEmptyMessage(SETBUTTON);
				}
				
			}

		}).start();
	}

	private void initView() {
		// 兵种
		com.belrevex.sango.model.proto.UserInfo userInfo = UserInfo.getUserInfo_();
		country = userInfo.getUser().getCountry();
		UserId = userInfo.getUser().getId();
		level = userInfo.getUser().getUserproperty().getRank();

		MyListener listener = new MyListener();
		barrack = (BarrackView) findViewById(R.id.barrackView);
		tv_daojujiasu = (TextView) findViewById(R.id.tv_daojujiasu);
		// Shows 20 minus the number of speed-ups already used, for example 20 - 3 shows "17".
		tv_daojujiasu.setText("" + (20 - userInfo.getSpeeduptrainingcount()));
		

		barrack = (BarrackView) findViewById(R.id.barrackView);// 兵营
		bt1_bubing = (Button) findViewById(R.id.bt_bubing_train);
		bt1_bubing.setOnClickListener(listener);
		bt2_bubing = (Button) findViewById(R.id.bt_bubing_jiasu);
		bt2_bubing.setOnClickListener(listener);
		bubing_lianbing_num = (TextView) findViewById(R.id.bubing_lianbing_num);
		bubing_lianbing_time = (TextView) findViewById(R.id.bubing_lianbing_time);
		bubing_num = (TextView) findViewById(R.id.bubing_num);

		bt1_qibing = (Button) findViewById(R.id.bt_qibing_train);
		bt1_qibing.setOnClickListener(listener);
		bt2_qibing = (Button) findViewById(R.id.bt_qibing_jiasu);
		bt2_qibing.setOnClickListener(listener);
		qibing_lianbing_num = (TextView) findViewById(R.id.qibing_lianbing_num);
		qibing_lianbing_time = (TextView) findViewById(R.id.qibing_lianbing_time);
		qibing_num = (TextView) findViewById(R.id.qibing_num);

		bt1_gongjianbing = (Button) findViewById(R.id.bt_gongjianbing_train);
		bt1_gongjianbing.setOnClickListener(listener);
		bt2_gongjianbing = (Button) findViewById(R.id.bt_gongjianbing_jiasu);
		bt2_gongjianbing.setOnClickListener(listener);
		gongjianbing_lianbing_num = (TextView) findViewById(R.id.gongjianbing_lianbing_num);
		gongjianbing_lianbing_time = (TextView) findViewById(R.id.gongjianbing_lianbing_time);
		gongjianbing_num = (TextView) findViewById(R.id.gongjianbing_num);

		bt1_tezhongbing = (Button) findViewById(R.id.bt_tezhongbing_train);
		bt1_tezhongbing.setOnClickListener(listener);
		bt2_tezhongbing = (Button) findViewById(R.id.bt_tezhongbing_jiasu);
		bt2_tezhongbing.setOnClickListener(listener);
		tezhongbing_lianbing_num = (TextView) findViewById(R.id.tezhongbing_lianbing_num);
		tezhongbing_lianbing_time = (TextView) findViewById(R.id.tezhongbing_lianbing_time);
		tezhongbing_num = (TextView) findViewById(R.id.tezhongbing_num);
		// Only these three country values give a label string; any other leaves bingzhongStr null.
		if (country == 2) {
			bingzhongStr = Tool.GetTool().getResourceString(R.string.SUPERMAN_SHU);
		} else if (country == 1) {
			bingzhongStr = Tool.GetTool().getResourceString(R.string.SUPERMAN_WEI);
		} else if (country == 3) {
			bingzhongStr = Tool.GetTool().getResourceString(R.string.SUPERMAN_WU);
		}
		// While NewGuideHardView's xmlId is below 14, the open hint is closed and mission 8 is
		// moved to 9. Hint 9 is then shown over myFrameLayout whenever the mission is 9, including
		// when it already was 9.
		if(NewGuideHardView.getNewGuideHardView().xmlId<14){
			NewGuideHardView.getNewGuideHardView().closeAbout();
			if (NewGuideHardView.getNewGuideHardView().getCurrentMission() == 8) {
				NewGuideHardView.getNewGuideHardView().currentMission++ ;
			}
			if (NewGuideHardView.getNewGuideHardView().currentMission == 9) {
				NewGuideHardView.getNewGuideHardView().showAboult(this, myFrameLayout, 9);
			}
		}
		bt_Cha = (Button) findViewById(R.id.bt_delet);
		bt_Cha.setOnClickListener(listener);
	}

	// 设置锁定按钮是否可用
	private void setButton(boolean click) {
		if (click) {
			bt1_bubing.setEnabled(false);
			bt1_qibing.setEnabled(false);
			bt1_gongjianbing.setEnabled(false);
			bt1_tezhongbing.setEnabled(false);
			bt2_bubing.setEnabled(false);
			bt2_qibing.setEnabled(false);
			bt2_tezhongbing.setEnabled(false);
			bt2_gongjianbing.setEnabled(false);
			if(bt_train!=null){
				bt_train.setEnabled(false);	
			}
		} else {
			bt1_bubing.setEnabled(true);
			bt1_qibing.setEnabled(true);
			bt1_gongjianbing.setEnabled(true);
			bt1_tezhongbing.setEnabled(true);
			bt2_bubing.setEnabled(true);
			bt2_qibing.setEnabled(true);
			bt2_tezhongbing.setEnabled(true);
			bt2_gongjianbing.setEnabled(true);
			if(bt_train!=null){
				bt_train.setEnabled(true);
			}
		}
	}

	/**
	 * Runs on the main thread for INIT. For each slot whose type is "trainning", it swaps the
	 * train button for the speed-up button, formats the in-training count into the row, and loads
	 * "time" into that slot's field. Free slots keep their time at -1.
	 */
	private void UPVIEW() {
		if(list_barrack != null) {
			bubing_num.setText("" + list_barrack.get(0).get("footmanNum"));
			qibing_num.setText("" + list_barrack.get(1).get("riderNum"));
			gongjianbing_num.setText("" + list_barrack.get(2).get("archerNum"));
			tezhongbing_num.setText("" + list_barrack.get(3).get("specialNum"));
			if ("trainning".equals(list_barrack.get(0).get("type"))) {
				bt1_bubing.setVisibility(View.GONE);
				bt2_bubing.setVisibility(View.VISIBLE);
				bubing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGBUBING), list_barrack.get(0).get("num")));
				// The cast needs the service to store "time" as a Double; an Integer there would
				// throw ClassCastException.
				bubing_time = (Double) list_barrack.get(0).get("time");
			}
			if ("trainning".equals(list_barrack.get(1).get("type"))) {
				bt1_qibing.setVisibility(View.GONE);
				bt2_qibing.setVisibility(View.VISIBLE);
				qibing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGQIBING), list_barrack.get(1).get("num")));
				qibing_time = (Double) list_barrack.get(1).get("time");
			}
			if ("trainning".equals(list_barrack.get(2).get("type"))) {
				bt1_gongjianbing.setVisibility(View.GONE);
				bt2_gongjianbing.setVisibility(View.VISIBLE);
				gongjianbing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGGONGJIANBING), list_barrack.get(2).get("num")));
				gongjianbing_time = (Double) list_barrack.get(2).get("time");
			}

			if ("trainning".equals(list_barrack.get(3).get("type"))) {
				bt1_tezhongbing.setVisibility(View.GONE);
				bt2_tezhongbing.setVisibility(View.VISIBLE);
				// This format takes two arguments: the count and the label chosen from country.
				tezhongbing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGSOlDIER),list_barrack.get(3).get("num"), bingzhongStr));
				tezhongbing_time = (Double) list_barrack.get(3).get("time");
			}
		} else {
			setButton(true);
		}
	}

	/**
	 * A single task instance, run by Timer on its own background thread every 1000 ms, so
	 * Countdown must not touch views directly.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Countdown();
		}
	};

	/**
	 * Applies a pending speed-up first, then handles each of the four slots the same way. If the
	 * time is positive, it ticks down and posts 100+i with the formatted time. If the time is not
	 * positive while the type is still "trainning", the training has finished, and it posts 200+i.
	 */
	public void Countdown() {
		if (map_speed != null) {
			// "bingzhong" is read as a 0-based slot index (0 to 3); any other value is cleared
			// without changing a time.
			int speed_bingzhong = (Integer) map_speed.get("bingzhong");
			if (speed_bingzhong == 0) {
				bubing_time = (Double) map_speed.get("time");
				list_barrack.get(0).put("time", map_speed.get("time"));
			} else if (speed_bingzhong == 1) {
				qibing_time = (Double) map_speed.get("time");
				list_barrack.get(1).put("time", map_speed.get("time"));
			} else if (speed_bingzhong == 2) {
				gongjianbing_time = (Double) map_speed.get("time");
				list_barrack.get(2).put("time", map_speed.get("time"));
			} else if (speed_bingzhong == 3) {
				tezhongbing_time = (Double) map_speed.get("time");
				list_barrack.get(3).put("time", map_speed.get("time"));
			}
			map_speed = null;
		}
		// A slot started through case 2 gets only its list entry updated and its field stays -1,
		// so this reload is how the countdown picks up a newly started training.
		if ("trainning".equals(list_barrack.get(0).get("type"))) {
			if (bubing_time < 0) {
				bubing_time = (Double) list_barrack.get(0).get("time");
			}
		}

		// Each tick removes one second to match the 1000 ms period, stopping at 0 so that a time
		// with a fraction ends on the next tick instead of going below 0 and being reloaded. The
		// remaining time is formatted here, so the handler only sets text.
		if (bubing_time > 0) {
			bubing_time = Math.max(bubing_time - 1, 0);
			Message msg = myHandler.obtainMessage(100, "" + caculateTime(bubing_time));
			myHandler.sendMessage(msg);
		} else if (bubing_time <= 0 && "trainning".equals(list_barrack.get(0).get("type"))) {
			bubing_time = -1;
			HashMap<String, Object> map = list_barrack.get(0);
			int intValue = (Integer) list_barrack.get(0).get("footmanNum");
			map.put("footmanNum", ((Integer) list_barrack.get(0).get("num")).intValue() + intValue);
			list_barrack.get(0).put("type", "free");
			Message msg = myHandler.obtainMessage(200, "" + caculateTime(bubing_time));
			myHandler.sendMessage(msg);
		}

		// Same reload for slot 1 (qibing, "riderNum").
		if ("trainning".equals(list_barrack.get(1).get("type"))) {
			if (qibing_time < 0) {
				qibing_time = (Double) list_barrack.get(1).get("time");
			}
		}

		if (qibing_time > 0) {
			qibing_time = Math.max(qibing_time - 1, 0);
			Message msg = myHandler.obtainMessage(101, "" + caculateTime(qibing_time));
			myHandler.sendMessage(msg);
		} else if (qibing_time <= 0 && "trainning".equals(list_barrack.get(1).get("type"))) {
			qibing_time = -1;
			HashMap<String, Object> map = list_barrack.get(1);
			int intValue = (Integer) list_barrack.get(1).get("riderNum");
			map.put("riderNum", ((Integer) list_barrack.get(1).get("num")).intValue() + intValue);
			list_barrack.get(1).put("type", "free");
			Message msg = myHandler.obtainMessage(201, "" + caculateTime(qibing_time));
			myHandler.sendMessage(msg);
		}

		// Same reload for slot 2 (gongjianbing, "archerNum").
		if ("trainning".equals(list_barrack.get(2).get("type"))) {
			if (gongjianbing_time < 0) {
				gongjianbing_time = (Double) list_barrack.get(2).get("time");
			}
		}

		if (gongjianbing_time > 0) {
			gongjianbing_time = Math.max(gongjianbing_time - 1, 0);
			Message msg = myHandler.obtainMessage(102, "" + caculateTime(gongjianbing_time));
			myHandler.sendMessage(msg);
		} else if (gongjianbing_time <= 0 && "trainning".equals(list_barrack.get(2).get("type"))) {
			gongjianbing_time = -1;
			HashMap<String, Object> map = list_barrack.get(2);
			int intValue = (Integer) list_barrack.get(2).get("archerNum");
			map.put("archerNum", ((Integer) list_barrack.get(2).get("num")).intValue() + intValue);
			list_barrack.get(2).put("type", "free");
			Message msg = myHandler.obtainMessage(202, "" + caculateTime(gongjianbing_time));
			myHandler.sendMessage(msg);
		}

		// Same reload for slot 3 (tezhongbing, "specialNum").
		if ("trainning".equals(list_barrack.get(3).get("type"))) {
			if (tezhongbing_time < 0) {
				tezhongbing_time = (Double) list_barrack.get(3).get("time");
			}
		}
		
		if (tezhongbing_time > 0) {
			tezhongbing_time = Math.max(tezhongbing_time - 1, 0);
			Message msg = myHandler.obtainMessage(103, "" + caculateTime(tezhongbing_time));
			myHandler.sendMessage(msg);
		} else if (tezhongbing_time <= 0 && "trainning".equals(list_barrack.get(3).get("type"))) {
			tezhongbing_time = -1;
			HashMap<String, Object> map = list_barrack.get(3);
			int intValue = (Integer) list_barrack.get(3).get("specialNum");
			map.put("specialNum", ((Integer) list_barrack.get(3).get("num")).intValue() + intValue);
			list_barrack.get(3).put("type", "free");
			Message msg = myHandler.obtainMessage(203, "" + caculateTime(tezhongbing_time));
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * handler0 runs on localHandlerThread's looper, both set up in doUncaughtException; onDestroy
	 * quits that looper.
	 */
	Handler handler0;
	MyHandlerThread localHandlerThread;
	/**
	 * The default handler that was installed before this activity, kept so onDestroy can put it
	 * back.
	 */
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	/**
	 * Created during construction on the main thread, so this Handler runs its messages on the
	 * main looper. msg.obj holds a time string only for codes 100-103 and 200-203; other codes
	 * leave time null.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String time = (String) msg.obj;
			switch (msg.what) {
			case INIT:
				UPVIEW();
				if (bubing_time > 0 || qibing_time > 0 || gongjianbing_time > 0|| tezhongbing_time > 0) {
					// Only one TimerTask instance exists, and Java lets a TimerTask be scheduled
					// just once, so the timer is created and scheduled only while timer is null.
					// Once destroyGC cancels it, the countdown cannot be restarted in this
					// activity, and a reply that arrives after finish starts none.
					if (timer == null && !isFinishing()) {
						timer = new Timer();
						timer.schedule(task, 0, 1000);
					}
				}

				break;
			case 2:
				// Applies a started training to the slot chosen in the dialog. It swaps that row
				// to its speed-up button and writes "trainning", "num" and "time" into the list,
				// so the next Countdown tick loads the new time. Slot 0 is updated this way only
				// while NewGuideHardView's xmlId is above 4.
				if (xunlian_bingzhong == 0) {
					if(NewGuideHardView.getNewGuideHardView().xmlId>4){
						bt1_bubing.setVisibility(View.GONE);
						bt2_bubing.setVisibility(View.VISIBLE);
						bubing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGBUBING), xunlian_num));
						list_barrack.get(0).put("type", "trainning");
						Log.i("lianbinga","num=="+String.valueOf(map_train));
						Log.i("lianbinga"," map_train.get(num)=="+String.valueOf(map_train.get("num")));
						list_barrack.get(0).put("num", map_train.get("num"));
						list_barrack.get(0).put("time", map_train.get("time"));
					}
				} else if (xunlian_bingzhong == 1) {
					bt1_qibing.setVisibility(View.GONE);
					bt2_qibing.setVisibility(View.VISIBLE);
					qibing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGQIBING), xunlian_num));
					list_barrack.get(1).put("type", "trainning");
					Log.i("lianbinga","num=="+String.valueOf(map_train));
					Log.i("lianbinga"," map_train.get(num)=="+String.valueOf(map_train.get("num")));
					list_barrack.get(1).put("num", map_train.get("num"));
					list_barrack.get(1).put("time", map_train.get("time"));
					
				} else if (xunlian_bingzhong == 2) {
					bt1_gongjianbing.setVisibility(View.GONE);
					bt2_gongjianbing.setVisibility(View.VISIBLE);
					gongjianbing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGGONGJIANBING), xunlian_num));
					list_barrack.get(2).put("type", "trainning");
					Log.i("lianbinga","num=="+String.valueOf(map_train));
					Log.i("lianbinga"," map_train.get(num)=="+String.valueOf(map_train.get("num")));
					list_barrack.get(2).put("num", map_train.get("num"));
					list_barrack.get(2).put("time", map_train.get("time"));
					
				} else if (xunlian_bingzhong == 3) {
					bt1_tezhongbing.setVisibility(View.GONE);
					bt2_tezhongbing.setVisibility(View.VISIBLE);
					tezhongbing_lianbing_num.setText(String.format(Tool.GetTool().getResourceString(R.string.RECRUITINGSOlDIER), xunlian_num, bingzhongStr));
					list_barrack.get(3).put("type", "trainning");
					Log.i("lianbinga","num=="+String.valueOf(map_train));
					Log.i("lianbinga"," map_train.get(num)=="+String.valueOf(map_train.get("num")));
					list_barrack.get(3).put("num", map_train.get("num"));
					list_barrack.get(3).put("time", map_train.get("time"));
				}
				// Starts the countdown if no timer exists yet. The activity may have had no
				// running training when INIT arrived.
				if (timer == null && !isFinishing()) {
					timer = new Timer();
					timer.schedule(task, 0, 1000);
				}
				try {
					// Reads the mission data the provider holds after the request. A JSONException
					// stops the mission checks but still lets the buttons unlock below.
					judgeMissions(AbstractDataProvider.josnObjectDataForMission);
					if(NewGuideHardView.getNewGuideHardView().xmlId<5){
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setButton(false);
				break;
			case SPEED:
				// The speed-up counter is recomputed from the stored user. The time change itself
				// waits in map_speed until the next Countdown tick.
				tv_daojujiasu.setText("" + (20 - UserInfo.getUserInfo_OnlyReader().getSpeeduptrainingcount()));
				com.belrevex.sango.model.proto.UserInfo user = UserInfo.getUserInfo_();
				for (int i = 0; i < user.getItemlistCount(); i++) {
					Item item = user.getItemlist(i);
					if (item.getXmlid() == xmlId) {
						item.setNum(item.getNum() - 1);
					}
				}
				// Saves the user after the item counts have been lowered in the loop above.
				UserInfo.saveUserInfo_(user);
				break;
			case ERROR:
				ShowDialogTool.showDialog(SoldierActivity.this, R.string.SYSTEM_ERROR);
				break;
			case DIALOG_TRUE:
				// Sent when the gallery shows a slot that is already training. It locks the count
				// controls, swaps bt_train for bt_jiasu and shows that slot's count in training.
				bt_max.setEnabled(false);
				bt_zengjia.setEnabled(false);
				bt_jianshao.setEnabled(false);
				seekbar.setEnabled(false);
				bt_train.setVisibility(View.GONE);
				bt_jiasu.setVisibility(View.VISIBLE);
				tv_num.setText(""+list_barrack.get(gallery.getSelectedItemPosition()).get("num"));
				break;
			case DIALOG_FALSE:
				// Sent when the shown slot is idle. It unlocks the count controls and resets the
				// count and time labels.
				bt_max.setEnabled(true);
				bt_zengjia.setEnabled(true);
				bt_jianshao.setEnabled(true);
				seekbar.setEnabled(true);
				bt_train.setVisibility(View.VISIBLE);
				bt_jiasu.setVisibility(View.GONE);
				tv_num.setText("0");
				tv_time.setText("00:00:00");
				break;
			case 100:
				// Updates slot 0's row, and also the dialog's time label when the dialog has been
				// built and its gallery is on position 0. Cases 101 to 103 do the same for
				// positions 1 to 3.
				bubing_lianbing_time.setText(time);
				if (dlg != null &&  gallery!=null) {
					if ((gallery.getSelectedItemPosition()) + 100 == (100)) {
						tv_time.setText(time);
					}
				}
				break;
			case 101:
				qibing_lianbing_time.setText(time);
				if (dlg != null &&  gallery!=null) {
					if ((gallery.getSelectedItemPosition()) + 100 == (101)) {
						tv_time.setText(time);
					}
				}
				break;
			case 102:
				gongjianbing_lianbing_time.setText(time);
				if (dlg != null &&  gallery!=null) {
					if ((gallery.getSelectedItemPosition()) + 100 == (102)) {
						tv_time.setText(time);
					}
				}
				break;
			case 103:
				tezhongbing_lianbing_time.setText(time);
				if (dlg != null &&  gallery!=null) {
					if ((gallery.getSelectedItemPosition()) + 100 == (103)) {
						tv_time.setText(time);
					}
				}

				break;
			case 200:
				// Slot 0 finished: the row goes back to its train button and shows the new total.
				// If the dialog's gallery is on position 0, the dialog is reset to its idle state.
				// Cases 201 to 203 do the same for slots 1 to 3.
				bubing_lianbing_time.setText("");
				bubing_lianbing_num.setText("");
				bt1_bubing.setVisibility(View.VISIBLE);
				bt2_bubing.setVisibility(View.GONE);
				bubing_num.setText("" + list_barrack.get(0).get("footmanNum"));
				if (dlg != null && gallery.getSelectedItemPosition() + 200 == 200) {
					tv_time.setText("00:00:00");
					bt_max.setEnabled(true);
					bt_zengjia.setEnabled(true);
					bt_jianshao.setEnabled(true);
					seekbar.setEnabled(true);
					tv_num.setText("0");
					bt_jiasu.setVisibility(View.GONE);
					bt_train.setVisibility(View.VISIBLE);
				}
				break;
			case 201:
				qibing_lianbing_time.setText("");
				qibing_lianbing_num.setText("");
				bt1_qibing.setVisibility(View.VISIBLE);
				bt2_qibing.setVisibility(View.GONE);
				qibing_num.setText("" + list_barrack.get(1).get("riderNum"));
				if (dlg != null && gallery.getSelectedItemPosition() + 200 == 201) {
					tv_time.setText("00:00:00");
					bt_max.setEnabled(true);
					bt_zengjia.setEnabled(true);
					bt_jianshao.setEnabled(true);
					seekbar.setEnabled(true);
					tv_num.setText("0");
					bt_jiasu.setVisibility(View.GONE);
					bt_train.setVisibility(View.VISIBLE);
				}
				break;
			case 202:
				gongjianbing_lianbing_time.setText("");
				gongjianbing_lianbing_num.setText("");
				bt1_gongjianbing.setVisibility(View.VISIBLE);
				bt2_gongjianbing.setVisibility(View.GONE);
				gongjianbing_num.setText("" + list_barrack.get(2).get("archerNum"));
				if (dlg != null && gallery.getSelectedItemPosition() + 200 == 202) {
					tv_time.setText("00:00:00");
					bt_max.setEnabled(true);
					bt_zengjia.setEnabled(true);
					bt_jianshao.setEnabled(true);
					seekbar.setEnabled(true);
					tv_num.setText("0");
					bt_jiasu.setVisibility(View.GONE);
					bt_train.setVisibility(View.VISIBLE);
				}
				break;
			case 203:
				tezhongbing_lianbing_time.setText("");
				tezhongbing_lianbing_num.setText("");
				bt1_tezhongbing.setVisibility(View.VISIBLE);
				bt2_tezhongbing.setVisibility(View.GONE);
				tezhongbing_num.setText("" + list_barrack.get(3).get("specialNum"));
				if (dlg != null && gallery.getSelectedItemPosition() + 200 == 203) {
					tv_time.setText("00:00:00");
					bt_max.setEnabled(true);
					bt_zengjia.setEnabled(true);
					bt_jianshao.setEnabled(true);
					seekbar.setEnabled(true);
					tv_num.setText("0");
					bt_jiasu.setVisibility(View.GONE);
					bt_train.setVisibility(View.VISIBLE);
				}
				break;
			case SETBUTTON: 
				setButton(false);
				break;
			}

		}

	};
	

	@Override
	protected void onDestroy() {
		// Quits the helper looper, then puts back the previous default exception handler, but only
		// if ours is still installed, so a handler set later by other code is kept.
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
		ShowDialogTool.closeDialog(1);
		MyProgressDialog.stopbroadsword();
		// Frees views and cancels the timer via destroyGC.
		releaseResource();
	}
	
	/**
	 * Dismisses the dialog and cancels the timer, which stops future Countdown runs; a run already
	 * executing can still post one message. It then drops view references. barrack is nulled here
	 * after destroy, and onDestroy is the caller in this class.
	 */
	private void destroyGC() {
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(iv!=null){
			iv.destroyDrawingCache();
		}
		iv = null;
		if (gallery != null) {
			gallery.destroyDrawingCache();
			gallery=null;
		}
		bt_zengjia=null;
		bt_jianshao=null;
		bt_max=null;
		if (iv_left != null) {
			iv_left.destroyDrawingCache();
		}
		iv_left = null;
		if (iv_right != null) {
			iv_right.destroyDrawingCache();
		}
		iv_right = null;
		seekbar=null;
		service=null;
		map_train = null;
		map_speed = null;
		if(myFrameLayout!=null){
			myFrameLayout.destroyDrawingCache();
		}
		myFrameLayout=null;
		if(guideFrameLayout!=null){
			guideFrameLayout.destroyDrawingCache();
		}
		guideFrameLayout=null;
		tv_daojujiasu = null;
		barrack.destroy();
		barrack = null;
		System.gc();
	}
	
	 /**
	  * One listener for the close button and the eight slot buttons. Every slot button first locks
	  * all buttons, and the paths that fail or close a dialog unlock them again.
	  */
	 public  class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AbstractDataProvider.setContext(SoldierActivity.this);
			switch (v.getId()) {
			case R.id.bt_delet:
				finish();
				break;
			case R.id.bt_bubing_train:
				setButton(true);				
				 // Requires at least 5 gold, which is the per-unit cost the dialog's price formula
				 // gives for positions 0 to 2.
				 if (UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold() < 5) {
						ShowDialogTool.showDialog(SoldierActivity.this, R.string.GOLD_NOT_ENOUGH);
						setButton(false);
						
						break;
					}
				// Only this slot's train button moves NewGuideHardView's currentMission from 9 to
				// 10.
				if(NewGuideHardView.getNewGuideHardView().currentMission == 9){
					NewGuideHardView.getNewGuideHardView().currentMission ++;
				}
				showTrainDialog();
				// Moves the new dialog's gallery to this slot.
				gallery.setSelection(0);
				break;
			case R.id.bt_bubing_jiasu:
				setButton(true);
				// The slot number is stored before launching TreasureDialog, because
				// SavePuickenData later sends it as p1. The request code 2 is not checked;
				// onActivityResult switches on resultCode.
				bt_jiasu_suoyin = 1;
				Intent intent_jiasu = new Intent(SoldierActivity.this, TreasureDialog.class);
				intent_jiasu.putExtra("dialog", "training");
				startActivityForResult(intent_jiasu, 2);
				break;
			case R.id.bt_qibing_train:
				setButton(true);			
				  if (UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold() < 5) {
						ShowDialogTool.showDialog(SoldierActivity.this, R.string.GOLD_NOT_ENOUGH);						
						setButton(false);
						break;
					}
				showTrainDialog();
				gallery.setSelection(1);

				break;
			case R.id.bt_qibing_jiasu:
				setButton(true);

				bt_jiasu_suoyin = 2;
				Intent intent_qibing_jiasu = new Intent(SoldierActivity.this, TreasureDialog.class);
				intent_qibing_jiasu.putExtra("dialog", "training");
				startActivityForResult(intent_qibing_jiasu, 2);
				break;
			case R.id.bt_gongjianbing_train:
				setButton(true);
				
				  if (UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold() < 5) {
						ShowDialogTool.showDialog(SoldierActivity.this, R.string.GOLD_NOT_ENOUGH);
						setButton(false);
						break;
					}
				showTrainDialog();
				gallery.setSelection(2);
				break;
			case R.id.bt_gongjianbing_jiasu:
				setButton(true);
				
				bt_jiasu_suoyin = 3;
				Intent intent_gongjian_jiasu = new Intent(SoldierActivity.this, TreasureDialog.class);
				intent_gongjian_jiasu.putExtra("dialog", "training");
				startActivityForResult(intent_gongjian_jiasu, 2);
				break;
			case R.id.bt_tezhongbing_train:
				setButton(true);

				  if (UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold() < 5) {
						ShowDialogTool.showDialog(SoldierActivity.this, R.string.GOLD_NOT_ENOUGH);
						setButton(false);
						break;
					}
				showTrainDialog();
				gallery.setSelection(3);
				break;
			case R.id.bt_tezhongbing_jiasu:
				setButton(true);

				bt_jiasu_suoyin = 4;
				Intent intent_tezhong_jiasu = new Intent(SoldierActivity.this, TreasureDialog.class);
				intent_tezhong_jiasu.putExtra("dialog", "training");
				startActivityForResult(intent_tezhong_jiasu, 2);
				break;
			}
		}
	}

	/*
	 * 请求兵营相关信息
	 */
	private String getBarrackURLstr;
	/**
	 * Builds the barrack query, for example "?p0=1234", and also keeps it in getBarrackURLstr.
	 */
	private String getBarrack(String userIdStr) {
		getBarrackURLstr = "?p0=" + userIdStr;
		return getBarrackURLstr;
	}

	// 加速
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with an "xmlID" extra sends a speed-up. Other results leave the
		// buttons to onResume, which runs after this callback and unlocks them.
		switch(resultCode) {
		case 2:
			xmlId = data.getExtras().getInt("xmlID");
			Log.e("xmlID", "" + xmlId);
			SavePuickenData(xmlId);
			setButton(false);
			break;
		}
	}

	/**
	 * Sends the speed-up on a new thread. A null reply sends no message; a non-null one updates
	 * the counters through SPEED and is applied to the time on the next Countdown tick, which
	 * requires a running timer.
	 */
	private void SavePuickenData(int xmlId) {
		AbstractDataProvider.setContext(SoldierActivity.this);
		new Thread(new Runnable() {
			public void run() {
				map_speed = service.saveQuickenData("buildingService", "speedUpTraining", speedUpTraining("" + UserId, bt_jiasu_suoyin, xmlId));
				if(map_speed != null) {
					myHandler.sendEmptyMessage(SPEED);
				}
			}
		}).start();
	}

	/**
	 * For example, UserId 1234, slot 2 and item 77 give "?p0=1234&p1=2&p2=77".
	 */
	private String speedUpTraining(String userIdStr, int soldierType, int itemId) {
		String speedUpTrainingURL = "?p0=" + userIdStr + "&p1=" + soldierType + "&p2=" + itemId;
		return speedUpTrainingURL;
	}

	// 开始训练
	private void showTrainDialog() {
		dlg = new myDialog(this, R.style.TransparentPanel);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.train, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dlg.addContentView(reNameView, params);
		dlg.show();
		guideFrameLayout = (FrameLayout) reNameView.findViewById(R.id.guideFrameLayout);
		tv_num = (TextView) reNameView.findViewById(R.id.tv_num);
		bt_train = (Button) reNameView.findViewById(R.id.bt_train);
		iv = (ImageView) reNameView.findViewById(R.id.iv_zi);
		iv.setBackgroundResource(R.drawable.wenzixunlian1);
		gallery = (Gallery) reNameView.findViewById(R.id.Gallery01);
		gallery.setAdapter(new ImageAdapter(SoldierActivity.this));
		bt_jiasu = (Button) reNameView.findViewById(R.id.bt_jiasu);
		bt_zengjia = (Button) reNameView.findViewById(R.id.bt_zengjia);
		bt_jianshao = (Button) reNameView.findViewById(R.id.bt_jianshao);
		tv_time = (TextView) reNameView.findViewById(R.id.tv_time);
		tv_money = (TextView) reNameView.findViewById(R.id.tv_money);
		bt_max = (Button) reNameView.findViewById(R.id.bt_max);
		iv_left = (ImageView) reNameView.findViewById(R.id.iv_left1);
		iv_left.setVisibility(View.VISIBLE);
		iv_right = (ImageView) reNameView.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.jianbian);
		iv_left.startAnimation(animation);
		iv_right.startAnimation(animation);
		seekbar = (SeekBar) reNameView.findViewById(R.id.seekbar);
		tv_num.setText("0");

		tv_time.setText("0:0:0");
		tv_money.setText("0");
		seekbar.setProgress(0);
		 bt_trian_Cha = (Button)reNameView.findViewById(R.id.bt_delet);
		 // Closing by this button fires the dismiss listener set below, which unlocks the slot
		 // buttons; dlg itself stays non-null.
		 bt_trian_Cha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    SoldierActivity.this.dlg.dismiss();
			    
			}
		});
		// The arrows move the selection by one position, and the selection listener hides an arrow
		// at either end.
		iv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gallery.setSelection(gallery.getSelectedItemPosition() - 1);
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}

		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Seekbar progress is the count. The cost per unit is 5 + (position / 3) * 3, so 5 for
			// positions 0 to 2 and 8 for position 3. The time is (360 + (position / 3) * 90) /
			// (level² + 3·level + 16) seconds per unit. At level 2 and position 0 with 100 units:
			// 100 × 5 = 500, and 360 / 26 × 100 ≈ 1384.6 s shown as "00:23:04".
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int bingzhong = gallery.getSelectedItemPosition();
				int train_num = progress;
				int train_money = train_num * (5 + (bingzhong / 3) * 3);
				tv_money.setText("" + train_money);
				tv_num.setText("" + train_num);

				double train_time = ((float) (360.0 + ((bingzhong / 3) * 90.0)) / (level * level + level * 3 + 16)) * train_num;
				tv_time.setText("" + caculateTime(train_time));
			}

		});
		bt_train.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String train_num = tv_num.getText().toString();
				// A count of "0" only shows a message; any other count locks the buttons and sends
				// the 1-based slot type with the count text.
				if (train_num.equals("0")) {
					ShowDialogTool.showDialog(SoldierActivity.this, R.string.HIER_CANNOT_LOWER);
				} else {
					setButton(true);
					trainPrivate(gallery.getSelectedItemPosition() + 1, train_num);
				}
				// At NewGuideHardView mission 11, the step is reported, the dialog is closed and
				// the activity finishes while the request thread may still be running.
				if(NewGuideHardView.getNewGuideHardView().currentMission == 11){
					Tool.GetTool().sendRequest("tutorial:xunlian:click_ok_jeiguo");
					Log.i("NewGuideHardView", "tutorial:xunlian:click_ok_jeiguo");
					if (soldierActivityInstance != null 
							&& soldierActivityInstance.get() != null) {
						if (dlg != null) {
							dlg.dismiss();
							dlg = null;
						}
						soldierActivityInstance.get().finish();
					}
				}
				
				xunlian_bingzhong = gallery.getSelectedItemPosition();
				xunlian_num = train_num;
				// Past xmlId 5 the dialog closes right after sending; otherwise it stays open
				// until case 2 dismisses it for xmlId below 5.
				if(NewGuideHardView.getNewGuideHardView().xmlId > 5){
					dlg.dismiss();
				}
			}
		});

		bt_jiasu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same speed-up path as the row buttons, with the slot taken from the gallery as a
				// 1-based number; dismissing the dialog unlocks the row buttons through its
				// dismiss listener.
				bt_jiasu_suoyin = gallery.getSelectedItemPosition() + 1;
				Intent intent_qibing_jiasu = new Intent(SoldierActivity.this, TreasureDialog.class);
				intent_qibing_jiasu.putExtra("dialog", "training");
				startActivityForResult(intent_qibing_jiasu, 2);
				dlg.dismiss();
			}

		});

		bt_zengjia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adds 100 to the current count, and SeekBar clamps it to its max, for example 30
				// with max 80 ends at 80. At NewGuideHardView mission 10 this also moves to
				// mission 11 and shows that hint in the dialog.
				seekbar.setProgress(Integer.parseInt(tv_num.getText().toString()) +100 );
				if(NewGuideHardView.getNewGuideHardView().currentMission==10){
					NewGuideHardView.getNewGuideHardView().currentMission++;
					Tool.GetTool().sendRequest("tutorial:xunlian:click_number_button");
					Log.i("NewGuideHardView", "tutorial:xunlian:click_number_button");
					NewGuideHardView.getNewGuideHardView().closeAbout();
					NewGuideHardView.getNewGuideHardView().showAboult(SoldierActivity.this, guideFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
				}
			}
		});
		bt_jianshao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Subtracts 100, and SeekBar clamps the result at 0.
				seekbar.setProgress(Integer.parseInt(tv_num.getText().toString()) - 100);
			}
		});

		bt_max.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				seekbar.setProgress(seekbar.getMax());
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				if (position == 0) {
					if (bubing_time > 0) {
						myHandler.sendEmptyMessage(DIALOG_TRUE);
					} else {
						myHandler.sendEmptyMessage(DIALOG_FALSE);
					}
				} else if (position == 1) {
					if (qibing_time > 0) {
						myHandler.sendEmptyMessage(DIALOG_TRUE);
					} else {
						myHandler.sendEmptyMessage(DIALOG_FALSE);
					}
				} else if (position == 2) {
					if (gongjianbing_time > 0) {
						myHandler.sendEmptyMessage(DIALOG_TRUE);
					} else {
						myHandler.sendEmptyMessage(DIALOG_FALSE);
					}
				} else if (position == 3) {
					if (tezhongbing_time > 0) {
						myHandler.sendEmptyMessage(DIALOG_TRUE);
					} else {
						myHandler.sendEmptyMessage(DIALOG_FALSE);
					}
				}

				int money = UserInfo.getUserInfo_OnlyReader().getUser().getUserproperty().getGold();

				int max_num = money / (5 + (position / 3) * 3);
				if (max_num > 50000) {
					max_num = 50000;
				}
				seekbar.setMax(max_num);
				seekbar.setProgress(0);

				if (position == 0) {
					iv_left.setVisibility(View.GONE);

				} else if (position == 3) {
					iv_right.setVisibility(View.GONE);
				} else {
					iv_left.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog in any way unlocks the slot buttons.
				setButton(false);
			}

		});
		// At NewGuideHardView mission 10 the step is reported and its hint is drawn on the
		// dialog's own guide layout.
		if(NewGuideHardView.getNewGuideHardView().currentMission==10){
			Tool.GetTool().sendRequest("tutorial:xunlian:click_xunlian_button");
			Log.i("NewGuideHardView", "tutorial:xunlian:click_xunlian_button");
			NewGuideHardView.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().showAboult(SoldierActivity.this, guideFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);

		}
	}

	

	/**
	 * Sends beginTraining on a new thread. Success needs both a reply and a loaded list_barrack,
	 * because case 2 writes into the list. Otherwise, with NewGuideHardView's xmlId below 5, it
	 * opens the awards activity with "3" and type 1, and in all failure cases it unlocks the
	 * buttons.
	 */
	private void trainPrivate(int bingzhong, String num) {
		AbstractDataProvider.setContext(SoldierActivity.this);
		new Thread(new Runnable() {
			public void run() {
				map_train = service.trainPrivate("buildingService", "beginTraining", beginTraining("" + UserId, bingzhong, num));
				if(map_train != null && list_barrack != null) {
					myHandler.sendEmptyMessage(2);
				} else {
					if (NewGuideHardView.getNewGuideHardView().xmlId < 5) {
						Cocos2dxActivity.showReceiveAwardsActivity("3", 1);
					}
					myHandler.sendEmptyMessage(SETBUTTON);
				}
			}
		}).start();
	}

	// 请求开始兵种训练
	private String beginTraining(String userIdStr, int soldierType, String num) {
        // For example, UserId 1234, type 1 and count "100" give "?p0=1234&p1=1&p2=100".
        String TrainURLString = "?p0=" + userIdStr + "&p1=" + soldierType + "&p2=" + num;
	return TrainURLString;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, each cut toward zero and padded to two
	 * digits when below 10; hours are not limited. For example, 3725.9 gives "01:02:05".
	 */
	private String caculateTime(double time) {
		String hh, mm, ss;

		hh = (int) (time / 3600) + "";
		if ((int) (time / 3600) < 10) {
			hh = "0" + hh;
		}
		mm = (int) ((time % 3600) / 60) + "";
		if ((int) ((time % 3600) / 60) < 10) {
			mm = "0" + mm;
		}

		ss = (int) ((time % 3600) % 60) + "";
		if ((int) ((time % 3600) % 60) < 10) {
			ss = "0" + ss;
		}
		return hh + ":" + mm + ":" + ss;
	}
	
	/**
	 * Opens an awards activity for each finished item. Each id in completeDailyTaskIds and each
	 * daily mission whose "completed" parses as true uses type 2. For main missions with type 1,
	 * the first entry of completeMissions is used when that key exists; only without it, the first
	 * entry of missions with currentCondition equal to totalCondition is used, and the method
	 * returns there. A missing key read by getString throws JSONException to the caller.
	 */
	private void judgeMissions(JSONObject jsonObjData) throws JSONException {
		if (jsonObjData.has("completeDailyTaskIds")) {			
			JSONArray completeDailyTaskIds = new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
			for(int i = 0; i < completeDailyTaskIds.length(); i++){
				Cocos2dxActivity.showReceiveAwardsActivity("" + completeDailyTaskIds.getInt(i), 2);
			}		
		}
		
		if (jsonObjData.has("dailyMissionList")) {			
			JSONArray dailyMissionList = new JSONArray(jsonObjData.get("dailyMissionList").toString());
			for(int i = 0; i < dailyMissionList.length(); i++){
				JSONObject obj = dailyMissionList.getJSONObject(i);
				// Boolean.parseBoolean is true only for "true" in any letter case; any other text,
				// including "1", counts as not completed.
				Boolean completed = Boolean.parseBoolean(obj.getString("completed"));
				if (completed){
					Cocos2dxActivity.showReceiveAwardsActivity(obj.getString("index"), 2);
				}				
			}		
		}
		
		if (jsonObjData.has("completeMissions")) {
			JSONArray arrCompleteMissions = new JSONArray(jsonObjData.getString("completeMissions"));
			if (arrCompleteMissions.length() > 0) {
				JSONObject joCompleteMissions = arrCompleteMissions.getJSONObject(0);
				int xmlId = Integer.parseInt(joCompleteMissions.getString("xmlId"));
				Cocos2dxActivity.showReceiveAwardsActivity("" + xmlId, 1);
			} 
		} else if (jsonObjData.has("missions")) {
			JSONArray arrMissions = new JSONArray(jsonObjData.getString("missions"));
			if (arrMissions.length() > 0) {
				for (int i = 0; i < arrMissions.length(); i++) {
					JSONObject joMissions = arrMissions.getJSONObject(i);
					int totalCondition = Integer.parseInt(joMissions.getString("totalCondition"));
					int currentCondition = Integer.parseInt(joMissions.getString("currentCondition"));
					if(totalCondition == currentCondition) {
						int xmlId = Integer.parseInt(joMissions.getString("xmlId"));
						Cocos2dxActivity.showReceiveAwardsActivity("" + xmlId, 1);
						return;
					}
				}
			}
		} 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Unlocking here also covers returning from TreasureDialog with a result that
		// onActivityResult ignores.
		setButton(false);
		// Above NewGuideHardView's xmlId 10, step 11 or 12 (by either check) shows hint 37 over
		// myFrameLayout. Every other case only closes the current hint.
		if (NewGuideHardView.getNewGuideHardView().xmlId > 10) {
			if (ViewUtils.compareXmlid(12) || NewGuideHardView.getNewGuideHardView().xmlId == 12) {
				myNewGuideView.getNewGuideHardView().closeAbout();
				myNewGuideView.getNewGuideHardView().showAboult(SoldierActivity.this, myFrameLayout, 37);	
			} else if (ViewUtils.compareXmlid(11) || NewGuideHardView.getNewGuideHardView().xmlId == 11) {	
				myNewGuideView.getNewGuideHardView().closeAbout();
			    myNewGuideView.getNewGuideHardView().showAboult(SoldierActivity.this, myFrameLayout, 37);
			} else {				
				myNewGuideView.getNewGuideHardView().closeAbout();
			}
		} else {
			myNewGuideView.getNewGuideHardView().closeAbout();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with no effect while NewGuideHardView's xmlId is below 4. Otherwise a
		// user-property notification is posted before the activity finishes, and the key is still
		// passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(NewGuideHardView.getNewGuideHardView().xmlId< 4){
				return true;
			}
			SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Public entry point for destroyGC, which onDestroy calls.
	 */
	public void releaseResource() {
		destroyGC();		
	}
	
	/**
	 * Starts a helper looper thread and keeps a handler on it. It then saves the current default
	 * uncaught exception handler and installs one bound to this activity for every thread in the
	 * process, until onDestroy restores the saved one.
	 */
	private void doUncaughtException(){
		localHandlerThread = 
				new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
	
}

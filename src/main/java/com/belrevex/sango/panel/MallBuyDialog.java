/*
 * Runs the purchase screen for one shop entry. onCreate fills the views from the intent extras and
 * the cached user properties, picks the balance to pay from (user_gold, user_diamod or user_honor,
 * recorded in index) and checks whether one unit is affordable. Taps and long presses on the minus
 * and plus buttons change num through judgeEnough and setText; long presses repeat through a Timer
 * that posts messages to handler. Confirming sends the order on a worker thread through
 * SangoService, and handler message 1 then opens MallBuyMakeSure with num, name and the gift flag
 * and closes this screen. Each instance also installs its own default uncaught-exception handler
 * and starts a handler thread, and onDestroy undoes both.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallBuyDialog extends Activity {
	private ImageView img_icon;
	/**
	 * Promotion item ids taken from the user info. If itemXmlId appears here and the entry is paid
	 * in diamonds, iszengson is set.
	 */
	private List<Integer> list;
	/**
	 * 购买物品、官员的xmlId
	 * */
	private int itemXmlId;
	private String name;
	private String price;
	private String honorPrice;
	private String iconPath;
	/**
	 * 购买，物品 type = 1 ， 购买官员 type = 2
	 */
	public static int type = 1;
	private int btn_index; // btn_index == 4:用荣誉购买
	/**
	 * Chooses which balance judgeEnough compares against, and is sent as p3 by getMallBuyData.
	 */
	private int index;//index == 0 元宝,1 钻石,2 荣誉
	/**
	 * 单位价格
	 */
	private int unit_price;
	/**
	 * 购买数量
	 */
	private int num;
	/**
	 * 个人属性
	 */
	private int user_diamod, user_gold, user_honor;

	private ImageButton btn_confirm;
	private ImageButton btn_back;
	private ImageButton btn_goumaizhuanshi;
	private ImageButton btn_jianshao;
	private ImageButton btn_zengjia;

	private TextView tv_canornot;
	private TextView tv_number;
	private TextView tv_price;
	private TextView tv_name;
	private TextView tv_description;
	private TextView tv_instrucion;
	private TextView tv_fun;

	private ImageView img_priceIcon;
	private SangoService service;
	private boolean iszengson = false;//购买后是否得到赠送。用钻石购买且物品在促销列表中时为true
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static MallBuyDialog instance = null;
	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setAttributes(wl);
		// Both static references are set here. onDestroy always clears sango.mallBuyDialog, but
		// clears instance only if it still points to this screen.
		instance = this;
		sango.mallBuyDialog = this;
		setContentView(R.layout.mallbuydialog);
		// Must run before initialButtons, which reads the balances and the promotion list from
		// userInfo.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		mBundle = new Bundle();
		initialButtons();
		doUncaughtException();
	}

	private void initialButtons() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnTouchListener(num_OnClickListener);
		btn_goumaizhuanshi = (ImageButton) findViewById(R.id.mallbuy_goumai);
		btn_goumaizhuanshi.setOnTouchListener(num_OnClickListener);
		service = new SangoServiceImpl();
		btn_jianshao = (ImageButton) findViewById(R.id.mallbuy_jianshao);
		btn_zengjia = (ImageButton) findViewById(R.id.mallbuy_zengjia);
		tv_canornot = (TextView) findViewById(R.id.mallbuy_canornot);
		btn_jianshao.setOnLongClickListener(num_LongClickListener);
		btn_zengjia.setOnLongClickListener(num_LongClickListener);
		user_honor = userInfo.getUser().getUserproperty().getHonor();
		user_gold = userInfo.getUser().getUserproperty().getGold();
		user_diamod = userInfo.getUser().getUserproperty().getDiamond();
		list = userInfo.getPromotionidsVector();
		// 界面控件初始化
		tv_name = (TextView) findViewById(R.id.mallbuy_wupinming);
		tv_description = (TextView) findViewById(R.id.mallbuy_miaoshu);
		tv_instrucion = (TextView) findViewById(R.id.mallbuy_jieshao);
		tv_price = (TextView) findViewById(R.id.mallbuy_jiage);
		img_icon = (ImageView) findViewById(R.id.mallbuy_icon);
		img_priceIcon = (ImageView) findViewById(R.id.mallbuy_huafeizhonglei);
		btn_confirm = (ImageButton) findViewById(R.id.mallbuy_queding);
		tv_number = (TextView) findViewById(R.id.mallbuy_number);
		tv_fun = (TextView) findViewById(R.id.mall_img_fun);

		// The first value of num comes from the layout's default text, so that text must parse as
		// an integer.
		num = Integer.parseInt(tv_number.getText().toString());
		btn_jianshao.setOnTouchListener(num_OnClickListener);
		btn_zengjia.setOnTouchListener(num_OnClickListener);
		btn_confirm.setOnTouchListener(num_OnClickListener);

		if (num == 1) {
			btn_jianshao.setBackgroundResource(R.drawable.jianshaobutton1);
		}
		// The extras read below are name, description, instruction, price, honorPrice, btn_index,
		// icon, type and xmlId; xmlId arrives as a decimal string.
		Bundle bundle = this.getIntent().getExtras();
		// 初始化界面
		name = bundle.getString("name");
		tv_name.setText(name);
		tv_instrucion.setText(bundle.getString("description").toString());
		bundle.getString("instruction").toString();
		tv_description.setText(bundle.getString("instruction").toString());
		price = bundle.getString("price");
		honorPrice = bundle.getString("honorPrice");
		btn_index = bundle.getInt("btn_index");
		iconPath = bundle.getString("icon");
		type = bundle.getInt("type");
		// Type 1 loads the icon from itemicon/ and any other type from headicon/. creatImage
		// returns null if the file can't be read.
		if (type == 1)
			img_icon.setImageBitmap(creatImage("itemicon/" + iconPath));
		else
			img_icon.setImageBitmap(creatImage("headicon/" + iconPath));
		itemXmlId = Integer.parseInt(bundle.getString("xmlId"));

		// btn_index 4 means the price is honorPrice, checked against user_honor, with index set to
		// 2.
		if (btn_index == 4) {
			System.out.println("2222");
			img_priceIcon.setBackgroundResource(R.drawable.gongxun);
			tv_price.setText(honorPrice);
			unit_price = Integer.parseInt(tv_price.getText().toString());
			tv_canornot.setText(Tool.GetTool().getResourceString(R.string.Honor_NO_Full));
			index = 2;
			// If even one unit costs more than the balance, confirm is disabled and the shortage
			// text is shown. Example: a price of 120 with 100 honor.
			if (unit_price > user_honor) {
				tv_canornot.setVisibility(View.VISIBLE);
				btn_zengjia.setEnabled(true);
				btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				btn_confirm.setBackgroundResource(R.drawable.quedingbutton3);
				btn_confirm.setEnabled(false);
			}
			// Greys the plus button when one more unit would not fit. Example: price 30, balance
			// 50, num 1 gives 2 * 30 = 60 > 50.
			if ((num + 1) * unit_price > user_honor) {
				btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
			}
		} else {
			// Only these four names are priced in gold (index 0); every other entry that isn't
			// paid in honor is priced in diamonds (index 1).
			if (name.equals(Tool.GetTool().getResourceString(R.string.yajiaoqiang)) || name.equals(Tool.GetTool().getResourceString(R.string.cansiyi))
					|| name.equals(Tool.GetTool().getResourceString(R.string.hanxuema)) || name.equals(Tool.GetTool().getResourceString(R.string.fanmao))) {
				img_priceIcon.setBackgroundResource(R.drawable.yuanbao);
				tv_price.setText(price);
				tv_canornot.setText(Tool.GetTool().getResourceString(R.string.Gold_NO_Full));
				index = 0;
				System.out.println("00000");
				unit_price = Integer.parseInt(tv_price.getText().toString());
				if (unit_price > user_gold) {
					btn_confirm.setBackgroundResource(R.drawable.quedingbutton3);
					btn_confirm.setEnabled(false);
					tv_canornot.setVisibility(View.VISIBLE);
					btn_zengjia.setEnabled(true);
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				}
				if ((num + 1) * unit_price > user_gold) {
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				}
			} else {
				img_priceIcon.setBackgroundResource(R.drawable.zuanshi);
				tv_price.setText(price);
				tv_canornot.setText(Tool.GetTool().getResourceString(R.string.Gem_NO_Full));
				index = 1;
				System.out.println("11111");
				unit_price = Integer.parseInt(price);
				if (unit_price > user_diamod) {
					btn_confirm.setBackgroundResource(R.drawable.quedingbutton3);
					btn_confirm.setEnabled(false);
					// Only the diamond branch reveals the button for buying diamonds when one unit
					// can't be afforded.
					btn_goumaizhuanshi.setVisibility(View.VISIBLE);
					tv_canornot.setVisibility(View.VISIBLE);
					btn_zengjia.setEnabled(true);
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				}
				if ((num + 1) * unit_price > user_diamod) {
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				}
				System.out.println("list==" + list);
				// Promotions are checked only in the diamond branch, so iszengson stays false for
				// gold and honor purchases.
				for (int x = 0; x < list.size(); x++) {
					if (list.get(x) == itemXmlId) {
						// 购买物品时是否能得到赠送
						iszengson = true;
						tv_fun.setText(Tool.GetTool().getResourceString(R.string.maiwuzenger));
					}
				}
			}
		}
	}

	public View.OnLongClickListener num_LongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Cancels any earlier timer so that only one repeat runs, then makes a fresh daemon
			// Timer for this press.
			if (timer != null)
				timer.cancel();
			timer = new Timer(true);
			switch (v.getId()) {
			case R.id.mallbuy_jianshao:
				initTimer(2);
				break;
			case R.id.mallbuy_zengjia:
				initTimer(3);
				break;
			}
			// Returning false leaves the long click unconsumed. The touch listener's ACTION_UP
			// later cancels the repeating task.
			return false;
		}
	};

	/**
	 * Expects timer to be set by onLongClick. The task waits 100 ms and then every 100 ms posts
	 * message id (2 for minus, 3 for plus) to handler, so the count changes on the UI thread.
	 */
	public void initTimer(int id) {
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = id;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 100, 100);
	}

	private Timer timer;
	TimerTask task;
	/**
	 * Created as a field during construction, so it handles messages on the main thread's looper.
	 * Messages 0 and 1 finish a purchase; 2 and 3 come from the long-press timer.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Tool.GetTool().getJosnParser().setHandler(MallBuyDialog.this.handler);
				// There is no break here, so message 0 goes on into the case 1 handling.
				Log.e("MallBuy", Tool.GetTool().getNewWork().getResult());
			
			case 1:
				// Proceeds only when the public static errorCode equals 1; otherwise the message
				// changes nothing and the dialog stays open.
				if (errorCode == 1) {
					Intent i = new Intent(MallBuyDialog.this, MallBuyMakeSure.class);
					if (type == 2)// 2代表是购买官员,购买官员时，只有钻石买
					{

						UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
						System.out.println("钻石的个数==" + userInfo.getUser().getUserproperty().getDiamond());

						// Deducts the whole cost locally, then saves the user info and posts
						// USER_PROPERTY_CHANGE_NOTIFY. Example: num 3 at unit_price 50 takes 150
						// diamonds.
						userInfo.getUser().getUserproperty().setDiamond(userInfo.getUser().getUserproperty().getDiamond() - num * unit_price);
						com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
						System.out.println("钻石的个数==" + userInfo.getUser().getUserproperty().getDiamond());
						SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
					}
					mBundle.putInt("num", num);
					if (iszengson) {
						for (int x = 0; x < list.size(); x++) {
							if (list.get(x) == itemXmlId) {
								// The gift flag is passed only when num reaches 5 (2 given per 5).
								if (num >= 5) {
									mBundle.putBoolean("zengsong", true);
								}

							}
						}
					}
					mBundle.putString("name", name);
					i.putExtras(mBundle);
					startActivity(i);
					// Closes this screen after MallBuyMakeSure is started; releaseResource then
					// empties list.
					finish();
					releaseResource();
				}
				break;
			case 2:// 减
				// Repeating stops at 1: when num is already 1, the timer task cancels itself.
				if (num > 1) {
					tv_canornot.setVisibility(View.INVISIBLE);
					num--;
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabuttonxml);
					setText();
				} else {
					if (num == 1)
						task.cancel();
				}
				break;
			case 3:// ADD
				// judgeEnough makes the increment itself, and only when it is allowed; the minus
				// button gets its normal background again once num is above 1.
				judgeEnough();
				if (num > 1) {
					btn_jianshao.setBackgroundResource(R.drawable.jianshaobuttonxml);
				}
				break;
			default:
				break;
			}
		}
	};
	private View.OnTouchListener num_OnClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Every button acts only on ACTION_UP. Down and move events fall through to return
				// false.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
					releaseResource();
					return true;
				}
				break;
			case R.id.mallbuy_jianshao:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Releasing after a long press stops the repeating task, and the release
					// itself then applies one more step.
					if (timer != null) {
						task.cancel();
					}
					if (num > 1) {
						num--;
						tv_canornot.setVisibility(View.INVISIBLE);
						btn_zengjia.setBackgroundResource(R.drawable.zengjiabuttonxml);
					}
					if (num == 1) {
						if (task != null)
							task.cancel();
						btn_jianshao.setBackgroundResource(R.drawable.jianshaobutton1);
					}
					setText();
				}
				break;
			case R.id.mallbuy_zengjia:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (timer != null) {
						task.cancel();
					}
					judgeEnough();
					if (num > 1) {
						btn_jianshao.setBackgroundResource(R.drawable.jianshaobuttonxml);
					}

				}
				break;
			case R.id.mallbuy_queding:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Sets the data provider context before sureBuy, which sets it again.
					AbstractDataProvider.setContext(MallBuyDialog.this);
					sureBuy();
				}
				break;
			case R.id.mallbuy_goumai:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sango sangoinstance = sango.sangoinstance;
					// Opens the payment dialog on the main sango activity's static instance, while
					// this screen stays open.
					sangoinstance.showChinaPaymentDialog();
					return true;
				}
				break;
			} 
			return false;

		}
	};
	Bundle mBundle;
	UserInfo userInfo;

	/**
	 * Runs the network call off the main thread. Message 1 is sent whatever the call produced, and
	 * handler decides what to do from errorCode.
	 */
	private void sureBuy() {
		AbstractDataProvider.setContext(this);
		new Thread() {
			@Override
			public void run() {
				if (type == 1)
					service.sureBuy("itemService", "buyItemBag", getMallBuyData());
				else
					service.sureBuy("itemService", "promotionBuyOfficer", getMallBuyData());
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Builds the request query: p0 is the user id, p1 itemXmlId and p2 num, and type 1 adds p3 =
	 * index and an empty p4. Example: user 7, item 1001, 2 units paid in diamonds gives
	 * ?p0=7&p1=1001&p2=2&p3=1&p4=.
	 */
	private String 
	getMallBuyData() {
		int p_3 = index;
		String p_4 = "";
		Tool.GetTool().getNewWork();
		int userId = NetWork.getUserIdNative();
		String method = "";
		if (type == 1)// 购买物品协议
		{
			method = "?p0=" + userId + "&p1=" + itemXmlId + "&p2=" + num + "&p3=" + p_3 + "&p4=" + p_4;
		} else {
			method = "?p0=" + userId + "&p1=" + itemXmlId + "&p2=" + num;
		}
		return method;
	}

	/**
	 * Adds one unit only if the current total fits the balance, the next total also fits and num
	 * is below 99; otherwise the plus button is greyed. Example: unit_price 30, user_gold 100, num
	 * 3: 90 fits but 120 does not, so num stays 3.
	 */
	private void judgeEnough() {
		switch (index) {
		case 0:// 代表用元宝购买
			if (num * unit_price > user_gold) {
				tv_canornot.setVisibility(View.VISIBLE);
				btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
			} else {
				if (((num + 1) * unit_price > user_gold) || num == 99) {
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				} else {
					num++;
					setText();
				}
			}
			break;
		case 1:// 代表用宝石购买
			if (num * unit_price > user_diamod) {
				tv_canornot.setVisibility(View.VISIBLE);
				btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
			} else {
				if (((num + 1) * unit_price > user_diamod) || (num == 99)) {
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				} else {
					num++;
					setText();
				}
			}
			break;
		case 2:// 荣誉
			if (num * unit_price > user_honor) {
				tv_canornot.setVisibility(View.VISIBLE);
				btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
			} else {
				if (((num + 1) * unit_price > user_honor) || (num == 99)) {
					btn_zengjia.setBackgroundResource(R.drawable.zengjiabutton1);
				} else {
					num++;
					setText();
				}
			}
			break;
		}
	}

	/**
	 * Shows the count and the total price num * unit_price in tv_price; the unit price itself is
	 * no longer displayed after a change.
	 */
	public void setText() {
		tv_number.setText("" + num);
		tv_price.setText(num * unit_price + "");
	}

	/**
	 * On IOException it prints the trace and returns null. Tool.closeQuietly closes the stream in
	 * either case.
	 */
	private Bitmap creatImage(String path) {
		Bitmap bitmaptemp = null;
		SGFileInputStream in = null;
		try {
			in = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Tool.closeQuietly(in);
		}
		return bitmaptemp;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sango.mallBuyDialog = null;
		// Stops any long-press timer so it no longer posts to handler once the screen is gone.
		if (timer != null)
			timer.cancel();
		localHandlerThread.getLooper().quit();
		// Restores the previous default handler only if this screen's handler is still installed,
		// leaving any handler set later by another screen in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		if (instance == this)
			instance = null;
	}

	/**
	 * Starts this screen with the intent's extras. sango.mallBuyDialog holds the screen from its
	 * onCreate to its onDestroy, so a caller that finds it set knows one is already open.
	 */
	public static MallBuyDialog create(sango activty, Intent intent) {
		activty.startActivity(intent);
		return sango.mallBuyDialog;
	}

	/**
	 * Empties the promotion list read from userInfo. Each finish in this class is followed by this
	 * call.
	 */
	public void releaseResource() {
		list.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			releaseResource();
		}
		// The key event still goes to super after finish and releaseResource.
		return super.onKeyDown(keyCode, event);
	}

	private static final int MALL_BUY = 1;
	public static int errorCode = 0;

	private void doUncaughtException() {

		// Starts a handler thread whose looper backs handler0 and is quit in onDestroy. It then
		// makes MyUncaughtExceptionHandler the process default, keeping the previous one so it can
		// be restored.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}

}

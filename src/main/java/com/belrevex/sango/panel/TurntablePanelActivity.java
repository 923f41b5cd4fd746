/*
 * Shows a daily-login prize wheel. Each tap on the handle asks the server for a prize, spins the
 * wheel to the returned segment, shows the prize and adds it to the locally stored user. The tap
 * handler raises a spin counter and starts a background request. A status of "2" stores the
 * segment index and posts message 1 to the main-thread Handler; any other reply rolls the counter
 * back and re-enables the handle. The rotation's end listener fills one of two prize slots, lowers
 * the spins-left count and calls updateItem, which adds gold, honor or an item to the user and
 * saves it.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转盘界面类
 */
public class TurntablePanelActivity extends Activity {

	/**
	 * Soft reference to the most recently created instance, so that getInstance can reach the
	 * activity without keeping it from being collected.
	 */
	private static SoftReference<TurntablePanelActivity> instance;

	
	private Button hand_button,back_button;
	private RelativeLayout layout;
	private RelativeLayout white_imageView;
	private ImageView transparentImageView,bak_imageView;
	private TextView login_day,onclick_nub;
	

	private ImageView showDay1, showDay2, showDay_1, showDay_2, give_item1,
			give_item2, give_item1Image, give_item2Image,show_ImageView;

	private TextView show_textview, give_itemnub1, give_itemname1,
			give_itemnub2, give_itemname2;
	// number of spins started so far (at most two)
	private int onClicknub = 0;
	/**
	 * User record loaded in onCreate; updateItem and insertItemList change it and save it back.
	 */
	private UserInfo user;

	/**
	 * index is the prize segment (0–9), written by the request thread and read in the Handler.
	 * numb is the count of spins left, taken from the user's continuous-login award count and
	 * shown in onclick_nub.
	 */
	private int index,numb;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turntablepanel);

		instance = new SoftReference<TurntablePanelActivity>(this);
		// Loaded before initView, because initView reads the active days and the award count from
		// it.
		user = com.belrevex.sango.model.UserInfo.getUserInfo_();

		initView();
		
		doUncaughtException();
	}

	private void initView() {
		hand_button = (Button) findViewById(R.id.button1);
		layout = (RelativeLayout) findViewById(R.id.zhuangpan);
		white_imageView = (RelativeLayout) findViewById(R.id.white_imageView);
		transparentImageView = (ImageView) findViewById(R.id.transparentImageView);
		bak_imageView = (ImageView) findViewById(R.id.bak_imageView);
		hand_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handle is disabled before the request so that more taps wait for the reply.
				// The request thread or the end of the animation enables it again. When the
				// counter already equals 2 nothing is requested and the handle stays disabled.
				hand_button.setEnabled(false);
				if (onClicknub != 2) {
					++onClicknub;
					getContinuousLoginAward();
				}

			}
		});

		login_day = (TextView) findViewById(R.id.login_day);
		System.out.println("getActivedays=="+user.getUser().getActivedays());
		login_day.setText(user.getUser().getActivedays() + "");

		onclick_nub = (TextView) findViewById(R.id.onclick_nub);
		 numb = user.getContinuousloginawardcount();
		System.out.println("numb=="+numb);
		onclick_nub.setText(numb + "");

		showDay1 = (ImageView) findViewById(R.id.showDay1);
		showDay_1 = (ImageView) findViewById(R.id.showDay_1);
		showDay2 = (ImageView) findViewById(R.id.showDay2);
		showDay_2 = (ImageView) findViewById(R.id.showDay_2);
		// The day indicators reflect the spins left: 2 shows showDay1 and showDay2, 1 shows
		// showDay1 with showDay_2, and any other count shows showDay_1 and showDay_2.
		if (numb == 2) {
			showDay1.setVisibility(View.VISIBLE);
			showDay2.setVisibility(View.VISIBLE);
		} else if (numb == 1) {
			showDay1.setVisibility(View.VISIBLE);
			showDay_2.setVisibility(View.VISIBLE);
		} else {
			showDay_1.setVisibility(View.VISIBLE);
			showDay_2.setVisibility(View.VISIBLE);
		}

		give_item1 = (ImageView) findViewById(R.id.give_item1);
		give_item2 = (ImageView) findViewById(R.id.give_item2);
		give_item1Image = (ImageView) findViewById(R.id.give_item1Image);
		give_item2Image = (ImageView) findViewById(R.id.give_item2Image);
		show_textview = (TextView) findViewById(R.id.show_textview);
		give_itemnub1 = (TextView) findViewById(R.id.give_itemnub1);
		give_itemname1 = (TextView) findViewById(R.id.give_itemname1);
		give_itemnub2 = (TextView) findViewById(R.id.give_itemnub2);
		give_itemname2 = (TextView) findViewById(R.id.give_itemname2);
		show_ImageView = (ImageView) findViewById(R.id.show_ImageView);

		back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		
	}

	private void getContinuousLoginAward() {
		AbstractDataProvider.setContext(TurntablePanelActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This is a blocking network call, so it runs on a new thread; the user id is sent
				// as query parameter p0.
				JSONObject json = SangoOfficerDetaisNetAPI.getInstance()
						.publicNetIntface("userService",
								"getContinuousLoginAward",
								"?p0=" + NetWork.getUserIdNative(), 0);
				if (json != null) {
					try {
						// Only status "2" counts as a won spin, and its "index" names the segment.
						// A missing key throws JSONException, which is caught and falls through to
						// the rollback below.
						if (json.getString("status").equals("2")) {
							index = Integer.parseInt(json.getString("index"));
							// Handler here is the field declared below, not the class, because a
							// variable name obscures a type name. The message moves the spin onto
							// the main thread.
							Handler.sendEmptyMessage(1);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// No award (an error reply or none): the counter, raised before the request, is
				// lowered again and the handle is enabled for another try.
				--onClicknub;
				hand_button.post(new Runnable() {
					public void run() {
						hand_button.setEnabled(true);
					}
				});
			}
		}).start();
	}

	/**
	 * The three tables are indexed by prize segment, so each needs ten entries in the same order
	 * as the cases in updateItem. A server index outside 0–9 throws ArrayIndexOutOfBoundsException
	 * in onAnimationEnd.
	 */
	int[] itemCounts = {5,10,1,20000,1,1,50,1,5000,1};
	int[] itemPath = {R.drawable.lantianyu,R.drawable.baowu_gongxun,R.drawable.mojiacanjuan,R.drawable.huangjin,R.drawable.zhenchashu,R.drawable.lantianyu,R.drawable.baowu_gongxun,R.drawable.mojiacanye,R.drawable.huangjin,R.drawable.dahuandan};
	String[] itemNames = {"\u84dd\u7530\u7389","\u529f\u52cb","\u58a8\u5bb6\u6b8b\u5377","\u9ec4\u91d1","\u4fa6\u5bdf\u672f","\u84dd\u7530\u7389","\u529f\u52cb","\u58a8\u5bb6\u6b8b\u9875","\u9ec4\u91d1","\u5927\u8fd8\u4e39"};
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				white_imageView.clearAnimation();
				white_imageView.setVisibility(View.INVISIBLE);
				bak_imageView.setVisibility(View.INVISIBLE);
				// spin many full turns, then stop on the prize segment (36 degrees each)
				float RotateRotate = 360108;
				// With index 2 the end angle is 360108 + 72 = 360180.
				RotateRotate+=index*36;
				// The pivot is the layout's centre in pixels, measured when the message runs.
				RotateAnimation alphaAnimation = new RotateAnimation(0,
						RotateRotate, layout.getWidth() / 2,
						layout.getHeight() / 2);
				alphaAnimation.setDuration(2000);
				// A repeat count of 1 plays the turn twice, about 4 seconds in all. fillAfter
				// keeps the wheel at its end angle instead of snapping back.
				alphaAnimation.setRepeatCount(1);
				alphaAnimation.setFillAfter(true);
				layout.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						transparentImageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bak_imageView.setVisibility(View.VISIBLE);
						white_imageView.setVisibility(View.VISIBLE);
						transparentImageView.setVisibility(View.INVISIBLE);
						// The transparent overlay fades out twice (repeat 1), while
						// white_imageView blinks without end (-1 is INFINITE) until the next
						// message 1 clears its animation.
						AlphaAnimation alphaAnimation = new AlphaAnimation(1,
								0);
						alphaAnimation.setDuration(300);
						alphaAnimation.setRepeatCount(1);
						transparentImageView.startAnimation(alphaAnimation);

						AlphaAnimation alphaAnimation_ = new AlphaAnimation(0,
								1);
						alphaAnimation_.setDuration(300);
						alphaAnimation_.setRepeatCount(-1);
						white_imageView.startAnimation(alphaAnimation_);

						// Segment 3 shows a fixed label instead of the number from itemCounts.
						if(index==3){
						show_textview.setText("x2\u4e07");}
						else{show_textview.setText("x"+itemCounts[index]);}
						show_ImageView.setBackgroundResource(itemPath[index]);
						// numb drops by one for each finished spin.
						--numb;
						// The first spin of this session fills the first prize slot; any later
						// spin fills the second.
						if(onClicknub==1){
							give_item1Image.setVisibility(View.VISIBLE);
							give_itemnub1.setVisibility(View.VISIBLE);
							give_itemname1.setVisibility(View.VISIBLE);
							give_item1.setBackgroundResource(R.drawable.huisejinengkuang1);
							give_item1Image.setBackgroundResource(itemPath[index]);
							
							give_itemnub1.setText(itemCounts[index] + "");
							give_itemname1.setText(itemNames[index] + "");
						}else{
							give_item2Image.setVisibility(View.VISIBLE);
							give_itemnub2.setVisibility(View.VISIBLE);
							give_itemname2.setVisibility(View.VISIBLE);
							give_item2.setBackgroundResource(R.drawable.huisejinengkuang1);
							give_item2Image.setBackgroundResource(itemPath[index]);
							give_itemnub2.setText(itemCounts[index] + "");
							give_itemname2.setText(itemNames[index] + "");
						}

						// When no spins remain, the handle stays disabled with another background
						// and the back button appears.
						if (numb==0) {
							hand_button.setEnabled(false);
							hand_button.setBackgroundResource(R.drawable.zhuan1);
							back_button.setVisibility(View.VISIBLE);
						}else{
							hand_button.setEnabled(true);
						}
						onclick_nub.setText(numb+"");

						// Applies the prize to the local record only after the wheel has stopped
						// and the slot is filled.
						updateItem();
					}
				});

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Applies the prize for the current index to the local user. Segments 1 and 6 add honor (10,
	 * 50), segments 3 and 8 add gold (20000, 5000), and the rest add items through insertItemList.
	 * Property changes are saved and announced with USER_PROPERTY_CHANGE_NOTIFY; item rewards are
	 * only saved. Does nothing when user is null.
	 */
	private void updateItem() {
		if (user != null) {
			switch (index) {
			case 0:
				// {"index" : 0, "type" : "item", "xmlId" : 770, "count" : 5},
				Item model = new Item();
				model.setXmlid(770);
				model.setNum(5);
				insertItemList(model);

				break;
			case 1:
				// {"index" : 1, "type" : "credit", "count" : 10},
				int credit = user.getUser().getUserproperty().getHonor() + 10;
				user.getUser().getUserproperty().setHonor(credit);
				com.belrevex.sango.model.UserInfo.saveUserInfo_(user);

				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				break;
			case 2:
				// {"index" : 2, "type" : "item", "xmlId" : 102, "count" : 1},
				Item model1 = new Item();
				model1.setXmlid(102);
				model1.setNum(1);
				insertItemList(model1);
				break;
			case 3:
				// {"index" : 3, "type" : "gold", "count" : 20000},

				int gold_ = user.getUser().getUserproperty().getGold() + 20000;
				user.getUser().getUserproperty().setGold(gold_);
				com.belrevex.sango.model.UserInfo.saveUserInfo_(user);

				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");

				break;
			case 4:
				// {"index" : 4, "type" : "item", "xmlId" : 3, "count" : 1},
				Item model2 = new Item();
				model2.setXmlid(3);
				model2.setNum(1);
				insertItemList(model2);
				break;
			case 5:
				// {"index" : 5, "type" : "item", "xmlId" : 770, "count" : 1},
				Item model3 = new Item();
				model3.setXmlid(770);
				model3.setNum(1);
				insertItemList(model3);
				break;
			case 6:
				// {"index" : 6, "type" : "credit", "count" : 50},
				user.getUser().getUserproperty()
						.setHonor(user.getUser().getUserproperty().getHonor() + 50);
				com.belrevex.sango.model.UserInfo.saveUserInfo_(user);

				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				break;
			case 7:
				// {"index" : 7, "type" : "item", "xmlId" : 101, "count" : 1},
				Item model4 = new Item();
				model4.setXmlid(101);
				model4.setNum(1);
				insertItemList(model4);
				break;
			case 8:
				// {"index" : 8, "type" : "gold", "count" : 5000},
				user.getUser().getUserproperty().setGold(user.getUser()
						.getUserproperty().getGold() + 5000);
				com.belrevex.sango.model.UserInfo.saveUserInfo_(user);

				SGNotificationCenter.defaultCenter().postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				break;
			case 9:
				// {"index" : 9, "type" : "item", "xmlId" : 751, "count" : 1},
				Item model5 = new Item();
				model5.setXmlid(751);
				model5.setNum(1);
				insertItemList(model5);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Merges by xmlid. If an entry already exists, its count is raised (3 plus 5 gives 8) and the
	 * passed model is dropped; otherwise the model itself is appended. The break stops at the
	 * first matching entry.
	 */
	private void insertItemList(Item model) {
		if (user != null) {
			boolean isExist = false;
			for (int j = 0; j < user.getItemlistCount(); j++) {
				if (model.getXmlid() == user.getItemlist(j).getXmlid()) {
					user.getItemlist(j).setNum(user.getItemlist(j).getNum() + model.getNum());
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				user.addItemlist(model);
			}
		}
		// The record is saved after every insert.
		com.belrevex.sango.model.UserInfo.saveUserInfo_(user);
	}

	@Override
	protected void onDestroy() {
		releaseResource();
		// Quits the looper of the thread started in doUncaughtException so that the thread can
		// end.
		if (handler0 != null) {
			handler0.getLooper().quit();
		}
		// The previous handler is restored only if ours is still the default, so a handler
		// installed later by other code stays in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}

	/** Returns the instance of this Activity. */
	public static TurntablePanelActivity getInstance() {
		// Returns null if no instance was created or the reference was cleared.
		return null != instance ? (TurntablePanelActivity) instance.get()
				: null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (null != instance) {
				instance.get().finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	public void releaseResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	
	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	/**
	 * Starts a background looper thread for handler0 and replaces the process-wide default
	 * uncaught-exception handler. The previous handler is kept so that onDestroy can restore it.
	 */
	private void doUncaughtException(){
			localHandlerThread = new MyHandlerThread("com.belrevex.sango");
			localHandlerThread.start();
			handler0 = new Handler(localHandlerThread.getLooper());
			previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
			uncaughtHandler = new MyUncaughtExceptionHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
	
	Handler handler0;
}

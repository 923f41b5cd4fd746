/*
 * Runs one of two screens, chosen by the "type" intent extra: with 6 it lists the limited-time
 * promotion entries from the cached user info, each with a buy button that opens MallBuyDialog;
 * otherwise it shows four eggs that are smashed using item 311002. Worker threads never touch
 * views; they post to myHandler, where message 1 shows the item count, message 2 fills the
 * promotion screen and message 3 applies a smash result. A smash runs click check, egg animation,
 * animationDrawablefinish reserving the count, a 2-second wait, loadData's request, then message
 * 3, which lowers the count and saves the user info.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.LimitTimePromotionItems;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewActivity extends Activity {
	private ImageView generalImage1, generalImage2, generalImage3, jindan1,
			jindan2, jindan3, jindan4;
	private TextView title, textView;
	public int userId;
	/**
	 * Cached user data: showData reads its promotion entries, init takes its item list, and
	 * message 3 writes the new count into that list and saves this object back.
	 */
	com.belrevex.sango.model.proto.UserInfo userInfo;
	private Button buygeneralButton1, buygeneralButton2, buygeneralButton3,
			lijibay, pilianghitegg, refreshegg;
	/**
	 * Stays 4 unless the intent supplies a value; onResume re-reads the count only when it is
	 * exactly 4.
	 */
	private int type = 4;
	/**
	 * Number of item 311002 the user holds. init sets it and message 3 lowers it, and every egg
	 * click is allowed only while it is above the smashes still pending.
	 */
	private int licuinumb = 0;
	/**
	 * Smashes sent or waiting to be sent whose message 3 has not yet run.
	 */
	private int pendinglicuinumb = 0;
	private JSONObject jSONObject = null;
	private RelativeLayout relativeLayout;
	private SangoHkeeDataService service;
	/**
	 * How many to subtract in message 3. Message 3 sets it from its own message, so it matches
	 * the smashes that request reported.
	 */
	private int userlicuinumb = 1;

	/**
	 * One map per promotion entry, in the order userInfo lists them; the three buy buttons read
	 * indices 0, 1 and 2 by fixed keys.
	 */
	private List<HashMap<String, Object>> general_image;
	public List<Item> m_ItemList;
	private HashMap<String, Integer> hashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		service = new SangoHkeeDataServiceImpl();
		userId = NetWork.getUserIdNative();
		userInfo = UserInfo.getUserInfo_();
		type = getIntent().getIntExtra("type", 4);
		if (type == 6) {
			setContentView(R.layout.buygeneral);
			generalImage1 = (ImageView) findViewById(R.id.imageview1_general);
			generalImage2 = (ImageView) findViewById(R.id.imageview2_general);
			generalImage3 = (ImageView) findViewById(R.id.imageview3_general);
			title = (TextView) findViewById(R.id.title);
			buygeneralButton1 = (Button) findViewById(R.id.baybutton1);
			buygeneralButton1.setOnClickListener(buyOnClickListener);
			buygeneralButton2 = (Button) findViewById(R.id.baybutton2);
			buygeneralButton2.setOnClickListener(buyOnClickListener);
			buygeneralButton3 = (Button) findViewById(R.id.baybutton3);
			buygeneralButton3.setOnClickListener(buyOnClickListener);
			Button button = (Button) findViewById(R.id.debutton);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// showData only builds maps and then posts message 2, so the views are filled on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					showData();
				}
			}).start();
		} else {
			initHappyHitEgg();
		}
	}

	/**
	 * Also run by the refresh button: inflating the layout again replaces every egg and button
	 * field with fresh views, so all four eggs are clickable again and need new listeners. The
	 * alpha animation fades from 1 to 0 over 1000 ms and repeats once, two passes in all.
	 */
	private void initHappyHitEgg() {
		setContentView(R.layout.happyhitegg);
		textView = (TextView) findViewById(R.id.nub);
		jindan1 = (ImageView) findViewById(R.id.jindan1);
		jindan1.setOnClickListener(buyOnClickListener);
		jindan2 = (ImageView) findViewById(R.id.jindan2);
		jindan2.setOnClickListener(buyOnClickListener);
		jindan3 = (ImageView) findViewById(R.id.jindan3);
		jindan3.setOnClickListener(buyOnClickListener);
		jindan4 = (ImageView) findViewById(R.id.jindan4);
		jindan4.setOnClickListener(buyOnClickListener);
		lijibay = (Button) findViewById(R.id.lijibay);
		lijibay.setOnClickListener(buyOnClickListener);
		pilianghitegg = (Button) findViewById(R.id.pilianghitegg);
		pilianghitegg.setOnClickListener(buyOnClickListener);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		refreshegg = (Button) findViewById(R.id.refreshegg);
		refreshegg.setOnClickListener(buyOnClickListener);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(1);
		Button button = (Button) findViewById(R.id.debutton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		relativeLayout.startAnimation(alphaAnimation);
		
		// init posts message 1 rather than setting the text itself, because this thread may not
		// touch views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}).start();
	}

	/**
	 * For each promotion entry, type 2 reads officer data and other types read item data, each a
	 * "|"-separated string. Officer fields used are 0 name, 1 image and 5 description, with the
	 * image under headicon/; item fields are 0 name, 1 icon and 3 description, under itemicon/.
	 * The stored "type" is 2 or 1.
	 */
	private void showData() {
		general_image = new ArrayList<HashMap<String, Object>>();
		System.out.println("可以购买的个数是=="+userInfo.getLimittimepromotionitemsCount());
		for (int i = 0; i < userInfo.getLimittimepromotionitemsCount(); i++) {
			LimitTimePromotionItems limitTimePromotionItems = userInfo
					.getLimittimepromotionitems(i);
			int type = limitTimePromotionItems.getType();
			int xmlId = limitTimePromotionItems.getId();
			int price = limitTimePromotionItems.getPrice();
			if (type == 2) {
				String string = Tool.getOfficerDataByXmlIdNative(xmlId);
				// split takes a regular expression, so the pipe is escaped; an unescaped "|" would
				// match the empty string and split between every character.
				String[] string2 = string.split("\\|");
				String officername = string2[0];
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				String pngpath = string2[1];
				hashMap.put("instruction", "一代名将：" + string2[0]);// 武将简介
				hashMap.put("description", string2[5]);// 描述文字
				hashMap.put("icon", pngpath);// 图片的名字
				hashMap.put("bitmap", ViewUtils.creatImage("headicon/"+pngpath, this));
				hashMap.put("xmlId", xmlId);// 物品的id
				hashMap.put("type", 2);// 物品种类
				hashMap.put("price", price);// 价格
				hashMap.put("name", officername);
				general_image.add(hashMap);
			} else {
				String string = Tool.getItemDataByXmlIdNative(xmlId);
				String[] string2 = string.split("\\|");
				String itemname = string2[0];
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("instruction", "奇宝：" + string2[0]);
				hashMap.put("description", string2[3]);
				hashMap.put("icon", string2[1]);
				hashMap.put("type", 1);
				hashMap.put("bitmap", ViewUtils.creatImage("itemicon/"+string2[1], this));
				hashMap.put("xmlId", xmlId);// 物品的id
				hashMap.put("price", price);// 价格
				hashMap.put("name", itemname);
				general_image.add(hashMap);
			}
		}
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * Re-reads the count on every return to the screen, such as after MallBuyDialog closes. On
	 * first start with type 4 this runs as well as the init thread started by initHappyHitEgg.
	 */
	@Override
	protected void onResume() {
		if (type == 4)
			init();
		super.onResume();
	}

	/**
	 * m_ItemList becomes userInfo's own list, replacing the new empty one, so message 3 changes
	 * the cached data directly. Each entry with xmlid 311002 sets licuinumb and posts message 1.
	 * With no such entry licuinumb keeps its old value, 0 at first, and every egg click shows the
	 * empty dialog.
	 */
	private void init() {
		m_ItemList = new ArrayList<Item>();
		m_ItemList = userInfo.getItemlistVector();
		for (int i = 0; i < m_ItemList.size(); i++) {
			if (m_ItemList.get(i).getXmlid() == 311002) {
				licuinumb = m_ItemList.get(i).getNum();
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * One listener serves every clickable view on both screens and dispatches by view id.
	 */
	private View.OnClickListener buyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = null;
			Intent intent = null;
			switch (v.getId()) {
			// Copies entry 0 into the extras, all as strings except type and btn_index. The button
			// becomes visible only once message 2 has filled entry 0.
			case R.id.baybutton1:
				intent = new Intent(NewActivity.this, MallBuyDialog.class);
				bundle = new Bundle();
				bundle.putString("name", general_image.get(0).get("name")
						.toString());
				bundle.putString("description", general_image.get(0)
						.get("description").toString());
				bundle.putString("instruction", general_image.get(0)
						.get("instruction").toString());
				bundle.putString("price",
						general_image.get(0).get("price").toString());
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", Integer.parseInt(general_image.get(0)
						.get("type").toString()));
				bundle.putString("icon", general_image.get(0).get("icon")
						.toString());
				bundle.putString("xmlId",
						general_image.get(0).get("xmlId").toString());
				intent.putExtras(bundle);
				NewActivity.this.startActivity(intent);
				break;
			case R.id.baybutton2:
				// The price is stored as an Integer, so parsing its text and turning it back into
				// a string gives the same digits.
				int buymuch=Integer.parseInt(general_image.get(1).get("price").toString());
				intent = new Intent(NewActivity.this, MallBuyDialog.class);
				bundle = new Bundle();
				bundle.putString("name", general_image.get(1).get("name")
						.toString());
				bundle.putString("description", general_image.get(1)
						.get("description").toString());
				bundle.putString("instruction", general_image.get(1)
						.get("instruction").toString());
				bundle.putString("price", buymuch+"");
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", Integer.parseInt(general_image.get(1)
						.get("type").toString()));
				bundle.putString("icon", general_image.get(1).get("icon")
						.toString());
				bundle.putString("xmlId",
						general_image.get(1).get("xmlId").toString());
				intent.putExtras(bundle);
				NewActivity.this.startActivity(intent);
				break;
			case R.id.baybutton3:
				intent = new Intent(NewActivity.this, MallBuyDialog.class);
				bundle = new Bundle();
				bundle.putString("name", general_image.get(2).get("name")
						.toString());
				bundle.putString("description", general_image.get(2)
						.get("description").toString());
				bundle.putString("instruction", general_image.get(2)
						.get("instruction").toString());
				bundle.putString("price",
						general_image.get(2).get("price").toString());
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", Integer.parseInt(general_image.get(2)
						.get("type").toString()));
				bundle.putString("icon", general_image.get(2).get("icon")
						.toString());
				bundle.putString("xmlId",
						general_image.get(2).get("xmlId").toString());
				intent.putExtras(bundle);
				NewActivity.this.startActivity(intent);
				break;
			// Needs at least one unreserved item: with licuinumb 3 and 2 pending, 3 - 2 = 1 > 0,
			// so the egg is hit and one more is reserved. hitdgg1 makes the egg unclickable, so
			// each egg can be hit once until refresh.
			case R.id.jindan1:
				if (licuinumb - pendinglicuinumb > 0) {
					animationDrawablefinish(1, 1);
					hitdgg1();
				} else {
					showNolicui(NewActivity.this, "你的宝物用光了");
				}
				break;
			case R.id.jindan2:
				if (licuinumb - pendinglicuinumb > 0) {
					animationDrawablefinish(1, 1);
					hitdgg2();
				} else {
					showNolicui(NewActivity.this, "你的宝物用光了");
				}
				break;
			case R.id.jindan3:
				if (licuinumb - pendinglicuinumb > 0) {
					animationDrawablefinish(1, 1);
					hitdgg3();
				} else {
					showNolicui(NewActivity.this, "你的宝物用光了");
				}
				break;
			case R.id.jindan4:
				// The order of the two calls differs from the other eggs, but both run before
				// onClick returns, so the check on the next click sees the same state.
				if (licuinumb - pendinglicuinumb > 0) {
					hitdgg4();
					animationDrawablefinish(1, 1);
				} else {
					showNolicui(NewActivity.this, "你的宝物用光了");
				}
				break;
			// Opens the purchase dialog for item 311002 itself, with fixed text and the price
			// "20"; showNolicui's buy button sends the same extras.
			case R.id.lijibay:
				intent = new Intent(NewActivity.this, MallBuyDialog.class);
				bundle = new Bundle();
				bundle.putString("name", "礼锤");
				bundle.putString("description", "一个神奇的锤子，可砸开坚硬金蛋");
				bundle.putString("instruction", "打开活动页面，点击金蛋");
				bundle.putString("price", "20");
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", 1);
				bundle.putString("icon", "lichui.png");
				bundle.putString("xmlId", "311002");
				intent.putExtras(bundle);
				NewActivity.this.startActivity(intent);
				break;
			case R.id.pilianghitegg:
				// An egg needs one item beyond those pending and those the batch already took, and must
				// still be clickable. With 2 left, none pending and egg 1 already smashed, eggs 2 and 3
				// are hit, egg 4 is not, and i is 2.
				if (licuinumb - pendinglicuinumb > 0) {
					int i = 0;
					if (jindan1.isClickable()) {
						hitdgg1();
						i = i + 1;
					}
					if (licuinumb - pendinglicuinumb > i && jindan2.isClickable()) {
						hitdgg2();
						i = i + 1;
					}
					if (licuinumb - pendinglicuinumb > i && jindan3.isClickable()) {
						hitdgg3();
						i = i + 1;
					}
					if (licuinumb - pendinglicuinumb > i && jindan4.isClickable()) {
						hitdgg4();
						i = i + 1;
					}
					// All eggs hit in the batch share one request of type 2, carrying i as its
					// count.
					if (i != 0)
						animationDrawablefinish(2, i);

				} else {
					showNolicui(NewActivity.this, "你的宝物用光了");
				}
				break;
			// Rebuilds the egg screen and re-reads the count on a new thread.
			case R.id.refreshegg:
				initHappyHitEgg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built during field initialization, which happens on the main thread, so handleMessage runs
	 * there and may update views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				textView.setText(licuinumb + "");
				break;
			// Builds a comma-separated list of names for the title. Index 0 fills image and button
			// 1, index 1 fills image and button 2, and every later index writes image 3, so with
			// four entries the fourth picture ends up in slot 3 while button 3 still reads index
			// 2.
			case 2:
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("活动内容：  活动期间可以购买    ");
				for (int i = 0; i < general_image.size(); i++) {
					if (i < general_image.size() - 1) {
						stringBuffer.append(general_image.get(i).get("name")
								+ ",");
					} else {
						stringBuffer.append(general_image.get(i).get("name"));
					}
					if (i == 0) {
						generalImage1.setImageBitmap((Bitmap) general_image
								.get(i).get("bitmap"));
						buygeneralButton1.setVisibility(View.VISIBLE);

					} else if (i == 1) {
						buygeneralButton2.setVisibility(View.VISIBLE);
						generalImage2.setImageBitmap((Bitmap) general_image
								.get(i).get("bitmap"));
					} else {
						generalImage3.setImageBitmap((Bitmap) general_image
								.get(i).get("bitmap"));
						buygeneralButton3.setVisibility(View.VISIBLE);
					}
				}
				title.setText(stringBuffer);
				break;
			// arg1 is the size of the finished request. Example: licuinumb 3, pending 2, a batch
			// of 2 arrives: pending becomes 0 and licuinumb 1. The result dialog is shown first,
			// then each item entry with xmlid 311002 takes the new count and the user info is
			// saved. The count falls whatever the returned JSON holds.
			case 3:
				jSONObject = (JSONObject) msg.obj;
				userlicuinumb = msg.arg1;
				pendinglicuinumb = pendinglicuinumb - userlicuinumb;
				ShowDialogTool.judgeparseJsonResultForDialog(jSONObject,
						NewActivity.this);
				for (int i = 0; i < m_ItemList.size(); i++) {
					if (m_ItemList.get(i).getXmlid() == 311002) {
						licuinumb = licuinumb - userlicuinumb;
						m_ItemList.get(i).setNum(licuinumb);
						UserInfo.saveUserInfo_(userInfo);
						myHandler.sendEmptyMessage(1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type 1 sends a plain smash request; any other type adds p2 with the count. numb goes back as
	 * arg1 of message 3.
	 */
	private void loadData(final int type, final int numb) {
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message 3 carries this request's own result and batch size.
				JSONObject result;
				if (type == 1) {
					result = service.getPrivateDate(
							"mobileSpecialService", "getGiftBag", "?p0="
									+ userId + "&p1=" + "SMASH_EGGS");
				} else
					result = service.getPrivateDate(
							"mobileSpecialService", "getGiftBag", "?p0="
									+ userId + "&p1=" + "SMASH_EGGS&p2=" + numb);
				myHandler.obtainMessage(3, numb, 0, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * The reservation is added at once on the main thread, so a second click during the 2-second
	 * wait already sees it. The request is sent only after the sleep; if the sleep is interrupted,
	 * no request goes out and message 3 never lowers pending again.
	 */
	private void animationDrawablefinish(final int type, final int numb) {
		pendinglicuinumb = pendinglicuinumb + numb;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					if (type == 1)
						loadData(1, numb);
					else
						loadData(2, numb);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The egg's background must be an AnimationDrawable or the cast throws. Starting it plays the
	 * smash frames, and setting the view unclickable stops it from reaching the listener again.
	 */
	private void hitdgg1() {
		System.out.println("s是否可点=="+jindan1.isClickable());
		AnimationSet animationSet = new AnimationSet(true);
		AnimationDrawable animationDrawable = (AnimationDrawable) jindan1
				.getBackground();
		animationDrawable.start();
		jindan1.setClickable(false);
		System.out.println("s是否可点=="+jindan1.isClickable());
	}

	private void hitdgg2() {
		AnimationDrawable animationDrawable = (AnimationDrawable) jindan2
				.getBackground();
		animationDrawable.start();
		jindan2.setClickable(false);

	}

	private void hitdgg3() {
		AnimationDrawable animationDrawable = (AnimationDrawable) jindan3
				.getBackground();
		animationDrawable.start();
		jindan3.setClickable(false);
	}

	private void hitdgg4() {
		AnimationDrawable animationDrawable = (AnimationDrawable) jindan4
				.getBackground();
		animationDrawable.start();
		jindan4.setClickable(false);
	}

	/**
	 * Shows a full-screen dialog from the nolicui layout with the given text. Its buy button opens
	 * the same 311002 purchase dialog as lijibay and then closes this dialog; the other button
	 * closes it.
	 */
	private void showNolicui(Context context, String message) {
		final Dialog promptNolicu = new Dialog(context, R.style.FullScreenDialog);// 错误提示
		LayoutInflater reNameInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = reNameInflater.inflate(R.layout.nolicui, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		promptNolicu.addContentView(reNameView, params);
		promptNolicu.show();
		TextView content = (TextView) reNameView.findViewById(R.id.text);
		content.setText(message);
		ImageButton messClearSure = (ImageButton) reNameView
				.findViewById(R.id.tishikuang_bg);
		ImageButton tihsigoumai = (ImageButton) reNameView
				.findViewById(R.id.tishigoumai_bg);
		tihsigoumai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				Bundle bundle = null;
				intent = new Intent(NewActivity.this, MallBuyDialog.class);
				bundle = new Bundle();
				bundle.putString("name", "礼锤");
				bundle.putString("description", "一个神奇的锤子，可砸开坚硬金蛋");
				bundle.putString("instruction", "打开活动页面，点击金蛋");
				bundle.putString("price", "20");
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", 1);
				bundle.putString("icon", "lichui.png");
				bundle.putString("xmlId", "311002");
				intent.putExtras(bundle);
				NewActivity.this.startActivity(intent);
				promptNolicu.dismiss();
			}
		});
		// Dismisses on the first touch event of any kind; returning false leaves the event to the
		// button's own handling.
		messClearSure.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				promptNolicu.dismiss();
				return false;
			}
		});
	}
}

/*
 * Runs an eight-card prize box inside a full-screen dialog. It loads the box's award pool, draw
 * count and refresh count from the server, shows the prizes face up, then flips the cards face
 * down so the player taps one card per draw. Each server request (load, refresh, draw, delete)
 * runs on a pool thread and reports back through myHandler, which updates the views on the
 * handler's thread. The first draw requires 5 honor and draws two to four need 八宝匙 keys. Each
 * result is applied to the cached UserInfo, and the won prize is swapped into the tapped slot
 * before that card turns. After the fourth draw a fixed free draw is offered, and once it is used,
 * dismissing the notice deletes the box. The isBack and index arrays and the counters
 * canReceiveTimes, change_number and refreshTime are the state shared by the click handlers,
 * animations and handler.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.panel.SangonBagPanel;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.Rotate3dAnimation;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is not an Android Activity: it builds and shows its own full-screen Dialog and exposes public
 * callback methods named after lifecycle events.
 */
public class BaBaoJinHeActivity {

	private final String TAG = "BaBaoJinHeActivity";
	/**
	 * Negative pseudo item ids for awards that are not bag items. judgeparseJsonResultForDialog
	 * returns TYPE_HONOR, TYPE_FAME or TYPE_GOLD for those award types, and getImagePath draws
	 * TYPE_GOLD and TYPE_FAME with built-in labels and icons instead of a plist lookup.
	 */
	public static final int TYPE_SOLDIER_SPECIAL = -10;// 特种兵
	public static final int TYPE_SOLDIER_ARCHER = -9;// 弓兵
	public static final int TYPE_SOLDIER_RIDER = -8;// 骑兵

	public static final int TYPE_SOLDIER_FOOTMAN = -7;// 步兵

	public static final int TYPE_DIAMOND = -6;
	public static final int TYPE_HONOR = -5;
	public static final int TYPE_SOLDIER = -4;
	public static final int TYPE_FAME = -3;
	public static final int TYPE_JEWEL_BOX = -2;
	public static final int TYPE_GOLD = -1;

	private Button gift_changebutton;
	private Button gift_Startbutton;
	/**
	 * Message codes for myHandler; pool threads send them so that view updates run on the
	 * handler's thread.
	 */
	private static final int MSG_GET_GIFT = 1;
	private static final int MSG_REFRESH_GIFT = 2;
	private static final int MSG_START_GIFT = 3;
	private static final int MSG_DELETE_GIFT = 4;
	private static final int MSG_FREE_GIFT = 5;
	private static final int MSG_FINISH_GIFT = 6;
	/**
	 * Number of cards; every per-card array below is sized by it, and initView lists exactly eight
	 * box layout ids.
	 */
	private static int boxSum = 8;
	/**
	 * Current award pool, one map per card with keys "xmlid" and "num". Entry i is what card i
	 * shows, so setImageView and SwapViews need at least boxSum entries.
	 */
	private ArrayList<Map<String, Integer>> m_ItemGiftlList = null;
	private RelativeLayout jh_box[] = new RelativeLayout[boxSum];
	/**
	 * Card slot tapped for each paid draw, written at position canReceiveTimes before the count
	 * advances. The value 11 marks an unused position because slots run 0 to 7. Example: tapping
	 * slot 5 on the first draw gives {5, 11, 11, 11, 11}. Only positions 0 to 3 are ever written.
	 */
	private int index[] = { 11, 11, 11, 11, 11 };
	/**
	 * Slot tapped for the free fifth draw; 10 means it has not been taken, and Rotate3dListener
	 * checks this before announcing that the box is finished.
	 */
	private int indexFree = 10;

	/**
	 * True while tapping a face-down card should start a draw. It is set by the start button and
	 * after the fourth draw, and cleared when a draw result arrives.
	 */
	private boolean flag = false;
	private ViewGroup mContainer[] = new ViewGroup[boxSum];
	private ImageView[] mImageView = new ImageView[boxSum];
	private TextView[] textvieewName = new TextView[boxSum];
	private TextView[] textvieewNum = new TextView[boxSum];
	private TextView gift_changenumber;
	private TextView gift_startnumber;

	private LinearLayout parentView;

	/**
	 * Per-card face state that SwapViews reads before each flip: true means the card currently
	 * shows its back, and SwapViews toggles it as it swaps the face.
	 */
	private boolean isBack[] = { false, false, false, false, false, false,
			false, false };

	/**
	 * Server's count of pool refreshes; the first three are free, and later ones need a 如意匙 key.
	 */
	private int change_number = 0;
	/**
	 * Draws made so far, taken from the length of the server's drawnIndexes list. It selects the
	 * cost of the next draw and is raised to 5 locally when the free draw is granted.
	 */
	private int canReceiveTimes = 0;

	private int userId;
	private SangoHkeeDataService service;
	private int itemXmlId;
	private JSONArray awardPoolArray = null;
	private TextView xiaohaoText;
	private TextView gengxinText;
	/**
	 * Local key counts, copied from the cached item list entries with xmlid 769 and 773 (the ids
	 * the purchase bundles use for 八宝匙 and 如意匙) and decremented here as keys are spent.
	 */
	private int babaoKey_number = 0;
	private int ruyiKey_number = 0;
	private int type1 = 5;
	private TextView babaoKey;
	private TextView ruyiKey;
	private ImageView break_dialog;
	private UserInfo userInfo;
	private Activity activty;
	private int resultCode;
	private Intent intent;
	/**
	 * Keys needed for draw n, where n = canReceiveTimes. The first draw costs no keys because it
	 * requires 5 honor; the next three cost 1, 2 and 4 keys.
	 */
	private static final int BABAO_USE_ARR[] = { 0, 1, 2, 4 };
	/**
	 * Shared by finishDialog and createZhengchengDialog: each reuses it when present, replaces its
	 * content, and nulls it when it is closed.
	 */
	private Dialog buyDialog = null;
	private List<Item> m_ItemList = null;
	/**
	 * Refreshes done in this session, counted after each successful reflushBrocadeBox; once it
	 * passes 3, the MSG_REFRESH_GIFT handler charges one 如意匙 key per refresh.
	 */
	private int refreshTime = 0;
	/**
	 * Set when the free draw is offered, so that getGift keeps canReceiveTimes at 5 instead of
	 * overwriting it from drawnIndexes.
	 */
	private boolean time_free = false;
	private Dialog activityDialog = null;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object; the pool threads reach the views only through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case MSG_GET_GIFT:

				Log.i(TAG, "MSG_GET_GIFT");

				// The denominators 3 and 4 are the free refreshes and the paid draws that a box
				// allows.
				gift_changenumber.setText(String.valueOf(change_number) + "/3");
				gift_startnumber
						.setText(String.valueOf(canReceiveTimes) + "/4");
				setImageView();
				break;

			case MSG_REFRESH_GIFT:

				Log.i(TAG, "MSG_REFRESH_GIFT");

				// refreshTime reaches 3 either after three free refreshes or when a paid refresh
				// lifts it to 3 before changeGift adds one. A key is taken only above 3, so the
				// third free refresh costs nothing. Example: change_number is already 3 on open
				// and refreshTime is 0; a tap lifts it to 3, success makes it 4, and one key is
				// spent.
				if (refreshTime >= 3) {

					if (ruyiKey_number > 0 && refreshTime > 3) {
						ruyiKey_number = ruyiKey_number - 1;
					}
					// The index i found in m_ItemList is applied to userInfo.getItemlistVector(),
					// so the two lists must line up; the new count is then saved to the stored
					// UserInfo.
					for (int i = 0; i < m_ItemList.size(); i++) {
						if (m_ItemList.get(i).getXmlid() == 773) {
							userInfo.getItemlistVector().get(i)
									.setNum(ruyiKey_number);
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
						}
					}
					gift_changenumber.setText("3/3");
					ruyiKey.setText(String.valueOf(ruyiKey_number));
				} else {
					gift_changenumber.setText(String.valueOf(change_number)
							+ "/3");

				}

				// Fades out and redraws the new pool only when every card is face up; if any card
				// is face down, the list is replaced but the cards are not redrawn.
				if (!isBack[0] && !isBack[1] && !isBack[2] && !isBack[3]
						&& !isBack[4] && !isBack[5] && !isBack[6]
						&& !isBack[7]) {

					AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
					aa1.setDuration(1000);
					aa1.setAnimationListener(myAnimationListener);
					parentView.startAnimation(aa1);
				}
				break;

			case MSG_START_GIFT:

				Log.i(TAG, "MSG_START_GIFT");
				// Card taps are ignored from here until something sets flag again, so one tap
				// cannot start a second draw while this card turns.
				flag = false;

				if (canReceiveTimes > 0) {
					babaoKey.setText(String.valueOf(babaoKey_number));
				}
				// Caps the shown count at 4/4, because the free draw raises canReceiveTimes to 5.
				if (canReceiveTimes > 3) {
					gift_startnumber.setText("4/4");
				} else {
					gift_startnumber.setText(String.valueOf(canReceiveTimes)
							+ "/4");
				}

				// Relies on canReceiveTimes being at least 1 here. getGift stored the tapped slot
				// at index[n] and then set the count to n+1, so index[canReceiveTimes - 1] is that
				// slot. Example: a first draw on slot 5 makes index[0] = 5 and the count 1, so
				// slot 5 turns. Past 4, the free draw's slot in indexFree turns instead.
				if (canReceiveTimes <= 4) {
					applyRotation(index[canReceiveTimes - 1], 0, 90, false);
				} else {
					applyRotation(indexFree, 0, 90, false);
				}
				break;

			case MSG_DELETE_GIFT:

				Log.i(TAG, "MSG_DELETE_GIFT");
				// Same exit sequence the close button and back key use when no draw was made: the
				// host drops this object, the bag panel gets its result callback, and
				// sango.PanleIndex is set to 3.
				sango.sangoinstance.removeBaBaoJinHeActivity();
				SangonBagPanel.get(sango.sangoinstance)
						.onActivityResultCallBack(0, 0, null);
				sango.PanleIndex = 3;
				break;
			case MSG_FREE_GIFT:
				Log.i(TAG, "MSG_FREE_GIFT");
				// Must be set before the free draw's request, so that getGift does not reset
				// canReceiveTimes from the server's list.
				time_free = true;
				// Type 3 is a notice with no purchase; dismissing it while the count is 4 sets up
				// the free draw in createZhengchengDialog.
				createZhengchengDialog("由于您开启四次八宝锦盒，额外赠送您一次开启机会",
						"由于您開啟四次八寶錦盒，額外贈送您壹次開啟機會", 3);
				break;
			case MSG_FINISH_GIFT:
				Log.i(TAG, "MSG_FINISH_GIFT");
				// Dismissing this notice with the count above 4 calls deleteGift, which removes
				// the box.
				createZhengchengDialog("本锦盒的使用次数已经完毕", "本錦盒的使用次數已經完畢", 3);

				break;
			}
		}
	};

	// 奖品淡出后把所有牌翻到背面，再重新显示奖品
	private Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

		// Runs after the refresh fade. It hides every face so the old prizes vanish, then after
		// 500 ms MSG_GET_GIFT shows the new pool face up through setImageView. The count views are
		// not hidden here; the redraw overwrites them.
		public void onAnimationEnd(Animation animation) {
			Log.i(TAG, "end");
			for (int i = 0; i < boxSum; i++) {
				mContainer[i].findViewById(R.id.rl_box_bg).setBackgroundResource(
						R.drawable.shoujifanpai);
				textvieewName[i].setVisibility(android.view.View.GONE);
				mImageView[i].setVisibility(android.view.View.GONE);
				mImageView[i].setClickable(true);
			}
			Message msg = new Message();
			msg.what = MSG_GET_GIFT;
			myHandler.sendMessageDelayed(msg, 500);
		}

		public void onAnimationRepeat(Animation animation) {
			Log.i(TAG, "repeat");
		}

		// Marks the card images non-clickable while the fade runs; onAnimationEnd restores them.
		public void onAnimationStart(Animation animation) {
			Log.i(TAG, "start");
			for (int i = 0; i < boxSum; i++) {
				mImageView[i].setClickable(false);
			}
		}

	};

	/**
	 * Factory that only calls the constructor; the dialog is built and shown as a side effect.
	 */
	public static BaBaoJinHeActivity create(sango activity, Intent intent) {
		return new BaBaoJinHeActivity(activity, intent);
	}

	/**
	 * With a null activity nothing is built and every view field stays null. The content view must
	 * be added before initView runs, because initView looks up every view through
	 * activityDialog.findViewById.
	 */
	public BaBaoJinHeActivity(sango activty, Intent intent) {
		if (null != activty) {
			this.activty = activty;
			this.resultCode = resultCode;
			this.intent = intent;
			if (activityDialog == null)
				activityDialog = new Dialog(activty, R.style.FullScreenDialog);

			LayoutInflater inflater = (LayoutInflater) activty
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(R.layout.babaojinheactivity,
					null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			activityDialog.addContentView(convertView, layoutParams);
			initView();
			try {
				// A failure from show is only logged; the key listener is still installed
				// afterwards.
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Back presses go to onKeyDownCallBack, which returns true so the dialog consumes the
			// key instead of closing itself; other keys fall through to default handling.
			activityDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return onKeyDownCallBack(keyCode, event);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Wires the dialog's views and reads the cached UserInfo, then loads the key counts and starts
	 * the asynchronous pool load; the pool arrives later through MSG_GET_GIFT.
	 */
	protected void initView() {

		m_ItemGiftlList = new ArrayList<Map<String, Integer>>();

		break_dialog = (ImageView) activityDialog
				.findViewById(R.id.bbjh_break_dialog);
		break_dialog.setOnClickListener(myOnClickListener);

		gift_changebutton = (Button) activityDialog
				.findViewById(R.id.gift_change);
		gift_changebutton.setOnClickListener(myOnClickListener);
		gift_Startbutton = (Button) activityDialog.findViewById(R.id.gift_Start);
		gift_Startbutton.setOnClickListener(myOnClickListener);

		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		userId = userInfo.getUser().getId();
		service = new SangoHkeeDataServiceImpl();
		gift_changenumber = (TextView) activityDialog
				.findViewById(R.id.gift_change_number);
		gift_startnumber = (TextView) activityDialog
				.findViewById(R.id.gift_start_number);
		babaoKey = (TextView) activityDialog.findViewById(R.id.babaokey_number);
		ruyiKey = (TextView) activityDialog.findViewById(R.id.ruyikey_number);
		xiaohaoText = (TextView) activityDialog.findViewById(R.id.bbjh_xiaohao);
		gengxinText = (TextView) activityDialog.findViewById(R.id.bbjh_gxtext);
		parentView = (LinearLayout) activityDialog
				.findViewById(R.id.gift_parentView);

		int jhBoxIs[] = { R.id.jh_box_1, R.id.jh_box_2, R.id.jh_box_3,
				R.id.jh_box_4, R.id.jh_box_5, R.id.jh_box_6, R.id.jh_box_7,
				R.id.jh_box_8 };
		int boxIs[] = { R.id.box_1, R.id.box_2, R.id.box_3, R.id.box_4,
				R.id.box_5, R.id.box_6, R.id.box_7, R.id.box_8 };
		// Every box layout reuses the same child ids, so each child is searched inside its own
		// jh_box to get that card's views. Only the containers get the click listener, and
		// myOnClickListener matches them by reference to find the tapped slot.
		for (int i = 0; i < boxSum; i++) {

			jh_box[i] = (RelativeLayout) activityDialog.findViewById(jhBoxIs[i]);
			mImageView[i] = (ImageView) jh_box[i]
					.findViewById(R.id.iv_wupinkuang_1);
			textvieewName[i] = (TextView) jh_box[i]
					.findViewById(R.id.text_name_1);
			textvieewNum[i] = (TextView) jh_box[i]
					.findViewById(R.id.text_name_2);
			mContainer[i] = (ViewGroup) jh_box[i].findViewById(boxIs[i]);
			mContainer[i].setOnClickListener(myOnClickListener);
			mImageView[i].setClickable(true);
			mImageView[i].setFocusable(true);

			// Keeps the drawing caches across animations, so the repeated 3D flips and fades can
			// reuse them.
			mContainer[i].setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		}

		getKeyNumber();
		giftRequestData();

	}

	/**
	 * Dismisses and drops the main dialog; further calls do nothing once it is null.
	 */
	public void removeDialog() {
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog = null;
		}
	}

	/**
	 * Keeps a reference to the cached item list and copies the counts for ids 769 and 773. If an
	 * id is absent, its count keeps its previous value, which is 0 on first use.
	 */
	private void getKeyNumber() {
		m_ItemList = userInfo.getItemlistVector();
		for (int i = 0; i < m_ItemList.size(); i++) {
			if (m_ItemList.get(i).getXmlid() == 769) {
				babaoKey_number = m_ItemList.get(i).getNum();
			} else if (m_ItemList.get(i).getXmlid() == 773) {
				ruyiKey_number = m_ItemList.get(i).getNum();
			}
		}
		// 宝物钥匙换礼品
		babaoKey.setText(String.valueOf(babaoKey_number));
		// 如意钥匙刷新礼包
		ruyiKey.setText(String.valueOf(ruyiKey_number));

	}

	/**
	 * Turns every card face up without animation and fills it from the pool. It reads
	 * m_ItemGiftlList entries 0 to 7, so the pool must hold at least eight entries.
	 */
	private void setImageView() {

		for (int i = 0; i < boxSum; i++) {
			mContainer[i].findViewById(R.id.rl_box_bg).setBackgroundResource(
					R.drawable.fanpai2);
			textvieewName[i].setVisibility(android.view.View.VISIBLE);
			mImageView[i].setVisibility(android.view.View.VISIBLE);
			textvieewNum[i].setVisibility(android.view.View.VISIBLE);
			int xmlid = m_ItemGiftlList.get(i).get("xmlid");
			int num = m_ItemGiftlList.get(i).get("num");
			getImagePath(textvieewName[i], textvieewNum[i], mImageView[i],
					xmlid, num);

		}
	}

	/**
	 * 网络请求锦盒数据（奖池、已抽次数、更换次数）
	 */
	private void giftRequestData() {
		// Sets the context the data provider uses before the pool thread issues the request.
		// Fields filled here are read on the handler's thread after MSG_GET_GIFT.
		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String param = "?p0=" + userId;
				JSONObject jsonobje = service.getPrivateData("itemService",
						"findBrocadeBox", param);
				if (jsonobje != null) {
					try {
						// Status "2" is the only response treated as success. Any other status, a
						// null response or a JSON error leaves the cards empty and sends no
						// message.
						if (jsonobje.has("status")
								&& jsonobje.getString("status").equals("2")) {
							JSONObject brocadeBoxObnect = jsonobje
									.getJSONObject("brocadeBox");
							if (null != brocadeBoxObnect) {
								Log.i(TAG, "brocadeBoxObnect==>"
										+ brocadeBoxObnect.toString());
								change_number = brocadeBoxObnect
										.getInt("reflushAwardPoolTimes");
								JSONArray drawnIndexesArray = brocadeBoxObnect
										.getJSONArray("drawnIndexes");
								// An empty drawnIndexes list leaves canReceiveTimes at 0, which
								// marks a fresh box.
								if (drawnIndexesArray.length() > 0) {
									canReceiveTimes = drawnIndexesArray.length();

								}
								awardPoolArray = brocadeBoxObnect
										.getJSONArray("awardPool");

								// Entries are appended rather than replacing earlier ones;
								// initView is the only caller, once per object.
								for (int i = 0; i < awardPoolArray.length(); i++) {
									Map<String, Integer> item = new HashMap<String, Integer>();
									item.put("xmlid", awardPoolArray
											.getJSONObject(i)
											.getInt("itemXmlId"));
									item.put("num", awardPoolArray
											.getJSONObject(i).getInt("num"));
									m_ItemGiftlList.add(item);
									Log.i(TAG, "m_ItemShareGiftlList==>i==>"
											+ i + "==>itemXmlId==>"
											+ itemXmlId);
								}
								Message msg = new Message();
								msg.what = MSG_GET_GIFT;
								myHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 改变图片旋转
	 */
	private void applyRotation(int position, float start, float end,
			boolean verity) {
		// Find the center of the container
		final float centerX = mContainer[position].getWidth() / 2.0f;
		// Pivots at the container's centre, computed from its current size, so the card must
		// already be laid out.
		final float centerY = mContainer[position].getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		// Each half of a flip lasts 700 ms. setFillAfter holds the card at the end angle (edge-on
		// when called with 0 to 90) until SwapViews starts the second half, so the face swap
		// happens while the card is edge-on.
		rotation.setDuration(700);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// DisplayNextView carries the slot, so the second half turns the same card.
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer[position].startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posted to the view's queue rather than run inside this callback, so the swap runs
			// after the first half's end callback has returned.
			mContainer[mPosition].post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {

			final float centerX = mContainer[mPosition].getWidth() / 2.0f;
			final float centerY = mContainer[mPosition].getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// isBack holds the state before this swap. A face-down card is turned face up with its
			// prize from the pool and spun from 90 to 360. A face-up card gets the card back, has
			// its views hidden, and is spun from 90 to 0.
			if (isBack[mPosition]) {
				rotation = new Rotate3dAnimation(90, 360, centerX, centerY,
						310.0f, false);
				mContainer[mPosition].findViewById(R.id.rl_box_bg)
						.setBackgroundResource(R.drawable.fanpai2);
				textvieewName[mPosition].setVisibility(View.VISIBLE);
				textvieewNum[mPosition].setVisibility(View.VISIBLE);
				mImageView[mPosition].setVisibility(View.VISIBLE);
				int xmlid = m_ItemGiftlList.get(mPosition).get("xmlid");
				int num = m_ItemGiftlList.get(mPosition).get("num");

				getImagePath(textvieewName[mPosition], textvieewNum[mPosition],
						mImageView[mPosition], xmlid, num);
				isBack[mPosition] = false;

			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
				mContainer[mPosition].findViewById(R.id.rl_box_bg)
						.setBackgroundResource(R.drawable.shoujifanpai);

				textvieewName[mPosition].setVisibility(View.GONE);
				textvieewNum[mPosition].setVisibility(View.GONE);
				mImageView[mPosition].setVisibility(View.GONE);
				isBack[mPosition] = true;

			}
			rotation.setDuration(700);
			rotation.setFillAfter(true);
			// Every second half, including the bulk flips, ends in Rotate3dListener, which decides
			// whether to offer the free draw or finish the box.
			rotation.setAnimationListener(Rotate3dListener);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer[mPosition].startAnimation(rotation);

		}
	}

	/**
	 * 翻牌第二段动画的监听，结束后判断是否赠送免费抽奖或锦盒已用完
	 * */
	private Animation.AnimationListener Rotate3dListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.i(TAG, "end");
			// 图片的点击事件生效
			for (int i = 0; i < boxSum; i++) {
				mImageView[i].setClickable(true);
			}

			// MSG_FINISH_GIFT is sent once the free draw has stored its slot in indexFree. At exactly
			// 4 draws the free draw is offered instead, and flag stays true so a card can be tapped for it.
			if (canReceiveTimes > 4 && indexFree != 10) {
				Log.i(TAG, "canReceiveTimes==11=>" + canReceiveTimes);

				try {
					new Thread();
					// The 500 ms sleep blocks the thread running this callback before the notice
					// message is queued.
					Thread.sleep(500);
					myHandler.sendEmptyMessage(MSG_FINISH_GIFT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (canReceiveTimes == 4) {
				flag = true;

				try {
					new Thread();
					Thread.sleep(500);

					myHandler.sendEmptyMessage(MSG_FREE_GIFT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			Log.i(TAG, "repeat");
		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.i(TAG, "start");
			// 图片不可点击
			for (int i = 0; i < boxSum; i++) {
				mImageView[i].setClickable(false);
			}
		}
	};
	/**
	 * Handles the close, refresh and start buttons by id, then treats any other view as a possible
	 * card. With flag set and no fast double tap, a tapped container starts a draw only if that
	 * card is face down.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.bbjh_break_dialog:
				// After any draw, the player must confirm, because confirming deletes the box;
				// with no draw, the panel closes directly without a delete request.
				if (canReceiveTimes > 0) {
					finishDialog("关闭锦盒后，锦盒将消失，你确定关闭吗？", "關閉錦盒後，錦盒將消失，妳確定關閉嗎？");
				} else {

					sango.sangoinstance.removeBaBaoJinHeActivity();
					SangonBagPanel.get(sango.sangoinstance)
							.onActivityResultCallBack(0, 0, null);
					sango.PanleIndex = 3;
				}
				break;
			case R.id.gift_change:
				// A box has three free refreshes; beyond that, each refresh needs a 如意匙 key, and
				// with no keys the type 2 (如意匙) buy dialog opens.
				if (change_number >= 3 && ruyiKey_number <= 0) {
					createZhengchengDialog("您用于更换奖品的如意匙数量不足，是否购买",
							"您用于更換獎品的如意匙數量不足，是否購買", 2);
				} else {
					if (change_number < 3) {
						changeGift();
					} else {
						if (ruyiKey_number > 0) {
							// Lifting refreshTime to 3 makes the increment after the refresh reach
							// 4, so the handler charges a key even on the first refresh of a
							// session. Example: with change_number 3 and one key, refreshTime goes
							// 0 to 3 to 4, and the keys go from 1 to 0.
							if (refreshTime < 3) {
								refreshTime = 3;
							}
							changeGift();
						}
					}
				}
				break;
			case R.id.gift_Start:

				// Shows the cost of the next draw; from 4 draws on, it hides the cost label
				// instead.
				refreshxiaohaoText(canReceiveTimes);
				// Above 3 draws, the start button returns at once and also skips the card check
				// below.
				if (canReceiveTimes <= 3) {
					// The first start locks the refresh button and relabels start as continue, so
					// the pool cannot change once the cards are hidden.
					if (canReceiveTimes == 0) {
						gift_changebutton
								.setBackgroundResource(R.drawable.bbjh_genghuanjiangpinbutton3);
						gift_changebutton.setClickable(false);
						gift_Startbutton
								.setBackgroundResource(R.drawable.bbjh_jixubutton);
						gengxinText.setText("翻牌有奖");
					}
					flag = true;
					// On later starts, only cards not drawn this round (finish returns false) are
					// forced face down, because clearing isBack makes SwapViews take its face-down
					// branch. Drawn cards stay face up and keep showing their prize.
					if (isBack[0] || isBack[1] || isBack[2] || isBack[3]
							|| isBack[4] || isBack[5] || isBack[6]
							|| isBack[7]) {
						for (int i = 0; i < boxSum; i++) {
							if (!finish(i)) {
								isBack[i] = false;

								applyRotation(i, 0, 90, false);

							}
						}
						try {
							new Thread();
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// This fade has no listener and a repeat count of 1, so it only dims the
						// board twice and does not redraw the pool.
						AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
						aa1.setDuration(1000);
						aa1.setRepeatCount(1);
						parentView.startAnimation(aa1);
					} else {
						// First start: every card is face up with isBack false, so each flip turns
						// it face down.
						for (int i = 0; i < boxSum; i++) {
							applyRotation(i, 0, 90, false);
						}
						try {
							new Thread();
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
						aa1.setDuration(1000);
						aa1.setRepeatCount(1);
						parentView.startAnimation(aa1);
					}
				} else {
					return;
				}
				break;
			}
			if (flag) {
				if (!Tool.isFastDoubleClick()) {
					// Matches the tapped view to its slot by reference; face-up cards, whether
					// already drawn or not yet hidden, ignore the tap.
					if (v == mContainer[0]) {
						if (isBack[0]) {
							PaiOnClickListener(0);
						}
					} else if (v == mContainer[1]) {
						if (isBack[1]) {
							PaiOnClickListener(1);
						}
					} else if (v == mContainer[2]) {
						if (isBack[2]) {
							PaiOnClickListener(2);
						}
					} else if (v == mContainer[3]) {
						if (isBack[3]) {
							PaiOnClickListener(3);
						}
					} else if (v == mContainer[4]) {
						if (isBack[4]) {
							PaiOnClickListener(4);
						}

					} else if (v == mContainer[5]) {
						if (isBack[5]) {
							PaiOnClickListener(5);
						}

					} else if (v == mContainer[6]) {
						if (isBack[6]) {
							PaiOnClickListener(6);
						}

					} else if (v == mContainer[7]) {
						if (isBack[7]) {
							PaiOnClickListener(7);
						}

					}
				}
			}
		}
	};

	/**
	 * 刷新消耗文字描述
	 */
	private void refreshxiaohaoText(int index) {
		// Cost text for the draw numbered by index, counting from 0, matching the 5-honor check
		// and BABAO_USE_ARR in PaiOnClickListener. Any other value hides the label, and nothing
		// here shows it again.
		switch (index) {
		case 0:
			xiaohaoText.setText("此次抽奖需要5功勋");
			break;
		case 1:
			xiaohaoText.setText("此次抽奖需要1把八宝匙");
			break;
		case 2:
			xiaohaoText.setText("此次抽奖需要2把八宝匙");
			break;
		case 3:
			xiaohaoText.setText("此次抽奖需要4把八宝匙");
			break;
		default:
			xiaohaoText.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 翻牌点击事件
	 */
	private void PaiOnClickListener(int index) {
		// The first draw only checks here for 5 honor; the honor itself is taken locally in
		// deleteGift when the box is removed.
		if (canReceiveTimes < 1) {
			if (userInfo.getUser().getUserproperty().getHonor() >= 5) {
				getGift(index);
			} else {
				createZhengchengDialog("您的功勋不足", "您的功勳不足", 3);
			}
		} else if (canReceiveTimes > 0 && canReceiveTimes < 4) {
			// Draws two to four need BABAO_USE_ARR[n] keys; for example, after 2 draws the third
			// needs 2. If keys are short, the type 1 (八宝匙) buy dialog opens.
			if (babaoKey_number >= BABAO_USE_ARR[canReceiveTimes]) {
				getGift(index);
			} else {
				createZhengchengDialog("第" + canReceiveTimes + "次抽奖需要消耗"
						+ BABAO_USE_ARR[canReceiveTimes] + "把八宝匙，您的钥匙不足，是否购买？",
						"第" + canReceiveTimes + "次抽獎需要消耗"
								+ BABAO_USE_ARR[canReceiveTimes]
								+ "把八寶匙，您的鑰匙不足，是否購買？", 1);
			}
		} else if (canReceiveTimes >= 4) {

			// From 4 draws on, which means the free draw, no cost is checked.
			AbstractDataProvider.printfortest("===>1" + index);

			getGift(index);
		}

	}

	/**
	 * 网络请求获取奖品
	 */
	private void getGift(final int index) {

		// Runs the draw on a pool thread. The result is applied to UserInfo and to the pool there,
		// and only MSG_START_GIFT touches the views.
		AbstractDataProvider.printfortest("===>2" + canReceiveTimes);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String param = "?p0=" + userId;
				JSONObject jsonobje = service.getPrivateData("itemService",
						"drawBrocadeBox", param);
				Log.i(TAG, "jsonobje=" + jsonobje);
				if (jsonobje != null) {
					try {
						if (jsonobje.has("status")
								&& jsonobje.getString("status").equals("2")) {

							int xmlId;
							// Applies every award to the cached UserInfo and returns the last
							// award's id; loadItemData then swaps that prize into the tapped slot,
							// so the card that turns over shows what was won.
							xmlId = judgeparseJsonResultForDialog(jsonobje,
									activty);
							loadItemData(index, xmlId);

							// The slot record and the key charge use the count from before this
							// draw. Example: with 1 draw made, index[1] gets the slot and 1 key is
							// spent; with 4 or more, the slot goes to indexFree and nothing is
							// charged.
							if (canReceiveTimes < 4) {
								BaBaoJinHeActivity.this.index[canReceiveTimes] = index;

								// 消耗钥匙
								babaoKey_number = babaoKey_number
										- BABAO_USE_ARR[canReceiveTimes];
							} else {
								indexFree = index;

								AbstractDataProvider.printfortest("===>3"
										+ indexFree);
							}
							// Writes the new 八宝匙 count back at the matching position of the stored
							// item list and saves it.
							for (int i = 0; i < m_ItemList.size(); i++) {
								if (m_ItemList.get(i).getXmlid() == 769) {

									userInfo.getItemlistVector().get(i)
											.setNum(babaoKey_number);
									com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
								}
							}
							if (jsonobje.has("brocadeBox")) {
								JSONObject brocadeBoxObnect = jsonobje
										.getJSONObject("brocadeBox");
								JSONArray drawnIndexesArray = brocadeBoxObnect
										.getJSONArray("drawnIndexes");
								// During the free draw, time_free keeps canReceiveTimes at 5, so
								// MSG_START_GIFT turns the indexFree card and Rotate3dListener
								// then finishes the box.
								if (drawnIndexesArray.length() > 0
										&& !time_free) {
									canReceiveTimes = drawnIndexesArray.length();
								}
							}

							Message msg = new Message();
							msg.what = MSG_START_GIFT;

							myHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	public void onResumeCallBack() {
		// Re-reads the key counts and redraws them; an item that is now missing keeps its old
		// count.
		getKeyNumber();
	};

	/**
	 * Returns true when the slot is recorded in this.index, meaning it was already drawn this
	 * round; the local flag shadows the field. Example: index {5, 2, 11, 11, 11} gives true for 2
	 * and false for 3, and the sentinel 11 never matches a slot.
	 */
	private boolean finish(int index) {

		boolean flag = false;
		for (int i = 0; i < this.index.length; i++) {

			if (this.index[i] == index) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Fills one card: the count always, then the label and icon. Gold and fame use built-in
	 * resources; other ids, including TYPE_HONOR, are looked up in the plist as "name|icon", with
	 * the icon read from itemicon/. A null lookup leaves the previous label and image in place.
	 */
	private void getImagePath(TextView name, TextView num,
			ImageView imageView, int xmlid, int itemnum) {
		num.setText(String.valueOf(itemnum));
		if (xmlid == TYPE_GOLD) {
			name.setText("黄金");
			imageView.setImageResource(R.drawable.daojukuangyuanbao);

		} else if (xmlid == TYPE_FAME) {
			name.setText("经验");
			imageView.setImageResource(R.drawable.jingyan);
		} else {

			String result = DownLoadPlist.getPlist().getItemStringByPlist(
					xmlid);
			if (result != null) {
				String[] str = result.split("\\|");
				String disPlayName = str[0];
				String itemIcon = "itemicon/" + str[1];

				AbstractDataProvider.printfortest("imageurl-----" + itemIcon);
				name.setText(disPlayName);
				imageView.setImageBitmap(createImage(itemIcon));
			}
		}

	}

	/**
	 * Decodes an icon with the 16-bit ARGB_4444 config and the purgeable options to cut memory
	 * use. A missing file is logged and null is returned, and the stream is closed either way.
	 */
	private Bitmap createImage(String strPath) {
		Bitmap b = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream in = null;
		try {
			in = new SGFileInputStream(strPath);
			b = BitmapFactory.decodeStream(in,
					null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			Tool.closeQuietly(in);
		}
		return b;
	}

	/**
	 * 网络请求更换奖品
	 */
	private void changeGift() {
		// Runs the refresh on a pool thread. On success the pool is replaced wholesale, and
		// refreshTime counts the refresh before MSG_REFRESH_GIFT updates the keys and cards. A
		// failed response sends nothing, so no key is charged.
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String param = "?p0=" + userId;
				JSONObject jsonobje = service.getPrivateData("itemService",
						"reflushBrocadeBox", param);
				if (jsonobje != null) {
					try {
						if (jsonobje.has("status")
								&& jsonobje.getString("status").equals("2")) {
							JSONObject brocadeBoxObnect = jsonobje
									.getJSONObject("brocadeBox");
							if (null != brocadeBoxObnect) {
								Log.i(TAG, "更换礼品brocadeBoxObnect===>"
										+ brocadeBoxObnect.toString());
								change_number = brocadeBoxObnect
										.getInt("reflushAwardPoolTimes");
								awardPoolArray = brocadeBoxObnect
										.getJSONArray("awardPool");
								// Cleared before refilling, so the new pool replaces the eight
								// entries rather than extending them.
								m_ItemGiftlList.clear();
								for (int i = 0; i < awardPoolArray.length(); i++) {
									Map<String, Integer> item = new HashMap<String, Integer>();
									item.put("xmlid", awardPoolArray
											.getJSONObject(i)
											.getInt("itemXmlId"));
									item.put("num", awardPoolArray
											.getJSONObject(i).getInt("num"));
									m_ItemGiftlList.add(item);
								}

								refreshTime++;
								Message msg = new Message();
								msg.what = MSG_REFRESH_GIFT;
								myHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 删除礼包，退出八宝界面
	private void deleteGift() {
		// Removes the box on the server, then mirrors that locally: item 768's count drops by one
		// and, if any draw was made, the 5 honor for the first draw is taken. MSG_DELETE_GIFT is
		// sent on success even if item 768 is not in the list, in which case neither the honor nor
		// the notification changes.
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String param = "?p0=" + userId;
				JSONObject jsonobje = service.getPrivateData("itemService",
						"deleteBrocadeBox", param);
				Log.i(TAG, "jsonobje=" + jsonobje);
				if (jsonobje != null) {
					try {
						if (jsonobje.has("status")
								&& jsonobje.getString("status").equals("2")) {
							for (int i = 0; i < m_ItemList.size(); i++) {
								if (m_ItemList.get(i).getXmlid() == 768) {
									userInfo.getItemlistVector()
											.get(i)
											.setNum(m_ItemList.get(i).getNum() - 1);
									if (canReceiveTimes > 0) {
										userInfo.getUser()
												.getUserproperty()
												.setHonor(
														userInfo.getUser()
																.getUserproperty()
																.getHonor() - 5);
									}
									com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
									SGNotificationCenter.defaultCenter()
											.postNotification(
													"USER_PROPERTY_CHANGE_NOTIFY");
								}
							}
							Message msg = new Message();
							msg.what = MSG_DELETE_GIFT;
							myHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 解析抽奖结果，把奖品加到用户数据中，返回最后一个奖品的xmlId
	 * 
	 * @param result
	 *            json数据
	 */
	private int judgeparseJsonResultForDialog(JSONObject result, Context context)
			throws JSONException {
		// Equips are processed before items, so an item award's id wins as the return value; award
		// types other than the four handled change nothing, and 0 is returned when nothing
		// matched. Example: awardItems [{awardType "Gold", num 100}] adds 100 gold and returns
		// TYPE_GOLD (-1).
		boolean flagFame = false;
		int fame = 0;
		int xmlId = 0;
		if (result.has("awardEquips")) {
			JSONArray array = new JSONArray(result.getString("awardEquips"));
			if (array.length() > 0) {
				JSONObject[] newobject = new JSONObject[array.length()];
				for (int i = 0; i < array.length(); i++) {
					newobject[i] = array.getJSONObject(i);
					Equip tmpEquip = TransferAPI.parseEquip(newobject[i]);
					userInfo.addEquiplist(tmpEquip);
					// With several equips, the last one's xmlId is kept.
					xmlId = (int) Integer.parseInt(newobject[i]
							.getString("xmlId"));

				}
			}
		}
		if (result.has("awardItems")) {
			JSONArray array = new JSONArray(result.getString("awardItems"));
			if (array.length() > 0) {
				JSONObject[] newobject = new JSONObject[array.length()];
				boolean flag = true;
				for (int i = 0; i < array.length(); i++) {
					newobject[i] = array.getJSONObject(i);
					int num = (int) Integer.parseInt(newobject[i]
							.getString("num"));
					String itemname = newobject[i].getString("awardType");
					if (itemname.equals("Honor")) {
						AbstractDataProvider.printfortest("八宝锦盒 功勋：===="
								+ num);
						userInfo.getUser()
								.getUserproperty()
								.setHonor(
										userInfo.getUser().getUserproperty()
												.getHonor()
												+ num);
						xmlId = TYPE_HONOR;
					} else if (itemname.equals("Fame")) {
						AbstractDataProvider.printfortest("八宝锦盒 经验：===="
								+ num);
						xmlId = TYPE_FAME;
						flagFame = true;
						fame = num;

					} else if (itemname.equals("Gold")) {
						AbstractDataProvider.printfortest("八宝锦盒 黄金：===="
								+ num);
						userInfo.getUser()
								.getUserproperty()
								.setGold(
										userInfo.getUser().getUserproperty()
												.getGold()
												+ num);
						xmlId = TYPE_GOLD;
					} else if (itemname.equals("ItemBag")) {
						AbstractDataProvider.printfortest("八宝锦盒 物品：===="
								+ num);
						Item item = new Item();
						// 设置物品数量
						item.setNum(num);
						// 设置物品ID号
						item.setXmlid((int) Integer.parseInt(newobject[i]
								.getString("itemXmlId")));
						flag = true;
						// Adds num to every existing entry with the same id, because the loop does
						// not stop at the first match. A new Item is appended only when no entry
						// matched and the id is not -1.
						for (int j = 0; j < m_ItemList.size(); j++) {
							if (m_ItemList.get(j).getXmlid() == item.getXmlid()) {

								userInfo.getItemlistVector().get(j).setNum(
										m_ItemList.get(j).getNum() + num);
								flag = false;
							}
						}
						if (flag && item.getXmlid() != -1) {
							userInfo.addItemlist(item);
						}
						xmlId = (int) Integer.parseInt(newobject[i]
								.getString("itemXmlId"));
					}
				}

			}
		}
		// One save covers all the awards of this draw.
		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
		// 更新经验时，调用c++接口
		if (flagFame) {
			AbstractDataProvider.printfortest("=====>fame:" + fame);
			// Fame is added by the native side only, after the save.
			Tool.addUserFameNative(fame);
			// 重读引擎的存档：之后再保存 userInfo（如八宝匙数量）时不丢这次的声望
			com.belrevex.sango.model.UserInfo.getUserInfo_();
		}
		SGNotificationCenter.defaultCenter().postNotification(
				"USER_PROPERTY_CHANGE_NOTIFY");
		return xmlId;
	}

	/**
	 * Swaps the first pool entry whose id equals xmlId into the tapped slot. Example: the tapped
	 * slot is 2 and the prize is found at 5, so entries 2 and 5 trade places. No match, or a match
	 * already in that slot, leaves the pool unchanged; with duplicate ids, such as 751 twice in
	 * the free pool, the first one is used.
	 */
	private void loadItemData(int index, int xmlId) {
		int k = 0;
		for (int i = 0; i < m_ItemGiftlList.size(); i++) {
			if (m_ItemGiftlList.get(i).get("xmlid") == xmlId) {
				k = i;
				Map<String, Integer> item = new HashMap<String, Integer>();
				if (k != index) {
					item = m_ItemGiftlList.get(index);
					m_ItemGiftlList.set(index, m_ItemGiftlList.get(k));
					m_ItemGiftlList.set(k, item);
				}
				break;
			}
		}

	}

	/**
	 * 退出八宝锦盒界面提示框
	 */
	private void finishDialog(String text, String textTw) {
		// Confirm dialog for closing: cancel only closes it, while confirm closes it and calls
		// deleteGift, whose success message removes the whole panel.
		if (buyDialog == null) {
			buyDialog = new Dialog(activty, R.style.FullScreenDialog);
		}

		buyDialog.setContentView(R.layout.zhengcheng_dialog);
		buyDialog.show();

		final TextView tv_content = (TextView) buyDialog
				.findViewById(R.id.tv_text_content);

		tv_content.setText(text);

		ImageButton imageButton = (ImageButton) buyDialog
				.findViewById(R.id.ib_confirm);
		ImageButton imageButton2 = (ImageButton) buyDialog
				.findViewById(R.id.ib_cancel);

		imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyDialog != null) {
					buyDialog.cancel();
					buyDialog = null;
				}
			}
		});
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyDialog != null) {
					buyDialog.dismiss();
					buyDialog = null;
				}
				deleteGift();
			}

		});

	}

	/**
	 * Notice dialog whose argument i picks what follows a tap: 1 opens the 八宝匙 purchase, 2 the 如意匙
	 * purchase, and 3 nothing more. Past 4 draws, any tap deletes the box; at exactly 4, the tap
	 * first sets up the free draw.
	 */
	private void createZhengchengDialog(String text, String textTw, final int i) {
		if (buyDialog == null) {
			buyDialog = new Dialog(activty, R.style.FullScreenDialog);
		}

		buyDialog.setContentView(R.layout.custom_dialog_activity);
		buyDialog.show();

		((TextView) buyDialog.findViewById(R.id.text)).setText(text);

		ImageButton imageButton = (ImageButton) buyDialog
				.findViewById(R.id.tishikuang_bg);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (buyDialog != null) {
					buyDialog.dismiss();
					buyDialog = null;
				}
				// Once the count is past four, dismissing any notice deletes the used box, which
				// closes the whole panel.
				if (canReceiveTimes > 4) {
					deleteGift();
				} else {

					if (canReceiveTimes == 4) {

						// Raising the count to 5 makes the next tapped card draw for free and
						// record its slot in indexFree.
						canReceiveTimes = canReceiveTimes + 1;
						// The free draw uses a fixed local pool of eight entries. Ids -3 and -1
						// are TYPE_FAME and TYPE_GOLD, so those two cards show built-in labels.
						m_ItemGiftlList.clear();
						Map<String, Integer> item = new HashMap<String, Integer>();
						item.put("xmlid", 751);
						item.put("num", 1);
						m_ItemGiftlList.add(item);
						Map<String, Integer> item1 = new HashMap<String, Integer>();
						item1.put("xmlid", 11);
						item1.put("num", 1);
						m_ItemGiftlList.add(item1);
						Map<String, Integer> item2 = new HashMap<String, Integer>();
						item2.put("xmlid", 751);
						item2.put("num", 1);
						m_ItemGiftlList.add(item2);
						Map<String, Integer> item3 = new HashMap<String, Integer>();
						item3.put("xmlid", -3);
						item3.put("num", 120);
						m_ItemGiftlList.add(item3);
						Map<String, Integer> item4 = new HashMap<String, Integer>();
						item4.put("xmlid", 3002);
						item4.put("num", 1);
						m_ItemGiftlList.add(item4);
						Map<String, Integer> item5 = new HashMap<String, Integer>();
						item5.put("xmlid", 3);
						item5.put("num", 1);
						m_ItemGiftlList.add(item5);
						Map<String, Integer> item6 = new HashMap<String, Integer>();
						item6.put("xmlid", 753);
						item6.put("num", 1);
						m_ItemGiftlList.add(item6);
						Map<String, Integer> item7 = new HashMap<String, Integer>();
						item7.put("xmlid", -1);
						item7.put("num", 1111);
						m_ItemGiftlList.add(item7);
						// Clears the drawn slots, so finish treats every card as undrawn for the
						// free round.
						index = new int[] { 11, 11, 11, 11, 11 };
						Log.i(TAG, "index==>" + index.length);
						// Clearing isBack makes each flip end face down; flag is still true from
						// Rotate3dListener, so the next tapped card draws.
						for (int i = 0; i < boxSum; i++) {
							isBack[i] = false;
							applyRotation(i, 0, 90, false);
						}

						try {
							new Thread();
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
						aa1.setDuration(1000);
						aa1.setRepeatCount(1);
						parentView.startAnimation(aa1);

					}
					if (i != 3) {
						Intent intent = new Intent(activty, MallBuyDialog.class);
						Bundle bundle = new Bundle();
						if (i == 1) {
							String itemName = "八宝匙";

							bundle.putString("name", itemName);
							bundle.putString("description", "打开八宝锦盒，点击卡片");
							bundle.putString("instruction", "开启八宝锦盒第二层及第二层以后的钥匙");
							bundle.putString("price", "10");
							bundle.putString("honorPrice", "0");
							bundle.putInt("btn_index", 1);
							bundle.putInt("type", 1);
							bundle.putString("xmlId", "769");
							bundle.putString("icon", "baBaoShi.png");
						} else {
							String itemName = "如意匙";
							bundle.putString("name", itemName);
							bundle.putString("description", "打开八宝锦盒，点击更换奖品");
							bundle.putString("instruction", "更换八宝锦盒中宝物的钥匙");
							bundle.putString("price", "5");
							bundle.putString("honorPrice", "0");
							bundle.putInt("btn_index", 1);
							bundle.putInt("type", 1);
							bundle.putString("xmlId", "773");
							bundle.putString("icon", "ruYiShi.png");

						}
						intent.putExtras(bundle);
						// The purchase dialog opens only when sango.mallBuyDialog is not already
						// set.
						if (null == sango.mallBuyDialog) {
							sango.mallBuyDialog = MallBuyDialog.create(
									sango.sangoinstance, intent);
						}
					}
				}
			}
		});

	}

	/**
	 * Cancels only the notice or confirm dialog; the main dialog is closed through removeDialog.
	 */
	public void onDestroyCallBack() {
		if (buyDialog != null) {
			buyDialog.cancel();
			buyDialog = null;
		}
	}

	public boolean onKeyDownCallBack(int keyCode, KeyEvent event) {
		// Makes the same decision as the close button; any other key returns false and is left to
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canReceiveTimes > 0) {
				finishDialog("关闭锦盒后，锦盒将消失，你确定关闭吗？", "關閉錦盒後，錦盒將消失，妳確定關閉嗎？");
			} else {
				sango.sangoinstance.removeBaBaoJinHeActivity();
				SangonBagPanel.get(sango.sangoinstance)
						.onActivityResultCallBack(0, 0, null);
				sango.PanleIndex = 3;
			}

			return true;
		}
		return false;
	}
}

/*
 * Shows a message dialog with six tabs. Touching a tab button switches which of six panes is
 * visible, stores the tab in indexFlag and a request code (10 to 15) in type, and starts a
 * background request through RequesByPost if that tab has no adapter yet. Each request thread
 * posts its JSON reply to myHandler as message 0x06, with the sender's type in arg1. The handler
 * parses the reply on the main thread and sends 0x01 to rebuild the selected tab's list, but only
 * if type still matches. myHandler is also handed to every MessActivitiesAdapter and to the clear
 * dialog; its other codes carry a row position or user id and start further requests.
 * releaseResource nulls the lists and list views, and once myListView is null the handler ignores
 * every message.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.adapter.MessActivitiesAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.MessDongTaiInfo;
import com.belrevex.sango.model.MessLiuYanInfo;
import com.belrevex.sango.model.MessageConsumesInfo;
import com.belrevex.sango.model.MessageHaoYou;
import com.belrevex.sango.model.QingBaoInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePanel extends ContainerActivity implements View.OnClickListener {

	/**
	 * Static, so announcement text set through setPlatformText outlives this activity and lets the
	 * announcement tab show text without a request.
	 */
	private static String netText;
	private ImageButton myImageButton_qb, myImageButton_dt, myImageButton_hy,
			myImageButton_xf, myImageButton_ly, myImageButton_gg, leaves,
			clear;
	/**
	 * Selected tab, 0 before the first selection; setTitleButtonBackgound uses the old value to
	 * put the alternate drawable back on the button being left.
	 */
	private int indexFlag = 0;
	/**
	 * Tab identifiers 1 to 6, matching cases 0x01 to 0x06 of setTitleButtonBackgound.
	 */
	private int qingbao = 1;// 战报
	private int dongtai = 2;// 动态
	private int haoyou = 3;// 好友
	private int xiaofei = 4;// 消费
	private int liuyans = 5;// 留言
	private int gonggao = 6;// 公告
	private LinearLayout linearLayout_qb, linearLayout_dt, linearLayout_hy,
			linearLayout_xf, linearLayout_ly, linearLayout_gg;
	/**
	 * Parsed rows per tab; each 0x06 reply replaces the whole list, and releaseResource nulls
	 * them.
	 */
	private List<QingBaoInfo> list_QingBao;
	private List<MessageHaoYou> messHaoYou_list;
	private List<MessageConsumesInfo> consumes_list;
	private List<MessDongTaiInfo> dongTai_list;
	private List<MessLiuYanInfo> messliuyan_list;
	private MyListView myListView, myListView_dt, myListView_hy, myListView_xf,liuyan_list;
	private MessActivitiesAdapter messActivitiesAdapter_qb,
			messActivitiesAdapter_dt, messActivitiesAdapter_hy,
			messActivitiesAdapter_xf, messActivitiesAdapter_ly;
	private String msgEncoder = "";
	private SangoHkeeDataService service;
	private JSONObject result;
	/**
	 * Request code of the selected tab, 10 to 15. RequesByPost captures it when sending, and the
	 * handler compares replies against it, so a reply for a tab already left is parsed but not
	 * shown.
	 */
	private int type;
	/**
	 * Row-layout flags given to MessActivitiesAdapter, one per list tab; the announcement tab has
	 * no list.
	 */
	public static final int FLAG_1 = 0x01;
	public static final int FLAG_2 = 0x02;
	public static final int FLAG_3 = 0x03;
	public static final int FLAG_4 = 0x04;
	public static final int FLAG_5 = 0x05;
	/**
	 * Public static flag set to true when the panel closes or messages are cleared; nothing in
	 * this class sets it back to false.
	 */
	public static boolean clearData = false;
	/**
	 * Type extra from the launching Intent: 0x71 opens on the announcement tab, any other value on
	 * the first tab; it is also passed to sango.playFightingMovie.
	 */
	public static int state = 0x00;
	/**
	 * Row chosen by handler message 3; getDataReplay reads the publisher from this row while
	 * isRepaly is set.
	 */
	private int position_huifu;
	private boolean isRepaly;
	private String liuyan;
	private EditText mEditText;
	private TextView show_jp_text,textview;
	private TextView tv_Count;
	/**
	 * Limit used for the remaining-characters counter and the over-length check; the LengthFilter
	 * and the cut in the editor listener use the literal 40.
	 */
	private int Count = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(1);
		Window mywindow = getWindow();
		WindowManager.LayoutParams params = mywindow.getAttributes();
	    mywindow.setBackgroundDrawableResource(R.color.transparent);
		mywindow.setAttributes(params);
		// Read before the views exist because setInitialView needs it to pick the first tab.
		state = getIntent().getIntExtra("type", 0x00);
		setContentView(R.layout.main_button);
		// initButton must precede setInitialView, which uses the buttons, panes and list views it
		// looks up.
		initButton();
		setInitialView(state);
		doUncaughtException();
	}

	/**
	 * Selects the starting tab as a touch would: for 0x71 the announcement tab, requesting text
	 * only while netText is null; otherwise the first tab, requesting only if its adapter is
	 * missing. indexFlag is still 0 here, so no button is restored.
	 */
	private void setInitialView(int tpye) {
		if (tpye == 0x71) {
			setTitleButtonBackgound(indexFlag);
			indexFlag = gonggao;
			type = 15;
			myImageButton_gg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.gonggao));
			setViewVisibility(View.GONE, View.GONE, View.GONE, View.GONE,
					View.GONE, View.VISIBLE);
			if (netText == null) {
				RequesByPost("getAnnouncement", getUserData(), 0x00);
			}else{
				getAnnouncementRefresh();
			}
		} else {
			myImageButton_qb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.qingbao_button));
			setTitleButtonBackgound(indexFlag);
			indexFlag = qingbao;
			type = 10;
			// A ColorDrawable of color 0 is fully transparent, so rows get no visible separator.
			myListView.setDivider(new ColorDrawable(0));
			setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE,
					View.GONE, View.GONE);
			if (messActivitiesAdapter_qb == null) {
				RequesByPost("getFightInfos", getUserData(), 0x00);
			}
		}
	}

	/**
	 * Puts the alternate drawable on the button of the tab being left; 0 or any value outside 1 to
	 * 6 changes nothing.
	 */
	private void setTitleButtonBackgound(int indexFlag) {
		switch (indexFlag) {
		case 0x01:
			myImageButton_qb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.qingbao_button2));
			break;
		case 0x02:
			myImageButton_dt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dongtaibutton2));
			break;
		case 0x03:
			myImageButton_hy.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.haoyou2));

			break;
		case 0x04:
			myImageButton_xf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.xiaofei2));
			break;
		case 0x05:
			myImageButton_ly.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.liuyanbutton_2));
			break;
		case 0x06:
			myImageButton_gg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.gonggao2));
			break;
		default:
			break;
		}

	}

	/**
	 * Only defers to the superclass; the tab is chosen again from the Intent in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Arguments are View visibility constants in tab order. It also hides the message input box
	 * and its backdrop once Init has created them, so switching tabs closes an open input.
	 */
	private void setViewVisibility(int qb, int dt, int hy, int xf, int ly, int gg) {
		linearLayout_qb.setVisibility(qb);
		linearLayout_dt.setVisibility(dt);
		linearLayout_hy.setVisibility(hy);
		linearLayout_xf.setVisibility(xf);
		linearLayout_ly.setVisibility(ly);
		linearLayout_gg.setVisibility(gg);
		if (ll != null && iv_bg != null) {
			ll.setVisibility(View.GONE);
			iv_bg.setVisibility(View.GONE);
		}
	

	}

	/**
	 * All six tab buttons share myOnTouchListener, while the clear and write buttons go to
	 * onClick. The header is added to the message list here, before any setAdapter call on that
	 * list.
	 */
	private void initButton() {
		service = new SangoHkeeDataServiceImpl();
		myImageButton_qb = (ImageButton) findViewById(R.id.imagebutton_1);
		myImageButton_qb.setOnTouchListener(myOnTouchListener);

		myImageButton_dt = (ImageButton) findViewById(R.id.imagebutton_2);
		myImageButton_dt.setOnTouchListener(myOnTouchListener);

		myImageButton_hy = (ImageButton) findViewById(R.id.imagebutton_3);
		myImageButton_hy.setOnTouchListener(myOnTouchListener);

		myImageButton_xf = (ImageButton) findViewById(R.id.imagebutton_4);
		myImageButton_xf.setOnTouchListener(myOnTouchListener);

		myImageButton_ly = (ImageButton) findViewById(R.id.imagebutton_5);
		myImageButton_ly.setOnTouchListener(myOnTouchListener);

		myImageButton_gg = (ImageButton) findViewById(R.id.imagebutton_6);
		myImageButton_gg.setOnTouchListener(myOnTouchListener);

		linearLayout_qb = (LinearLayout) findViewById(R.id.LinearLayout01);
		linearLayout_dt = (LinearLayout) findViewById(R.id.LinearLayout02);
		linearLayout_hy = (LinearLayout) findViewById(R.id.LinearLayout03);
		linearLayout_xf = (LinearLayout) findViewById(R.id.LinearLayout04);
		linearLayout_ly = (LinearLayout) findViewById(R.id.LinearLayout05);
		linearLayout_gg = (LinearLayout) findViewById(R.id.LinearLayout06);

		break_dialog = (ImageView) findViewById(R.id.break_dialog);
		break_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing empties the shared message list and sets clearData before finishing, the
				// same steps as the Back key.
				MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
				isRepaly = false;
				clearData = true;
				finish();
				releaseResource();
			}
		});
		myImageButton_hy.setVisibility(View.VISIBLE);
	
		view = (TextView) findViewById(R.id.view);
		textview = (TextView)findViewById(R.id.textview);
		liuyan_list = (MyListView)findViewById(R.id.liuyan_list);
		view_liuyan = buildHeader();
		liuyan_list.addHeaderView(view_liuyan);

		show_jp_text = (TextView) findViewById(R.id.show_jp_text);
		clear = (ImageButton) findViewById(R.id.clear);
		leaves = (ImageButton) findViewById(R.id.leaves);
		myListView_dt = (MyListView) findViewById(R.id.MyListView_dt);
		myListView_hy = (MyListView) findViewById(R.id.MyListView_hy);
		myListView_xf = (MyListView) findViewById(R.id.MyListView_xf);
		myListView = (MyListView) findViewById(R.id.MyListView);

		clear.setOnClickListener(this);
		leaves.setOnClickListener(this);

	}

	/**
	 * Fetches fight data from fightingService on a new thread; a non-null reply goes as JSON text
	 * with state to sango.playFightingMovie, then the panel is finished on the main thread. A null
	 * reply changes nothing.
	 */
	private void RequesByMovie(final String method, final String params) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = service.getPrivateDate("fightingService",
						method, params);
				if (result != null) {
					sango.playFightingMovie(result.toString(), state);
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							finish();
							releaseResource();
						}
					});
				}
			}
		}).start();

	}

	private String flag = null;
	/**
	 * Applicant row acted on by 0x07 or 0x08 and reused by 0x09 to find the request to drop; -1
	 * until set.
	 */
	private int position_haoyou = -1;
	/**
	 * Acts only on ACTION_UP and only when the touched button is not already selected, so touching
	 * the current tab does nothing. Each case restores the old button, records tab and type, shows
	 * the pane and requests data if needed. Returning false leaves the event unconsumed.
	 */
	private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent arg1) {

			switch (v.getId()) {
			case R.id.imagebutton_1:
				if (indexFlag != qingbao) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.qingbao_button));
						setTitleButtonBackgound(indexFlag);
						indexFlag = qingbao;
						type = 10;
						myListView.setDivider(new ColorDrawable(0));
						setViewVisibility(View.VISIBLE, View.GONE, View.GONE,
								View.GONE, View.GONE, View.GONE);
						if (messActivitiesAdapter_qb == null) {
							RequesByPost("getFightInfos", getUserData(), 0x00);
						}
					}
				}
				break;
			case R.id.imagebutton_2:
				if (indexFlag != dongtai) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.dongtaibutton));
						setTitleButtonBackgound(indexFlag);
						indexFlag = dongtai;
						type = 11;
						myListView_dt.setDivider(new ColorDrawable(0));
						setViewVisibility(View.GONE, View.VISIBLE, View.GONE,
								View.GONE, View.GONE, View.GONE);
						if (messActivitiesAdapter_dt == null) {
							RequesByPost("getActivities", getUserData(), 0x00);
						}
					}
				}
				break;
			case R.id.imagebutton_3:
				if (indexFlag != haoyou) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						setTitleButtonBackgound(indexFlag);
						indexFlag = haoyou;
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.haoyou));
						type = 12;
						flag = "friendButton";
						myListView_hy.setDivider(new ColorDrawable(0));
						setViewVisibility(View.GONE, View.GONE, View.VISIBLE,
								View.GONE, View.GONE, View.GONE);
						if (messActivitiesAdapter_hy == null) {
							// Flag 0x01 reaches the last branch of RequesByPost, which calls
							// getPrivateDate on mobileSpecialService.
							RequesByPost("showFreindApplicants", getUserData(),
									0x01);
						}
					}
				}
				break;
			case R.id.imagebutton_4:
				if (indexFlag != xiaofei) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						setTitleButtonBackgound(indexFlag);
						indexFlag = xiaofei;
						type = 13;
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.xiaofei));
						myListView_xf.setDivider(new ColorDrawable(0));
						setViewVisibility(View.GONE, View.GONE, View.GONE,
								View.VISIBLE, View.GONE, View.GONE);
						if (messActivitiesAdapter_xf == null) {
							RequesByPost("getConsumes", getUserData(), 0x00);
						}
					}
				}
				break;

			case R.id.imagebutton_5:
				if (indexFlag != liuyans) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						setTitleButtonBackgound(indexFlag);
						indexFlag = liuyans;
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.liuyanbutton));
						type = 14;
						liuyan_list.setDivider(new ColorDrawable(0));
						setViewVisibility(View.GONE, View.GONE, View.GONE,
								View.GONE, View.VISIBLE, View.GONE);

						if (messActivitiesAdapter_ly == null) {
							// This request carries the user id as both p0 and p1.
							RequesByPost("getUserMessage", getUserLiuYan(),
									0x00);
						}
						// Runs on every switch to this tab, finding the input views again and
						// replacing their listeners and counter text.
						Init();
					}
				}
				break;
			case R.id.imagebutton_6:
				if (indexFlag != gonggao) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						setTitleButtonBackgound(indexFlag);
						indexFlag = gonggao;
						type = 15;
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.gonggao));
						setViewVisibility(View.GONE, View.GONE, View.GONE,
								View.GONE, View.GONE, View.VISIBLE);
						// Text already stored is shown directly; a request happens only while
						// netText is null.
						if (netText == null) {
							RequesByPost("getAnnouncement", getUserData(), 0x00);
						} else {
							getAnnouncementRefresh();
						}
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Created in a field initialiser, so it binds to the looper of the thread constructing the
	 * activity, the main thread; request threads post here to reach the views.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The views are released once the panel closes, so later messages are dropped.
			if (myListView == null) {
				return;
			}
			switch (msg.what) {
			case 0x05:
				// obj holds a row index of the first tab; the row's movie user id and fight id
				// become p0 and p1 of getFightingMovie.
				int position = (Integer) msg.obj;
				if (list_QingBao.size() >= position) {
					QingBaoInfo qingbao_info = list_QingBao.get(position);
					String ismove = "?p0=" + qingbao_info.getFightMovieUserId()
							+ "&p1=" + qingbao_info.getFightId();
					RequesByMovie("getFightingMovie", ismove);
				}
				break;
			case 0x06:
				// The parser is chosen by the tab selected when the request was sent, and the
				// reply travels with this message. The refresh runs only if that tab is still
				// selected.
				JSONObject result = (JSONObject) msg.obj;
				switch (msg.arg1) {
				case 10:
					list_QingBao = Tool.GetTool().getJosnParser()
							.getQingBoaParser(result);
					break;
				case 11:
					dongTai_list = Tool.GetTool().getJosnParser()
							.getMessageActivitiseParser(result);
					break;
				case 12:
					messHaoYou_list = Tool.GetTool().getJosnParser()
							.getFriendParser(result);
					// A reply for tab 12 also calls MyProgressDialog.stopbroadsword; the other
					// tabs do not.
					MyProgressDialog.stopbroadsword();
					break;
				case 13:
					consumes_list = Tool.GetTool().getJosnParser()
							.ConsumesParser(result);
					break;
				case 14:
					// The return values of these two parsers are not kept; getLiuYanRefresh reads
					// from MessLiuYanInfo and getAnnouncementRefresh from netText.
					Tool.GetTool().getJosnParser().LiuYanParser(result);
					break;
				case 15:
					Tool.GetTool().getJosnParser()
							.AnnouncementParserInfo(result);
					break;
				default:
					break;
				}
				if (msg.arg1 == type) {
					myHandler.sendEmptyMessage(0x01);
				}
				break;
			// Rebuilds whichever tab type names now, not the tab of the reply.
			case 0x01:
				switch (type) {
				case 10:
					getQingBaoRefresh();
					break;
				case 11:
					getDongTaiRefresh();
					break;
				case 12:
					getHaoYouRefresh();
					break;
				case 13:
					getXiaoFeiRefresh();
					break;
				case 14:
					getLiuYanRefresh();
					break;
				case 15:
					getAnnouncementRefresh();
					break;
				default:
					break;
				}
				break;
			case 0x07:

				// Rejects the applicant at that row, with the platform id as p0 and the applicant
				// as p1; flag 0x02 sends it to mobileSpecialService, and a status of "2" comes
				// back as 0x09.
				position_haoyou = (Integer) msg.obj;
				if (messHaoYou_list.size() >= position_haoyou) {
					if (position_haoyou > -1) {
						myImageButton_hy.setFocusable(true);
						boolean is = myImageButton_hy.hasFocusable();
						MessageHaoYou haoyou_info = messHaoYou_list
								.get(position_haoyou);
						String userString = "?p0=" + sango.platformID + "&p1="
								+ haoyou_info.getFromUser();
						RequesByPost("rejectApplicant", userString, 0x02);
					}
				}
				break;
			case 0x08:
				// Approves the applicant at that row, with the receiver as p0 and the sender as
				// p1.
				position_haoyou = (Integer) msg.obj;
				if (messHaoYou_list.size() >= position_haoyou) {
					if (position_haoyou > -1) {
						myImageButton_hy.setFocusable(true);
						boolean is = myImageButton_hy.hasFocusable();
						MessageHaoYou haoyou_info_sure = messHaoYou_list
								.get(position_haoyou);
						String userString = "?p0="
								+ haoyou_info_sure.getToUser() + "&p1="
								+ haoyou_info_sure.getFromUser();
						RequesByPost("approveApplicant", userString, 0x02);
					}
				}
				break;
			case 0x09:
				// After a reject or approve with status "2", keeps every entry except those whose
				// from and to users both equal the acted row, then rebuilds the tab without a new
				// request. With rows (A to B), (C to B), (A to B) and position 0, only (C to B)
				// remains.
				type = 12;
				messActivitiesAdapter_hy = null;
				MessageHaoYou haoyou_info_sure = messHaoYou_list
						.get(position_haoyou);
				String fromUser = haoyou_info_sure.getFromUser();
				String toUser = haoyou_info_sure.getToUser();
				List<MessageHaoYou> messageRefreshFriend = new ArrayList<MessageHaoYou>();
				for (int i = 0; i < messHaoYou_list.size(); i++) {
					String fromUser_list = messHaoYou_list.get(i).getFromUser();
					String toUser_list = messHaoYou_list.get(i).getToUser();
					if (!(fromUser.equals(fromUser_list) && toUser
							.equals(toUser_list))) {
						messageRefreshFriend.add(messHaoYou_list.get(i));
					}
				}
				messHaoYou_list = messageRefreshFriend;
				getHaoYouRefresh();
				break;
			case 3:
				// Opens the input box in reply mode for the row in obj; liuyan is cleared so the
				// reply text comes only from the next editor action. ll and iv_bg exist only after
				// Init, which runs when tab 5 is selected.
				position_huifu = (Integer) msg.obj;
				isRepaly = true;
				liuyan = null;
				liuyan_list.setSelection(0);
				ll.setVisibility(View.VISIBLE);
				iv_bg.setVisibility(View.VISIBLE);
				break;
			case 4:
				// Hides the input, empties the shared message list, asks the server to clear, and
				// drops the adapter so the next refresh builds a new one.
				clearData = true;
				if (ll != null) {
					ll.setVisibility(View.GONE);
				}
				if (iv_bg != null){
					iv_bg.setVisibility(View.GONE);
				}
				MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
				RequesByPost("clearMessage", getUserData(), 0);
				messActivitiesAdapter_ly = null;
				break;
			case 15:
				// Visits the user id in obj, then closes the panel.
				int targetUserId = (Integer)msg.obj;
			    FriendListAdapter.visit(targetUserId);
				finish();
				releaseResource();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Always builds a new adapter over messHaoYou_list rather than notifying an old one, so the
	 * filtered list from 0x09 is shown.
	 */
	protected void getHaoYouRefresh() {
		messActivitiesAdapter_hy = new MessActivitiesAdapter(this,
				messHaoYou_list, FLAG_3, myHandler);
		myListView_hy.setAdapter(messActivitiesAdapter_hy);
		myListView_hy.invalidate();
	}

	/**
	 * Sorts the rows, then creates the adapter once; later refreshes only call
	 * notifyDataSetChanged on it.
	 */
	private void getQingBaoRefresh() {
		if (list_QingBao != null) {
			if (list_QingBao.size() > 0) {
				 Collections.sort(list_QingBao,new Comparator<QingBaoInfo>(){
		                @Override
		                public int compare(QingBaoInfo qb1, QingBaoInfo qb2) {
		                	 // Both times become digit-string longs through conversionTime. If
		                	 // either time is null both stay 0 and the pair is equal, and the
		                	 // literal text "null" counts as 0. Larger values return -1, so the
		                	 // list ends in descending order: 1530 sorts ahead of 0915.
		                	 long mBestScore1 = 0 ;
		 					 long mBestScore2 = 0 ;
		 					 if(qb1.getTime()!=null && qb2.getTime()!=null){
		 						 if(!qb1.getTime().equals("null")){
										 mBestScore1 = conversionTime(qb1.getTime());//按时间排序。
									}
									if(!qb2.getTime().equals("null")){
										 mBestScore2 = conversionTime(qb2.getTime());//按时间排序。
									}
								}
		 					return mBestScore1==mBestScore2?0:mBestScore1>mBestScore2?-1:mBestScore1<mBestScore2?1:0;
		                }
		            });
			}
		}
		if (messActivitiesAdapter_qb == null) {
			messActivitiesAdapter_qb = new MessActivitiesAdapter(this,
					list_QingBao, FLAG_1, myHandler);
			myListView.setAdapter(messActivitiesAdapter_qb);
			myListView.invalidate();
		}else{
			messActivitiesAdapter_qb.notifyDataSetChanged();
		}
	}

	/**
	 * Same ordering and create-once adapter rule as the first tab.
	 */
	private void getDongTaiRefresh() {
		if (dongTai_list != null) {
			if (dongTai_list.size() > 0) {
				 Collections.sort(dongTai_list,new Comparator<MessDongTaiInfo>(){
		                @Override
		                public int compare(MessDongTaiInfo mdt1, MessDongTaiInfo mdt2) {
		                	 long mBestScore1 = 0 ;
		 					 long mBestScore2 = 0 ;	
		 					 if(mdt1.getTime()!=null && mdt2.getTime()!=null){
		 						 if(!mdt1.getTime().equals("null")){
										 mBestScore1 = conversionTime(mdt1.getTime());//按时间排序。
									}
									if(!mdt2.getTime().equals("null")){
										 mBestScore2 = conversionTime(mdt2.getTime());//按时间排序。
									}
								}
		 					return mBestScore1==mBestScore2?0:mBestScore1>mBestScore2?-1:mBestScore1<mBestScore2?1:0;
		                }
		            });
			}
		}
		if (messActivitiesAdapter_dt == null) {
			messActivitiesAdapter_dt = new MessActivitiesAdapter(this,
					dongTai_list, FLAG_2, myHandler);
			myListView_dt.setAdapter(messActivitiesAdapter_dt);
		}else {
			messActivitiesAdapter_dt.notifyDataSetChanged();
		}
	}

	/**
	 * Same ordering and create-once adapter rule as the first tab.
	 */
	private void getXiaoFeiRefresh() {
		if (consumes_list != null) {
			if (consumes_list.size() > 0) {
				 Collections.sort(consumes_list,new Comparator<MessageConsumesInfo>(){
		                @Override
		                public int compare(MessageConsumesInfo mci1, MessageConsumesInfo mci2) {
		                	 long mBestScore1 = 0 ;
		 					 long mBestScore2 = 0 ;	
		 					 if(mci1.getTime()!=null && mci2.getTime()!=null){
		 						 if(!mci1.getTime().equals("null")){
										 mBestScore1 = conversionTime(mci1.getTime());//按时间排序。
									}
									if(!mci2.getTime().equals("null")){
										 mBestScore2 = conversionTime(mci2.getTime());//按时间排序。
									}
								}
		 					return mBestScore1==mBestScore2?0:mBestScore1>mBestScore2?-1:mBestScore1<mBestScore2?1:0;
		                }
		            });
			}
		}
		if (messActivitiesAdapter_xf == null) {
			messActivitiesAdapter_xf = new MessActivitiesAdapter(this,
					consumes_list, FLAG_4, myHandler);
			myListView_xf.setAdapter(messActivitiesAdapter_xf);
			myListView_xf.invalidate();
		}else {
			messActivitiesAdapter_xf.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the shared MessLiuYanInfo list. When empty, it inserts three entries whose isNull is
	 * "m" and attaches the adapter unsorted; otherwise it sorts by publish time in descending
	 * order and creates or notifies the adapter.
	 */
	private void getLiuYanRefresh() {
		 messliuyan_list = MessLiuYanInfo.getLiuYanInfo().getList_LiuYanInfo();
         if(messliuyan_list.size() == 0){ 
             for(int i = 0; i < 3; i++){ 
            	 MessLiuYanInfo medd = new MessLiuYanInfo(); 
                 medd.setIsNull("m"); 
                 MessLiuYanInfo.getLiuYanInfo().insertLiuYanList_next(medd); 
            } 
             messliuyan_list = MessLiuYanInfo.getLiuYanInfo().getList_LiuYanInfo();
             if(messActivitiesAdapter_ly==null){
 	 			 messActivitiesAdapter_ly = new MessActivitiesAdapter(this, messliuyan_list,FLAG_5,myHandler);
 	 		}
 	 		 // setAdapter runs here even when the adapter already existed, rebinding it to the
 	 		 // list.
 	 		 liuyan_list.setAdapter(messActivitiesAdapter_ly);
         return;
         }else if(messliuyan_list.size() != 0){
        	 Collections.sort(messliuyan_list,new Comparator<MessLiuYanInfo>(){
                 @Override
                 public int compare(MessLiuYanInfo mly1, MessLiuYanInfo mly2) {
                	 long mBestScore1 = 0 ;
 					 long mBestScore2 = 0 ;				
 					 if(mly1.getPublishTime()!=null && mly2.getPublishTime()!=null){
 						 if(!mly1.getPublishTime().equals("null")){
								 mBestScore1 = conversionTime(mly1.getPublishTime());//按时间排序。
							}
							if(!mly2.getPublishTime().equals("null")){
								 mBestScore2 = conversionTime(mly2.getPublishTime());//按时间排序。
							}
						}
 					return mBestScore1==mBestScore2?0:mBestScore1>mBestScore2?-1:mBestScore1<mBestScore2?1:0;
                 }
             });     
         }
 		if(messActivitiesAdapter_ly==null){
 			 messActivitiesAdapter_ly = new MessActivitiesAdapter(this, messliuyan_list,FLAG_5,myHandler);
 	    	 liuyan_list.setAdapter(messActivitiesAdapter_ly);
 			 liuyan_list.invalidate();
 		}else{
 			messActivitiesAdapter_ly.notifyDataSetChanged();
 		}
	}

	private View view_liuyan;
	private LayoutInflater mInflater;
	/**
	 * Inflated with no parent, so the header's root layout params are not taken from a container.
	 */
	private View buildHeader(){
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = mInflater.inflate(R.layout.message_liuyan_head, null,false);
        return header;       
	}
	
	/**
	 * With netText still null the text view keeps its current text.
	 */
	protected void getAnnouncementRefresh() {
		if (netText != null) {
			view.setText(netText);
		}
	}

	/** 公告数据 */
	public static void setPlatformText(String text) {
		netText = text;
	}

	private TextView view;

	/**
	 * Builds the leaveMessage query: p0 and p1 are both the current user id, and p2 is the
	 * URL-encoded text with three spaces before it and two after.
	 */
	private String getData() {
		int useID = NetWork.getUserIdNative();

		Log.e("result", "getData   =" + liuyan);
		String userString = "p0=" + useID + "&p1=" + useID + "&p2=   "
				+ encodeParam(liuyan) + "  ";
		String userRequestData = "?" + setRequestUTF(userString);
		return userRequestData;
	}

	/**
	 * Reply query: p1 is the publisher of the row at position_huifu and p3 that publisher's
	 * encoded name; messliuyan_list must hold that index.
	 */
	private String getDataReplay() {
		int useID = NetWork.getUserIdNative();
		MessLiuYanInfo mess_info = messliuyan_list.get(position_huifu);
		String replyToId = mess_info.getPublisherId();
		String replyName = mess_info.getPublisherName();
		String userString = "p0=" + useID + "&p1=" + replyToId + "&p2=   "
				+ encodeParam(liuyan) + "  &p3=" + encodeParam(replyName);
		String userRequestData = "?" + setRequestUTF(userString);
		return userRequestData;
	}

	/**
	 * Encodes with the platform default charset and decodes as UTF-8; Android's default charset is
	 * UTF-8, so the text comes back unchanged. It returns null only if UTF-8 were unsupported.
	 */
	private String setRequestUTF(String userString) {
		String request = null;
		try {
			request = new String(userString.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * URLEncoder turns spaces into + and non-ASCII text into UTF-8 percent sequences, so "a b"
	 * becomes "a+b". A null text stays null, and an encoding failure returns the raw text.
	 */
	private String encodeParam(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * type is captured on the calling thread before the new thread starts, tagging the reply with
	 * the tab that asked. Flag 0x00 calls leaveAMessage on messageService; 0x02 calls it on
	 * mobileSpecialService and only acts on status "2"; any other flag calls getPrivateDate. A
	 * null reply sends no message.
	 */
	private void RequesByPost(final String method, final String params,
			final int flag) {
		final int requestType = type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result;
				// The data provider gets this activity as context before every call, from the
				// request thread.
				AbstractDataProvider.setContext(MessagePanel.this);
				if (flag == 0x00) {
					// The response travels in the 0x06 message together with the tab that sent
					// the request, and the handler reads it later on the main thread.
					result = service.leaveAMessage("messageService", method,
							params);// 调用后台service接口
					if (result != null) {
						myHandler.obtainMessage(0x06, requestType, 0, result).sendToTarget();
					}
				} else if (flag == 0x02) {
					result = service.leaveAMessage("mobileSpecialService",
							method, params);// 调用后台service接口
					if (result != null) {
						try {
							Log.i("result", "result ="
									+ String.valueOf(result));
							if (result.getString("status").toString()
									.equals("2")) {
								myHandler.sendEmptyMessage(0x09);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					result = service.getPrivateDate("mobileSpecialService",
							method, params);
					if (result != null) {
						myHandler.obtainMessage(0x06, requestType, 0, result).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * Single-parameter query with the current user id, used by most list requests and by
	 * clearMessage.
	 */
	private String getUserData() {
		int useID = NetWork.getUserIdNative();
		String userString = "?p0=" + useID;
		return userString;
	}

	private String getUserLiuYan() {
		int useID = NetWork.getUserIdNative();
		String userString = "?p0=" + useID + "&p1=" + useID;
		return userString;
	}

	/**
	 * Quits the background looper and puts the previous default exception handler back, but only
	 * if ours is still installed, so a handler set later by other code is kept.
	 */
	@Override
	protected void onDestroy() {
		ShowDialogTool.closeDialog(1);
		handler0.getLooper().quit();
		if (Thread.getDefaultUncaughtExceptionHandler() == panelExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The write button starts a new message: pending text is cleared, input is limited to 40
		// characters and the field is focused. mEditText, ll and iv_bg come from Init, so tab 5
		// must have been selected first.
		if (v == leaves) {
			liuyan = null;
			liuyan_list.setSelection(0);
			mEditText.setText("");
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
			mEditText.setFocusable(true);     
			mEditText.requestFocus();
			ll.setVisibility(View.VISIBLE);
			iv_bg.setVisibility(View.VISIBLE);
		} else if (v == clear) {
			// The adapter is dropped before the dialog, which gets myHandler for its answer.
			messActivitiesAdapter_ly = null;
			String s = Tool.GetTool().getResourceString(R.string.ALERT_VIEW_TEXT);
			ShowDialogTool.showMessageClearDialog(this, s,
					myHandler);
		}
	}

	/**
	 * Finds the input views, sets the counter from Count through STRING_LINE_TEXT, and installs
	 * the editor and key listeners.
	 */
	private void Init() {
		mEditText = (EditText)findViewById(R.id.et_message);
		tv_Count = (TextView)findViewById(R.id.tv_jishu);
		tv_Count.setText(String.format(Tool.GetTool().getResourceString(R.string.STRING_LINE_TEXT),Count));

		ll = (LinearLayout)findViewById(R.id.ll_01);
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		// On Done or an unspecified action, takes the text and sends a reply if isRepaly is set,
		// or a new message otherwise; isRepaly is reset so one reply uses the flag once. Empty
		// text shows a prompt. The box closes in both cases, and returning false lets the default
		// action run.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {         
            @Override    
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
            	 if (actionId == EditorInfo.IME_ACTION_DONE
 						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
 					//点完成后，让其他控件获取焦点。
					myImageButton_ly.requestFocus();
					myImageButton_ly.setFocusable(true);
 					liuyan = mEditText.getText().toString();
					Editable editable = mEditText.getText();                  
					int len = editable.length();  
					
						// A 45-character text is cut to its first 40 characters and the field is
						// disabled.
						if(len > Count){
							liuyan = liuyan.subSequence(0, 40).toString();
							mEditText.setEnabled(false);
						}
					if (liuyan.length() > 0) {
						if (isRepaly) {
							isRepaly = false;
							RequesByPost("replyMessage", getDataReplay(), 0x00);
						} else {
							RequesByPost("leaveMessage", getData(), 0x00);
						}
						Log.e("liuyan", ""+liuyan);
					} else {
						ShowDialogTool.showDialog(MessagePanel.this, "",
								"请输入内容");
					}
					ll.setVisibility(View.GONE);
					iv_bg.setVisibility(View.GONE);
 				}
         		return false;
            }    
        }); 
		
		// Updates the remaining counter only for Back, Menu and Search: with 12 characters typed
		// it shows 28. Returning false leaves the key to its normal handling.
		mEditText.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK
						|| keyCode == android.view.KeyEvent.KEYCODE_MENU
						|| KeyEvent.KEYCODE_SEARCH == keyCode) {
						tv_Count.setText(String.format(getText(R.string.text_count).toString(),
								Count - mEditText.getText().toString().length()));
                }
				return false;  
            }
		}); 
	}
	
	/**
	 * Input box and its backdrop; null until Init runs.
	 */
	private LinearLayout ll;
	private ImageView iv_bg,break_dialog;
	
	// 将时间字符串中的数字拼接成可比较的长整数
	private long conversionTime(String time){
		 // Chooses character ranges by length and joins them, skipping the separator after each
		 // group. Up to 12 characters: 0-1, 3-4, 6-7, 9-10; up to 14, also 12-13; up to 19, a
		 // four-character head 0-3, then 5-6, 8-9, 11-12, 14-15, 17-18. A 19-character string thus
		 // yields 14 digits, which fit in a long, and Long.valueOf throws if a chosen character is
		 // not a digit.
		 StringBuilder sb = new StringBuilder();
		 StringBuilder sss = null ;
		 if(time.length() <= 12){
			 if(time.length()>=2){
			  String ss1 =(String) time.subSequence(0,2);
			  sss = sb.append(ss1);
			  }
			  if(time.length()>=5){
			  String ss2 =(String) time.subSequence(3,5);
			  sss.append(ss2);
			  }if(time.length()>=8){
			  String ss3 =(String) time.subSequence(6,8);
			  sss.append(ss3);
			  }if(time.length()>=11){
			  String ss4 =(String) time.subSequence(9,11);
			  sss.append(ss4);
			  }
		 }else if(time.length() <= 14){
			 if(time.length()>=2){
			 String ss1 =(String) time.subSequence(0,2);
			 sss = sb.append(ss1);
			 }if(time.length()>=5){
			 String ss2 =(String) time.subSequence(3,5);
			 sss.append(ss2);
			 }if(time.length()>=8){
			 String ss3 =(String) time.subSequence(6,8);
			 sss.append(ss3);
			 }if(time.length()>=11){
			 String ss4 =(String) time.subSequence(9,11);
			 sss.append(ss4);
			 }if(time.length()>=14){
			 String ss5 =(String) time.subSequence(12,14);
			 sss.append(ss5);
			 }
		 }else if(time.length()<= 19){
			 if(time.length()>=4){
			 String ss1 =(String) time.subSequence(0,4);
			 sss = sb.append(ss1);
			 }if(time.length()>=7){
			  String ss2 =(String) time.subSequence(5,7);
			 sss.append(ss2);
			 }if(time.length()>=10){
			 String ss3 =(String) time.subSequence(8,10);
			 sss.append(ss3);
			 }if(time.length()>=13){
			 String ss4 =(String) time.subSequence(11,13);
			 sss.append(ss4);
			 }if(time.length()>=16){
			 String ss5 =(String) time.subSequence(14,16);
			 sss.append(ss5);
			 }if(time.length()>=19){
			 String ss6 =(String) time.subSequence(17,19);
			 sss.append(ss6);
			 }
		 }
		return Long.valueOf(sss.toString()) ;
	}
	/**
	 * On Back, clears shared state and the lists, then leaves the key to the default handling;
	 * other keys behave normally.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK)  
		{  
			MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
			isRepaly = false;
			clearData = true;
			releaseResource();
		}  
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Empties the shared message list and nulls every list, adapter and list view. Nulling
	 * myListView makes myHandler ignore replies still arriving from request threads.
	 */
	public void releaseResource(){
		isRepaly = false;
		MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
		MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
		list_QingBao = null;
		consumes_list = null;
		dongTai_list = null;
		messliuyan_list = null;
		messHaoYou_list = null;
		messActivitiesAdapter_qb = null;
		messActivitiesAdapter_dt = null;
		messActivitiesAdapter_hy = null;
		messActivitiesAdapter_xf = null;
		messActivitiesAdapter_ly = null;
		liuyan_list = null;
		myListView_dt = null;
		myListView_hy = null;
		myListView_xf = null;
		myListView = null;
	}
	

	/**
	 * Background thread and its handler; in this class handler0 is used only to quit that looper
	 * in onDestroy.
	 */
	MyHandlerThread localHandlerThread;
	Handler handler0;
	private Thread.UncaughtExceptionHandler previousExceptionHandler;
	private Thread.UncaughtExceptionHandler panelExceptionHandler;
	/**
	 * Starts the HandlerThread, then saves the current default uncaught exception handler before
	 * installing a MyUncaughtExceptionHandler for this activity, so onDestroy can restore the
	 * saved one. A second call would overwrite the saved handler with this activity's own.
	 */
	private void doUncaughtException(){  
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		panelExceptionHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(panelExceptionHandler);
	}
	

}

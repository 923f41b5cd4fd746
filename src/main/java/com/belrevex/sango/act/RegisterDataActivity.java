/*
 * Shows a full-screen check-in dialog over the sango activity. It loads the user's monthly
 * check-in status from checkInService and draws a calendar grid and a streak bar. From it the user
 * can check in today, re-check-in a past day for diamonds, or claim the 10-day, 20-day and
 * full-month streak awards. Each server call runs through getRegisterData on the shared thread
 * pool; parserCheckInStatus copies the reply into fields, and a message to myHandler then runs
 * refreshView and any follow-up dialog. The constructor inflates the dialog, initView starts the
 * first status load, and that load's REGISTER_DATA reply attaches the button listeners.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.adapter.RegisterAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.MySeekBar;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not an Activity subclass: it wraps a Dialog shown on the passed activity, and its state lives in
 * fields read by both the worker runnable and myHandler.
 */
public class RegisterDataActivity {
	private Activity activty;
	private RelativeLayout qiandao_shitian_id_layout;
	private ImageButton qiandao_shitian_id;
	private RelativeLayout qiandao_ershitian_id_layout;
	private ImageButton qiandao_ershitian_id;
	private RelativeLayout qiandao_sanshitian_id_layout;
	private ImageButton qiandao_sanshitian_id;
	private GridView timegridview;
	private MySeekBar seekbar;
	private TextView registertime;
	private RegisterAdapter registerAdapter;
	private ImageButton todayregister;
	private int resultCode;
	private Intent intent;
	private ImageButton repairregister;
	/**
	 * Message codes: REGISTER_DATA is posted after a status load (flag 0), and TODAY_REGISTER
	 * after a successful check-in for today (flag 2).
	 */
	private final int REGISTER_DATA = 10110;
	private final int TODAY_REGISTER = 10111;
	/**
	 * Handled in myHandler with an Integer in msg.obj; it is public, and myHandler is passed to
	 * RegisterAdapter in refreshView.
	 */
	public static final int GridItem_TODAY_REGISTER = 10112;
	private TextView reNumId;
	private Dialog activityDialog = null;
	/**
	 * Remaining re-check-ins shown in reNumId, computed as 3 minus the number of re-checked days;
	 * for example, 1 re-checked day gives 2.
	 */
	int numberText = 0;
	private UserInfo userinfo;
	private int userId;
	private SangoHkeeDataService service;
	String currtime;
	/**
	 * The status fields from here on are filled by parserCheckInStatus on a pool thread, and read
	 * by refreshView and the click listeners after a handler message.
	 */
	int currentDay;
	int reCheckedInDay;
	JSONObject jsonobject;
	/**
	 * Day of month picked in the grid; flag 1 sends it as p1, so a GridItem_TODAY_REGISTER message
	 * must set it before a re-check-in request.
	 */
	int dayNum = 0;
	int daysOfFirstWeek;
	int daysOfThisMonth;
	int diamond;
	int continueCheckedInDays;
	int lastCheckInDay;
	boolean hasContinue10daysAward;
	boolean hasContinue20daysAward;
	boolean hasContinue30daysAward;
	/**
	 * Award items of the last successful re-check-in, kept so the 10018 message can show them
	 * again.
	 */
	List<HashMap<String, String>> list;
	ArrayList<Integer> checkedInDaysArrayList;
	ArrayList<Integer> reCheckedInDaysArrayList;

	public static RegisterDataActivity create(sango sango, Intent intent) {
		return new RegisterDataActivity(sango, intent);
	}

	/**
	 * When activity is null nothing is built, and every view field stays null.
	 */
	public RegisterDataActivity(sango activity, Intent intent) {
		super();
		if (activity != null) {
			this.activty = activity;
			this.resultCode = resultCode;
			this.intent = intent;

			if (activityDialog == null) {
				activityDialog = new Dialog(activity, R.style.FullScreenDialog);
			}
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View feed_layout = inflater.inflate(
					R.layout.show_registration_dialog, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			activityDialog.setContentView(feed_layout, layoutParams);
			// initView must run after setContentView, because it looks up views inside the dialog
			// and then starts the status request.
			initView();

			// A failure to show is only printed, so the back-key listener below is still attached.
			try {
				activityDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back opens the app's exit dialog and returns true, so the key is consumed
					// and this dialog stays open.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						sango.sangoinstance.showExitDialog(sango.sangoinstance);
						return true;
					} else {
						return false;
					}

				}
			});
		}

	}

	/**
	 * 根据flag判断是否请求签到数据
	 */
	private void getRegisterData(final int flag, final int checkDay) {
		AbstractDataProvider.setContext(activty);
		// Every request runs off the calling thread, and results reach the views only through
		// myHandler messages. flag picks the request: 0 status, 1 re-check-in of dayNum, 2
		// check-in for today, 4 streak award for checkDay days; any other value does nothing.
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (flag == 1) {
					// 补签
					String paramStr = "";
					// The qqHall and qqGame channels add p2=0 and the token pair from
					// sango.sangoinstance, qqQzone adds p2=1 with the same tokens, and other
					// channels send only the user id and the day.
					if (packForSango.channel.equals("qqHall")
							|| packForSango.channel.equals("qqGame")){
						paramStr = "?p0=" + userId + "&p1=" + dayNum + "&p2=0"
								+ "&p3=" + sango.sangoinstance.token + "&p4="
								+ sango.sangoinstance.tokenSecret;
					
					}else if (packForSango.channel.equals("qqQzone")){
						paramStr = "?p0=" + userId + "&p1=" + dayNum + "&p2=1"
								+ "&p3=" + sango.sangoinstance.token + "&p4="
								+ sango.sangoinstance.tokenSecret;
					}

					else {
						paramStr = "?p0=" + userId + "&p1=" + dayNum;
					}

					JSONObject privateData = service.getPrivateData("checkInService",
							"reCheckedIn", paramStr);
					AbstractDataProvider.printfortest("jsonobject====" + privateData);
					// A null response posts 10114, which only stops the progress dialog.
					if (privateData == null) {
						myHandler.sendEmptyMessage(10114);
					} else {
						AbstractDataProvider.printfortest("补签签到数据===" + privateData);
						try {
							// Only status "2" counts as success; any other status, or a
							// JSONException, posts no message, so the view is not refreshed.
							if (privateData.getString("status").equals("2")) {
								JSONArray processResult = privateData
										.getJSONArray("processResult");
								List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

								// Flattens the awardItems of every processResult entry into one
								// list of maps keyed xmlId and num; in this branch either key may
								// be absent.
								for (int i = 0; i < processResult.length(); i++) {
									JSONObject processResultObj = (JSONObject) processResult
											.opt(i);
									JSONArray awardItems = processResultObj
											.getJSONArray("awardItems");
									for (int j = 0; j < awardItems.length(); j++) {
										JSONObject itemObj = (JSONObject) awardItems
												.opt(j);
										HashMap<String, String> hashMap = new HashMap<String, String>();
										if (itemObj.has("itemXmlId")) {
											hashMap.put("xmlId",
													itemObj.getString("itemXmlId"));
										}
										
										if (itemObj.has("num")) {
											hashMap.put("num",
													itemObj.getString("num"));
										}
										
										list.add(hashMap);
									}
								}

								JSONObject checkInStatus = privateData
										.getJSONObject("checkInStatus");
								parserCheckInStatus(checkInStatus);
								// communityGame and sango_hk keep the diamond balance locally, so
								// the new value is saved and USER_PROPERTY_CHANGE_NOTIFY is
								// posted; other channels ask sango to fetch the QQ balance.
								if(packForSango.channel.equals("communityGame")||
										packForSango.channel.equals("sango_hk")){
									if(privateData.has("diamond")){
										userinfo.getUser().getUserproperty().setDiamond(privateData.getInt("diamond"));
										com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
										SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");										
									}
								}else{
									sango.sangoinstance.getQQMoney();
								}
								
								// 10117 carries the award list to the handler, which stores it and
								// shows the success notice.
								myHandler.obtainMessage(10117, list).sendToTarget();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (flag == 2) {
					// 签到
					String paramStr = "?p0=" + userId;
					// Stores into the shared jsonobject field, unlike flag 4, which uses a local
					// variable.
					jsonobject = service.getPrivateData("checkInService",
							"todayCheckIn", paramStr);
					if (jsonobject == null) {
						myHandler.sendEmptyMessage(10114);
					} else {
						try {
							if (jsonobject.getString("status").equals("2")) {
								JSONArray processResult = jsonobject
										.getJSONArray("processResult");

								List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < processResult.length(); i++) {
									JSONObject processResultObj = (JSONObject) processResult
											.opt(i);
									JSONArray awardItems = processResultObj
											.getJSONArray("awardItems");
									for (int j = 0; j < awardItems.length(); j++) {
										JSONObject itemObj = (JSONObject) awardItems
												.opt(j);
										HashMap<String, String> hashMap = new HashMap<String, String>();

										// Here both keys are read unconditionally; an item missing
										// either one throws JSONException, and the whole result is
										// dropped.
										hashMap.put("xmlId",
												itemObj.getString("itemXmlId"));
										hashMap.put("num",
												itemObj.getString("num"));
										
										list.add(hashMap);
									}
								}

								JSONObject checkInStatus = jsonobject
										.getJSONObject("checkInStatus");
								parserCheckInStatus(checkInStatus);

								// 10111 equals TODAY_REGISTER, which refreshes the view and shows
								// the award list.
								myHandler.obtainMessage(10111, list).sendToTarget();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else if (flag == 0) {
					// 查找签到状态
					String paramStr = "?p0=" + userId;
					jsonobject = service.getPrivateData("checkInService",
							"findCheckInStatus", paramStr);
					if (jsonobject == null) {
						myHandler.sendEmptyMessage(10114);
					} else {
						try {
							if (jsonobject.getString("status").equals("2")) {
								JSONObject checkInStatus = jsonobject
										.getJSONObject("checkInStatus");
								parserCheckInStatus(checkInStatus);

								myHandler.sendEmptyMessage(10110);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						AbstractDataProvider.printfortest("jsonobject==" + jsonobject);
					}

				} else if (flag == 4) {
					// 连续签到领取钻石
					String paramStr = "?p0=" + userId + "&p1=" + checkDay;
					// checkDay is 10, 20 or 30 from the award listeners and is sent as p1.
					JSONObject jsonobject = service.getPrivateData("checkInService",
							"getContinueCheckinAward", paramStr);
					if (jsonobject == null) {
						myHandler.sendEmptyMessage(10114);
					} else {
						try {
							if (jsonobject.getString("status").equals("2")) {
								// The value is unused, but a missing key throws JSONException and
								// so skips the 10116 message.
								jsonobject.getInt("getContinueDaysAward");
								JSONObject checkInStatus = jsonobject
										.getJSONObject("checkInStatus");
								parserCheckInStatus(checkInStatus);

								// The full response goes to 10116, which refreshes the view and
								// hands the response to ShowDialogTool.
								myHandler.obtainMessage(10116, jsonobject).sendToTarget();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 解析CheckInStatus
	 * 
	 * @param checkInStatus
	 */
	private void parserCheckInStatus(JSONObject checkInStatus) {
		try {
			// A missing required key throws and stops parsing at that point: fields set earlier
			// keep their new values, and later fields keep their old ones.
			daysOfThisMonth = checkInStatus.getInt("daysOfThisMonth");
			daysOfFirstWeek = checkInStatus.getInt("daysOfFirstWeek");
			lastCheckInDay = checkInStatus.getInt("lastCheckInDay");
			currentDay = checkInStatus.getInt("currentDay");

			// The lists are replaced, not cleared, so an adapter built from the old lists keeps
			// them until refreshView creates a new adapter.
			reCheckedInDaysArrayList = new ArrayList<Integer>();
			JSONArray array = checkInStatus.getJSONArray("reCheckedInDays");
			for (int i = 0; i < array.length(); i++) {
				// Each element is cast to Integer, so the array must hold JSON integers.
				int reCheckedInDays = (Integer) array.get(i);
				reCheckedInDaysArrayList.add(reCheckedInDays);
			}
			continueCheckedInDays = checkInStatus
					.getInt("continueCheckedInDays");
			hasContinue10daysAward = checkInStatus
					.getBoolean("hasContinue10daysAward");
			hasContinue20daysAward = checkInStatus
					.getBoolean("hasContinue20daysAward");
			hasContinue30daysAward = checkInStatus
					.getBoolean("hasContinue30daysAward");

			int currentMonth = checkInStatus.getInt("currentMonth");
			int currentYear = checkInStatus.getInt("currentYear");
			checkedInDaysArrayList = new ArrayList<Integer>();
			JSONArray checkedInDays = checkInStatus
					.getJSONArray("checkedInDays");
			for (int i = 0; i < checkedInDays.length(); i++) {
				int checkedInDay = (Integer) checkedInDays.get(i);

				checkedInDaysArrayList.add(checkedInDay);
			}

			// reCheckedInDay and diamond are optional and keep their previous values when absent.
			if (checkInStatus.has("reCheckedInDay")) {
				reCheckedInDay = checkInStatus.getInt("reCheckedInDay");
			}
			if (checkInStatus.has("diamond")) {
				diamond = checkInStatus.getInt("diamond");
			}

			// Date label for registertime, built from the year, month and day with Chinese year,
			// month and day suffixes.
			currtime = currentYear + "年" + currentMonth + "月" + currentDay + "日";

			if (reCheckedInDaysArrayList != null) {
				// Three re-check-ins are allowed per month; the result goes negative when more
				// than 3 are listed, and refreshView clamps that to 0.
				numberText = 3 - reCheckedInDaysArrayList.size();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// The today button shows the checked-in image when the last check-in day equals today.
		if (lastCheckInDay == currentDay) {
			todayregister.setBackgroundResource(R.drawable.yiqiandaobutton);
		} else {
			todayregister.setBackgroundResource(R.drawable.jinriqiandao_img);
		}
		if (numberText <= 0) {
			numberText = 0;
		}
		reNumId.setText(numberText+" ");
		registertime.setText(currtime);

		// Seven columns give one week per row; the adapter is rebuilt on every refresh with the
		// current lists and myHandler.
		timegridview.setNumColumns(7);
		registerAdapter = new RegisterAdapter(activty, daysOfThisMonth,
				daysOfFirstWeek, checkedInDaysArrayList,
				reCheckedInDaysArrayList, currentDay, myHandler);
		timegridview.setAdapter(registerAdapter);
		// 设置进度条
		int progress = 0;
		// Maps the streak to a bar value that falls as the streak grows. For example, 10 days
		// gives 100 - 10 - 5 = 85, 15 gives 66, 20 gives 57, and a full 31-day month gives -1. A
		// streak above daysOfThisMonth matches no branch and leaves the value at 0.
		if (continueCheckedInDays <= 10) {
			progress = 100 - continueCheckedInDays - 5;
		} else if (continueCheckedInDays < 20 && continueCheckedInDays > 10) {
			progress = 100 - continueCheckedInDays - 19;
		} else if (continueCheckedInDays == 20) {
			progress = 100 - continueCheckedInDays - 23;
		} else if (continueCheckedInDays < daysOfThisMonth
				&& continueCheckedInDays > 20) {
			progress = 100 - continueCheckedInDays - 34;
		} else if (continueCheckedInDays == daysOfThisMonth) {
			progress = 100 - continueCheckedInDays - 70;
		}
		seekbar.setProgress(progress);

		// 设置按钮是否有提示点击领取
		if (continueCheckedInDays >= 10) {
			qiandao_shitian_id_layout
					.setBackgroundResource(R.drawable.qiandao10_img);
		}
		if (continueCheckedInDays >= 20) {
			qiandao_ershitian_id_layout
					.setBackgroundResource(R.drawable.qiandao20_img);
		}
		if (continueCheckedInDays == daysOfThisMonth) {
			qiandao_sanshitian_id_layout
					.setBackgroundResource(R.drawable.qiandao30_img);
		}
		// 设置按钮是否为领取完成状态
		if (hasContinue10daysAward) {
			qiandao_shitian_id.setBackgroundResource(R.drawable.jinlibao2);
			qiandao_shitian_id_layout.setBackgroundResource(R.drawable.shitian);
		}
		if (hasContinue20daysAward) {
			qiandao_ershitian_id.setBackgroundResource(R.drawable.lvlibao2);
			qiandao_ershitian_id_layout
					.setBackgroundResource(R.drawable.ershitian);
		}
		if (hasContinue30daysAward) {
			qiandao_sanshitian_id.setBackgroundResource(R.drawable.lanlibao2);
			qiandao_sanshitian_id_layout
					.setBackgroundResource(R.drawable.sanshitian);
		}

	}

	/**
	 * 初始化页面显示
	 */
	protected void initView() {
		registertime = (TextView) activityDialog
				.findViewById(R.id.registertime);
		todayregister = (ImageButton) activityDialog
				.findViewById(R.id.todayregister);
		repairregister = (ImageButton) activityDialog
				.findViewById(R.id.repairregister);
		seekbar = (MySeekBar) activityDialog.findViewById(R.id.seekbar);
		// The bar starts at 100 until the first status reply runs refreshView.
		seekbar.setProgress(100);
		seekbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 进度条只用于显示，屏蔽触摸
		seekbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		timegridview = (GridView) activityDialog
				.findViewById(R.id.timegridview);
		reNumId = (TextView) activityDialog.findViewById(R.id.reNumId);
		qiandao_shitian_id_layout = (RelativeLayout) activityDialog
				.findViewById(R.id.qiandao_shitian_id_layout);
		qiandao_ershitian_id_layout = (RelativeLayout) activityDialog
				.findViewById(R.id.qiandao_ershitian_id_layout);
		qiandao_sanshitian_id_layout = (RelativeLayout) activityDialog
				.findViewById(R.id.qiandao_sanshitian_id_layout);
		qiandao_shitian_id = (ImageButton) activityDialog
				.findViewById(R.id.qiandao_shitian_id);
		qiandao_ershitian_id = (ImageButton) activityDialog
				.findViewById(R.id.qiandao_ershitian_id);
		qiandao_sanshitian_id = (ImageButton) activityDialog
				.findViewById(R.id.qiandao_sanshitian_id);

		ImageView break_dialog = (ImageView) activityDialog
				.findViewById(R.id.break_dialog);
		// The close icon asks sango.sangoinstance to remove this dialog instead of dismissing it
		// directly.
		break_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sango.sangoinstance.removeRegisterDataActivity();

			}
		});

		// The user id must be known before the first request, so it is read before
		// getRegisterData(0, 0).
		userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		userId = userinfo.getUser().getId();
		service = new SangoHkeeDataServiceImpl();
		getRegisterData(0, 0);

	}

	/**
	 * A TimerTask used only as a Runnable for postDelayed; it submits a check-in for today.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			getRegisterData(2, 0);
		}

	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds this object; every worker result arrives here.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGISTER_DATA:
				// 数据解析完成刷新页面

				refreshView();

				// These listeners are set on every REGISTER_DATA message, which only the status
				// load (flag 0) sends.
				todayregister.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks the latest fields at click time, so if today is already checked
						// in, a notice appears instead of a second request.
						if (lastCheckInDay == currentDay) {
							showDialog(activty, "", "今日已签到", myHandler, 0);
						} else {
							getRegisterData(2, 0);
						}

					}
				});

				// Award click listeners are attached here, after the initial status load, and
				// check eligibility on each click, so later refreshes need no new listeners.
				qiandao_shitian_id_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (continueCheckedInDays >= 10
										&& !hasContinue10daysAward) {
									getRegisterData(4, 10);
								}
							}
						});
				qiandao_ershitian_id_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (continueCheckedInDays >= 20
										&& !hasContinue20daysAward) {
									getRegisterData(4, 20);
								}
							}
						});
				qiandao_sanshitian_id_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out
										.println("-----------30Layou t--------------");
								if (continueCheckedInDays == daysOfThisMonth
										&& !hasContinue30daysAward) {
									getRegisterData(4, 30);
								}
							}
						});
				System.out.println("auto==="
						+ intent.hasExtra("auto"));
				// An auto extra on the intent triggers a check-in on opening, 1500 ms after the
				// status arrives.
				if (intent.hasExtra("auto")) {
					if (lastCheckInDay == currentDay) {
						showDialog(activty, "", "今日已签到", myHandler, 0);
					} else {
						// The delayed check-in runs on the handler thread, which only hands the
						// request to the pool.
						myHandler.postDelayed(new MyTask(), 1500);
					}
				}
				break;
			case TODAY_REGISTER:
				// Stops the progress dialog before refreshing and showing the awards.
				MyProgressDialog.stopbroadsword();
				refreshView();
				ShowDialogTool.ShowRegisterAwardsDialog(activty, (List<HashMap<String, String>>) msg.obj);

				break;
			case GridItem_TODAY_REGISTER:
				// Converts select to a day of month using daysOfFirstWeek: for 1 to 6, dayNum =
				// select - (daysOfFirstWeek - 1), and for 7, dayNum = select + 1. For example,
				// daysOfFirstWeek 3 and select 10 give day 8. Any other value leaves dayNum
				// unchanged.
				int select = (Integer) msg.obj;
				switch (daysOfFirstWeek) {
				case 1:
					dayNum = select;
					break;
				case 2:
					dayNum = select - 1;
					break;
				case 3:
					dayNum = select - 2;
					break;
				case 4:
					dayNum = select - 3;
					break;
				case 5:
					dayNum = select - 4;
					break;
				case 6:
					dayNum = select - 5;
					break;
				case 7:
					dayNum = select + 1;
					break;
				default:
					break;
				}
				// Only today's cell can trigger a check-in, and only when today has not been
				// checked in.
				if (dayNum == currentDay) {

					if (lastCheckInDay != currentDay) {
						getRegisterData(2, 0);
					}

				} else if (dayNum < currentDay) {
					// Past days that are already checked in are ignored; otherwise a re-check-in
					// is offered while fewer than 3 have been used.
					if (!checkedInDaysArrayList.contains(dayNum)) {
						// 如果已经签到 不能再次签到
						if (reCheckedInDaysArrayList != null
								&& reCheckedInDaysArrayList.size() < 3) {
							// 补签消耗20钻石，提示框确认是否补签
							ShowDialogTool.showMessageClearDialog(activty,
									"补签需要消耗20钻石，是否补签？", myHandler);
						} else {
							// 10115 shows the notice that no re-check-ins are left.
							myHandler.sendEmptyMessage(10115);
							// 提示补签次数不足
						}
					}
				} else if (dayNum > currentDay) {
					// 累计签到未到该日期
				}
				break;
			// Sent by showDialog when a type-10018 notice is tapped; it shows the saved
			// re-check-in awards.
			case 10018:
				ShowDialogTool.ShowRegisterAwardsDialog(activty, list);
				break;
			case 10114:
				MyProgressDialog.stopbroadsword();
				break;
			case 10115:
				showDialog(activty, "", "本月剩余补签次数为0", myHandler, 0);
				break;
			case 10116:
				MyProgressDialog.stopbroadsword();
				refreshView();
				ShowDialogTool.judgeparseJsonResultForDialog((JSONObject) msg.obj,activty);
				break;
			// After success, the confirmation dialog carries type 10018, so tapping it shows the
			// award list of this re-check-in, kept in list.
			case 10117:
				list = (List<HashMap<String, String>>) msg.obj;
				MyProgressDialog.stopbroadsword();
				refreshView();
				showDialog(activty, "", "补签成功", myHandler, 10018);
				break;
			// Starts the re-check-in only when the balance is 20 or more. QQ channels read the
			// balance from sango.sangoinstance.qqnub, and the other channels read the stored user
			// property.
			case 4:

				int diamond = 0;
				if(packForSango.channel.equals("qqHall")
						||packForSango.channel.equals("qqGame")||packForSango.channel.equals("qqQzone")){
					
					 diamond = sango.sangoinstance.qqnub;
					
				}else{
					
					 diamond = userinfo.getUser().getUserproperty().getDiamond();
				}
				if (diamond >= 20) {
					getRegisterData(1, 0);
				} else {
					showDialog(activty, "", "您的钻石不足，无法补签", myHandler, 0);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Single notice dialog shared by all showDialog calls.
	 */
	private Dialog reNameDialog = null;

	/**
	 * 显示提示框，type为10018时点击后通知handler
	 */
	public void showDialog(final Context curContext, final String title,
			final String message, final Handler myHandler, final int type) {
		// A null context shows nothing.
		if (curContext != null) {
			// A call made while a notice is open dismisses that notice and shows nothing new, so
			// calls toggle the dialog.
			if (reNameDialog == null) {
				reNameDialog = new Dialog(curContext, R.style.FullScreenDialog);
				LayoutInflater inflater = (LayoutInflater) curContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.custom_dialog_activity,
						null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				reNameDialog.addContentView(view, layoutParams);

				try {
					reNameDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				TextView tips = (TextView) view.findViewById(R.id.text);
				tips.setText(message);

				ImageButton ibtn = (ImageButton) view
						.findViewById(R.id.tishikuang_bg);
				ibtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only type 10018 notifies the handler before closing, and every other
						// type just closes; clearing the field lets the next call build a new
						// dialog.
						if (10018 == type) {
							myHandler.sendEmptyMessage(type);
							if (reNameDialog != null) {
								reNameDialog.cancel();
								reNameDialog = null;
							}
						}
						else {
							if (reNameDialog != null) {
								reNameDialog.cancel();
								reNameDialog = null;
							}
						}
					}
				});

			} else {
				reNameDialog.dismiss();
				reNameDialog = null;
			}
		}
	}

	public void removeDialog() {
		// Nulling the field makes repeated calls do nothing.
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog = null;
		}
	}

}

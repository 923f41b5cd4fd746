/*
 * Runs a seven-task event screen. On each resume it asks the server for the event state on a pool
 * thread, parses the task list, current day and diamond costs into fields, and posts
 * MSG_OPEN_WINDOW so myHandler can wire the seven boards. Tapping an open board fetches that
 * task's award preview in the background, and the handler then opens a dialog with progress,
 * rewards and buttons to go do the task, pay diamonds to pass it, or claim its gift. The worker
 * threads only write fields and post messages, while views and dialogs are changed from myHandler
 * or from click listeners. loaddata() and the dialogs read g5z6List, begin_days and
 * finish_day_num, so they need a successful event fetch first; pass and gift replies end in
 * judgeparseJsonResultForDialog, which applies rewards to the stored user data and shows them.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.adapter.MyAppAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.GuoGuanZhanJiangInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.panel.GeneralPanel;
import com.belrevex.sango.panel.TransfersoldiersActivity;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比武招亲活动
 */
public class BiWuZhaoQin extends Activity {
	private ImageButton ib_back;
	/**
	 * Task detail dialog, built once and reused across taps until a close button or onDestroy sets
	 * it back to null.
	 */
	private Dialog zhengchengDialog = null;
	/**
	 * Diamond pass confirmation, kept like zhengchengDialog and dismissed by the handler once a
	 * pass succeeds.
	 */
	private Dialog passDialog = null;
	/**
	 * Replaced each time the task dialog builds its reward grid; being public and static, code
	 * outside this class can reach it.
	 */
	public static MyPageControlView pageView;
	private UserInfo userInfo;
	private static final String TAG = "BiWuZhaoQin";
	/**
	 * Reset to false in onCreate and set to true just before the confirm button finishes the
	 * activity; being static, it outlives this instance.
	 */
	public static boolean isguoguan = false;
	private SangoHkeeDataService service;
	/**
	 * getAwardsInfo walks its reply through this field on a pool thread, ending at the chosen
	 * task's def, and the MSG_SEND_FIGHT case reads it.
	 */
	private JSONObject jSONObject = null;
	/**
	 * Server's currentDay. Board index i (task i + 1) can open only when i <= begin_days, so 0
	 * opens task 1 only.
	 */
	private int begin_days = 0;
	/**
	 * Count of finished tasks from the server's "current" value; task finish_day_num + 1 is the
	 * next one allowed in full, and a diamond pass increments it.
	 */
	private int finish_day_num = 0;
	/**
	 * One button per task, index = task id - 1, filled by setMupaiListener.
	 */
	private Button[] btn_mupai = new Button[7];
	/**
	 * Per-task progress from the event reply, indexed by task id - 1; getGoType() > 0 is treated
	 * as done, and getCurrent()/getDest() give the progress shown.
	 */
	private ArrayList<GuoGuanZhanJiangInfo> g5z6List = null;
	/**
	 * Reward preview for the board last tapped. Each awards request fills a list of its own, which
	 * the handler puts here.
	 */
	private List<HashMap<String, Object>> bagList = new ArrayList<HashMap<String, Object>>();// 弹框数据
	/**
	 * Set in onDestroy and checked before the reward dialog opens, so a reply that arrives late
	 * does not show it on a destroyed activity.
	 */
	private boolean destroyed = false;
	private JSONArray diamantArr;// 各任务花费的钻石数
	// 使用钻石通过
	private static final int MSG_USE_DIAMOND_PASS = 1;
	// 领取奖励面板
	private static final int MSG_GET_GIFT = 2;
	// 挑战
	private static final int MSG_SEND_FIGHT = 3;
	// 进入活动之后更新面板数据
	private static final int MSG_OPEN_WINDOW = 4;
	// 获取奖励面板中的奖励信息
	private static final int MSG_GET_AWARD_INFO = 5;

	/**
	 * Only binds the back button, reads the user and builds the shared service; the boards are
	 * wired later in loaddata(), after onResume's fetch has filled g5z6List.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.biwuzhaoqin);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(btn_click);
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		isguoguan = false;
		service = new SangoHkeeDataServiceImpl();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Refetches the event on every resume, so returning from a panel started by this screen
	 * reloads the board state.
	 */
	@Override
	protected void onResume() {
		openBiWuZhaoQinActivities();
		super.onResume();
	}

	/**
	 * Dismisses any open dialog so it does not outlive the window, then flags destroyed for
	 * replies that arrive afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (passDialog != null) {
			passDialog.dismiss();
			passDialog = null;
		}
		if (zhengchengDialog != null) {
			zhengchengDialog.dismiss();
			zhengchengDialog = null;
		}
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Shared by the back button and the seven boards; a board passes its task id (1-7) to
	 * getAwardsInfo, which fetches the preview before any dialog opens.
	 */
	private OnClickListener btn_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				BiWuZhaoQin.this.finish();
				break;
			case R.id.btn_mupai_1:
				getAwardsInfo(1);
				break;
			case R.id.btn_mupai_2:
				getAwardsInfo(2);
				break;
			case R.id.btn_mupai_3:
				getAwardsInfo(3);
				break;
			case R.id.btn_mupai_4:
				getAwardsInfo(4);
				break;
			case R.id.btn_mupai_5:
				getAwardsInfo(5);
				break;
			case R.id.btn_mupai_6:
				getAwardsInfo(6);
				break;
			case R.id.btn_mupai_7:
				getAwardsInfo(7);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Needs g5z6List and begin_days from a completed event fetch; it runs on MSG_OPEN_WINDOW and
	 * again after a diamond pass so the passed board is greyed.
	 */
	private void loaddata() {
		this.setMupaiListener(1, R.id.btn_mupai_1);
		this.setMupaiListener(2, R.id.btn_mupai_2);
		this.setMupaiListener(3, R.id.btn_mupai_3);
		this.setMupaiListener(4, R.id.btn_mupai_4);
		this.setMupaiListener(5, R.id.btn_mupai_5);
		this.setMupaiListener(6, R.id.btn_mupai_6);
		this.setMupaiListener(7, R.id.btn_mupai_7);
	}

	/**
	 * 各个牌的点击事件
	 * 
	 * @param mTaskId
	 *            ：哪个牌
	 */
	private void setMupaiListener(int mTaskId, int btnId) {
		// Ids outside 1-7 are ignored, keeping btn_mupai's index in range.
		if (mTaskId <= 0 || mTaskId > 7)
			return;
		btn_mupai[mTaskId - 1] = (Button) findViewById(btnId);
		// A board opens when its day has arrived and its task is not done. Example: begin_days = 2
		// makes tasks 1-3 eligible, yet task 2 with goType 2 still goes grey.
		if ((mTaskId - 1) <= begin_days
				&& g5z6List.get(mTaskId - 1).getGoType() <= 0) {
			btn_mupai[mTaskId - 1].setOnClickListener(btn_click);
		} else {
			// Boards 4 and 5 use a different grey image from the rest; every locked board also
			// stops taking clicks.
			if(mTaskId == 4 || mTaskId == 5)
				btn_mupai[mTaskId - 1].setBackgroundResource(R.drawable.youmupai1);
			else
				btn_mupai[mTaskId - 1]
						.setBackgroundResource(R.drawable.mupai1);
			btn_mupai[mTaskId - 1].setClickable(false);
		}
	}

	/**
	 * 弹框
	 * 
	 * @param mTaskId
	 *            ：哪一轮比武
	 */
	private void showZhengChengDialog(final int mTaskId) {
		if (zhengchengDialog == null)
			zhengchengDialog = new Dialog(this, R.style.FullScreenDialog);
		// Tasks past the next one get a short notice instead of details. Example: finish_day_num =
		// 2 and a tap on task 4 gives 3 < 4, so the notice asks for task 3 first; tapping task 3
		// opens the details.
		if (finish_day_num + 1 < mTaskId) {
			zhengchengDialog.setContentView(R.layout.custom_dialog_activity);
			zhengchengDialog.show();
			if (g5z6List.get(mTaskId - 1).getGoType() > 0) {
				TextView tv_text = (TextView) zhengchengDialog
						.findViewById(R.id.text);
				tv_text.setText("您已完成该任务");
			} else {
				TextView tv_text = (TextView) zhengchengDialog
						.findViewById(R.id.text);
				tv_text.setText("请先完成第" + (finish_day_num + 1) + "个关卡！");
			}

			ImageButton tishikuang_bg = (ImageButton) zhengchengDialog
					.findViewById(R.id.tishikuang_bg);
			tishikuang_bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (zhengchengDialog != null) {
						zhengchengDialog.cancel();
						zhengchengDialog = null;
					}
				}
			});
		} else {
			zhengchengDialog.setContentView(R.layout.zhengcheng);
			zhengchengDialog.show();
			String[] btn_titles = new String[] { "1.展现实力", "2.壮大兵力", "3.击败黄巾军",
					"4.小试牛刀", "5.财源滚滚", "6.击败夏侯惇", "7.美女我要" };
			// The rank scales the targets: rank 5 asks for 2500 special troops and cities of level
			// 2 or above; at rank 3 or lower the level floor is 1, since rank - 3 is not above 0.
			int jiage = userInfo.getUser().getUserproperty().getRank();
			String[] explain = new String[] { "占领4次陌生人主城", "训练至少" + jiage * 500
					+ "特种兵", "成功挑战5次" + (jiage - 3 > 0 ? jiage - 3 : 1) + "级以上的征战天下城池",
					"曹洪带兵", "主城收税两次", "夏侯惇带兵", "貂蝉单挑" };

			Button btn_title = (Button) zhengchengDialog
					.findViewById(R.id.btn_title);
			TextView tv_explain = (TextView) zhengchengDialog
					.findViewById(R.id.tv_explain);
			TextView tv_progress = (TextView) zhengchengDialog
					.findViewById(R.id.tv_progress);
			RelativeLayout[] rl_box = new RelativeLayout[3];
			rl_box[0] = (RelativeLayout) zhengchengDialog
					.findViewById(R.id.rl_box_1);
			rl_box[1] = (RelativeLayout) zhengchengDialog
					.findViewById(R.id.rl_box_2);
			rl_box[2] = (RelativeLayout) zhengchengDialog
					.findViewById(R.id.rl_box_3);
			ImageButton btn_confirm = (ImageButton) zhengchengDialog
					.findViewById(R.id.ib_confirm);
			ImageButton btn_pass = (ImageButton) zhengchengDialog
					.findViewById(R.id.ib_pass);
			ImageButton btn_gift = (ImageButton) zhengchengDialog
					.findViewById(R.id.ib_get_gift);
			ImageButton btn_back = (ImageButton) zhengchengDialog
					.findViewById(R.id.ib_back);
			// With goType 0 and current >= dest only the claim button shows; otherwise confirm and
			// pass show and claim hides. Example: current 4, dest 4, goType 0 gives the claim
			// layout.
			if (g5z6List.get(mTaskId - 1).getGoType() == 0
					&& g5z6List.get(mTaskId - 1).getCurrent() >= g5z6List.get(
							mTaskId - 1).getDest()) {
				btn_confirm.setVisibility(View.GONE);
				btn_pass.setVisibility(View.GONE);
			} else {
				btn_gift.setVisibility(View.GONE);
			}
			btn_title.setText(btn_titles[mTaskId - 1]);
			tv_explain.setText(explain[mTaskId - 1]);
			tv_progress.setText(g5z6List.get(mTaskId - 1).getCurrent() + "/"
					+ g5z6List.get(mTaskId - 1).getDest());
			rl_box[0].setVisibility(View.GONE);
			rl_box[1].setVisibility(View.GONE);
			rl_box[2].setVisibility(View.GONE);

			// bagList is the preview the handler stored for this tap; the grid and page indicator
			// are rebuilt so an earlier task's rewards do not stay on screen.
			if (bagList != null) {
					
				for(int i = 0; i < bagList.size();i++){
			  Log.i(TAG, "bagList"+i+"="+bagList.get(i).toString());
				}
				
				ScrollLayout SLbaglayout = (ScrollLayout) zhengchengDialog
						.findViewById(R.id.ScrollLayoutTest);
				SLbaglayout.removeAllViews();
				LinearLayout bagpanelpage = (LinearLayout) zhengchengDialog
						.findViewById(R.id.bagpanelpage);
				bagpanelpage.removeAllViews();
				// A single page indicator at page 0; the rewards go into one four-column grid.
				pageView = new MyPageControlView(this);
				pageView.pageNumber = 1;
				pageView.setCurrentPage(0);
				bagpanelpage.addView(pageView);
				bagpanelpage.postInvalidate();
				GridView grid = new GridView(this);
				grid.setNumColumns(4);
				grid.setHorizontalSpacing(ViewUtils.dip2px(this, 10));
				grid.setAdapter(new MyAppAdapter(this, bagList, 0));
				grid.setSelector(new ColorDrawable(0));
				SLbaglayout.addView(grid);
				SLbaglayout.whitchActivity = 8;
			}

			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tasks 4, 6 and 7 open the general panel with their own kongdiId (13, 14, 9);
					// the other tasks only close this screen.
					int kongdiId = 0;
					switch (mTaskId) {
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					case 4:
						kongdiId = 13;
						openGeneralPanel(kongdiId);
						break;
					case 5:
						break;
					case 6:
						kongdiId = 14;
						openGeneralPanel(kongdiId);
						break;
					case 7:
						kongdiId = 9;
						openGeneralPanel(kongdiId);
						break;
					default:
						break;
					}
					// finish() comes after startActivity, so the panel opens and this screen
					// closes behind it.
					isguoguan = true;
					BiWuZhaoQin.this.finish();

				}

			});
			btn_pass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPassDialog(mTaskId);
				}
			});
			btn_gift.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getBiWuZhaoQinGift(mTaskId);
				}
			});
			btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (zhengchengDialog != null) {
						zhengchengDialog.cancel();
						zhengchengDialog = null;
					}
				}
			});
		}

	}

	// 打开武将面板
	private void openGeneralPanel(int kongdiId) {
		// Hands GeneralPanel fixed values plus the user's id and the chosen kongdiId; the array
		// from getPlistDataNative must hold at least two entries for plistTarget and plistTarget2.
		Intent intent = new Intent(this, GeneralPanel.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", 5);
		bundle.putInt("CITYID", -100);
		bundle.putString("generalList_target", "m");
		bundle.putString("GENERAL_TARGETUSERID",
				String.valueOf(userInfo.getUser().getId()));
		bundle.putInt("kongDiID", kongdiId);
		int plist[] = TransfersoldiersActivity.getPlistDataNative();
		bundle.putInt("plistTarget", plist[0]);
		bundle.putInt("plistTarget2", plist[1]);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * MSG_OPEN_WINDOW：配置服务器的数据
	 */
	private void openBiWuZhaoQinActivities() {
		// Uses a fresh service instance, unlike the other requests, which share the service field;
		// setContext runs here and again on the pool thread before the request.
		final SangoHkeeDataService mService = new SangoHkeeDataServiceImpl();
		AbstractDataProvider.setContext(BiWuZhaoQin.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(BiWuZhaoQin.this);
				// This is a local variable, so this response never overwrites the jSONObject field.
				JSONObject jSONObject = mService
						.getWithoutMissionData("eventsService", "getEvents",
								"?p0=" + NetWork.getUserIdNative() + "&p1="
										+ "BI_WU_ZHAO_QIN");
				if (jSONObject != null) {
					try {
						Log.i("caiwei", "jSONObject=" + jSONObject.toString());
						// Replies without status, with a status other than "2", or without
						// currentDay are dropped with no message, so the boards stay unwired.
						if (!jSONObject.has("status")) {
							return;
						}
						String status = jSONObject.getString("status");
						if (status.equals("2")) {
							jSONObject = new JSONObject(jSONObject
									.getString("BI_WU_ZHAO_QIN"));
							if (!jSONObject.has("currentDay"))
								return;

							// These fields are written on the pool thread, and MSG_OPEN_WINDOW is
							// posted only after all four are set, so loaddata sees a complete
							// state.
							begin_days = Integer.parseInt(jSONObject
									.getString("currentDay"));
							finish_day_num = Integer.parseInt(jSONObject
									.getString("current"));
							g5z6List = GuoGuanZhanJiang
									.getG5Z6EventParser(jSONObject);
							diamantArr = new JSONArray(jSONObject
									.getString("moneys"));
							// A negative currentDay or a null task list means no message is sent
							// and no board is wired.
							if (g5z6List != null && begin_days >= 0) {
								Message msg = new Message();
								msg.what = MSG_OPEN_WINDOW;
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
	 * MSG_GET_AWARD_INFO：获得服务器返回的奖励信息
	 */
	public void getAwardsInfo(final int mTaskId) {
		// Fetches the whole award table for the event and keeps only the def at index mTaskId - 1;
		// the task id also rides in msg.arg1 so the handler opens the dialog for the same board.
		final SangoHkeeDataService mService = service;
		AbstractDataProvider.setContext(BiWuZhaoQin.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(BiWuZhaoQin.this);
				jSONObject = mService.getWithoutMissionData("eventsService",
						"getEventsAwards",
						"?p0=" + NetWork.getUserIdNative() + "&p1="
								+ "BI_WU_ZHAO_QIN");
				if (jSONObject != null) {
					try {
						if (!jSONObject.has("status")) {
							return;
						}
						String status = jSONObject.getString("status");
						if (status.equals("2")) {
							if (!jSONObject.has("awards"))
								return;
							jSONObject = jSONObject.getJSONObject("awards");
							Log.i(TAG, "jSONObject=" + jSONObject.toString());
							JSONArray AwardsArr = new JSONArray(jSONObject
									.getString("awardDefs"));
							jSONObject = AwardsArr.getJSONObject(mTaskId - 1);
							Log.i(TAG, "AwardsArr=" + jSONObject.toString());
							List<HashMap<String, Object>> bagList = new ArrayList<HashMap<String, Object>>();
							parseJsonForAwards(jSONObject, bagList);
							Message msg = new Message();
							msg.what = MSG_GET_AWARD_INFO;
							msg.arg1 = mTaskId;
							msg.obj = bagList;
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
	 * MSG_GET_AWARD_INFO：将数据解析起来，存在list中
	 * 
	 * @param jSONObject
	 *            ：解析的对象
	 */
	private void parseJsonForAwards(JSONObject jSONObject, List<HashMap<String, Object>> bagList) {
		if (jSONObject != null) {
			try {
				// The chosen def may hold its own "awardDefs" list. If it does, each sub-def is
				// parsed. If that list is empty, the def itself is parsed. If the key is absent,
				// bagList stays empty.
				if (jSONObject.has("awardDefs")) {
					JSONArray awardDefsArr = new JSONArray(
							jSONObject.getString("awardDefs"));
					if (awardDefsArr.length() > 0) {
						for (int i = 0; i < awardDefsArr.length(); i++) {
							JSONObject jsOb = awardDefsArr.getJSONObject(i);
							parseJsonForAwards1(jsOb, bagList);
						}
					} else {
						parseJsonForAwards1(jSONObject, bagList);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Turns one def's awards into preview rows: a type label, the count under numb, and for items
	 * and generals an itemXmlId string. The def's own type is read first because the general case
	 * checks it.
	 */
	private void parseJsonForAwards1(JSONObject jSONObject,
			List<HashMap<String, Object>> bagList) throws JSONException {
		if (jSONObject.has("awards")) {
			String awardType = jSONObject.getString("type");
			JSONArray awardArr = new JSONArray(jSONObject.getString("awards"));
			if (awardArr.length() > 0) {
				JSONObject[] jsOb = new JSONObject[awardArr.length()];
				for (int i = 0; i < awardArr.length(); i++) {
					jsOb[i] = awardArr.getJSONObject(i);
					int num = Integer.parseInt(jsOb[i].getString("num"));
					String awardType1 = jsOb[i].getString("awardType");
					// An awardType that matches none of the branches still adds an empty map to
					// bagList.
					HashMap<String, Object> hs = new HashMap<String, Object>();
					if (awardType1.equals("Honor")) {
						// 功勋
						hs.put("type", "功勋");
						hs.put("numb", num);
					} else if (awardType1.equals("Fame")) {
						// 经验
						hs.put("type", "经验");
						hs.put("numb", num);
					} else if (awardType1.equals("Gold")) {
						// 黄金
						hs.put("type", "黄金");
						hs.put("numb", num);
					} else if (awardType1.equals("ItemBag")) {
						// 物品
						hs.put("type", "物品");
						hs.put("numb", num);
						hs.put("itemXmlId", jsOb[i].getString("itemXmlId"));
					}else if(awardType1.equals("Officer")){
						int officerXmlId = Integer.parseInt(jsOb[i].getString("itemXmlId"));
						// A Random def whose general id is 501-506 collapses to one row with id
						// "500" and returns, so later awards in that def are not listed. Example:
						// 503 gives a single row with itemXmlId "500".
						if(officerXmlId > 500 && officerXmlId <= 506 && awardType.equals("Random")){
							hs.put("type", "将领");
							hs.put("numb", num);
							hs.put("itemXmlId", "500");
							bagList.add(hs);
							return;
						}else{
							hs.put("type", "将领");
							hs.put("numb", num);
							hs.put("itemXmlId", jsOb[i].getString("itemXmlId"));
						}
						
					}
					bagList.add(hs);
				}
			}
		}
	}

	/*
	 * 新的Handler，做为消息传递的处理中心
	 */
	Handler myHandler = new Handler() {
		// Runs on the looper of the thread that built the activity, so all view work for the pool
		// threads' replies happens here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_OPEN_WINDOW:
				 loaddata();
				break;
			case MSG_GET_AWARD_INFO:
				// Takes the list that the awards request built and opens the dialog for the task
				// id carried in arg1.
				bagList = (List<HashMap<String, Object>>) msg.obj;
				showZhengChengDialog(msg.arg1);
				break;
			case MSG_GET_GIFT:
				// The handler reads the reply that the worker thread put in this message.
				judgeparseJsonResultForDialog((JSONObject) msg.obj);
				finish();
				break;
			case MSG_SEND_FIGHT:
				judgeparseJsonResultForDialog(jSONObject);
				finish();
				break;
			case MSG_USE_DIAMOND_PASS:
				// After a paid pass both dialogs close, the entry at index finish_day_num gets
				// goType 2 and the count moves on. Example: finish_day_num 1 marks task 2 and
				// becomes 2, then loaddata greys that board.
				if (passDialog != null) {
					passDialog.dismiss();
					passDialog = null;
				}
				if (zhengchengDialog != null) {
					zhengchengDialog.dismiss();
					zhengchengDialog = null;
				} 
				judgeparseJsonResultForDialog((JSONObject) msg.obj);
				g5z6List.get(finish_day_num).setGoType(2);
				finish_day_num++;
				loaddata();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * MSG_GET_GIFT：领取奖励面板
	 * 
	 * @param mTaskId
	 *            ：哪一场比武
	 */
	private void getBiWuZhaoQinGift(final int mTaskId) {
		final SangoHkeeDataService mService = service;
		AbstractDataProvider.setContext(BiWuZhaoQin.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(BiWuZhaoQin.this);
				JSONObject jSONObject = mService.getWithoutMissionData(
						"mobileSpecialService", "getGiftBag", "?p0="
								+ NetWork.getUserIdNative() + "&p1="
								+ "BI_WU_ZHAO_QIN");
				if (jSONObject != null) {
					try {
						if (!jSONObject.has("status")) {
							return;
						}
						String status = jSONObject.getString("status");
						if (status.equals("2")) {
							if (jSONObject.has("processResult")) {
								JSONArray processResultArr = new JSONArray(
										jSONObject.getString("processResult"));
								// Only the last element of processResult is sent; with an empty
								// array the whole reply is sent instead. Example: three results
								// send the one at index 2.
								for (int i = 0; i < processResultArr.length(); i++) {
									jSONObject = (processResultArr
											.getJSONObject(i));
								}
							}
							// A status other than "2" posts nothing, so neither the reward
							// handling nor finish() follows.
							Message msg = new Message();
							msg.what = MSG_GET_GIFT;
							msg.obj = jSONObject;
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
	 * 弹框通过：是否花费钻石
	 * 
	 * @param mTaskId
	 *            ：哪一场比武
	 */
	private void showPassDialog(final int mTaskId) {
		// Cost comes from diamantArr at mTaskId - 1; a JSON error there is logged and the prompt
		// shows 0.
		int aDiamant = 0;
		try {
			aDiamant = diamantArr.getInt(mTaskId - 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (passDialog == null)
			passDialog = new Dialog(this, R.style.FullScreenDialog);
		passDialog.setContentView(R.layout.zhengcheng_dialog);
		passDialog.show();
		final TextView tv_text = (TextView) passDialog
				.findViewById(R.id.tv_text_content);
		tv_text.setText("你确定花费" + aDiamant + "颗钻石直接完成此项任务吗？");
		
		ImageButton ib_confirm = (ImageButton) passDialog.findViewById(R.id.ib_confirm);
		// Copied into a final local so the click listener can read it.
		final int diamantNum = aDiamant;
		ib_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断用户钻石数是否足够
				int diamonds = userInfo.getUser().getUserproperty()
						.getDiamond();
				// For these three channels the balance checked is sango.sangoinstance.qqnub
				// instead of the stored diamond count.
				if(packForSango.channel.equals("qqHall") || packForSango.channel.equals("qqGame") || packForSango.channel.equals("qqQzone")){
					diamonds = sango.sangoinstance.qqnub;
				}
				// An equal balance is enough. Example: 30 diamonds against a cost of 30 sends the
				// request; 29 shows the shortage message.
				if (diamonds < diamantNum) {
					ShowDialogTool.showDialog(BiWuZhaoQin.this, "", "你拥有的钻石不够" + diamantNum + "颗");
				} else
					useDiamondPassCurrentTask();
			}
		});
		ImageButton ib_cancel = (ImageButton) passDialog
				.findViewById(R.id.ib_cancel);
		ib_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (passDialog != null) {
					passDialog.cancel();
					passDialog = null;
				}
			}
		});

	}

	/**
	 * MSG_USE_DIAMOND_PASS：通过比武
	 */
	private void useDiamondPassCurrentTask() {
		final SangoHkeeDataService mService = service;
		AbstractDataProvider.setContext(BiWuZhaoQin.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(BiWuZhaoQin.this);
				JSONObject jSONObject;
				// Two channels call buyG5Z6Events with p1=0&p2=0 and one with a blank p1 and p2=1,
				// each adding the session token fields after getNewWork(); every other channel
				// calls buyEvents with an empty p2.
				if(packForSango.channel.equals("qqHall") || packForSango.channel.equals("qqGame")){
					Tool.GetTool().getNewWork();
					jSONObject = mService
					.getWithoutMissionData("mobileSpecialService",
							"buyG5Z6Events",
							"?p0="
									+ NetWork
											.getUserIdNative()
									+ "&p1=0&p2=0"
									+ "&p3="
									+ sango.sangoinstance.token
									+ "&p4="
									+ sango.sangoinstance.tokenSecret
									+ "&p5="
									+ "BI_WU_ZHAO_QIN");
				}else if(packForSango.channel.equals("qqQzone")){
					Tool.GetTool().getNewWork();
					jSONObject = mService
					.getWithoutMissionData("mobileSpecialService",
							"buyG5Z6Events",
							"?p0="
									+ NetWork
											.getUserIdNative()
									+ "&p1= &p2=1"
									+ "&p3="
									+ sango.sangoinstance.token
									+ "&p4="
									+ sango.sangoinstance.tokenSecret
									+ "&p5="
									+ "BI_WU_ZHAO_QIN");
				}else{
				jSONObject = mService.getWithoutMissionData("eventsService",
						"buyEvents",
						"?p0=" + NetWork.getUserIdNative() + "&p1="
								+ "BI_WU_ZHAO_QIN" + "&p2=");
				}
				if (jSONObject != null) {
					try {
						if (!jSONObject.has("status"))
							return;
						String status = jSONObject.getString("status");
						// Only status "2" reaches the handler; any other reply leaves both dialogs
						// open and the task state unchanged.
						if (status.equals("2")) {
							Message msg = new Message();
							msg.what = MSG_USE_DIAMOND_PASS;
							msg.obj = jSONObject;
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
	 * 使用对话框展示后台返回的奖励结果，并更新本地用户数据
	 * 
	 * @param jSONObject
	 *            :解析后台结果的对象
	 */
	private void judgeparseJsonResultForDialog(JSONObject jSONObject) {
		// Builds the rows for the reward dialog and applies each reward to the user data from
		// getUserInfo_().
		if (jSONObject != null) {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			List<Item> itemlistVector = new ArrayList<Item>();
			itemlistVector = userInfo.getItemlistVector();
			try {
				boolean udNATIVE = false;
				int fanmAdd = 0;
				// Diamonds are taken, like the rewards below, from the instance returned by
				// getUserInfo_(), which is the one passed to saveUserInfo_().
				if (jSONObject.has("consumeDomaind")) {
					// Subtracts the spent diamonds. Example: 500 held and consumeDomaind 20 leaves
					// 480.
					userInfo.getUser().getUserproperty()
							.setDiamond(userInfo.getUser().getUserproperty().getDiamond() - Integer.parseInt(jSONObject.getString("consumeDomaind")));
				}
				// Each known soldier type adds a row and raises the matching barrack count; other
				// types are skipped.
				if (jSONObject.has("awardSoldiers")) {
					JSONArray awardSoldiersArr = new JSONArray(jSONObject
							.getString("awardSoldiers"));
					if (awardSoldiersArr.length() > 0) {
						JSONObject[] awardSoldiersOb = new JSONObject[awardSoldiersArr
								.length()];
						for (int i = 0; i < awardSoldiersArr.length(); i++) {
							awardSoldiersOb[i] = awardSoldiersArr
									.getJSONObject(i);
							int num = Integer.parseInt(awardSoldiersOb[i]
									.getString("num"));
							String soldierType = awardSoldiersOb[i]
									.getString("soldierType");
							HashMap<String, Object> hs = new HashMap<String, Object>();
							if (soldierType
									.equals("rider")) {
								hs.put("type", "骑兵");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getBarrack().setRidernum(
										userInfo.getBarrack().getRidernum()
												+ num);
							} else if (soldierType
									.equals("archer")) {
								hs.put("type", "弓箭兵");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getBarrack().setArchernum(
										userInfo.getBarrack().getArchernum()
												+ num);
							} else if (soldierType
									.equals("special")) {
								hs.put("type", "特种兵");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getBarrack()
										.setSpecialnum(
												userInfo.getBarrack()
														.getSpecialnum() + num);
							} else if (soldierType
									.equals("footman")) {
								hs.put("type", "步兵");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getBarrack()
										.setFootmannum(
												userInfo.getBarrack()
														.getFootmannum() + num);
							}
						}
					}
				}
				// Each general is parsed into the user's list; its row stores xmlId as an Integer,
				// whereas the preview rows store a String.
				if (jSONObject.has("awardOfficers")) {
					JSONArray awardOfficersArr = new JSONArray(jSONObject
							.getString("awardOfficers"));
					if (awardOfficersArr.length() > 0) {
						JSONObject[] awardOfficersOb = new JSONObject[awardOfficersArr
								.length()];

						for (int i = 0; i < awardOfficersArr.length(); i++) {
							awardOfficersOb[i] = awardOfficersArr
									.getJSONObject(i);
							userInfo.addOfficerlist(TransferAPI
									.parseOfficer(awardOfficersOb[i]));
							HashMap<String, Object> hs = new HashMap<String, Object>();
							hs.put("type", "将领");
							hs.put("itemXmlId", Integer
									.parseInt(awardOfficersOb[i]
											.getString("xmlId")));
							list.add(hs);
						}
					}
				}
				if (jSONObject.has("awardEquips")) {
					JSONArray awardEquipsArr = new JSONArray(jSONObject
							.getString("awardEquips"));
					if (awardEquipsArr.length() > 0) {
						JSONObject[] awardEquipsOb = new JSONObject[awardEquipsArr
								.length()];
						for (int i = 0; i < awardEquipsArr.length(); i++) {
							awardEquipsOb[i] = awardEquipsArr.getJSONObject(i);
							HashMap<String, Object> hs = new HashMap<String, Object>();
							hs.put("type", "装备");
							hs.put("itemXmlId", Integer
									.parseInt(awardEquipsOb[i]
											.getString("xmlId")));
							list.add(hs);
							userInfo.addEquiplist(TransferAPI
									.parseEquip(awardEquipsOb[i]));
						}
					}
				}
				// Honor and gold go straight into the user properties, fame is summed for one
				// native call, and bag items merge into the item list.
				if (jSONObject.has("awardItems")) {
					JSONArray awardItemsArr = new JSONArray(jSONObject
							.getString("awardItems"));
					if (awardItemsArr.length() > 0) {
						JSONObject[] awardItemsOb = new JSONObject[awardItemsArr
								.length()];
						for (int i = 0; i < awardItemsArr.length(); i++) {
							awardItemsOb[i] = awardItemsArr.getJSONObject(i);
							int num = Integer.parseInt(awardItemsOb[i]
									.getString("num"));
							String awardType = awardItemsOb[i]
									.getString("awardType");
							HashMap<String, Object> hs = new HashMap<String, Object>();
							if (awardType.equals("Honor")) {
								// 功勋
								hs.put("type", "功勋");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getUser()
										.getUserproperty()
										.setHonor(
												userInfo.getUser()
														.getUserproperty()
														.getHonor() + num);
							} else if (awardType.equals("Fame")) {
								// 经验
								hs.put("type", "经验");
								hs.put("numb", num);
								list.add(hs);
								udNATIVE = true;
								// Fame is summed here instead of applied. Example: two Fame
								// entries of 100 and 50 lead to one addUserFameNative(150) call.
								fanmAdd += num;
							} else if (awardType.equals("Gold")) {
								// 黄金
								hs.put("type", "黄金");
								hs.put("numb", num);
								list.add(hs);
								userInfo.getUser()
										.getUserproperty()
										.setGold(
												userInfo.getUser()
														.getUserproperty()
														.getGold() + num);
							} else if (awardType.equals("ItemBag")) {
								// 物品
								hs.put("type", "物品");
								hs.put("numb", num);
								hs.put("itemXmlId",
										Integer.parseInt(awardItemsOb[i]
												.getString("itemXmlId")));
								list.add(hs);
								Item it = new Item();
								it.setNum(num);
								it.setXmlid(Integer.parseInt(awardItemsOb[i]
										.getString("itemXmlId")));
								// 背包中已有该物品则叠加数量，否则新增
								boolean ite = true;
								// Adds num to each item with the same xmlid. Example: xmlid 12
								// held at 3 with an award of 2 becomes 5; with no match a new Item
								// is added unless its xmlid is -1.
								for (int j = 0; j < itemlistVector.size(); j++) {
									if (itemlistVector.get(j).getXmlid() == it
											.getXmlid()) {
										userInfo.getItemlistVector().get(j)
												.setNum(itemlistVector.get(j).getNum() + num);
										ite = false;
									}
								}
								if (ite) {
									if (it.getXmlid() != -1) {
										userInfo.addItemlist(it);
									}
								}
							}

						}
					}
					// Saving, the fame update, the change notification and the dialog all sit
					// inside the awardItems branch, so a reply without awardItems saves nothing
					// here and shows no dialog.
					com.belrevex.sango.model.UserInfo
							.saveUserInfo_(userInfo);
					if(udNATIVE)
						Tool.addUserFameNative(fanmAdd);
					SGNotificationCenter.defaultCenter().postNotification(
							"USER_PROPERTY_CHANGE_NOTIFY");
					for(int i = 0; i < list.size(); i++){
						System.out.println("开出来=="+list.get(i).get("type"));
					}
					if (!destroyed) {
						ShowDialogTool.showRewardDialog(BiWuZhaoQin.this, list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}

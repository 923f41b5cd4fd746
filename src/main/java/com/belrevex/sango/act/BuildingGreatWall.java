/*
 * Runs a seven-stage event screen: on a pool thread it fetches the player's event state, parses it
 * into `buildingGreatWallList` and the brick-count fields, then posts `MSG_OPEN_WINDOW` so the
 * main-thread handler binds views through `loaddata`. Tapping a stage opens a dialog whose content
 * depends on how that stage compares with `current`. From that dialog the player can claim a
 * reward or pay diamonds, and each choice sends a background request. The answer comes back as a
 * handler message that updates the list and fetches the state again. `passDialog` and
 * `buildDialog` are reused across calls and set to null when closed, so the next caller creates a
 * fresh one.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.GuoGuanZhanJiangInfo;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingGreatWall extends Activity {

	private static final String TAG = "BuildingGreatWall";
	/**
	 * Response of the last diamond or gift request; written and read on pool threads only.
	 */
	private JSONObject jSONObject=null;
	private UserInfo userInfo;
	public static boolean isguoguan=false;
	private SangoHkeeDataService service;
	private String huodong_during; // 活动时间
	/**
	 * Day value from the server; used only to require a value of 0 or more before the screen is
	 * bound.
	 */
	private int currentDay =0;
	/**
	 * Zero-based index of the stage in progress, taken from the server. Stage numbers shown to the
	 * player are current+1, and any value above 6 means every stage is done.
	 */
	private int current=0;
	/**
	 * Bricks collected for the stage at index current; zhuan_title always gets the same value, and
	 * zhuan_dest holds that stage's target.
	 */
	private int zhuan_today=0;	// 已经传建的砖块数量
	private int zhuan_title=0;   
	private int zhuan_dest=0;   
	/**
	 * Element i describes stage i+1, which is why callers index it with stageNumber-1. Null when
	 * parsing failed.
	 */
	private ArrayList<GuoGuanZhanJiangInfo> buildingGreatWallList = null; // 各烽火台任务数据的集合
	private Button zj_guoguan;
	/**
	 * Slot i holds the button of stage i+1, filled by setMupaiListener.
	 */
	private Button[] btn_cc = new Button[7];
	private TextView z_title;
	private TextView z_today;
	private TextView hd_during;
	private ImageButton back;
	
	/**
	 * passDialog hosts the diamond confirmation and the already-claimed notice; buildDialog hosts
	 * stage details and short messages.
	 */
	private Dialog passDialog = null;
	private Dialog buildDialog = null;

	private static final int MSG_USE_DIAMOND_PASS = 1;
	private static final int MSG_GET_GIFT = 2;
	private static final int MSG_DOUBLE_GIFT = 3;
	private static final int MSG_OPEN_WINDOW= 4;

	/**
	 * Shared by the back button, the seven stage buttons and the pass button; stage buttons pass
	 * their 1-based stage number to showfenghuotai.
	 */
	private View.OnClickListener btn_click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_banzhuang_111:
				showfenghuotai(1);
				break;
			case R.id.btn_banzhuang_222:
				showfenghuotai(2);
				break;
			case R.id.btn_banzhuang_333:
				showfenghuotai(3);
				break;
			case R.id.btn_banzhuang_444:
				showfenghuotai(4);
				break;
			case R.id.btn_banzhuang_555:
				showfenghuotai(5);
				break;
			case R.id.btn_banzhuang_666:
				showfenghuotai(6);
				break;
			case R.id.btn_banzhuang_777:
				showfenghuotai(7);
				break;
			case R.id.btn_zjguoguan://诸将过关
				// This check must run before get(current), because with a seven-element list index
				// 7 does not exist.
				if (current >6){
					createZhengchengDialog("您已经完成搬砖建长城活动！！！", "您已經完成搬磚建長城活動！！！");
					return;
				}
				if(buildingGreatWallList.get(current).getGoType()==0){//0：未挑战,1：挑战通过,2：钻石完成
					showPassDialog(current+1);
				}else{
					createZhengchengDialog("您已完成该任务", "您已完成該任務");
				}
				break;
			case R.id.banzhuang_back:
				finish();
				break;

			default:
				break;
			}
		}

	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetch starts before the layout is set. Its result reaches the view code only through
		// a handler message, which the main thread runs after onCreate returns, so findViewById in
		// loaddata sees the inflated layout.
		openBuildingGreatWallActivities();

		setContentView(R.layout.banzhuanjianchangcheng);
		back = (ImageButton) findViewById(R.id.banzhuang_back);
		back.setOnClickListener(btn_click);
		// The user object read here supplies the diamond count checked in showPassDialog.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		isguoguan=false;
		// Instance used by the diamond and gift requests; the state fetch builds its own.
		service = new SangoHkeeDataServiceImpl();

	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closing both dialogs here keeps them from outliving the activity window.
		if(passDialog!=null){
			passDialog.dismiss();
			passDialog=null;
		}
		if(buildDialog!=null){
			buildDialog.dismiss();
			buildDialog=null;
		}
		super.onDestroy();

	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Turns the "data" array into one record per element, copying current, id, goTime, dest and
	 * goType. A null argument gives an empty list, and any JSONException, such as a missing key,
	 * gives null, so callers must check for null. Example: a "data" array of seven objects yields
	 * seven records in the same order.
	 */
	public static ArrayList<GuoGuanZhanJiangInfo> getBuildEventParser(JSONObject jsonObject) {
		ArrayList<GuoGuanZhanJiangInfo> buildWallList = new ArrayList<GuoGuanZhanJiangInfo>();

		if(jsonObject!=null)
			try {
				// getString returns the array's text form, which is parsed again into a JSONArray.
				JSONArray jArray = new JSONArray(jsonObject.getString("data"));

				JSONObject[] jObject = new JSONObject[jArray.length()];

				for (int i = 0; i < jArray.length(); i++) {
					jObject[i] = jArray.getJSONObject(i);
					GuoGuanZhanJiangInfo buildWall = new GuoGuanZhanJiangInfo();
					buildWall.setCurrent(jObject[i].getInt("current"));
					buildWall.setId(jObject[i].getInt("id"));
					buildWall.setGoTime(jObject[i].getInt("goTime"));
					buildWall.setDest(jObject[i].getInt("dest"));
					buildWall.setGoType(jObject[i].getInt("goType"));
					buildWallList.add(buildWall);
				}
				Log.i(TAG, "buildWallList.size()==>"+buildWallList.size());
			} catch (JSONException e) {
				e.printStackTrace();
				buildWallList =null;
			}
			return buildWallList;
	}



	/**
	 * Created during activity construction on the main thread, so every message below runs on the
	 * UI thread even when a pool thread sends it.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Both dialogs are closed before views are rebound, so after a reward or diamond
				// pass the player sees the refreshed stage images.
				case MSG_OPEN_WINDOW:
				if (passDialog != null) {
					passDialog.dismiss();
					passDialog = null;
				}
				if(buildDialog!=null){
					buildDialog.dismiss();
					buildDialog=null;
				}
				loaddata();

				break;
				case MSG_USE_DIAMOND_PASS:
				// The local flag changes at index current, and the following fetch then replaces
				// the whole list with server data.
				buildingGreatWallList.get(current).setGoType(2); // diamond finish.
				openBuildingGreatWallActivities();
				break;
				case MSG_GET_GIFT:
				buildingGreatWallList.get(current).setGoType(1); // 获取奖励
				openBuildingGreatWallActivities();
				break;
				case MSG_DOUBLE_GIFT:
				// Shows a fixed notice in passDialog, creating the dialog when none is open.
				if (BuildingGreatWall.this.passDialog == null) {
					BuildingGreatWall.this.passDialog = new Dialog(BuildingGreatWall.this,
							R.style.MyTransparentPanel);
				}
				BuildingGreatWall.this.passDialog.setContentView(R.layout.zhengcheng_dialog);
				BuildingGreatWall.this.passDialog.show();
				ImageButton ib_confirm = (ImageButton) BuildingGreatWall.this
				.passDialog.findViewById(R.id.ib_confirm);
				ImageButton ib_cancel = (ImageButton) BuildingGreatWall.this.passDialog
				.findViewById(R.id.ib_cancel);

				ib_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (passDialog != null) {
							passDialog.cancel();
							passDialog = null;
						}
					}
				});
				TextView titile = (TextView) BuildingGreatWall.this.passDialog
				.findViewById(R.id.tv_text_content);
				titile.setText("今日已经领取过奖励");
				ib_confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (passDialog != null) {
							passDialog.dismiss();
							passDialog = null;
						}
					}
				});

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Looks the views up again on each call, writes the three text fields, then reapplies each
	 * stage's image and listener from the current field values. Both brick labels show the same
	 * number.
	 */
	private void loaddata() {
		z_title=(TextView) findViewById(R.id.zhuan_title);
		z_title.setText(String.valueOf(zhuan_title));
		z_today=(TextView)findViewById(R.id.zhuan_today);
		z_today.setText(String.valueOf(zhuan_today));
		hd_during=(TextView)findViewById(R.id.hd_during);
		hd_during.setText(huodong_during);

		setMupaiListener(1,R.id.btn_banzhuang_111);
		setMupaiListener(2,R.id.btn_banzhuang_222);
		setMupaiListener(3,R.id.btn_banzhuang_333);
		setMupaiListener(4,R.id.btn_banzhuang_444);
		setMupaiListener(5,R.id.btn_banzhuang_555);
		setMupaiListener(6,R.id.btn_banzhuang_666);
		setMupaiListener(7,R.id.btn_banzhuang_777);
		
		zj_guoguan = (Button) findViewById(R.id.btn_zjguoguan);

		zj_guoguan.setOnClickListener(btn_click);
		
	}
	
	/**
	 * Requests the event state for the native user id and reads it only when status is 2. The
	 * nested event entry arrives as a string and is parsed as its own object. Fields are filled on
	 * the pool thread before MSG_OPEN_WINDOW is sent, and the handler reads them on the main
	 * thread. A null response or one without "status" leaves the screen unbound.
	 */
	private void openBuildingGreatWallActivities() {

		
		final SangoHkeeDataService mService = new SangoHkeeDataServiceImpl();
		// The context is set on the calling thread and again inside the worker.
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {        
			@Override
			public void run() {
				AbstractDataProvider.setContext(BuildingGreatWall.this);
				JSONObject jsonObject = mService.getWithoutMissionData(
						"eventsService", "getEvents",
						"?p0=" + NetWork.getUserIdNative() + "&p1="
								+ "BUILDING_GREAT_WALL");

				
				if (jsonObject != null) {
					Log.i(TAG, "openBuildingGreatWall=" + jsonObject.toString());
					try {
						if (jsonObject.has("status")) {
							if (jsonObject.getInt("status") == 2) {
								String abc = jsonObject
										.getString("BUILDING_GREAT_WALL");
								JSONObject jsonbuild = new JSONObject(abc);
								// Without "currentDay" nothing is stored and no message is sent.
								if (jsonbuild.has("currentDay")) {
									huodong_during=jsonbuild.getString("beginDate")+"至"+jsonbuild.getString("endDate");
									currentDay = jsonbuild.getInt("currentDay");
									current = jsonbuild.getInt("current");
									buildingGreatWallList = getBuildEventParser(jsonbuild);
									// Brick counts are read only while current is below 7.
									// Otherwise they keep the values from the previous fetch, 0 on
									// first load.
									if(jsonbuild.has("data")&&current<7){
										JSONArray jArray = jsonbuild.getJSONArray("data");
										// Example: current=2 with data[2] holding current=3 and
										// dest=5 gives zhuan_today=zhuan_title=3 and zhuan_dest=5.
										zhuan_today=jArray.getJSONObject(current).getInt("current");
										zhuan_title=zhuan_today;
										zhuan_dest=jArray.getJSONObject(current).getInt("dest");
									}
									Log.i(TAG, "currentDay="+currentDay);
									Log.i(TAG, "current="+current);
									// A failed parse or a negative day means no message is sent,
									// so the views stay unbound.
									if (buildingGreatWallList != null
											&& currentDay >= 0) {
										Message msgMessage = new Message();
										msgMessage.what = MSG_OPEN_WINDOW;
										myHandler.sendMessage(msgMessage);
									}
								}
							} else {
								// 对话框只能在主线程创建
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										createZhengchengDialog("数据异常","數據異常");
									}
								});
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "json出错");
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The parameter current is a 1-based stage number and shadows the field, which is read as
	 * this.current. Earlier stages get the finished image. The next stage gets the finished image
	 * when it has exactly 5 bricks and goType above 0, or when this.current is above 6. With
	 * exactly 5 bricks and goType 0 it gets the can-finish image. Example: this.current=2, 5
	 * bricks and goType 0 at index 2 give finished images for stages 1 and 2, the can-finish image
	 * for stage 3, and layout defaults for stages 4 to 7.
	 */
	private void setMupaiListener(final int current, int id) {
		if(current<=0||current>7)
			return;
		// The button is stored and given the shared listener whatever image it gets.
		btn_cc[current - 1] = (Button) findViewById(id);
		if (current <= this.current + 1) {
			if (current == this.current + 1) {
				if (zhuan_title>=5) {
					// Here current-1 equals this.current, so the stage in progress is the one
					// read.
					if ((zhuan_title ==5&& buildingGreatWallList.get(current - 1)
							.getGoType() > 0)|| this.current > 6) {
						setBtn_ccFinishImage(current); // 已完成
					} else if ((zhuan_title ==5&& buildingGreatWallList.get(current - 1)
							.getGoType() == 0)){
						setBtn_ccCanFinishImage(current); // 可以完成的,真正开启
					}
				}

			} else if (current < this.current + 1) {
				setBtn_ccFinishImage(current); // 完成之后的
			}
		}
		btn_cc[current - 1].setOnClickListener(btn_click);
	}
	

	/**
	 * Sets the can-finish drawable for stages 1 to 7; other numbers change nothing.
	 */
	private void setBtn_ccCanFinishImage(int current1) {
		switch (current1) {
		case 1:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai1);
			break;

		case 2:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai2);
			break;
		case 3:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai3);
			break;
		case 4:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai4);
			break;
		case 5:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai5);
			break;
		case 6:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai6);
			break;
		case 7:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai7);
			break;

		default:
			break;
		}

	}

	/**
	 * Sets the finished drawable for stages 1 to 7; other numbers change nothing.
	 */
	private void setBtn_ccFinishImage(int current1) {
		switch (current1) {
		case 1:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai11);
			break;
		case 2:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai22);
			break;
		case 3:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai33);
			break;
		case 4:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai44);
			break;
		case 5:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai55);
			break;
		case 6:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai66);
			break;
		case 7:
			btn_cc[current1 - 1].setBackgroundResource(R.drawable.fenghuotai77);
			break;

		default:
			break;
		}
	}

	/**
	 * mTaskId is a 1-based stage number that picks the price. Confirming compares the player's
	 * diamonds with that price and either sends the purchase or shows a shortage message. Example:
	 * stage 4 costs 50, so a player holding 40 sees the shortage text.
	 */
	private void showPassDialog(final int mTaskId) {

		int[] DIAMOND_NUMBER_ARR = { 10, 15, 20, 50, 50, 350, 450 }; // 各任务钻石一键通关所须要的钻石数量

		if (passDialog == null) {
			passDialog = new Dialog(BuildingGreatWall.this,
					R.style.MyTransparentPanel);
		}
		passDialog.setContentView(R.layout.zhengcheng_dialog);
		passDialog.show();

		ImageButton ib_confirm = (ImageButton) passDialog
				.findViewById(R.id.ib_confirm);
		ImageButton ib_cancel = (ImageButton) passDialog
				.findViewById(R.id.ib_cancel);
		ib_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passDialog != null) {
					passDialog.cancel();
					passDialog = null;
				}
			}
		});

		TextView titile = (TextView) passDialog
				.findViewById(R.id.tv_text_content);
		titile.setText("你确定花费" + DIAMOND_NUMBER_ARR[mTaskId - 1] + "颗钻石"
				+ "直接完成此项任务吗？");
		ib_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentdiamond=0;
				// For these three channel values the diamond count comes from the global instance
				// rather than the user's properties.
				if(packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")||packForSango.channel.equals("qqQzone"))//qq大厅传qq钻石数
				{
					currentdiamond=sango.sangoinstance.qqnub;
				}
				else
				{
					currentdiamond=userInfo.getUser().getUserproperty().getDiamond();
				}
				// Holding exactly the price is enough.
				if (currentdiamond>= DIAMOND_NUMBER_ARR[mTaskId - 1])
					useDiamondPassCurrentTask();
				else
					
					ShowDialogTool.showDialog(BuildingGreatWall.this, "", "你拥有的钻石不够"
							+ DIAMOND_NUMBER_ARR[mTaskId - 1] + "颗");
			}
		});
	}

	/**
	 * Picks one of three dialogs. A stage beyond current+1 gets a message naming the stage to
	 * finish first. A finished or earlier stage gets the completed message. Otherwise the full
	 * detail view shows prizes, progress and action buttons. Example: with current=1, tapping
	 * stage 4 gives 4 > 2 and a message naming stage 2.
	 */
	private void showfenghuotai(int mTaskId) {

		int[] icons_111 = { R.drawable.wupinkuang, R.drawable.wupinkuang,
				R.drawable.wupinkuang };
		String[] iconpath_111 = { "itemicon/zhaoXianBang.png",
				"itemicon/LanTianYuIcon.png", "itemicon/LanTianYuIcon.png" };

		int[] icons_222 = { R.drawable.wupinkuang, R.drawable.wupinkuang,
				R.drawable.wupinkuang };
		String[] iconpath_222 = { "itemicon/huanHunDan.png",
				"itemicon/zhenChaShu.png", "itemicon/LanTianYuIcon.png" };

		int[] icons_333 = { R.drawable.wupinkuang, R.drawable.wupinkuang,
				R.drawable.wupinkuang };
		String[] iconpath_333 = { "itemicon/juXianXiWen.png",
				"itemicon/PangGuShi.png", "itemicon/LanTianYuIcon.png" };

		int[] icons_444 = { R.drawable.wupinkuang, R.drawable.wupinkuang,
				R.drawable.wupinkuang };
		String[] iconpath_444 = { "itemicon/huanHunDan.png",
				"itemicon/huanHunDan.png", "itemicon/LanTianYuIcon.png" };

		// An empty path is paired with a drawable other than the frame, and the loop below loads
		// paths only for frame entries, so empty paths are never read.
		int[] icons_555 = { R.drawable.baowu_gongxun, R.drawable.wupinkuang, R.drawable.wupinkuang };
		String[] iconpath_555 = { "", "itemicon/jingangbaoxiang.png",
				"itemicon/jianggangkey.png" };

		int[] icons_666 = { R.drawable.wupinkuang, R.drawable.wupinkuang,
				R.drawable.wupinkuang };
		String[] iconpath_666 = { "itemicon/jinjiaomuniuliuma.png",
				"itemicon/moJiaQuanShu.png", "itemicon/taoFaLing_3.png" };

		int[] icons_777 = { R.drawable.chengong, R.drawable.wupinkuang, R.drawable.wupinkuang };
		String[] iconpath_777 = { "", "itemicon/PangGuShi.png",
				"itemicon/jianglingshengjidan.png" };

		int[][] icons = new int[][] { icons_111, icons_222, icons_333,
				icons_444, icons_555, icons_666, icons_777 };
		String[][] iconpath = new String[][] { iconpath_111, iconpath_222,
				iconpath_333, iconpath_444, iconpath_555, iconpath_666,
				iconpath_777 };

		String[] mTitle = new String[] { "1.烽火台", "2.坚硬的烽火台",
				"3.闪闪发光的烽火台", "4.纯银烽火台", "5.玉石烽火台", "6.金刚石烽火台",
				"7.黄金烽火台" };

		String[] description = new String[] {
				"每训练一个将领，即可获得一块普通砖头，最多拥有5块。集齐5块砖头后可以建造第一个烽火台",
				"每解救一次好友，即可获得一块坚硬的砖头，最多拥有5块。集齐5块砖头后可以建造坚硬的烽火台",
				"每成功攻打一次不低于玩家等级+2的征战天下城池即可获得一块发光的砖头，最多拥有5块。集齐5块砖头后可以建造闪闪发光的烽火台",
				"每主动挑战2次天下擂台即可获得一块银砖，最多拥有5块。集齐5块砖头后可以建造第一个纯银烽火台",
				"每成功占领2次不低于自己等级的玩家主城，即可获得一块玉砖，最多拥有5块。集齐5块砖头后可以建造玉石烽火台",
				"每成功抢夺两块收集品碎片即可获得一块金刚砖头，最多拥有5块。集齐5块砖头后可以建造金刚石烽火台",
				"每成功获得一次狭路相逢胜利，即可获得一块黄金砖头，最多拥有5块。集齐5块砖头后可以建造黄金烽火台" };

		// Each row has three prize slots; the empty third slot of stages 1 to 4 is hidden further
		// down.
		String[][] prizeName = new String[][] { { "招贤榜", "蓝玉石", "" },
				{ "大还丹", "侦察术", "" }, { "聚贤缴文", "盘古石", "" },
				{ "洗髓丹", "幻灵丹", "" }, { "功勋", "金刚宝箱", "金刚钥匙" },
				{ "金角木牛", "墨家全书", "高级讨伐令" }, { "2星陈宫", "盘古石", "将领升级丹" } };

		String[][] prizeNumber = new String[][] { { "3", "2", "" },
				{ "3", "5", "" }, { "2", "3", "" }, { "2", "2", "" },
				{ "200", "3", "2" }, { "2", "2", "2" }, { "1", "3", "5" } };

		if (buildDialog == null) {
			buildDialog = new Dialog(BuildingGreatWall.this,
					R.style.MyTransparentPanel);
		}
		ImageButton ib_back;
		// In this branch ib_back is the message layout's cancel button; its listener is attached
		// after the branches.
		if(mTaskId >current+1){
			buildDialog.setContentView(R.layout.zhengcheng_dialog);
			buildDialog.show();
			TextView titile = (TextView) buildDialog
					.findViewById(R.id.tv_text_content);
			titile.setText("请先完成 "+whichGuan(current+1)+" 活动");
			ib_back = (ImageButton) buildDialog
					.findViewById(R.id.ib_cancel);
			ImageButton ib_confirm = (ImageButton) buildDialog
					.findViewById(R.id.ib_confirm);
			ib_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (buildDialog != null) {
						buildDialog.dismiss();
						buildDialog = null;
					}
				}
			});
		} else if((current+1 ==mTaskId&& buildingGreatWallList.get(current)
				.getGoType() > 0)||mTaskId<current+1){
			buildDialog.setContentView(R.layout.zhengcheng_dialog);
			buildDialog.show();
			// The completed text is set only when that stage's own goType is above 0; otherwise
			// the layout's default text stays.
			if(buildingGreatWallList.get(mTaskId-1).getGoType()>0){
				TextView titile = (TextView) buildDialog
						.findViewById(R.id.tv_text_content);
				titile.setText("您已完成 "+whichGuan(mTaskId));
			}
			ib_back = (ImageButton) buildDialog
					.findViewById(R.id.ib_cancel);
			ImageButton ib_confirm = (ImageButton) buildDialog
					.findViewById(R.id.ib_confirm);
			ib_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (buildDialog != null) {
						buildDialog.dismiss();
						buildDialog = null;
					}
				}
			});
		}else{
		// Reached only for stage current+1 when its goType is not above 0.
		buildDialog.setContentView(R.layout.zhengcheng);
		buildDialog.show();

		Button btn_title = (Button) buildDialog.findViewById(R.id.btn_title);
		TextView tv_explain = (TextView) buildDialog
				.findViewById(R.id.tv_explain);
		TextView tv_progress = (TextView) buildDialog
				.findViewById(R.id.tv_progress);
		RelativeLayout[] rl_boxes = new RelativeLayout[3];
		rl_boxes[0] = (RelativeLayout) buildDialog.findViewById(R.id.rl_box_1);
		rl_boxes[1] = (RelativeLayout) buildDialog.findViewById(R.id.rl_box_2);
		rl_boxes[2] = (RelativeLayout) buildDialog.findViewById(R.id.rl_box_3);
		ImageButton ib_confirm = (ImageButton) buildDialog
				.findViewById(R.id.ib_confirm);
		ImageButton ib_pass = (ImageButton) buildDialog.findViewById(R.id.ib_pass);
		
		ImageButton ib_getGift = (ImageButton) buildDialog.findViewById(R.id.ib_get_gift);
		ib_back = (ImageButton) buildDialog.findViewById(R.id.ib_back);
		
		// With goType 0 and collected bricks at or above the target, only the claim button stays;
		// below the target the claim button is hidden. Example: current 5 and dest 5 leave only
		// the claim button.
		if (buildingGreatWallList
				.get(mTaskId - 1).getGoType() == 0)
		{
			if((buildingGreatWallList
					.get(mTaskId - 1).getCurrent()>=buildingGreatWallList
					.get(mTaskId - 1).getDest())){
				ib_confirm.setVisibility(View.GONE);
				ib_pass.setVisibility(View.GONE);
			}
			else
				ib_getGift.setVisibility(View.GONE);
		}
		else
			ib_getGift.setVisibility(View.GONE);

		for (int i = 0; i < rl_boxes.length; i++) {
			((TextView) rl_boxes[i].findViewById(R.id.tv_box_prize_name))
					.setText(prizeName[mTaskId - 1][i]);
			((TextView) rl_boxes[i].findViewById(R.id.tv_box_prize_number))
					.setText(prizeNumber[mTaskId - 1][i]);
			// Frame entries draw the item image from its path over the frame; other entries use
			// the drawable directly.
			if (icons[mTaskId - 1][i] == R.drawable.wupinkuang) {
				((ImageView) rl_boxes[i].findViewById(R.id.iv_box_prize_pic))
						.setImageBitmap(ViewUtils.createImage(
								iconpath[mTaskId - 1][i], this));
			} else {
				((ImageView) rl_boxes[i].findViewById(R.id.iv_box_prize_pic))
						.setBackgroundResource(icons[mTaskId - 1][i]);
			}
		}

		btn_title.setText(mTitle[mTaskId - 1]);
		tv_explain.setText(description[mTaskId - 1]);
		// Shows counts from the fields, which describe the stage at index current, the same stage
		// this branch displays.
		tv_progress.setText(zhuan_title + "/" + zhuan_dest);
		if (mTaskId == 1 || mTaskId == 2 || mTaskId == 3 || mTaskId == 4) {
			rl_boxes[2].setVisibility(View.GONE);
		}

		ib_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buildDialog != null) {
					buildDialog.dismiss();
					buildDialog = null;
				}
			}
		});

		ib_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the diamond dialog on top of the detail dialog, which stays open.
				showPassDialog(mTaskId);
			}
		});
		ib_getGift.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGiftBagFormBuildingGreatWall();
			}
		});
		}
		// Attached in all three branches; each assigns ib_back before reaching this line.
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buildDialog != null) {
					buildDialog.cancel();
					buildDialog = null;
				}
			}
		});

	}

	/**
	 * Sends the purchase only for the listed channel values, with extra parameters that differ
	 * between the two groups. A string status "2" with "awardItems" posts MSG_USE_DIAMOND_PASS;
	 * status "2" without it posts MSG_DOUBLE_GIFT. Any other status posts nothing.
	 */
	private void useDiamondPassCurrentTask() {

		AbstractDataProvider.setContext(BuildingGreatWall.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				AbstractDataProvider.setContext(BuildingGreatWall.this);
				if(packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame"))//qq大厅传token和sercet
				{
					Tool.GetTool().getNewWork();
					jSONObject = service.getWithoutMissionData(
							"mobileSpecialService",
							"buyBuildingGWEvents",
							"?p0=" + NetWork.getUserIdNative() + "&p1= "
									+ "&p2=" + sango.sangoinstance.token+ "&p3="+sango.sangoinstance.tokenSecret);

				}
				else if (packForSango.channel.equals("qqQzone"))  
				{
					Tool.GetTool().getNewWork();
					jSONObject = service.getWithoutMissionData(
							"mobileSpecialService",
							"buyBuildingGWEvents",
							"?p0=" + NetWork.getUserIdNative() + "&p1= "
									+ "&p2=" + 1+ "&p3="+sango.sangoinstance.token+ "&p4="+sango.sangoinstance.tokenSecret);
					
				}
				if (jSONObject != null) {
					Message ms;
					try {
						Log.i(TAG, "钻石消费返回==》"+String.valueOf(jSONObject));
						if (jSONObject.has("status")) {
							if (jSONObject.getString("status").equals("2")) {
								ms = new Message();
								if (jSONObject.has("awardItems")){
									ms.what = MSG_USE_DIAMOND_PASS;
								}else{
									ms.what = MSG_DOUBLE_GIFT;
								}
								myHandler.sendMessage(ms);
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
	 * Asks the server for the event reward. When the status is 2, the first entry of
	 * "processResult" decides the message: with "awardItems" it is MSG_GET_GIFT, and without it
	 * MSG_DOUBLE_GIFT. An empty array makes getJSONObject(0) throw, which is caught, so nothing is
	 * sent.
	 */
	private void getGiftBagFormBuildingGreatWall() {
		AbstractDataProvider.setContext(BuildingGreatWall.this);

		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {


				jSONObject = service.getWithoutMissionData(
						"mobileSpecialService",
						"getGiftBag",
						"?p0=" + NetWork.getUserIdNative() + "&p1="+"BUILDING_GREAT_WALL");

				if (jSONObject != null) {
					Log.i(TAG, "getGiftBag==" + jSONObject.toString());
					try {
						if (jSONObject.has("status")
								&& jSONObject.getInt("status") == 2) {
							if (jSONObject.has("processResult")) {
								JSONArray jArray = jSONObject
										.getJSONArray("processResult");
								JSONObject obj = jArray.getJSONObject(0);
								if (obj.has("awardItems")) {
									Log.i(TAG, "获取奖励");
									myHandler.sendEmptyMessage(MSG_GET_GIFT);
								} else {
									Log.i(TAG, "失败");
									myHandler.sendEmptyMessage(MSG_DOUBLE_GIFT);
								}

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
	 * Displays str in buildDialog. The full-screen style applies only when no dialog is open; an
	 * open dialog is reused with whatever style it was created with.
	 */
	private void createZhengchengDialog(String str,String str2) {
		if (buildDialog == null) {
			buildDialog = new Dialog(this, R.style.FullScreenDialog);
		}
		buildDialog.setContentView(R.layout.zhengcheng_dialog);
		buildDialog.show();
		TextView titile = (TextView) buildDialog
				.findViewById(R.id.tv_text_content);
		titile.setText(str);
		ImageButton ib_confirm = (ImageButton) buildDialog
				.findViewById(R.id.ib_confirm);
		ImageButton ib_cancel = (ImageButton) buildDialog
				.findViewById(R.id.ib_cancel);

		ib_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buildDialog != null) {
					buildDialog.cancel();
					buildDialog = null;
				}
			}
		});

		ib_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buildDialog != null) {
					buildDialog.dismiss();
					buildDialog = null;
				}
			}
		});
	}

	/**
	 * Returns false for every key without calling the superclass, so Activity's default key
	 * handling is skipped here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Returns a stage's label for 1 to 7 and null for any other number.
	 */
	private String whichGuan(int current1) {
		String guan = null;
		switch (current1) {
		case 1:
			guan="1.烽火台";
			break;

		case 2:
			guan="2.坚硬的烽火台";
			break;
		case 3:
			guan="3.闪闪发光的烽火台";
			break;
		case 4:
			guan="4.纯银烽火台";
			break;
		case 5:
			guan="5.玉石烽火台";
			break;
		case 6:
			guan="6.金刚石烽火台";
			break;
		case 7:
			guan="7.黄金烽火台";
			break;

		default:
			break;
		}
		return guan;
	}


}

/*
 * Runs a seven-stage event screen. onCreate starts a background request for the event state. The
 * parsed day counters and per-stage list are handed to myHandler, and loaddata then binds the
 * stage buttons. A button tap opens a stage dialog, which offers a fight (via GeneralPanel), a
 * diamond skip, or reward collection. The skip and reward requests also run on worker threads,
 * leave their response in the shared jSONObject field, and post a message. myHandler then applies
 * the response on the main thread through judgeparseJsonResultForDialog, before either reloading
 * the buttons or closing the activity.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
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
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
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

public class GuoGuanZhanJiang extends Activity{
	
	/**
	 * Message codes routed by myHandler; workers set msg.what to one of these so the JSON handling
	 * runs on the main thread.
	 */
	private static final int MSG_USE_DIAMOND_PASS = 1;
	private static final int MSG_GET_GIFT = 2;
	private static final int MSG_SEND_FIGHT = 3;
	private static final int MSG_OPEN_WINDOW =4;
	private static final String TAG = "GuoGuanZhanJiang";
	private ImageButton ib_back ;//退出
	private Dialog zhengchengDialog = null ;
	private Dialog passDialog = null ;
	
	/**
	 * Parsed from the server's currentDay; setMupaiListener enables button index i only while i <=
	 * begin_days, so a value of 2 opens the first three buttons.
	 */
	private int begin_days = 0 ;// 可开放的关卡数
	/**
	 * Parsed from the server's current field: the count of finished stages. Stage finish_day_num +
	 * 1 is the next one whose detail dialog may open, and the diamond skip marks list index
	 * finish_day_num and then increments it.
	 */
	private int finish_day_num = 0; //完成的任务关卡数
	/**
	 * Index is stage number minus one; filled by setMupaiListener.
	 */
	private Button[] btn_mupai = new Button[7];
	/**
	 * One entry per stage in server order, so index i describes stage i + 1; loaddata and the
	 * dialogs index it up to 6, so it must hold at least seven entries before loaddata runs.
	 */
	private ArrayList<GuoGuanZhanJiangInfo> g5z6List = null ;
	/**
	 * Written by the worker threads and read by myHandler; it holds the last request's response
	 * (or, for a gift, an element of it) until the handler parses it.
	 */
	private JSONObject jSONObject = null ;
	UserInfo userInfo ;
	private int type = 1 ;
	private TextView tv_explain;
	private SangoHkeeDataService service ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guoguanzhanjiang);	
		// Cached user model; the diamond check and the GeneralPanel extras read from it.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		service = new SangoHkeeDataServiceImpl();
		// Only starts the request; the buttons are not wired until MSG_OPEN_WINDOW arrives,
		// because setMupaiListener needs g5z6List and begin_days.
		openGuoGuanZhanJiangActivities();
	}
	
	/**
	 * Runs on the main thread from myHandler, first after the event data loads and again after a
	 * diamond skip, so each button's enabled state is recomputed from the current counters and
	 * list.
	 */
	private void loaddata(){
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_explain.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Rules text: seven stages opening one per day, each completed once and in order; rewards
		// are claimed by hand or the stage is skipped with diamonds; fights cost sorties and 2
		// stamina; unfinished progress is cleared at the daily reset.
		tv_explain.setText("1.活动分7个关卡，每天开放一个，每个任务只可完成一次，完成前一个才可开启下一个任务，第N天最多可以完成前N个任务。（比如前2天未上线或未完成，第三天来了，可以完成之前3天的，但也需要按顺序)。\n2、达成任务完成条件就算过关，之后可手动领取相应奖励，也可花费钻石直接过关。\n3、战斗类关卡，攻打消耗出征次数，每次消耗武将体力2点。\n4、每个任务的进度只保留一天的，每天0点更新之后，清除未完成的。");
		
		// Each call pairs a stage number with its layout id and its listener; ids outside 1..7 are
		// ignored by setMupaiListener.
		setMupaiListener(1, R.id.btn_mupai_1, btn_mupai_1_click);
		setMupaiListener(2, R.id.btn_mupai_2, btn_mupai_2_click);
		setMupaiListener(3, R.id.btn_mupai_3, btn_mupai_3_click);
		setMupaiListener(4, R.id.btn_mupai_4, btn_mupai_4_click);
		setMupaiListener(5, R.id.btn_mupai_5, btn_mupai_5_click);
		setMupaiListener(6, R.id.btn_mupai_6, btn_mupai_6_click);
		setMupaiListener(7, R.id.btn_mupai_7, btn_mupai_7_click);
		
		// The back arrow simply closes the activity.
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(ib_back_click);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed and cleared here so that no dialog window outlives the
		// activity.
		if (passDialog != null) {
			passDialog.dismiss();
			passDialog = null;	
		}
		if (zhengchengDialog != null) {
			zhengchengDialog.dismiss();
			zhengchengDialog = null;	
		}
		super.onDestroy();
	}
	
	/**
	 * 监听慕拍点击事件
	 * @param mupaiId
	 * @param viewId
	 * @param click
	 */
	private void setMupaiListener(int mupaiId , int viewId ,View.OnClickListener click  ){
		// Guards the btn_mupai index, which is mupaiId - 1 and must lie in 0..6.
		if (mupaiId <= 0 || mupaiId > 7 ) {
			return ;
		}else {
			// The button reference is stored whatever branch follows, so later calls can restyle
			// it.
			btn_mupai[mupaiId - 1] = (Button) findViewById(viewId);
			// A stage is open when its index is within begin_days and its goType is not positive.
			// For example, with begin_days 1, buttons 1 and 2 get listeners, but only if their
			// list entries have goType 0 or less; a finished entry (goType 2 after a skip) falls
			// to the greyed branch.
			if (mupaiId - 1 <= begin_days && g5z6List.get(mupaiId - 1).getGoType() <= 0  ) { //开启了
			    btn_mupai[mupaiId - 1].setOnClickListener(click);
			}else {              										//没有开启，设置背景
			    // Stages 3 and 4 use a different locked artwork from the other five.
			    if (mupaiId == 3 || mupaiId == 4 ) {
			    	btn_mupai[mupaiId - 1].setBackgroundResource(R.drawable.youmupai1);
				}else{
					btn_mupai[mupaiId - 1].setBackgroundResource(R.drawable.mupai1);	
				}
			    // Without this, a locked button could still react to taps.
			    btn_mupai[mupaiId - 1].setClickable(false);
			}
			
		}
	}
	
	/**
	 * 第一个慕拍点击事件
	 */
	private OnClickListener btn_mupai_1_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The seven stage listeners differ only in the stage number passed to
			// showZhengChengDialog.
			showZhengChengDialog(1); 
			
		} 
	};
	
	//第二个
	private OnClickListener btn_mupai_2_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showZhengChengDialog(2); 
		}
	};
	
	//第三个
	private OnClickListener btn_mupai_3_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showZhengChengDialog(3); 
		}
	};
	
	//第四个
	private OnClickListener btn_mupai_4_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showZhengChengDialog(4); 
		}
	};
	
	//第五个
	private OnClickListener btn_mupai_5_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showZhengChengDialog(5); 
		
		} 
	};
	
	//第六个
	private OnClickListener btn_mupai_6_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showZhengChengDialog(6); 
		}
	};
	
	//第七个
	private OnClickListener btn_mupai_7_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showZhengChengDialog(7); 
		}
	};
	
	/**
	 * Closes the activity; any open dialogs are dismissed in onDestroy.
	 */
	private OnClickListener ib_back_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 显示远征Dialog
	 */
	private void showZhengChengDialog(int taskId){ 
		// Only one stage dialog can exist at a time: a tap while it is set does nothing, and its
		// back button cancels and nulls it so the next tap can build a fresh one.
		if (zhengchengDialog == null ) {
			
			// Copied into a final local so the click listeners created below can capture it.
			final int mTaskId = taskId ;
			zhengchengDialog = new Dialog(this, R.style.FullScreenDialog);
			ImageButton ib_back ;
			// Opens the detail view for any stage up to the next unfinished one. For example, with
			// finish_day_num 2, stages 1 to 3 show details, while stage 4 gets the message dialog
			// below.
			if (finish_day_num + 1 >= taskId ) {   //开启了远征
				{
					zhengchengDialog.setContentView(R.layout.zhengcheng);
					zhengchengDialog.show();
		
					Button btn_title = (Button) zhengchengDialog.findViewById(R.id.btn_title);
					TextView tv_explain = (TextView) zhengchengDialog.findViewById(R.id.tv_explain); //说明
					TextView tv_progress = (TextView) zhengchengDialog.findViewById(R.id.tv_progress);//进度
					
					RelativeLayout []rl_box = new RelativeLayout[3];
					rl_box[0] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_1);
					rl_box[1] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_2);
					rl_box[2] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_3);
					ImageButton ib_confirm = (ImageButton) zhengchengDialog.findViewById(R.id.ib_confirm);
					ImageButton ib_pass = (ImageButton) zhengchengDialog.findViewById(R.id.ib_pass);
					ImageButton ib_get_gift = (ImageButton) zhengchengDialog.findViewById(R.id.ib_get_gift);
					ib_back = (ImageButton) zhengchengDialog.findViewById(R.id.ib_back);  //返回
						
					// Shows only the reward button when goType is 0 and progress has reached its
					// target (for example current 3, dest 3). Otherwise it shows only the fight
					// and skip buttons.
					if (g5z6List.get(mTaskId - 1).getGoType() == 0 &&  g5z6List.get(mTaskId - 1).getCurrent() ==  g5z6List.get(mTaskId - 1).getDest() ) {
						ib_confirm.setVisibility(View.GONE);
						ib_pass.setVisibility(View.GONE);						
					}else {	
						ib_get_gift.setVisibility(View.GONE);
					}
					
					//任务第一天的信息，类似
					final String[] BTN_TITLE_ARR = {"1.收集材料","2.乱世夺宝","3.招贤纳士","4.猛将来袭","5.嗜血好战","6.勇斗张颌","7.血战吕布"};
					// Titles and goals per stage, indexed by stage minus one; the prize tables
					// below are indexed by stage row and box column 0..2.
					final String[] TV_EXPLAIN_ARR ={"通过探索获得5个水晶","通过战斗获得3个宝箱","完成6次招募","挑战张辽（带兵）","攻打非好友玩家10次","挑战张颌（带兵）","挑战吕布（单挑)"};
					final String [][]TV_PRIZE_NAME_ARR = {{"黄金","墨家秘籍",	"经验值"	},
														 {"重修之书","招贤榜","经验值"},
														 {"忘忧散","侦察术","经验值"},
														 {"群雄令","大还丹","经验值"},
														{"白银钥匙","金角木牛流马","经验"},
														{"高讨","黄金钥匙","经验"},
														{"吕布","经验",""}
														
    													};
					final String [][]TV_PRIZE_NUMBER_ARR = {{"10万","1",	"20",},
														 {"1","2","30"},
														 {"1","2","30"},
														 {"3","2","40"},
														{"1","1","50"},
														{"1","1","60"},
														{"1名","60",""}
    													}; 
					// Box artwork per stage; a wupinkuang entry means the icon is loaded from the
					// matching asset path in IV_PRIZE_PIC_ARR_STR instead.
					final int [][] IV_PRIZE_PIC_ARR = { {R.drawable.daojukuangyuanbao,R.drawable.wupinkuang,R.drawable.jingyan},
												  {R.drawable.wupinkuang,R.drawable.wupinkuang,R.drawable.jingyan},
												  {R.drawable.wupinkuang,R.drawable.wupinkuang,R.drawable.jingyan},
												  {R.drawable.wupinkuang,R.drawable.dahuandan,R.drawable.jingyan},
												 {R.drawable.wupinkuang,R.drawable.wupinkuang,R.drawable.jingyan},
												 {R.drawable.wupinkuang,R.drawable.wupinkuang,R.drawable.jingyan},
												 {R.drawable.lvbu,R.drawable.jingyan,R.drawable.jingyan}
    											};//显示物品背景
					// Asset paths read only where IV_PRIZE_PIC_ARR holds wupinkuang; other columns
					// are not used.
					final String [][] IV_PRIZE_PIC_ARR_STR = { {"", "itemicon/moJiaMiJi.png", ""},//墨家秘籍
					                                        		  {"itemicon/chongXiuZhiShu.png", "itemicon/zhaoXianBang.png", ""},//重修之书，招贤榜
					                                        		   {"itemicon/wangYouSan.png", "itemicon/zhenChaShu.png", ""},//忘忧散，侦察术
					                                        		  {"itemicon/qunXiongLing.png", "", ""},// 群雄令，,大还丹
					                                        		 {"itemicon/BaiYinKey.png", "itemicon/jinjiaomuniuliuma.png", ""},//白银钥匙，金角木牛流马
					                                        		{"itemicon/taoFaLing_3.png", "itemicon/HuangJinKey.png", ""},//讨法令，	黄金钥匙
					                                        		{"", "", ""}
					                                        		}; 
					btn_title.setText(BTN_TITLE_ARR[mTaskId - 1]);
					tv_explain.setText(TV_EXPLAIN_ARR[mTaskId - 1]);
					// Progress is shown as current/dest from the stage's list entry, e.g. "2/5".
					tv_progress.setText(g5z6List.get(mTaskId - 1).getCurrent()+"/"+g5z6List.get(mTaskId - 1).getDest());
					
					//宝箱宝箱
					for (int i = 0; i < rl_box.length; i++) {
						TextView tv_title = (TextView) rl_box[i].findViewById(R.id.tv_box_prize_name);
						tv_title.setText(TV_PRIZE_NAME_ARR[mTaskId - 1][i]);
						TextView tv_prize_number = (TextView) rl_box[i].findViewById(R.id.tv_box_prize_number);
						tv_prize_number.setText(TV_PRIZE_NUMBER_ARR[mTaskId - 1][i]);
						
						// Chooses between a bitmap built from the asset path and a drawable
						// background, based on the drawable table entry for the same row and
						// column.
						if (IV_PRIZE_PIC_ARR[mTaskId - 1][i] == R.drawable.wupinkuang  ) {
							ImageView iv = (ImageView) rl_box[i].findViewById(R.id.iv_box_prize_pic) ;
							iv.setImageBitmap(ViewUtils.creatImage(IV_PRIZE_PIC_ARR_STR[mTaskId - 1][i], this));
						}else {
							ImageView iv = (ImageView) rl_box[i].findViewById(R.id.iv_box_prize_pic) ;
							iv.setBackgroundResource(IV_PRIZE_PIC_ARR[mTaskId - 1][i]);
						}
					}
					// Stage 7 has only two prizes, so its third box is hidden.
					if (taskId == 7) { //吕布就一个
						rl_box[2].setVisibility(View.GONE);
					}
					ib_confirm.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Only stages 4, 6 and 7 start a fight, opening GeneralPanel with NPC
							// ids 10, 11 and 12; the other stages just close the activity.
							switch (mTaskId) {
							case 4:	//第四天的显示部队详情	
								openGeneralPanel(10);
								break; 
							case 6:	//第六天的显示部队详情	
								openGeneralPanel(11);
								break;
							case 7:	//第七天的显示部队详情	
								openGeneralPanel(12);
								break;
							default:
								break;
							}
							// The activity finishes after either choice, so its state is reloaded
							// from the server when it is opened again.
							finish();
						}
					});
					
					// The skip path goes through a confirmation dialog that shows the diamond
					// cost.
					ib_pass.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPassDialog(mTaskId);	
						}
					});
					// Requests the reward; myHandler closes the activity once the response is
					// applied.
					ib_get_gift.	setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getG5z6Gift(mTaskId);	
						}
					});
				}
			}else {   //远征，请先完成所有前面的关卡
				// For a stage beyond the next unfinished one, a message dialog is shown instead of
				// the detail view.
				zhengchengDialog.setContentView(R.layout.custom_dialog_activity);
				zhengchengDialog.show();
				
				//设置文字信息哪个dialog
				if (g5z6List.get(taskId - 1).getGoType() > 0) {
					((TextView)zhengchengDialog.findViewById(R.id.text)).setText("您已完成该任务");
				}else{
					((TextView)zhengchengDialog.findViewById(R.id.text)).setText("请先完成第"+(finish_day_num + 1) +"个关卡！");
				}
				
				// In this branch, the message dialog's background view acts as the close control.
				ib_back = (ImageButton) zhengchengDialog.findViewById(R.id.tishikuang_bg);
			}
			
			// Both branches assign ib_back, so the same handler closes whichever layout was shown.
			ib_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (zhengchengDialog != null) {
						zhengchengDialog.cancel();
						zhengchengDialog = null ;
					}
				}
			});
		}
	}
	
	/**
	 * Starts GeneralPanel to choose officers against the given NPC; TYPE 5, CITYID -100 and the
	 * target user id are the extras it receives.
	 */
	private void openGeneralPanel(int npcId){
		Intent i = new Intent(GuoGuanZhanJiang.this, GeneralPanel.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("TYPE", 5);
		mBundle.putInt("CITYID", -100);
		mBundle.putString("generalList_target", "m");
		mBundle.putString("GENERAL_TARGETUSERID",
				String.valueOf(userInfo.getUser().getId()) );
		mBundle.putInt("kongDiID", npcId);// 攻打的npc
		// The first two values of this native array are passed on as plistTarget and plistTarget2.
		int[] data = TransfersoldiersActivity.getPlistDataNative();
		mBundle.putInt("plistTarget", data[0]);
		mBundle.putInt("plistTarget2", data[1]);
		i.putExtras(mBundle);
		startActivity(i);
	}
	
	/**
	 * 显示使用钻石直接过关Dialog
	 */
	private void showPassDialog (int taskId){
		// As with the stage dialog, only one confirmation dialog exists at a time; cancel clears
		// the field.
		if (passDialog == null ) {
			final int mTaskId = taskId ;
			// Diamond cost per stage, indexed by stage minus one; stage 5 costs 40 and stage 7
			// costs 150.
			final int [] DIAMOND_NUMBER_ARR = {20,25,30,40,40,60,150};
			passDialog = new Dialog(this, R.style.FullScreenDialog);
			passDialog.setContentView(R.layout.zhengcheng_dialog);
			passDialog.show();
			
			//文字信息
			TextView tv_texttv_text_content_content = (TextView) passDialog.findViewById(R.id.tv_text_content) ;
			tv_texttv_text_content_content.setText("你确定花费"+DIAMOND_NUMBER_ARR[mTaskId - 1]+"颗钻石直接完成此项任务吗？");
			ImageButton ib_confirm = (ImageButton) passDialog.findViewById(R.id.ib_confirm);
			ImageButton ib_back = (ImageButton) passDialog.findViewById(R.id.ib_cancel);
			
			ib_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares against the locally cached diamond count only; the actual deduction
					// arrives later as consumeDomaind in the response.
					if (userInfo.getUser().getUserproperty().getDiamond() >= DIAMOND_NUMBER_ARR[mTaskId - 1]) {
						useDiamondPassCurrentTask();
					}else {
						ShowDialogTool.showDialog(GuoGuanZhanJiang.this, "", "你拥有的砖石不够"+DIAMOND_NUMBER_ARR[mTaskId - 1]+"颗");
					}
				}
			});
			
			// Cancel only closes the confirmation; the stage dialog beneath stays open.
			ib_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (passDialog != null) {
						passDialog.cancel();
						passDialog = null ;
					}
				}
			});
		}
	}
	
	/**
	 * 使用钻石跳过当前任务
	 */
	private void useDiamondPassCurrentTask(){
		// The request sends only the user id and event key. The server decides which stage is
		// skipped, and the handler marks the next unfinished entry.
		AbstractDataProvider.setContext(this);
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				// The response is stored in the shared field so that myHandler can parse it after
				// the message arrives.
				jSONObject = service.getWithoutMissionData("eventsService",
						"buyEvents", "?p0=" + NetWork.getUserIdNative() + "&p1=ANDROID_CN_NEW_OFFICER3&p2=");
				if (jSONObject != null) {
					try {
						if (jSONObject.has("status")) {
							// Only status "2" posts a message; any other status, a null response
							// or a JSON error leaves both dialogs open with nothing changed.
							if (jSONObject.getString("status").equals("2")) {
								Message msg = new Message();
								msg.what = MSG_USE_DIAMOND_PASS;
								myHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread1.start();
	}
	
	/**
	 * 领取关卡奖励
	 */
	private void getG5z6Gift(int taskId){
		
		// Same threading pattern as the skip: fetch on a worker, store the response in jSONObject,
		// then let myHandler parse it on the main thread.
		AbstractDataProvider.setContext(this);
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				jSONObject = service.getWithoutMissionData(
						"mobileSpecialService", "getGiftBag", "?p0="
								+ NetWork.getUserIdNative() + "&p1=" + "ANDROID_CN_NEW_OFFICER3");
				if (jSONObject != null) {
					try {
						if (jSONObject.has("status")) {
							if (jSONObject.getString("status").equals("2")) {
								
								// If processResult is present, the loop replaces jSONObject with
								// each array element in turn, so the handler parses only the last
								// one. An empty array leaves the full response in place.
								if (jSONObject.has("processResult")) {
									JSONArray SoldiersArr = new JSONArray(
											jSONObject.getString("processResult"));
									JSONObject[] jo1 = new JSONObject[SoldiersArr
											.length()];
									for (int i = 0; i < SoldiersArr.length(); i++) {
										
										type = 2;
										jSONObject = SoldiersArr.getJSONObject(i);
									}
								}
								// Sent even without processResult, in which case the top-level
								// response itself is parsed.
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
		thread1.start();
	}
	
	/**
	 * 获取过关斩将活动数据
	 */
	private void openGuoGuanZhanJiangActivities(){
		// Uses its own service instance and a local response variable, so the shared jSONObject
		// field is not touched by this request.
		final SangoHkeeDataService mService = new SangoHkeeDataServiceImpl();
		AbstractDataProvider.setContext(this);
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				
				JSONObject jSONObject = mService.getWithoutMissionData("eventsService",
						"getEvents", "?p0=" + NetWork.getUserIdNative()
								+ "&p1=ANDROID_CN_NEW_OFFICER3" );
				
				if (jSONObject != null) {
					try {
						if (jSONObject.has("status")) {
							if (jSONObject.getString("status").equals("2")) {
								// The event state is a JSON string nested under the event key and
								// must be parsed a second time.
								JSONObject jSONObject1= new JSONObject(jSONObject.getString("ANDROID_CN_NEW_OFFICER3"));
								if (jSONObject1.has("currentDay") ) {
									
									// Both counters arrive as strings and are parsed as integers
									// before the list is read.
									begin_days = Integer.parseInt(jSONObject1.getString("currentDay"));
									finish_day_num = Integer.parseInt(jSONObject1.getString("current")); 
									
									g5z6List = getG5Z6EventParser(jSONObject1);
									
									// A null list means the data array failed to parse, so no
									// window message is sent and the buttons stay unbound.
									if (g5z6List != null && begin_days >= 0) {
										Message message = new Message();
										message.what = MSG_OPEN_WINDOW;
										myHandler.sendMessage(message);
									}

								} 
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread1.start();
	}
	
	/**
	 * 解析7天活动数据
	 */
	public static ArrayList<GuoGuanZhanJiangInfo> getG5Z6EventParser(JSONObject result) {
		// Converts the event's data array into per-stage records in array order.
		ArrayList<GuoGuanZhanJiangInfo> G5Z6EventList = new ArrayList<GuoGuanZhanJiangInfo>();
		// A null input yields an empty list, while a JSON error yields null; the caller treats
		// only null as failure.
		if (result == null)
			return G5Z6EventList;

		try {
			JSONArray ja = new JSONArray(result.getString("data"));
			
			JSONObject[] jo = new JSONObject[ja.length()];
		
			// Each element must have integer current, id, goTime, dest and goType; a missing key
			// aborts the whole parse and returns null.
			for (int i = 0; i < ja.length(); i++) {
				jo[i] = ja.getJSONObject(i);
				GuoGuanZhanJiangInfo g5z6 = new GuoGuanZhanJiangInfo() ; 
				g5z6.setCurrent(jo[i].getInt("current"));
				g5z6.setId(jo[i].getInt("id"));
				g5z6.setGoTime(jo[i].getInt("goTime"));
				g5z6.setDest(jo[i].getInt("dest"));
				g5z6.setGoType(jo[i].getInt("goType"));
				G5Z6EventList.add(g5z6);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return G5Z6EventList;
	}	

	/**
	 * Applies a reward or skip response to the cached user. It lowers diamonds and adds soldiers,
	 * officers, equips and items, collecting a display entry for each award. A null argument does
	 * nothing.
	 */
	public void judgeparseJsonResultForDialog(JSONObject jo) {
		if (jo != null) {
			// Each map holds a display label under "type", plus "numb" for amounts or "itemXmlId"
			// for specific items; the reward dialog receives this list.
			List<HashMap<String, Object>> bagItemList = new ArrayList<HashMap<String, Object>>();
			UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
			// Existing bag items; ItemBag awards are merged into matching entries here by xmlid.
			List<Item> m_ItemList = userInfo.getItemlistVector();
			try {
				boolean isFame = false;
				JSONArray SoldiersArr;
				int fame = 0;
				// Diamond cost is subtracted from the field's cached user, e.g. 100 minus a
				// consumeDomaind of 40 leaves 60.
				if (jo.has("consumeDomaind")) {
					this.userInfo.getUser()
							.getUserproperty()
							.setDiamond(
									this.userInfo.getUser().getUserproperty()
											.getDiamond()
											- Integer.parseInt(jo
													.getString("consumeDomaind")));
				}
				// Soldier awards add their num to the matching barrack count; a soldierType other
				// than the four handled adds nothing.
				if (jo.has("awardSoldiers")) {
					SoldiersArr = new JSONArray(jo.getString("awardSoldiers"));
					if (SoldiersArr.length() > 0) {
						JSONObject[] jo1 = new JSONObject[SoldiersArr.length()];
						for (int i = 0; i < SoldiersArr.length(); i++) {
							jo1[i] = SoldiersArr.getJSONObject(i);
							int nub = Integer.parseInt(jo1[i].getString("num"));
							String type = jo1[i].getString("soldierType");
							if (type.equals("rider")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "骑兵");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getBarrack().setRidernum(
										userInfo.getBarrack().getRidernum()
												+ nub);
							} else if (type.equals("archer")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "弓箭兵");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getBarrack().setArchernum(
										userInfo.getBarrack().getArchernum()
												+ nub);
							} else if (type.equals("special")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "特种兵");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getBarrack().setSpecialnum(
										userInfo.getBarrack().getSpecialnum()
												+ nub);
							} else if (type.equals("footman")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "步兵");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getBarrack()
										.setFootmannum(
												userInfo.getBarrack()
														.getFootmannum() + nub);
							}
						}
					}
				}
				// Each awarded officer is rebuilt from string-valued fields, most of them
				// required; a missing key throws JSONException, which ends all remaining parsing.
				if (jo.has("awardOfficers")) {
					JSONArray OfficersArr = new JSONArray(
							jo.getString("awardOfficers"));
					if (OfficersArr.length() > 0) {
						JSONObject[] jo1 = new JSONObject[OfficersArr.length()];
						for (int i = 0; i < OfficersArr.length(); i++) {
							jo1[i] = OfficersArr.getJSONObject(i);
							Officer officer = new Officer();
							officer.setArchernum(Integer.parseInt(jo1[i]
									.getString("archerNum")));
							officer.setAttack(Integer.parseInt(jo1[i]
									.getString("attack")));
							officer.setCaptainship(Integer.parseInt(jo1[i]
									.getString("captainShip")));
							officer.setCityid(Integer.parseInt(jo1[i]
									.getString("cityId")));
							officer.setDefence(Integer.parseInt(jo1[i]
									.getString("defence")));
							// A non-positive energy is stored as 10.
							if (Integer.parseInt(jo1[i].getString("energy")) <= 0) {
								officer.setEnergy(10);
							} else {
								officer.setEnergy(Integer.parseInt(jo1[i]
										.getString("energy")));
							}
							officer.setEnergyrecoverat(Double
									.parseDouble(jo1[i]
											.getString("energyRecoverAt")));
							officer.setExperience(Integer.parseInt(jo1[i]
									.getString("experience")));
							officer.setFootmannum(Integer.parseInt(jo1[i]
									.getString("footmanNum")));
							officer.setHp(Integer
									.parseInt(jo1[i].getString("hp")));
							officer.setId(Integer
									.parseInt(jo1[i].getString("id")));
							// Only the exact string "true" counts as dead; anything else is stored
							// as 0.
							if (jo1[i].getString("isDead").equals("true")) {
								officer.setIsdead(1);
							} else {
								officer.setIsdead(0);
							}
							officer.setLastuseproptime(Integer.parseInt(jo1[i]
									.getString("lastUsePropTime")));
							officer.setLevel(Integer.parseInt(jo1[i]
									.getString("level")));
							officer.setName(jo1[i].getString("name"));
							officer.setNameposition(Integer.parseInt(jo1[i]
									.getString("namePosition")));
							// An absent nextBehavedAt is stored as 0, while an absent showBehavior
							// leaves that field unset.
							if (jo1[i].has("nextBehavedAt")) {
								officer.setNextbehavedat(Double
										.parseDouble(jo1[i]
												.getString("nextBehavedAt")));
							} else {
								officer.setNextbehavedat(0);
							}
							officer.setRecoverlefttime(Integer.parseInt(jo1[i]
									.getString("recoverLeftTime")));
							officer.setRidernum(Integer.parseInt(jo1[i]
									.getString("riderNum")));
							if (jo1[i].has("showBehavior")) {
								if (jo1[i].getString("showBehavior").equals(
										"true")) {
									officer.setShowbehavior(1);
								} else {
									officer.setShowbehavior(0);
								}
							}

							officer.setSkillnum(Integer.parseInt(jo1[i]
									.getString("skillNum")));
							officer.setSpecialnum(Integer.parseInt(jo1[i]
									.getString("specialNum")));
							officer.setStartbusytime(Integer.parseInt(jo1[i]
									.getString("startBusyTime")));
							officer.setStation(Integer.parseInt(jo1[i]
									.getString("station")));
							officer.setTofreelefttime(Integer.parseInt(jo1[i]
									.getString("toFreeLeftTime")));
							officer.setUserid(Integer.parseInt(jo1[i]
									.getString("userId")));
							officer.setWithdrawtype(Integer.parseInt(jo1[i]
									.getString("withdrawType")));
							officer.setXmlid(Integer.parseInt(jo1[i]
									.getString("xmlId")));
							// Skill ids arrive as a JSON array string and are added in order.
							if (jo1[i].has("skills")) {
								JSONArray jaSkills = new JSONArray(
										jo1[i].getString("skills"));
								if (jaSkills.length() > 0) {
									for (int j = 0; j < jaSkills.length(); j++)

										officer.addSkills(Integer
												.parseInt(jaSkills
														.getString(j)));
								}
							}

							Log.e("shirui",
									"skill--ssss=="
											+ officer.getSkillsCount());
							// The skillEnhance object is required; within it, some rates are
							// required and others are set only when present.
							JSONObject joEquips = new JSONObject(
									jo1[i].getString("skillEnhance"));
							Officer.SkillEnhance skillEnhance = new Officer.SkillEnhance();
							skillEnhance.setAttackenhancerate(Float
									.parseFloat(joEquips
											.getString("attackEnhanceRate")));
							if (joEquips.has("beHurtEnhanceRate")) {
								skillEnhance.setBehurtenhancerate(Float
										.parseFloat(joEquips
												.getString("beHurtEnhanceRate")));
							}
							skillEnhance.setCaptainshipenhancerate(Float
									.parseFloat(joEquips
											.getString("captainShipEnhanceRate")));
							skillEnhance.setDefenceenhancerate(Float
									.parseFloat(joEquips
											.getString("defenceEnhanceRate")));
							skillEnhance.setEquipattackenhancerate(Float
									.parseFloat(joEquips
											.getString("equipAttackEnhanceRate")));
							skillEnhance
									.setEquipdefenceenhancerate(Float
											.parseFloat(joEquips
													.getString("equipDefenceEnhanceRate")));
							if (joEquips.has("expEnhanceRate")) {
								skillEnhance.setExpenhancerate(Float
										.parseFloat(joEquips
												.getString("expEnhanceRate")));
							}
							skillEnhance.setHpenhancerate(Float
									.parseFloat(joEquips
											.getString("hpEnhanceRate")));
							if (joEquips.has("hurtEnhanceRate")) {
								skillEnhance.setHurtenhancerate(Float
										.parseFloat(joEquips
												.getString("hurtEnhanceRate")));
							}
							if (joEquips.has("otherAttackEnhanceRate")) {
								skillEnhance.setOtherattackenhancerate(Float
										.parseFloat(joEquips
												.getString("otherAttackEnhanceRate")));
							}
							if (joEquips.has("otherDefenceEnhanceRate")) {
								skillEnhance.setOtherdefenceenhancerate(Float
										.parseFloat(joEquips
												.getString("otherDefenceEnhanceRate")));
							}
							skillEnhance
									.setRecoverenergyenhancerate(Float
											.parseFloat(joEquips
													.getString("recoverEnergyEnhanceRate")));
							if (joEquips.has("targetAttibuteReduceRate")) {
								skillEnhance.setTargetattibutereducerate(Float
										.parseFloat(joEquips
												.getString("targetAttibuteReduceRate")));
							}
							skillEnhance
									.setTraingtimeenhancerate(Float
											.parseFloat(joEquips
													.getString("traingTimeEnhanceRate")));

							officer.setSkillenhance(skillEnhance);

							// Every awarded officer gets the same four equip entries: xmlids 2300,
							// 2100, 2000 and 2200, equip ids -1 to -4, and durability 1.
							Equip ep1 = new Equip();
							ep1.setXmlid(2300);
							ep1.setEquipid(-1);
							ep1.setDurability(1);
							officer.addEquiplist(ep1);
							Equip ep11 = new Equip();
							ep11.setXmlid(2100);
							ep11.setEquipid(-2);
							ep11.setDurability(1);
							officer.addEquiplist(ep11);

							Equip ep12 = new Equip();
							ep12.setXmlid(2000);
							ep12.setEquipid(-3);
							ep12.setDurability(1);
							officer.addEquiplist(ep12);

							Equip ep13 = new Equip();
							ep13.setXmlid(2200);
							ep13.setEquipid(-4);
							ep13.setDurability(1);
							officer.addEquiplist(ep13);

							// The officer is added to the local user, and its xmlId is recorded
							// for the reward display.
							userInfo.addOfficerlist(officer);
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("type", "将领");
							hashMap.put("itemXmlId",
									Integer.parseInt(jo1[i].getString("xmlId")));
							bagItemList.add(hashMap);
						}
					}
				}

				// Equip awards are copied field by field into new Equip objects and added to the
				// user's equip list.
				if (jo.has("awardEquips")) {
					JSONArray awardArr = new JSONArray(
							jo.getString("awardEquips"));
					if (awardArr.length() > 0) {
						JSONObject[] jo1 = new JSONObject[awardArr.length()];
						for (int i = 0; i < awardArr.length(); i++) {
							jo1[i] = awardArr.getJSONObject(i);
							Equip equip = new Equip();
							equip.setDurability(Integer.parseInt(jo1[i]
									.getString("durability")));
							equip.setDurabilityrevertat(Integer
									.parseInt(jo1[i]
											.getString("durabilityRevertAt")));
							equip.setEquipid(Integer.parseInt(jo1[i]
									.getString("equipId")));
							equip.setInbag(Boolean.parseBoolean(jo1[i]
									.getString("inBag")));
							equip.setLevel(Integer.parseInt(jo1[i]
									.getString("level")));
							equip.setXposition(Integer.parseInt(jo1[i]
									.getString("position")));
							equip.setXmlid(Integer.parseInt(jo1[i]
									.getString("xmlId")));
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("type", "装备");
							hashMap.put("itemXmlId", Integer.parseInt(jo1[i]
									.getString("xmlId")));
							userInfo.addEquiplist(equip);
							bagItemList.add(hashMap);
						}
					}
				}
				// Item awards carry awardType and num. The save, fame update, notification and
				// reward dialog further down are all inside this block, so they run only when
				// awardItems is present.
				if (jo.has("awardItems")) {
					JSONArray ItemsArr = new JSONArray(jo
							.getString("awardItems"));
					if (ItemsArr.length() > 0) {
						JSONObject[] jo1 = new JSONObject[ItemsArr.length()];
						boolean ifNew = true;
						for (int i = 0; i < ItemsArr.length(); i++) {
							jo1[i] = ItemsArr.getJSONObject(i);
							// The num field is parsed once and reused for the display entry and
							// the stored total.
							int nub = Integer.parseInt(jo1[i].getString("num"));
							String type = jo1[i].getString("awardType");
							if (type.equals("Honor")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "功勋");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getUser()
										.getUserproperty()
										.setHonor(
												userInfo.getUser()
														.getUserproperty()
														.getHonor() + nub);
							} else if (type.equals("Fame")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "经验");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								isFame = true;

								// Fame is only summed here and applied once after the loop; for
								// example, 20 and 30 give a single call with 50.
								fame += nub;
							} else if (type.equals("Gold")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "黄金");
								hashMap.put("numb", nub);
								bagItemList.add(hashMap);
								userInfo.getUser()
										.getUserproperty()
										.setGold(
												userInfo.getUser()
														.getUserproperty()
														.getGold() + nub);
							} else if (type.equals("ItemBag")) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("type", "物品");
								hashMap.put("numb", nub);
								hashMap.put("itemXmlId", Integer.parseInt(jo1[i]
										.getString("itemXmlId")));
								bagItemList.add(hashMap);
								Item item = new Item();
								item.setNum(nub);
								item.setXmlid(Integer.parseInt(jo1[i]
										.getString("itemXmlId")));
								ifNew = true;
								// Merges by xmlid: an existing entry with num 2 and an award of 1
								// becomes 3, and ifNew turns false so no duplicate is added.
								for (int x = 0; x < m_ItemList.size(); x++) {
									if (m_ItemList.get(x).getXmlid() == item
											.getXmlid()) {
										userInfo.getItemlistVector().get(x)
												.setNum(
														m_ItemList.get(x)
																.getNum()
																+ nub);
										ifNew = false;
									}
								}
								// A new entry is added only when no bag entry matched and the
								// xmlid is not -1.
								if (ifNew && item.getXmlid() != -1)
									userInfo.addItemlist(item);
							}
						}
					}
					// The updated user is saved before the notification, so listeners read the new
					// values.
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

					if (isFame) {
						Tool.addUserFameNative(fame);
					}
					// Posts the property-change notification for other screens showing gold, honor
					// or diamonds.
					SGNotificationCenter.defaultCenter().postNotification(
							"USER_PROPERTY_CHANGE_NOTIFY");

					for (int i = 0; i < bagItemList.size(); i++) {
						System.out.println("开出来=="
								+ bagItemList.get(i).get("type"));
					}
					
					// The dialog lists every award collected in bagItemList.
					ShowDialogTool.showRewardDialog(GuoGuanZhanJiang.this,
							bagItemList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created with the activity, so handleMessage runs on the main thread, where the UI and
	 * dialogs may be touched.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After a paid skip, both dialogs are closed before the response is applied and the
			// buttons are rebuilt.
			case MSG_USE_DIAMOND_PASS:
			{
				if (passDialog != null) {
					passDialog.dismiss();
					passDialog = null ;
				}
				
				if (zhengchengDialog!= null) {
					zhengchengDialog.dismiss();
					zhengchengDialog = null ;
				}
				
				// Reads the shared field written by the skip worker.
				judgeparseJsonResultForDialog(jSONObject);
				
				// Marks the next unfinished entry as done and advances the counter. For example,
				// with finish_day_num 1, index 1 gets goType 2 and the counter becomes 2, so
				// loaddata greys stage 2 and stage 3 becomes reachable.
				g5z6List.get(finish_day_num).setGoType(2);	//模拟已完成
				finish_day_num ++ ;
				loaddata();
			}
				break;
			// After collecting a reward, the activity closes once the response is applied.
			case MSG_GET_GIFT:
			{
				judgeparseJsonResultForDialog(jSONObject);
				GuoGuanZhanJiang.this.finish();
			}
				break;
			case MSG_SEND_FIGHT:
			{
				judgeparseJsonResultForDialog(jSONObject);
				GuoGuanZhanJiang.this.finish();
			}
			break;
			// The first load: event data is ready, so the buttons can be bound.
			case MSG_OPEN_WINDOW:
			{
				loaddata();
			}
			break;
			default:
				break;
			}
		}
	};
}

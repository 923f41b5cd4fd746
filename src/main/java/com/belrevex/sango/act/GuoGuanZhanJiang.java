/*
 * Runs a seven-stage event screen: on create it fetches the player's event state on a pool thread,
 * parses it into one entry per stage and posts a message so the main thread can enable or grey the
 * seven stage buttons. Tapping an open stage shows a dialog with its goal, progress and rewards,
 * from which the player can go fight, pay diamonds to pass, or claim a finished stage's gift.
 * Every network reply comes back through myHandler, where judgeparseJsonResultForDialog applies
 * the rewards to the saved user info and shows them. The fields begin_days, finish_day_num and
 * g5z6List are written on the worker thread and read on the main thread only after the message
 * that follows the writes, so the board is drawn only once the list exists.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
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
 * Only the back button is wired in onCreate; the seven stage buttons get listeners only after the
 * events reply has been parsed.
 */
public class GuoGuanZhanJiang extends Activity{
	private final static String TAG = "GuoGuanZhanJiang";

	/**
	 * MSG_USE_DIAMOND_PASS closes both dialogs, marks the next stage done and redraws;
	 * MSG_GET_GIFT and MSG_SEND_FIGHT both apply the reward and close the screen; MSG_OPEN_WINDOW
	 * only draws the board.
	 */
	private final static int MSG_USE_DIAMOND_PASS=1,MSG_GET_GIFT=2, MSG_SEND_FIGHT=3, MSG_OPEN_WINDOW=4;

	private ImageButton ib_back;
	/**
	 * Both dialogs are created lazily and reused; closing one sets it back to null, so the next
	 * show builds a new one.
	 */
	private Dialog zhengchengDialog = null, passDialog=null;
    private SangoHkeeDataService service;
    private TextView tv_explain;
	
	/**
	 * begin_days comes from the reply's "currentDay" and decides how many stage buttons open;
	 * finish_day_num comes from "current" and serves both as the count of stages done and as the
	 * list index of the next stage to do.
	 */
	private int begin_days = 0, finish_day_num = 0;
	/**
	 * Slot i holds the button for stage i + 1.
	 */
	private Button[] btn_mupai		=	new Button[7];
	/**
	 * Null until the events reply parses; the board and the dialogs index it by stage number minus
	 * one, up to index 6, so it needs an entry for each of the seven stages.
	 */
	private ArrayList<GuoGuanZhanJiangInfo> g5z6List = null;
	UserInfo userInfo;
	/**
	 * Reset to false in onCreate and set to true just before the screen closes from a stage's go
	 * button.
	 */
	public static boolean isguoguan = false;
	/**
	 * Starts at 1 and becomes 2 once a gift reply carries at least one processResult entry.
	 */
	private int type = 1;
	/**
	 * Set in onDestroy so replies that arrive later do not open a reward dialog for this closed
	 * screen.
	 */
	private boolean destroyed = false;
	
	/**
	 * Maps each stage button to its stage number for the dialog; it is attached only to buttons
	 * that setMupaiListener leaves open, plus the back button.
	 */
	private View.OnClickListener btn_click = new View.OnClickListener() {
    	public void onClick(View v) {
    		switch (v.getId()){
    		case R.id.btn_mupai_1:
    			showZhengChengDialog(1);
    			break;
    			
    		case R.id.btn_mupai_2:
    			showZhengChengDialog(2);
    			break;
    			
    		case R.id.btn_mupai_3:
    			showZhengChengDialog(3);
    			break;
    			
    		case R.id.btn_mupai_4:
    			showZhengChengDialog(4);
    			break;
    			
    		case R.id.btn_mupai_5:
    			showZhengChengDialog(5);
    			break;
    			
    		case R.id.btn_mupai_6:
    			showZhengChengDialog(6);
    			break;
    			
    		case R.id.btn_mupai_7:
    			showZhengChengDialog(7);
    			break;
    			
    		case R.id.ib_back:
    			finish();
    			break;
    		default:
    			break;
    		}
    	}
	};
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there; the pool threads only post messages to it and never touch views.
	 */
	Handler myHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case MSG_USE_DIAMOND_PASS:
    			if(passDialog!=null){
    				passDialog.dismiss();
    				passDialog = null;
    			}
    			if(zhengchengDialog!=null){
    				zhengchengDialog.dismiss();
    				zhengchengDialog = null;
    			}
    			// Reads the reply that the worker thread put in this message.
    			judgeparseJsonResultForDialog((JSONObject) msg.obj);
    			// The entry at finish_day_num is the next unfinished stage. With finish_day_num 2,
    			// stage 3 is marked passed (goType 2) and the counter becomes 3, so the redraw
    			// below greys that button.
    			g5z6List.get(finish_day_num).setGoType(2);
    			finish_day_num ++;
    			loaddata();
    			break;
    		case MSG_GET_GIFT:
    		case MSG_SEND_FIGHT:
    			judgeparseJsonResultForDialog((JSONObject) msg.obj);
    			// The reward has already been applied and saved by this point, and the screen then
    			// closes.
    			finish();
    			break;
    		case MSG_OPEN_WINDOW:
    			loaddata();
    			break;
   			default:
    			break;
    		}
    	};
	}; 
	
	/**
	 * Turns the events object into one entry per element of its "data" array, keeping array order;
	 * callers treat position i as stage i + 1. A null object gives an empty list, and any missing
	 * or mistyped field makes the whole result null, so a partly read list is never returned.
	 */
	public static ArrayList<GuoGuanZhanJiangInfo> getG5Z6EventParser(JSONObject jsonobject) {
		ArrayList<GuoGuanZhanJiangInfo> list = new ArrayList<GuoGuanZhanJiangInfo>();
		if (jsonobject == null) {
			return list;
		}
		try {
			// getString yields the text of the value whether "data" holds an array or a string
			// holding one, and the text is parsed again as an array.
			JSONArray jsonarr = new JSONArray(jsonobject.getString("data"));
			JSONObject root[] = new JSONObject[jsonarr.length()];
			for (int i = 0; i < jsonarr.length(); i++) {
				root[i] = jsonarr.getJSONObject(i);
				GuoGuanZhanJiangInfo g5z6Event = new GuoGuanZhanJiangInfo();
				g5z6Event.setCurrent(root[i].getInt("current"));
				g5z6Event.setId(root[i].getInt("id"));
				g5z6Event.setGoTime(root[i].getInt("goTime"));
				g5z6Event.setDest(root[i].getInt("dest"));
				g5z6Event.setGoType(root[i].getInt("goType"));
				list.add(g5z6Event);
			}
		} catch (JSONException e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Asks for the gift bag and, on status "2", sends one object to the handler for reward
	 * handling. Any other status, a null reply or bad JSON posts nothing, so the dialog stays open
	 * unchanged.
	 */
	private void getG5z6Gift(final int taskId) {
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				String strParams = "?p0=" + NetWork.getUserIdNative() + "&p1=ANDROID_CN_NEW_OFFICER3";
				JSONObject jSONObject = service.getWithoutMissionData( "mobileSpecialService", "getGiftBag",strParams);
				if(jSONObject!=null){
					try {
						if(jSONObject.has("status")&&jSONObject.getString("status").equals("2")){
							if(jSONObject.has("processResult")){
					        	JSONArray jsonarr =  new JSONArray(jSONObject.getString("processResult"));
					        	JSONObject root[] = new JSONObject[jsonarr.length()];
					        	// Each pass overwrites jSONObject, so only the last processResult
					        	// element reaches the handler; for two elements, the second is
					        	// sent. An empty or absent processResult sends the whole reply
					        	// instead and leaves type at 1.
					        	for(int i=0;i<jsonarr.length();i++){
					        		type = 2;
					        		root[i] = jsonarr.getJSONObject(i);
					        		jSONObject = root[i];
					        	}
					        }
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
	 * Picks the chest label used in stage 2's goal text from the player's rank: below 4, exactly
	 * 4, 5 to 6, 7 to 8, 9 to 10, above 10. Rank 6 gives "青铜/白银". The six branches cover every
	 * int, so the final empty string is never returned and exists only so the method compiles.
	 */
	private String getItemBox(){
        int rank = userInfo.getUser().getUserproperty().getRank();
        if(rank < 4){
        	return "铸铁";
        }else if(rank == 4){
        	return "青铜";
        }else if(rank < 7 && rank > 4){
        	return "青铜/白银";
        }else if(rank < 9 && rank > 6){
        	return "黄金/白银";
        }else if(rank < 11 && rank > 8){
        	return "黄金/铂金";
        }else if(rank > 10){
        	return "铂金";
        }
        return "";
	}
	
	/**
	 * Draws the board from begin_days and g5z6List, so it must run only after the events reply set
	 * them. It is run on first open and again after a diamond pass.
	 */
	private void loaddata() {
		tv_explain = (TextView)findViewById(R.id.tv_explain);
	    tv_explain.setMovementMethod(ScrollingMovementMethod.getInstance());
	    tv_explain.setText("1.活动分7个关卡，每天开放一个，每个任务只可完成一次，完成前一个才可开启下一个任务，第N天最多可以完成前N个任务。（比如前2天未上线或未完成，第三天来了，可以完成之前3天的，但也需要按顺序)。\n2、达成任务完成条件就算过关，之后可手动领取相应奖励，也可花费钻石直接过关。\n3、战斗类关卡，攻打消耗出征次数，每次消耗武将体力2点。\n4、每个任务的进度只保留一天的，每天0点更新之后，清除未完成的。");
	    setMupaiListener(1, R.id.btn_mupai_1);
		setMupaiListener(2, R.id.btn_mupai_2);
		setMupaiListener(3, R.id.btn_mupai_3);
		setMupaiListener(4, R.id.btn_mupai_4);
		setMupaiListener(5, R.id.btn_mupai_5);
		setMupaiListener(6, R.id.btn_mupai_6);
		setMupaiListener(7, R.id.btn_mupai_7);
	}
	
	/**
	 * Opens the general panel for one fight stage with fixed keys, the player's id and the given
	 * area id. The native call must return at least two values, which are passed on as the two
	 * plist targets.
	 */
	private void openGeneralPanel(int kongDiId) {
		Intent i = new Intent(GuoGuanZhanJiang.this, GeneralPanel.class);
        Bundle bun = new Bundle();
        bun.putInt("TYPE", 5);
        bun.putInt("CITYID",-100);
        bun.putString("generalList_target", "m");
        bun.putString("GENERAL_TARGETUSERID", String.valueOf(userInfo.getUser().getId()));
        bun.putInt("kongDiID", kongDiId);
        int[] plistData = TransfersoldiersActivity.getPlistDataNative();
        bun.putInt("plistTarget", plistData[0]);
        bun.putInt("plistTarget2", plistData[1]);
        i.putExtras(bun);
		startActivity(i);
	}
	
	/**
	 * Fetches this event's state with a service made just for this call. The per-event object sits
	 * under the same key sent as p1 and is stored as text, so it is parsed again. The board is
	 * drawn only when "currentDay" is present, the list parses and begin_days is not negative;
	 * otherwise the stage buttons stay without listeners.
	 */
	private void openGuoGuanZhanJiangActivities() {
		final SangoHkeeDataService mService = new SangoHkeeDataServiceImpl();
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				String strParams = "?p0=" + NetWork.getUserIdNative() + "&p1=ANDROID_CN_NEW_OFFICER3";
	        	JSONObject root = mService.getWithoutMissionData("eventsService","getEvents", strParams);
				if(root!=null){
	        		try {
						if(root.has("status")&&root.getString("status").equals("2")){
							JSONObject jsonobject = new JSONObject(root.getString("ANDROID_CN_NEW_OFFICER3"));
							if(jsonobject.has("currentDay")){
								// Both counters arrive as text and are parsed to int. They are
								// written here on the pool thread, before the message that tells
								// the main thread to read them.
								begin_days = Integer.parseInt(jsonobject.getString("currentDay"));
								finish_day_num = Integer.parseInt(jsonobject.getString("current"));
								g5z6List = getG5Z6EventParser(jsonobject);
				        		if(g5z6List!=null&&begin_days>=0){
				        			Message msg = new Message();
									msg.what = MSG_OPEN_WINDOW;
						    		myHandler.sendMessage(msg);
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
	 * Indexes outside 1 to 7 are ignored. A stage opens when its zero-based index is at most
	 * begin_days and its goType is zero or less. With begin_days 2, stages 1 to 3 can open; stage
	 * 4 has index 3, which is above 2, so it gets the closed background and becomes unclickable.
	 * Stages 3 and 4 use a different closed background from the rest.
	 */
	private void setMupaiListener(int index, int id){
		if(index > 0 && index <= 7){
    		btn_mupai[index - 1] = (Button) findViewById(id);
    		if(index - 1 <= begin_days && g5z6List.get(index - 1).getGoType() <= 0){
    			btn_mupai[index - 1].setOnClickListener(btn_click);
    		}else{
    			if(index == 3 || index == 4){
    				btn_mupai[index - 1].setBackgroundResource(R.drawable.youmupai1);
        		}else{
        			btn_mupai[index - 1].setBackgroundResource(R.drawable.mupai1);
        		}
    			btn_mupai[index - 1].setClickable(false);
    		}
    	}
	}
	
	/**
	 * Diamond price to pass each stage, indexed by stage number minus one; stage 7 costs 150.
	 */
	private static final int[] 	DIAMOND_NUMBER_ARR  =  {20,25,30,40,40,60,150};
	/**
	 * The content view is set again on each show, so the listeners below bind to the fresh views.
	 * Confirm reads the balance from the native count for the three channel values listed, or from
	 * the user's diamond property otherwise. If the balance covers the price it sends the pass
	 * request and leaves the dialog open, because the handler closes it on success. Otherwise it
	 * only shows the shortage message.
	 */
	private void showPassDialog(final int mTaskId){
		if(passDialog == null){
			passDialog = new Dialog(GuoGuanZhanJiang.this, R.style.FullScreenDialog);
		}
		passDialog.setContentView(R.layout.zhengcheng_dialog);
		passDialog.show();
		TextView tv = (TextView) passDialog.findViewById(R.id.tv_text_content);
		tv.setText("你确定花费"+DIAMOND_NUMBER_ARR[mTaskId - 1]+"颗钻石直接完成此项任务吗？");
		ImageButton btn_confirm = (ImageButton) passDialog.findViewById(R.id.ib_confirm);
    	ImageButton btn_cancel = (ImageButton) passDialog.findViewById(R.id.ib_cancel);
    	
    	btn_confirm.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		int diamondNum = 0;
        		if(packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")||packForSango.channel.equals("qqQzone")){
        			diamondNum = sango.sangoinstance.qqnub;
        		}else{
        			diamondNum = userInfo.getUser().getUserproperty().getDiamond();
        		}
        		if(diamondNum>=DIAMOND_NUMBER_ARR[mTaskId - 1]){
        			useDiamondPassCurrentTask();
        		}else{
        			ShowDialogTool.showDialog(GuoGuanZhanJiang.this, "", "你拥有的钻石不够"+DIAMOND_NUMBER_ARR[mTaskId - 1]+"颗");
        		}
        	}
        });
    	
    	btn_cancel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(passDialog!=null){
        			passDialog.cancel();
        			passDialog=null;
        		}
        	}
        });
	}
	
	/**
	 * A stage past the next unfinished one gets a short notice instead of details. With
	 * finish_day_num 1, tapping stage 4 compares 2 < 4 and shows "请先完成第2个关卡！", unless that stage's
	 * goType already marks it done. Any other stage gets the detail layout, filled from per-stage
	 * tables indexed by stage number minus one.
	 */
	private void showZhengChengDialog(final int mTaskId) {
    	if(zhengchengDialog == null){
    		zhengchengDialog = new Dialog(GuoGuanZhanJiang.this, R.style.FullScreenDialog);
    	}
    	ImageButton btn_back = null;
    	if(finish_day_num + 1 < mTaskId){
    		zhengchengDialog.setContentView(R.layout.custom_dialog_activity);
    		zhengchengDialog.show();
    		TextView text = (TextView) zhengchengDialog.findViewById(R.id.text);
    		if(g5z6List.get(mTaskId - 1).getGoType() > 0){
    			text.setText("您已完成该任务");
    		}else{
    			text.setText("请先完成第"+(finish_day_num + 1)+"个关卡！");
    		}
    		btn_back = (ImageButton) zhengchengDialog.findViewById(R.id.tishikuang_bg);
    	}else{
    		zhengchengDialog.setContentView(R.layout.zhengcheng);
    		zhengchengDialog.show();
        	Button btn_title = (Button) zhengchengDialog.findViewById(R.id.btn_title);
        	TextView tv_explain = (TextView) zhengchengDialog.findViewById(R.id.tv_explain);
        	TextView tv_progress = (TextView) zhengchengDialog.findViewById(R.id.tv_progress);
        	RelativeLayout[] rl_reward_box_group = new RelativeLayout[3];
        	rl_reward_box_group[0] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_1);
        	rl_reward_box_group[1] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_2);
    		rl_reward_box_group[2] = (RelativeLayout) zhengchengDialog.findViewById(R.id.rl_box_3);
        	ImageButton btn_confirm = (ImageButton) zhengchengDialog.findViewById(R.id.ib_confirm);
        	ImageButton btn_pass = (ImageButton) zhengchengDialog.findViewById(R.id.ib_pass);
        	ImageButton btn_get_gift = (ImageButton) zhengchengDialog.findViewById(R.id.ib_get_gift);
        	btn_back = (ImageButton) zhengchengDialog.findViewById(R.id.ib_back);
        	
        	// The claim button shows only for an unclaimed stage (goType 0) whose progress has
        	// reached its target; progress 5/5 shows claim, while 3/5 shows go and pass.
        	if(g5z6List.get(mTaskId - 1).getGoType() == 0 
        			&& g5z6List.get(mTaskId - 1).getCurrent() >= g5z6List.get(mTaskId - 1).getDest()){
        		btn_confirm.setVisibility(View.GONE);
        		btn_pass.setVisibility(View.GONE);
        	}else{
        		btn_get_gift.setVisibility(View.GONE);
        	}
        	
        	// Rows are stages and columns are the three reward boxes. A cell holding the item
        	// frame drawable takes its image from iconPath at the same position, and every such
        	// cell has a non-empty path there; any other cell uses its drawable as the background.
        	// Keep the four tables aligned when editing.
        	int[][] imageIDs	= {
        		   				{
        		   					R.drawable.daojukuangyuanbao,	R.drawable.wupinkuang,	R.drawable.jingyan
        		   				},
        		   				{
        		   					R.drawable.wupinkuang,			R.drawable.wupinkuang,	R.drawable.jingyan 
        		   				},
        		   				{
        		   					R.drawable.wupinkuang,			R.drawable.wupinkuang,	R.drawable.jingyan
        		   				},
        		   				{
        		   					R.drawable.wupinkuang,			R.drawable.dahuandan,	R.drawable.jingyan
        		   				},
        		   				{
        		   					R.drawable.wupinkuang,			R.drawable.wupinkuang,	R.drawable.jingyan
        		   				},
        		   				{
        		   					R.drawable.wupinkuang,			R.drawable.wupinkuang,	R.drawable.jingyan
        		   				},
        		   				{
        		   					R.drawable.lvbu,				R.drawable.jingyan,		R.drawable.jingyan
        		   				}
        			    	};  
        	String[][] iconPath	= {
        						{
        							"", "itemicon/moJiaMiJi.png", ""
        						},
								{
									"itemicon/chongXiuZhiShu.png", "itemicon/zhaoXianBang.png", ""
								},
								{
									"itemicon/wangYouSan.png", "itemicon/zhenChaShu.png", "" 
								},
								{
									"itemicon/qunXiongLing.png", "", "" 
								},
								{
									"itemicon/BaiYinKey.png", "itemicon/jinjiaomuniuliuma.png", ""
								},
								{
									"itemicon/taoFaLing_3.png", "itemicon/HuangJinKey.png", ""
								},
								{
									"", "", ""
								}
						   };
        	String[] btnTitle	= {"1.收集材料", "2.乱世夺宝", "3.招贤纳士", 
        						   "4.猛将来袭", "5.嗜血好战", "6.勇斗张颌",
        						   "7.血战吕布"
        						  };
        	String[] tvExplain  = {
        							"通过探索获得5个水晶", "通过战斗获得3个"+getItemBox()+"宝箱", "完成6次招募" , 
        						   "挑战张辽（带兵）", "攻打非好友玩家10次", "挑战张颌（带兵）",
        						   "挑战吕布（单挑)"
        						  };
        	
        	String[][] rewardName = {
        			   			    {"黄金", "墨家秘籍", "经验值"},
        			   				{"重修之书", "招贤榜", "经验值"},
        							{"忘忧散", "侦察术", "经验值"},
        							{"群雄令", "大还丹", "经验值"}, 
        							{"白银钥匙", "金角木牛流马", "经验"},
        							{"高讨", "黄金钥匙", "经验"},
        							{"吕布", "经验", ""}
        	                    };
        	
        	String[][] rewardNumber = {
        			   			    	{"10万", "1", "20"},
        			   			    	{"1", "2", "30"},
        			   			    	{"1", "2", "30"},
        			   			    	{"3", "2", "40"},
        			   			    	{"1", "1", "50"}, 
        			   			    	{"1", "1", "60"},
   										{"1名", "60", ""}
        			    			   };
        	 
        	btn_title.setText(btnTitle[mTaskId - 1]);
        	tv_explain.setText(tvExplain[mTaskId - 1]);
    		tv_progress.setText(g5z6List.get(mTaskId - 1).getCurrent()+"/"+g5z6List.get(mTaskId - 1).getDest());
        	
        	// Each box gets its name, amount and picture from the same row and column of the
        	// tables.
        	for(int i = 0; i < rl_reward_box_group.length; i++){
        		((TextView) rl_reward_box_group[i].findViewById(R.id.tv_box_prize_name))
        			.setText(rewardName[mTaskId - 1][i]);
        		((TextView) rl_reward_box_group[i].findViewById(R.id.tv_box_prize_number))
        			.setText(rewardNumber[mTaskId - 1][i]);
        		if(imageIDs[mTaskId - 1][i] == R.drawable.wupinkuang){
        			((ImageView) rl_reward_box_group[i].findViewById(R.id.iv_box_prize_pic))
        				.setImageBitmap(ViewUtils.createImage(iconPath[mTaskId - 1][i], GuoGuanZhanJiang.this));
        		}else{
        			((ImageView) rl_reward_box_group[i].findViewById(R.id.iv_box_prize_pic))
    					.setBackgroundResource(imageIDs[mTaskId - 1][i]);
        		}
        	}
        	
        	// Stage 7's third column holds empty strings, so its third box is hidden.
        	if(mTaskId == 7){
        		rl_reward_box_group[2].setVisibility(View.GONE);
        	}
        	
        	// Stages 4, 6 and 7 open the general panel with area ids 10, 11 and 12; other stages
        	// open nothing. The flag is set and the screen closes in all cases.
        	btn_confirm.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
        			switch(mTaskId){        																		
        			case 4:
        				openGeneralPanel(10);
        				break;
        			case 6:
        				openGeneralPanel(11);
        				break;
        			case 7:
        				openGeneralPanel(12);
        				break;
        			default:
        				break;
        			}
        			GuoGuanZhanJiang.isguoguan = true;
        			finish();
        		}
            });
        	
        	btn_pass.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		showPassDialog(mTaskId);
            	}
            });
        	
        	btn_get_gift.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		getG5z6Gift(mTaskId);
            	}
            });
    	}
    	// Both layouts supply a back button under different ids, so btn_back is assigned in either
    	// branch before this.
    	btn_back.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(zhengchengDialog!=null){
        			zhengchengDialog.cancel();
        			zhengchengDialog=null;
        		}
        	}
        });
	}
	
	/**
	 * Sends the pass request in one of three forms. Two channel groups first call getNewWork and
	 * send the token pair, with the Qzone form adding a fixed extra parameter; all other channels
	 * call buyEvents with the event key. Only status "2" posts MSG_USE_DIAMOND_PASS; any other
	 * status, a null reply or bad JSON posts nothing and both dialogs stay open.
	 */
	private void useDiamondPassCurrentTask(){
		AbstractDataProvider.setContext(this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			public void run() {
				AbstractDataProvider.setContext(GuoGuanZhanJiang.this);
				String strParams = "";
				JSONObject jSONObject;
				if(packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")){
					Tool.GetTool().getNewWork();
					strParams = "?p0=" + NetWork.getUserIdNative() + "&p1= &p2="+sango.sangoinstance.token+"&p3="+sango.sangoinstance.tokenSecret;
					jSONObject = service.getWithoutMissionData( "mobileSpecialService", "buyG5Z6Events",strParams);
				}else if(packForSango.channel.equals("qqQzone")){
					Tool.GetTool().getNewWork();
					strParams = "?p0=" + NetWork.getUserIdNative() + "&p1= &p2=1&p3="+sango.sangoinstance.token+"&p4="+sango.sangoinstance.tokenSecret;
					jSONObject = service.getWithoutMissionData( "mobileSpecialService", "buyG5Z6Events",strParams);
				}else{
					strParams = "?p0=" + NetWork.getUserIdNative() + "&p1=ANDROID_CN_NEW_OFFICER3&p2=";
					jSONObject = service.getWithoutMissionData( "eventsService", "buyEvents",strParams);
			        
				}
				if(jSONObject!=null){
					try {
						if(jSONObject.has("status")&&jSONObject.getString("status").equals("2")){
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
	 * Applies a reward reply to the writable user info and collects one display map per reward for
	 * the reward dialog. Save, fame update and notification come only after every section has
	 * parsed, so a JSON error partway stops the method before saving.
	 */
	public void judgeparseJsonResultForDialog(JSONObject jsonobject) {
		if(jsonobject==null)return;
		List<HashMap<String, Object>> gonglist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		
		UserInfo currentUserInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		List<Item> itemlist = currentUserInfo.getItemlistVector();

    	try{
			JSONArray jsonarr;
			JSONObject root[];
			boolean battle = false;
			int exp = 0;
			if(jsonobject.has("consumeDomaind")){
				// The diamond cost is subtracted from the shared user info that is saved below.
				currentUserInfo.getUser().getUserproperty().setDiamond(currentUserInfo.getUser().getUserproperty().getDiamond() 
						- Integer.parseInt(jsonobject.getString("consumeDomaind")));
			}
			//处理奖励士兵
			if(jsonobject.has("awardSoldiers")){
				jsonarr = new JSONArray(jsonobject.getString("awardSoldiers"));
				if(jsonarr.length()>0){
					root = new JSONObject[jsonarr.length()];
					for (int i = 0; i < jsonarr.length(); i++) {
						root[i] = jsonarr.getJSONObject(i);
						// Soldier counts arrive as text; an entry with any other soldierType is
						// skipped and neither shown nor added.
						int soldierNum = Integer.parseInt(root[i].getString("num"));
						String soldierType = root[i].getString("soldierType");
						if(soldierType.equals("rider")){
							map = new HashMap<String, Object>();
			        		map.put("type", "骑兵");
			        		map.put("numb", soldierNum);
			        		gonglist.add(map);
			        		//玩家骑兵数量增加  
			        		currentUserInfo.getBarrack().setRidernum(soldierNum + currentUserInfo.getBarrack().getRidernum());
						}else if(soldierType.equals("archer")){
							map = new HashMap<String, Object>();
							map.put("type", "弓箭兵");
			        		map.put("numb", soldierNum);
			        		gonglist.add(map);
			        		//玩家弓箭兵数量增加
			        		currentUserInfo.getBarrack().setArchernum(soldierNum + currentUserInfo.getBarrack().getArchernum());
						}else if(soldierType.equals("special")){
							map = new HashMap<String, Object>();
							map.put("type", "特种兵");
			        		map.put("numb", soldierNum);
			        		gonglist.add(map);
			        		//玩家特种兵数量增加 
			        		currentUserInfo.getBarrack().setSpecialnum(soldierNum + currentUserInfo.getBarrack().getSpecialnum());
						}else if(soldierType.equals("footman")){
							map = new HashMap<String, Object>();
							map.put("type", "步兵");
			        		map.put("numb", soldierNum);
			        		gonglist.add(map);
			        		currentUserInfo.getBarrack().setFootmannum(soldierNum + currentUserInfo.getBarrack().getFootmannum());
						}
					}
				}
			}
			//处理奖励武将
			if(jsonobject.has("awardOfficers")){
				jsonarr = new JSONArray(jsonobject.getString("awardOfficers"));
				if(jsonarr.length()>0){
					root = new JSONObject[jsonarr.length()];
					for (int i = 0; i < jsonarr.length(); i++) {
						root[i] = jsonarr.getJSONObject(i);
			            // Officers and equipment are parsed into the user's lists, while the
			            // display map keeps only the xmlId.
			            currentUserInfo.addOfficerlist(TransferAPI.parseOfficer(root[i]));
						map = new HashMap<String, Object>();
		        		map.put("type", "将领");
		        		map.put("itemXmlId", root[i].getInt("xmlId"));
		        		gonglist.add(map);
					}
				}
			}
			//处理奖励装备
			if(jsonobject.has("awardEquips")){
				jsonarr = new JSONArray(jsonobject.getString("awardEquips"));
				if(jsonarr.length()>0){
					root = new JSONObject[jsonarr.length()];
					for (int i = 0; i < jsonarr.length(); i++) {
						root[i] = jsonarr.getJSONObject(i);
			            currentUserInfo.addEquiplist(TransferAPI.parseEquip(root[i]));
						map = new HashMap<String, Object>();
		        		map.put("type", "装备");
		        		map.put("itemXmlId", root[i].getInt("xmlId"));
		        		gonglist.add(map);
					}
				}
			}
			//处理奖励物品
			if(jsonobject.has("awardItems")){
				jsonarr = new JSONArray(jsonobject.getString("awardItems"));
				if(jsonarr.length()>0){
					root = new JSONObject[jsonarr.length()];
					for (int i = 0; i < jsonarr.length(); i++) {
						root[i] = jsonarr.getJSONObject(i);
						int NUM = root[i].getInt("num");
						String itemtypestr = root[i].getString("awardType");
						if(itemtypestr.equals("Honor")) {
    						map = new HashMap<String, Object>();
    		        		map.put("type", "功勋");
    		        		map.put("numb", NUM);
    		        		gonglist.add(map);
    		        		currentUserInfo.getUser().getUserproperty().setHonor(currentUserInfo.getUser().getUserproperty().getHonor() + NUM);
						}
						else if(itemtypestr.equals("Fame")) {
    						map = new HashMap<String, Object>();
    		        		map.put("type", "经验");
    		        		map.put("numb", NUM);
    		        		gonglist.add(map);
    						// Fame is not written into the user properties; entries are summed and
    						// passed once after saving, so Fame entries of 20 and 30 lead to one
    						// call with 50.
    						battle = true;
    						exp += NUM;
						}else if(itemtypestr.equals("Gold")) {
    						map = new HashMap<String, Object>();
    		        		map.put("type", "黄金");
    		        		map.put("numb", NUM);
    		        		gonglist.add(map);
    		        		currentUserInfo.getUser().getUserproperty().setGold(currentUserInfo.getUser().getUserproperty().getGold() + NUM);
						}else if(itemtypestr.equals("ItemBag")) {
    						map = new HashMap<String, Object>();
    						map.put("type", "物品");
    		        		map.put("numb", NUM);
    		        		map.put("itemXmlId", root[i].getInt("itemXmlId"));
    		        		gonglist.add(map);
    		        		Item item = new Item();
    		        		item.setNum(NUM);
    		        		item.setXmlid(root[i].getInt("itemXmlId"));
    		        		// 已有同类物品时只增加数量，否则作为新物品加入
    		        		boolean isadd = true;
    		        		// The loop does not stop at the first match, so every entry with the
    		        		// same xmlId gets NUM added; an item with xmlId -1 is never added as
    		        		// new.
    		        		for(int j = 0 ; j < itemlist.size(); j++){
    		        			if(itemlist.get(j).getXmlid() == item.getXmlid()){
    		        				currentUserInfo.getItemlistVector().get(j).setNum(itemlist.get(j).getNum() + NUM);
    		        				isadd = false;
    		        			}
    		        		}
    		        		if(isadd && item.getXmlid() != -1){
    		        			currentUserInfo.addItemlist(item);
    		        		}
						}
					}
				}
			}
			// The updated user info is saved before fame is added and before the change
			// notification is posted.
			com.belrevex.sango.model.UserInfo.saveUserInfo_(currentUserInfo);
			if(battle){
				Tool.addUserFameNative(exp);
			}
			SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
			for(int i=0;i<gonglist.size();i++){
				System.out.println("开出来=="+gonglist.get(i).get("type"));
			}
			// Only an activity that has not been destroyed is given to the reward dialog.
			if (!destroyed) {
				ShowDialogTool.showRewardDialog(GuoGuanZhanJiang.this, gonglist);
			}
    	} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The read-only user info is used for the rank text, the player id and the diamond check. The
	 * field service is created here because the gift and pass requests use it, and the fetch that
	 * fills the board starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guoguanzhanjiang);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
    	ib_back.setOnClickListener(btn_click);
    	userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
    	isguoguan = false;
    	service = new SangoHkeeDataServiceImpl();
    	openGuoGuanZhanJiangActivities();
	} 
	
	/**
	 * Dismisses any open dialog so no window outlives the activity, then marks the activity
	 * destroyed for replies that arrive later.
	 */
	@Override
	protected void onDestroy() {
		if(passDialog!=null){
			passDialog.dismiss();
			passDialog = null;
		}
		if(zhengchengDialog!=null){
			zhengchengDialog.dismiss();
			zhengchengDialog = null;
		}
		destroyed = true;
		super.onDestroy();
	}
	
	/**
	 * Adds nothing beyond the base behaviour.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

}

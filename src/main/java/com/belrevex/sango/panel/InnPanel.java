/*
 * Shows an inn screen listing officers that can be recruited, drawn as up to three absolutely
 * positioned cards with a refresh countdown. onCreate starts worker threads that fill the name
 * tables, create the service and fetch the lodge list. Each worker stores its result in
 * resultLodgeOfficerList and posts a message to myHandler, which runs on the main thread, swaps
 * that result into lodgeOfficerList and redraws through addView. The recruit button goes through
 * getRecruitGeneral and RECRUIT_GENERAL, and the refresh button opens TreasureDialog, whose result
 * leads to getReGeneral. The handler applies a result only when the public static errorcode is 0;
 * the workers reset it to 1, and this class never sets it to 0.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.Inn;
import com.belrevex.sango.model.LodgeOfficer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myNewGuideOther1;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance at a time is published through the static weak reference instance, set in onCreate
 * and cleared in releaseResource.
 */
public class InnPanel extends Activity{

	/***********界面元素**********/
	private LinearLayout tv_numLeft;//表示可以存放的将数
	/**
	 * Popup that is visible only while a head or skill icon is held down; inn_onTouchListener sets
	 * its text and margins on each press.
	 */
	private RelativeLayout mLayoutToast=null;//显示武将的技能和名称的
	/**
	 * Updated only from COUNT_DOWN messages, with the remaining seconds formatted by caculateTime.
	 */
	private TextView tv_timer;//倒计时的
	private ImageButton btn_refresh;//刷新
	/**
	 * Cards are placed by absolute x offset, and addView removes all children before each rebuild.
	 */
	private AbsoluteLayout mLayoutOfficer;//显示武将的布局
	private FrameLayout guideFrameLayout;
	
	/***********传递参数*************/
	private String userId;
	/**
	 * Owner of the inn being shown. When it differs from userId, the refresh button is hidden and
	 * recruiting needs both rank and level of at least 4.
	 */
	private String friendUserId;
	private String secretKey;
	/************数据源************/
	private List<LodgeOfficer> lodgeOfficerList;
	/**
	 * Written by worker threads and read on the main thread in myHandler. Workers replace a null
	 * service result with an empty list, so it is non-null when the message arrives.
	 */
	private List<LodgeOfficer> resultLodgeOfficerList;//获取当前的客栈里面的武将
	/**
	 * Static, so all instances share it. onCreate recreates it and releaseResource clears it.
	 */
	private static List<LodgeOfficer> MyOfficerList;
	/**************service****************/
	private SangoService service;
	/***********线程********************/
	private Thread thread;
	private Thread thread1;
	/*********倒计时**************/
	private Timer timer;
	/**
	 * Seconds left until the inn refreshes. Both the timer thread and addView touch it, so each
	 * access synchronizes on the activity.
	 */
	private int nextRefreshLeftTime;
	/**
	 * Kept apart from GET_INN_GENERAL (1) and RECRUIT_GENERAL (3) because all these codes go
	 * through the same myHandler switch.
	 */
	private final int COUNT_DOWN = 101;
	private final int COUNT_END = 102;
	/**********布局填充器************/
	private LayoutInflater factory;
	
	//取得截取到的姓和名
	private List<String[]> officerSurnames;
	/**
	 * Parallel to officerSurnames. loaddata adds tables A to F in order, so officer xmlId 1 to 6
	 * selects entry xmlId-1 in both lists.
	 */
	private List<String[]> officerNames;
	//View holder 
	public final class ViewHolder{
		public RelativeLayout layout_officer;
		public ImageView img_head;
		public ImageView img_skill;
		public TextView tv_hp;
		public TextView tv_attack;
		public TextView tv_defence;
		public TextView tv_forceNum;
		public TextView tv_name;
		public TextView tv_price;
		public ImageButton btn_recruit;
	}
	
	private int netType;//网络请求类型
	/**
	 * Posted both after the first load and after a refresh made with an item.
	 */
	public static final int GET_INN_GENERAL = 1;//获取客栈武将
	public static final int RECRUIT_GENERAL = 3;
	/**
	 * Read from the intent extra "level", defaulting to 0. Together with the user's rank it
	 * decides whether recruiting in another user's inn is allowed.
	 */
	private int currentUserLevel=0;//当前用户等级
	UserInfo userInfo;
	/**
	 * 弱引用持有当前实例
	 */
	public static WeakReference<InnPanel> instance = null;
	private static ReferenceQueue rq = new ReferenceQueue();
	
	/**
	 * True from onResume until releaseResource.
	 */
	public static boolean isonpen = false;
	
	//服务器传递过来的的返回来信息
	public static int errorcode = 1;
	   /**
     * 处理UncaughtException命令
     */
    Handler handler0;
    /**
     * Background looper thread created in doUncaughtException; onDestroy quits its looper.
     */
    MyHandlerThread localHandlerThread;
    /**
     * Default handler saved before ours is installed. onDestroy restores it only if ours is still
     * the default.
     */
    private Thread.UncaughtExceptionHandler previousUncaughtHandler;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = new WeakReference<InnPanel>(this,rq);
		
		setContentView(R.layout.innpanel);
		guideFrameLayout = (FrameLayout)findViewById(R.id.guideFrameLayout);
		Intent newIntent = getIntent();
		currentUserLevel = newIntent.getIntExtra("level", 0);
		tv_timer = (TextView)findViewById(R.id.innpanel_tv_time);
		tv_numLeft = (LinearLayout)findViewById(R.id.innpanel_tv_numLeft);
		btn_refresh = (ImageButton)findViewById(R.id.innpanel_refresh);
		mLayoutToast = (RelativeLayout)findViewById(R.id.general_dialog);
		lodgeOfficerList = new ArrayList<LodgeOfficer>();
		resultLodgeOfficerList = new ArrayList<LodgeOfficer>();
		MyOfficerList = new ArrayList<LodgeOfficer>();
		officerSurnames = new ArrayList<String[]>();
		officerNames = new ArrayList<String[]>();
		factory = LayoutInflater.from(this);
		mLayoutOfficer = (AbsoluteLayout)findViewById(R.id.innpanel_layout01);
		mLayoutOfficer.setOnTouchListener(inn_onTouchListener);
		/********************从全局取得数据源************************/
		userId = "" + NetWork.getUserIdNative();
		friendUserId = ""+NetWork.getCurrentUserNative();
		secretKey = NetWork.getSecretKeyNative();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		/************加载数据************/
		loaddata();
		addView(lodgeOfficerList);
		Button reBtn = (Button)findViewById(R.id.debutton);
		reBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guide tidying as the back-key path in onKeyDown, then the activity finishes
				// and releases its resources.
				if(NewGuideHardView.getNewGuideHardView().xmlId == 3 || NewGuideHardView.getNewGuideHardView().currentMission==32){
					sango.showNewGuide();
				}
				if(NewGuideHardView.getNewGuideHardView().currentMission == 7){
					myNewGuideOther1.getNewGuideHardView().closeAbout();
				}
				InnPanel.this.finish();
				releaseResource();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until onActivityResult runs, whatever the result code, so
				// repeated taps cannot open several dialogs.
				btn_refresh.setEnabled(false);
				// Tutorial step 29 moves to 30 here. addView set step 29 when it showed the
				// refresh hint.
				if(NewGuideHardView.getNewGuideHardView().currentMission == 29){
					NewGuideHardView.getNewGuideHardView().currentMission++;
				}
				AbstractDataProvider.setContext(InnPanel.this);
				netType = GET_INN_GENERAL;
				Bundle mBundle = new Bundle();
				mBundle.putString("dialog", "inn");
				Intent intent = new Intent(InnPanel.this, TreasureDialog.class);
				intent.putExtras(mBundle);
				// onActivityResult ignores this request code and switches only on resultCode.
				startActivityForResult(intent, 1);
			}
		});
		/******************
		 * 
		 * 创建异常处理器，处理未捕获的异常
		 */
	    doUncaughtException();
	}
	
	/**
	 * 加载栽如数据，从客栈获取武将
	 */
	private void  loaddata(){
		//加载客栈里面的将数据
		 thread = (new Thread(new Runnable() {
			@Override
			public void run() {
				// The tables are filled before getInnOfficers is called, and findCaoGenName only
				// runs after that fetch posts its message, so the tables are ready when names are
				// looked up.
				officerSurnames.add(Constants.surNamesA);
				officerSurnames.add(Constants.surNamesB);
				officerSurnames.add(Constants.surNamesC);
				officerSurnames.add(Constants.surNamesD);
				officerSurnames.add(Constants.surNamesE);
				officerSurnames.add(Constants.surNamesF);
				officerNames.add(Constants.namesA);
				officerNames.add(Constants.namesB);
				officerNames.add(Constants.namesC);
				officerNames.add(Constants.namesD);
				officerNames.add(Constants.namesE);
				officerNames.add(Constants.namesF);
				// Must run before getInnOfficers, whose thread silently does nothing when service
				// is null.
				initialButtons();
				getInnOfficers();
			}
		 }));
		 thread.start();
	}
	
	private void initialButtons(){
		service = new SangoServiceImpl();
	}
	
	/**
	 * Builds the query string with p0 as userId, p1 as friendUserId and p2 as secretKey, for
	 * example "?p0=12&p1=12&p2=k" when viewing one's own inn.
	 */
	private String getOfficersParams(){
		/*******************userId,friendId,secretKey**********************/
			
		return "?p0="+userId+"&p1="
			+ friendUserId+"&p2="+secretKey;
	}
	/**
	 * 添加要显示的武将的布局
	 * @param lodgeOfficerList2
	 */
	private void addView(List<LodgeOfficer> lodgeOfficerList2) {
		// Reread on every redraw so that officers recruited since the last draw are counted.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		// Free slots equal rank*3 minus the number of owned officers. For example, rank 4 with 10
		// officers gives 2. A negative result is shown as 0.
		int numLeft = userInfo.getUser().getUserproperty().getRank()*3-userInfo.getOfficerlistCount();
		
		// releaseResource sets tv_numLeft to null, so a handler message arriving after release
		// draws nothing.
		if(tv_numLeft != null){
			if(numLeft>=0){
				ViewUtils.setWhiteNumbImage(tv_numLeft, numLeft+"", Constants.yellowNumb, this);
			}else{
				ViewUtils.setWhiteNumbImage(tv_numLeft, "0", Constants.yellowNumb, this);
			}
			//清空布局上的所有的控件
			mLayoutOfficer.removeAllViews();
			// Running x offset; each card or placeholder advances it by its width plus a gap.
			int left = 0;
			if(lodgeOfficerList2.size()>0){
				for (int i = 0; i < lodgeOfficerList2.size(); i++) {
					// factory is null after releaseResource, which stops the loop partway through.
					if(factory == null){
						return;
					}
					View view = null;
					// Screen widths strictly between 470 and 490 use the alternate card layout.
					if(ViewUtils.getWide1()<490 && ViewUtils.getWide1()>470){
						view = factory.inflate(R.layout.innpanelofficer96, null);
					}else{
						view = factory.inflate(R.layout.innpanelofficer, null);
					}
					ViewHolder holder = new ViewHolder();
					holder.layout_officer = (RelativeLayout)view.findViewById(R.id.innpanel_officerlayout);
					holder.img_head = (ImageView)view.findViewById(R.id.innpanel_officer_head);
					holder.img_skill = (ImageView)view.findViewById(R.id.innpanel_officer_skill);
					holder.tv_attack = (TextView)view.findViewById(R.id.innpanel_officer_attack);
					holder.tv_defence = (TextView)view.findViewById(R.id.innpanel_officer_defence);
					holder.tv_forceNum = (TextView)view.findViewById(R.id.innpanel_officer_forceNum);
					holder.tv_hp = (TextView)view.findViewById(R.id.innpanel_officer_hp);
					holder.tv_name = (TextView)view.findViewById(R.id.innpanel_officer_name);
					holder.tv_price=(TextView)view.findViewById(R.id.innpanel_officer_price);
					holder.btn_recruit = (ImageButton)view.findViewById(R.id.innpanel_officer_recruit);
					// The tag stores the list index, and the click reads it back to find that
					// officer's lodgeRecordId.
					holder.btn_recruit.setTag(i);
					holder.btn_recruit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener reads the list passed to this call. The RECRUIT_GENERAL
							// handler clears that same list before replacing it, so this size
							// check stops a click from indexing an emptied list.
							if(lodgeOfficerList2.size()>0){
								String officerPosition = ""+lodgeOfficerList2.get(Integer.parseInt(v.getTag().toString())).lodgeRecordId;
								/********************获取武将position,从而招募武将******************/
								if(userInfo.getUser().getUserproperty().getRank()>=4 && currentUserLevel>=4 || userId.equals(friendUserId)){
									// Tutorial step 4 reports the click and moves to 5.
									// getRecruitGeneral moves 5 back to 4 if the request returns
									// null.
									if(NewGuideHardView.getNewGuideHardView().currentMission==4){
										Tool.GetTool().sendRequest("tutorial:zhaomu:click_ok");
										NewGuideHardView.getNewGuideHardView().currentMission++;
									}
									if(NewGuideHardView.getNewGuideHardView().currentMission == 31){
										NewGuideHardView.getNewGuideHardView().currentMission++;
									}
									getRecruitGeneral(officerPosition);
								}else{
									ShowDialogTool.showDialog(InnPanel.this,"",Tool.GetTool().getResourceString(R.string.LOW_LEVEL_CAN_NOT_RECRUIT));
								}
							}
						}
					});
					holder.tv_attack.setText(lodgeOfficerList2.get(i).attack+"");
					holder.tv_defence.setText(lodgeOfficerList2.get(i).defence+"");
					holder.tv_hp.setText(lodgeOfficerList2.get(i).hp+"");
					holder.tv_forceNum.setText("0");
					
					// xmlId 6 or lower gets one frame and a price of 600; higher ids get the other
					// frame and 1500, and their name comes from the native record.
					if(lodgeOfficerList2.get(i).officerXmlId<=6){
						holder.layout_officer.setBackgroundResource(R.drawable.caogenjianglingkuang);
						holder.tv_price.setText("600");
					}else if(lodgeOfficerList2.get(i).officerXmlId>6){
						holder.layout_officer.setBackgroundResource(R.drawable.mingjiangkuang);
						holder.tv_price.setText("1500");
					}
					//利用jni拿到的数据进行装配
					String officerData = Tool.getOfficerDataByXmlIdNative(lodgeOfficerList2.get(i).officerXmlId);
					String [] officerDatas = officerData.split("\\|");
					if(lodgeOfficerList2.get(i).officerXmlId>6){
						holder.tv_name.setText(officerDatas[0]);
					}
					// parseFloat throws NumberFormatException on a non-numeric field, which aborts
					// this redraw.
					float hpadd = Float.parseFloat(officerDatas[2]);
					float attackAdd = Float.parseFloat(officerDatas[3]);
					float defenceAdd = Float.parseFloat(officerDatas[4]);
					holder.img_head.setImageBitmap(creatImage("headicon/"+officerDatas[1]));
					// Attack colour tiers: below 4.5 white, 4.5 to 5.0 green, 5.0 to 5.5 blue, 5.5
					// to 6.0 #986bbe, and 6.0 or more #fbe422. For example, 5.2 is blue.
					if(attackAdd<4.5){
						holder.tv_attack.setTextColor(Color.WHITE);
					}else if(attackAdd>=4.5 && attackAdd<5.0f){
						holder.tv_attack.setTextColor(Color.GREEN);
					}else if(attackAdd>=5.0f && attackAdd<5.5){
						holder.tv_attack.setTextColor(Color.BLUE);
					}else if(attackAdd>=5.5 && attackAdd<6.0f){
						holder.tv_attack.setTextColor(Color.parseColor("#986bbe"));
					}else if(attackAdd>=6.0f){
						holder.tv_attack.setTextColor(Color.parseColor("#fbe422"));
					}
					// Defence uses the same 0.5 steps starting at 2.5. For example, 3.7 falls in
					// the #986bbe tier.
					if(defenceAdd<2.5){
						holder.tv_defence.setTextColor(Color.WHITE);
					}else if(defenceAdd>=2.5 && defenceAdd<3.0f){
						holder.tv_defence.setTextColor(Color.GREEN);
					}else if(defenceAdd>=3.0f && defenceAdd<3.5){
						holder.tv_defence.setTextColor(Color.BLUE);
					}else if(defenceAdd>=3.5 && defenceAdd<4.0f){
						holder.tv_defence.setTextColor(Color.parseColor("#986bbe"));
					}else if(defenceAdd>=4.0f){
						holder.tv_defence.setTextColor(Color.parseColor("#fbe422"));
					}
					// Hp uses steps of 1.0 starting at 12. For example, 12.5 is green and 15 or
					// more is #fbe422.
					if(hpadd<12.0f){
						holder.tv_hp.setTextColor(Color.WHITE);
					}else if(hpadd>=12.0f && hpadd<13.0f){
						holder.tv_hp.setTextColor(Color.GREEN);
					}else if(hpadd>=13.0f && hpadd<14.0f){
						holder.tv_hp.setTextColor(Color.BLUE);
					}else if(hpadd>=14.0f && hpadd<15){
						holder.tv_hp.setTextColor(Color.parseColor("#986bbe"));
					}else if(hpadd >= 15.0f){
						holder.tv_hp.setTextColor(Color.parseColor("#fbe422"));
					}
					// Only xmlId above 6 gets a skill icon and tooltips. The tag i ties the icon
					// to lodgeOfficerList, which is the list drawn when addView is called from
					// onCreate or myHandler.
					if(lodgeOfficerList2.get(i).officerXmlId>6){
						/******************对招募的名将图标进行监听处理，可以弹出武将的相应信息*************/
						view.setOnTouchListener(inn_onTouchListener);
						int officerXmlId = lodgeOfficerList2.get(i).officerXmlId;
						holder.img_head.setOnTouchListener(inn_onTouchListener);
						holder.img_skill.setOnTouchListener(inn_onTouchListener);
						holder.img_head.setTag(i);
						holder.img_skill.setTag(i);
						// The skill is looked up by inbornSkillId in the item data. Field 1 is the
						// icon file; fields 0 and 3 feed the skill tooltip.
						String itemData = Tool.getItemDataByXmlIdNative(lodgeOfficerList2.get(i).inbornSkillId);
						String [] itemDatas = itemData.split("\\|");
						holder.img_skill.setVisibility(View.VISIBLE);
						holder.img_skill.setImageBitmap(creatImage("itemicon/"+itemDatas[1]));
					}else{
						String caoGenName = findCaoGenName(lodgeOfficerList2.get(i).officerXmlId,lodgeOfficerList2.get(i).namePosition);
						holder.tv_name.setText(caoGenName);
					}
					AbsoluteLayout.LayoutParams PW1 = null;
					// Screen height 720 or 800 gives 250x440 cards spaced 280 apart. Otherwise,
					// high-end devices get 176x334 spaced 220 and others get 117x220 spaced 145.
					// At 280 spacing the third card starts at x=560.
					if(Cocos2dxActivity.screenHeight==720 || Cocos2dxActivity.screenHeight == 800){//高清屏
						PW1 = new AbsoluteLayout.LayoutParams(250, 440, left, 0);
						left=left+280;
					}else{
						if(sango.ishigh_end){
							PW1 = new AbsoluteLayout.LayoutParams(176, 334, left, 0);
							left=left+220;
						}else{
							PW1 = new AbsoluteLayout.LayoutParams(117, 220, left, 0);
							left=left+145;
						}
					}
					mLayoutOfficer.addView(view, PW1);
				}
			}
			
			// Pads the row to three slots. For example, 1 officer gets 2 placeholders.
			// Placeholders choose their size with their own conditions, which test
			// ScreenreSolution.
			if(lodgeOfficerList2.size()<=2){
				for (int i = 0; i < 3-lodgeOfficerList2.size(); i++) {//填充没有的武将的布局
					View view = factory.inflate(R.layout.innnoofficer, null);
					AbsoluteLayout.LayoutParams PW1 = null;
					if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){//高屏分辨率》
						PW1 = new AbsoluteLayout.LayoutParams(250, 440, left, 0);
						left=left+280;
					}else if(sango.ishigh_end==false && sango.ScreenreSolution==32){//中屏》低屏
						PW1 = new AbsoluteLayout.LayoutParams(117, 220, left, 0);
						left=left+145;
					}else{
						PW1 = new AbsoluteLayout.LayoutParams(176, 334, left, 0);
						left=left+220;
					}
					mLayoutOfficer.addView(view, PW1);
				}
			}
			/*******
			 * 判断是否是自己的客栈
			 * 如果不是，则刷新按钮透明不可见，不能刷新
			 */
			if(!userId.equals(friendUserId)){
				btn_refresh.setVisibility(View.INVISIBLE);
			}
			// Reloaded from the Inn singleton under the same lock the timer task uses.
			synchronized (this) { nextRefreshLeftTime = Inn.GetInn().nextRefreshLeftTime; }
			// The timer is created only once. Later redraws only reset the remaining seconds, and
			// after releaseResource task is null, so no new timer starts.
			if(timer == null && task!=null){
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
			if(NewGuideHardView.getNewGuideHardView().currentMission==4 && NewGuideHardView.getNewGuideHardView().xmlId==2){
				sango.clickCommuntiydownload = true;
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().showAboult(this,guideFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
			}else if(NewGuideHardView.getNewGuideHardView().currentMission==28&& ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10)){//新手引导：刷新客栈
				Tool.GetTool().sendRequest("tutorial:zhaomu2:click_hotel");
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().currentMission++;
				NewGuideHardView.getNewGuideHardView().showAboult(this,guideFrameLayout, 29);
			}
		}
		
	}
	/**
	 * 刷新倒计时，每秒减一
	 */
	 TimerTask task = new TimerTask() {
		// Runs on the Timer thread once a second, starting immediately. It decrements under the
		// lock and passes a copy to Countdown.
		@Override
		public void run() {
			int left;
			synchronized (InnPanel.this) {
				nextRefreshLeftTime--;
				left = nextRefreshLeftTime;
			}
			Countdown(left);
		}
	};
	/**************倒计时********************/
    private void Countdown(int nextRefreshLeftTime){
		Message msg;
    	if (nextRefreshLeftTime > 0) {
    		if (nextRefreshLeftTime == 0) {
    			msg = new Message();
    			msg.what = COUNT_END;
    	        myHandler.sendMessage(msg);
    		} else {
    		msg = new Message();
            msg.what = COUNT_DOWN;
            msg.arg1 = nextRefreshLeftTime;
            myHandler.sendMessage(msg);
    		}
    	}
    }

	/********************************touch effect****************************/
	private View.OnTouchListener inn_onTouchListener = new View.OnTouchListener() {
		// Shared by the container, the cards and the icons, and it switches on the view id. Only
		// head and skill icons react: press shows the popup, release hides it. It always returns
		// true, so every touch it receives is consumed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.innpanel_officer_head:
				if(event.getAction() == MotionEvent.ACTION_UP){
					// The second call wins, so the popup ends up INVISIBLE.
					mLayoutToast.setVisibility(View.GONE);
					mLayoutToast.setVisibility(View.INVISIBLE);
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					mLayoutToast.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					mLayoutToast.setPadding(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					TextView textView = (TextView)mLayoutToast.findViewById(R.id.tv_generaltip);
					// The view tag indexes lodgeOfficerList, and field 5 of the officer record is
					// the tooltip text.
					int officerXmlId = lodgeOfficerList.get(Integer.parseInt(v.getTag().toString())).officerXmlId;
					String officerData = Tool.getOfficerDataByXmlIdNative(officerXmlId);
					String [] officerDatas = officerData.split("\\|");
					Log.e("Inn", officerDatas[5]);
					textView.setText(officerDatas[5]);
					// Margins depend only on whether the tag is "1", the middle card, and on the
					// screen class. Cards 0 and 2 share a position.
					if(sango.ishigh_end ==false && sango.ScreenreSolution==32){//中屏
						if(v.getTag().toString().equals("1")){
							lp.leftMargin=33;
							lp.topMargin=140;
						}else{
							lp.leftMargin=150;
							lp.topMargin=140;
						}
					}else{
						if(v.getTag().toString().equals("1")){
							lp.leftMargin=50;
							lp.topMargin=210;
						}else{
							lp.leftMargin=230;
							lp.topMargin=210;
						}
					}
					mLayoutToast.setLayoutParams(lp);
				}
				break;
			case R.id.innpanel_officer_skill:
				if(event.getAction() == MotionEvent.ACTION_UP){
					mLayoutToast.setVisibility(View.GONE);
					mLayoutToast.setVisibility(View.INVISIBLE);
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					mLayoutToast.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					mLayoutToast.setPadding(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					TextView textView = (TextView)mLayoutToast.findViewById(R.id.tv_generaltip);
					int skillId = lodgeOfficerList.get(Integer.parseInt(v.getTag().toString())).inbornSkillId;
					String itemData = Tool.getItemDataByXmlIdNative(skillId);
					String [] itemDatas = itemData.split("\\|");
					// Shows skill fields 0 and 3 on two lines.
					textView.setText(itemDatas[0]+"\n"+itemDatas[3]);
					if(sango.ishigh_end ==false && sango.ScreenreSolution==32){//中屏
						if(v.getTag().toString().equals("1")){
							lp.leftMargin=33;
							lp.topMargin=140;
						}else{
							lp.leftMargin=150;
							lp.topMargin=140;
						}
					}else{
						if(v.getTag().toString().equals("1")){
							lp.leftMargin=50;
							lp.topMargin=210;
						}else{
							lp.leftMargin=230;
							lp.topMargin=210;
						}
					}
					mLayoutToast.setLayoutParams(lp);
					Log.e("Inn", "over");
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enabled for every result, including cancellation.
		btn_refresh.setEnabled(true);
		 switch (resultCode) {
		// Result code 1 carries the chosen item's xmlId. Each matching local item entry is reduced
		// by one and saved, then a new list is requested with that item. This relies on
		// TreasureDialog returning extras with this code.
		case 1:
	        Bundle bundle = data.getExtras();
	        String xmlId = bundle.getString("xmlId");
				UserInfo userInfo_ = com.belrevex.sango.model.UserInfo.getUserInfo_();
				for (int i = 0; i < userInfo_.getItemlistCount(); i++) {
					if(String.valueOf(userInfo_.getItemlist(i).getXmlid()).equals(xmlId)){
						userInfo_.getItemlist(i).setNum(userInfo_.getItemlist(i).getNum()-1);
					}
				}
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo_);
				//发出武将再来需求
				getReGeneral(xmlId);
			break;
		default:
			break;
		}
	}


	/**
	 * Runs on thread1. Once thread1 is set, the GET_INN_GENERAL handler clears the old list before
	 * replacing it.
	 */
	private void getReGeneral(String xmlId){
		final String officerXmlId = xmlId;
		AbstractDataProvider.setContext(InnPanel.this);
		thread1 = new Thread(new Runnable() {
			@Override
			public void run() {
				AbstractDataProvider.setContext(InnPanel.this);
				// Reset before the request, so the handler skips the result unless errorcode
				// becomes 0 after this point.
				errorcode = 1;
				// Calls useProp with p0 as userId and p1 as the item xmlId.
				resultLodgeOfficerList = service.getLodgeList("innService", "useProp", "?p0="+userId+"&p1="+officerXmlId);
				if(resultLodgeOfficerList == null){
					resultLodgeOfficerList = new ArrayList<LodgeOfficer>();
				}
				myHandler.sendEmptyMessage(GET_INN_GENERAL);
			}
				});
		thread1.start();
	}

	/**********************get officers by recruit**********************/
	private void getRecruitGeneral(String officerPosition){
		final String tempOfficerPosition = officerPosition;
		
		AbstractDataProvider.setContext(InnPanel.this);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				errorcode = 1;
				// Calls recruitOfficer with p0 as userId, p1 as friendUserId and p2 as the
				// officer's lodgeRecordId.
				resultLodgeOfficerList = service.getRecruitGgeneral("innService", "recruitOfficer", "?p0="+userId+"&p1="+friendUserId+"&p2="+tempOfficerPosition);
				if(resultLodgeOfficerList == null){
					// On a null result, tutorial step 5 moves back to 4 so the recruit click can
					// advance it again.
					if(NewGuideHardView.getNewGuideHardView().currentMission==5){
						NewGuideHardView.getNewGuideHardView().currentMission--;
					}
					resultLodgeOfficerList = new ArrayList<LodgeOfficer>();
				}
				myHandler.sendEmptyMessage(RECRUIT_GENERAL);
			}
				});
		thread.start();
	}
	/***************获取武将列表***************/
	private void getInnOfficers(){
		AbstractDataProvider.setContext(InnPanel.this);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// If service is null, no message is posted and the placeholders stay on screen.
				if(service!=null){
					resultLodgeOfficerList = service.getLodgeList("innService", "getLodgeRecords", getOfficersParams());
					if(resultLodgeOfficerList == null){
						resultLodgeOfficerList = new ArrayList<LodgeOfficer>();
					}
					myHandler.sendEmptyMessage(GET_INN_GENERAL);
				}
			}
		});
		thread.start();
	}
	/*********找到对应的姓和名************/
	private String findCaoGenName(int xmlId,int officerNamePosition){
		String surName = officerSurnames.get(xmlId-1)[officerNamePosition>>4];
		String name = officerNames.get(xmlId-1)[officerNamePosition&7];
		return surName+name;//得到的武将姓和名字
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_INN_GENERAL:
				if(errorcode ==0){
					// Clears the previous list only after getReGeneral has run at least once.
					if(thread1 != null && lodgeOfficerList.size()>0){
						lodgeOfficerList.clear();
					}
					lodgeOfficerList = resultLodgeOfficerList;
					addView(lodgeOfficerList);
					if(btn_refresh != null){
						btn_refresh.setEnabled(true);
					}
				}
				break;
			case RECRUIT_GENERAL:
				// On success, the list is replaced and redrawn, a success dialog is shown, and
				// mission data from AbstractDataProvider.josnObjectDataForMission is checked.
				if(errorcode ==0 && (lodgeOfficerList != null)){
					lodgeOfficerList.clear();
					lodgeOfficerList = resultLodgeOfficerList;
					addView(lodgeOfficerList);
					ShowDialogTool.showSuccessDialog(InnPanel.this,R.string.HIRE_SUCCESS);
					/********************引导的处理，当招募武将成功之后*********************/
					try {
						judgeMissions(AbstractDataProvider.josnObjectDataForMission);//判断任务
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// && binds first: steps below 6, or step 32 with compareXmlid(10) true, reload
					// the guide and finish without calling releaseResource.
					if(NewGuideHardView.getNewGuideHardView().currentMission < 6 || NewGuideHardView.getNewGuideHardView().currentMission == 32 && ViewUtils.compareXmlid(10)){
					sango.getNewGuideXmlid();
					InnPanel.this.finish();
					}
				}
				break;
			case COUNT_DOWN:
				tv_timer.setText(Tool.GetTool().caculateTime(msg.arg1));
				break;
			default:
				break;
			}
		};
	};
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(NewGuideHardView.getNewGuideHardView().xmlId<3 || (NewGuideHardView.getNewGuideHardView().currentMission == 29 && ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10)) || (NewGuideHardView.getNewGuideHardView().currentMission == 31 && ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10))){
					return true;
				}
				if(NewGuideHardView.getNewGuideHardView().xmlId == 3 || NewGuideHardView.getNewGuideHardView().currentMission==32){
					sango.showNewGuide();
				}
				if(NewGuideHardView.getNewGuideHardView().currentMission == 7){
					myNewGuideOther1.getNewGuideHardView().closeAbout();
				}
				releaseResource();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * 从资源路径读取图片
		 */
		private Bitmap creatImage(String path){
			Bitmap bitmaptemp = null;
			SGFileInputStream in = null;
			try {
				in = new SGFileInputStream(path);
				bitmaptemp = BitmapFactory.decodeStream(in);
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				Tool.closeQuietly(in);
			}
			return bitmaptemp;
		}
		
	@Override
	protected void onResume() {
		// Step 6 hands the hint over to the second guide at step 7. Step 31 reshows its hint
		// whenever the screen resumes, for example after TreasureDialog closes.
		if(NewGuideHardView.getNewGuideHardView().currentMission == 6 ){
			myNewGuideOther1.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().closeAbout();
			myNewGuideOther1.getNewGuideHardView().showAboult(InnPanel.this,guideFrameLayout, 7);
		}else if(NewGuideHardView.getNewGuideHardView().currentMission == 31 && ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10)){
			NewGuideHardView.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().showAboult(InnPanel.this,guideFrameLayout, 31);
		}
		super.onResume();
		isonpen = true;
	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Closes any open dialogs and the progress animation when the screen leaves view.
		ShowDialogTool.closeDialog(1);
		MyProgressDialog.stopbroadsword();
		super.onStop();
		
	}
	
	/**
	 * Called from the close button and the back key, not from onDestroy. It dereferences thread,
	 * task, timer and views directly, so it expects onCreate to have run and itself not to have
	 * run yet.
	 */
	public void releaseResource(){
		isonpen = false;
		if(thread.isAlive()){
			thread.interrupt();
		}
		if(thread1 != null){
			if(thread1.isAlive()){
				thread1.interrupt();
			}
		}
		thread=null;
		thread1=null;
		task.cancel();
		timer.cancel();
		if(timer!=null){
			task = null;
			timer = null;
		}
		// instance is static, so this clears it for the whole class.
		this.instance=null;
		mLayoutOfficer.destroyDrawingCache();
		mLayoutOfficer=null;
		tv_numLeft=null;
		guideFrameLayout.destroyDrawingCache();
		guideFrameLayout = null;
		btn_refresh.destroyDrawingCache();
		btn_refresh =null;
		lodgeOfficerList.clear();lodgeOfficerList= null;
		resultLodgeOfficerList.clear();resultLodgeOfficerList= null;
		if(MyOfficerList != null){
			MyOfficerList.clear();MyOfficerList = null;
		}
		if(officerSurnames != null){
			officerSurnames.clear();officerSurnames = null;
		}
		if(officerNames != null){
			officerNames.clear();officerNames = null;
		}
		factory = null;
		service=null;
		timer =null;
		if(mLayoutToast != null){
			mLayoutToast.destroyDrawingCache();
			mLayoutToast=null;
		}
		// Only a request to the garbage collector.
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the timer again if it is still set, quits the looper made in
		// doUncaughtException, and restores the old default handler only if no other code replaced
		// ours in the meantime.
		Cocos2dxActivity.isPanelOn = false;
		if(timer != null){
			timer.cancel();
		}
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}
	

	/**
	 * Completed daily task ids and completed daily missions each open an award with type 2. For
	 * missions, completeMissions opens only its first entry with type 1; otherwise the first entry
	 * in missions whose currentCondition equals totalCondition opens with type 1. For example,
	 * total 5 and current 5 with xmlId 12 shows 12.
	 */
	private void judgeMissions(JSONObject jsonObjData) throws JSONException {
    	if(jsonObjData != null){
    		JSONArray arrCompleteMissions;
    		if(jsonObjData.has("completeDailyTaskIds")){
    			JSONArray completeDailyTaskIds = new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
    			for(int i=0;i<completeDailyTaskIds.length();i++){
    				Cocos2dxActivity.showReceiveAwardsActivity((completeDailyTaskIds.getInt(i)+""), 2);
    			}
    		}
    		if(jsonObjData.has("dailyMissionList")){
    			JSONArray dailyMissionList = new JSONArray(jsonObjData.get("dailyMissionList").toString());
    			for (int i = 0; i < dailyMissionList.length(); i++) {
    				JSONObject obj = dailyMissionList.getJSONObject(i);
    				// Boolean.parseBoolean accepts "true" in any case and treats anything else as
    				// false.
    				Boolean  completed = Boolean.parseBoolean(obj.getString("completed"));
    				if(completed){
    					Cocos2dxActivity.showReceiveAwardsActivity(obj.getString("index"), 2);						
    				}
    			}
			}
    		if(jsonObjData.has("completeMissions")){
    			arrCompleteMissions = new JSONArray(jsonObjData.getString("completeMissions"));
	    		if(arrCompleteMissions.length() > 0){
	    			JSONObject joMissions = arrCompleteMissions.getJSONObject(0);
	    			int xmlId = Integer.parseInt(joMissions.getString("xmlId"));
	        		Cocos2dxActivity.showReceiveAwardsActivity(xmlId+"", 1);
	    		}
    		}else if(jsonObjData.has("missions")){
    			JSONArray arrMissions = new JSONArray(jsonObjData.getString("missions"));
	    		if(arrMissions.length() > 0){
	    			for (int index = 0; index < arrMissions.length(); index++) {
	    				JSONObject joMissions = arrMissions.getJSONObject(index);
	    				int totalCondition = Integer.parseInt(joMissions.getString("totalCondition"));
	    				int currentCondition = Integer.parseInt(joMissions.getString("currentCondition"));
	    				if(totalCondition == currentCondition){
	    	    			int xmlId = Integer.parseInt(joMissions.getString("xmlId"));
	    	        		Cocos2dxActivity.showReceiveAwardsActivity(xmlId+"", 1);
	    	        		return;
	    				}
					}
	    		}
    		}
    	}
    }
	
	
	
    /**
     * Starts the looper thread that handler0 posts to, saves the current default handler, and
     * installs one bound to this activity for uncaught exceptions on any thread.
     */
    private void doUncaughtException() {
        /**
         * 处理UncaughtException命令
         */
        localHandlerThread = new MyHandlerThread("com.belrevex.sango");
        localHandlerThread.start();
        handler0 = new Handler(localHandlerThread.getLooper());
        // 非UI线程中未捕获异常的处理
        previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtHandler = new MyUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }
    
}

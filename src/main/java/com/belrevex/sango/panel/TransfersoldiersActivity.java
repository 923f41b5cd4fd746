/*
 * Lets the player assign footmen, riders, archers and special troops to one general, then sends
 * that general on the action picked by the "TYPE" extra: defend, recapture, occupy, rescue, an
 * event or suppress fight, stronghold occupation, soldier allotment or officer change. onCreate
 * reads the extras, initView resolves the general and computes its troop minimum and capacity, and
 * initData loads barrack totals on a worker thread that hands them to myHandler.
 * showDiaobingDialog edits working counts, which are copied into the general only when that dialog
 * is confirmed. The confirm button builds a "?p0=..." query and calls request; its worker thread
 * calls the service, runs RefleshC2 to update the cached UserInfo, Person and WarTheatre models,
 * and posts a result code to myHandler. myHandler shows the outcome and closes the screen, while
 * setButton disables and re-enables the panel buttons around each step.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.Person;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.model.proto.WarTheatre;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.BarrackView;
import com.belrevex.sango.view.CrusadeView;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.SeekBarView;
import com.belrevex.sango.view.myDialog;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the activity stack inherited from ContainerActivity on create and leaves it on destroy, so
 * handler messages can close the screen through exitStack.
 */
public class TransfersoldiersActivity extends ContainerActivity{
	private TextView daibing_num, jianglingming, tv_bubing_diaobing,
			tv_qibing_diaobing, tv_gongjianbing_diaobing,tv_tezhongbing_diaobing,tv_num;
	private Button bt_footman, bt_rider, bt_archer, bt_special, bt_queding,bt_genghuanjiangling, 
			bt_train,bt_jianshao,bt_jiasu,bt_zengjia,bt_max,bt_Cha,bt_diaobing_queding,bt_train_cha;
	private ImageView iv_left,iv_right,iv;
	private TextView bubing_num, qibing_num, gongjianbing_num, tezhongbing_num,tv_zhandou_num;
	/**
	 * CityId comes from "CITYID" and type from "TYPE", both defaulting to -1; type selects both
	 * the server call in MyListener and the cache update in RefleshC2. UserId is read from the
	 * current user in initView.
	 */
	private int CityId, type, UserId;
	private FrameLayout myFrameLayout, guideFrameLayout;
	/**
	 * Taken from the "generalList_target" extra and compared against "m", "a" and "s" to pick
	 * which city list is updated after success; it is also sent to the server as the city target.
	 */
	private String Native_Type;
	/**
	 * JSON reply from service.Transfer for the non-garrison types; it is written on a worker
	 * thread and read by myHandler for the fight movie or dialog.
	 */
	private JSONObject result;
	private LinearLayout train_LinearLayout;
	private TextView xiangqing;
	/**
	 * Result codes posted from worker threads to myHandler. INIT_DATA means barrack rows are
	 * loaded, SROP_BOROSDS_WORD a successful battle-type reply, STON_STACK a garrison success or a
	 * non-success battle reply, and False a failed call that should re-enable the buttons.
	 */
	private final int INIT_DATA = 1, SROP_BOROSDS_WORD = 2, STON_STACK=4, False = 5;
	/**
	 * For "s" targetUserIdStr is the current native user id, otherwise the "GENERAL_TARGETUSERID"
	 * extra. status holds the raw TransferSoldier reply, where "2" means success.
	 */
	private String targetUserIdStr, status;
	/** Set to 1 by the treasure pavilion before it opens the general panel to occupy a collection box. */
	public static int ZHENBAOZHANLING = 0;
	/**
	 * Static, so it is shared by every instance; request replaces it with the parsed reply. Keys
	 * read here include status, ownerId, battleResult, attackOfficer, user,
	 * isAttackPartyFightingWin and the reward keys used by saveUser.
	 */
	public static Map<String, Object> result_map = new HashMap<String, Object>();
	private SangoHkeeDataService service;

	// 游戏用户数据
	private UserInfo userInfo;
	private Gallery gallery;
	/**
	 * Read from "kongDiID" with -1 as default. It is sent as p6 of occupy, p3 of the events fight
	 * and p4 of occupyStronghold; the value 12 makes the events fight go out with an army of
	 * 0,0,0,0.
	 */
	private int addToSubCityId = -1;
	private myDialog dlg;
	private SeekBarView seekbar;
	/**
	 * Working troop counts edited by the dispatch dialog; they reach mGeneral only when that
	 * dialog's confirm button is pressed, so dismissing it discards the edits.
	 */
	private int footman_diaobing_num,rider_diaobing_num,archer_diaobing_num,special_diaobing_num;
	/**
	 * Each total is the barrack count plus what the general already carries. They are static so a
	 * new instance started with TYPE 51 can show them without reloading the barrack.
	 */
	static int footman_zong_count,rider_zong_count,archer_zong_count,special_zong_count;
	private BarrackView barrack;
	/**
	 * jiangling_diabing_minnum is ten times the required troop count, because every check divides
	 * it by 10. jiangling_daibing_maxnum is the general's capacity, and chengchi_level is the
	 * income percentage shown in xiangqing.
	 */
	private int jiangling_diabing_minnum,jiangling_daibing_maxnum,chengchi_level;
	private Bundle bundle;
	/**
	 * Holds the general chosen on a TYPE 41 screen so a later TYPE 51 instance can reset that
	 * general's entry in RefleshC2.
	 */
	private static Officer officer;
	/**
	 * The general being edited; its troop setters change the army string sent by every confirm
	 * branch.
	 */
	private Officer mGeneral;
	
	/**
	 * Weak self-reference used to push onto and compare against the activity stack.
	 */
	private WeakReference<TransfersoldiersActivity> INSTANCE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        INSTANCE = new WeakReference<TransfersoldiersActivity>(this);
        // Pushing before the layout is set makes this instance the stack top that onDestroy later
        // checks before popping.
        pushToStack(INSTANCE.get());
		setContentView(R.layout.transferr);
		
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		bundle = this.getIntent().getExtras();
		// An unknown or missing TYPE falls through to the default branches, so confirm then starts
		// no request.
		type = bundle.getInt("TYPE", (int) -1);
		CityId = bundle.getInt("CITYID", (int) -1); // 军队所在的城市ID
		Native_Type = bundle.getString("generalList_target");
		// The caller must supply generalList_target, because its value is compared here without a
		// null check.
		if (Native_Type.equals("s")) {
			targetUserIdStr = String.valueOf(NetWork.getCurrentUserNative());
		} else {
			targetUserIdStr = bundle.getString("GENERAL_TARGETUSERID");
		}
		addToSubCityId = bundle.getInt("kongDiID", (int) -1);
		// initView must run first, because it resolves mGeneral and the labels that UpdateTotalNum
		// and the handler use.
		initView();
		// TYPE 51 is opened from this screen's change-general button, so the static totals from
		// the earlier instance are shown instead of reloading the barrack.
		if(type == 51)
		{
			bubing_num.setText(footman_zong_count + "");
			qibing_num.setText(rider_zong_count + "");
			gongjianbing_num.setText(archer_zong_count + "");
			tezhongbing_num.setText(special_zong_count + "");
		}else
		{
			initData();
		}
		// Installs the exception handler and helper thread that onDestroy later undoes.
		doUncaughtException();
	}
	
	@Override
	protected void onStart() {
		// Buttons are disabled here and re-enabled in onResume, which runs next, so they are
		// usable once the screen is in front again, for example after returning from GeneralPanel.
		setButton(true);
		super.onStart();
	}
	
	/*
	 * 销毁资源
	 */
	@Override
	protected void onDestroy() {
		// Restores the previous default handler only if ours is still installed, so a handler set
		// by a later screen is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
		// The dialog tool is closed before and after stopping the progress animation, so a dialog
		// shown in between is also removed.
		ShowDialogTool.closeDialog(1);
		MyProgressDialog.stopbroadsword();
		ShowDialogTool.closeDialog(1);
		// Pops only when this instance is the top entry, so another screen's entry is never
		// removed.
		if(peekFromStack()==INSTANCE.get())
		{
			popFromStack();
		}
		// releaseResource delays clearing for a second on its own thread; the looper quit below
		// stops the thread started in doUncaughtException.
		releaseResource();
		localHandlerThread.getLooper().quit();
		NewGuideHardView.getNewGuideHardView().closeAbout();
	}
	/**
	 * Drops view and dialog references and destroys the barrack view; it is called from the
	 * delayed thread in releaseResource.
	 */
	private void destroyRes() {
		myFrameLayout.destroyDrawingCache();
		myFrameLayout=null;
		mGeneral = null;
		list = null;
		barrack.destroy();
		barrack = null;
		if (dlg != null) {
			dlg = null;
		}
		if(guideFrameLayout!=null){
			guideFrameLayout.destroyDrawingCache();
			guideFrameLayout = null;
		}
		if(iv!=null){
		iv.destroyDrawingCache();
		iv=null;
		}
		gallery=null;
		seekbar=null;
		if(iv_left!=null){
			iv_left.destroyDrawingCache();
			iv_left=null;
		}
		if(iv_right!=null){
			iv_right.destroyDrawingCache();
			iv_right=null;
		}
		System.gc();
		
	}
	/**
	 * 释放资源管理
	 */
	public void releaseResource(){
		// The one second pause lets in-flight UI work finish before references are cleared.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Once myHandler is null, sendToHandler drops any result that a worker thread
				// posts later.
				if(myHandler!=null) myHandler=null;
				destroyRes();
			}
		}).start();
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The data provider gets this activity as its context before the background call is made.
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queries the barrack with "?p0=<UserId>". When the reply is null no message is
				// posted, so the totals and labels are left as they were.
				list = (ArrayList<HashMap<String, Object>>) service.getBarrack(
						"buildingService", "getBarrack",
						getBarrack(UserId + ""));
				if (list != null) {
					// 通知更新兵营士兵数量
					sendToHandler(INIT_DATA);
				}
			}
		}).start();

	}

	/**
	 * Copying the field to a local means the releaseResource thread cannot clear it between the
	 * null check and the send.
	 */
	private void sendToHandler(int what) {
		Handler h = myHandler;
		if (h != null) h.sendEmptyMessage(what);
	}
	/**
	 * Barrack rows; UpdateTotalNum expects indexes 0 to 3 holding footmanNum, riderNum, archerNum
	 * and specialNum in that order.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created while the activity is constructed, so it is bound to the main looper, and every UI
	 * update from worker threads goes through it.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				UpdateTotalNum(result);
				// With kongDiID 12 the events fight is started as soon as the barrack loads, with
				// an army of 0,0,0,0.
				if(addToSubCityId == 12){
					request("eventsService", "fight", "?p0="+UserId+"&p1="+mGeneral.getId()+"&p2=0,0,0,0&p3="+addToSubCityId);
				}
				break;
			case SROP_BOROSDS_WORD:
				// An ownerId key means an occupation without battle, a battleResult key means a
				// fight was run, and anything else shows the stronghold message; in each case
				// exitStack decides whether this screen then closes.
				if(result_map.containsKey("ownerId"))
				{
					ShowDialogTool.showDialog(sango.sangoinstance, R.string.occupySuccess);
				}else if(result_map.containsKey("battleResult"))
				{
					if (Tool.IsAnimation(result)) {
						// Type 31 switches the GL surface mode to 2 and hides the crusade overlay
						// before the fight movie plays.
						if(type==31){
							sango.GlSurfaceView_type = 2;
							if(CrusadeView.raFrameLayout!=null)
								CrusadeView.raFrameLayout.setVisibility(FrameLayout.GONE);
						}	
						// Tool.IsAnimation(result) picks between the fight movie and the fighting
						// result dialog.
						sango.playFightingMovie(result.toString(), type);
					}else{
						ShowDialogTool.showFightingDialog(sango.sangoinstance,
								result, type, 1, false);
					}
				}else{
					ShowDialogTool.showDialog(sango.sangoinstance, R.string.JUDIAN);
				}
				if(exitStack()){
					TransfersoldiersActivity.this.finish();
				}
				break;
			case STON_STACK:
				// STON_STACK also arrives for a non-success battle reply; only types 1 and 11 show
				// the garrison success message.
				if(type == 1 || type ==11)
				{
					ShowDialogTool.showDialog(sango.sangoinstance, R.string.zhufangSuccess);
				}
				if(exitStack()){
					TransfersoldiersActivity.this.finish();
				}
				break;
			case False:
				// A failed request re-enables the buttons so the player can try again.
				setButton(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 数据更新
	 */
	public void UpdateTotalNum(JSONObject result) {

		// Barrack labels show the barrack counts alone, while the totals add the general's current
		// troops so the dialog lets the player keep them. Example: barrack 500 footmen and a
		// general holding 200 give the label 500 and footman_zong_count 700.
		footman_zong_count = (Integer) list.get(0).get("footmanNum");
		rider_zong_count = (Integer) list.get(1).get("riderNum");
		archer_zong_count = (Integer) list.get(2).get("archerNum");
		special_zong_count = (Integer) list.get(3).get("specialNum");
		bubing_num.setText(list.get(0).get("footmanNum")+"");
		qibing_num.setText(list.get(1).get("riderNum")+"");
		gongjianbing_num.setText(list.get(2).get("archerNum")+"");
		tezhongbing_num.setText(list.get(3).get("specialNum")+"");
		footman_zong_count += mGeneral.getFootmannum();
		rider_zong_count += mGeneral.getRidernum();
		archer_zong_count += mGeneral.getArchernum();
		special_zong_count += mGeneral.getSpecialnum();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// A read-only view of the cached user, used only to fill this screen.
		UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		if(userinfo.getUser()!=null){
			UserId = userinfo.getUser().getId();
		}
		// Type 41 looks the general up by the "officerid" extra; when no id matches, mGeneral
		// stays null and the troop setup below is skipped.
		if(type == 41)
		{
			for (int i = 0; i < userinfo.getOfficerlistCount(); i++) {
				if (userinfo.getOfficerlist(i).getId()==bundle.getInt("officerid"))
				{
					mGeneral =  userinfo.getOfficerlist(i);
					officer = mGeneral;
					break;
				}
			}	
		}
		else
		{	
		// 获得要调出的将领
		byte[] buffer = bundle.getByteArray("OFFICER_KEY");
		// Every other type receives the general serialized in the "OFFICER_KEY" byte array.
		mGeneral = Officer.fromBytes(buffer);
		}
		
		// 可在监听里面做一些具体操作
		MyListener myLinstener = new MyListener();
		barrack = (BarrackView) this.findViewById(R.id.barrackView);
		service = new SangoHkeeDataServiceImpl();
		myFrameLayout = (FrameLayout) findViewById(R.id.myFrameLayout);
		bubing_num = (TextView) findViewById(R.id.bubing_num);
		qibing_num = (TextView) findViewById(R.id.qibing_num);
		gongjianbing_num = (TextView) findViewById(R.id.gongjianbing_num);
		tezhongbing_num = (TextView) findViewById(R.id.tezhongbing_num);

		bt_footman = (Button) this.findViewById(R.id.bt_bubing_diaobing);
		bt_footman.setOnClickListener(myLinstener);

		bt_rider = (Button) this.findViewById(R.id.bt_qibing_diaobing);
		bt_rider.setOnClickListener(myLinstener);

		bt_archer = (Button) this.findViewById(R.id.bt_gongjianbing_diaobing);
		bt_archer.setOnClickListener(myLinstener);

		bt_special = (Button) this.findViewById(R.id.bt_tezhongbing_diaobing);
		bt_special.setOnClickListener(myLinstener);

		bt_queding = (Button) this.findViewById(R.id.queding);
		bt_queding.setOnClickListener(myLinstener);

		tv_bubing_diaobing = (TextView) this.findViewById(R.id.bubing_diaobing_num);
		jianglingming = (TextView) this.findViewById(R.id.jianglingming);

		tv_qibing_diaobing = (TextView) this.findViewById(R.id.qibing_diaobing_num);
		tv_gongjianbing_diaobing = (TextView) this.findViewById(R.id.gongjianbing_diaobing_num);
		tv_tezhongbing_diaobing = (TextView) this.findViewById(R.id.tezhongbing_diaobing_num);
		// The footman label is filled later from mGeneral rather than reset to zero here.
		tv_qibing_diaobing.setText("0");
		tv_gongjianbing_diaobing.setText("0");
		tv_tezhongbing_diaobing.setText("0");

		xiangqing = (TextView) this.findViewById(R.id.xiangqing);
		daibing_num = (TextView) this.findViewById(R.id.daibing_num);
		tv_zhandou_num = (TextView) this.findViewById(R.id.zhandou);
		tv_zhandou_num.setText(userinfo.getDayfightcount()+"");

		// The player's rank is used as the second level in the income formula below.
		int level = userinfo.getUser().getUserproperty().getRank();

		bt_genghuanjiangling = (Button) this.findViewById(R.id.genghuanjiangling);
		bt_genghuanjiangling.setOnClickListener(myLinstener);
		if(mGeneral!=null){
			// Integer percentage 200*L/(L+rank). Example: general level 10 and rank 30 give
			// 2000/40 = 50; equal levels give 100.
			chengchi_level = mGeneral.getLevel()*2*100/(mGeneral.getLevel()+level); 
			// round((14.9*L*L + 5*L + 520)/100)*100. Example: L = 10 gives 1490+50+520 = 2060,
			// /100 = 20.6, rounded 21, so 2100, and the required troop count shown and checked is
			// 2100/10 = 210.
			jiangling_diabing_minnum = (int)Math.round((14.9*Math.pow(mGeneral.getLevel(),2)+mGeneral.getLevel()*5+520)/100)*100;
			jiangling_daibing_maxnum = Tool.captionOfOfficer(mGeneral);
			xiangqing.setText(String.format(Tool.GetTool().getResourceString(R.string.SHOULD_SEND_SOLDIER_NUM),
							mGeneral.getLevel(),jiangling_diabing_minnum / 10)
							+"\n"+String.format(Tool.GetTool().getResourceString(R.string.INCOME_ADJUST), mGeneral.getLevel(), level, chengchi_level));
			bt_Cha = (Button)this.findViewById(R.id.bt_delet);
			bt_Cha.setOnClickListener(myLinstener);
			// Tutorial hooks: guide step 4 moves to mission 17, while mission 35 reports
			// completion and hides the close and change-general buttons so the player cannot leave
			// this step.
			if(NewGuideHardView.getNewGuideHardView().xmlId==4)
			{
				NewGuideHardView.getNewGuideHardView().currentMission = 17;
			}else if(NewGuideHardView.getNewGuideHardView().currentMission==35)
			{
				//添加命令发送
				Tool.GetTool().sendRequest("tutorial:taofa:complete");
				bt_Cha.setVisibility(Button.INVISIBLE);
				bt_genghuanjiangling.setVisibility(Button.INVISIBLE);
				NewGuideHardView.getNewGuideHardView().showAboult1(this, myFrameLayout,1);
			}
			/*
			 * 设定新手引导布阵界面的兵数
			 */
			if(NewGuideHardView.getNewGuideHardView().currentMission==17){
				mGeneral.setRidernum(100);
				mGeneral.setArchernum(100);
				mGeneral.setSpecialnum(200);
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.getNewGuideHardView().showAboult(this, myFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
			}
			tv_bubing_diaobing.setText(mGeneral.getFootmannum() + "");
			tv_qibing_diaobing.setText(mGeneral.getRidernum() + "");
			tv_gongjianbing_diaobing.setText(mGeneral.getArchernum() + "");
			tv_tezhongbing_diaobing.setText(mGeneral.getSpecialnum() + "");

			// The officer record is split on "|". For xmlid above 10 its first field is the name;
			// lower ids take the name from Tool.getOfficerName with the name position.
			String[] officerDatas = (Tool.getOfficerDataByXmlIdNative(mGeneral.getXmlid())).split("\\|");
			String name;
			if(mGeneral.getXmlid() > 10){
				name = officerDatas[0];
			}else{
				name = Tool.getOfficerName(mGeneral.getXmlid(),mGeneral.getNameposition());
			}
			mGeneral.setName(name);
			jianglingming.setText(mGeneral.getName() + "");

			// Shown as "carried/capacity", for example 400/3000.
			daibing_num.setText(mGeneral.getFootmannum()+ mGeneral.getRidernum() + mGeneral.getArchernum() + mGeneral.getSpecialnum()+ "/" + jiangling_daibing_maxnum);
		}
	}

	/**
	 * 获取兵营的请求参数
	 * 
	 * @param userIdStr
	 */
	private String getBarrack(String userIdStr) {
		// The barrack query carries only the user id.
		String getBarrackURLstr = "?p0=" + userIdStr;
		return getBarrackURLstr;
	}
	
	@Override
	protected void onResume() {
		setButton(false);
		super.onResume();
	}

	/**
	 * 开启线程，访问接口
	 */
	private void request(final String servicename, final String methodname,
			final String url) {
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Types 1, 11, 41 and 51 use TransferSoldier, whose status "2" leads to RefleshC2
				// and STON_STACK and anything else to False. Every other type uses Transfer and a
				// parsed JSON reply.
				if (type == 1 || type == 11 || type ==41 || type ==51) {
					status = service.TransferSoldier(servicename, methodname,url);
					if (status != null && status.equals("2")) {
						// 调动成功，刷新C2
						RefleshC2();
						sendToHandler(STON_STACK);
					} else {
						sendToHandler(False);
					}
				} else {
					result = service.Transfer(servicename, methodname, url);
					if (result != null) {
						try {
							// The parsed reply replaces the static map that the handler and every
							// save method read.
							result_map = TransferAPI.judgeparseJsonResult(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Status "2" applies rewards, then cache changes, then posts
						// SROP_BOROSDS_WORD; any other status posts STON_STACK and a null reply
						// posts False.
						if (result_map != null
								&& result_map.get("status") != null
								&& "2".equals(result_map.get("status"))) {
							saveUser();
							RefleshC2();
							sendToHandler(SROP_BOROSDS_WORD);
						} else {
							sendToHandler(STON_STACK);
						}
					} else {
						sendToHandler(False);
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * @param userIdStr
	 * @param target
	 * @param cityId
	 * @param officerId
	 * @param armyStr
	 * @return
	 */
	private String defend(String userIdStr, String target, int cityId,
			int officerId, String armyStr) {
		// Query format: p0 user, p1 city target, p2 city id, p3 officer id, p4 army as
		// "footmen,riders,archers,special".
		String defendURL = "?p0=" + userIdStr + "&p1=" + target + "&p2="
				+ cityId + "&p3=" + officerId + "&p4=" + armyStr;
		return defendURL;
	}

	/**
	 * 重新夺取，压制
	 * 
	 * @param userIdStr
	 * @param targetUserIdStr
	 * @param target
	 * @param cityId
	 * @param officerId
	 * @param armyStr
	 * @return
	 */
	private String recapture(String userIdStr, String targetUserIdStr,
			String target, int cityId, int officerId, String armyStr) {
		// Also used for "fight4newcomer", which takes the same six parameters.
		String recaptureURL = "?p0=" + userIdStr + "&p1=" + targetUserIdStr
				+ "&p2=" + target + "&p3=" + cityId + "&p4=" + officerId + "&p5="
				+ armyStr;
		return recaptureURL;
	}

	/**
	 * 
	 * @param userIdStr
	 * @param targetUserIdStr
	 * @param target
	 * @param cityId
	 * @param officerId
	 * @param armyStr
	 * @param addToSubCityId
	 * @return
	 */
	private String occupy(String userIdStr, String targetUserIdStr,
			String target, int cityId, int officerId, String armyStr,
			int addToSubCityId) {
		// Same as recapture plus p6, the kongDiID value.
		String occupyURL = "?p0=" + userIdStr + "&p1=" + targetUserIdStr
				+ "&p2=" + target + "&p3=" + cityId + "&p4=" + officerId + "&p5="
				+ armyStr + "&p6=" + addToSubCityId;
		return occupyURL;
	}

	/**
	 * 
	 * @param userIdStr
	 * @param targetUserIdStr
	 * @param target
	 * @param cityId
	 * @param officerId
	 * @param armyStr
	 * @return
	 */
	private String rescue(String userIdStr, String targetUserIdStr,
			String target, int cityId, int officerId, String armyStr) {
		// Same parameter layout as recapture.
		String rescueURL = "?p0=" + userIdStr + "&p1=" + targetUserIdStr
				+ "&p2=" + target + "&p3=" + cityId + "&p4=" + officerId + "&p5="
				+ armyStr;
		return rescueURL;
	}

	/**
	 * 主将攻击叛将奇城
	 * 
	 * @param userIdStr
	 * @param attackOfficerId
	 * @param armyStr
	 * @param rebelCityId
	 * @return
	 */
	private String fight(String userIdStr, int attackOfficerId, String armyStr,
			int rebelCityId){
		// Also logs the built query under the tag "taofa".
		String fightURL = "?p0=" + userIdStr + "&p1=" + attackOfficerId + "&p2="
				+ armyStr + "&p3=" + rebelCityId;
		Log.e("taofa", fightURL);
		return fightURL;
	}

	/**
	 * 调兵
	 * 
	 * @param userIdStr
	 * @param officerId
	 * @param armyStr
	 * @return
	 */
	private String allotSoldiers(String userIdStr, int officerId,
			String armyStr) {
		// Only user, officer and army go to allotSoldiers.
		String allotURL = "?p0=" + userIdStr + "&p1=" + officerId + "&p2="
				+ armyStr;
		return allotURL;
	}

	/**
	 * 更换武将
	 * 
	 * @param userIdStr
	 * @param cityType
	 * @param cityId
	 * @param newOfficerId
	 * @param armyStr
	 * @return
	 */
	private String changeOfficer(String userIdStr, String cityType,
			int cityId, int newOfficerId, String armyStr) {
		// cityType receives Native_Type.
		String changeOfficerURL = "?p0=" + userIdStr + "&p1=" + cityType
				+ "&p2=" + cityId + "&p3=" + newOfficerId + "&p4=" + armyStr;
		return changeOfficerURL;
	}

	/**
	 * 占领要塞
	 * 
	 * @param userIdStr
	 * @param officerId
	 * @param armyStr
	 * @param level
	 * @param RoomId
	 * @param holdId
	 * @return
	 */

	private String occupyStronghold(String userIdStr, String officerId,
			String armyStr, String level, String RoomId, String holdId) {
		// The caller passes kongDiID as level, targetUserIdStr as RoomId and CityId as holdId.
		String occupyStrongholdURL = "?p0=" + userIdStr + "&p1=" + officerId
				+ "&p2=" + armyStr + "&p3=" + level + "&p4=" + RoomId + "&p5="
				+ holdId;
		return occupyStrongholdURL;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * One listener serves every panel button and dispatches on the view id.
	 */
	public class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_delet:
				TransfersoldiersActivity.this.finish();
				break;

			// 更换将领
			case R.id.genghuanjiangling:
				
				// Buttons are disabled before GeneralPanel opens; onResume re-enables them when
				// this screen returns.
				setButton(true);
				Intent intent = new Intent(TransfersoldiersActivity.this,GeneralPanel.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("CITYID", CityId);
				mBundle.putString("generalList_target",Native_Type);
				mBundle.putString("GENERAL_TARGETUSERID",targetUserIdStr);
				// The first two ints of the native array are forwarded as plistTarget and
				// plistTarget2.
				int[] data = getPlistDataNative();
				mBundle.putInt("plistTarget", data[0]);
				mBundle.putInt("plistTarget2", data[1]);
				mBundle.putInt("kongDiID", addToSubCityId);
				// A TYPE 41 screen hands TYPE 51 to the next screen, so choosing a new general
				// there runs changeOfficer.
				if(type == 41)
				{
					mBundle.putInt("TYPE", 51);
				}
				else
				{
					mBundle.putInt("TYPE", type);
				}
				intent.putExtras(mBundle);
				TransfersoldiersActivity.this.startActivity(intent);

				break;
			// 调控布兵
			case R.id.bt_bubing_diaobing:
				// Each troop button opens the dialog with the gallery on its index: 0 footmen, 1
				// riders, 2 archers, 3 special.
				setButton(true);
				if(NewGuideHardView.getNewGuideHardView().currentMission==17){
					Tool.GetTool().sendRequest("tutorial:shoufu:click_diaobing_button");
				}
				showDiaobingDialog(0);
				break;

			case R.id.bt_qibing_diaobing:
				setButton(true);
				showDiaobingDialog(1);
				break;

			case R.id.bt_gongjianbing_diaobing:
				setButton(true);
				showDiaobingDialog(2);
				break;

			case R.id.bt_tezhongbing_diaobing:
				setButton(true);
				showDiaobingDialog(3);
				break;

			// 确认
			case R.id.queding:
				// The carried total must reach jiangling_diabing_minnum/10. With the level 10
				// example it must be at least 210, and a smaller total only shows the hint while
				// the buttons stay enabled.
				if ((mGeneral.getFootmannum() + mGeneral.getRidernum()
						+ mGeneral.getArchernum() + mGeneral.getSpecialnum()) < (jiangling_diabing_minnum / 10)) {
					ShowDialogTool.showDialog(TransfersoldiersActivity.this, "提示",
							String.format(Tool.GetTool().getResourceString(R.string.SHOULD_SEND_SOLDIER_NUM),mGeneral.getLevel(),jiangling_diabing_minnum/10));
				}
				else {
					// Buttons stay disabled until the handler reports failure or the screen
					// closes.
					setButton(true);
					switch (type) {
					case 1:
					case 11:
						request("cityService", "defend",
								defend(
										(UserId + ""),
										Native_Type,
										CityId,
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						break;
					case 2:
					case 12:
						//判断是否已过新手引导阶段
						int currentMission = NewGuideHardView.getNewGuideHardView().currentMission;
						// Mission numbers up to 21 are still the tutorial, so the same parameters
						// go to fight4newcomer instead of recapture.
						if(currentMission > 21)
						{
							request("cityService", "recapture",
									recapture(
											(UserId + ""),
											(targetUserIdStr + ""),
											Native_Type,
											CityId,
											mGeneral.getId(),
											(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						}else
						{
							request("cityService", "fight4newcomer",	recapture(
											(UserId + ""),
											(targetUserIdStr + ""),
											Native_Type,
											CityId,
											mGeneral.getId(),
											(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						}
						break;
					case 3:
					case 13:
					// Types 3, 13, 21 and 100001 all occupy, passing kongDiID as the extra
					// parameter.
					case 21:
					case 100001:
						request("cityService", "occupy",
								occupy(
										(UserId + ""),
										(targetUserIdStr + ""),
										Native_Type,
										CityId,
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum()),
										addToSubCityId));
						break;
					case 4:
					case 14:
						request("cityService", "rescue",
								rescue(
										(UserId + ""),
										(targetUserIdStr + ""),
										Native_Type,
										CityId,
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						break;
					case 5:
						// kongDiID 12 sends an army of 0,0,0,0, as the handler does after
						// INIT_DATA.
						if(addToSubCityId == 12)
						{
							request("eventsService", "fight", "?p0="+UserId+"&p1="+mGeneral.getId()+"&p2=0,0,0,0&p3="+addToSubCityId);
						}else
						{
							request("eventsService", "fight", "?p0="+UserId+"&p1="+mGeneral.getId()+"&p2="+ (mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())+"&p3="+addToSubCityId);
						}
						break;
					case 31:
						request("suppressService", "fight", fight(
										(UserId + ""),
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum()),
										CityId));
						break;
					case 32:
						request("strongholdService", "occupyStronghold",
								occupyStronghold(
										(UserId + ""),
										   (mGeneral.getId() + ""),
										   (mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum()),
										   (addToSubCityId + ""),
										   (targetUserIdStr + ""),
										   (CityId + "")));
						break;
					case 41:
						request("officerService", "allotSoldiers",
								allotSoldiers(
										(UserId + ""),
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						break;
					case 51:
						request("cityService", "changeOfficer",
								changeOfficer(
										(UserId + ""),
										(Native_Type + ""),
										CityId,
										mGeneral.getId(),
										(mGeneral.getFootmannum() + "," + mGeneral.getRidernum() + "," + mGeneral.getArchernum() + "," + mGeneral.getSpecialnum())));
						break;

					default:
						break;
					}
					// Tutorial bookkeeping runs after the request has started on its thread;
					// missions 20 and 35 advance by one.
					if(NewGuideHardView.getNewGuideHardView().currentMission==20){
						Tool.GetTool().sendRequest("tutorial:shoufu:click_oK");
					}
					if(NewGuideHardView.getNewGuideHardView().currentMission==20||NewGuideHardView.getNewGuideHardView().currentMission==35)
					{
						NewGuideHardView.getNewGuideHardView().currentMission++;
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During the early guide (xmlId below 6) or mission 35 the back key is consumed; otherwise
		// property listeners are notified and the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if((NewGuideHardView.getNewGuideHardView().xmlId<6) || NewGuideHardView.getNewGuideHardView().currentMission==35){
				return true;
			}
			SGNotificationCenter.defaultCenter().postNotification(
					"USER_PROPERTY_CHANGE_NOTIFY");
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调兵完成之后刷新C2
	 */
	private void RefleshC2() {
		// Runs on the request worker thread after a success reply and updates the cached models
		// for the current type; the final save below runs for every type, including the default.
		switch (type) {
		// 设为城防
		case 1:
		case 11:
			// Garrison: the station is set on the general, then the main, auxiliary or sub city
			// entry chosen by Native_Type gets it.
			saveOfficer();
			if (Native_Type.equals("m")) {
				saveMainCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"M_CHANGED_NOTIFY");
			} else if (Native_Type.equals("a")) {
				saveAuxiliaryCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"A_CHANGED_NOTIFY");
			} else if (Native_Type.equals("s")) {
				saveSubCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"S_CHANGED_NOTIFY");
			}

			break;
		// 夺回城池
		case 2:
		case 12:
			// Battle types copy the server's attackOfficer into the cache and use up one daily
			// fight.
			saveOfficerBattle();
			userInfo.setDayfightcount(userInfo.getDayfightcount() - 1);
			// The flag is compared as the string "true", and only a won fight changes city
			// ownership.
			if (result_map.get("isAttackPartyFightingWin").equals("true")) {
				if (Native_Type.equals("m")) {
					saveMainCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"M_CHANGED_NOTIFY");
				} else if (Native_Type.equals("a")) {
					saveAuxiliaryCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"A_CHANGED_NOTIFY");
				}
			}
			break;
		// 攻击城池
		case 3:
		case 13:
		case 21:
		case 100001:
			saveOfficerBattle();
			// saveSubCity is called here without a win check, so an attack also updates the sub
			// city matching the attack officer's city id.
			saveSubCity();
			userInfo.setDayfightcount(userInfo.getDayfightcount() - 1);
			if (result_map.get("isAttackPartyFightingWin").equals("true")) {
				if (Native_Type.equals("m")) {
					savePersonMainCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"M_CHANGED_NOTIFY");
				} else if (Native_Type.equals("a")) {
					savePersonAuxiliaryCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"A_CHANGED_NOTIFY");
				} else if (Native_Type.equals("s")) {
					savePersonSubCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"S_CHANGED_NOTIFY");
				}
			}

			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
			break;
		// 援助城池
		case 4:
		case 14:
			saveOfficerBattle();
			userInfo.setDayfightcount(userInfo.getDayfightcount() - 1);
			if (result_map.get("isAttackPartyFightingWin").equals("true")) {
				if (Native_Type.equals("m")) {
					savePersonMainCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"M_CHANGED_NOTIFY");
				} else if (Native_Type.equals("a")) {
					savePersonAuxiliaryCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"A_CHANGED_NOTIFY");
				} else if (Native_Type.equals("s")) {
					savePersonSubCity();
					SGNotificationCenter.defaultCenter().postNotification(
							"S_CHANGED_NOTIFY");
				}
			}

			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
			break;
		case 31:
			saveOfficerBattle();
			break;
		// 占领据点
		case 32:
			saveOfficerBattle();
			userInfo.setDayfightcount(userInfo.getDayfightcount() - 1);
			// With a battle the stronghold is recorded only on a win; without one it is always
			// recorded.
			if (result_map.containsKey("battleResult")) {
				if (result_map.get("isAttackPartyFightingWin").equals("true")) {
					saveJuDian();
				}
			} else {
				saveJuDian();
			}
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
			SGNotificationCenter.defaultCenter().postNotification(
					"ZHANCHANG_CHANGED_NOTIFY");
			break;
		case 41:
		case 51:
			saveOfficer();
			if (Native_Type.equals("m")) {
				saveMainCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"M_CHANGED_NOTIFY");
			} else if (Native_Type.equals("a")) {
				saveAuxiliaryCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"A_CHANGED_NOTIFY");
			} else if (Native_Type.equals("s")) {
				saveSubCity();
				SGNotificationCenter.defaultCenter().postNotification(
						"S_CHANGED_NOTIFY");
			}
			// For type 51 the general kept from the earlier type 41 screen is reset. Footman,
			// rider, archer, special and attack go to zero, station to 1 and city to -1.
			if (type == 51) {
				// Finds the general remembered from the TYPE 41 screen and writes the reset copy
				// back to its list slot.
				for (int i = 0; i < userInfo.getOfficerlistCount(); i++) {
					if (userInfo.getOfficerlist(i).getId() == officer.getId()) {
						officer.setArchernum(0);
						officer.setRidernum(0);
						officer.setAttack(0);
						officer.setSpecialnum(0);
						officer.setFootmannum(0);
						officer.setStation(1);
						officer.setCityid(-1);
						userInfo.getOfficerlistVector().set(i, officer);
						break;
					}
				}
			}
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

			break;
		default:
			break;
		}

		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 保存玩家的将领部分信息，
	 */
	private void saveOfficer() {

		// Sets a station code chosen by Native_Type, then replaces the cached general with the
		// same id by mGeneral, troops included.
		for (int i = 0; i < userInfo.getOfficerlistCount(); i++) {
			if (userInfo.getOfficerlist(i).getId() == mGeneral.getId()) {
				if (Native_Type.equals("m")) {
					mGeneral.setStation(3);
				} else if (Native_Type.equals("a")) {
					mGeneral.setStation(5);
				} else if (Native_Type.equals("s")) {
					mGeneral.setStation(4);
				}
				userInfo.getOfficerlistVector().set(i, mGeneral);

				break;
			}
		}

		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 调动士兵之后，保存士兵相关系数
	 */
	private void saveOfficerBattle() {

		for (int i = 0; i < userInfo.getOfficerlistCount(); i++) {
			// Replaces the cached general whose id matches the server's attackOfficer with that
			// reply object.
			if (userInfo.getOfficerlist(i).getId() == ((Officer) (result_map.get("attackOfficer"))).getId()) {
				userInfo.getOfficerlistVector().set(i,(Officer) result_map.get("attackOfficer"));
				break;
			}
		}

		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 保存已方主城相关系数
	 */
	private void saveMainCity() {
		// Garrison types put mGeneral into the main city with city id -100; battle types put the
		// server's attackOfficer in. Both clear the lord id to -1.
		if (type == 1 || type == 11 || type ==41 || type ==51) {
			userInfo.getMaincity().setLordid(-1);
			mGeneral.setCityid(-100);
			userInfo.getMaincity().setOfficer(mGeneral);
			userInfo.getMaincity().setOfficerid(mGeneral.getId());
		} else {
			userInfo.getMaincity().setLordid(-1);
			
			userInfo.getMaincity().setOfficer((Officer) result_map.get("attackOfficer"));
			userInfo.getMaincity().setOfficerid(((Officer) result_map.get("attackOfficer")).getId());
		}
		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

	}

	/**
	 * 保存已方副城相关系数
	 */
	private void saveAuxiliaryCity() {
		// Only the auxiliary city whose id equals CityId is changed.
		for (int i = 0; i < userInfo.getAuxiliarycitylistCount(); i++) {
			if (userInfo.getAuxiliarycitylist(i).getId() == CityId) {
				if (type == 1 || type == 11 || type ==41 || type ==51) {
					mGeneral.setCityid(CityId);
					userInfo.getAuxiliarycitylist(i).setLordid(-1);
					userInfo.getAuxiliarycitylist(i).setOfficer(mGeneral);
					userInfo.getAuxiliarycitylist(i).setOfficerid(mGeneral.getId());
				} else {
					userInfo.getAuxiliarycitylist(i).setLordid(-1);
					userInfo.getAuxiliarycitylist(i).setOfficer((Officer) result_map.get("attackOfficer"));
					userInfo.getAuxiliarycitylist(i).setOfficerid(((Officer) result_map.get("attackOfficer")).getId());
				}
				break;
			}
		}

		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 保存已方城池相关系数
	 */
	private void saveSubCity() {
		// Garrison types match the sub city by CityId; battle types match by the attack officer's
		// city id and also set the owner from the reply's "user", with CityId as the owner's city.
		for (int i = 0; i < userInfo.getSubcitylistCount(); i++) {
			if (type == 1 || type == 11 || type == 41 || type == 51) {
				if (userInfo.getSubcitylist(i).getId() == CityId) {
					userInfo.getSubcitylist(i).setOfficer(mGeneral);
					userInfo.getSubcitylist(i).setOfficerid(mGeneral.getId());
					break;
				}
			}else
			{
				if (userInfo.getSubcitylist(i).getId() == ((Officer) result_map
						.get("attackOfficer")).getCityid()) {
					userInfo.getSubcitylist(i).setOfficer((Officer) result_map.get("attackOfficer"));
					userInfo.getSubcitylist(i).setOfficerid(((Officer) result_map.get("attackOfficer")).getId());
					User user = (User) result_map.get("user");
					userInfo.getSubcitylist(i).setOwner(user);
					userInfo.getSubcitylist(i).setOwnerid(user.getId());
					userInfo.getSubcitylist(i).setOwnercityid(CityId);
					break;
				}
			}
		}
		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 保存敌方主城相关系数
	 */
	private void savePersonMainCity() {
		// Person is the cached opposing player. Rescue types 4 and 14 clear the main city's lord
		// and officer; other types make the current user lord with the attack officer.
		Person person = com.belrevex.sango.model.UserInfo.getPerson_();
		if (person != null) {
			if (type == 4 || type == 14) {
				person.getMaincity().setLordid(-1);
				person.getMaincity().setOfficerid(-1);
				person.getMaincity().setOfficer(null);
			} else {
				person.getMaincity().setLordid(UserId);
				person.getMaincity().setLord(userInfo.getUser());
				person.getMaincity().setOfficerid(((Officer) result_map.get("attackOfficer")).getId());
				person.getMaincity().setOfficer((Officer) result_map.get("attackOfficer"));
			}
		}
		com.belrevex.sango.model.UserInfo.savePerson(person);
	}

	/**
	 * 保存敌方城池相关系数
	 */
	private void savePersonSubCity() {
		// The matching enemy sub city loses its officer and gets owner id -2.
		Person person = com.belrevex.sango.model.UserInfo.getPerson_();
		if (person != null) {
			for (int i = 0; i < person.getSubcitylistCount(); i++) {
				if (person.getSubcitylist(i).getId() == CityId) {
					person.getSubcitylist(i).setOfficer(null);
					person.getSubcitylist(i).setOfficerid(-1);
					User user = (User) result_map.get("user");
					person.getSubcitylist(i).setOwnerid(-2);
					break;

				}
			}
		}
		com.belrevex.sango.model.UserInfo.savePerson(person);
	}

	/**
	 * 保存敌方副城相关系数
	 */
	private void savePersonAuxiliaryCity() {
		// Same rule as the enemy main city, applied to the auxiliary city whose id is CityId.
		Person person = com.belrevex.sango.model.UserInfo.getPerson_();
		if (person != null) {
			for (int i = 0; i < person.getAuxiliarycitylistCount(); i++) {
				if (person.getAuxiliarycitylist(i).getId() == CityId) {
					if (type == 4 || type == 14) {
						person.getAuxiliarycitylist(i).setLordid(-1);
						person.getAuxiliarycitylist(i).setOfficer(null);
						person.getAuxiliarycitylist(i).setOfficerid(-1);
					} else {
						person.getAuxiliarycitylist(i).setLordid(UserId);
						person.getAuxiliarycitylist(i).setLord(userInfo.getUser());
						person.getAuxiliarycitylist(i).setOfficer((Officer) result_map.get("attackOfficer"));
						person.getAuxiliarycitylist(i).setOfficerid(((Officer) (result_map.get("attackOfficer"))).getId());
					}
					break;
				}

			}
		}
		com.belrevex.sango.model.UserInfo.savePerson(person);
	}

	/**
	 * 保存用户信息相关系数
	 */
	private void saveUser() {
		// Runs only when a battle happened. Each gain arrives as a string and is added to the
		// current value; for example honor 50 plus "20" gives 70.
		if (result_map.containsKey("battleResult")) {
			userInfo.getUser().getUserproperty().setHonor(
					Integer.parseInt((String) result_map.get("attackUserHonorAdd"))+userInfo.getUser().getUserproperty().getHonor());
			userInfo.getUser().getUserproperty().setGold(
					Integer.parseInt((String) result_map.get("attackUserGoldAdd"))+userInfo.getUser().getUserproperty().getGold());
			userInfo.getUser().getUserproperty().setFame(
					Integer.parseInt((String) result_map.get("attackUserFameAdd"))+userInfo.getUser().getUserproperty().getFame());
			// Each reward id above zero adds one item through saveAward.
			int BrocadeboxId = Integer.parseInt((String) result_map.get("awardBrocadeboxId"));
			if ( BrocadeboxId> 0) {
				saveAward(BrocadeboxId);
			}
			int JewelboxId = Integer.parseInt((String) result_map.get("awardJewelBoxId"));
			if (JewelboxId> 0) {
				saveAward(JewelboxId);
			}
			int JewelBoxKeyId = Integer.parseInt((String) result_map.get("awardJewelBoxKeyId"));
			if (JewelBoxKeyId > 0) {
				saveAward(JewelBoxKeyId);
			}
			// The fame gain is also passed to the native side.
			Tool.addUserFameNative(Integer.parseInt((String) result_map.get("attackUserFameAdd")));
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
			SGNotificationCenter.defaultCenter().postNotification(
					"USER_PROPERTY_CHANGE_NOTIFY");
		}

	}

	/**
	 * 保存奖励信息
	 * 
	 * @param xmlId
	 */
	private void saveAward(int xmlId) {
		// An existing item with the same xmlid has its count raised by one; otherwise a new item
		// with count 1 is appended. Example: holding 2 of an item makes 3.
		boolean is = false;
		for (int i = 0; i < userInfo.getItemlistCount(); i++) {
			if (userInfo.getItemlist(i).getXmlid() == xmlId) {
				userInfo.getItemlist(i).setNum(userInfo.getItemlist(i).getNum() + 1);
				is = true;
				break;
			}
		}
		if (!is) {
			Item item = new Item();
			item.setXmlid(xmlId);
			item.setNum(1);
			userInfo.addItemlist(item);
		}

		com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
	}

	/**
	 * 保存剧点的相关系数
	 */
	private void saveJuDian() {
		// The server's attackOfficer is appended to the war theatre's officer list and the theatre
		// is saved.
		WarTheatre warTheatre = com.belrevex.sango.model.UserInfo.getWarTheatre_();
		warTheatre.addOfficerlist((Officer) (result_map.get("attackOfficer")));
		com.belrevex.sango.model.UserInfo.saveWarTheatre_(warTheatre);
	}

	/**
	 * 设置按钮状态，click为true时禁用，否则启用
	 */
	private void setButton(boolean click) {
		// Toggles only the four troop buttons, change general and confirm; the close button is not
		// affected.
		if(click){
			bt_footman.setEnabled(false);
			bt_rider.setEnabled(false);
			bt_archer.setEnabled(false);
			bt_special.setEnabled(false);
			bt_genghuanjiangling.setEnabled(false);
			bt_queding.setEnabled(false);
		}else{
			bt_footman.setEnabled(true);
			bt_rider.setEnabled(true);
			bt_archer.setEnabled(true);
			bt_special.setEnabled(true);
			bt_genghuanjiangling.setEnabled(true);
			bt_queding.setEnabled(true);
		}
	}
	
	/**
	 * 弹出调兵对话框
	 * @param bingzhong
	 */
	private void showDiaobingDialog(int bingzhong){
		// The working counts start from the general's current troops, so the dialog begins at what
		// is already assigned.
		footman_diaobing_num = mGeneral.getFootmannum();
		rider_diaobing_num = mGeneral.getRidernum();
		archer_diaobing_num = mGeneral.getArchernum();
		special_diaobing_num = mGeneral.getSpecialnum();
		dlg = new myDialog(this, R.style.TransparentPanel);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The training layout is reused with its training controls hidden, leaving the gallery,
		// the seek bar and the +100, -100 and max buttons.
		View reNameView = inflater.inflate(R.layout.train, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dlg.addContentView(reNameView, params);
		dlg.show();
		guideFrameLayout = (FrameLayout)reNameView.findViewById(R.id.guideFrameLayout);
		iv = (ImageView)reNameView.findViewById(R.id.iv_zi);
		iv.setBackgroundResource(R.drawable.diaobingzi);
		bt_diaobing_queding = (Button)reNameView.findViewById(R.id.bt_queding);
		bt_diaobing_queding.setVisibility(Button.VISIBLE);
		train_LinearLayout = (LinearLayout)reNameView.findViewById(R.id.train_LinearLayout04);
		train_LinearLayout.setVisibility(LinearLayout.INVISIBLE);
		bt_train = (Button)reNameView.findViewById(R.id.bt_train);
		bt_train.setVisibility(Button.GONE);
		bt_jiasu = (Button)reNameView.findViewById(R.id.bt_jiasu);
		bt_jiasu.setVisibility(Button.GONE);
		bt_zengjia = (Button)reNameView.findViewById(R.id.bt_zengjia);
		bt_jianshao = (Button)reNameView.findViewById(R.id.bt_jianshao);
		bt_max = (Button)reNameView.findViewById(R.id.bt_max);
		tv_num = (TextView)reNameView.findViewById(R.id.tv_num);
		tv_num.setText("0");
		gallery = (Gallery)reNameView.findViewById(R.id.Gallery01);
		gallery.setAdapter(new ImageAdapter(this));
		// The gallery listener registered below sets the seek bar's range and position for
		// whichever troop type is selected.
		gallery.setSelection(bingzhong);
		seekbar = (SeekBarView)reNameView.findViewById(R.id.seekbar);
		iv_left = (ImageView)reNameView.findViewById(R.id.iv_left1);
		iv_right = (ImageView)reNameView.findViewById(R.id.iv_right);
		bt_train_cha = (Button)reNameView.findViewById(R.id.bt_delet);
		bt_train_cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		// Opening the dialog advances mission 17 to 18; mission 35 shows its second guide panel
		// inside the dialog.
		if(NewGuideHardView.getNewGuideHardView().currentMission==17){
			NewGuideHardView.getNewGuideHardView().currentMission++;
		}else if(NewGuideHardView.getNewGuideHardView().currentMission==35)
		{
			NewGuideHardView.getNewGuideHardView().showAboult1(this, guideFrameLayout,2);
		}
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrows move the selection by one; onItemSelected hides the left arrow at
				// index 0 and the right arrow at index 3.
				gallery.setSelection(gallery.getSelectedItemPosition()-1);
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery.setSelection(gallery.getSelectedItemPosition()+1);
			}
		});
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.jianbian); 
		iv_left.startAnimation(animation);
		iv_left.setVisibility(ImageView.VISIBLE);
		iv_right.startAnimation(animation);
		bt_diaobing_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Commits the working counts and refreshes the labels. Barrack labels become total
				// minus assigned: 700 footmen in total with 300 assigned shows 400.
				mGeneral.setFootmannum(footman_diaobing_num);
				mGeneral.setRidernum(rider_diaobing_num);
				mGeneral.setArchernum(archer_diaobing_num);
				mGeneral.setSpecialnum(special_diaobing_num);
				tv_bubing_diaobing.setText(mGeneral.getFootmannum()+"");
				tv_qibing_diaobing.setText(mGeneral.getRidernum()+"");
				tv_gongjianbing_diaobing.setText(mGeneral.getArchernum()+"");
				tv_tezhongbing_diaobing.setText(mGeneral.getSpecialnum()+"");
				daibing_num.setText(mGeneral.getFootmannum()+ mGeneral.getRidernum() + 
						mGeneral.getArchernum() + mGeneral.getSpecialnum()+ "/" + jiangling_daibing_maxnum);
				bubing_num.setText(footman_zong_count - mGeneral.getFootmannum()+"");
				qibing_num.setText(rider_zong_count - mGeneral.getRidernum()+"");
				gongjianbing_num.setText(archer_zong_count - mGeneral.getArchernum()+"");
				tezhongbing_num.setText(special_zong_count - mGeneral.getSpecialnum()+"");
				if(NewGuideHardView.getNewGuideHardView().currentMission==19)
				{
					NewGuideHardView.getNewGuideHardView().currentMission++;
				}
				if(NewGuideHardView.getNewGuideHardView().currentMission==20)
				{
					NewGuideHardView.getNewGuideHardView().closeAbout();
					 NewGuideHardView.getNewGuideHardView().showAboult(TransfersoldiersActivity.this, myFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
				}
				dlg.dismiss();
			}
		});
		bt_zengjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both the seek bar and the working count go up by 100, and the count is capped at
				// the seek bar maximum. Example: 950 with maximum 1000 becomes 1000.
				seekbar.setProgress(seekbar.getProgress()+100);
				switch (gallery.getSelectedItemPosition()) {
				case 0:
					footman_diaobing_num = footman_diaobing_num + 100;
					if(footman_diaobing_num > seekbar.getMax()){
						footman_diaobing_num =seekbar.getMax();
					}
					break;
				case 1:
					rider_diaobing_num = rider_diaobing_num + 100;
					if(rider_diaobing_num > seekbar.getMax()){
						rider_diaobing_num =seekbar.getMax();
					}
					break;
				case 2:
					archer_diaobing_num = archer_diaobing_num + 100;
					if(archer_diaobing_num > seekbar.getMax()){
						archer_diaobing_num =seekbar.getMax();
					}
					break;
				case 3:
					special_diaobing_num = special_diaobing_num + 100;
					if(special_diaobing_num > seekbar.getMax()){
						special_diaobing_num = seekbar.getMax();
					}
					break;
				default:
					break;
				}
				if(NewGuideHardView.getNewGuideHardView().currentMission==18){
					NewGuideHardView.getNewGuideHardView().currentMission++;
					Tool.GetTool().sendRequest("tutorial:shoufu:click_number_button");
					NewGuideHardView.getNewGuideHardView().closeAbout();
					NewGuideHardView.getNewGuideHardView().showAboult(TransfersoldiersActivity.this, guideFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
				}
			}
		});
		bt_jianshao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Lowers by 100 and floors at zero, so 60 becomes 0.
				seekbar.setProgress(seekbar.getProgress()-100);
				switch (gallery.getSelectedItemPosition()) {
				case 0:
					if(footman_diaobing_num>=100){
						footman_diaobing_num = footman_diaobing_num - 100;
					}else{
						footman_diaobing_num = 0;
					}
					break;
				case 1:
					if(rider_diaobing_num>=100){
						rider_diaobing_num = rider_diaobing_num - 100;
					}else{
						rider_diaobing_num = 0;
					}
					break;
				case 2:
					if(archer_diaobing_num>=100){
						archer_diaobing_num = archer_diaobing_num - 100;
					}else{
						archer_diaobing_num = 0;
					}
					break;
				case 3:
					if(special_diaobing_num>=100){
						special_diaobing_num = special_diaobing_num - 100;
					}else{
						special_diaobing_num = 0;
					}
					break;
				default:
					break;
				}
			}
		});
		
		bt_max.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count becomes the smaller of the seek bar maximum and the type's total.
				seekbar.setProgress(seekbar.getMax());
				switch (gallery.getSelectedItemPosition()) {
				case 0:
					if(seekbar.getMax()<footman_zong_count){
						footman_diaobing_num = seekbar.getMax();
					}else{
						footman_diaobing_num = footman_zong_count;
					}
					break;
				case 1:
					if(seekbar.getMax()<rider_zong_count){
						rider_diaobing_num = seekbar.getMax();
					}else{
						rider_diaobing_num = rider_zong_count;
					}
					break;
				case 2:
					if(seekbar.getMax()<archer_zong_count){
						archer_diaobing_num = seekbar.getMax();
					}else{
						archer_diaobing_num = archer_zong_count;
					}
					break;
				case 3:
					if(seekbar.getMax()<special_zong_count){
						special_diaobing_num = seekbar.getMax();
					}else{
						special_diaobing_num = special_zong_count;
					}
					break;
				default:
					break;
				}
			}
		});
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Working counts change only when the drag is released; onProgressChanged just
				// updates the number label.
				switch (gallery.getSelectedItemPosition()) {
				case 0:
					footman_diaobing_num = seekbar.getProgress();
					break;
				case 1:
					rider_diaobing_num = seekbar.getProgress();
					break;
				case 2:
					archer_diaobing_num = seekbar.getProgress();
					break;
				case 3:
					special_diaobing_num = seekbar.getProgress();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_num.setText(progress+"");

			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (position) {
				case 0:
					// The maximum is capacity minus the other three working counts, capped by this
					// type's total. Example: capacity 3000 with 1000 elsewhere leaves 2000, and
					// 1500 footmen in total caps it at 1500.
					int max = jiangling_daibing_maxnum-
							(rider_diaobing_num+archer_diaobing_num+special_diaobing_num);
					if(max < footman_zong_count){
						seekbar.setMax(max);
					}else{
						seekbar.setMax(footman_zong_count);
					}
					seekbar.setProgress(footman_diaobing_num);
					iv_right.setVisibility(ImageView.VISIBLE);
					iv_left.setVisibility(ImageView.GONE);
					break;
				case 1:
					int max_rider = jiangling_daibing_maxnum-
							(footman_diaobing_num+archer_diaobing_num+special_diaobing_num);
					if(max_rider < rider_zong_count){
						seekbar.setMax(max_rider);
					}else{
						seekbar.setMax(rider_zong_count);
					}
					seekbar.setProgress(rider_diaobing_num);
					iv_right.setVisibility(ImageView.VISIBLE);
					iv_left.setVisibility(ImageView.VISIBLE);
					break;
				case 2:
					int max_archer = jiangling_daibing_maxnum-
							(footman_diaobing_num+rider_diaobing_num+special_diaobing_num);
					if(max_archer < archer_zong_count){
						seekbar.setMax(max_archer);
					}else{
						seekbar.setMax(archer_zong_count);
					}
					seekbar.setProgress(archer_diaobing_num);
					iv_right.setVisibility(ImageView.VISIBLE);
					iv_left.setVisibility(ImageView.VISIBLE);
					break;
				case 3:
					int max_special = jiangling_daibing_maxnum-
							(footman_diaobing_num+archer_diaobing_num+rider_diaobing_num);
					if(max_special < special_zong_count){
						seekbar.setMax(max_special);
					}else{
						seekbar.setMax(special_zong_count);
					}
					seekbar.setProgress(special_diaobing_num);
					iv_right.setVisibility(ImageView.GONE);
					iv_left.setVisibility(ImageView.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			 public void onNothingSelected(AdapterView<?> parent) { 
			 } 
		});

		// Closing the dialog by any path re-enables the panel buttons.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setButton(false);
			}
		});
		// At mission 18 the guide overlay is drawn inside the dialog.
		if(NewGuideHardView.getNewGuideHardView().currentMission==18){
			NewGuideHardView.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().showAboult(this, guideFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
		}	
	}
	
	/**
	 * Native method whose first two values are forwarded as plistTarget and plistTarget2.
	 */
	public static native int[] getPlistDataNative();

	/**
	 * 捕获java层异常
	 */
	private void doUncaughtException() {
		// Starts a handler thread for handler0 and swaps in this screen's default exception
		// handler; onDestroy quits that thread's looper and restores the previous handler.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
        localHandlerThread.start();
        handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

	}
	MyHandlerThread localHandlerThread;
	/**
	 * Saved so onDestroy can put back the handler that was installed before this screen.
	 */
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler0;

}

/*
 * Hosts the Cocos2d-x game surface and the Android views laid over it, and relays calls both ways
 * between those views and the native engine. Native code calls the static methods, which post view
 * work through handler. Java hands work to the engine with Cocos2dxRenderer.postMessage, so native
 * methods run on the renderer thread. Friend lists, friend requests and CD-key redemption run on
 * new threads that store results in fields and signal myHandler with a message code; the handler
 * then rebuilds the friend list or applies rewards to the cached UserInfo. The static
 * sangoinstance, set first in onCreate, lets other screens and native callbacks reach the live
 * activity, and the static panel fields record which dialog-style panel is open until its
 * removeX() method clears it.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.network.NetWork;
import com.belrevex.sangguo.pay.PayViewActivity;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.FriendInfo;
import com.belrevex.sango.model.proto.Barrack;
import com.belrevex.sango.model.proto.Email_Activate_Event;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.RegistrationEvents;
import com.belrevex.sango.model.proto.Registration_Event;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.act.ActivityEntry;
import com.belrevex.sango.act.BaBaoJinHeActivity;
import com.belrevex.sango.act.Buy5Give2Activity;
import com.belrevex.sango.act.ChongZhiSongJingXiActivity;
import com.belrevex.sango.act.DailyBuyingActivity;
import com.belrevex.sango.act.GuoGuanZhanJiang;
import com.belrevex.sango.act.NewActivity;
import com.belrevex.sango.act.NewServiceActivities;
import com.belrevex.sango.act.PvpActivity;
import com.belrevex.sango.act.RegisterDataActivity;
import com.belrevex.sango.panel.GeneralSelectPanel;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.panel.RankActivity;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.sango.panel.TreasureDialog;
import com.belrevex.sango.service.FileService;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.sango.view.CrusadeView;
import com.belrevex.sango.view.DonwLoadResure;
import com.belrevex.sango.view.MyMilitaryPlanView;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.SangoBaseView;
import com.belrevex.sango.view.SangoBuildView;
import com.belrevex.sango.view.donwLoadApk;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SGUpdateResource;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sango extends Cocos2dxActivity {

	/**
	 * Login values read from the "logininfo" preferences by didLoginForOther and handed, with
	 * Constants.sangoURL, to the native didLogin; loginType is set to 1 in onCreate but then
	 * replaced by the stored "type", whose default is 0.
	 */
	public static String platformID = null;
	public static String sangoVerSion = "jp";
	public static String authToken = null;
	/**
	 * Set as the first step of onCreate; every static entry point below reaches the activity
	 * through it, so none of them may run before onCreate.
	 */
	public static sango sangoinstance = null;
	public static int loginType = 0;
	/**
	 * Frame holding the Android views drawn over the game: showBuild and showCrusade insert their
	 * view at index 1, other panels are appended on top, and removePanel only takes off the
	 * topmost child above index 0.
	 */
	public static FrameLayout buildLinearlayout;
	public static SangoBaseView contentView = null;
	public static SangoBaseView contentView1;
	private Cocos2dxGLSurfaceView mGLView;
	public static SlidingDrawer myDrawer;
	private LinearLayout friendsList;
	public static SangoBaseView sangoBaseView = null;
	private View view;
	/**
	 * Active friend tab: USER_FRIEND (1) for own friends, the literal 2 for the net tab and 3 for
	 * the followed tab. These tab numbers are not the message codes NET_FRIEND and FLLOWED_FRIEND,
	 * whose values are swapped relative to them.
	 */
	public static int list_index;
	/**
	 * Own user id from NetWork.getUserIdNative in onCreate; sent as p0 with every friend request
	 * and compared in onResume with the user currently viewed.
	 */
	public static int userId;
	private ImageButton btn_friend_user;
	private ImageButton btn_friend_net;
	private ImageButton btn_friend_follow;
	private ImageButton btn_friend_refresh;
	private ImageButton btn_fastFind;
	private ListView lv_ItmeList;
	private EditText etx_friend_search;
	/**
	 * Created in initialButtons; static because the static getNewGuideXmlid uses it as well as the
	 * friend fetches.
	 */
	static SangoService service;
	/**
	 * True until the drawer first opens; fetchData() then loads the own-friend tab once and clears
	 * it. Message 23 sets it back to true before returning to the login screen.
	 */
	public boolean fetchData;
	/**
	 * Replaced whole by background threads and read on the handler thread; each fetcher turns a
	 * null server result into an empty list, so after any fetch these lists are non-null.
	 */
	private List<FriendInfo> resultUserList;
	private List<FriendInfo> resultFollowedList;
	private List<FriendInfo> resultNetList;
	/**
	 * Search results. searchUser swaps in a new list before each search, and the handler shows a
	 * result only if its message carries the list that is still current, so a slower earlier
	 * search cannot overwrite a newer one.
	 */
	private List<FriendInfo> tempUserList;
	private List<FriendInfo> tempFollowedList;

	private boolean flag = true;
	
	private FriendListAdapter adapter = null;
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;

	/**
	 * Codes for myHandler's msg.what. The handler also uses bare literals: 10 (the value of
	 * GET_CDKEY) for CD-key awards, 20 to 23 for loading, progress and notices, and 190 and 290
	 * for the result of a friend request.
	 */
	private final static int USER_FRIEND = 1;
	private final static int FLLOWED_FRIEND = 2;
	private final static int NET_FRIEND = 3;
	private final static int SEARCH_USER_FRIEND = 4;
	private final static int SEARCH_FLLOWED_FRIEND = 5;
	private final static int REFRESH_FRIENDS = 6;
	private final static int RESOURCE_UPDATE = 7;
	private final static int DID_TENCENT_LOGIN = 8;
	private final static int APK_UPDATE = 9;
	private final static int GET_CDKEY = 10;

	/**
	 * Set to null and then to the full response body by checkAPKUpdate; it stays null when the
	 * request fails.
	 */
	private String resultVersion = "";
	private JSONObject jo = null;
	private float sango_resource_version = 1.0f;

	public static boolean clickCommuntiydownload = false;
	public static boolean ishigh_end = true;
	/**
	 * Replaced in onCreate by the resolution read from gamedata.pak; showloading uses it with
	 * ishigh_end to choose how many progress ticks run and how large each is.
	 */
	public static int ScreenreSolution = 48;
	/**
	 * Set to 1 by showCrusade.
	 */
	public static byte GlSurfaceView_type = 0;
	/**
	 * Static, so the one-time checks in showFriendList (activation notice, registration rewards,
	 * daily panels) run on the first showing per process, not per activity instance.
	 */
	static boolean firstloop = true;
	public static TextView blackDialogText;
	private static Dialog reNameDialog;

	private LinearLayout mGLView_Linear;
	private List<HashMap<String, Object>> greeFriends;
	private ImageView imageView;
	private ImageView show_loading;

	/**
	 * Which dialog-style panel is on top (3 bag, 21 treasure, 25 daily buying, 27 buy 5 give 2,
	 * 28 pvp, 29 check-in, 30 recharge gift, 31 new-server and new activities, 32 ranking).
	 */
	public static int PanleIndex;
	/**
	 * The dialog-style panels that are open, one of each at a time; each is cleared by its
	 * removeX() method (mallBuyDialog and treasureDialog by their own screen when it closes).
	 */
	public static MallBuyDialog mallBuyDialog;
	public static TreasureDialog treasureDialog;
	public static RankActivity rankActivity;
	public static ActivityEntry activityEntry;
	public static NewActivity newActivity;
	public static NewServiceActivities newServiceActivities;
	public static Buy5Give2Activity buy5Give2Activity;
	public static ChongZhiSongJingXiActivity chongZhiSongJingXiActivity;
	public static DailyBuyingActivity dailyBuyingActivity;
	public static RegisterDataActivity registerDataActivity;
	public static PvpActivity pvpActivity;
	public static BaBaoJinHeActivity baBaoJinHeActivity;
	/** True while the newcomer guide of 征战天下 runs. */
	public static boolean Isnewcomerzhenzhantianxia = false;
	/** The five collection boxes of a treasure-pavilion row (layout baozang_listitem). */
	public static int[] box_id = { R.id.ll_box_1, R.id.ll_box_2, R.id.ll_box_3,
			R.id.ll_box_4, R.id.ll_box_5 };
	/** QQ channels: the sign-in token pair sent with QQ payments, and the QQ diamond balance. */
	public String token;
	public String tokenSecret;
	public int qqnub;

	static {
		// Loading in the static initializer binds every native method before onCreate runs; if one
		// library cannot be loaded, class initialization fails and the activity cannot start.
		System.out.println("static===sango");
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("json");
		System.loadLibrary("protobuf-cpp-lite");
		System.loadLibrary("game");
	}

	/**
	 * Native login; called only from the static didLogin(), which sangoDidTencentLogin posts to
	 * the renderer thread.
	 */
	native void didLogin(String platformId, int type, String token, String url);

	/**
	 * Reached through didViva with the saved authToken and Constants.sangoURL.
	 */
	native void didVivaLogin(String token, String url);

	/**
	 * Run on the renderer thread through playFightingMovie.
	 */
	private static native void playFightingMovieNative(String path,
			int sceneXmlid);

	/**
	 * Called by fightingResultQueDing on the renderer thread before it opens any follow-up panel.
	 */
	private static native void fightingResultNative(int target, int type);

	/**
	 * Posted to the renderer thread by the fastFind button in the friend drawer.
	 */
	private static native void fastFind();

	/**
	 * Reached through logout(), which sangoLogout calls on the renderer thread.
	 */
	private native void logoutNative();

	private SangoHkeeDataService Dataservice;
	/**
	 * Dialog made by showloading; closeLoadingDialog(1) dismisses it and sets it to null, so a
	 * second close does nothing.
	 */
	private Dialog loadingDialog = null;
	/**
	 * Created by showloading with a maximum of 100; message 21 sets its value from the "size"
	 * entry of the message data.
	 */
	public ProgressBar progressHorizontal;
	private boolean isopenSDKardDialog = false;

	/**
	 * Written by the CD-key request thread just before it sends message 10; parseCdkeyAward reads
	 * it on the handler thread.
	 */
	private JSONObject cdKeyObj=null;
	private SangoHkeeDataService cdKeyService;
	/**
	 * After a CD-key item award this points at the user's item list vector.
	 */
	public List<Item> m_ItemList;
	/**
	 * One listener for all drawer buttons. On a tab switch it first resets the old tab's button
	 * through refreshButtonDrawable(list_index), so list_index must still hold the old tab at that
	 * call, and only then records the new tab.
	 */
	private View.OnClickListener mySlidingDrawerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.friends_user:
				// Own friends are fetched only when the cache is empty; after a successful fetch
				// the cache always holds the helper entry, so reopening the tab reuses it.
				if (list_index != USER_FRIEND) {
					flag = false;
					refreshButtonDrawable(list_index);
					btn_friend_user
							.setBackgroundResource(R.drawable.haoyoubutton);
					list_index = USER_FRIEND;
					etx_friend_search.setHint(R.string.INPUT_FRIEND_NAME);
					if (resultUserList.size() > 0) {
						showFiend(resultUserList);
					} else {
						getUserFriends(false);
					}
				}
				break;
			case R.id.friends_net:
				// The net tab is cleared and fetched again on every switch to it.
				if (list_index != 2) {
					flag = false;
					refreshButtonDrawable(list_index);
					btn_friend_net
							.setBackgroundResource(R.drawable.wangyoubutton);
					list_index = 2;
					etx_friend_search.setHint(R.string.INPUT_NETFRIEND_ID);
					if (resultNetList != null && resultNetList.size() > 0) {
						resultNetList.clear();
					}
					getNetFriends();
				}
				break;
			case R.id.friends_follow:
				// Followed friends reuse the cache when it is non-empty, like the own-friend tab.
				if (list_index != 3) {
					refreshButtonDrawable(list_index);
					list_index = 3;
					btn_friend_follow
							.setBackgroundResource(R.drawable.guanzhubutton);
					etx_friend_search.setHint(R.string.INPUT_ATTENTION_ID);
					if (resultFollowedList != null && resultFollowedList.size() > 0) {
						showFiend(resultFollowedList);
					} else {
						getFllowedFriends();
					}
				}
				break;
			case R.id.fastFind:
				// fastFind is native, so it is posted to the renderer thread instead of being
				// called on the thread handling the click.
				Cocos2dxRenderer.postMessage(new Runnable() {
					
					@Override
					public void run() {
						fastFind();
					}
				});
				break;
			case R.id.friends_refresh:
				// Refresh clears and refetches whichever tab is active; only the own-friend tab
				// passes true, which switches the request from getUserFriends to refreshFriends.
				switch (list_index) {
				case USER_FRIEND:
					if (resultUserList.size() > 0) {
						resultUserList.clear();
					}
					getUserFriends(true);
					break;
				case 3:
					if (resultFollowedList != null && resultFollowedList.size() > 0) {
						resultFollowedList.clear();
					}
					getFllowedFriends();
					break;
				case 2:
					if (resultNetList != null && resultNetList.size() > 0) {
						resultNetList.clear();
					}
					getNetFriends();
					break;
				}
				break;
			}

		}
	};

	/**
	 * Created during construction, so it runs on the thread that built the activity. Messages come
	 * from the friend, friend-request and CD-key threads, the loading timer, and the download
	 * helpers that are handed myHandler.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case USER_FRIEND:
				showFiend(resultUserList);
				break;

			case FLLOWED_FRIEND:
				showFiend(resultFollowedList);
				break;

			case NET_FRIEND:
				showFiend(resultNetList);
				break;

			case SEARCH_USER_FRIEND:
				// Identity check: msg.obj is the list captured when the search started, and it is
				// shown only if searchUser has not replaced tempUserList since.
				if (msg.obj == tempUserList) {
					showFiend(tempUserList);
				}
				break;

			case SEARCH_FLLOWED_FRIEND:
				if (msg.obj == tempFollowedList) {
					showFiend(tempFollowedList);
				}
				break;
			case REFRESH_FRIENDS:
				// Redraws the current adapter without building a new one, unlike the list codes
				// above.
				adapter.notifyDataSetChanged();
				break;
			case 20:

				ShowDialogTool.showloading(sango.sangoinstance, 1);
				break;
			case 21:

				// Progress value sent by showloading's timer thread.
				progressHorizontal.setProgress(msg.getData().getInt("size"));
				break;
			case 10:
				// Sent after the CD-key thread has stored cdKeyObj.
				parseCdkeyAward();
			
				break;
			case 22:
				MyProgressDialog.showbroadsword(sangoinstance);
				break;
			case 23:
				// Shows a notice, then blocks this handler's thread for two seconds before the
				// rank check below.
				ShowDialogTool.showDialog(sangoinstance, "", "试玩账号只能升至6级，快去绑定注册账号吧");
			
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// At rank 6 or above the session ends: the drawer closes, SetUpActivity.isQuite is
				// set, fetchData is set so friends reload next time, LoginActivity starts, the
				// loading screen is finished and the engine logs out.
				if(userInfo.getUser().getUserproperty().getRank()>=6){
					if(myDrawer.isOpened()){
					myDrawer.close();
					}
					SetUpActivity.isQuite=true;
					sango.sangoinstance.fetchData=true;
					Intent i=new Intent(sango.sangoinstance,LoginActivity.class);
					sango.sangoinstance.startActivity(i);
					if(LoadingForSangoActivity.Loadinginstance!=null){
						LoadingForSangoActivity.Loadinginstance.finish();
					}
					sangoLogout();
				}				
				break;
			case 190:
				ShowDialogTool.showDialog(sangoinstance, "", "请求已成功发送");
				break;
			case 290:
				ShowDialogTool.showDialog(sangoinstance, "", "请求发送失败，请重新发送");
				break;
			default:
				break;
			}
		}
	};

	private UserInfo userInfo;

	/**
	 * 刷新好友列表中的按钮样式
	 * 
	 * @param _index
	 */
	private void refreshButtonDrawable(int _index) {
		// Turns the given tab's button back to its unselected drawable; the caller passes the tab
		// being left and sets the selected drawable itself. Indexes other than 1 to 3 change
		// nothing.
		switch (_index) {
		case USER_FRIEND:
			btn_friend_user.setBackgroundResource(R.drawable.haoyoubutton2);
			break;
		case 2:
			btn_friend_net.setBackgroundResource(R.drawable.wangyoubutton2);
			break;
		case 3:
			btn_friend_follow.setBackgroundResource(R.drawable.guanzhubutton2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Set before anything else so the ShowDialogTool calls below, which take
		// sango.sangoinstance, see this activity.
		sangoinstance = this;
		System.out.println("sango oncreate");
		 String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		SetUpActivity.isQuite = false;
		// The title feature has to be requested before setContentView; Android rejects the request
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.maingame);
		buildLinearlayout = (FrameLayout) this.findViewById(R.id.sango_buildUI);
		myDrawer = (SlidingDrawer) this.findViewById(R.id.drawer);
		friendsList = (LinearLayout) this.findViewById(R.id.content);
		// initialButtons finds its views inside friendsList, so friendsList must be looked up
		// first.
		initialButtons();
		// Replaced at once by the stored "type" in didLoginForOther.
		loginType =1;
		// A missing gamedata.pak only shows a toast and start-up continues; without mounted
		// external storage a notice is shown instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/belrevex/sango/data/gamedata.pak");
		if (!file.exists()) {
			Toast.makeText(this, "没有找到相关的pak", Toast.LENGTH_LONG).show();
		}
		}else{
			ShowDialogTool.showDialog(sango.sangoinstance, "", "sd卡没有或者写保护了，请安装sd卡或打开sd卡，重新登入");
		}
		
		this.mGLView = (Cocos2dxGLSurfaceView) this
				.findViewById(R.id.game_gl_surfaceview);
		this.mGLView_Linear = (LinearLayout) this
				.findViewById(R.id.surfaceView_Layout_id);
		// ishigh_end holds when the screen exceeds 300 by 200 in either orientation. Example: 320
		// wide and 240 high gives true through the first pair; 280 by 220 gives false, since 280
		// is not above 300 and 220 is not above 300.
		if (ViewUtils.getWide1(
				) > 300 && ViewUtils.getHigh1(
						) > 200
				|| ViewUtils.getWide1(
						) > 200
						&& ViewUtils.getHigh1(
								) > 300) {
			ishigh_end = true;
		} else {
			ishigh_end = false;
		}
		// Opening the drawer calls fetchData(), which loads friends only on the first opening.
		myDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				sango.this.fetchData();
			}
		});
		// super.onCreate runs only after the layout is set and mGLView has been looked up.
		super.onCreate(icicle);
		Tool.GetTool().getNewWork();
		userId=NetWork.getUserIdNative();
		ShowDialogTool.showloading(sangoinstance);

		// Used by requestAddFriends; the CD-key flow calls HttpClient directly and does not use
		// it.
		cdKeyService = new SangoHkeeDataServiceImpl();

		sango_communtiybutton = (ImageButton) this.findViewById(R.id.sango_communtiybutton);
		sango_communtiybutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowDialogTool.showCommunity(sangoinstance);
			}
		});
		
		sango_sdkey = (ImageButton) this.findViewById(R.id.sango_sdkey);
		sango_sdkey.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCDKEYDialog(sangoinstance);
			}
		});
		
		sango_addfriends = (ImageButton) this.findViewById(R.id.sango_addfriends);
		sango_addfriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestAddFriends();
			}
		});
		
		// Starts login: reads the saved credentials and posts the native login to the renderer
		// thread.
		didLoginForOther();
		
		// ScreenreSolution keeps its default of 48 until this call returns.
		sango.ScreenreSolution = SGUpdateResource.getResolutionNative(
				Environment.getExternalStorageDirectory()
						+ "/belrevex/sango/data/gamedata.pak");
		// Last step: starts a background handler thread and installs the process-wide
		// uncaught-exception handler.
		doUncaughtException();
	}
	

	/**
	 * Static so the static showAddFriendsImageView can reach it; the two buttons below are
	 * instance fields.
	 */
	private static ImageButton sango_addfriends;
	private ImageButton sango_communtiybutton;
	private ImageButton sango_sdkey;
	/**
	 * Asks the server, through applyNewFriend, to link userId (p0) with the user being viewed
	 * (p1). A status of "2" sends 190 and any other status sends 290; a null response or one
	 * without status sends nothing, so no notice appears.
	 */
	private void requestAddFriends(){
		AbstractDataProvider.setContext(sangoinstance);
		new Thread(new Runnable() {
			@Override
			public void run() {

				JSONObject jsonObject = cdKeyService.getPrivateDate("mobileSpecialService", "applyNewFriend", "?p0="+ userId+"&p1="+NetWork.getCurrentUserNative());
				if (jsonObject != null) {
					if (jsonObject.has("status")) {
						try {
							if (jsonObject.get("status").toString().equals("2")) {
								myHandler.sendEmptyMessage(190);
							}else{
								myHandler.sendEmptyMessage(290);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	/**
	 * Reads the saved login from "logininfo". sangoURL is loaded only while SetUpActivity.isQuite
	 * is false; otherwise Constants.sangoURL keeps its current value.
	 */
	public void didLoginForOther(){
		SharedPreferences sharedPreferences = getSharedPreferences("logininfo",Context.MODE_PRIVATE);
		loginType=sharedPreferences.getInt("type", 0);
		platformID=sharedPreferences.getString("platfromid", "");
		authToken=sharedPreferences.getString("authToken", "");
		if(!SetUpActivity.isQuite){
		Constants.sangoURL=sharedPreferences.getString("sangoURL", "");
		}
		System.out.println("sangoURL=="+Constants.sangoURL);
		System.out.println("platformID ==" + platformID+";;;"+"loginType====="+loginType);
		if (authToken == null) {
			authToken = "";
		}
		// Shows the loading dialog unless quitting and posts didLogin to the engine.
		sangoDidTencentLogin();
	}

	public static void didViva() {
		sangoinstance.didVivaLogin(authToken, Constants.sangoURL);
	}
	/**
	 * Called from the engine; type 0 hides the add-friend button and any other value shows it,
	 * with the change posted through handler.
	 */
	public static void showAddFriendsImageView(final int type){
		System.out.println("type=="+type);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(type==0){
					sango.sango_addfriends.setVisibility(View.INVISIBLE);
				}else{
					sango.sango_addfriends.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * The first call creates the build view and inserts it at index 1, above the frame's first
	 * child, so the frame must already hold at least one child; later calls only reinitialize the
	 * existing view.
	 */
	public static void showBuild() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (sango.contentView == null) {
					contentView = SangoBuildView.get(sango.sangoinstance);
					View curView = contentView.getView(true);
				
					buildLinearlayout.addView(curView, 1);
					
				} else {
					sango.contentView.initView();
				}
			}
		});
	}

	/**
	 * MyMilitaryPlanView.get may return the view already held in MyMilitaryPlanView.view, and only
	 * then is it reinitialized. The view is appended on top of the frame, where removePanel can
	 * take it off, and the drawer is hidden with 8 (View.GONE).
	 */
	public static void showBattlefield() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				MyMilitaryPlanView old = MyMilitaryPlanView.view;
				MyMilitaryPlanView battlefield = MyMilitaryPlanView.get(sango.sangoinstance);
				if (battlefield == old) {
					battlefield.initView();
				}
				buildLinearlayout.addView(battlefield.getView(true));
				showFriendListStatic(8);
			}
		});
	}

	/**
	 * Sets the GL surface type to 1 on the calling thread, then through handler creates the
	 * crusade view once at index 1, hides the drawer with 4 (View.INVISIBLE) and hides the friend
	 * list. Later calls only feed new result and chater values into the same view.
	 */
	public static void showCrusade(final String result,final int chater) {

		sango.GlSurfaceView_type=1;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (sango.sangoBaseView == null) {
					sango.sangoBaseView = CrusadeView.get(sangoinstance);
					View curView = sango.sangoBaseView.getView(true);
					buildLinearlayout.addView(curView, 1);
					sango.sangoBaseView.initCrusade(result,chater);
					myDrawer.setVisibility(4);

				} else {
					Log.e("showCrusade=", result);
					myDrawer.setVisibility(4);
					sango.sangoBaseView.initCrusade(result,chater);
				}
				showFriendListStatic(8);
			}
		});
	}

	public static void editCrusadeTitle(final String title) {
		handler.post(new Runnable() {

			public void run() {
				CrusadeView.setTitle(title);
			}
		});
	}

	/**
	 * Runs on the first drawer opening only. Players above rank 4 get the fast-find button; the
	 * search hint and own-friend button are reset, and own friends load without the refresh flag.
	 */
	private void fetchData() {
		if (fetchData) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();

			UserInfo userInfo = com.belrevex.sango.model.UserInfo
					.getUserInfo_();
			if (userInfo.getUser().getUserproperty().getRank() > 4) {
				btn_fastFind.setVisibility(View.VISIBLE);
				btn_fastFind.setOnClickListener(mySlidingDrawerClickListener);
			} else {
				btn_fastFind.setVisibility(View.GONE);
			}
			Tool.GetTool().getNewWork().requestUserId();
			etx_friend_search.setHint(R.string.INPUT_FRIEND_NAME);
			etx_friend_search.clearFocus();
			btn_friend_user.setBackgroundResource(R.drawable.haoyoubutton);
			getUserFriends(false);
			fetchData = false;
		}
	}

	/**
	 * Prepares the friend drawer; it runs from onCreate before any list is shown, so the result
	 * and search lists start empty instead of null.
	 */
	private void initialButtons() {
		view = friendsList;
		list_index = USER_FRIEND;
		fetchData = true;
		service = new SangoServiceImpl();
		etx_friend_search = (EditText) view.findViewById(R.id.friend_search);
		etx_friend_search.setImeOptions(268435456);
		etx_friend_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				String text;
				// Every action id listed (0, 2, 3, 4, 5 and 6) runs the same search on the box
				// text; other ids do nothing. Returning false lets the default action handling
				// continue.
				if (actionId == 3) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				} else if (actionId == 4) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				} else if (actionId == 0) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				} else if (actionId == 5) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				} else if (actionId == 2) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				} else if (actionId == 6) {
					text = etx_friend_search.getText().toString();
					searchUser(text);
				}
				return false;
			}
		});
		btn_friend_user = (ImageButton) view.findViewById(R.id.friends_user);
		btn_fastFind = (ImageButton) view.findViewById(R.id.fastFind);

		btn_friend_user.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_net = (ImageButton) view.findViewById(R.id.friends_net);
		btn_friend_net.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_follow = (ImageButton) view
				.findViewById(R.id.friends_follow);
		btn_friend_follow.setOnClickListener(mySlidingDrawerClickListener);
		btn_friend_refresh = (ImageButton) view
				.findViewById(R.id.friends_refresh);
		btn_friend_refresh.setOnClickListener(mySlidingDrawerClickListener);
		lv_ItmeList = (ListView) view.findViewById(R.id.friends_list);
		resultUserList = new ArrayList<FriendInfo>();
		resultFollowedList = new ArrayList<FriendInfo>();
		resultNetList = new ArrayList<FriendInfo>();
		tempUserList = new ArrayList<FriendInfo>();
		tempFollowedList = new ArrayList<FriendInfo>();
	}

	/**
	 * Clears SetUpActivity.isQuite, then starts yinyue.mp3 looping when nothing plays and the
	 * SetUp preference "music" is absent or empty; any other stored value leaves the music off.
	 */
	protected void onStart() {
		super.onStart();

		Log.d("sango", "this is onStart");
		SetUpActivity.isQuite = false;
		if (!isBackgroundMusicPlaying()) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"SetUp", Context.MODE_PRIVATE);
			String music = sharedPreferences.getString("music", "");
			if (music.equals("")) {
				playBackgroundMusic("yinyue.mp3", true);
			}
		}
		long end =System.currentTimeMillis();
		
	}

	private static long timestamp,start;
	/**
	 * Runs on the renderer thread. After the native login it sends a request through Tool and
	 * calls MissionCheckTask.run() directly, so that task runs on this same thread.
	 */
	public static void didLogin() {
		sangoinstance.didLogin(sango.platformID, sango.loginType,
				sango.authToken, Constants.sangoURL);
		Tool.GetTool().sendRequest1();
		new MissionCheckTask().run();
	}

	@Override
	protected void onResume() {
		Log.d("sango", "this is onResume");
		// The GL view resumes before super.onResume.
		mGLView.onResume();
		super.onResume();
		
		int userId1 = sango.userId;
		Tool.GetTool().getNewWork();
		int userid = NetWork.getCurrentUserNative();
		// Example: when the viewed user is the player, mArrayList is null and xmlId is 8, the test
		// passes (8 > 5 and 8 < 15) and the else branch adds 8 through getXmlIdList() before
		// passing mArrayList on; an xmlId of 15 or more never passes.
		if (userId1 == userid
				&& (NewGuideHardView.getNewGuideHardView().mArrayList != null || NewGuideHardView
						.getNewGuideHardView().xmlId > 5)
				&& NewGuideHardView.getNewGuideHardView().xmlId < 15) {

			if (NewGuideHardView.getNewGuideHardView().mArrayList != null
					&& NewGuideHardView.getNewGuideHardView().mArrayList.size() > 0) {
				ViewUtils.passXmlId(NewGuideHardView.getNewGuideHardView().mArrayList);
			} else {
				NewGuideHardView
						.getNewGuideHardView()
						.getXmlIdList()
						.add(NewGuideHardView.getNewGuideHardView().xmlId);
				ViewUtils.passXmlId(NewGuideHardView.getNewGuideHardView().mArrayList);
			}
		}
		Log.d("sango", "onResume===00000");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Own and followed searches filter the cached lists locally; the net tab queries the server,
	 * and only for all-digit text. isNumeric("") is true, so an empty box still sends a net
	 * search.
	 */
	private void searchUser(String text) {
		switch (list_index) {
		case USER_FRIEND:
			tempUserList = new ArrayList<FriendInfo>();
			searchUserFriend(text);
			break;
		case 3:
			tempFollowedList = new ArrayList<FriendInfo>();
			searchFllowedFriend(text);
			break;
		case 2:
			if (isNumeric(text)) {
				if (resultNetList != null && resultNetList.size() > 0) {
					resultNetList.clear();
				}
				searchNetFriend(text);
			}
			break;
		}
	}

	/**
	 * The loading dialog is shown only when not coming back from a quit; the native login itself
	 * is always posted to the renderer thread.
	 */
	public void sangoDidTencentLogin() {

		if (!SetUpActivity.isQuite) {
			showloading(sangoinstance);
		}
		Cocos2dxRenderer.postMessage(new Runnable() {

			@Override
			public void run() {
				sango.didLogin();
			}
		});
	}

	/**
	 * Sends the installed versionName as a query parameter in an empty POST and joins the reply
	 * lines without separators into resultVersion. On any caught failure resultVersion stays null;
	 * APK_UPDATE is sent in every case.
	 */
	private void checkAPKUpdate() {
		// 新建一个可以存放字符串的StringBuffer
		resultVersion = null;
		StringBuffer sb = new StringBuffer();
		try {

			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String ver = pi.versionName;
			URL url = new URL("http://update.example/check-version/?version=" + ver + "-jp");
			// 创建连接
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.setDoOutput(true);
			huc.setRequestMethod("POST");
			huc.setUseCaches(false);
			huc.setRequestProperty("connection", "keep-alive");
			// 得到输出流
			OutputStream os = huc.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// 得到服务器返回的输入流
			InputStream is = huc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			for (;;) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
			resultVersion = sb.toString();
			// 关闭流
			dos.flush();
			dos.close();
			os.close();
			is.close();
			isr.close();
			reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		myHandler.sendMessage(myHandler.obtainMessage(APK_UPDATE));
	}

	/**
	 * Clears the stored friend ids before the request. On success it prepends a helper entry and
	 * rebuilds the id vector from the whole list, helper included, then saves UserInfo and sends
	 * USER_FRIEND. On a null result it keeps an empty list and sends nothing, so the list view
	 * keeps what it showed.
	 */
	private void getUserFriends(final boolean isRefresh) {
		AbstractDataProvider.setContext(sango.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserInfo userInfo1 = com.belrevex.sango.model.UserInfo
						.getUserInfo_();
				int size = userInfo1.getFriendidsVector().size();
				userInfo1.getFriendidsVector().clear();
				Log.e("sangodebug", sango.userId + "us");
				if (isRefresh) {
					resultUserList = service.getFriend("friendService",
							"refreshFriends", "?p0=" + sango.userId + "&p1=true");
				} else {
					resultUserList = service.getFriend("friendService",
							"getUserFriends", "?p0=" + sango.userId + "&p1=true");
				}
				if (resultUserList != null) {
					// The helper's id -100 is the one id for which showlibao never shows the
					// add-friend button.
					FriendInfo myholailai = new FriendInfo();
					myholailai.setUserId(-100);
					myholailai.setUserName("小助手");
					myholailai.setImageUrl("R.drawable.hoolailai");
					resultUserList.add(0, myholailai);
					for (int i = 0; i < resultUserList.size(); i++) {
						userInfo1.addFriendids((resultUserList.get(i)
								.getUserId()));
					}
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo1);
					myHandler.sendEmptyMessage(USER_FRIEND);
				} else {
					resultUserList = new ArrayList<FriendInfo>();
				}
			}
		}).start();
	}

	/**
	 * A failed fetch still sends NET_FRIEND, so the tab then shows an empty list.
	 */
	private void getNetFriends() {
		AbstractDataProvider.setContext(sango.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				resultNetList = service.getFriend("friendService",
						"getNetFriends", "?p0=" + sango.userId);
				if (resultNetList == null) {
					resultNetList = new ArrayList<FriendInfo>();
				}
				myHandler.sendEmptyMessage(NET_FRIEND);
			}
		}).start();
	}

	/**
	 * Like getNetFriends: a null result becomes an empty list and the handler is still told.
	 */
	private void getFllowedFriends() {
		AbstractDataProvider.setContext(sango.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				resultFollowedList = service.getFriend("friendService",
						"getFolloweds", "?p0=" + sango.userId);
				if (resultFollowedList == null) {
					resultFollowedList = new ArrayList<FriendInfo>();
				}
				myHandler.sendEmptyMessage(FLLOWED_FRIEND);
			}
		}).start();
	}

	/**
	 * found is captured now, so the thread fills the list that was current when the search began.
	 * An entry matches when the text occurs, ignoring case, in its id digits or its name; the
	 * continue stops an entry that matches both from being added twice. Example: "12" matches id
	 * 3120 and the name "a12b"; empty text matches every entry.
	 */
	private void searchUserFriend(final String text) {
		AbstractDataProvider.setContext(sango.this);
		final List<FriendInfo> found = tempUserList;
		new Thread(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < resultUserList.size(); i++) {
					if (String.valueOf(resultUserList.get(i).getUserId())
							.toLowerCase()
							.indexOf(text.toLowerCase()) != -1) {
						found.add(resultUserList.get(i));
						continue;
					}
					if (resultUserList.get(i).getUserName().toLowerCase()
							.indexOf(text.toLowerCase()) != -1) {
						found.add(resultUserList.get(i));
					}
				}
				myHandler.sendMessage(myHandler.obtainMessage(SEARCH_USER_FRIEND, found));
			}
		}).start();
	}

	/**
	 * Same matching as searchUserFriend; when resultFollowedList is null no message is sent and
	 * the list stays as it was.
	 */
	private void searchFllowedFriend(final String text) {
		AbstractDataProvider.setContext(sango.this);
		final List<FriendInfo> found = tempFollowedList;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (resultFollowedList != null) {
					for (int i = 0; i < resultFollowedList.size(); i++) {
						if (String.valueOf(resultFollowedList.get(i).getUserId())
								.toLowerCase()
								.indexOf(text.toLowerCase()) != -1) {
							found.add(resultFollowedList.get(i));
							continue;
						}
						if (resultFollowedList.get(i).getUserName()
								.toLowerCase()
								.indexOf(text.toLowerCase()) != -1) {
							found.add(resultFollowedList.get(i));
						}
					}
					myHandler.sendMessage(myHandler.obtainMessage(SEARCH_FLLOWED_FRIEND, found));
				}
			}
		}).start();
	}

	/**
	 * The text goes into the query unencoded; searchUser passes only all-digit text here.
	 */
	private void searchNetFriend(final String text) {
		AbstractDataProvider.setContext(sango.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				resultNetList = service.getFriend("friendService",
						"searchNetFriend", "?p0=" + sango.userId + "&p1="
								+ text);
				if (resultNetList == null) {
					resultNetList = new ArrayList<FriendInfo>();
				}
				myHandler.sendEmptyMessage(NET_FRIEND);

			}
		}).start();
	}

	/**
	 * Each row's map starts with no image and carries ImageUrl and PlatformId; a new
	 * FriendListAdapter replaces the old one every time, and a null list changes nothing.
	 */
	private void showFiend(List<FriendInfo> result) {
		if(result!=null){
		  greeFriends = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < result.size(); i++) {
			HashMap<String, Object> myhashMap = new HashMap<String, Object>();
			myhashMap.put("friendsImageView", null);
			myhashMap.put("ImageUrl", result.get(i).getImageUrl());
			myhashMap.put("PlatformId", result.get(i).getPlatformId());
			greeFriends.add(myhashMap);
		}

		adapter = new FriendListAdapter(this, result, greeFriends, lv_ItmeList);
		 lv_ItmeList.setAdapter(adapter);
		}
	}

	public static void postNotification(String notification) {
		SGNotificationCenter.defaultCenter().postNotification(notification);
	}

	/**
	 * Posted through handler. The value, 0 (View.VISIBLE) or 8 (View.GONE), goes to the drawer
	 * and, through showlibao, to the overlay buttons; both loading dialogs are closed either way.
	 */
	public void showFriendList(final int visibility) {
		handler.post(new Runnable() {
			public void run() {
				System.out.println("b=="+visibility);
				findViewById(R.id.drawer).setVisibility(visibility);
				showlibao(visibility);
				closeLoadingDialog(1);
				ShowDialogTool.closeLoadingDialog();
				if (firstloop) {
					firstloop=false;
					UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
					System.out.println("是否注册=="+userInfo.getHasemail());
					System.out.println("是否激活=="+userInfo.hasIsvalidateemail());
					RegistrationEvents registrationEvents=userInfo.getRegistrationevents();
					// The activation notice appears when hasIsvalidateemail() is false; each
					// registration or activation event whose isdraw is true then opens its reward
					// dialog, 1 or 2.
					if(!userInfo.hasIsvalidateemail()){
						ShowDialogTool.showDialog(sango.sangoinstance, "", "亲爱的玩家，赶紧去激活账号吧，会有丰厚的礼包赠送哦");
					}
					if(registrationEvents!=null){
			
					Registration_Event registration_Event=registrationEvents.getRegistrationEvent();
					Email_Activate_Event activate_Event=registrationEvents.getEmailActivateEvent();
					System.out.println("registration_Event.getIsdraw"+registration_Event.getIsdraw());
					System.out.println("registration_Event.processStatus"+registration_Event.getProcessstatus());
					if(registration_Event.getIsdraw()){
						ShowDialogTool.showDialogForRegistration(1,sango.sangoinstance);
						Toast.makeText(sango.sangoinstance, "恭喜完成注册，赠送如下奖励", Toast.LENGTH_LONG).show();
					}
					System.out.println("registration_Event.getIsdraw"+activate_Event.getIsdraw());
					System.out.println("registration_Event.processStatus"+activate_Event.getProcessstatus());
					if(activate_Event.getIsdraw()){
						ShowDialogTool.showDialogForRegistration(2,sango.sangoinstance);
						Toast.makeText(sango.sangoinstance, "恭喜完成激活，赠送如下奖励", Toast.LENGTH_LONG).show();
					}
					}
					// Daily panels open only past guide step 4. Only the day of the month is
					// stored, with 29 as the default, so a first run on the 29th opens nothing.
					// Example: stored 5 and today 6 opens panels 1, 2, 3 and notice 113, then
					// stores 6, so a later start on the same day skips them.
					if(NewGuideHardView.getNewGuideHardView().xmlId>4){
						
					// 每天第一次显示时弹出活动和公告面板
					SharedPreferences sharedPreferences = getSharedPreferences("gongao", Context.MODE_PRIVATE);
					int day = Calendar.getInstance().get(Calendar.DATE);
					System.out.println("day=="+day);
					int time = sharedPreferences.getInt("time", 29);
					if(day!=time){
						openNewServiceActivities(1);
						openNewServiceActivities(2);
						openNewServiceActivities(3);
						showMessagePanel(113);
					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("time", day);
					editor.commit();
					}
				}
				// The guide's first step is fetched when the drawer is made visible and
				// currentMission is still below 1.
				if (visibility == View.VISIBLE
						&& NewGuideHardView.getNewGuideHardView().currentMission < 1) {
					getNewGuideXmlid();
				}
			}
		});
	}

	public static void showFriendListStatic(int visible) {
		sangoinstance.showFriendList(visible);
	}

	/**
	 * Starts GeneralSelectPanel with the select type and building id as extras.
	 */
	public static void GeneralSelect(int selecttype, int itemID) {
		Log.e("building", itemID + "");
		Intent intent = new Intent(sangoinstance, GeneralSelectPanel.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("GENERALSELECT_TYPE", selecttype);
		mBundle.putInt("GENERALSELECT_BUIDLINGID", itemID);
		intent.putExtras(mBundle);
		sangoinstance.startActivity(intent);
	}

	/**
	 * Scans from the last character; the empty string returns true because the loop never runs.
	 * Example: "123" is true, and "12a" is false at its first check.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	protected void onStop() {
		boolean isQuite = SetUpActivity.isQuite;
		if (isBackgroundMusicPlaying())
			pauseBackgroundMusic();
		// Pauses the music and stops the progress animation before the activity stops.
		MyProgressDialog.stopbroadsword();
	
		super.onStop();

	}

	/**
	 * Called from Java; the native call is moved to the renderer thread.
	 */
	public static void playFightingMovie(final String replay, final int type) {
		Cocos2dxRenderer.postMessage(new Runnable() {
			
			@Override
			public void run() {
				playFightingMovieNative(replay, type);
			}
			
		});
	}

	/**
	 * Parses the replay JSON through handler and opens the fighting dialog; malformed JSON is only
	 * logged and no dialog opens.
	 */
	public static void fightingMovieEnded(final String replay, final int type,
			final int target) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject(replay);
					ShowDialogTool.showFightingDialog(sango.sangoinstance, jo,
							type, target, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the renderer thread: the native result is applied first, then type 111 or 113 opens
	 * message panel 111, 112 opens panel 112 and hides the drawer, 32 only hides it, and other
	 * types do nothing more.
	 */
	public static void fightingResultQueDing(final int target, final int type) {
		Log.d("queding", "state=" + type);
		
		Cocos2dxRenderer.postMessage(new Runnable() {
			@Override
			public void run() {
				fightingResultNative(target, type);
				switch (type) {

				case 111:
				case 113:
					showMessagePanel(111);
					break;
				case 112:
					showMessagePanel(112);
					showFriendListStatic(8);
					break;
				case 32:
					showFriendListStatic(8);
					break;

				}
			}
		});
	}

	public void logout() {
		logoutNative();
	}

	/**
	 * Asks the server for the player's guide step on a new thread and stores it in currentMission;
	 * on a parse failure the old value stays. After a 500 ms pause it posts the display, which
	 * shows step 0 only if currentMission is still below 1.
	 */
	public static void getNewGuideXmlid() {
		AbstractDataProvider.setContext(sangoinstance);
		new Thread(new Runnable() {

			String url_str = "?p0=" + NetWork.getCurrentUserNative();
			int newPlayerXmlId = 0;
			String serverResult;

			@Override
			public void run() {
				serverResult = service.postSaveXmlIdInfo(
						"newPlayerService", "getNewPlayerXmlId", url_str);
				try {
					JSONObject object = new JSONObject(serverResult);
					newPlayerXmlId = object.getInt("newPlayerXmlId");
					NewGuideHardView.getNewGuideHardView().currentMission = newPlayerXmlId;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							System.out.println("显示第一步==");
							if(NewGuideHardView.getNewGuideHardView().currentMission<1){
								NewGuideHardView.getNewGuideHardView()
								.showAboult(sangoinstance,
										buildLinearlayout, 0);
							}
						}
					});
			}
		}).start();
	}
	/**
	 * Only builds the query string for a user id; no request is made.
	 */
	static String getBarrack(long userIdStr) {
		String getBarrackURLstr = "?p0=" + userIdStr;
		
		return getBarrackURLstr;
	}

	protected void onDestroy() {
		System.out.println("sango  onDestroy");
		// Closes the loading dialog and finishes the earlier loading activity before the activity
		// is destroyed.
		closeLoadingDialog(1);
		if(LoadingActivity.Loadinginstance!=null){
			LoadingActivity.Loadinginstance.finish();
		}
		super.onDestroy();
	}

	/**
	 * Below step 15, steps 1, 3, 8 and 14 each report a tutorial start and redraw that step, and
	 * step 1 also stops the progress animation. From 15 on, steps 25 and 28 need compareXmlid(6)
	 * and compareXmlid(10); step 28 reports zhankai complete and zhaomu2 start. Step 32 needs
	 * xmlId other than 7 and compareXmlid(8) false. Any other step shows nothing.
	 */
	public static void showNewGuide() {

		handler.post(new Runnable() {
			public void run() {
				if (NewGuideHardView.getNewGuideHardView().currentMission < 15) {
					if (NewGuideHardView.getNewGuideHardView().getCurrentMission() == 1) {
						Tool.GetTool().sendRequest(
								"tutorial:tutorial:start");
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
						MyProgressDialog.stopbroadsword();
					} else if (NewGuideHardView.getNewGuideHardView()
							.getCurrentMission() == 3) {

						Tool.GetTool().sendRequest(
								"tutorial:zhaomu:start");
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
					} else if (NewGuideHardView.getNewGuideHardView()
							.getCurrentMission() == 8) {
						Tool.GetTool().sendRequest(
								"tutorial:xunlian:start");
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
					} else if (NewGuideHardView.getNewGuideHardView()
							.getCurrentMission() == 14) {
						Tool.GetTool().sendRequest(
								"tutorial:shoufu:start");
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
					}
				} else {
					if (NewGuideHardView.getNewGuideHardView().currentMission == 25
							&& ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10)) {

						Tool.GetTool().sendRequest(
								"tutorial:zhankai:start");
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
					} else {
						if (NewGuideHardView.getNewGuideHardView().currentMission == 28
								&& ViewUtils.compareXmlid(6) && ViewUtils.compareXmlid(10)) {
							Tool.GetTool().sendRequest(
									"tutorial:zhankai:complete");
							Tool.GetTool().sendRequest(
									"tutorial:zhaomu2:start");
							NewGuideHardView.getNewGuideHardView().closeAbout();
							NewGuideHardView.getNewGuideHardView().showAboult(
									sangoinstance, buildLinearlayout, 28);
						} else {
								if (NewGuideHardView
									.getNewGuideHardView().currentMission == 32
									&& NewGuideHardView.getNewGuideHardView().xmlId != 7
									&& !ViewUtils.compareXmlid(8)) {
								Tool.GetTool().sendRequest(
										"tutorial:taofa:start");
								NewGuideHardView.getNewGuideHardView()
										.closeAbout();
								NewGuideHardView.getNewGuideHardView()
										.showAboult(sangoinstance,
												buildLinearlayout, 32);
							}
						}
					}
				}
			}
		});
	}

	private void loaddata() {
		new Thread(new Runnable() {
			public void run() {
				getPlist();
			}
		}).start();
	}

	private void getPlist() {

		try {
			SaxPlistParser sfp = new SaxPlistParser(
					new SGFileInputStream("Itemdata.plist"));
			Map mapAll = sfp.parse();

			LinkedList<String> keys = new LinkedList<String>();
			keys.addAll(mapAll.keySet());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Example: xmlId 6 gives true, 8 gives false, and 10 gives true again.
	 */
	public static boolean isNewGuide(){
		if(NewGuideHardView.getNewGuideHardView().xmlId<7||NewGuideHardView.getNewGuideHardView().xmlId==10){
		return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns false only at step 26 with compareXmlid(6) and compareXmlid(10) both true.
	 */
	public static boolean isClosedMenu(){
		System.out.println("C++调用了");
		if(NewGuideHardView.getNewGuideHardView().currentMission==26 
				&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10)){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Called from the engine. The first chain reports the click for steps 14, 25, 32 and 33 under
	 * their conditions; the second test repeats them, and when one holds, currentMission goes up
	 * by one and the new step is drawn through handler. Example: at 14 the event is sent,
	 * currentMission becomes 15 and step 15 is shown.
	 */
	public static void showMainGuide(){
		if(NewGuideHardView.getNewGuideHardView().currentMission==14){
			
			Tool.GetTool().sendRequest("tutorial:shoufu:dianji_zhucheng");
		}else if(NewGuideHardView.getNewGuideHardView().currentMission==25
				&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10)){
			Tool.GetTool().sendRequest("tutorial:zhankai:cilck_kuozhan_button");
		}else if(NewGuideHardView.getNewGuideHardView().currentMission==32
				&&ViewUtils.compareXmlid(7)&&ViewUtils.compareXmlid(10)){
			Tool.GetTool().sendRequest("tutorial:taofa:click_junjiying_button");
		}else if(NewGuideHardView.getNewGuideHardView().currentMission==33
				&&ViewUtils.compareXmlid(7)&&ViewUtils.compareXmlid(10)){
			Tool.GetTool().sendRequest("tutorial:taofa:click_chengchi_button");
		}
		if(NewGuideHardView.getNewGuideHardView().currentMission==14
				||(NewGuideHardView.getNewGuideHardView().currentMission==25
				&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10))||
				(NewGuideHardView.getNewGuideHardView().currentMission==32
				&&ViewUtils.compareXmlid(7)&&ViewUtils.compareXmlid(10))||
				(NewGuideHardView.getNewGuideHardView().currentMission==33
				&&ViewUtils.compareXmlid(7)&&ViewUtils.compareXmlid(10))){
			NewGuideHardView.getNewGuideHardView().currentMission++;
			System.out.println("方法被c++调用了==参数是"+NewGuideHardView.getNewGuideHardView().currentMission);
			handler.post(new Runnable() {
						
				@Override
				public void run() {
						NewGuideHardView.getNewGuideHardView().closeAbout();
						NewGuideHardView.getNewGuideHardView().showAboult(
								sangoinstance, buildLinearlayout,
								NewGuideHardView.getNewGuideHardView().currentMission);
				}
			});
		}
	}
	/**
	 * Overload of the Java showNewGuide that takes the guide xmlIds; reached only through
	 * showNewGuide1.
	 */
	private static native void showNewGuide(int[] xmlid);
	
	/**
	 * Hands the array to the renderer thread.
	 */
	public static void showNewGuide1(final int[] xmlid) {

		
		Cocos2dxRenderer.postMessage(new Runnable() {

			

			@Override
			public void run() {
				showNewGuide(xmlid);
			}
		});
		

	}
	/**
	 * Only progress 3 is reported.
	 */
	public static void zhengzhanProgress(int progress){
		if(progress==3){
			Tool.GetTool().sendRequest("ftue:zhengzhan:complete");
		}
	}
	public static void showCommuntiyDialog(){
		ShowDialogTool.showCommunity(sangoinstance);
	}
	
	/**
	 * True below xmlId 14: 13 gives true, 14 gives false.
	 */
	public static boolean isSoftNewGuide1(){
		if(NewGuideHardView.getNewGuideHardView().xmlId<14){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True from xmlId 5 upward, the same threshold showFriendList uses for the daily panels.
	 */
	public static boolean isHardNewGuide(){
		if(NewGuideHardView.getNewGuideHardView().xmlId>4){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True while xmlId is below 6.
	 */
	public static boolean isOpenJunjiying(){
		System.out.println("c++调用了");
		if(NewGuideHardView.getNewGuideHardView().xmlId<6){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Stores the new intent so later getIntent() calls return it instead of the one that started
	 * the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
	}

	/**
	 * Message dialog whose only button starts the APK download and closes it; titles is not shown.
	 * Back, Menu or Search on it close the game through myDialog1.
	 */
	private void showDialog(Context mcontext, String titles,
			String mess,final String url) {
		final myDialog1 reNameDialog = new myDialog1(mcontext,
				R.style.FullScreenDialog);
		LayoutInflater reNameFactory = (LayoutInflater) mcontext
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = reNameFactory.inflate(
				R.layout.custom_dialog_activity, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		TextView content = (TextView) reNameView
				.findViewById(R.id.text);
		content.setText(mess);
		ImageButton sure_statement = (ImageButton) reNameView
				.findViewById(R.id.tishikuang_bg);
		sure_statement
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

							downloadAPK(url);
							reNameDialog.dismiss();


					}
				});

	}
	/**
	 * Confirming deletes gamedata.pak, calls FileService.delete(url) and starts the download again
	 * with myHandler; refusing closes the game and the loading activity. myDialog2 swallows Back,
	 * Menu and Search, so one of the two buttons has to be used.
	 */
	private void resourceIsError(final String url){
		final myDialog2 reNameDialog = new myDialog2(
				sango.sangoinstance,
				R.style.FullScreenDialog);
		LayoutInflater reNameFactory = (LayoutInflater) sango.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = reNameFactory.inflate(
				R.layout.message_clear, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		TextView tishi_cont = (TextView) reNameView
				.findViewById(R.id.tishi_cont);
		tishi_cont.setText("检测到你的资源包版本和手机的分辨率不一致，进入游戏会导致界面显示不正确，建议下载适合的资源包");
		ImageButton messClearNo = (ImageButton) reNameView
				.findViewById(R.id.message_clear_no);
		ImageButton messClearSure = (ImageButton) reNameView
				.findViewById(R.id.message_clear_sure);
		messClearSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				new File(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak").delete();
				new FileService(sango.sangoinstance).delete(url);
				MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(sango.sangoinstance, url, 1);
			}
		});
		messClearNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				finish();
				if(LoadingActivity.Loadinginstance!=null){
					LoadingActivity.Loadinginstance.finish();
				}
			}
		});		
	
	}
	/**
	 * Downloads to a fixed file under external storage, reporting through myHandler.
	 */
	private void downloadAPK(final String url) {
		
		donwLoadApk.getDownLoader(myHandler).showdownLoad(
				url,
				 Environment
							.getExternalStorageDirectory()
							+ "/belrevex/sango/sango_cn1.1.apk");
	}
	
	private void downloadResource(final String url) {
		DonwLoadResure.getDownLoader(myHandler).showdownLoad(url);
	}

	/**
	 * Back, Menu or Search finish sango and the loading activity, and the key is still passed on
	 * to Dialog's own handling.
	 */
	class myDialog1 extends Dialog {
		public myDialog1(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_SEARCH == keyCode) {
				sango.sangoinstance.finish();
				if(LoadingActivity.Loadinginstance!=null){
					LoadingActivity.Loadinginstance.finish();
				}
			}
			return super.onKeyDown(keyCode, event);

		}
	}
	/**
	 * Consumes Back, Menu and Search by returning true, so the dialog cannot be left with them.
	 */
	class myDialog2 extends Dialog {
		public myDialog2(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_SEARCH == keyCode) {
				return true;
			}
			return super.onKeyDown(keyCode, event);

		}
	}
	/**
	 * Does nothing for a null context. Confirming closes the game and the loading activity; a
	 * failure to show the dialog is only logged.
	 */
	public void showSDKardDialog(final Context mcontext, String titles,
			String mess) {
		
		if (mcontext != null) {
			final myDialog1 reNameDialog = new myDialog1(mcontext,
					R.style.FullScreenDialog);
			LayoutInflater reNameFactory = (LayoutInflater) mcontext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View reNameView = reNameFactory.inflate(
					R.layout.custom_dialog_activity, null);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			reNameDialog.addContentView(reNameView, params);
			
			try {
				reNameDialog.show();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			TextView content = (TextView) reNameView
					.findViewById(R.id.text);
			content.setText(mess);
			ImageButton sure_statement = (ImageButton) reNameView
					.findViewById(R.id.tishikuang_bg);
			sure_statement
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							reNameDialog.dismiss();
							sango.sangoinstance.finish();
							if(LoadingActivity.Loadinginstance!=null){
								LoadingActivity.Loadinginstance.finish();
							}
							
						}
					});
		}
	}

	/**
	 * A thread ticks once per second. Normally it sends 7 ticks of 15 (15 to 105, and the bar
	 * clamps at its maximum of 100). Low-end screens or a resolution other than 48 get 10 ticks:
	 * steps of 10 when low-end with resolution 32, otherwise 15, which reaches 100 by the seventh
	 * tick. The dialog stays up until closeLoadingDialog(1).
	 */
	public void showloading(Context mcontext) {
		if (mcontext != null) {
			loadingDialog = new Dialog(mcontext, R.style.FullScreenDialog);
			LayoutInflater reNameFactory = (LayoutInflater) mcontext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View reNameView = reNameFactory.inflate(R.layout.loading_dialog,
					null);
			progressHorizontal = (ProgressBar) reNameView
					.findViewById(R.id.loadingbar);
			progressHorizontal.setMax(100);
			// 模拟加载进度，每秒推进一次进度条
			new Thread(new Runnable() {
				public void run() {
					int x = 8;
					if (!sango.ishigh_end
							|| sango.ScreenreSolution != 48) {
						x = 11;
					}
					for (int i = 1; i < x; i++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 21;
						if (!sango.ishigh_end
								&& sango.ScreenreSolution == 32) {
							msg.getData().putInt("size", i * 10);
						} else {
							msg.getData().putInt("size", i * 15);
						}

						myHandler.sendMessage(msg);
					}
				}
			}).start();
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			loadingDialog.addContentView(reNameView, params);
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only position 1 is handled; other values do nothing.
	 */
	public void closeLoadingDialog(int position) {
		if (position == 1) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

	}

	public static boolean ishigh_Screen() {
		return ishigh_end;
	}

	/**
	 * The resolution is written height first, then width.
	 */
	public static String getheader() {
		return "resolution:" + screenHeight + "*" + screenWidth
				+ ";mobilemodel:" + Build.MODEL + ";mobileos:" + Build.VERSION.RELEASE + ";channel:15;sangoversion:1.2";

	}

	/**
	 * Returns the resolution value read from the pak, not a path.
	 */
	public static int getSCKARDPath() {
		return ScreenreSolution;
	}
	MyHandlerThread localHandlerThread;
	Handler handler0;
	/**
	 * The HandlerThread and handler0 are kept in fields; the uncaught-exception handler is set for
	 * the whole process and replaces any earlier default.
	 */
	private void doUncaughtException(){
		 localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		    localHandlerThread.start();
		    handler0 = new Handler(localHandlerThread.getLooper());
		    Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(sangoinstance));
	}
	
	
	/**
	 * Hides its target with View.INVISIBLE, which keeps the target's layout space.
	 */
	class HideMeListener implements OnClickListener
	{
	  final View mTarget;
	  HideMeListener(View target)
	  {
		  mTarget = target;
	  }
	    @Override
	    public void onClick(View v)
	    {
	    	mTarget.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * Posted through handler and skipped while isPanelOn is true. Type 1 opens
	 * NewServiceActivities in mode 1 if none is open; type 3 starts GuoGuanZhanJiang only while
	 * its event runs; type 2 takes the first that applies: the new-server gift, smash eggs,
	 * limited-time items, or promotions. Because showFriendList calls 1 before 2, a live
	 * new-server gift in type 2 finds newServiceActivities already set and opens nothing.
	 */
	public static void openNewServiceActivities(final int type){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				UserInfo userInfo=com.belrevex.sango.model.UserInfo.getUserInfo_();
				if(!isPanelOn){
				if(type==1){
					Intent i=new Intent(sangoinstance,NewServiceActivities.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("type", type);
					i.putExtras(mBundle);
					if(newServiceActivities == null){
						newServiceActivities = NewServiceActivities.create(sangoinstance, i);
						PanleIndex = 31;
					}
				}else if(type ==3){
					if(userInfo.getEvents().getAndroidcnnewofficer3().getIsbetweendate()){
					Intent i=new Intent(sangoinstance,GuoGuanZhanJiang.class);
					Bundle mBundle = new Bundle();
					i.putExtras(mBundle);
					sangoinstance.startActivity(i);
					}
				} 
				else if(type ==2){ 
					System.out.println("userInfo.getEvents().getSmashaggs()="+userInfo.getEvents().getSmashaggs());
						if(userInfo.getEvents().getNewserveropeninggift().getIsbetweendate()){
					Intent i=new Intent(sangoinstance,NewServiceActivities.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("type", 2);
					i.putExtras(mBundle);
					if(newServiceActivities == null){
						newServiceActivities = NewServiceActivities.create(sangoinstance, i);
						PanleIndex = 31;
					}
						}else if(userInfo.getEvents().getSmashaggs().getIsbetweendate()){
					Intent i=new Intent(sangoinstance,NewActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("type", 4);
					i.putExtras(mBundle);
					if(newActivity == null){
						newActivity = NewActivity.create(sangoinstance, i);
						PanleIndex = 31;
					}
					} else if(userInfo.getLimittimepromotionitemsCount()>0){
						Intent i=new Intent(sangoinstance,NewActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putInt("type", 6);
						i.putExtras(mBundle);
						if(newActivity == null){
							newActivity = NewActivity.create(sangoinstance, i);
							PanleIndex = 31;
						}
					}else if(userInfo.getPromotionidsCount()>0){
						ShowDialogTool.showbuy5give2(sangoinstance);
					}
				}
			}
			}
		});
	}
	
	/**
	 * With 8 the community and CD-key buttons hide, and the add-friend button hides only when a
	 * non-friend other player is shown. Otherwise the community button shows, the add-friend
	 * button shows only for a non-friend other player whose id is not -100, and the CD-key button
	 * keeps its current state.
	 */
	private void showlibao(int  visibility){
		UserInfo userInfo=com.belrevex.sango.model.UserInfo.getUserInfo_();
		if(visibility==8){
			sango_communtiybutton.setVisibility(View.INVISIBLE);
			sango_sdkey.setVisibility(View.INVISIBLE);
			if(userInfo.getUser().getId()!=NetWork.getCurrentUserNative()
					&&!isFriendIds()
					){				
				sango_addfriends.setVisibility(View.INVISIBLE);
			}
		}else{
			sango_communtiybutton.setVisibility(View.VISIBLE);
			// 只有访问非好友的他人时才显示加好友按钮
			if(userInfo.getUser().getId()!=NetWork.getCurrentUserNative()
					&&!isFriendIds()
					){
				if(NetWork.getCurrentUserNative()!=-100){
					sango_addfriends.setVisibility(View.VISIBLE);
				}
			}else{
				sango_addfriends.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Linear scan of the stored friend ids, which after getUserFriends include the helper's -100.
	 */
	private boolean isFriendIds(){
		UserInfo userInfo=com.belrevex.sango.model.UserInfo.getUserInfo_();
		int size=userInfo.getFriendidsCount();
		for(int i=0;i<size;i++){
			if(userInfo.getFriendids(i)==NetWork.getCurrentUserNative()){
				return true;
			}
		}
		return false;
	}
	/**
	 * Empty input shows a notice and keeps the dialog open. Otherwise a thread sends the key,
	 * URL-encoded, as p1 with the auth token and device headers, stores the JSON reply in cdKeyObj
	 * and sends 10; the dialog closes right after the thread starts. Any failure, a non-JSON reply
	 * included, shows a server-error notice on the UI thread.
	 */
	private void showCDKEYDialog(Context mcontext){
		Dialog reNameDialog = new Dialog(mcontext,R.style.MyTransparentPanel);
		LayoutInflater reNameFactory = (LayoutInflater) mcontext
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = reNameFactory.inflate(
				R.layout.cdkey_dialog, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		EditText content = (EditText) reNameView
				.findViewById(R.id.text);
		final ImageButton sure_statement = (ImageButton) reNameView
				.findViewById(R.id.tishikuang_bg);
		Button button=(Button) reNameView.findViewById(R.id.debutton);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				
			}
		});
		sure_statement
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(content.getText().toString().length()>=1){
							AbstractDataProvider.setContext(sangoinstance);							
							Thread thread=new Thread(new Runnable() {

								@Override
								public void run() {
									String cdKeyStr=content.getText().toString();
									 try {  
										String url = Constants.sangoURL+"cdkeyService/cdkey" + "?p0="+ userId+"&p1="+URLEncoder.encode(cdKeyStr, "UTF-8");  
										 System.out.println("url=="+url);
										HttpClient httpclient = new DefaultHttpClient();// http客户端  
										  String resolution=Cocos2dxActivity.screenHeight+"*"+Cocos2dxActivity.screenWidth;
										HttpGet request = new HttpGet(url);// get方法请求  
										request.addHeader("authToken", NetWork.getAuthTokenNative());
										request.addHeader("sangoversion", Constants.currentVersion_cn);
										request.addHeader("mobilemodel", android.os.Build.MODEL);
										request.addHeader("mobileos", android.os.Build.VERSION.RELEASE);
										request.addHeader("resolution", resolution);
										ResponseHandler<String> responseHandler = new BasicResponseHandler();  
											String results = null; 
											results = httpclient.execute(request, responseHandler);
											// The connection manager is shut down after the single
											// request.
											httpclient.getConnectionManager().shutdown();
										 results = results.trim();  

										 cdKeyObj = new JSONObject(results);  
										System.out.println("userObj="+String.valueOf(cdKeyObj));
										 if(cdKeyObj==null){
											 cdKeyObj=new JSONObject();
										 }
										myHandler.sendEmptyMessage(10);
										
									    } catch (Exception e) { 
									    	sangoinstance.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													ShowDialogTool.showDialog(sangoinstance, "", "服务器数据异常");
												}
											});
									        e.printStackTrace();  
									    } 
								
								}
							}); 
							thread.start();
							reNameDialog.dismiss();
							
						}else{
							ShowDialogTool.showDialog(sangoinstance, "", "请输入验证码");
						}
					}
				});
	}
	
	/**
	 * Runs through myHandler after message 10. Only status "2" applies awards; any other status,
	 * or none, shows the wrong-code notice. A missing cdKeyAwards throws JSONException, which is
	 * caught and logged, and nothing is shown. Only JSONException is caught here.
	 */
	private void parseCdkeyAward(){
		try { 
			
			UserInfo  userInfo1=com.belrevex.sango.model.UserInfo.getUserInfo_();
			if (cdKeyObj != null && cdKeyObj.has("status") && cdKeyObj.getString("status").equals("2")) {
					JSONObject mCdkObj=cdKeyObj.getJSONObject("cdKeyAwards");
					List<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
					if(mCdkObj!=null){
					    // Each equipment award is appended as a new Equip.
					    if(mCdkObj.has("awardEquips")){
					        JSONArray equipArr = mCdkObj.getJSONArray("awardEquips");  
					        if (equipArr.length() > 0) {  
					        	JSONObject[] jo=new JSONObject[equipArr.length()];
						        for (int i = 0; i < equipArr.length(); i++) {  
						        	jo[i] = equipArr.getJSONObject(i);
						        	Equip equip =new Equip();
						        	equip.setDurability(Integer.parseInt(jo[i].getString("durability")));
						        	equip.setDurabilityrevertat(Integer.parseInt(jo[i].getString("durabilityRevertAt")));
						        	equip.setEquipid(Integer.parseInt(jo[i].getString("equipId")));
						        	equip.setInbag(Boolean.parseBoolean(jo[i].getString("inBag")));
						        	equip.setLevel(Integer.parseInt((jo[i].getString("level"))));
						        	equip.setXposition(Integer.parseInt((jo[i].getString("position"))));
						        	equip.setXmlid(Integer.parseInt(jo[i].getString("xmlId")));
						        	userInfo1.addEquiplist(equip);
						        }  
					        }  
					    }
                   if(mCdkObj.has("awardItems")){
					        JSONArray equipArr = mCdkObj.getJSONArray("awardItems"); 
					        if (equipArr.length() > 0) {  
					        	JSONObject[] jo=new JSONObject[equipArr.length()];
					        	 m_ItemList = new ArrayList<Item>();
					        	m_ItemList = userInfo1.getItemlistVector();
						        for (int i = 0; i < equipArr.length(); i++) {  
						        	boolean ifNew=true;
						        	jo[i] = equipArr.getJSONObject(i);
						        	HashMap<String, String> map_=new HashMap<String, String>();
						        	Item equip =new Item();
						        	equip.setNum(Integer.parseInt(jo[i].getString("num")));
						          	equip.setXmlid((Integer.parseInt(jo[i].getString("itemXmlId"))));
						          	map_.put("xmlId", Integer.parseInt(jo[i].getString("itemXmlId"))+"");
						          	map_.put("num", Integer.parseInt(jo[i].getString("num"))+"");
                                            // Items merge by xmlId: an existing entry gets the
                                            // award's num added, otherwise the item is appended.
                                            // Example: holding xmlId 5 with num 3, an award of 2
                                            // of xmlId 5 leaves num 5. Only item awards go into
                                            // the list the award dialog shows.
                                            for(int x = 0; x < m_ItemList.size(); x ++){
                                            	if (m_ItemList.get(x).getXmlid() == equip.getXmlid()) {
                                                    userInfo1.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum() + equip.getNum());
                                                    ifNew = false;
                                                }
                                            }
                                            if(ifNew){
                                            	userInfo1.addItemlist(equip);
                                            }
						        	list.add(map_);
						        }  
					        }  
					    }
                    if(mCdkObj.has("awardSoldiers")){
					        JSONArray equipArr = mCdkObj.getJSONArray("awardSoldiers");  
					        if (equipArr.length() > 0) {  
					        	JSONObject[] jo=new JSONObject[equipArr.length()];
						        for (int i = 0; i < equipArr.length(); i++) {  
						        	jo[i] = equipArr.getJSONObject(i);
						        	Barrack equip = userInfo1.getBarrack();
									// Only archer and footman counts change; other soldier types
									// are ignored, and the barrack is set back after each entry.
									if(jo[i].getString("soldierType").equals("archer")){
											equip.setArchernum(equip.getArchernum()+Integer.parseInt(jo[i].getString("num")));
									}
						        	if(jo[i].getString("soldierType").equals("footman")){
						        		equip.setFootmannum(equip.getFootmannum()+Integer.parseInt(jo[i].getString("num")));
						        	}
						        	userInfo1.setBarrack(equip);
						        }  
					        }  
					    }
					if(mCdkObj.has("awardOfficers")){
						JSONArray equipArr = mCdkObj.getJSONArray("awardOfficers");
						if (equipArr.length() > 0) {
							JSONObject[] jo = new JSONObject[equipArr.length()];
							for (int i = 0; i < equipArr.length(); i++) {
								jo[i] = equipArr.getJSONObject(i);
								Officer equip = new Officer();
								equip.setArchernum(Integer.parseInt(jo[i].getString("archerNum")));
								equip.setAttack(Integer.parseInt(jo[i].getString("attack")));
								equip.setCaptainship(Integer.parseInt(jo[i].getString("captainShip")));
								equip.setCityid(Integer.parseInt(jo[i].getString("cityId")));
								equip.setDefence(Integer.parseInt(jo[i].getString("defence")));
								// An energy of 0 or less is stored as 10.
								if(Integer.parseInt(jo[i].getString("energy"))<=0){
									equip.setEnergy(10);
								}else{
								equip.setEnergy(Integer.parseInt(jo[i].getString("energy")));
								}
								equip.setEnergyrecoverat(Double.parseDouble(jo[i].getString("energyRecoverAt")));
								equip.setExperience(Integer.parseInt(jo[i].getString("experience")));
								equip.setFootmannum(Integer.parseInt(jo[i].getString("footmanNum")));
								equip.setHp(Integer.parseInt(jo[i].getString("hp")));
								equip.setId(Integer.parseInt((jo[i].getString("id"))));
								if (jo[i].getString("isDead").equals("true")) {
									equip.setIsdead(1);
								} else {
									equip.setIsdead(0);
								}
								equip.setLastuseproptime(Integer.parseInt(jo[i].getString("lastUsePropTime")));
								equip.setLevel(Integer.parseInt((jo[i].getString("level"))));
								equip.setName((jo[i].getString("name")));
								equip.setNameposition(Integer.parseInt((jo[i].getString("namePosition"))));
								// nextBehavedAt defaults to 0.0 when absent; showbehavior is left
								// unset when showBehavior is absent.
								if (jo[i].has("nextBehavedAt")) {
									equip.setNextbehavedat(Double.parseDouble(jo[i].getString("nextBehavedAt")));
								} else {
									equip.setNextbehavedat(0.0);
								}
								equip.setRecoverlefttime(Integer.parseInt((jo[i].getString("recoverLeftTime"))));
								equip.setRidernum(Integer.parseInt((jo[i].getString("riderNum"))));
								if (jo[i].has("showBehavior")) {
									if (jo[i].getString("showBehavior").equals("true")) {
										equip.setShowbehavior(1);
									} else {
										equip.setShowbehavior(0);
									}
								}
								equip.setSkillnum(Integer.parseInt((jo[i].getString("skillNum"))));
								equip.setSpecialnum(Integer.parseInt((jo[i].getString("specialNum"))));
								equip.setStartbusytime(Integer.parseInt((jo[i].getString("startBusyTime"))));
								equip.setStation(Integer.parseInt((jo[i].getString("station"))));
								equip.setTofreelefttime(Integer.parseInt((jo[i].getString("toFreeLeftTime"))));
								equip.setUserid(Integer.parseInt(jo[i].getString("userId")));
								equip.setWithdrawtype(Integer.parseInt(jo[i].getString("withdrawType")));
								equip.setXmlid(Integer.parseInt(jo[i].getString("xmlId")));
								
								if(jo[i].has("skills")){
									JSONArray jaSkills = new JSONArray(jo[i].getString("skills"));
									if(jaSkills.length() > 0){
										for (int j = 0; j < jaSkills.length(); j++) {
											equip.addSkills(Integer.parseInt(jaSkills.getString(j)));
										}
									}
								}
								Log.e("sangodebug", "skill--ssss=="+equip.getSkillsCount());
								// skillEnhance must be present. The rates tested with has are
								// optional; the others are required, and a missing one throws
								// JSONException, which ends the whole award parse before anything
								// is saved.
								JSONObject joEquips = new JSONObject(jo[i].getString("skillEnhance"));
								Officer.SkillEnhance skillEnhance = new Officer.SkillEnhance();
								skillEnhance.setAttackenhancerate(Float.parseFloat(joEquips.getString("attackEnhanceRate")));
								if(joEquips.has("beHurtEnhanceRate")){
									skillEnhance.setBehurtenhancerate(Float.parseFloat(joEquips.getString("beHurtEnhanceRate")));
								}
								skillEnhance.setCaptainshipenhancerate(Float.parseFloat(joEquips.getString("captainShipEnhanceRate")));
								skillEnhance.setDefenceenhancerate(Float.parseFloat(joEquips.getString("defenceEnhanceRate")));
								skillEnhance.setEquipattackenhancerate(Float.parseFloat(joEquips.getString("equipAttackEnhanceRate")));
								skillEnhance.setEquipdefenceenhancerate(Float.parseFloat(joEquips.getString("equipDefenceEnhanceRate")));
								if(joEquips.has("expEnhanceRate")){
									skillEnhance.setExpenhancerate(Float.parseFloat(joEquips.getString("expEnhanceRate")));
								}
								skillEnhance.setHpenhancerate(Float.parseFloat(joEquips.getString("hpEnhanceRate")));
								if(joEquips.has("hurtEnhanceRate")){
									skillEnhance.setHurtenhancerate(Float.parseFloat(joEquips.getString("hurtEnhanceRate")));
								}
								if(joEquips.has("otherAttackEnhanceRate")){
									skillEnhance.setOtherattackenhancerate(Float.parseFloat(joEquips.getString("otherAttackEnhanceRate")));
								}
								if(joEquips.has("otherDefenceEnhanceRate")){
									skillEnhance.setOtherdefenceenhancerate(Float.parseFloat(joEquips.getString("otherDefenceEnhanceRate")));
								}
								skillEnhance.setRecoverenergyenhancerate(Float.parseFloat(joEquips.getString("recoverEnergyEnhanceRate")));
								if(joEquips.has("targetAttibuteReduceRate")){
									skillEnhance.setTargetattibutereducerate(Float.parseFloat(joEquips.getString("targetAttibuteReduceRate")));
								}
								skillEnhance.setTraingtimeenhancerate(Float.parseFloat(joEquips.getString("traingTimeEnhanceRate")));
								equip.setSkillenhance(skillEnhance);
								
								// 为新武将装上四件默认装备
								Equip ep1 = new Equip();
								// Each awarded officer gets four equip entries with equipids -1 to
								// -4 and durability 1.
								ep1.setXmlid(2300);
								ep1.setEquipid(-1);
								ep1.setDurability(1);
								equip.addEquiplist(ep1);
								Equip ep11 = new Equip();
								ep11.setXmlid(2100);
								ep11.setEquipid(-2);
								ep11.setDurability(1);
								equip.addEquiplist(ep11);
								Equip ep12 = new Equip();
								ep12.setXmlid(2000);
								ep12.setEquipid(-3);
								ep12.setDurability(1);
								equip.addEquiplist(ep12);
								Equip ep13 = new Equip();
								ep13.setXmlid(2200);
								ep13.setEquipid(-4);
								ep13.setDurability(1);
								equip.addEquiplist(ep13);
								userInfo1.addOfficerlist(equip);

							}
						}
					}
                    // UserInfo is saved and USER_PROPERTY_CHANGE_NOTIFY posted before the award
                    // dialog opens.
                    com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo1);
					SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
					
					ShowDialogTool.ShowAwardsDialog1(this, list);
					}
			}else{
				ShowDialogTool.showDialog(sangoinstance, "", "你的验证码有误，请重新输入");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}  
	}
	/**
	 * On the renderer thread the guide step is reset to 0 before the native logout; exceptions are
	 * only logged.
	 */
	public void sangoLogout() {
		Cocos2dxRenderer.postMessage(new Runnable() {
			
			@Override
			public void run() {
				try{
					NewGuideHardView.getNewGuideHardView().currentMission = 0;
					logout();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Back on a panel: asks whether to leave the game, and if so closes sango and the loading
	 * screen behind it.
	 */
	public void showExitDialog(Context context) {
		ShowDialogTool.showMessageClearDialog(context, getString(R.string.return_dialog), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopBackgroundMusic();
				finish();
				if (LoadingActivity.Loadinginstance != null) {
					LoadingActivity.Loadinginstance.finish();
				}
			}
		});
	}

	/**
	 * Key handling for screens started over sango: Back asks whether to leave the game.
	 */
	public boolean MyonKeyDown(KeyEvent event, Activity activity) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitDialog(activity);
			return true;
		}
		// Other keys return false so the calling activity handles them itself.
		return false;
	}

	/**
	 * Closes the panel view (union, treasure pavilion, battlefield) that lies on top of the build
	 * layout; the build and crusade views stay.
	 */
	public void removePanel() {
		// Example: with children [game layer, build view, union panel] the union panel is removed;
		// with only [game layer, build view] nothing goes, since the top is the build view.
		// isPanelOn is cleared in either case.
		int top = buildLinearlayout.getChildCount() - 1;
		View panel = buildLinearlayout.getChildAt(top);
		if (top > 0 && (contentView == null || panel != contentView.getView(false))
				&& (sangoBaseView == null || panel != sangoBaseView.getView(false))) {
			buildLinearlayout.removeViewAt(top);
		}
		isPanelOn = false;
	}

	/**
	 * Each removeX method closes its panel through removeDialog and clears the field, so the next
	 * open creates a fresh panel; with the field already null it does nothing. PanleIndex is not
	 * reset here.
	 */
	public void removeActivityEntry() {
		if (activityEntry != null) {
			activityEntry.removeDialog();
			activityEntry = null;
		}
	}

	public void removeNewActivity() {
		if (newActivity != null) {
			newActivity.removeDialog();
			newActivity = null;
		}
	}

	public void removeNewServiceActivities() {
		if (newServiceActivities != null) {
			newServiceActivities.removeDialog();
			newServiceActivities = null;
		}
	}

	public void removeBuy5Give2Activity() {
		if (buy5Give2Activity != null) {
			buy5Give2Activity.removeDialog();
			buy5Give2Activity = null;
		}
	}

	public void removeChongZhiSongJingXiActivity() {
		if (chongZhiSongJingXiActivity != null) {
			chongZhiSongJingXiActivity.removeDialog();
			chongZhiSongJingXiActivity = null;
		}
	}

	public void removeDailyBuyingActivity() {
		if (dailyBuyingActivity != null) {
			dailyBuyingActivity.removeDialog();
			dailyBuyingActivity = null;
		}
	}

	public void removePvpActivity() {
		if (pvpActivity != null) {
			pvpActivity.removeDialog();
			pvpActivity = null;
		}
	}

	public void removeRegisterDataActivity() {
		if (registerDataActivity != null) {
			registerDataActivity.removeDialog();
			registerDataActivity = null;
		}
	}

	public void removeRankActivitys() {
		if (rankActivity != null) {
			rankActivity.removeDialog();
			rankActivity = null;
		}
	}

	/**
	 * Closes the brocade box together with the purchase notice it may have open.
	 */
	public void removeBaBaoJinHeActivity() {
		if (baBaoJinHeActivity != null) {
			baBaoJinHeActivity.onDestroyCallBack();
			baBaoJinHeActivity.removeDialog();
			baBaoJinHeActivity = null;
		}
	}

	/**
	 * QQ channels only: the QQ diamond balance lives with Tencent and is read through its SDK,
	 * which this build does not have, so qqnub keeps its value.
	 */
	public void getQQMoney() {
	}

	/**
	 * Opens the recharge screen.
	 */
	public static void showChinaPaymentDialog() {
		sangoinstance.startActivity(new Intent(sangoinstance, PayViewActivity.class));
	}

	/** Tells the engine to upgrade the auxiliary city. */
	public static native void upgradeAuxiliaryCityNative(int cityId);

	/** Tells the engine to show (1) or hide (0) its collection drawer. */
	public static native void showCollectDrawerStatic(int show);

	/** Tells the engine to show (1) or hide (0) its hidden-dungeon entry. */
	public static native void showHiddenDungeonStatic(int show);
}

/*
 * Drives the game's login screen: it checks external storage, fetches resource and app version
 * data, guides the user through any resource or APK download, checks server status, and then
 * either logs in with saved credentials or shows the login dialog. Network work runs on plain
 * background threads that store their raw response in fields such as resultVersion and then post a
 * message number to myHandler, whose handleMessage runs on the UI thread and decides the next
 * step. The usual chain is checkVersion, checkResourceUpdate(1), RESOURCE_UPDATE, message 8,
 * checkResourceUpdate(0), APK_UPDATE, 10000, judgeService, SHOW_LOGO, then AUTO_LOGIN or 0. A
 * successful login stores its results in the "userinfo" and "logininfo" preferences before the
 * next screen starts.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.sango.view.DonwLoadResure;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.donwLoadApk;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGUpdateResource;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText etx_zhanghao;
	private EditText etx_mima;
	private ImageButton btn_demo;
	private ImageButton btn_login;
	private ImageButton btn_registe;
	private LinearLayout loginDialog;
	private LinearLayout sangoLogin;
	private String userLoginURLString = null; // 用户登录接口
	/**
	 * Login mode passed to getLoginUserData and saved as "type": 1 sends account, hashed password
	 * and device id, while any other value, such as 2 from the demo button, sends only the device
	 * id.
	 */
	private int loginType = 0;
	public static String platformId = null; // 平台id
	public static String authToken = null; // 登录凭证
	private SangoService service;
	private Timer timer = null;
	private TimerTask tt = null;
	private static final int LOGIN = 1;
	private static final int AUTO_LOGIN = 3;
	private static final int SPLASH_LOGIN = 4;
	private static final int SHOW_LOGO = 6;
	private static final int RESOURCE_UPDATE = 7;//resourceupdate
	private static final int DID_TENCENT_LOGIN = 8;
	private static final int APK_UPDATE = 9;
	/**
	 * Raw response of the last type 0 or type 1 version request, or of the server status check. It
	 * is set to null when a request starts and stays null if the request fails, which
	 * RESOURCE_UPDATE and APK_UPDATE treat as a failed connection.
	 */
	private String resultVersion = "";
	/**
	 * Response of the type 2 request; the text before its first "-" becomes
	 * sango_resource_version.
	 */
	private String resultVersion1 = null;
	/**
	 * Newest resource version from the server, left at 1.0 until a type 2 response parses. It is
	 * compared with the local pak version to choose between an incremental and a full download.
	 */
	private float sango_resource_version = 1.0f;
	private JSONObject jo = null;
	private Intent i;
	/**
	 * Full account text. While unfocused, the field may show a shortened copy made by
	 * limitcontent, so login and the saved "email" use this value instead.
	 */
	private String mailbox = "";
	/**
	 * Copy of the field text taken when it loses focus, before the shown text is shortened.
	 */
	private String mailboxMirror = "";
	private String password;
	/**
	 * True while etx_zhanghao has focus. Only then does typing update mailbox, so the shortened
	 * text written on focus loss cannot overwrite it.
	 */
	private boolean isFocus = true;
	/**
	 * Set in onCreate when both a saved email and a saved password exist; SHOW_LOGO then logs in
	 * without showing the dialog.
	 */
	private boolean autoLogin = false;
	public static WeakReference<LoginActivity> instance = null;
	public static LoginActivity instancefordownload = null;
	public static ReferenceQueue rq = new ReferenceQueue();
	public DisplayMetrics dm;
	private boolean nowifi = false;
	/**
	 * True when half the screen size exceeds 300 by 200 pixels in either orientation. When false,
	 * type 1 requests may ask for the small resource set.
	 */
	public static boolean ishigh_end=true;
	private int index = 0;
	/**
	 * App URL from the APK_UPDATE response, saved as "sangoURL" on a successful login.
	 */
	private String sangourl = "";
	static{
		// Runs once when the class is initialized, so the native libraries are loaded before any
		// instance exists. A missing library fails class loading with UnsatisfiedLinkError.
		System.out.println("LoginActivity====static");
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("json");
		System.loadLibrary("protobuf-cpp-lite");
		
		System.loadLibrary("game");
	}
	/**
	 * Sets up the screen, restores saved credentials, wires the three buttons and the account
	 * field, and ends by starting the version-check chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instancefordownload  = this;
		// Normalises to landscape: after the swap, screenWidth is always the larger side. A 720 by
		// 1280 portrait reading becomes width 1280 and height 720, which getheader and the
		// resolution check in RESOURCE_UPDATE rely on.
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	  	screenHeight = dm.heightPixels;
	  	if(screenWidth < screenHeight){
	  		System.out.println("屏幕的高宽反了用了调换的");
	  		int swapScreen = screenHeight;
	  		screenHeight = screenWidth;
	  		screenWidth = swapScreen;
	  	}
		System.out.println("LoginActivity==onCreate");
		i = getIntent();
		// The weak reference lets other code reach this activity through instance without keeping
		// it alive; ErrorCode is given the activity as its context.
		instance = new WeakReference<LoginActivity>(this, rq);
		if(instance.get() != null){
			ErrorCode.getContext(instance.get());
		}else{
			if(rq.poll() != null){
				Reference<LoginActivity> loginreference =  (Reference<LoginActivity>) rq.poll();
				LoginActivity loginActitivy = loginreference.get();
				ErrorCode.getContext(loginActitivy);
			}
		}
		Window mWindow = getWindow();
		// Nothing is dimmed behind dialogs, and the screen is kept on while this activity is
		// shown.
		mWindow.getAttributes().dimAmount = 0.0f;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.logopage);
		try {
			// Stores the installed versionName in Constants; a lookup failure leaves the previous
			// value.
			Constants.currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		loginDialog = (LinearLayout) findViewById(R.id.sangon_loginDialog);
		sangoLogin = (LinearLayout) findViewById(R.id.sangon_login);
		// The login dialog stays hidden until message 0 or a failed LOGIN shows it.
		loginDialog.setVisibility(View.INVISIBLE);
		service = new SangoServiceImpl();
		etx_zhanghao = (EditText) findViewById(R.id.etx_zhanghao);
		etx_mima = (EditText) findViewById(R.id.etx_mima);
		// Restores the last saved credentials; autoLogin is set only when both the email and the
		// password are non-empty.
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", 0);
		etx_zhanghao.setText(sharedPreferences.getString("email", ""));
		mailboxMirror = sharedPreferences.getString("email", "");
		mailbox = mailboxMirror;
		etx_mima.setText(sharedPreferences.getString("password", ""));
		if (mailboxMirror.length() > 0&& etx_mima.getText().toString().length() > 0) {
			autoLogin = true;
		} else {
			autoLogin = false;
		}
		// With no network, the wireless settings screen is opened, but startup continues
		// regardless.
		checkNetwork();
		// Example: an 800 by 480 display gives 400 and 240, so the first test passes and
		// ishigh_end is true. A 480 by 320 display gives 240 and 160 and fails both tests.
		if(getWide1() >300 && getHigh1() >200 || getWide1() >200 && getHigh1() >300){
			ishigh_end =true;
		}else{
			ishigh_end =false;
		}
		etx_zhanghao.setOnFocusChangeListener(new OnFocusChangeListener() {

			// On focus gain, the full account is restored, taking an incoming "mailbox" extra
			// first and mailbox otherwise. On focus loss, the full text is saved before
			// limitcontent shortens the shown text to 14 characters plus "..." when it is 16 or
			// longer.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isFocus = true;
					if(i.getStringExtra("mailbox") != null){
						etx_zhanghao.setText(i.getStringExtra("mailbox"));
					}else{
						etx_zhanghao.setText(mailbox);
					}
				} else {
					isFocus = false;
					mailboxMirror = etx_zhanghao.getText().toString();
					mailbox = mailboxMirror;
					limitcontent(etx_zhanghao, mailboxMirror, 16, 14);
				}

			}
		});
		etx_zhanghao.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Keeps mailbox in step with typing, but only while focused.
			public void afterTextChanged(Editable s) {
				if (isFocus) {
					mailbox = etx_zhanghao.getText().toString();
				}

			}

		});
		btn_login = (ImageButton) findViewById(R.id.btn_denglu);
		btn_login.setOnClickListener(new OnClickListener() {
			// Buttons are disabled first so a second tap cannot start another login. An empty
			// field shakes and re-enables them; otherwise they stay disabled until the LOGIN
			// message or onResume.
			public void onClick(View arg0) {
				changeButtonEnabled(true);
				loginType = 1;
				if (etx_zhanghao.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							LoginActivity.this, R.anim.inputnull);
					etx_zhanghao.startAnimation(shake);
					changeButtonEnabled(false);
				} else if (etx_mima.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							LoginActivity.this, R.anim.inputnull);
					etx_mima.startAnimation(shake);
					changeButtonEnabled(false);
				} else {
					login();
				}
			}
		});
		btn_registe = (ImageButton) findViewById(R.id.btn_zhuce);
		btn_registe.setOnClickListener(new OnClickListener() {
			// Opens the register screen and re-enables the buttons at once; onResume re-enables
			// them again on return.
			public void onClick(View arg0) {
				changeButtonEnabled(true);
				Intent i = new Intent(LoginActivity.this, RegisteActivity.class);
				startActivity(i);
				changeButtonEnabled(false);
			}
		});
		btn_demo = (ImageButton) findViewById(R.id.btn_shiwan);
		btn_demo.setOnClickListener(new OnClickListener() {
			// Demo login: loginType 2 makes getLoginUserData send only the device id.
			public void onClick(View arg0) {
				changeButtonEnabled(true);
				loginType = 2;
				login();
			}
		});
		// Starts the chain of version checks; the login dialog appears only at the end of that
		// chain.
		checkVersion();
	}
	/**
	 * Builds the device header with height before width, so a 1280 by 720 screen gives
	 * "resolution:720*1280". Both sizes are set in onCreate and are 0 before the first onCreate.
	 */
	public static String getheader(){
		return "resolution:"+screenHeight+"*"+screenWidth+";mobilemodel:"+Build.MODEL+";mobileos:"+Build.VERSION.RELEASE+
				";channel:15;sangoversion:1.2";
	}
	
	private void checkVersion() {
		// When SetUpActivity.isQuite is set, all checks are skipped and message 0 shows the login
		// dialog directly. Otherwise a mounted card is needed, and the type 2 and type 1 requests
		// run on separate threads, so their order of completion is not fixed. Without a card, the
		// dialog's button closes the activity.
		if(!SetUpActivity.isQuite){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				checkResourceUpdate(2);
				checkResourceUpdate(1);
			}else {
				showSDKardDialog(this,"","sd卡没有或者写保护了，请安装sd卡或打开sd卡，重新登入");
			}
		}else{
			myHandler.sendEmptyMessage(0);
		}
	}
	private void judgeService() {
		new Thread(new Runnable(){

			// Runs on a new thread and posts the outcome: SHOW_LOGO when "status" is "2" and
			// "serverStatus" is "true". It posts 25 with the server's "msg" when serverStatus has
			// any other value or is absent, and 24 for any other status, a parse error or a
			// network failure.
			public void run() {
				resultVersion = null;
				String url = Constants.sangoURL
						+ "mobileSpecialService/getServerStatus";
				// Message 22 shows the progress indicator on the UI thread before the request.
				myHandler.sendEmptyMessage(22);
				try {
					System.out.println("url==" + url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					String results = httpclient.execute(request,
							responseHandler);
					// Each call creates its own client, so its connections are released here.
					httpclient.getConnectionManager().shutdown();
					JSONObject result = new JSONObject(results.trim());
					if (result != null && result.has("status") && result.getString("status").toString().equals("2")) {
						boolean serverStatus = false;
						if (result.has("serverStatus")) {
							if (result.getString("serverStatus").toString().equals("true")) {
								serverStatus = true;
							} else {
								serverStatus = false;
							}
						}
						String mess = result.getString("msg").toString();
						if (!serverStatus) {
							Message msg = new Message();
							msg.what = 25;
							msg.getData().putString("messg", mess);
							myHandler.sendMessage(msg);
						}else
							myHandler.sendEmptyMessage(SHOW_LOGO);
					} else {
						myHandler.sendEmptyMessage(24);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(24);
				}
			}
		}).start();
	}
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Created on the UI thread during field initialization, so every message is handled on the UI
	 * thread. That includes messages posted by worker threads and by the downloaders that are
	 * given this handler.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the login dialog; unless isQuite is set, the register screen is also opened
			// above it.
			case 0: // 显示登录框
				sangoLogin.setBackgroundResource(R.drawable.loginbg);
				if(!SetUpActivity.isQuite){
					Intent i = new Intent(LoginActivity.this, RegisteActivity.class);
					startActivity(i);
				}
				loginDialog.setVisibility(View.VISIBLE);
				MyProgressDialog.stopbroadsword();
				break;
			// Reached after the server status check: saved credentials lead to automatic login,
			// otherwise the dialog is shown.
			case SHOW_LOGO:
				if (autoLogin) {
					myHandler.sendEmptyMessage(AUTO_LOGIN);
				} else {
					myHandler.sendEmptyMessage(0);
				}
				break;
			case AUTO_LOGIN:
				loginType = 1;
				login();
				break;
			case SPLASH_LOGIN:
				login();
				break;
			case LOGIN: // 登录
				// platformId is set through setPlatformId and cleared by login() when no token
				// came back. Null here means the login failed, so the dialog is shown again with
				// the buttons enabled.
				if (platformId != null) {
					SharedPreferences.Editor editor = getSharedPreferences(
							"userinfo", MODE_PRIVATE).edit();
					// Credentials passed in the intent take priority when both extras exist.
					// Otherwise mailbox (the full text, not the shortened field) and the password
					// field are stored.
					if (i.getStringExtra("password") != null && i.getStringExtra("mailbox") != null) {
						editor.putString("email", i.getStringExtra("mailbox"));
						editor.putString("password", i.getStringExtra("password"));
					} else {
						editor.putString("email", mailbox);
						editor.putString("password", etx_mima.getText().toString());
					}
					editor.commit();
					SharedPreferences.Editor editor1 = getSharedPreferences(
							"logininfo", MODE_PRIVATE).edit();
					editor1.putInt("type", loginType);
					editor1.putString("platfromid", platformId);
					editor1.putString("authToken", authToken);
					// Without isQuite, the app URL is added and the loading activity starts; with
					// it, sango.sangoinstance is notified instead. In both branches logininfo is
					// committed first, and the activity then finishes.
					if(!SetUpActivity.isQuite){
						editor1.putString("sangoURL", sangourl);
						Intent i = new Intent(LoginActivity.this, LoadingForSangoActivity.class);
						editor1.commit();
						startActivity(i);
					}else{
						editor1.commit();
						sango.sangoinstance.didLoginForOther();
					}
					System.out.println("type==" + loginType + "platfromid=" + platformId);
					LoginActivity.this.finish();
					changeButtonEnabled(false);
				} else {
					changeButtonEnabled(false);
					sangoLogin.setBackgroundResource(R.drawable.loginbg);
					loginDialog.setVisibility(View.VISIBLE);
				}
				MyProgressDialog.stopbroadsword();
				break;
				
			// Reads the type 0 response, and "appUrl" replaces Constants.sangoURL, which
			// judgeService then uses. If "available" is false, only the forced-update dialog is
			// shown; if "legacy" is true, the user may update or continue. Otherwise the flow goes
			// on to the server check when the card is mounted. A missing key raises JSONException
			// and shows an error dialog that closes the activity.
			case APK_UPDATE:
				if (jo != null) {
					jo = null;
				}
				try {
					if (resultVersion != null) {

						System.out.println("数据1111==" + resultVersion);
						jo = new JSONObject(resultVersion);
						String appUrl = jo.getString("appUrl").toString();
						if (appUrl != null) {
							Constants.sangoURL = appUrl;
							sangourl = appUrl;
						}
						boolean available = Boolean.parseBoolean(jo.getString(
								"available").toString());
						final String updataUrl = jo.getString("updateUrl")
								.toString();
						boolean legacy = Boolean.parseBoolean(jo.getString(
								"legacy").toString());
						jo.getString("msg").toString();
						if (!available) {
							ShowDialogTool.closeLoadingDialog(1);
							showDialog(LoginActivity.this, "版本升级",
									"当前版本过低，请下载最新的版本", updataUrl);
						} else if (legacy) {
							// myDialog2 ignores back, menu and search, so the user must choose:
							// yes downloads the new APK, no continues to message 10000 when the
							// card is mounted.
							myDialog2 reNameDialog = new myDialog2(
									LoginActivity.this,
									R.style.FullScreenDialog);// 对话框主题
							LayoutInflater mLayoutInflater = (LayoutInflater) LoginActivity.this
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View reNameView = mLayoutInflater.inflate(
									R.layout.message_clear, null);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							reNameDialog.addContentView(reNameView, params);
							ShowDialogTool.closeLoadingDialog(1);
							reNameDialog.show();
							TextView content = (TextView) reNameView
									.findViewById(R.id.tishi_cont);
							content.setText("有新版本，是否升级？");
							ImageButton messClearNo = (ImageButton) reNameView
									.findViewById(R.id.message_clear_no);
							ImageButton messClearSure = (ImageButton) reNameView
									.findViewById(R.id.message_clear_sure);
							messClearSure
									.setOnClickListener(new OnClickListener() {

										public void onClick(View v) {
											reNameDialog.dismiss();
											downloadAPK(updataUrl);

										}
									});
							messClearNo.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									reNameDialog.dismiss();
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										myHandler.sendEmptyMessage(10000);
									}else{
										showSDKardDialog(LoginActivity.this ,"","sd卡没有或者写保护了，请安装sd卡或打开sd卡，重新登入");
									}
								}
							});
						}else{
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								ShowDialogTool.closeLoadingDialog(1);
								myHandler.sendEmptyMessage(10000);
							}else{
								ShowDialogTool.closeLoadingDialog(1);
								showSDKardDialog(LoginActivity.this,"","sd卡没有或者写保护了，请安装sd卡或打开sd卡，重新登入");
							}
						}
					} else {
						ShowDialogTool.closeLoadingDialog(1);
						Toast.makeText(LoginActivity.this, "连接服务器失败，请按返回退出游戏",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					ShowDialogTool.closeLoadingDialog(1);
					showSDKardDialog(LoginActivity.this,"","服务器数据异常请重试!");
					e.printStackTrace();
				}
				
			
				break;
			// Message 10000 starts judgeService.
			case 10000: // 检查服务器状态
				judgeService();
				break;
			// Reads the type 1 response. When "legacy" is "false", local data decides: with no
			// data directory the user is prompted to download, an existing gamedata.pak is checked
			// against the screen, and a directory without the pak starts a full download at once.
			// Any other "legacy" value prompts for an update. A response without "updateUrl" leads
			// to no further step.
			case RESOURCE_UPDATE:
				MyProgressDialog.stopbroadsword();
				if(jo != null){
					jo = null;
				}
				try {
					if(resultVersion != null){
						jo = new  JSONObject(resultVersion);
						System.out.println("数据=="+String.valueOf(jo));
						if(jo.has("updateUrl")){
							final String updateUrl = jo.getString("updateUrl").toString();
							final String appUrl = jo.getString("appUrl").toString();
							Constants.downloadurl = appUrl;
							if(jo.has("legacy") && jo.getString("legacy").toString().equals("false")){
								if(!new File(Environment.getExternalStorageDirectory()+"/belrevex/sango/data").exists()){
									myDialog1 reNameDialog = new  myDialog1(LoginActivity.this,R.style.FullScreenDialog);
									LayoutInflater mLayoutInflater = (LayoutInflater) LoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									View reNameView = mLayoutInflater.inflate(R.layout.custom_dialog_activity, null);
									ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									reNameDialog.addContentView(reNameView, params);
									try {
										ShowDialogTool.closeLoadingDialog(1);
										reNameDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
									TextView content = (TextView) reNameView.findViewById(R.id.text);
									content.setText(R.string.xiazaitishi);
									ImageButton sure_statement = (ImageButton) reNameView.findViewById(R.id.tishikuang_bg);
									sure_statement.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(LoginActivity.this, appUrl, 1);
											reNameDialog.dismiss();
										}
									});
								}else if(new File(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.pak").exists()){
									System.out.println("screenWidth====000="+screenWidth);
									// Example: on a 1280 pixel wide screen with a pak whose
									// resolution reads 32, both tests hold and resourceIsError
									// offers a new package; otherwise message 8 goes on to the APK
									// version check. The single & evaluates both sides, so the
									// native read always happens.
									boolean index = screenWidth >1000;
									boolean index1 = SGUpdateResource.getResolutionNative(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.pak")==32;
									if(index & index1){
										resourceIsError(appUrl);
									}else{
										myHandler.sendEmptyMessage(DID_TENCENT_LOGIN);
									}
									
								}else{
									ShowDialogTool.closeLoadingDialog(1);
									MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(LoginActivity.this, appUrl, 1);
								}
							}else{
								myDialog1 reNameDialog = new  myDialog1(LoginActivity.this,R.style.FullScreenDialog);
								LayoutInflater mLayoutInflater = (LayoutInflater) LoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View reNameView = mLayoutInflater.inflate(R.layout.custom_dialog_activity, null);
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								reNameDialog.addContentView(reNameView, params);
								try {
									ShowDialogTool.closeLoadingDialog(1);
									reNameDialog.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
								TextView content = (TextView) reNameView.findViewById(R.id.text);
								content.setText(R.string.xiazaiguoshitishi);
								ImageButton sure_statement = (ImageButton) reNameView.findViewById(R.id.tishikuang_bg);
								sure_statement.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										// Incremental versus full update: with a newest version of
										// 1.2 and a local pak at 1.2, the difference is 0, so only
										// the package at updateUrl is fetched. With 1.5 against
										// 1.2, the difference is 0.3, so the local pak is deleted
										// and the full package at appUrl is downloaded. A missing
										// pak or an unreadable version also leads to the full
										// download.
										if(new File(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak").exists()){
											String OldVersion = SGUpdateResource.getVersion(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.pak");
											if (OldVersion != null && sango_resource_version - Float.parseFloat(OldVersion) <= 0.1) {
												downloadResource(updateUrl);
											} else {
												new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").delete();
												MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(LoginActivity.this, appUrl, 1);

											}
										}else{
											MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(LoginActivity.this, appUrl, 1);
										}
										reNameDialog.dismiss();
									}
								});
							}
						}
						
					}else{
						ShowDialogTool.closeLoadingDialog(1);
							Toast.makeText(LoginActivity.this, "连接服务器失败，请按返回退出游戏", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					ShowDialogTool.closeLoadingDialog(1);
					showSDKardDialog(LoginActivity.this,"","服务器数据异常请重试!");
					e.printStackTrace();
				}
				break;
				// Message 8: resources are settled, so the installed app version is checked next.
				case DID_TENCENT_LOGIN:
					checkResourceUpdate(0);
				break;
			// Shows the loading dialog posted while the bundled pak is copied.
			case 20:
				ShowDialogTool.showloading(LoginActivity.this, 1);
				break;
			case 22:
				MyProgressDialog.showbroadsword(LoginActivity.this);
				break;
			// 24 stops the progress indicator and shows a fixed error; 25 shows the server's own
			// message instead.
			case 24:
				MyProgressDialog.stopbroadsword();
				ShowDialogTool.showDialog(LoginActivity.this, "","服务器数据错误");
				break;
			case  25:
				MyProgressDialog.stopbroadsword();
				String mess = msg.getData().getString("messg");
				ShowDialogTool.showDialog(LoginActivity.this, "",mess);
				break;
			// Shows one logo background and continues the startup chain at SHOW_LOGO; 1002 only
			// changes the background.
			case 1001://show_logo_noisync
				sangoLogin.setBackgroundResource(R.drawable.logo1);
				myHandler.sendEmptyMessage(SHOW_LOGO);
				break;
			case 1002://show_feiliu_logo_noisync
				sangoLogin.setBackgroundResource(R.drawable.feiliulog);
				break;
			}
		}

	};

	/**
	 * Re-enables the three buttons whenever the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		changeButtonEnabled(false);
		super.onResume();
	}

	// 检查网络
	private void checkNetwork() {
		if (!ViewUtils.CheckNetwork(this)) {
			ViewUtils.openWilessSetting(this);
		}
	}

	// 登录
	private void login() {
		// Shows progress and hands this activity and myHandler to AbstractDataProvider. It then
		// asks the service for a token on a worker thread. A null token also clears platformId,
		// and LOGIN is always posted, so the UI thread decides the outcome.
		MyProgressDialog.showbroadsword(this);
		AbstractDataProvider.setContext(this);
		AbstractDataProvider.setHandler(myHandler);
		new Thread(new Runnable() {
			public void run() {
				authToken = service.getAuthToken(
						"mobileSpecialService",
						"login", getLoginUserData(loginType));
				if (authToken == null) {
					platformId = null;
				}
				myHandler.sendEmptyMessage(LOGIN);
			}
		}).start();
	}

	/**
	 * true means busy and disables all three buttons; false enables them again.
	 */
	private void changeButtonEnabled(boolean flag) {
		if (flag) {
			btn_demo.setEnabled(false);
			btn_login.setEnabled(false);
			btn_registe.setEnabled(false);
		} else {
			btn_login.setEnabled(true);
			btn_demo.setEnabled(true);
			btn_registe.setEnabled(true);
		}
	}

	/**
	 * Stores the platform id that LOGIN checks to decide whether login worked.
	 */
	public static void setPlatformId(String id) {
		platformId = id;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are consumed and open a confirmation. Confirming finishes the activity and
		// ends the process with System.exit; declining only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			Dialog reNameDialog = new Dialog(this,
					R.style.FullScreenDialog);// 对话框主题
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View reNameView = mLayoutInflater.inflate(R.layout.message_clear,
					null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			reNameDialog.addContentView(reNameView, params);
			reNameDialog.show();
			TextView content = (TextView) reNameView
					.findViewById(R.id.tishi_cont);
			content.setText(R.string.return_dialog);
			ImageButton messClearNo = (ImageButton) reNameView
					.findViewById(R.id.message_clear_no);
			ImageButton messClearSure = (ImageButton) reNameView
					.findViewById(R.id.message_clear_sure);
			messClearSure.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
					System.exit(0);
				}
			});
			messClearNo.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					reNameDialog.dismiss();
				}
			});
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the query string for the login request. Type 1 sends p0 as the account, p1 as the MD5
	 * of the password and p2 as the device id, with p0 and p1 passed through ViewUtils.delSpace.
	 * Any other type sends only p0 as the device id.
	 */
	private String getLoginUserData(int type) {
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (type == 1) {
			// Unfocused means the field holds shortened text, so the full mailbox is used.
			if (!isFocus) {
				password = Tool.GetTool().getMD5Str(etx_mima.getText().toString());
				userLoginURLString = "?p0=" + ViewUtils.delSpace(mailbox)+ "&p1=" + ViewUtils.delSpace(password)+ "&p2=" + deviceId;
			} else {
				// While focused, a mailbox extra in the intent means the intent's password and
				// mailbox are used and mailbox is replaced; otherwise the field texts are read
				// directly.
				if(i.getStringExtra("mailbox") != null && i.getStringExtra("mailbox") != null){
					password = Tool.GetTool().getMD5Str(i.getStringExtra("password"));
					mailbox = i.getStringExtra("mailbox");
					userLoginURLString = "?p0=" + ViewUtils.delSpace(mailbox)+ "&p1=" + ViewUtils.delSpace(password)+ "&p2=" + deviceId;
				}else{
				password = Tool.GetTool().getMD5Str(
						etx_mima.getText().toString());
				userLoginURLString = "?p0="
						+ ViewUtils.delSpace(etx_zhanghao.getText().toString()) + "&p1="
						+ ViewUtils.delSpace(password) + "&p2=" + deviceId;
				}
			}
		} else {

			userLoginURLString = "?p0=" + deviceId;
		}
		return userLoginURLString;
	}

	/**
	 * Drops the static weak reference and stops any progress indicator before the activity goes.
	 */
	protected void onDestroy() {
		if(instance != null){
			instance  = null;
		}
		System.out.println("onDestroy");
		MyProgressDialog.stopbroadsword();
		super.onDestroy();
	}

	/**
	 * Returns a random UUID without its hyphens and without the eighth hex digit. substring(0, 7)
	 * keeps 7 of the first group's 8 characters, so the result has 7+4+4+4+12 = 31 characters.
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		String temp = str.substring(0, 7) + str.substring(9, 13)
				+ str.substring(14, 18) + str.substring(19, 23)
				+ str.substring(24);
		return temp;
	}

	
	
	protected void onStop() {
		// Any progress indicator is stopped whenever the activity leaves the screen.
		MyProgressDialog.stopbroadsword();
		super.onStop();
	}

	/**
	 * Shows text unchanged when it is shorter than length, else the first substring characters
	 * plus "...". With 16 and 14, a 20 character account shows as 14 characters followed by "...",
	 * 17 in all.
	 */
	private void limitcontent(EditText et, String text, int length, int substring) {
		if (text.length() < length) {
			et.setText(text);
		} else {
			et.setText(text.substring(0, substring) + "...");
		}
	}

	// type: 0 检查安装包版本, 1 检查资源包, 2 获取最新资源版本号
	private void checkResourceUpdate(final int type) {
		// Runs one version request on a new thread. Type 1 first makes sure a gamedata.pak exists,
		// copying the bundled one when needed, then asks for the resource package matching its
		// version and posts RESOURCE_UPDATE. Type 0 asks about the installed app version and posts
		// APK_UPDATE. Type 2 fetches the newest resource version, posts nothing and only updates
		// sango_resource_version.
		new Thread(new Runnable() {
			public void run() {
				resultVersion = null;
				String url = null;
				myHandler.sendEmptyMessage(22);
				if (type == 1) {
					SharedPreferences sharedPreferences = getSharedPreferences("InstallInfo", 0);
					// 取得安装状态，未写入时默认为 unInstall
					String installInfo = sharedPreferences.getString("installInfo","unInstall");
					System.out.println("信息是==" + installInfo);
					// The copy runs on a fresh install state ("Install", or the default
					// "unInstall") or when the pak is missing. Any existing pak is deleted first,
					// so the copy starts from the bundled file.
					if (installInfo.equals("Install")|| installInfo.equals("unInstall")|| !new File(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.pak").exists()) {
						if (new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").exists()) {
							new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").delete();
						}
						if (!new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").exists()) {
							new File(Environment.getExternalStorageDirectory()
									+ "/belrevex/sango/data").mkdirs();
							myHandler.sendEmptyMessage(20);
							//正在获取数据..
							InputStream abpath = getClass().getResourceAsStream("/assets/gamedata32.pak");
							if (abpath != null) {
								BufferedOutputStream bos = null;
								BufferedInputStream bis = new BufferedInputStream(abpath);
								boolean copyFailed = false;
								try {
									FileOutputStream fo = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak"));
									bos = new BufferedOutputStream(fo);
									byte[] buffer = new byte[1024*4];
									int len = 0;
									while ((len = bis.read(buffer)) > 0) {
										bos.write(buffer, 0, len);
									}
									bos.flush();
									bos.close();
									bis.close();
								} catch (IOException e) {
									copyFailed = true;
									e.printStackTrace();
								} finally {
									Tool.closeQuietly(bos);
									Tool.closeQuietly(bis);
								}
								if (copyFailed) {
									new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").delete();
								}
							}
						}
						System.out.println("拷贝了==installInfo==" + installInfo);
						// After the first copy the state becomes "Install_1", so later starts copy
						// again only when the pak is missing.
						if (installInfo.equals("unInstall")|| installInfo.equals("Install")) {
							SharedPreferences sharedPreferences1 = getSharedPreferences(
									"InstallInfo", 0);
							Editor editor = sharedPreferences1.edit();
							editor.putString("installInfo", "Install_1");
							editor.commit();
						}
					}
					// A pak without a readable version is reported as 1.1.
					String ver = SGUpdateResource.getVersion(Environment
							.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak");
					if (ver == null) {
						ver = "1.1";
					}
					// Example: with a local version of 1.1, the request ends
					// "?version=1.1-android-res-bigResource-cn-gus". The small set is requested
					// only on a device that is not ishigh_end and whose pak is missing or does not
					// report resolution 48.
					if(!ishigh_end && (!new File(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak").exists() || SGUpdateResource.getResolutionNative(Environment.getExternalStorageDirectory()+ "/belrevex/sango/data/gamedata.pak")!=48)) {
						url = Constants.checkVersionURL + "?version="
								+ ver + "-android-res-smallResource-cn-gus";
					} else {
						url = Constants.checkVersionURL + "?version="
								+ ver + "-android-res-bigResource-cn-gus";
					}
				} else if (type == 0) {
					PackageManager pm = getPackageManager();
					PackageInfo pi;
					try {
						pi = pm.getPackageInfo(getPackageName(), 0);
						String ver = pi.versionName;
						// Example: versionName 1.2 gives "?version=1.2-android-cn-gus".
						url = Constants.checkVersionURL + "?version=" + ver
								+ "-android-cn-gus";
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				} else if(type == 2){
					url = Constants.sangoResourceURL+"android-newest-version.jsp";
				}
				try {
					System.out.println("url==" + url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					// A network failure leaves the response field null and stops the progress
					// indicator; the message posted afterwards then reports a failed connection.
					if(type != 2){
						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						resultVersion = httpclient.execute(request,responseHandler);
					}else{
						ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
						resultVersion1 = httpclient.execute(request,responseHandler1);
						System.out.println("resultVersion1=="+resultVersion1);
					}
					httpclient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					MyProgressDialog.stopbroadsword();
				} catch (IOException e) {
					e.printStackTrace();
					MyProgressDialog.stopbroadsword();
				}
				if (type == 1) {
					myHandler.sendEmptyMessage(RESOURCE_UPDATE);
				} else if (type == 0) {
					myHandler.sendEmptyMessage(APK_UPDATE);
				} else if(type == 2){
					if(resultVersion1 != null && !resultVersion1.equals("")){
						// Example: a response of "1.3-..." yields 1.3; text that does not parse
						// keeps the previous value.
						String version = resultVersion1.split("-")[0];
						try {
							sango_resource_version = Float.parseFloat(version);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Shows a message whose only button closes the dialog and finishes the activity; as a
	 * myDialog1, back, menu and search also finish it. It is used for missing-card and bad-data
	 * errors, so each of those ends the login screen.
	 */
	public void showSDKardDialog(Context mcontext,String titles,String mess){
		if(mcontext !=null){
			myDialog1 reNameDialog = new  myDialog1(mcontext,R.style.FullScreenDialog);
			LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View reNameView = mLayoutInflater.inflate(R.layout.custom_dialog_activity, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			reNameDialog.addContentView(reNameView, params);
			try {
				reNameDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView content = (TextView) reNameView.findViewById(R.id.text);
			content.setText(mess);
			ImageButton sure_statement = (ImageButton) reNameView.findViewById(R.id.tishikuang_bg);
			sure_statement.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					reNameDialog.dismiss();
					LoginActivity.this.finish();
				}
			});
		}
		
	}
	/**
	 * Downloads the APK to a fixed file on external storage through the donwLoadApk helper, which
	 * is given myHandler.
	 */
	private void downloadAPK(String url) {
		donwLoadApk.getDownLoader(myHandler).showdownLoad(url,Environment.getExternalStorageDirectory()+ "/belrevex/sango/sango_cn1.1.apk");
	}

	/**
	 * Fetches only the update package at url through DonwLoadResure; this method does not delete
	 * the existing pak.
	 */
	private void downloadResource(String url) {
		DonwLoadResure.getDownLoader(myHandler).showdownLoad(url);
	}

	private void showDialog(Context mcontext,String titles,String mess) {
		Dialog reNameDialog = new Dialog(mcontext,R.style.FullScreenDialog);// 对话框主题
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = mLayoutInflater.inflate(
				R.layout.custom_dialog_activity, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();// 显示对话框
		TextView content = (TextView) reNameView.findViewById(R.id.text);
		content.setText(mess);
		ImageButton sure_statement = (ImageButton) reNameView.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
	}

	/**
	 * Forced-update dialog: as a myDialog1 it finishes the activity on back, menu or search, and
	 * its button starts the APK download.
	 */
	private void showDialog(Context mcontext,String titles,String mess,final String url) {
		myDialog1 reNameDialog = new myDialog1(mcontext,R.style.FullScreenDialog);// 对话框主题
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = mLayoutInflater.inflate(
				R.layout.custom_dialog_activity, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();// 显示对话框
		TextView content = (TextView) reNameView.findViewById(R.id.text);
		content.setText(mess);
		ImageButton sure_statement = (ImageButton) reNameView.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				downloadAPK(url);
				reNameDialog.dismiss();
			}
		});
	}

	/**
	 * Offered when the pak does not fit the screen, as a myDialog2 that blocks the back key.
	 * Confirming deletes gamedata.pak and downloads the full package again; declining closes the
	 * activity.
	 */
	private void resourceIsError(final String url) {
		myDialog2 reNameDialog = new myDialog2(this,R.style.FullScreenDialog);// 对话框主题
							LayoutInflater mLayoutInflater = (LayoutInflater) this
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View reNameView = mLayoutInflater.inflate(
									R.layout.message_clear, null);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							reNameDialog.addContentView(reNameView, params);
							reNameDialog.show();// 显示对话框
							TextView content = (TextView) reNameView
									.findViewById(R.id.tishi_cont);
							content.setText("检测到你的资源包版本和手机的分辨率不一致，进入游戏会导致界面显示不正确，建议下载适合的资源包");
							ImageButton messClearNo = (ImageButton) reNameView
									.findViewById(R.id.message_clear_no);
							ImageButton messClearSure = (ImageButton) reNameView
									.findViewById(R.id.message_clear_sure);
							messClearSure
									.setOnClickListener(new OnClickListener() {

										public void onClick(View v) {
											reNameDialog.dismiss();
											File f = new File(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak");
											f.delete();
											MulThreadDownloaderActivity.getDownLoader(myHandler).juadeIsFinish(LoginActivity.this, url, 1);

										}
									});
							messClearNo.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									reNameDialog.dismiss();
									LoginActivity.this.finish();
								}
							});
	}
	/**
	 * Half the display width in pixels, and it also refreshes dm; getHigh1 does the same for
	 * height.
	 */
	public int getWide1(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels/2;
	}
	public int getHigh1(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels/2;
	}
	
	/**
	 * Dialog whose back, menu and search keys finish the activity and then pass to the default
	 * handling.
	 */
	class myDialog1 extends Dialog
	{
		public myDialog1(Context context, int theme) {
			super(context, theme);
		}
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_SEARCH == keyCode) {
				LoginActivity.this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}

	};
	/**
	 * Dialog that consumes back, menu and search, so the user must use one of its buttons.
	 */
	class myDialog2 extends Dialog
	{
		public myDialog2(Context context, int theme) {
			super(context, theme);
		}
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_SEARCH == keyCode) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	};
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		this.handler0 = new Handler(localHandlerThread.getLooper());
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));
	}

	
/////handleUncaughtException////
	MyHandlerThread localHandlerThread;
	Handler handler0;
	
	}

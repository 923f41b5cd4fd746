/*
 * Settings screen: it toggles the "shock", "audio" and "music" switches kept in the "SetUp"
 * preferences, opens the help and password screens, offers a resource-pack download on some
 * devices, and logs out. One touch listener serves most controls, acting on ACTION_UP and choosing
 * by view id. An empty preference value means the tick bitmap is shown and "1" means it is hidden;
 * checkImage applies that state when the screen opens. After a confirmed download the downloader
 * is given this activity's handler, whose message 8 opens a dialog that restarts the app. onCreate
 * installs a default uncaught-exception handler, and onDestroy puts the previous one back.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.LoadingActivity;
import com.belrevex.sango.LoadingForSangoActivity;
import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.MulThreadDownloaderActivity;
import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class SetUpActivity extends Activity {

	private ImageButton  btn_back, btn_dengchu, btn_help;
	private Button downloadResource;
	private Button downloadResource1;
	private ImageButton btn_mima;
	/**
	 * Tick image decoded once in initiButton and shared by the three toggles; releaseResource
	 * recycles it.
	 */
	private Bitmap bitmap;
	private SharedPreferences.Editor editor;
	/**
	 * Reused for each screen launched from the listener; the logout branch declares its own local
	 * i instead.
	 */
	private Intent i;
	private ImageView img_shock, img_audio, img_music;
	/**
	 * Static, so other classes can read it: false each time this screen is created, true once
	 * logout is chosen.
	 */
	public static boolean isQuite = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		isQuite = false;
		Window w = this.getWindow();  
		WindowManager.LayoutParams w1 = w.getAttributes();
		w.setAttributes(w1);  
		setContentView(R.layout.setup);
		initiButton();
		checkImage();
		
		doUncaughtException();
	}

	private void checkImage() {
		SharedPreferences shPreferences = getSharedPreferences("SetUp",
				Context.MODE_PRIVATE);
		// The music tick is set if the music is playing or the "music" value is empty, and either
		// one is enough. This method only sets ticks and never removes them.
		if (Cocos2dxActivity.isBackgroundMusicPlaying()) {
			img_music.setImageBitmap(bitmap);
		}
		if (shPreferences.getString("music", "").equals("")) {
			img_music.setImageBitmap(bitmap); 
		}
		if (shPreferences.getString("shock", "").equals("")) {
			img_shock.setImageBitmap(bitmap);
		}

		if (shPreferences.getString("audio", "").equals("")) {
			img_audio.setImageBitmap(bitmap);
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	
	private void initiButton() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnTouchListener(btn_onTouch);
		
		btn_dengchu = (ImageButton) findViewById(R.id.setup_dengchu);
		btn_dengchu.setOnTouchListener(btn_onTouch);
		
		btn_help = (ImageButton) findViewById(R.id.setup_help);

		btn_mima = (ImageButton) findViewById(R.id.setup_mima);
		btn_mima.setOnTouchListener(btn_onTouch);
		
		downloadResource = (Button)findViewById(R.id.downloadResource);
		downloadResource1= (Button)findViewById(R.id.downloadResource1);
		// At most one download button is made visible. The first needs a high-end device with
		// ScreenreSolution 32; the second needs 48 and a screen width below 1000 (960 qualifies,
		// 1080 does not). Both keep their click listeners whatever their visibility.
		if(sango.ishigh_end&&sango.ScreenreSolution==32){
			downloadResource.setVisibility(View.VISIBLE);
		}else if(sango.ishigh_end&&sango.ScreenreSolution==48&&Cocos2dxActivity.screenWidth<1000){
			downloadResource1.setVisibility(View.VISIBLE);
		}
		downloadResource.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("ccc");

				//控制更换后的分辨率，来替换资源包
				showResource(Constants.downloadurl,"将会切换到清晰版本，包括绚丽的战斗效果，但需要下载资源包，大小13m左右.重新登入就可以体验了");
			}
		});
		downloadResource1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("aaa");
				// Example: ".../pkg/data.zip" splits on "/" to the last piece "data.zip", which
				// becomes "gamedata_1.1.zip" to give ".../pkg/gamedata_1.1.zip". String.replace
				// swaps every occurrence of that text, not only the final segment.
				String[] urls = Constants.downloadurl.split("/");
				String oldurl = urls[urls.length-1];
				String newurl = Constants.downloadurl.replace(oldurl, "gamedata_1.1.zip");
				System.out.println("newurl=="+newurl);
				showResource(newurl,"将会切换到流畅版本，但需要下载资源包，大小6m左右.重新登入就可以体验了");
			}
		});

		img_shock = (ImageView) findViewById(R.id.setup_shock);
		img_shock.setOnTouchListener(btn_onTouch);
		img_audio = (ImageView) findViewById(R.id.setup_audio);
		img_audio.setOnTouchListener(btn_onTouch);
		btn_help.setOnTouchListener(btn_onTouch);

		img_music = (ImageView) findViewById(R.id.setup_music);
		img_music.setOnTouchListener(btn_onTouch);

		// Decoded at the end of setup; checkImage, called right after in onCreate, depends on it.
		bitmap = BitmapFactory.decodeResource(SetUpActivity.this.getResources(),
				R.drawable.ngou);
	}

	/**
	 * 按钮监听事件
	 */
	private View.OnTouchListener btn_onTouch = new View.OnTouchListener() {

		// Preferences are fetched on every event, but only ACTION_UP acts. Returning true consumes
		// every event, so the view does no touch handling of its own.
		public boolean onTouch(View v, MotionEvent event) {
			SharedPreferences shPreferences = getSharedPreferences("SetUp",
					Context.MODE_PRIVATE);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.btn_back:
					// 勾选图仍在显示，位图在 onDestroy 的 releaseResource 中回收
					SetUpActivity.this.finish();
					break;
				case R.id.setup_shock:
					editor = shPreferences.edit();
					// An empty value means the tick is showing, so a tap stores "1" and clears the
					// image, and a tap on "1" flips it back. commit writes the value synchronously
					// before the break.
					if (shPreferences.getString("shock", "").equals("")) {
						img_shock.setImageBitmap(null);
						editor.putString("shock", "1");
					} else {
						editor.putString("shock", "");
						img_shock.setImageBitmap(bitmap);

					}
					editor.commit();
					break;

				case R.id.setup_audio:
					editor = shPreferences.edit();
					if (shPreferences.getString("audio", "").equals("")) {
						img_audio.setImageBitmap(null);
						editor.putString("audio", "1");
					} else {
						editor.putString("audio", "");
						img_audio.setImageBitmap(bitmap);

					}
					editor.commit();
					break;
				case R.id.setup_help:
					i = new Intent(SetUpActivity.this, HelpActivity.class);
					startActivity(i);
					break;
				case R.id.setup_mima:
					i = new Intent(SetUpActivity.this, SetPassword.class);
					startActivity(i);
					break;
				case R.id.setup_music:
					editor = shPreferences.edit();
					// Music toggles on the live playing state rather than the stored value, and
					// stops or starts the looping background track to match.
					if (Cocos2dxActivity.isBackgroundMusicPlaying()) {
						img_music.setImageBitmap(null);
						Cocos2dxActivity.stopBackgroundMusic();
						editor.putString("music", "1");
					} else {
						editor.putString("music", "");
						img_music.setImageBitmap(bitmap);
						Cocos2dxActivity.playBackgroundMusic("yinyue.mp3", true);
					}
					editor.commit();
					break;
				case R.id.setup_dengchu:
					// 退出
					if(sango.myDrawer.isOpened())
					{
						sango.myDrawer.close();
					}
					// Flags are set and LoginActivity is started before this screen and the
					// loading screen finish; the engine logout is queued last through sangoLogout.
					isQuite = true;
					sango.sangoinstance.fetchData=true;				
					Intent i = new Intent(SetUpActivity.this, LoginActivity.class);
					startActivity(i);
					SetUpActivity.this.finish();
					if(LoadingForSangoActivity.Loadinginstance != null)
					{
						LoadingForSangoActivity.Loadinginstance.finish();
					}

					sangoLogout();
					
					break;

				}
			}
			return true;
		}

	};

	private void sangoLogout(){
		// Mission reset and logout are handed to Cocos2dxRenderer.postMessage instead of running
		// here. Any exception inside is printed and swallowed, so it does not leave the posted
		// task.
		Cocos2dxRenderer.postMessage(new Runnable(){

			@Override
			public void run() {
				try{
					NewGuideHardView.getNewGuideHardView().currentMission = 0;
					sango.sangoinstance.logout();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	/**
	 * 按键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		releaseResource();
		// releaseResource runs first. The helper thread's looper is then quit, and the saved
		// default handler is restored only if ours is still current.
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}
	
	@SuppressWarnings("unused")
	private void showResource(final String url,String contextMessage) {
		// Confirm dialog built from the message_clear layout: the text goes into tishi_cont, the
		// no button only dismisses, and the sure button starts the download.
		final Dialog reNameDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.message_clear, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		TextView content = (TextView) reNameView.findViewById(R.id.tishi_cont);
		content.setText(contextMessage);
		
		ImageButton messClearNo = (ImageButton) reNameView
				.findViewById(R.id.message_clear_no);
		ImageButton messClearSure = (ImageButton) reNameView
				.findViewById(R.id.message_clear_sure);
		messClearSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				//下载服务器资源
				if (new File(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak").exists()) {
					new File(Environment.getExternalStorageDirectory() + "/belrevex/sango/data/gamedata.pak").delete();
				}

				// Download reports go to this activity's handler; its case 8 opens the restart
				// dialog through showTitle.
				MulThreadDownloaderActivity.getDownLoader(SetUpActivity.this.handler).juadeIsFinish(SetUpActivity.this, url, 1);
				//添加回调
				String userid = new StringBuilder(String.valueOf(sango.userId)).toString();
				final String url1 = new StringBuilder(String.valueOf(Constants.sangoURL))
				.append("mobileSpecialService/counterHigher?").append("p0=")
				.append(userid).toString();
				// Height comes first: height 800 and width 480 give "800*480".
				final String resolution = new StringBuilder(String.valueOf(Cocos2dxActivity.screenHeight)).append("*").append(Cocos2dxActivity.screenWidth).toString();
				// The report runs on its own thread so the network call stays off the UI thread.
				// BasicResponseHandler reads and discards the body and throws
				// HttpResponseException, a ClientProtocolException, for a status of 300 or above;
				// every failure is only printed.
				new Thread(new Runnable(){

					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						HttpClient httpclient = new DefaultHttpClient();
						HttpGet request = new HttpGet(url1);
						System.out.println("url=="+url1);
						request.addHeader("authToken", NetWork.getAuthTokenNative());//AuthToken
						request.addHeader("sangoversion", Constants.currentVersion_cn);//安装包版本号
						request.addHeader("mobilemodel", Build.MODEL);//机器型号
						request.addHeader("mobileos", Build.VERSION.RELEASE);//手机操作系统
						request.addHeader("resolution", resolution);//手机屏幕像素
						try {
							httpclient.execute(request, new BasicResponseHandler());
							httpclient.getConnectionManager().shutdown();
							
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
					
				}).start();
			}
		});
		messClearNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
	
		
	}
	
	@SuppressWarnings("unused")
	private void showTitle(String contextMessage) {
		final Dialog reNameDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.message_clear, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		TextView content = (TextView) reNameView.findViewById(R.id.tishi_cont);
		content.setText(contextMessage);
		
		ImageButton messClearNo = (ImageButton) reNameView
				.findViewById(R.id.message_clear_no);
		ImageButton messClearSure = (ImageButton) reNameView
				.findViewById(R.id.message_clear_sure);
		// Both buttons run the same exit sequence. This screen closes, LoadingActivity is started
		// from the main game activity with type 2 and CLEAR_TOP, each known activity instance that
		// is non-null is finished, and then the process is killed.
		messClearSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				
				finish();
				
				Intent intent = new Intent();
				intent.setClass(sango.sangoinstance,LoadingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
				Bundle mBundle = new Bundle();
				mBundle.putInt("type", 2);
				intent.putExtras(mBundle);
				sango.sangoinstance.startActivity(intent);				
				if(sango.sangoinstance!=null)
				{
					Log.e("exit", "sango.instance");
					sango.sangoinstance.stopBackgroundMusic();
					sango.sangoinstance.finish();
				}
				
				if(Cocos2dxActivity.instance!=null)
				{
					Log.e("exit", "Cocos2dxActivity.instance");
					Cocos2dxActivity.instance.finish();
				}
				
				if(LoadingForSangoActivity.Loadinginstance!=null)
				{
					LoadingForSangoActivity.Loadinginstance.finish();
				}
				
				if(LoadingActivity.Loadinginstance!=null)
				{
					LoadingActivity.Loadinginstance.finish();
				}
				//kill application
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		messClearNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				
				finish();
				Intent intent = new Intent();
				intent.setClass(sango.sangoinstance,LoadingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
				Bundle mBundle = new Bundle();
				mBundle.putInt("type", 2);
				intent.putExtras(mBundle);
				sango.sangoinstance.startActivity(intent);				
				if(sango.sangoinstance!=null)
				{
					Log.e("exit", "sango.instance");
					sango.sangoinstance.stopBackgroundMusic();
					sango.sangoinstance.finish();
				}
				
				if(Cocos2dxActivity.instance!=null)
				{
					Log.e("exit", "Cocos2dxActivity.instance");
					Cocos2dxActivity.instance.finish();
				}
				
				if(LoadingForSangoActivity.Loadinginstance!=null)
				{
					LoadingForSangoActivity.Loadinginstance.finish();
				}
				
				if(LoadingActivity.Loadinginstance!=null)
				{
					LoadingActivity.Loadinginstance.finish();
				}
				
				//kill application
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	
		
	}
	
	/**
	 * Each view's drawing cache is dropped only when the view is non-null, and then the field is
	 * cleared, so a second call does nothing to the views.
	 */
	public void releaseResource() {
		if(btn_help!=null){
		btn_help.destroyDrawingCache();}
		btn_help = null;
		if(btn_mima!=null){
		btn_mima.destroyDrawingCache();}
		btn_mima = null;

		if(btn_dengchu!=null){
		btn_dengchu.destroyDrawingCache();}
		btn_dengchu = null;
	
		if( img_music!=null){
		img_music.destroyDrawingCache();}
		 img_music = null;
		
		if(img_shock!=null){
		img_shock.destroyDrawingCache();}
		 img_shock = null;
		
		if(img_audio!=null){
		img_audio.destroyDrawingCache();}
		 img_audio = null;
		
		if(bitmap!=null){
		bitmap.recycle();
		}
		i=null;
		editor=null;
		System.gc();
	}

	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler0;
	private void doUncaughtException()
	{
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		// The Handler is bound to the helper thread's looper, which onDestroy quits.
		handler0 = new Handler(localHandlerThread.getLooper());
		
		// The current default handler is saved before it is replaced, so onDestroy can put it
		// back.
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
	
	/**
	 * Built in a field initializer on the UI thread, so handleMessage runs on the main looper.
	 * Only what == 8 is acted on; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 资源包下载完成
			case 8:
				showTitle("资源包已经下载完毕，为了保证游戏的稳定性，建议重新进入游戏切换到相应的模式");
				break;
			}
		}
	};
}

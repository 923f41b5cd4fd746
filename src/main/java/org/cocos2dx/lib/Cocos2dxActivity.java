/*
 * Base game Activity bridging Java and the native engine. onCreate stores itself, a main-thread
 * Handler and the screen size in static fields, then builds one Cocos2dxDialog and hands it to
 * native code. The static show methods forward to that same dialog, so they need onCreate to have
 * run first. onResume refreshes the connectivity flag, setPackageName passes the APK path to the
 * engine, and the music methods only track a flag.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.belrevex.network.NetWork;

/**
 * cocos2dx的主Activity，游戏主界面 sango 继承它。
 * 创建 Cocos2dxDialog 交给引擎，引擎通过它打开各个面板；这里的静态方法供 JAVA 端打开同样的面板。
 */
public class Cocos2dxActivity extends Activity {

	public static Cocos2dxActivity instance;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * 有面板打开时为 true。引擎在打开面板前置位，面板关闭时由 JAVA 端清掉。
	 */
	public static boolean isPanelOn = false;
	/** 是否有可用网络，每次回到前台时刷新 */
	public static boolean isConnected;
	/** 主线程的 Handler，供子类的静态方法把界面操作放回主线程 */
	public static Handler handler;
	/** 引擎调用的弹出窗口类，本类的静态方法也经它打开面板 */
	private static Cocos2dxDialog cocos2dxDialog;
	/**
	 * 背景音乐由引擎的 CocosDenshion 播放；这里没有音乐文件，只记着是否在播。
	 */
	private static boolean backgroundMusicPlaying = false;

	private static native void nativeSetPaths(String apkPath);

	private static native void nativeSetDialog(Cocos2dxDialog dialog);

	/**
	 * 设置引擎场景里的按钮能否点击
	 */
	public static native void setButtonClicable(boolean clicable);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Handler() binds to the Looper of the thread running onCreate, the main thread.
		handler = new Handler();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel size of the default display, read once per onCreate.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		cocos2dxDialog = new Cocos2dxDialog(this);
		nativeSetDialog(cocos2dxDialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as disconnected.
		isConnected = info != null && info.isConnected();
	}

	/**
	 * 把 apk 的路径告诉引擎，引擎从中读资源
	 */
	protected void setPackageName(String packageName) {
		// On NameNotFoundException the trace is printed and native code is still called with this
		// initial value.
		String apkFilePath = "";
		try {
			apkFilePath = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		nativeSetPaths(apkFilePath);
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		// Only the flag changes; path and isLoop are not used here.
		backgroundMusicPlaying = true;
	}

	public static void stopBackgroundMusic() {
		backgroundMusicPlaying = false;
	}

	/**
	 * Pausing and stopping both just clear the flag, so isBackgroundMusicPlaying cannot tell them
	 * apart.
	 */
	public static void pauseBackgroundMusic() {
		backgroundMusicPlaying = false;
	}

	public static boolean isBackgroundMusicPlaying() {
		return backgroundMusicPlaying;
	}

	/**
	 * 显示领奖面板
	 * @param json 任务的 xmlId
	 * @param type 1 主线任务，2 日常任务
	 */
	public static void showReceiveAwardsActivity(String json, int type) {
		// cocos2dxDialog stays null until an instance's onCreate runs, so an earlier call throws
		// NullPointerException.
		cocos2dxDialog.showReceiveAwardsActivity(json, type);
	}

	public static void showGeneralPanel(int type, int cityId, String target,
			String targetUserId, int kongDiID, int plistTarget, int plistTarget2) {
		cocos2dxDialog.showGeneralPanel(type, cityId, target, targetUserId,
				kongDiID, plistTarget, plistTarget2);
	}

	/**
	 * 显示消息面板
	 * @param type 消息类型
	 */
	public static void showMessagePanel(int type) {
		cocos2dxDialog.showMessagePanel(type);
	}

	/**
	 * 讨伐叛军城池：打开将领面板（类型 31），选出的将领由主城出兵攻打 rebelCityId。
	 */
	public static void showTaoFaDialog(int rebelCityId, int plistTarget, int plistTarget2) {
		// Passes the current user's id from NetWork as targetUserId and -1 as kongDiID.
		cocos2dxDialog.showGeneralPanel(31, rebelCityId, "m",
				String.valueOf(NetWork.getUserIdNative()), -1, plistTarget, plistTarget2);
	}
}

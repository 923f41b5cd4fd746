/*
 * Static Android helpers for an activity-based game built on Cocos2dx: window and screen-size
 * setup, dp/px conversion, toasts and dialogs, bitmap loading, and reflection tweaks to list and
 * grid selection padding. The new-player guide code works through shared state. judgeMissions
 * reads server JSON, calls the award screens and fills the NewGuideHardView singleton's xmlId list
 * and current xmlId. getBigXmlId, getSmallXmlId, compareXmlid and passXmlId read that list, and
 * setCircleLocation and setCircleLocation1 place the guide's highlight circle for a step number.
 * Several methods read static state (sango.sangoinstance,
 * Cocos2dxActivity.screenWidth/screenHeight) and overwrite the shared static dm field, so
 * sango.sangoinstance must be set before any of them run.
 */
package com.belrevex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belrevex.sango.R;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.NewGuideView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtils {

	/**
	 * 设置全屏
	 */
	public static void setFullScreen(Activity act) {
		// requestWindowFeature only works before the activity calls setContentView; Android throws
		// if it is called later, so call this first in onCreate.
		act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 获取屏幕宽度和高度
	 * 
	 * @param act
	 * @return
	 */
	public static int[] getScreenWidthAndHeight(Activity act) {
		// Index 0 receives widthPixels and index 1 heightPixels of the default display, so the
		// pair follows the current orientation (1280x720 in landscape, 720x1280 in portrait).
		int result[] = {0, 0};
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		result[0] = dm.widthPixels;
		result[1] = dm.heightPixels;
		return result;
	}

	/**
	 * 获取设备标识
	 * 
	 * @param c
	 * @return
	 */
	public String getDeviceNumber(Context c) {
		// This is an instance method, so callers need a ViewUtils object. getDeviceId needs the
		// phone-state permission and returns null where no device id is available.
		TelephonyManager tm = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 气泡显示
	 * 
	 * @param c
	 * @param message
	 */
	public static void showToast(Context c, String message) {
		// The string overload shows the text as given; the int overload below lets Toast resolve a
		// string resource id. Both use LENGTH_LONG.
		Toast.makeText(c, message, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context c, int messageId) {
		Toast.makeText(c, messageId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 杀死进程
	 */
	public static void killProcess(Context mAct) {
		// Finds this app's line in the output of "ps" by matching the package name as a substring,
		// takes the second column of that line as the PID and sends it SIGTERM. Any IOException is
		// swallowed, so a failure leaves the process running without notice.
		String mProPackageName = mAct.getPackageName();
		try {
			String process_id = "";
			Runtime r = Runtime.getRuntime();
			// The first exec starts ps; its standard output is read line by line below.
			Process p = r.exec("ps");
			BufferedReader bs = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			// Find the process_id
			String data;
			// The loop stops at the first line containing the package name, so any line whose
			// package merely contains this name also matches. data is null only if no line
			// matched.
			while ((data = bs.readLine()) != null) {
				if (data.contains(mProPackageName)) {
					break;
				}
			}
			bs.close();
			// With no matching line there is nothing to kill and the method returns quietly.
			if (data == null) {
				return;
			}

			// ps lists the user first and the PID second, so the second whitespace token is kept.
			// If the line had one token, process_id ends up holding that token.
			StringTokenizer st = new StringTokenizer(data);
			int i = 0;
			while (st.hasMoreTokens()) {
				i++;
				process_id = st.nextToken();
				if (i == 2) {
					break;
				}
			}
			// Signal 15 is SIGTERM, which asks the process to end rather than forcing it.
			r.exec("kill -15 " + process_id);
		} catch (IOException e) {
		}
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 像素
	 */
	public static int dip2px(Context context, float dipValue) {
		// density is 1.0 at 160 dpi. Adding 0.5 before the int cast rounds to the nearest pixel
		// for non-negative input: 7dip at density 1.5 gives 10.5 + 0.5 = 11.0, so 11px. Negative
		// input truncates toward zero instead.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding: 100px at density 1.5 is 66.67 + 0.5 = 67.17,
		// so 67dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 解决GridView隐藏物品选中效果的黑框
	 * 
	 */
	public static void initGrid(GridView girdView) {
		// The four fields are looked up on the superclass of the runtime class, so for a plain
		// GridView they are read from AbsListView. If a GridView subclass is passed, the lookup
		// fails and the exception is swallowed. Because all four lookups come first, one failure
		// leaves every padding unchanged.
		try {
			Field field = girdView.getClass().getSuperclass()
					.getDeclaredField("mSelectionBottomPadding");
			Field field1 = girdView.getClass().getSuperclass()
					.getDeclaredField("mSelectionTopPadding");
			Field field2 = girdView.getClass().getSuperclass()
					.getDeclaredField("mSelectionLeftPadding");
			Field field3 = girdView.getClass().getSuperclass()
					.getDeclaredField("mSelectionRightPadding");
			if (field != null) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				// setAccessible lifts the private-field check, and the boxed 0 is unboxed into the
				// int field, removing that side of the selector's padding.
				field.set(girdView, 0);
			}
			if (field1 != null) {
				if (!field1.isAccessible()) {
					field1.setAccessible(true);
				}
				field1.set(girdView, 0);
			}
			if (field2 != null) {
				if (!field2.isAccessible()) {
					field2.setAccessible(true);
				}
				field2.set(girdView, 0);
			}
			if (field3 != null) {
				if (!field3.isAccessible()) {
					field3.setAccessible(true);
				}
				field3.set(girdView, 0);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 去除ListView选中项的左右边距
	 */
	public static void initListView(ListView view) {
		// Same reflection step as initGrid, limited to the left and right selection padding; top
		// and bottom keep their values. A failed lookup is swallowed and nothing is changed.
		try {
			Field field = view.getClass().getSuperclass()
					.getDeclaredField("mSelectionLeftPadding");
			Field field1 = view.getClass().getSuperclass()
					.getDeclaredField("mSelectionRightPadding");
			if (field != null) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				field.set(view, 0);
			}
			if (field1 != null) {
				if (!field1.isAccessible()) {
					field1.setAccessible(true);
				}
				field1.set(view, 0);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 网络检测
	 * 
	 * @param context
	 * @return是否联网
	 */
	public static boolean CheckNetwork(Context context) {
		// The result is true only when an active network exists and reports itself available. With
		// no active network, getActiveNetworkInfo returns null and the method returns false.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		return !(networkinfo == null || !networkinfo.isAvailable());
	}

	// 跳转至无线网设置界面
	public static void openWilessSetting(final Activity ac) {
		// The dialog uses string resources for its texts. OK opens the system wireless settings
		// screen by explicit component; Cancel just closes the dialog. If that settings component
		// does not exist on a device, startActivity throws ActivityNotFoundException, which is not
		// caught here.
		new AlertDialog.Builder(ac)
				.setTitle(R.string.noNetWorkStatus)
				.setMessage(R.string.pleaseOpenNetWork)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked OK */
								Intent mIntent = new Intent("/");
								ComponentName comp = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								mIntent.setComponent(comp);
								mIntent.setAction("android.intent.action.VIEW");
								ac.startActivity(mIntent);
							}
						})
				.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked Cancel */
								dialog.cancel();
							}
						}).create().show();
	}

	/**
	 * 生成bitmap对象
	 * 
	 * @param path
	 * @param context
	 * @return
	 */
	public static Bitmap createImage(String path, Context context) {
		// Reads the path through SGFileInputStream and decodes it with BitmapFactory. The result
		// is null if the stream cannot be opened (the IOException is printed) or if decodeStream
		// cannot decode the data. The finally block closes the stream even when decoding throws.
		Bitmap bitmaptemp = null;
		System.out.println("path==" + path);
		try {
			InputStream fis = new SGFileInputStream(path);
			try {
				bitmaptemp = BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaptemp;
	}

	/**
	 * The first version's name for createImage, still used by its callers.
	 */
	public static Bitmap creatImage(String path, Context context) {
		// Delegates straight to createImage, so results and null cases are the same.
		return createImage(path, context);
	}

	/**
	 * path is relative to the APK's assets folder. A missing asset throws IOException from open,
	 * which is printed, and null is returned. Undecodable data also yields null, and the stream is
	 * always closed.
	 */
	public static Bitmap creatAcquiesceImage(String path, Context context) {// 从assets中获取图片
		Bitmap bitmaptemp = null;
		InputStream is;
		try {
			is = context.getResources().getAssets().open(path);
			try {
				bitmaptemp = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaptemp;
	}

	/**
	 * 使用缓存，生成Bitmap对象
	 * @param context
	 * @param path
	 * @return
	 */
	public static Bitmap getBitMapUsedCache(BitMapUsedCache asyncImageLoader,String path,Context context){
		// Logs the path and returns whatever loadDrawable on the given loader produces for it.
		// Caching and null handling belong to that class; asyncImageLoader must not be null.
		System.out.println("path==" + path);
		return  asyncImageLoader.loadDrawable(path,context);
		
	}
	/**
	 * 设置白色数字图片
	 * 
	 * @param layout
	 * @param numb
	 *            int[] colorNumb; colorNumb = new int[10]; colorNumb[0] =
	 *            R.drawable.white0;.... colorNumb[9] = R.drawable.white9;
	 */
	public static void setWhiteNumbImage(LinearLayout layout, String numb,
			int[] colorNumb, Context context) {
		// A null numb leaves the layout untouched. Otherwise the old children are removed and one
		// ImageView per character is added in order: "305" shows colorNumb[3], colorNumb[0],
		// colorNumb[5]. Every character must be a digit, or parseInt throws NumberFormatException,
		// and colorNumb needs at least ten entries.
		if (numb != null) {
			layout.removeAllViews();
			int imageSize = numb.length();
			for (int i = 0; i < imageSize; i++) {
				int shownumb = Integer.parseInt(numb.substring(i, i + 1));
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(colorNumb[shownumb]);
				layout.addView(imageView, i);
			}
		}
	}

	/**
	 * 判断是否是汉字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isContainsChinese(String str) {
		// The class covers U+4E00 to U+9FA5, the main CJK Unified Ideographs block. find()
		// succeeds on the first such character anywhere in the string, so "abc中" is true. A null
		// str throws NullPointerException from matcher.
		String reg = "[\u4e00-\u9fa5]";// 写正则表达式
		Pattern pat = Pattern.compile(reg);// 编译正则表达式
		Matcher matcher = pat.matcher(str);// 过滤字符串
		boolean flg = false;
		if (matcher.find())// 查找匹配就算匹配
			flg = true;
		return flg;

	}
	/**
	 * 去除空格
	 * @param str
	 * @return
	 */
	public static String delSpace(String str){
		// null is returned as null rather than becoming an empty string.
		if(str == null){
			return null;
		}else{
			String regStartSpace = "^[　 ]*";// 替换起始空格
		    String regEndSpace = "[　 ]*$";// 替换结尾空格
		    return str.replaceAll(regStartSpace,"").replaceAll(regEndSpace, "");
		}
	}
	/**
	 * Shared by getWide, getHigh, getWide1 and getHigh1. Each call replaces it with a new
	 * DisplayMetrics, so it holds only the metrics of the most recent call.
	 */
	public static DisplayMetrics dm;

	/**
	 * 按屏幕宽度缩放
	 * 
	 * @return
	 */
	public static int getWide(int wide) {
		// widthPixels * 0.001 / 0.8 equals widthPixels / 800, so sizes are scaled against an
		// 800-pixel-wide layout. A 1600-pixel width gives a scale of about 2 and getWide(100)
		// about 200. The cast truncates, so float error can lose one pixel.
		dm = new DisplayMetrics();
		sango.sangoinstance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float scale = (float) ((float) (dm.widthPixels*0.001) / 0.8);
		
		return (int) (wide * scale);
	}

	/**
	 * 按屏幕高度缩放
	 * 
	 * @param high
	 * @return
	 */
	public static int getHigh(int high) {
		dm = new DisplayMetrics();
		sango.sangoinstance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// heightPixels * 0.001 / 0.48 equals heightPixels / 480, scaling against a 480-pixel-high
		// layout. A 960-pixel height gives about 2, so getHigh(50) is about 100, truncated. Both
		// values follow the current orientation of sango.sangoinstance's window.
		float scale1 = (float) ((float) (dm.heightPixels*0.001) / 0.48);
		
		return (int) (high * scale1);
	}
	public static int getWide1() {
		dm = new DisplayMetrics();
		sango.sangoinstance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Integer division drops the odd pixel: a 961-pixel width returns 480.
		return dm.widthPixels/2;
	}

	public static int getHigh1() {
		dm = new DisplayMetrics();
		sango.sangoinstance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Half the current window height, truncated the same way as getWide1.
		return dm.heightPixels/2;

	}

	/**
	 * 设置指引大圈提示位置和大小
	 * 
	 * @param current
	 *            当前执行序号 ,NewGuideView myNewGuideView,当前绘制图形
	 * @param mImageView
	 *            ,当前小圈位置
	 */
	public static void setCircleLocation(int current,
			NewGuideView myNewGuideView, LinearLayout mImageView, Context context) {
		int mwidth1, mHight1;
		// mHight1 always receives the larger screen dimension and mwidth1 the smaller, whatever
		// the orientation. In landscape, mHight1 / 2 is therefore the horizontal centre and
		// mwidth1 / 2 the vertical centre. A 1280x720 screen reported either way gives the centre
		// (640, 360).
		if (Cocos2dxActivity.screenWidth < Cocos2dxActivity.screenHeight) {
			mHight1 = Cocos2dxActivity.screenHeight;
			mwidth1 = Cocos2dxActivity.screenWidth;
		} else {
			mHight1 = Cocos2dxActivity.screenWidth;
			mwidth1 = Cocos2dxActivity.screenHeight;
		}
        // The guide view is given the same long and short sides that the offsets below are
        // measured from.
        myNewGuideView.mHight=mHight1;
        myNewGuideView.mWith=mwidth1;
		System.out.println("mHight1==" + mHight1 + "mwidth1==" + mwidth1);
		// The test uses Cocos2dxActivity.screenHeight as reported, not the smaller side. Screens
		// whose reported height is 720 or 800 use the offset table in the else branch; all others
		// use the literal offsets in this switch.
		if (Cocos2dxActivity.screenHeight != 720 && Cocos2dxActivity.screenHeight != 800) {
		// Each step sets the small circle's layout padding (left, top; right and bottom -2) and
		// the big circle's centre on the guide view, both relative to the screen centre. The
		// centre sits about 46 to 48 pixels right of and below the padding corner. Steps 7 and 27
		// and unlisted numbers fall to default and change nothing. On 1920x1080, step 2 gives
		// padding (914, 664) and circle (960, 710).
		switch (current) {
		case 1:
			mImageView.setPadding(mHight1 / 2 - 142, mwidth1 / 2 - 166, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 96;
			myNewGuideView.circley = mwidth1 / 2 - 118;
			break;
		case 2:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 3:
			mImageView.setPadding(mHight1 / 2 + 34, mwidth1 / 2 - 137, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 80;
			myNewGuideView.circley = mwidth1 / 2 - 90;
			break;
		case 4:
			mImageView.setPadding(mHight1 / 2 - 271, mwidth1 / 2+ 89, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 225;
			myNewGuideView.circley = mwidth1 / 2 + 135;
			break;
		case 5:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 6:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 53, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 100;
			break;
		case 8:
			mImageView.setPadding(mHight1 / 2 - 166, mwidth1 / 2 - 27, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 120;
			myNewGuideView.circley = mwidth1 / 2 + 20;
			break;
		case 9:
			mImageView.setPadding(mHight1 / 2 - 286, mwidth1 / 2+ 44, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 240;
			myNewGuideView.circley = mwidth1 / 2 + 90;
			break;
		case 10:
			
			mImageView.setPadding(mHight1 / 2 + 154, mwidth1 / 2 - 76, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 200;
			myNewGuideView.circley = mwidth1 / 2 - 30;
			break;
		case 11:
			mImageView.setPadding(mHight1 / 2 - 56, mwidth1 / 2+ 74, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 10;
			myNewGuideView.circley = mwidth1 / 2 + 120;
			break;
		case 12:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 13:
			mImageView.setPadding(mHight1 / 2 - 59, mwidth1 / 2 + 128, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 13;
			myNewGuideView.circley = mwidth1 / 2 + 175;
			break;
		case 14:
			mImageView.setPadding(mHight1 / 2 - 132, mwidth1 / 2 - 107, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 85;
			myNewGuideView.circley = mwidth1 / 2 - 60;
			break;
		case 15:
			mImageView.setPadding(mHight1 / 2 - 176, mwidth1 / 2 - 177, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 130;
			myNewGuideView.circley = mwidth1 / 2 - 130;
			break;
		case 16:
			mImageView.setPadding(mHight1 / 2 - 301, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 255;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 17:
			mImageView.setPadding(mHight1 / 2 - 286, mwidth1 / 2 + 74, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 240;
			myNewGuideView.circley = mwidth1 / 2 + 120;
			break;
		case 18:
			mImageView.setPadding(mHight1 / 2 + 154, mwidth1 / 2 - 66, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 200;
			myNewGuideView.circley = mwidth1 / 2 - 20;
			break;
		case 19:
			mImageView.setPadding(mHight1 / 2 - 56, mwidth1 / 2+ 84, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 10;
			myNewGuideView.circley = mwidth1 / 2 + 130;
			break;
		case 20:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 145, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 192;
			break;
		case 21:
			mImageView.setPadding(mHight1 / 2 - 47, mwidth1 / 2 + 157, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 204;
			break;
		case 22:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 53, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 100;
			break;
		case 23:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 24:
			mImageView.setPadding(mHight1 / 2 - 46, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		case 25:
			// Step 25 is anchored to the left edge and the bottom of the short side, not to the
			// centre.
			mImageView.setPadding(-7, mwidth1 - 87, -2, -2);
			myNewGuideView.circlex = 40;
			myNewGuideView.circley = mwidth1 - 40;
			break;
		case 26:
			// getWide1 reads the window width of sango.sangoinstance, not the Cocos2dx size, and
			// overwrites dm. Half-widths from 471 to 489 (window widths 942 through 979) take the
			// first placement, 20 pixels lower than the other.
			if (getWide1() < 490 && getWide1() > 470) {
				mImageView.setPadding(-7, mwidth1 / 2 - 47, -2, -2);
				myNewGuideView.circlex = 40;
				myNewGuideView.circley = mwidth1 / 2;
			} else {
				mImageView.setPadding(-7, mwidth1 / 2 - 67, -2, -2);
				myNewGuideView.circlex = 40;
				myNewGuideView.circley = mwidth1 / 2 - 20;
			}
			break;
		case 28:
			mImageView.setPadding(mHight1 / 2 + 34, mwidth1 / 2 - 137, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 80;
			myNewGuideView.circley = mwidth1 / 2 - 90;
			break;
		case 29:
			mImageView.setPadding(mHight1 / 2 + 59, mwidth1 / 2 + 143, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 105;
			myNewGuideView.circley = mwidth1 / 2 + 190;
			break;
		case 30:
			mImageView.setPadding(mHight1 / 2 - 106, mwidth1 / 2 - 96, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 60;
			myNewGuideView.circley = mwidth1 / 2 - 50;
			break;
		case 31:
			mImageView.setPadding(mHight1 / 2 - 51, mwidth1 / 2 + 89, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 5;
			myNewGuideView.circley = mwidth1 / 2 + 135;
			break;
		case 32:
			mImageView.setPadding(mHight1 / 2 + 119, mwidth1 / 2 - 77, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 165;
			myNewGuideView.circley = mwidth1 / 2 - 30;
			break;
		case 33:
			// Steps 33 and 34 take the wider placement only when sango.ishigh_end is true,
			// sango.ScreenreSolution is 32 and the reported width exceeds 900. Every other
			// combination falls to the same placement as the inner else.
			if(sango.ishigh_end&&sango.ScreenreSolution==32){
			if(Cocos2dxActivity.screenWidth>900){
			mImageView.setPadding(mHight1 / 2 + 200, mwidth1 / 2 - 167, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 247;
			myNewGuideView.circley = mwidth1 / 2 - 120;
			}else{
				mImageView.setPadding(mHight1 / 2 + 156, mwidth1 / 2 - 157, -2, -2);
				myNewGuideView.circlex = mHight1 / 2 + 203;
				myNewGuideView.circley = mwidth1 / 2 - 110;
			}
			}else {
				mImageView.setPadding(mHight1 / 2 + 156, mwidth1 / 2 - 157, -2, -2);
				myNewGuideView.circlex = mHight1 / 2 + 203;
				myNewGuideView.circley = mwidth1 / 2 - 110;
			}
			break;
		case 34:
			if(sango.ishigh_end&&sango.ScreenreSolution==32){
				if(Cocos2dxActivity.screenWidth>900){
				mImageView.setPadding(mHight1 / 2 + 154, mwidth1 / 2 - 242, -2, -2);
				myNewGuideView.circlex = mHight1 / 2 + 202;
				myNewGuideView.circley = mwidth1 / 2 - 195;
				}else{
					mImageView.setPadding(mHight1 / 2 + 124, mwidth1 / 2 - 227, -2, -2);
					myNewGuideView.circlex = mHight1 / 2 + 172;
					myNewGuideView.circley = mwidth1 / 2 - 180;
				}
				}else {
					mImageView.setPadding(mHight1 / 2 + 124, mwidth1 / 2 - 227, -2, -2);
					myNewGuideView.circlex = mHight1 / 2 + 172;
					myNewGuideView.circley = mwidth1 / 2 - 180;
				}
			break;
		case 35:
			mImageView.setPadding(mHight1 / 2 - 303, mwidth1 / 2 + 124, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 257;
			myNewGuideView.circley = mwidth1 / 2 + 170;
			break;
		default:
			break;
		}
		} else {// 屏幕高度为720或800时按以下处理
			// Offsets for the 720/800 case, named by step number. Whether an offset is added or
			// subtracted is set per case below. Here every step places the circle exactly JIANGE
			// (56) pixels right of and below the padding corner. For 1280x720, step 1 gives
			// padding (640-153, 360-171) = (487, 189) and circle (543, 245).
			int X1 = 153, Y1 = 171, X2 = 60, Y2 = 158, X3 = 18, Y3 = 145, X4 = 351, Y4 = 116, X5 = 60, Y5 = 158, X6 = 62, Y6 = 73;
			int X8 = 186, Y8 = 40, X9 = 385, Y9 = 55, X10 = 206, Y10 = 104, X11 = 78, Y11 = 94, X12 = 60, Y12 = 158, X13 = 74, Y13 = 175;
			int X14 = 152, Y14 = 127, X15 = 189, Y15 = 197, X16 = 396, Y16 = 147, X17 = 385, Y17 = 106, X18 = 204, Y18 = 100, X19 = 78, Y19 = 104, X20 = 62, Y20 = 188, X21 = 62, Y21 = 203, X22 = 61, Y22 = 70;
			int X23 = 60, Y23 = 158, X24 = 46, Y24 = 124, X25 = 18, Y25 = 107;
			int X26, Y26, X30, Y30, X31;
			// The two screen heights differ only in Y26 (-15 versus -60), which moves step 26 up
			// or down; X26, X30, Y30 and X31 are the same in both.
			if (Cocos2dxActivity.screenHeight == 800) {
				X26 = 7;
				Y26 = -15;
				X30 = 140;
				Y30 = 130;
				X31 = 55;
			} else {
				X26 = 7;
				Y26 = -60;
				X30 = 140;
				Y30 = 130;
				X31 = 55;
			}
			int X28 = 20, Y28 = 145;
			int X32 = 108, Y32 = 92, X33 = 159, Y33 = 176, X34 = 120, Y34 = 292, X35 = 396, Y35 = 147;
			int JIANGE = 56;
			switch (current) {
			case 1:
				mImageView.setPadding(mHight1 / 2 - X1, mwidth1 / 2 - Y1, -2, -2);
				myNewGuideView.circlex = mHight1 / 2 - X1 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y1 + JIANGE;
				break;
			case 2:
				mImageView.setPadding(mHight1 / 2 - X2, mwidth1 / 2 + Y2, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X2 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y2 + JIANGE;
				System.out.println("circlex==" + (mHight1 / 2 - X2 + JIANGE)
						+ "circley==" + (mwidth1 / 2 + Y2 + JIANGE));
				break;

			case 3:
				mImageView.setPadding(mHight1 / 2 + X3, mwidth1 / 2 - Y3, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X3 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y3 + JIANGE;
				break;
			case 4:
				mImageView.setPadding(mHight1 / 2 - X4, mwidth1 / 2 + Y4, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X4 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y4 + JIANGE;

				break;
			case 5:
				mImageView.setPadding(mHight1 / 2 - X5, mwidth1 / 2 + Y5, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X5 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y5 + JIANGE;
				break;
			case 6:
				mImageView.setPadding(mHight1 / 2 - X6, mwidth1 / 2 + Y6, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X6 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y6 + JIANGE;

				break;

			case 8:
				mImageView.setPadding(mHight1 / 2 - X8, mwidth1 / 2 - Y8, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X8 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y8 + JIANGE;

				break;
			case 9:
				mImageView.setPadding(mHight1 / 2 - X9, mwidth1 / 2 + Y9, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X9 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y9 + JIANGE;

				break;
			case 10:
				mImageView.setPadding(mHight1 / 2 + X10, mwidth1 / 2 - Y10, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X10 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y10 + JIANGE;
				break;
			case 11:
				mImageView.setPadding(mHight1 / 2 - X11, mwidth1 / 2 + Y11, -2,-2);

				myNewGuideView.circlex = mHight1 / 2 - X11 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y11 + JIANGE;

				break;
			case 12:
				mImageView.setPadding(mHight1 / 2 - X12, mwidth1 / 2 + Y12, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X12 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y12 + JIANGE;

				break;
			case 13:
				mImageView.setPadding(mHight1 / 2 - X13, mwidth1 / 2 + Y13, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X13 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y13 + JIANGE;

				break;
			case 14:
				mImageView.setPadding(mHight1 / 2 - X14, mwidth1 / 2 - Y14, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X14 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y14 + JIANGE;

				break;
			case 15:
				mImageView.setPadding(mHight1 / 2 - X15, mwidth1 / 2 - Y15, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X15 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y15 + JIANGE;

				break;
			case 16:
				mImageView.setPadding(mHight1 / 2 - X16, mwidth1 / 2 + Y16, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X16 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y16 + JIANGE;

				break;
			case 17:
				mImageView.setPadding(mHight1 / 2 - X17, mwidth1 / 2 + Y17, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X17 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y17 + JIANGE;

				break;
			case 18:
				mImageView.setPadding(mHight1 / 2 + X18, mwidth1 / 2 - Y18, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X18 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y18 + JIANGE;
				break;
			case 19:
				mImageView.setPadding(mHight1 / 2 - X19, mwidth1 / 2 + Y19, -2,-2);

				myNewGuideView.circlex = mHight1 / 2 - X19 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y19 + JIANGE;

				break;
			case 20:
				mImageView.setPadding(mHight1 / 2 - X20, mwidth1 / 2 + Y20, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X20 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y20 + JIANGE;

				break;
			case 21:
				mImageView.setPadding(mHight1 / 2 - X21, mwidth1 / 2 + Y21, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X21 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y21 + JIANGE;
				break;
			case 22:
				mImageView.setPadding(mHight1 / 2 - X22, mwidth1 / 2 + Y22, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X22 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y22 + JIANGE;

				break;

			case 23:
				mImageView.setPadding(mHight1 / 2 - X23, mwidth1 / 2 + Y23, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X23 + JIANGE;

				myNewGuideView.circley = mwidth1 / 2 + Y23 + JIANGE;
				break;
			case 24:
				mImageView.setPadding(mHight1 / 2 - X24, mwidth1 / 2 + Y24, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X24 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y24 + JIANGE;

				break;
			case 25:
				// Like the literal branch, step 25 is measured from the left edge and the bottom
				// of the short side.
				mImageView.setPadding(-X25, mwidth1 - Y25, -2, -2);
				myNewGuideView.circlex = -X25 + JIANGE;
				myNewGuideView.circley = mwidth1 - Y25 + JIANGE;

				break;
			case 26:

				mImageView.setPadding(-X26, mwidth1 / 2 + Y26, -2, -2);
				myNewGuideView.circlex = -X26 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y26 + JIANGE;

				break;
			case 28:
				mImageView.setPadding(mHight1 / 2 + X28, mwidth1 / 2 - Y28, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X28 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y28 + JIANGE;
				break;
			case 29:
				// Step 29 uses literal offsets (68, 192) instead of named ones but keeps the same
				// +JIANGE rule for the circle.
				mImageView.setPadding(mHight1 / 2 + 68, mwidth1 / 2 + 192, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + 68 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + 192 + JIANGE;
				break;
			case 30:
				mImageView.setPadding(mHight1 / 2 - X30, mwidth1 / 2 - Y30, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X30 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y30 + JIANGE;

				break;
			case 31:
				// Step 31 takes its x offset from X31 but its y offset as a literal 112.
				mImageView.setPadding(mHight1 / 2 - X31, mwidth1 / 2 +112, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X31 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + 112 + JIANGE;
				break;
			case 32:
				mImageView.setPadding(mHight1 / 2 + X32, mwidth1 / 2 - Y32, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X32 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y32 + JIANGE;
				break;
			case 33:
				mImageView.setPadding(mHight1 / 2 + X33, mwidth1 / 2 - Y33, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X33 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y33 + JIANGE;
				break;
			case 34:
				mImageView.setPadding(mHight1 / 2 + X34, mwidth1 / 2 - Y34, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 + X34 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 - Y34 + JIANGE;
				break;
			case 35:
				mImageView.setPadding(mHight1 / 2 - X35, mwidth1 / 2 + Y35, -2,-2);
				myNewGuideView.circlex = mHight1 / 2 - X35 + JIANGE;
				myNewGuideView.circley = mwidth1 / 2 + Y35 + JIANGE;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置指引大圈提示位置和大小
	 * 
	 * @param current
	 *            当前执行序号 ,NewGuideView myNewGuideView,当前绘制图形
	 * @param mImageView
	 *            ,当前小圈位置
	 */
	public static void setCircleLocation1(int current,
			NewGuideView myNewGuideView, LinearLayout mImageView, Context context) {
		// The screen sides are chosen as in setCircleLocation, but there is no 720/800 branch and
		// no logging. The offsets are smaller and the circle centre sits about 30 to 32 pixels
		// from the padding corner. Steps 7 and 27 hit default and change nothing. On 1280x720,
		// step 2 gives padding (609, 443) and circle (640, 473).
		int mwidth1, mHight1;
		if (Cocos2dxActivity.screenWidth < Cocos2dxActivity.screenHeight) {
			mHight1 = Cocos2dxActivity.screenHeight;
			mwidth1 = Cocos2dxActivity.screenWidth;
		} else {
			mHight1 = Cocos2dxActivity.screenWidth;
			mwidth1 = Cocos2dxActivity.screenHeight;
		}
        myNewGuideView.mHight=mHight1;
        myNewGuideView.mWith=mwidth1;
		switch (current) {
		case 1:
			mImageView.setPadding(mHight1 / 2 - 89, mwidth1 / 2 - 101, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 58;
			myNewGuideView.circley = mwidth1 / 2 - 69;
			break;
		case 2:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		case 3:
			mImageView.setPadding(mHight1 / 2 + 18, mwidth1 / 2 - 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 48;
			myNewGuideView.circley = mwidth1 / 2 - 52;
			break;
		case 4:
			mImageView.setPadding(mHight1 / 2 - 181, mwidth1 / 2+ 56, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 150;
			myNewGuideView.circley = mwidth1 / 2 + 86;
			break;
		case 5:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		case 6:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 34, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 65;
			break;
		case 8:
			mImageView.setPadding(mHight1 / 2 - 106, mwidth1 / 2 - 18, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 75;
			myNewGuideView.circley = mwidth1 / 2 + 13;
			break;
		case 9:
			mImageView.setPadding(mHight1 / 2 - 191, mwidth1 / 2+ 27, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 160;
			myNewGuideView.circley = mwidth1 / 2 + 57;
			break;
		case 10:
			
			mImageView.setPadding(mHight1 / 2 +103, mwidth1 / 2 - 46, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 134;
			myNewGuideView.circley = mwidth1 / 2 - 14;
			break;
		case 11:
			mImageView.setPadding(mHight1 / 2 - 38, mwidth1 / 2+ 49, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 7;
			myNewGuideView.circley = mwidth1 / 2 + 79;
			break;
		case 12:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		case 13:
			mImageView.setPadding(mHight1 / 2 - 39, mwidth1 / 2 + 84, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 -8 ;
			myNewGuideView.circley = mwidth1 / 2 + 115;
			break;
		case 14:
			mImageView.setPadding(mHight1 / 2 - 88, mwidth1 / 2 - 71, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 57;
			myNewGuideView.circley = mwidth1 / 2 - 40;
			break;
		case 15:
			mImageView.setPadding(mHight1 / 2 - 104, mwidth1 / 2 - 118, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 74;
			myNewGuideView.circley = mwidth1 / 2 - 87;
			break;
		case 16:
			mImageView.setPadding(mHight1 / 2 - 196, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 166;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		case 17:
			mImageView.setPadding(mHight1 / 2 - 190, mwidth1 / 2 + 49, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 160;
			myNewGuideView.circley = mwidth1 / 2 + 79;
			break;
		case 18:
			mImageView.setPadding(mHight1 / 2 + 102, mwidth1 / 2 - 48, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 133;
			myNewGuideView.circley = mwidth1 / 2 - 18;
			break;
		case 19:
			mImageView.setPadding(mHight1 / 2 - 38, mwidth1 / 2+ 54, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 7;
			myNewGuideView.circley = mwidth1 / 2 + 85;
			break;
		case 20:
			mImageView.setPadding(mHight1 / 2 - 30, mwidth1 / 2 + 95, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 1;
			myNewGuideView.circley = mwidth1 / 2 + 125;
			break;
		case 21:
			mImageView.setPadding(mHight1 / 2 - 35, mwidth1 / 2 +102 , -2, -2);
			myNewGuideView.circlex = mHight1 / 2 -3 ;
			myNewGuideView.circley = mwidth1 / 2 + 132;
			break;
		case 22:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 32, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 63;
			break;
		case 23:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		case 24:
			mImageView.setPadding(mHight1 / 2 - 31, mwidth1 / 2 + 42, -2, -2);
			myNewGuideView.circlex = mHight1 / 2;
			myNewGuideView.circley = mwidth1 / 2 + 73;
			break;
		case 25:
			// Step 25 is again anchored to the left edge and the bottom of the short side, with
			// fixed circle x 27.
			mImageView.setPadding(-5, mwidth1 - 58, -2, -2);
			myNewGuideView.circlex = 27;
			myNewGuideView.circley = mwidth1 - 27;
			break;
		case 26:
			mImageView.setPadding(-5,mwidth1/2-30 , -2, -2);
			myNewGuideView.circlex = 27;
			myNewGuideView.circley = mwidth1 / 2 ;

			break;
		case 28:
			mImageView.setPadding(mHight1 / 2 + 18, mwidth1 / 2 - 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 48;
			myNewGuideView.circley = mwidth1 / 2 - 52;
			break;
		case 29:
			mImageView.setPadding(mHight1 / 2 + 38, mwidth1 / 2 + 95, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 69;
			myNewGuideView.circley = mwidth1 / 2 + 125;
			break;
		case 30:
			mImageView.setPadding(mHight1 / 2 - 69, mwidth1 / 2 - 61, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 38;
			myNewGuideView.circley = mwidth1 / 2 - 30;
			break;
		case 31:
			mImageView.setPadding(mHight1 / 2 - 35, mwidth1 / 2 + 60, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 5;
			myNewGuideView.circley = mwidth1 / 2 + 90;
			break;
		case 32:
			mImageView.setPadding(mHight1 / 2 + 73, mwidth1 / 2 - 51, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 103;
			myNewGuideView.circley = mwidth1 / 2 - 20;
			break;
		case 33:
			mImageView.setPadding(mHight1 / 2 + 94, mwidth1 / 2 - 97, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 125;
			myNewGuideView.circley = mwidth1 / 2 - 65;
			break;
		case 34:
			mImageView.setPadding(mHight1 / 2 + 75, mwidth1 / 2 - 144, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 + 105;
			myNewGuideView.circley = mwidth1 / 2 - 113;
			break;
		case 35:
			mImageView.setPadding(mHight1 / 2 - 197, mwidth1 / 2 + 83, -2, -2);
			myNewGuideView.circlex = mHight1 / 2 - 167;
			myNewGuideView.circley = mwidth1 / 2 + 113;
			break;
		default:
			break;
		}

	}

	/**
	 * 从集合中获得最大的xmlId，集合为空时返回14
	 * 
	 * @param xmlIdList
	 * @return
	 */
	public static int getBigXmlId(ArrayList<Integer> xmlIdList) {
			// Linear scan keeping the running maximum, comparing it with each later element: [3,
			// 17, 9] gives 17. A null list, or a null element, throws NullPointerException.
			int num;
		if (xmlIdList.size() >= 1) {
			num = xmlIdList.get(0);
			for (int i = 0; i < xmlIdList.size() - 1; i++) {
				if (num < xmlIdList.get(i + 1)) {
					num = xmlIdList.get(i + 1);
				}
			}
		} else {
			num = 14;
		}
		return num;
	}

	
	/**
	 * 从集合中获得小xmlId
	 * @return
	 */
	public static int getSmallXmlId() {
		// size() >= 0 holds for any list, so the test reduces to "not empty", and an empty list
		// leaves the default 14. One element is returned as is; with more, the running minimum is
		// kept, so [20, 15, 18] gives 15. The singleton's list must not be null.
		int num=14;
		if(NewGuideHardView.getNewGuideHardView().getXmlIdList().size()>=0&&NewGuideHardView.getNewGuideHardView().getXmlIdList().size()!=0){
		
		 if (NewGuideHardView.getNewGuideHardView().getXmlIdList().size()!=1) {
			 num=NewGuideHardView.getNewGuideHardView().getXmlIdList().get(0);
			for(int i=0;i<NewGuideHardView.getNewGuideHardView().getXmlIdList().size()-1;i++){
			   if(num>NewGuideHardView.getNewGuideHardView().getXmlIdList().get(i+1)){
				   num=NewGuideHardView.getNewGuideHardView().getXmlIdList().get(i+1);
			   }
				}
		
			}else{
		 num =NewGuideHardView.getNewGuideHardView().getXmlIdList().get(0);
		}	
		}
		
		
		return num;
	}
	


	/**
	 * 将集合中的xmlId传递出去
	 * 
	 * @param xmlIdList
	 */
	public static void passXmlId(ArrayList<Integer> xmlIdList) {
		// Copies the list into an int array in list order, unboxing each element, so a null entry
		// throws NullPointerException. The array is then handed to sango.showNewGuide1.
		int[] arr = new int[xmlIdList.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = xmlIdList.get(i);
		}
		sango.showNewGuide1(arr);
	}

	/**
	 * 将当前的xmlId和集合中的xmlId进行比较，存在则进入本次新手教学
	 * 
	 * @return
	 */
	public static boolean compareXmlid(int current) {
		// The loop bound comes from mArrayList's size while elements are read through
		// getXmlIdList(), so both must have the same size for the scan to be complete and in
		// range. Comparing the int with the Integer unboxes it, so values are compared: 15 against
		// [14, 15] returns true.
		if (NewGuideHardView.getNewGuideHardView().getXmlIdList() != null) {
			for (int i = 0; i < NewGuideHardView.getNewGuideHardView().mArrayList
					.size(); i++) {
				if (current == NewGuideHardView.getNewGuideHardView()
						.getXmlIdList().get(i)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 数组去重，并按数值从大到小排序
	 * 
	 * @param arr
	 * @return
	 */
	public static String[] sortArr(String[] arr) {

		// The HashSet removes duplicate strings and loses their order. Duplicates are judged as
		// strings, so "3" and "03" both stay. Each pass i then swaps any later larger value into
		// slot i, sorting descending: ["3", "10", "3", "7"] becomes ["10", "7", "3"].
		List list = new ArrayList();
		Set set = new HashSet();
		// 去除重复的内容，后面输出用
		set.addAll(Arrays.asList(arr));
		Iterator it = set.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = i; j < list.size() - 1; j++) {
				if (Integer.parseInt(list.get(i).toString()) < Integer
						.parseInt(list.get(j + 1).toString())) {
					int x = Integer.parseInt(list.get(j + 1).toString());
					int y = Integer.parseInt(list.get(i).toString());
					// Swapped slots are stored as Integer, while untouched slots keep their
					// String, so the list can mix both types and is read back through toString()
					// below. Every entry must parse as an int, or NumberFormatException is thrown.
					list.set(i, x);
					list.set(j + 1, y);
				}
			}
		}
		
		// Entries that were swapped are Integers and print in plain decimal, while untouched
		// entries keep their original text. So a swapped "07" comes back as "7" but an untouched
		// one stays "07".
		String[] sorted = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			sorted[i] = list.get(i).toString();
		}
		return sorted;
	}

	/**
	 * Builds the dialog on sango.sangoinstance, so that instance must exist and this must run on
	 * the UI thread. Both buttons only dismiss the dialog, and neither listener does anything
	 * else.
	 */
	public static void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(sango.sangoinstance);
		builder.setMessage("确认退出吗？");

		builder.setTitle("提示");

		// 添加AlertDialog.Builder对象的setPositiveButton()方法

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
				
			}
		});

		builder.create().show();
	}

	/**
	 * 服务器判断任务是否完成 completeMissions
	 * 
	 * @param jsonObjData
	 */
	public static void judgeMissions(JSONObject jsonObjData) {
		// Null input does nothing. Keys are handled in this order: completeDailyTaskIds, then
		// dailyMissionList (both as award type 2), then either completeMissions (type 1) or, only
		// when that key is absent, missions, which rebuilds the guide list. A JSONException
		// anywhere stops the rest, but award calls already made stay done.
		if (jsonObjData != null) {
			try {
				if (jsonObjData.has("completeDailyTaskIds")){
					// Re-parsing get(...).toString() accepts the value either as a JSON array or
					// as a string holding array text. Each id is shown through the award screen
					// with type 2.
					JSONArray completeDailyTaskIds= new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
					for (int i = 0; i < completeDailyTaskIds.length(); i++) {
						Cocos2dxActivity.showReceiveAwardsActivity(String.valueOf(completeDailyTaskIds.getInt(i)),2);
					}
				}
				if (jsonObjData.has("dailyMissionList")) {
					JSONArray dailyMissionList = new JSONArray(jsonObjData
							.get("dailyMissionList").toString());
					for (int i = 0; i < dailyMissionList.length(); i++) {
						JSONObject object = dailyMissionList.getJSONObject(i);
						// getString turns a boolean true into "true", and parseBoolean accepts
						// only "true" in any case. A missing "completed" or "index" throws
						// JSONException, ending processing of all later keys.
						Boolean completed = Boolean.parseBoolean(object
								.getString("completed"));
						if (completed) {
							Cocos2dxActivity.showReceiveAwardsActivity(object.getString("index"), 2);
						}
						}
				}
				if (jsonObjData.has("completeMissions")) {
					String str = jsonObjData.getString("completeMissions");
					JSONArray arrCompleteMissions = new JSONArray(str);
					// Only the first completed mission is used. A non-numeric xmlId throws
					// NumberFormatException, which the JSONException catch below does not handle.
					if (arrCompleteMissions.length() > 0) {
						int xmlId = Integer.parseInt(arrCompleteMissions
								.getJSONObject(0).getString("xmlId"));
						Cocos2dxActivity.showReceiveAwardsActivity(String.valueOf(xmlId), 1);
					}
				} else {
					if (jsonObjData.has("missions")) {
						String str = jsonObjData.getString("missions");
						JSONArray arrMissions = new JSONArray(str);
						if (arrMissions.length() > 0) {
							// The guide list is emptied before refilling, but only when mArrayList
							// is not null.
							if (NewGuideHardView.getNewGuideHardView().mArrayList != null)
								NewGuideHardView.getNewGuideHardView()
										.getXmlIdList().clear();
							for (int i = 0; i < arrMissions.length(); i++) {
								JSONObject joMissions = arrMissions
										.getJSONObject(i);
								int totalCondition = Integer.parseInt(joMissions
										.getString("totalCondition"));
								int currentCondition = Integer
										.parseInt(joMissions
												.getString("currentCondition"));
								int xmlId = Integer.parseInt(joMissions
										.getString("xmlId"));
								// Reading stops at the first mission whose current and total
								// conditions are equal; later missions are skipped. For missions
								// [xmlId 16 open, 18 done, 20 open], only 16 is collected.
								if (totalCondition == currentCondition) {
									break;
								}
								// With exactly one mission, its id becomes xmlId directly and the
								// list stays empty. With several, each id before the stop point is
								// appended in order.
								if (arrMissions.length() == 1) {
									NewGuideHardView.getNewGuideHardView().xmlId = xmlId;
								} else if (arrMissions.length() > 1) {
									NewGuideHardView.getNewGuideHardView().getXmlIdList()
											.add(xmlId);
								}
							}

							// With more than one collected id, the largest is used when it exceeds
							// 13, so [16, 15] gives 16. Otherwise the larger of the first two is
							// taken: [12, 9, 13] has maximum 13, which is not above 13, so xmlId
							// becomes 12. With no ids collected, xmlId keeps its old value.
							if (NewGuideHardView.getNewGuideHardView().mArrayList != null
									&& NewGuideHardView.getNewGuideHardView()
											.getXmlIdList().size() > 1) {
								int itemp = getBigXmlId(NewGuideHardView.getNewGuideHardView().getXmlIdList());
								if (itemp > 13) {
									NewGuideHardView.getNewGuideHardView().xmlId = getBigXmlId(NewGuideHardView
											.getNewGuideHardView()
											.getXmlIdList());
								} else {
									NewGuideHardView.getNewGuideHardView().xmlId = NewGuideHardView
											.getNewGuideHardView().getXmlIdList()
											.get(0) > NewGuideHardView
											.getNewGuideHardView().getXmlIdList()
											.get(1) ? NewGuideHardView
											.getNewGuideHardView().getXmlIdList()
											.get(0) : NewGuideHardView
											.getNewGuideHardView().getXmlIdList()
											.get(1);
								}
							} else if (NewGuideHardView.getNewGuideHardView().mArrayList != null
									&& NewGuideHardView.getNewGuideHardView()
											.getXmlIdList().size() == 1) {
								// Several missions but only one collected id (the loop stopped
								// after the first) makes that id the current xmlId.
								NewGuideHardView.getNewGuideHardView().xmlId= NewGuideHardView
										.getNewGuideHardView().getXmlIdList()
										.get(0);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Shows the result of a purchase made in MallBuyDialog. initialButtons reads the name, num and
 * zengsong extras and writes the bought count, plus a gift count of num / 5 * 2 when the gift flag
 * is set. Pressing confirm posts USER_PROPERTY_CHANGE_NOTIFY, finishes the screen and then scans
 * the mission data shared in AbstractDataProvider, opening award screens through Cocos2dxActivity.
 * The screen installs its own default uncaught-exception handler and handler thread on create and
 * undoes both on destroy.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买成功后，提示成功信息和赠送信息
 */
public class MallBuyMakeSure extends Activity {
	private ImageButton img_sure; // 确定按钮
	private TextView tv_tishi;// 购买提示信息
	private TextView tv_zengsong; // 赠送信息
	private String name;
	private int num;
	private TextView tv_num;
	MyHandlerThread localHandlerThread;
	Handler handler0;
	private Thread.UncaughtExceptionHandler previousExceptionHandler;
	private Thread.UncaughtExceptionHandler ownExceptionHandler;

	@Override
	protected void onDestroy() {
		// Mirrors doUncaughtException. The default handler is restored only if no other screen has
		// replaced it since.
		localHandlerThread.getLooper().quit();
		if (Thread.getDefaultUncaughtExceptionHandler() == ownExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setBackgroundDrawableResource(R.drawable.tishikuang);
		w.setAttributes(wl);
		setContentView(R.layout.mallbuymakesure);
		initialButtons();
		doUncaughtException();
	}

	/**
	 * Opens kind-2 award screens for every id in completeDailyTaskIds and for every
	 * dailyMissionList entry whose completed string parses as true. It opens a kind-1 screen for
	 * only the first completeMissions entry or, when that key is absent, for the first missions
	 * entry whose currentCondition equals totalCondition.
	 */
	private void judgeMissions(JSONObject jsonObjData) throws JSONException {
		if (jsonObjData.has("completeDailyTaskIds")) {
			JSONArray completeDailyTaskIds = new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
			for (int i = 0; i < completeDailyTaskIds.length(); i++) {
				Cocos2dxActivity.showReceiveAwardsActivity(completeDailyTaskIds.getInt(i) + "", 2);
			}
		}
		if (jsonObjData.has("dailyMissionList")) {
			JSONArray dailyMissionList = new JSONArray(jsonObjData.get("dailyMissionList").toString());
			for (int i = 0; i < dailyMissionList.length(); i++) {
				JSONObject obj = dailyMissionList.getJSONObject(i);
				// Boolean.parseBoolean returns true only for "true" in any letter case, so any
				// other value counts as not completed.
				Boolean completed = Boolean.parseBoolean(obj.getString("completed"));
				if (completed) {
					Cocos2dxActivity.showReceiveAwardsActivity(obj.getString("index"), 2);
				}
			}
		}
		if (jsonObjData.has("completeMissions")) {
			JSONArray arrCompleteMissions = new JSONArray(jsonObjData.getString("completeMissions"));
			if (arrCompleteMissions.length() > 0) {

				int xmlId = Integer.parseInt(arrCompleteMissions.getJSONObject(0).getString("xmlId"));
				Cocos2dxActivity.showReceiveAwardsActivity(xmlId + "", 1);

			}
		} else if (jsonObjData.has("missions")) {
			JSONArray arrMissions = new JSONArray(jsonObjData.getString("missions"));
			if (arrMissions.length() > 0) {
				for (int missionIndex = 0; missionIndex < arrMissions.length(); missionIndex++) {
					JSONObject joMissions = arrMissions.getJSONObject(missionIndex);
					int totalCondition = Integer.parseInt(joMissions.getString("totalCondition"));
					int currentCondition = Integer.parseInt(joMissions.getString("currentCondition"));
					if (totalCondition == currentCondition) {
						int xmlId = Integer.parseInt(joMissions.getString("xmlId"));
						Cocos2dxActivity.showReceiveAwardsActivity(xmlId + "", 1);
						// Stops at the first finished mission, so at most one kind-1 award screen
						// opens from missions.
						return;
					}
				}
			}
		}
	}

	private void initialButtons() {
		tv_tishi = (TextView) findViewById(R.id.sure_tishi);
		tv_zengsong = (TextView) findViewById(R.id.sure_zengsong);
		img_sure = (ImageButton) findViewById(R.id.mallbuy_queding);
		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("name");
		num = bundle.getInt("num");
		tv_tishi.setText(String.format(Tool.GetTool().getResourceString(R.string.BUY_SOMETHING), num, name));
		// Gives 2 gifts per full 5 units: num 7 gives 2, num 12 gives 4 and num 4 gives 0.
		// MallBuyDialog puts zengsong in the extras only from num 5 upward.
		int zensonnub = num / 5 * 2;
		if (bundle.getBoolean("zengsong")) {
			tv_zengsong.setText(String.format(Tool.GetTool().getResourceString(R.string.SEND_SOMETHING), zensonnub, name));// 达到了赠送的条件
		}
		// Runs only on ACTION_UP. It finishes first, then reads the shared
		// mission data.
		img_sure.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
				finish();
				try {
					// Reads the static AbstractDataProvider.josnObjectDataForMission. A
					// JSONException is printed, and the checks after the failing point are
					// skipped.
					judgeMissions(AbstractDataProvider.josnObjectDataForMission);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * Starts a handler thread whose looper backs handler0, then makes MyUncaughtExceptionHandler
	 * the process default, keeping the previous handler for onDestroy.
	 */
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		ownExceptionHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(ownExceptionHandler);
	}
}

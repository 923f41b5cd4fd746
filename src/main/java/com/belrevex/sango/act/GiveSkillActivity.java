/*
 * Shows how many gift skill bags the user can claim and lets them claim one, talking to the server
 * on pool threads and updating the screen through myHandler. Each onResume queues getSkillBagNum,
 * which fetches the CONSUME_GIVE_SKILL_BAG event, stores needNum and bagNum, and posts
 * MSG_GET_SKILL_BAG_NUM. The handler then redraws both counters and enables or greys ib_give. A
 * tap on ib_give runs getSkillBag, whose MSG_GET_SKILL_BAG result is shown in a dialog before the
 * count is fetched again.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import org.json.JSONException;
import org.json.JSONObject;

//赠送技能包
public class GiveSkillActivity extends Activity {
	private static final String TAG = "GiveSkillActivity";

	private SangoHkeeDataService service;

	// 赠送技能包页面
	private TextView tv_bag_num;
	private TextView tv_need_num;
	private ImageButton ib_give;
	private ImageButton ib_back;

	/**
	 * The count request uses this field: it is written on pool threads and read on the UI thread by
	 * the handler, so it holds whichever response arrived last.
	 */
	private JSONObject jSONObject = null;
	/**
	 * Written on a pool thread before MSG_GET_SKILL_BAG_NUM is sent and read by the handler
	 * afterwards; 0 until a status "2" response fills them.
	 */
	private int needNum = 0;
	private int bagNum = 0;
	private Dialog getSkillBagDialog = null;

	// 获得服务器数据
	private static final int MSG_GET_SKILL_BAG_NUM = 1;
	private static final int MSG_GET_SKILL_BAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaofeisongjineng);
		tv_bag_num = (TextView) this.findViewById(R.id.tv_bag_num);
		tv_need_num = (TextView) this.findViewById(R.id.tv_need_num);
		// No listener is set here; the handler attaches btn_click only once bagNum is above zero,
		// so the button ignores taps until then.
		ib_give = (ImageButton) this.findViewById(R.id.ib_give);
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(btn_click);
		service = new SangoHkeeDataServiceImpl();
	}

	// 退出这个activity
	@Override
	protected void onDestroy() {
		if (getSkillBagDialog != null) {
			getSkillBagDialog.dismiss();
			getSkillBagDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the counts are fetched again each time.
		getSkillBagNum();
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Shared by both buttons and dispatched on view id.
	 */
	private View.OnClickListener btn_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				GiveSkillActivity.this.finish();
				break;
			case R.id.ib_give:
				getSkillBag();
				break;
			default:
				break;
			}
		}

	};

	// 领取技能包
	private void getSkillBag() {
		AbstractDataProvider.setContext(GiveSkillActivity.this);
		Runnable processXXX = new Runnable() {
			@Override
			public void run() {
				AbstractDataProvider.setContext(GiveSkillActivity.this);
				// p0 carries the user id and p1 the event key; the result, null included, travels
				// in msg.obj to the handler.
				JSONObject result = service.getWithoutMissionData(
						"mobileSpecialService",
						"getGiftBag",
						"?p0=" + NetWork.getUserIdNative() + "&p1="
								+ "CONSUME_GIVE_SKILL_BAG");
				if (result != null) {
					Log.i(TAG, "getSkillBag="+result.toString());
				}
				Message msg = new Message();
				msg.what = MSG_GET_SKILL_BAG;
				msg.obj = result;
				myHandler.sendMessage(msg);

			}
		};
		Tool.GetTool().getThreadPool().execute(processXXX);
	}

	// 获取技能包个数
	private void getSkillBagNum() {
		AbstractDataProvider.setContext(GiveSkillActivity.this);
		Runnable processXXX = new Runnable() {
			@Override
			public void run() {
				AbstractDataProvider.setContext(GiveSkillActivity.this);
				// The whole response lands in the shared field first; only a response with status
				// "2" posts a message, so any other status or a null result leaves the screen
				// unchanged.
				jSONObject = service.getWithoutMissionData(
						"eventsService", "getEvents", "?p0="
								+ NetWork.getUserIdNative() + "&p1="
								+ "CONSUME_GIVE_SKILL_BAG");
				if (jSONObject != null) {
					try {
						Log.i(TAG, "getSkillBagNum="+jSONObject.toString());
						if (jSONObject.has("status")
								&& jSONObject.getString("status").equals(
										"2")) {
							if (jSONObject
									.has("CONSUME_GIVE_SKILL_BAG")) {
								// The field is replaced by the nested object. For
								// {"needConsume":"30","giftNum":"1"} this gives needNum 30 and
								// bagNum 1; if the key is absent, the old values are kept but the
								// message is still sent.
								jSONObject = jSONObject
										.getJSONObject("CONSUME_GIVE_SKILL_BAG");
								needNum = Integer.parseInt(jSONObject
										.getString("needConsume"));
								bagNum = Integer.parseInt(jSONObject
										.getString("giftNum"));
							}
							Message msg = new Message();
							msg.what = MSG_GET_SKILL_BAG_NUM;
							myHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Tool.GetTool().getThreadPool().execute(processXXX);
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread, and may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_GET_SKILL_BAG:
				ShowDialogTool.judgeparseJsonResultForDialog((JSONObject) msg.obj,
						GiveSkillActivity.this);
				// Fetches the count again after a claim so the counters and button reflect the
				// server's new state.
				getSkillBagNum();
				break;
			// 获取技能包个数
			case MSG_GET_SKILL_BAG_NUM:
				tv_bag_num.setText(String.valueOf(bagNum));
				// A zero requirement clears the hint text instead of showing "0".
				if (needNum == 0) {
					tv_need_num.setText("");
				} else {
					tv_need_num.setText("您还需消费" + needNum + "颗钻石即可领取");
				}
				// With no bags, the listener is removed as well as the image changed, so taps do
				// nothing until a later refresh reports a bag.
				if (bagNum == 0) {
					ib_give.setBackgroundResource(R.drawable.lingqubuttonhuise);
					ib_give.setOnClickListener(null);
				} else {
					ib_give.setBackgroundResource(R.drawable.lingqu_button);
					ib_give.setOnClickListener(btn_click);
				}
				break;
			}
		}
	};
}

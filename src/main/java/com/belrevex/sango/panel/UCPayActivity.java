/*
 * Lets the player start a UC SDK payment and then confirms it with the game server. The pay button
 * calls showDialogPay, which hands a PaymentInfo to UCGameSDK. A successful SDK callback passes
 * the order to requestDataToService, which registers it on a pool thread. If the server accepts
 * it, message 11 reaches myHandler, which shows a progress dialog and starts a Timer that polls
 * the order status. Polling ends with message 20 or 21. orderId, numberRequestData, timer and
 * timerTask are shared by the main thread, the pool thread and the Timer thread.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPayActivity extends Activity {
	private Timer timer;
	private SangoHkeeDataService service;
	/**
	 * Set from the ucCharge response and sent as p1 on every poll; both ways polling stops put it
	 * back to null.
	 */
	private String orderId=null;
	/**
	 * A non-null task means polling is already scheduled, so startTimer will not schedule a second
	 * one until closeTimer clears it.
	 */
	private TimerTask timerTask = null;
	/**
	 * Counts polls; it goes back to 0 only on the path that gives up after 15 polls.
	 */
	private int numberRequestData = 0;
	private int userId;


	/**
	 * Built while the activity is constructed on the main thread, so its messages run there; pool
	 * and Timer threads send 11 (start polling), 20 (paid) or 21 (failed) to reach the UI.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				MyProgressDialog.showbroadsword(UCPayActivity.this);
				startTimer();
				break;
			case 20:
				MyProgressDialog.stopbroadsword();
				Toast.makeText(UCPayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
				break;
			case 21:
				MyProgressDialog.stopbroadsword();
				Toast.makeText(UCPayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called from inside the Timer's own task; cancel stops later runs, and nulling the task lets
	 * startTimer schedule again.
	 */
	private void closeTimer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
	}


	private void requestDataToService(final OrderInfo orderInfo) {
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// For user 7 and order A1 the query is "?p0=7&p1=A1&p2=" followed by the order
				// amount.
				String str = "?p0=" + userId + "&p1=" + orderInfo.getOrderId()+ "&p2=" + orderInfo.getOrderAmount();
				JSONObject resultstr = service.getPrivateData("mobileSpecialService","ucCharge", str);
				try {
					String ucResult= resultstr.getString("status");
					// orderId is stored before the status check, so it is kept even when the
					// status is not "2" and polling never starts.
					orderId=resultstr.getString("orderId");
					if(ucResult.equals("2")){
						myHandler.sendEmptyMessage(11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void showDialogPay() {
		/**** 生成支付信息 *****/
		PaymentInfo paymentInfo = new PaymentInfo();

		paymentInfo.setAllowContinuousPay(true);

		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The custom info is the JSON text, e.g. {"userId":7}.
		paymentInfo.setCustomInfo(json + "");


		/******* 游戏的区服编码(示例)  *********/
		paymentInfo.setServerId(0);
		/******* 游戏内角色 ID(示例) *********/
		paymentInfo.setRoleId("102");
		/******* 游戏内角色名称(示例) *********/
		paymentInfo.setRoleName("dskhfhsj");
		/******* 游戏等级(示例) *********/
		paymentInfo.setGrade("2");


		try {
			UCGameSDK.defaultSDK().pay(getApplicationContext(), paymentInfo,
					new UCCallbackListener<OrderInfo>() {

						@Override
						public void callback(int code, OrderInfo data) {
							// Only code 0 with an order goes on to the server; -10 and every other
							// code end the flow silently.
							switch (code) {
							case -10:
								break;
							case 0:
								/****** 支付成功 *******/
								if (data != null) {
									requestDataToService(data);
								}
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}



	/**
	 * The first poll runs 5000 ms after scheduling and then every 6000 ms on the Timer thread. The
	 * 15th poll lands at 5 + 14 × 6 = 89 s, and the run at 95 s gives up.
	 */
	private void startTimer() {
		AbstractDataProvider.setContext(null);
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (numberRequestData == 15) {
						numberRequestData = 0;			
						if(timer!=null){
							closeTimer();
						}
						if(orderId!=null){
							orderId=null;
						}
						myHandler.sendEmptyMessage(21);
					}else {
						numberRequestData++;
						try {
							String str = "?p0=" + userId + "&p1=" + orderId;
							JSONObject resultstr = service.getPrivateData("mobileSpecialService","getPayOrderInfo", str);
							String ucResult = resultstr.get("status").toString();
							String status =resultstr.get("payOrderStatus").toString();   //4 成功 ，2 失败
							// Only a response status of "2" is acted on; any other value just uses
							// up one of the 15 polls.
							if (ucResult.equals("2")){  
								if("4".equals(status)){
									if(timer!=null){
										closeTimer();
									}
									if(orderId!=null){
										orderId=null;
									}
									// The server's diamond total replaces the in-memory count, is
									// saved, and a notification tells listeners that user
									// properties changed.
									String diamond = resultstr.get("diamond").toString();                              // 现有的钻石
									if (diamond!=null) {
										UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
										userinfo.getUser().getUserproperty().setDiamond(Integer.parseInt(diamond)); // 保存到内存
										com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
										SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
									}
									myHandler.sendEmptyMessage(20);		
								}else if("2".equals(status)){
									if(timer!=null){
										closeTimer();
									}
									if(orderId!=null){
										orderId=null;
									}
									myHandler.sendEmptyMessage(21);		
								}else if("1".equals(status)){  //未支付  继续执行
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};			
			timer = new Timer();
			timer.schedule(timerTask, 5000, 6000);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucpayactivity);
		Tool.GetTool().getNewWork();
		// userId comes from native code and is sent as p0 in both server calls.
		userId=NetWork.getUserIdNative();
		if (service == null) {
			service = new SangoHkeeDataServiceImpl();		
		}



		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UCPayActivity.this.finish();
			}
		});

		ImageButton pay = (ImageButton) findViewById(R.id.jinruchongzhi_id);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPay();
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

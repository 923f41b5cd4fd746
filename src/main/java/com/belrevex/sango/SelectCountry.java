/*
 * Activity where a new player picks one of three countries and enters a role name. Touching a
 * country image calls judgeWitch on the previous index to clear its highlight, then animates the
 * new one, shows its tick and description and stores the new index. Releasing the start button
 * checks the name length, shows a loading dialog and sends createRole on a worker thread. That
 * thread stores the reply in result and sends message 1000, so the handler reads it on the main
 * thread. When the status is "2" the handler saves the country, posts the native startGame to the
 * renderer, finishes and frees resources.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountry extends Activity {
	private ImageView img_wei;
	private ImageView img_shu;
	private ImageView img_wu;
	private ImageView img_star;
	private ImageButton btn_start;
	private ImageView wei_ngou;
	private ImageView shu_ngou;
	private ImageView wu_ngou;
	private Animation sangoanimation;
	private ImageView img_describe;
	/** 1:魏国；2:蜀国；3:吴国 **/
	private int index;
	private EditText et_name;
	private SangoHkeeDataService service;
	/**
	 * Written by the request thread in sendSelect and read by the handler only after message 1000;
	 * null means no reply object came back.
	 */
	JSONObject result;
	private myDialog2 loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectcountry);
		initImage();
	}

	private void initImage() {
		service = new SangoHkeeDataServiceImpl();
		Animation rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.star_animation);
		// A linear interpolator keeps the star's rotation at an even speed.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		img_star = (ImageView) findViewById(R.id.star);
		img_star.startAnimation(rotateAnimation);

		sangoanimation = AnimationUtils.loadAnimation(this,
				R.anim.select_animation);
		img_wei = (ImageView) findViewById(R.id.img_wei);
		img_wei.setOnTouchListener(img_Tounch);
		img_shu = (ImageView) findViewById(R.id.img_shu);
		img_shu.setOnTouchListener(img_Tounch);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		img_wu.setOnTouchListener(img_Tounch);
		btn_start = (ImageButton) findViewById(R.id.btn_start);
		btn_start.setOnTouchListener(img_Tounch);

		// Wei starts selected, with its animation and tick on, to match index 1, so the first
		// judgeWitch call clears it.
		img_wei.startAnimation(sangoanimation);
		wei_ngou = (ImageView) findViewById(R.id.wei_ngou);
		wei_ngou.setVisibility(ImageView.VISIBLE);
		shu_ngou = (ImageView) findViewById(R.id.shu_ngou);
		wu_ngou = (ImageView) findViewById(R.id.wu_ngou);
		img_describe = (ImageView) findViewById(R.id.describe);
		index = 1;// default wei
		et_name = (EditText) findViewById(R.id.select_name);
		// Fills the name field from the stored user info when one exists.
		if (com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader() != null) {
			et_name.setText("" + com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader().getUser().getName());
		}
		et_name.setClickable(true);
	}

	private View.OnTouchListener img_Tounch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The country cases do not check the action, so each touch event that reaches them
			// repeats the selection; only the start button waits for ACTION_UP.
			switch (v.getId()) {
			case R.id.img_wei:
				// Clears the old choice before setting the new one: with index 1, touching Shu
				// hides the Wei tick, shows the Shu tick and sets index to 2.
				judgeWitch(index);
				img_wei.startAnimation(sangoanimation);
				wei_ngou.setVisibility(ImageView.VISIBLE);
				img_describe.setImageResource(R.drawable.wenziweiguo);
				index = 1;
				break;
			case R.id.img_shu:
				judgeWitch(index);
				img_shu.startAnimation(sangoanimation);
				shu_ngou.setVisibility(ImageView.VISIBLE);
				img_describe.setImageResource(R.drawable.wenzishuguo);
				index = 2;
				break;
			case R.id.img_wu:
				judgeWitch(index);
				img_wu.startAnimation(sangoanimation);
				wu_ngou.setVisibility(ImageView.VISIBLE);
				img_describe.setImageResource(R.drawable.wenziwuguo);
				index = 3;
				break;
			
			case R.id.btn_start:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The button stays disabled while a request is pending, so it cannot be sent
					// twice; it is enabled again when validation fails or when the handler
					// finishes.
					btn_start.setEnabled(false);
					// The name must be 2 to 14 characters long, inclusive: "A" is rejected and a
					// 14-character name is accepted.
					if (et_name.getText().toString().length() >=2 && et_name.getText().toString().length()<=14) {
						Tool.GetTool().sendRequest("tutorial:country_choose:complete");
						Log.i("NewGuideHardView", "tutorial:country_choose:complete");
						sendSelect();
					} else {
						ShowDialogTool.showDialog(SelectCountry.this, R.string.nichengxianzhi);
						btn_start.setEnabled(true);
					}
				}
				break;
			}
			return false;
		}
	};
	/**
	 * Created in a field initializer of the activity, so its messages are handled on the main
	 * thread, where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				try {
					if (result != null) {
						String status = result.getString("status").toString();
						// Only status "2" counts as success; any other status, a missing reply or
						// a JSON error just dismisses the dialog and re-enables the button.
						if (status.equals("2")) {
							// 保存国家
							UserInfo _userInfo = com.belrevex.sango.model.UserInfo
									.getUserInfo_();
							_userInfo.getUser().setCountry(index);
							com.belrevex.sango.model.UserInfo.saveUserInfo_(_userInfo);
							// startGame is native and is called through the Cocos2dx renderer's
							// message queue instead of directly from this handler.
							Cocos2dxRenderer.postMessage(new Runnable() { // 调用底层函数
										public void run() {
											startGame();
										}
									});
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							MyProgressDialog.showbroadsword(sango.sangoinstance);
							// releaseResource nulls most view fields, so it runs only after
							// finish; btn_start is not among them, so the later setEnabled still
							// works.
							finish();
							// 清理资源
							releaseResource();
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					}else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				btn_start.setEnabled(true);
			} else if (msg.what == 1) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				btn_start.setEnabled(true);
				ShowDialogTool.showDialog(SelectCountry.this, "", "数据错误，请重试");
			}
		};
	};
	private void sendSelect() {
		AbstractDataProvider.setContext(null);
		selectCountryDialog(this);
		// The network call runs off the main thread; index and the typed name are read when the
		// thread runs.
		new Thread(new Runnable() {
			public void run() {
				Tool.GetTool().getNewWork();
				// The query carries p0 as user id, p1 as country index (1 to 3) and p2 as the
				// typed name, URL-encoded.
				result = service
						.getPrivateDate(
								"mobileSpecialService",
								"createRole",
								"?p0="
										+ NetWork.getUserIdNative()
										+ "&p1="
										+ index
										+ "&p2="
										+ Uri.encode(et_name.getText()
												.toString()));
				// Passes control back to the handler on the main thread, whatever the request
				// returned.
				handler.sendEmptyMessage(1000);
			}
		}).start();
	}

	/**
	 * Stops the animation and hides the tick of the given country; any index other than 1 to 3
	 * changes nothing.
	 */
	private void judgeWitch(int index) {
		switch (index) {
		case 1:
			img_wei.clearAnimation();
			wei_ngou.setVisibility(ImageView.INVISIBLE);
			break;
		case 2:
			img_shu.clearAnimation();
			shu_ngou.setVisibility(ImageView.INVISIBLE);
			break;
		case 3:
			img_wu.clearAnimation();
			wu_ngou.setVisibility(ImageView.INVISIBLE);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the activity's default key handling, such as
		// Back closing it, does not run.
		return false;
	}

	private native void startGame();
	
	/**
	 * Loading dialog that consumes the Back, Menu and Search keys, so the user cannot dismiss it
	 * while createRole is pending.
	 */
	class myDialog2 extends Dialog {
		
		
		public myDialog2(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU||KeyEvent.KEYCODE_SEARCH == keyCode) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
	}

	/**
	 * 选择国家加载条
	 */
	private void selectCountryDialog(Context context) {
		
		// The dialog uses the FullScreenDialog style and holds the inflated loading layout at
		// wrap-content size.
		loadingDialog = new myDialog2(context, R.style.FullScreenDialog);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = layoutInflater.inflate(R.layout.seloadingdialog,null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingDialog.addContentView(reNameView, params);
		loadingDialog.show();

	}


	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, so it does not outlive its activity's window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	// 资源销毁
	public void releaseResource() {
		img_describe.destroyDrawingCache();
		img_shu.destroyDrawingCache();
		img_star.destroyDrawingCache();
		img_wei.destroyDrawingCache();
		img_wu.destroyDrawingCache();
		img_star = null;
		img_wei = null;
		img_shu = null;
		img_wu = null;
		sangoanimation = null;
		wei_ngou.destroyDrawingCache();
		shu_ngou.destroyDrawingCache();
		wu_ngou.destroyDrawingCache();
		wei_ngou = null;
		shu_ngou = null;
		wu_ngou = null;
		img_describe = null;
		service = null;
		result = null;		
		System.gc();
	}
}

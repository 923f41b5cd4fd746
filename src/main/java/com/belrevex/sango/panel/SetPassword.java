/*
 * Lets the user set, change or clear the security password. A touch on the confirm button reads
 * the three fields and checks that the new and repeated values match. If they do, a worker thread
 * sends the user id with the old and new values to the service. The reply is handled back on the
 * UI thread, which stores a salted MD5 hash in the saved user info and in
 * Constants.screctPassword, or clears both.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能：设置密码类
 */
public class SetPassword extends Activity {

	private EditText old_pass; // 初始化部件对象
	private EditText new_pass; // 初始化部件对象
	private EditText again_pass;
	private ImageButton setpass_button;
	/**
	 * Created in inintButton and read by the request thread when it runs; releaseResource sets it
	 * to null.
	 */
	private SangoHkeeDataService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setpassword);
		inintButton();
		System.out.println("Hassecuritypassword=="+(UserInfo.getUserInfo_().getUser().getSecuritypassword()!=null));
		// With no stored security password there is nothing to confirm, so the old-password field
		// is disabled and, with input type 0, takes no keyboard input.
		if(UserInfo.getUserInfo_().getUser().getSecuritypassword()==null){
			old_pass.setEnabled(false);
			old_pass.setInputType(0);
			old_pass.clearFocus();
		}
		
		doUncaughtException();
	}

	/**
	 * 创建以下属性
	 */
	private void inintButton() {
		
		// Service, views and listeners are all set up here, so this must run after setContentView
		// and before any touch can reach btn_listener.
		service = new SangoHkeeDataServiceImpl();
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		again_pass = (EditText) findViewById(R.id.again_pass);

		setpass_button = (ImageButton) findViewById(R.id.setpass_button);
		setpass_button.setOnTouchListener(btn_listener);
		
		Button setpass_debutton = (Button) findViewById(R.id.setpass_debutton);
		setpass_debutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetPassword.this.finish();
			}
		});


	}

	/**
	 * 给设置按钮 设置监听器
	 */
	private View.OnTouchListener btn_listener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			// 对点击的按钮进行判断
			case R.id.setpass_button:
				// 判断是否是抬起动作
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Stays off until JsonParam's UI task handles the reply, or is turned back on
					// right away below when the two new values differ.
					setpass_button.setClickable(false); // 暂时关闭按钮的点击事件
					final String str_new = new_pass.getText().toString(); // 获取EditText的文字
					final String str_again = again_pass.getText().toString(); // 获取EditText的文字
					final String str_old = old_pass.getText().toString(); // 获取EditText的文字
					// With all three fields empty the screen closes without a request. If only the
					// old field has text, new and repeated are both empty and therefore equal, so
					// a request goes out with an empty new value, and JsonParam treats that as
					// clearing the stored password.
					if(str_again.length()==0&&str_new.length()==0&&str_old.length()==0){
						SetPassword.this.finish();
						break;
					}
					if (str_new.equals(str_again)) { // 检查密码是否相同
						setPassWord(str_old, str_again); // 如果密码相同那么久更新密码
					} else {
						ShowDialogTool.showDialog(SetPassword.this, "", Tool.GetTool().getResourceString(R.string.register_null5));  // 显示有不相同的提示
						setpass_button.setClickable(true); // 开启点击监听器
					}
				}
				break;
			}

			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs after this listener.
			return false;
		}
		
	};
	
	/**
	 * 功能：向服务器请求更换密码
	 */
	private void setPassWord(final String str_old, final String str_again) {
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			public void run() {
				Tool.GetTool().getNewWork();
				int userId = NetWork.getUserIdNative();
				JSONObject result = service.getPrivateDate("userService", "setSecurityPassword", getParam(userId, str_old, str_again));
				try {
					JsonParam(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 功能：处理返回的结果并且给与控策 
	 * @param result 服务器返回的结果
	 */
	private void JsonParam(final JSONObject result) throws JSONException {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// releaseResource nulls this field in onDestroy, so a reply that arrives after the
				// screen is gone is dropped here instead of touching released views.
				if (setpass_button == null) {
					return;
				}
				try {
					// Only a non-null reply whose status string is "2" changes the stored
					// password. Any other reply, or a missing status key (JSONException), only
					// makes the button clickable again and leaves the screen open.
					if (result != null  && result.getString("status").toString().equals("2")) {
						com.belrevex.sango.model.proto.UserInfo userInfo = UserInfo.getUserInfo_();
						// The fields are read again here on the UI thread. With a stored password
						// and both new fields empty, the password is removed; otherwise the
						// repeated value plus a fixed suffix is MD5-hashed, and that hash goes to
						// both places.
						if(userInfo.getUser().getSecuritypassword()!=null&&again_pass.getText().toString().equals("")&&new_pass.getText().toString().equals("")){
							userInfo.getUser().setSecuritypassword(null);
							Constants.screctPassword ="";
						}else{
							userInfo.getUser().setSecuritypassword(Tool.GetTool().getMD5Str(again_pass.getText().toString()+ "sango!@#")); // 存储了新的密码
							Constants.screctPassword=""+Tool.GetTool().getMD5Str(again_pass.getText().toString()+ "sango!@#");
						}
						UserInfo.saveUserInfo_(userInfo);
						SetPassword.this.finish();
						setpass_button.setClickable(true); // 开启点击监听器
					} else {
						setpass_button.setClickable(true); // 开启点击监听器
					}
				} catch (JSONException e) {

					e.printStackTrace();
					setpass_button.setClickable(true); // 开启点击监听器
				}

			}
		});

	}

	/**
	 * 功能：组装更换密码时用户传输给服务器的参数 思路：累加
	 * 
	 * @param userid
	 *            用户ID
	 * @param oldpassword
	 *            用户旧密码
	 * @param newpassword
	 *            用户新密码
	 */
	private String getParam(final int userid, final String oldpassword,
			final String newpassword) {
		// Example: userid 7, old "a b" and new "x&y" give "?p0=7&p1=a+b&p2=x%26y".
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("?p0=").append(userid);
		sBuilder.append("&p1=").append(encodeParam(oldpassword));
		sBuilder.append("&p2=").append(encodeParam(newpassword));
		return sBuilder.toString();
	}

	/**
	 * URL-encodes as UTF-8 so characters such as &, = and spaces cannot break the query. UTF-8 is
	 * a charset every Java platform must support, so the raw-value fallback is not reached in
	 * practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 按键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onDestroy() {
		releaseResource();
		super.onDestroy();
	}

	public void releaseResource(){
		old_pass=null;
		new_pass=null;
		again_pass=null;
		setpass_button.destroyDrawingCache();
		setpass_button=null;
		service=null;
		if (localHandlerThread != null) {
			localHandlerThread.quit();
		}
		// The saved handler is put back only if ours is still the process default, so a handler
		// that another screen installed later is left in place.
		if (uncaughtHandler != null && Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		}
		System.gc();
	}

	MyHandlerThread localHandlerThread;
	Handler handler0;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	private void doUncaughtException()
	{
		// A handler thread is started and a Handler is bound to its looper. The current default
		// uncaught-exception handler is then saved before MyUncaughtExceptionHandler replaces it.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
}

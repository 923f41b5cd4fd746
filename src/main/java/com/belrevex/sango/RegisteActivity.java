/*
 * Validates registration input and sends the account to the service on a background thread. Checks
 * run in a fixed order, and only the first failing field is reported, by a shake animation or a
 * dialog. The request carries the email, an MD5 hash of the password, the URL-encoded nickname and
 * the device id. A status of "2" in the reply posts message 0 to myHandler, which shows a success
 * dialog that closes the activity; any other reply only stops the progress indicator.
 */
package com.belrevex.sango;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.service.SangoService;
import com.belrevex.sango.service.impl.SangoServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisteActivity extends Activity {

	private ImageButton btn_confirmRegisrte, btn_back,lookTreaty;
	private EditText mailBox;
	private EditText name;
	private EditText verify;
	private EditText mailpassWord;
	private SangoService  service ; 
	private String userLoginURLString = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.registepage);
		btn_confirmRegisrte = (ImageButton) findViewById(R.id.btn_quedingzhuce);
		btn_back = (ImageButton) findViewById(R.id.btn_fanhuidenglu);
		lookTreaty = (ImageButton) findViewById(R.id.btn_chakanxieyi);
		mailBox = (EditText) findViewById(R.id.etx_zhuceyouxiang);
		name =  (EditText)findViewById(R.id.etx_nicheng);
		verify = (EditText)findViewById(R.id.etx_querenmima);
		mailpassWord = (EditText)findViewById(R.id.etx_registe_mima);
		// The agreement button is hidden, though its listener is still attached.
		lookTreaty.setVisibility(View.INVISIBLE);
		        
		lookTreaty.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) { 
				 Intent i = new Intent(RegisteActivity.this, ViewAgreement.class); 
				 RegisteActivity.this.startActivity(i);  
			 }
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisteActivity.this.finish();  
			}

		});

		btn_confirmRegisrte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				registe(); 
			}

		}); 
	}
	/**
	 * A new service instance is created on each attempt.
	 */
	private void registe(){
		service=new SangoServiceImpl();
		String mailBox1 = mailBox.getText().toString(); 
		String name1 = name.getText().toString();
		String mailpassWord1 = mailpassWord.getText().toString(); 
		String verify1 = verify.getText().toString();
		Animation shake = AnimationUtils.loadAnimation(RegisteActivity.this, R.anim.inputnull);
		if(mailBox1.equals("")){
			mailBox.startAnimation(shake);
		}else if(!ViewUtils.delSpace(mailBox1).matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")){
			ShowDialogTool.showDialog(this,R.string.register_mailBox);
		}else if(name1.equals("")){
			name.startAnimation(shake);
		}else if(mailpassWord1.equals("")){
			mailpassWord.startAnimation(shake);
		}else if(mailpassWord1.length()<6){
			ShowDialogTool.showDialog(this,R.string.register_password);
		}else if(verify1.equals("")){
			verify.startAnimation(shake);
		}else if(!mailpassWord1.equals(verify1)){
			ShowDialogTool.showDialog(this,R.string.register_null5);
		}else{
			// Shows the progress indicator. analysisReObject or myHandler must stop it.
			MyProgressDialog.showbroadsword(RegisteActivity.this);
			final String params = getLoginUserData(ViewUtils.delSpace(mailBox1),name1,mailpassWord1);
			// params holds the password hash and device id, so they stay out of the log
			Log.e("login", "register");
			// The context and handler are set on the provider before the request thread starts.
			AbstractDataProvider.setContext(RegisteActivity.this);
			AbstractDataProvider.setHandler(myHandler);
			// The network call runs off the UI thread. Its result is handled on that same worker
			// thread.
			new Thread(new Runnable(){
				@Override
				public void run(){
					JSONObject reObject=
						service.getRegisteData("mobileSpecialService", "register", params);
					analysisReObject(reObject);
				}
			}).start();
			
			
		}
	}
	/**
	 * Builds a query string with p0 to p3. Only the nickname is URL-encoded, and the password is
	 * sent as its MD5 hash. For example, the nickname "Li Lei" becomes "Li+Lei".
	 */
	private String getLoginUserData(String mailBox, String name, String passWord) {
		// getDeviceId needs the phone-state permission.
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);    
		String deviceId = tm.getDeviceId();
    	String password = Tool.GetTool().getMD5Str(passWord);  
		userLoginURLString = "?p0=" + mailBox+ "&p1="
				+ password + "&p2=" + encodeParam(name)+"&p3="+deviceId;
		return userLoginURLString;
	}
	
	/**
	 * UTF-8 is always supported, so the fallback that returns the raw value is not reached in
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
	 * Runs on the worker thread. A null reply or a status other than "2" stops the indicator
	 * directly. A JSONException is only printed, and the indicator is not stopped.
	 */
	private void analysisReObject(JSONObject result){
		if(result==null){
			MyProgressDialog.stopbroadsword();
		}else{
			try {
				if(result.has("status") && result.getString("status").toString().equals("2")){
					myHandler.sendEmptyMessage(0);
				}else{
					MyProgressDialog.stopbroadsword();
				}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Created with the activity on the UI thread, so the success dialog is built there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final Dialog reNameDialog = new Dialog(RegisteActivity.this,R.style.FullScreenDialog);
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View reNameView = inflater.inflate(R.layout.custom_dialog_activity, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				reNameDialog.addContentView(reNameView, params);
				reNameDialog.show();
				((TextView)reNameView.findViewById(R.id.text)).setText(R.string.register_succed);
				ImageButton sure_statement = (ImageButton)reNameView.findViewById(R.id.tishikuang_bg);
				sure_statement.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The activity closes only after the user taps the success dialog.
						reNameDialog.dismiss();
						RegisteActivity.this.finish();						
					}
				});
				// The indicator is stopped after the success dialog is already showing.
				MyProgressDialog.stopbroadsword();
				break;
			default:
				break;

			}
		}
	}; 
}

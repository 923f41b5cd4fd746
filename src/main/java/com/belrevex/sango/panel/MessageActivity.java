/*
 * Shows the messages exchanged between the signed-in user and another user, and lets the signed-in
 * user leave a new one. onCreate reads the other user's id from the intent, wires the views and
 * starts a worker thread that fetches the messages. When the fetch finishes, the thread posts
 * INIT_DATA to myHandler, which binds the list on the main thread. Sending runs requese on another
 * worker, stores the returned status in result and posts UpdateView, which reloads the list. After
 * releaseResource nulls the views, both handler paths stop.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {
	private Button bt_liuyan,bt_cha;
	private ImageView iv_bg;
	private MyListView listView;
	private LayoutInflater mInflater;
	private TextView tv_Count;
	/**
	 * These are the message codes handled by myHandler. INIT_DATA is posted when a fetch completes
	 * and UpdateView after a send; UpdateView is also the name of a method.
	 */
	private final int INIT_DATA = 1;
	private final int UpdateView = 2;
	private EditText mEditText;
	/**
	 * Holds the status from the last leave-message response. A worker thread writes it and
	 * myHandler reads it on the main thread. It keeps its old value if a response has no status.
	 */
	private String result;
	String context_;

	private UserInfo userInfo;
	private int userId;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it with the other user's
	 * int id.
	 */
	public static int friendUserIdStr;
	private SangoHkeeDataService service;
	private ArrayList<HashMap<String, Object>> list;
	private boolean Isliuyan = false;
	/**
	 * Sets the character budget shown in tv_Count: the remaining count is Count minus the text
	 * length, so 12 typed characters shows 28.
	 */
	private int Count = 40;

	private LinearLayout ll;

	MyHandlerThread localHandlerThread;
	Handler handler;
	private Thread.UncaughtExceptionHandler previousExceptionHandler;
	private Thread.UncaughtExceptionHandler ownExceptionHandler;

	@Override
	protected void onDestroy() {
		// Quits the looper of the thread started in doUncaughtException. handler is null if
		// onCreate never reached that call.
		if (handler != null) {
			handler.getLooper().quit();
		}
		// Restores the earlier default handler only while ours is still installed, so a handler
		// installed later is not overwritten.
		if (ownExceptionHandler != null && Thread.getDefaultUncaughtExceptionHandler() == ownExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setBackgroundDrawableResource(R.drawable.jianglingxinxiditu);
						
		window.setAttributes(params);
		setContentView(R.layout.messageactivity);
		list = new ArrayList<HashMap<String, Object>>();
		service = new SangoHkeeDataServiceImpl();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		userId = userInfo.getUser().getId();
		// The starting intent must carry extras, or getExtras() returns null and this throws. A
		// missing "UserId" key yields 0.
		friendUserIdStr = this.getIntent().getExtras().getInt("UserId");
		Init();
		initData();	
		doUncaughtException();
	}

	private View buildHeader() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.message_head, null, false);
		return view;
	}

	private void Init() {
		MyListener myLinstener = new MyListener();
		listView = (MyListView) findViewById(android.R.id.list);
		listView.addHeaderView(buildHeader());
		mEditText = (EditText) findViewById(R.id.et_message);
		bt_liuyan = (Button) findViewById(R.id.bt_liuyan);
		bt_liuyan.setOnClickListener(myLinstener);
		tv_Count = (TextView) findViewById(R.id.tv_jishu);
		tv_Count.setText(String.format((getText(R.string.text_count)).toString(), Count));
		ll = (LinearLayout) findViewById(R.id.ll_01);
		bt_cha = (Button) findViewById(R.id.bt_cha);
		bt_cha.setOnClickListener(myLinstener);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textview, int arg1, KeyEvent arg2) {
				// Accepts the Done action or actionId 0 (IME_NULL, sent for a hardware Enter). The
				// input panel is hidden right after the send starts, while the worker still reads
				// the text. Returning false lets default editor handling continue.
				if (arg1 == EditorInfo.IME_ACTION_DONE || arg1 == 0) {
					if (mEditText.getText().toString().length() > 0) {
						requese();
						ll.setVisibility(View.GONE);
						iv_bg.setVisibility(View.GONE);
					} else {
						ShowDialogTool.showDialog(MessageActivity.this, "", "请输入内容");
					}
				}
				System.out.println("onEditorAction");

				return false;
			}
		});
		mEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
					// The counter refreshes only on back, menu or search keys, not on each typed
					// character.
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
							|| KeyEvent.KEYCODE_SEARCH == keyCode) {
						
						tv_Count.setText(String.format((getText(R.string.text_count)).toString(), Count
								- (mEditText.getText().toString().length())));
					}
				
				return false;
			}
		});
		Button button = (Button)findViewById(R.id.bt_cha);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
				releaseResource();
			}
		});

	}

	/**
	 * Created during field initialisation on the main thread, so worker results are handled where
	 * views may be touched.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				UpdateView();
				break;
			case UpdateView:
				// After releaseResource the screen is gone and nothing is reloaded.
				if("2".equals(result) && listView != null){
					initData();
				}
				break;	
			}
			
		}
	};

	private void UpdateView() {
		if (listView == null) {
			return;
		}
		// A null or empty result becomes three blank rows, so the list shows placeholder items
		// instead of nothing.
		if (list == null || list.size() <= 0) {
			if (list == null) {
				list = new ArrayList<HashMap<String, Object>>();
			}
			for (int i = 0; i < 3; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("msg", "");
				map.put("name", "");
				map.put("publishTime", "");
				list.add(map);
			}
		}

		// Binds publishTime, name and msg to the date, name and message views in that order. A new
		// adapter is built on every update.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listmessage_item, new String[] { "publishTime",
				"name", "msg" }, new int[] { R.id.tv_data, R.id.tv_name, R.id.tv_message });
		listView.setAdapter(adapter);
		listView.invalidateViews();
	}

	private void initData() {
		// Sets the data provider's static context before each request.
		AbstractDataProvider.setContext(MessageActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigns list on the worker thread; UpdateView reads it on the main thread only
				// after INIT_DATA arrives.
				list = service.getMessage("messageService", "getUserMessage", getUserMessage(userId + "",
						friendUserIdStr + ""), friendUserIdStr);
				myHandler.sendEmptyMessage(INIT_DATA);
			}
		}).start();
	}

	private String getUserMessage(String userIdStr, String friendUserIdStr) {
		// For user 5 and friend 9 this returns "?p0=5&p1=9".
		String strURL = "?p0=" + userIdStr + "&p1=" + friendUserIdStr;
		return strURL;
	}

	private void requese() {
		AbstractDataProvider.setContext(MessageActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = mEditText.getText().toString();
				JSONObject data = service.leaveAMessage("messageService", "leaveMessage", leaveMessage(userId + "",
						friendUserIdStr + "", msg));
				if (data != null && data.has("status")) {
					try {
						result = data.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("result==", "result=" + result);
				myHandler.sendEmptyMessage(UpdateView);
			}
		}).start();
	}

	private String leaveMessage(String userIdStr, String friendUserIdStr, String msg) {
		String str = "";
		try {
			// URL-encodes the text as UTF-8 and pads it with two spaces on each side, so "hi
			// there" becomes "p0=5&p1=9&p2=  hi+there  ". The encoded string is ASCII, so the byte
			// round trip leaves it unchanged. If encoding fails, str stays "" and the result is
			// "?".
			String leaveMessageURL = "p0=" + userIdStr + "&p1=" + friendUserIdStr + "&p2=  " + URLEncoder.encode(msg, "UTF-8") + "  ";
			str = new String(leaveMessageURL.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "?" + str;
		return url;
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes and releases on back, yet still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			releaseResource();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs right after finish(). Afterwards list, views and service are null, and a second call
	 * returns at once.
	 */
	public void releaseResource() {
		if (listView == null) {
			return;
		}
		list.clear();
		list = null;
		listView = null;
		mEditText = null;
		mInflater = null;
		service = null;
		bt_liuyan = null;
		tv_Count = null;
		ll = null;
		iv_bg.destroyDrawingCache();
		iv_bg = null;
		System.gc();
	}
	
	private void doUncaughtException()
	{
		// Creates the looper thread that handler uses; onDestroy later quits it.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler = new Handler(localHandlerThread.getLooper());
		
		// Saves the current default handler so onDestroy can put it back.
		previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		ownExceptionHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(ownExceptionHandler);
	}

	public class MyListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_liuyan:
				// Scrolls to the top, clears the input and shows the input panel and backdrop
				// again, undoing what a send hides.
				listView.setSelection(0);
				mEditText.setText("");
				ll.setVisibility(View.VISIBLE);
				iv_bg.setVisibility(View.VISIBLE);
				
				break;
			case R.id.bt_cha:
				MessageActivity.this.finish();
				releaseResource();
				break;

			}

		}

	}
}

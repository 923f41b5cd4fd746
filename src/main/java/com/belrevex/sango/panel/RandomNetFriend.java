/*
 * Shows up to four randomly chosen network players, each with level, shortened name, country flag
 * and a downloaded avatar. getData asks the friend service on a worker thread and posts the reply
 * to the main thread, where jsonParam fills six parallel lists and sends message 0 to draw the
 * slots. Tapping a filled avatar stores its slot in index and sends message 1000, which visits
 * that player and closes the screen; the refresh button empties the lists and fetches again. The
 * lists and index are read and written only on the main thread. onCreate also installs a
 * process-wide uncaught-exception handler that onDestroy restores.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RandomNetFriend extends Activity {
	private ImageButton btn_back, btn_refresh;
	/**
	 * Parallel lists: entry i of each describes the same player, so they are cleared and filled
	 * together.
	 */
	private List<String> list_lv, list_icon, list_name, list_id, list_country,list_plateId;
	private ImageView friend_icon1, friend_icon2, friend_icon3, friend_icon4;
	private ImageView country_1, country_2, country_3, country_4;
	private TextView friend_lv1, friend_lv2, friend_lv3, friend_lv4;
	private TextView friend_name1, friend_name2, friend_name3, friend_name4;
	/**
	 * Number of players in the last reply; it can exceed four, but only the first four are drawn.
	 */
	private int resultlength;
	private JSONObject result; // json结构
	private SangoHkeeDataService service;
	/**
	 * Slot chosen by the last avatar touch, read when message 1000 is handled.
	 */
	private int index;
	/**
	 * Flag bitmaps keyed 0 to 2, decoded once in getBitList; soft references let the runtime drop
	 * them under memory pressure.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> bitList;
	private FrameLayout myFrameLayout;
	/**
	 * Looper thread and handlers kept so onDestroy can stop the thread and restore the earlier
	 * default handler.
	 */
	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setAttributes(wl);
		setContentView(R.layout.randomnetfriend);
		AbstractDataProvider.setContext(this);
		// Views and lists must exist before getData, since the reply is parsed into the lists and
		// drawn into these views.
		inintImage();
		getData();
		//异常处理
		doUncaughtException();
	}

	private void inintImage() {
		service = new SangoHkeeDataServiceImpl();
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnTouchListener(onTouchListener);
		myFrameLayout = (FrameLayout) this.findViewById(R.id.myFrameLayout);
		friend_lv1 = (TextView) this.findViewById(R.id.friend_lv1);
		friend_lv2 = (TextView) this.findViewById(R.id.friend_lv2);
		friend_lv3 = (TextView) this.findViewById(R.id.friend_lv3);
		friend_lv4 = (TextView) this.findViewById(R.id.friend_lv4);
		friend_icon1 = (ImageView) this.findViewById(R.id.friend_icon1);
		friend_icon1.setOnTouchListener(onTouchListener);
		friend_icon2 = (ImageView) this.findViewById(R.id.friend_icon2);
		friend_icon2.setOnTouchListener(onTouchListener);
		friend_icon3 = (ImageView) this.findViewById(R.id.friend_icon3);
		friend_icon3.setOnTouchListener(onTouchListener);
		friend_icon4 = (ImageView) this.findViewById(R.id.friend_icon4);
		friend_icon4.setOnTouchListener(onTouchListener);
		friend_name1 = (TextView) this.findViewById(R.id.friend_name1);
		friend_name2 = (TextView) this.findViewById(R.id.friend_name2);
		friend_name3 = (TextView) this.findViewById(R.id.friend_name3);
		friend_name4 = (TextView) this.findViewById(R.id.friend_name4);
		country_1 = (ImageView) this.findViewById(R.id.random_country1);
		country_2 = (ImageView) this.findViewById(R.id.random_country2);
		country_3 = (ImageView) this.findViewById(R.id.random_country3);
		country_4 = (ImageView) this.findViewById(R.id.random_country4);
		btn_refresh = (ImageButton) this.findViewById(R.id.random_btn);
		btn_refresh.setOnTouchListener(onTouchListener);
		list_lv = new ArrayList<String>();
		list_icon = new ArrayList<String>();
		list_name = new ArrayList<String>();
		list_id = new ArrayList<String>();
		list_country = new ArrayList<String>();
		bitList = new HashMap<Integer, SoftReference<Bitmap>>();
		list_plateId = new ArrayList<String>();
		getBitList();
		// During guide mission 39 the guide overlays are swapped into myFrameLayout, which must
		// already be looked up above.
		if (NewGuideHardView.getNewGuideHardView().getCurrentMission() == 39) {
			myNewGuideView.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().showAboult1(this, myFrameLayout, 3);
			myNewGuideView.getNewGuideHardView().showAboult(this, myFrameLayout, 38);
		}
	}

	/**
	 * @Description:得到返回的json字符串
	 */
	private void getData() {
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Tool.GetTool().getNewWork();
				// Blocking network call, hence the worker thread; the reply arrives as a parsed
				// JSON object.
				result = service.getPrivateDate("friendService", "getRandomNetFriend4Fighting",
						"?p0=" + NetWork.getUserIdNative());
				try {
					// length() counts the reply's keys, so an object with no keys is handled like
					// a failed request.
					if (result != null && result.length() > 0) {
						// A final copy goes to the main thread so parsing sees this reply even if
						// a later refresh overwrites the result field.
						final JSONObject reply = result;
						// handler belongs to the main looper, so jsonParam and every list update
						// run on the UI thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									jsonParam(reply);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						// Without a usable reply the slots keep their current contents and an
						// error dialog with the dataError text is shown.
						ShowDialogTool.showDialog(RandomNetFriend.this, "", ""
								+ Tool.GetTool().getResourceStringArray(R.string.dataError));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * @Description:解析json，存放到属性的集合中，后面更新到视图中去
	 */
	private void jsonParam(JSONObject result) throws Exception{
		// Only a status of "2" counts as success; any other status leaves the lists as they are
		// and sends no redraw.
		if (result.getString("status").toString().equals("2")) {
			JSONArray ja = new JSONArray(result.getString("netFriends").toString());
			list_lv.clear();
			list_icon.clear();
			list_name.clear();
			list_id.clear();
			list_country.clear();
			list_plateId.clear();
			resultlength = ja.length();
			for (int i = 0; i < resultlength; i++) {
				list_lv.add(((JSONObject) ja.get(i)).getString("rank").toString());
				String name = ((JSONObject) ja.get(i)).getString("name").toString();
				// Names over five characters are cut to their first four plus "...", so an
				// eight-character name shows four characters and the ellipsis; a name of exactly
				// five is kept whole.
				if (name.length() > 5) {
					name = name.substring(0, 4);
					name = name + "...";
					list_name.add(name);
				} else {
					list_name.add(name);
				}
				list_id.add(((JSONObject) ja.get(i)).getString("userId").toString());
				list_icon.add(((JSONObject) ja.get(i)).getString("image").toString());
				list_country.add(((JSONObject) ja.get(i)).getString("country").toString());
				list_plateId.add(((JSONObject) ja.get(i)).getString("platformId").toString());
			}
			// Message 0 redraws the four slots from the refilled lists.
			handler.sendEmptyMessage(0);
		}
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.btn_back:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				break;
			// Avatar touches act on any touch event, not only release, and do nothing when the
			// slot has no player.
			case R.id.friend_icon1:
				if (list_id.size() >= 1) {
					index = 0;
					handler.sendEmptyMessage(1000);
				}
				break;
			case R.id.friend_icon2:
				if (list_id.size() >= 2) {
					index = 1;
					handler.sendEmptyMessage(1000);
				}
				break;
			case R.id.friend_icon3:
				if (list_id.size() >= 3) {
					index = 2;
					handler.sendEmptyMessage(1000);
				}
				break;
			case R.id.friend_icon4:
				if (list_id.size() >= 4) {
					index = 3;
					handler.sendEmptyMessage(1000);
				}
				break;
			case R.id.random_btn:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					AbstractDataProvider.setContext(RandomNetFriend.this);
					// The lists are emptied before refetching; jsonParam empties them again on the
					// main thread before it adds the new results.
					list_lv.clear();
					list_icon.clear();
					list_name.clear();
					list_id.clear();
					list_country.clear();
					list_plateId.clear();
					getData();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Created during construction on the main thread, so it exists before getData's worker thread
	 * posts to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				//上面的list集合是否为空，大小至少是能对应后面数字下标的数字
				if (list_id != null && list_id.size() >= index + 1) {
					// visit receives the chosen player's userId as an int, and this screen then
					// closes.
					FriendListAdapter.visit(Integer.parseInt(list_id.get(index)));
					RandomNetFriend.this.finish();
				}
			}
			int what = msg.what;
			try {
				// Each slot is filled when the lists have an entry for it and blanked otherwise,
				// so a reply with two players fills slots 1 and 2 and clears slots 3 and 4.
				if (what == 0) {
					if (list_icon.size() >= 1) {
						setView(0, friend_lv1, friend_name1, country_1, friend_icon1);
					} else {
						setNull(0, friend_lv1, friend_name1, country_1, friend_icon1);
					}
					if (list_icon.size() >= 2) {
						setView(1, friend_lv2, friend_name2, country_2, friend_icon2);
					} else {
						setNull(1, friend_lv2, friend_name2, country_2, friend_icon2);
					}
					if (list_icon.size() >= 3) {
						setView(2, friend_lv3, friend_name3, country_3, friend_icon3);
					} else {
						setNull(2, friend_lv3, friend_name3, country_3, friend_icon3);
					}
					if (list_icon.size() >= 4) {
						setView(3, friend_lv4, friend_name4, country_4, friend_icon4);
					} else {
						setNull(3, friend_lv4, friend_name4, country_4, friend_icon4);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * @Description:绑定数据到视图中
	 */
	private void setView(int i, TextView lv, TextView name, ImageView country, ImageView icon) {
		// Reads index i of each list, so i must be below their common size; the avatar is fetched
		// asynchronously and appears later.
		lv.setText("" + list_lv.get(i).toString());
		setViewImage(icon, list_icon.get(i));
		name.setText("" + list_name.get(i));
		country.setImageBitmap(getCountry(list_country.get(i)));
	}

	/**
	 * @Description:得到国家旗帜
	 */
	private Bitmap getCountry(String index) {
		Integer.parseInt(index);
		// Country codes are 1-based: "1", "2" and "3" map to keys 0, 1 and 2. A cleared soft
		// reference returns null and leaves the flag blank; a code with no entry throws, and the
		// catch in handleMessage stops the remaining slots from being drawn.
		Bitmap bitmap = bitList.get(Integer.parseInt(index) - 1).get();
		return bitmap;
	}

	/**
	 * @Description:设置为空
	 */
	private void setNull(int i, TextView lv, TextView name, ImageView country, ImageView icon) {
		lv.setText("");
		name.setText("");
		country.setImageBitmap(null);
		// Clears the avatar too, so no image from the previous list stays in an empty slot.
		icon.setImageBitmap(null);
	}

	/**
	 * @Description:初始化各国旗帜
	 */
	private void getBitList() {
		bitList.put(0, new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(),
				R.drawable.weiguo)));
		bitList.put(1, new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(),
				R.drawable.shuguo)));
		bitList.put(2, new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(),
				R.drawable.wuguo)));
	}

	public void setViewImage(ImageView v, String value) {
		// Each call starts its own task; the URL string and the target view travel as params 0 and
		// 1.
		new ImageDownloadTask().execute(value, v);
	}

	/**
	 * 
	 * 内部类
	 * 
	 */
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		/**
		 * Set in doInBackground and used in onPostExecute on the main thread.
		 */
		private ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(Object... params) {
			imageView = (ImageView) params[1];
			try {
				// URLs naming unknown.png skip the network and use the bundled placeholder.
				Boolean b = ((String) params[0]).contains("unknown.png");
				if (b == false) {
					URL url = new URL((String) params[0]);
					InputStream is = url.openStream();
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Copies the stream in 1024-byte chunks until read returns -1, then
						// decodes the whole buffer at once.
						byte[] b1 = new byte[1024];
						while (true) {
							int len = is.read(b1, 0, 1024);
							if (len == -1) {
								break;
							}
							baos.write(b1, 0, len);
							baos.flush();
						}
						byte[] bytes = baos.toByteArray();
						// decodeByteArray returns null for data that is not an image;
						// onPostExecute then shows the placeholder.
						Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						return bmp;
					} finally {
						// Closes the connection stream whether decoding returned or threw.
						is.close();
					}
				} else {
					return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// URL and I/O failures both fall back to the placeholder instead of leaving the
				// slot empty.
				return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
			} catch (IOException e) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
				e.printStackTrace();
				return bmp;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				imageView.setImageBitmap(result);
			} else {
				imageView.setImageResource(R.drawable.unknown);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		ShowDialogTool.closeDialog(1);
		releaseResource();
		if (localHandlerThread != null) {
			// Stops the looper thread started in doUncaughtException.
			localHandlerThread.getLooper().quit();
		}
		// Restored only if this activity's handler is still the default, so a handler installed
		// later by other code is not replaced.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}
	
	/**
	 * @Description:释放资源
	 */
	public void releaseResource() {
		// All six lists are created together in inintImage, so checking one covers the rest, and a
		// second call finds them null and skips the clearing.
		if (list_lv != null) {
			list_lv.clear();
			list_lv = null;
			list_icon.clear();
			list_icon = null;
			list_name.clear();
			list_name = null;
			list_id.clear();
			list_id = null;
			list_country.clear();
			list_country = null;
			list_plateId.clear();
			list_plateId = null;
		}
		result = null;
		bitList = null;
		System.gc();
	}
	
	/**
	 * @Description: 捕获异常处理
	 */
	private void doUncaughtException(){
		// This starts a looper thread for handler0 and sets a process-wide default
		// uncaught-exception handler, replacing any earlier one. It runs on every onCreate;
		// onDestroy puts the earlier one back.
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		// handler0 is bound to the new thread's looper, so work posted to it runs off the main
		// thread.
		handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
}

/*
 * Shows the experience one officer gained from a server reply, and brings the locally cached user
 * data in line with it. onCreate binds the views, parses the JSON passed in the "jsonStr" intent
 * extra, then loads the item and officer icons. That order matters: parsing fills the XML ids that
 * the icon lookup reads, and the handler message posted at the end writes into the views bound
 * first. Parsing also writes the officer's new experience and skills into the cached user info,
 * saves it, and adds fame. Either button or the back key posts "USER_PROPERTY_CHANGE_NOTIFY"
 * before closing.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;
import com.belrevex.widget.ExperienceProgresssbar;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用来展示将领的经验问提的
 */
public class PointShow extends Activity {
	/**
	 * Experience gained and the learned-skill XML id from the reply; an itemXml of -999 means no
	 * item, which getPlist shows as an empty slot named "无".
	 */
	private int addexp, itemXml;
	// 经验显示
	private TextView tv_exp_num;
	// 道具名称
	private TextView tv_item_name;
	// 经验显示
	private LinearLayout tv_exp_num1;
	// progress
	private ExperienceProgresssbar progressbar;

	// 道具图片
	private ImageView img_item;
	private ImageView img_person;
	// 将领XmlId
	private int officerXml;
	// 链接后台返回的字符串
	private String result;
	// 将领经验
	private int offExp;
	// 存放图片道具的
	private Bitmap bit_kill, bit_officer;
	// 道具名称
	String name;
	// 将领ID
	private int officerID;
	// 将领等级
	private int level;
	// 确定按钮
	private ImageButton btn_sure;
	// 返回按钮
	private ImageButton btn_back;
	// 用户信息
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbstractDataProvider.setContext(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		// Loaded before jsonParam runs, since parsing looks up and updates the officer inside this
		// object.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		WindowManager.LayoutParams wm = w.getAttributes();
		w.setAttributes(wm);
		setContentView(R.layout.pointshow);
		initText();
		// getExtras() is dereferenced directly, so the activity must be started with a "jsonStr"
		// extra.
		result = this.getIntent().getExtras().getString("jsonStr");

		try {
			jsonParam(result);
		} catch (JSONException e) {
			// A parse failure is only printed; getPlist still runs with whatever fields were set
			// before the failure, and any id not reached stays zero.
			e.printStackTrace();
		}
		getPlist();
	}

	private void initText() {
		tv_exp_num = (TextView) findViewById(R.id.point_exp_num);
		tv_item_name = (TextView) findViewById(R.id.point_item_name);
		tv_exp_num1 = (LinearLayout) findViewById(R.id.point_exp_num1);
		img_item = (ImageView) findViewById(R.id.point_item_img);
		progressbar = (ExperienceProgresssbar) findViewById(R.id.point_progress);
		img_person = (ImageView) findViewById(R.id.point_person);
		btn_sure = (ImageButton) findViewById(R.id.point_sure);
		btn_sure.setOnTouchListener(btn_Touch);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnTouchListener(btn_Touch);
	}

	/**
	 * Both native lookups return records split on '|'; field 0 is used as the display name and
	 * field 1 as the icon file, read from the itemicon/ or headicon/ folder.
	 */
	private void getPlist() {
		if (itemXml != -999) {
			String[] itemDatas = Tool.getItemDataByXmlIdNative(itemXml).split("\\|");
			name = itemDatas[0];
			bit_kill = creatImage("itemicon/" + itemDatas[1]);
		} else {
			bit_kill = null;
			name = "无";
		}
		String[] officerDatas = Tool.getOfficerDataByXmlIdNative(officerXml).split("\\|");
		bit_officer = creatImage("headicon/" + officerDatas[1]);
		// The views are filled through the handler; since it runs on the main thread, message 0 is
		// handled only after onCreate returns.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tv_exp_num.setText("" + addexp);
				setWhiteNumbImage(tv_exp_num1, "" + addexp, Constants.whiteNumb);
				tv_item_name.setText("" + name);
				img_item.setImageBitmap(bit_kill);
				img_person.setImageBitmap(bit_officer);
				// The bar has ten steps; the value from countExperience is scaled by 10 and
				// truncated, so 0.47 fills 4 steps and anything under 0.1 fills none.
				progressbar.setMaxNowProgress(10);
				float nowLevel = Tool.countExperience(offExp, level);
				int nowLev = (int) (nowLevel * 10);
				progressbar.setProgress(nowLev);
				progressbar.setLevel("" + level);
				progressbar.redraw();
			}
		};
	};

	private View.OnTouchListener btn_Touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.point_sure:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SGNotificationCenter.defaultCenter().postNotification(
							"USER_PROPERTY_CHANGE_NOTIFY");
					finish();
				}
				break;
			case R.id.btn_back:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SGNotificationCenter.defaultCenter().postNotification(
							"USER_PROPERTY_CHANGE_NOTIFY");
					finish();
					return true;
				}
				break;
			}
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SGNotificationCenter.defaultCenter().postNotification(
					"USER_PROPERTY_CHANGE_NOTIFY");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every numeric field is read with getString and then parsed, and the nested "officer" object
	 * is re-parsed from its text. A missing key or non-numeric text throws and stops parsing at
	 * that point.
	 */
	private void jsonParam(String result) throws JSONException {
		JSONObject jo = new JSONObject(result);
		addexp = Integer.parseInt(jo.getString("exp").toString());
		itemXml = Integer.parseInt(jo.getString("learnedSkillXmlId").toString());
		JSONObject ja = new JSONObject(jo.getString("officer").toString());
		officerXml = Integer.parseInt(ja.getString("xmlId").toString());
		officerID = Integer.parseInt(ja.getString("id").toString());
		offExp = Integer.parseInt(ja.getString("experience").toString());
		level = Integer.parseInt(ja.getString("level").toString());
		JSONArray jsa = new JSONArray(ja.getString("skills"));

		// Finds the cached officer by id; on a match it gets station 1, the new experience and a
		// replaced skill list, then the cache is saved once and the search ends. With no match
		// nothing is saved.
		for (int i = 0; i < userInfo.getOfficerlistCount(); i++) {
			if (userInfo.getOfficerlist(i).getId() == officerID) {
				userInfo.getOfficerlist(i).setStation(1);
				userInfo.getOfficerlist(i).setExperience(offExp);
				// Cleared first so the server's skill list replaces the old one instead of adding
				// to it.
				userInfo.getOfficerlist(i).getSkillsVector().clear();
				for (int y = 0; y < jsa.length(); y++) {
					String jb = new String(jsa.get(y).toString());
					userInfo.getOfficerlist(i).addSkills(Integer.parseInt(jb));
				}
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				break;
			}
		}

		// 添加声望值
		Tool.addUserFameNative(Integer.parseInt(jo.getString("fameAdd").toString()));
	}

	/**
	 * @Description: 从文件中读取图片
	 */
	private final Bitmap creatImage(String path) {
		// Returns null when the file cannot be opened or decoded; closeQuietly runs on every path
		// through the finally block.
		Bitmap bitmaptemp = null;
		SGFileInputStream in = null;
		try {
			in = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Tool.closeQuietly(in);
		}
		return bitmaptemp;
	}

	/**
	 * Each character of numb is used as an index into colorNumb, so it must be a digit 0–9 and
	 * colorNumb needs ten entries; for "125" the layout gets the images at indexes 1, 2 and 5 in
	 * that order. Old views are removed first so a redraw does not append.
	 */
	private void setWhiteNumbImage(LinearLayout layout, String numb, int[] colorNumb) {
		if (numb != null) {
			layout.removeAllViews();
			int imageSize = numb.length();
			for (int i = 0; i < imageSize; i++) {
				int shownumb = Integer.parseInt(numb.substring(i, i + 1));
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(colorNumb[shownumb]);
				layout.addView(imageView, i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		tv_exp_num = null;
		tv_item_name = null;
		tv_exp_num1.destroyDrawingCache();
		img_item.destroyDrawingCache();
		img_item = null;
		img_person.destroyDrawingCache();
		img_person = null;
		progressbar = null;
		btn_sure.destroyDrawingCache();
		btn_sure = null;
		// The null checks cover the no-item case and a failed decode.
		if (bit_kill != null)
			bit_kill.recycle();
		// 回收bit_kill
		bit_kill = null;
		if (bit_officer != null)
			bit_officer.recycle();
		// 回收bit_officer
		bit_officer = null;
		System.gc();
		super.onDestroy();
	}
}

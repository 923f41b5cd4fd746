/*
 * Shows a reward dialog with one tile for each entry in the static SangonBagPanel.m_getBoxItem
 * list, laid out left to right in one row. onCreate inflates the layout, wires the confirm button,
 * builds the tiles through initials, and then installs its own default uncaught-exception handler.
 * For each entry, initials looks up item data through the native getItemDataForXmlId and hands it
 * to addView. releaseResource clears the fields and empties and nulls the shared list, so it has
 * to run after the tiles are built. onDestroy stops the background looper and puts back the
 * previous default handler.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ViewUtils;

import java.util.LinkedList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JewelDialog extends Activity {
	private LinearLayout absLayout;
	private Map mapItem;
	private SaxPlistParser plistParser;
	private LinkedList<String> keys;
	private Map mapAll;
	private Button surccess;

	/**
	 * X offset of the next tile; each addView call moves it by tile width plus gap, and it is
	 * never reset.
	 */
	private int viewX = 0;
	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler;
	

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.box_jewel);
		((ImageView) findViewById(R.id.iv_wenzijiangli))
				.setBackgroundResource(R.drawable.wenzibaoxiangjianglitupian);
		((RelativeLayout) findViewById(R.id.rel_bg))
				.setBackgroundResource(R.drawable.baoxiangjianglitupian);
		((ImageView) findViewById(R.id.iv_wenzihuode))
				.setBackgroundResource(R.drawable.wenzibaoxiangjianglitupian2);
		surccess = (Button) findViewById(R.id.bt_queding);
		surccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// releaseResource also nulls the shared box list, so the list cannot be read again
				// after this.
				finish();
				releaseResource();
			}
		});
		initials();
		MyProgressDialog.stopbroadsword();
		doUncaughtException();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases resources.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseResource();
		}
		// The back key still goes on to the superclass after resources are released.
		return super.onKeyDown(keyCode, event);
	}
	private void initials() {
		absLayout = (LinearLayout) this.findViewById(R.id.box_jewel_layout);
		// Each entry is a map of strings; the "xmlId" key is used first and "itemXmlId" if it is
		// missing.
		for (int i = 0; i < SangonBagPanel.m_getBoxItem.size(); i++) {
			String xmlid;
			if(SangonBagPanel.m_getBoxItem.get(i).get("xmlId")!=null)
				xmlid=SangonBagPanel.m_getBoxItem.get(i).get("xmlId");
			else
				xmlid=SangonBagPanel.m_getBoxItem.get(i).get("itemXmlId");
			// an xml id of -1 stands for gold
			if(-1==Integer
					.parseInt(xmlid)){
				// addView ignores its map argument when isMoney is true, so whatever mapItem holds
				// here does not matter.
				addView(mapItem, SangonBagPanel.m_getBoxItem.get(i).get("num"), "0",
						true,true);
			}
			
			// Entries whose lookup returns null get no tile; the result stays in a field so
			// releaseResource can clear it.
			mapItem = (Map) getItemDataForXmlId(
					Integer.parseInt(xmlid));
			if (mapItem != null) {

				// Items of type "zhuangbei" show a level badge, so the count is passed as "0" and
				// the level goes in lvnumb.
				if (mapItem.get("type").equals("zhuangbei")) {
					addView(mapItem, "0", SangonBagPanel.m_getBoxItem.get(i)
							.get("level"), false,false);
				} else {
					addView(mapItem, SangonBagPanel.m_getBoxItem.get(i).get("num"), "0",
							true,false);
				}

			}
		}
	}

	/**
	 * name holds the count text, lvnumb is a decimal level string, and addView picks the count
	 * label (true) or the level badge (false).
	 */
	private void addView(Map map, String name, String lvnumb, boolean addView,boolean isMoney) {
		View barView = LayoutInflater.from(this).inflate(
				R.layout.bagpanelview_item, null);
		final ImageView img_itemResource = (ImageView) barView
				.findViewById(R.id.bag_item_img);
		final TextView tv_itemName = (TextView) barView
				.findViewById(R.id.bag_item_text);
		final TextView img_itemNum = (TextView) barView
				.findViewById(R.id.bag_item_num);
		final ImageView imageView = (ImageView) barView
				.findViewById(R.id.bag_item_lv);
		if(isMoney){
			img_itemNum.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			img_itemResource.setImageResource(R.drawable.kaungyanbao);
			tv_itemName.setText("黄金");
			img_itemNum.setText(name);
		}else{
			img_itemResource.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ map.get("icon"), this));
			// Names of six or more characters are cut to their first two plus "...", so a
			// seven-character name shows two; shorter names are shown whole.
			if (map.get("name").toString().length() < 6) {
				tv_itemName.setText(map.get("name").toString());
			} else {
				tv_itemName.setText(map.get("name").toString().substring(0, 2)
						+ "...");
			}
			if (addView) {
				img_itemNum.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				img_itemNum.setText(name);
			} else {
				img_itemNum.setVisibility(View.INVISIBLE);
				// Level 1 uses bagPanelLvImage[0]; a level of zero or below leaves the badge as
				// inflated, and a non-numeric string throws NumberFormatException.
				if (Integer.parseInt(lvnumb) > 0) {

					imageView.setVisibility(View.VISIBLE);
					imageView
							.setImageResource(Constants.bagPanelLvImage[Integer
									.parseInt(lvnumb) - 1]);

				}
			}
		}
		
		AbsoluteLayout.LayoutParams layoutParam;
		// width, height, x, y; items are laid out side by side
		if (!sango.ishigh_end) {

			// Low-end devices get 76x81 tiles with a 10-pixel gap, so the third tile starts at
			// x=172.
			layoutParam = new AbsoluteLayout.LayoutParams(76, 81, viewX, 0);
			viewX += 86;
		} else {
			// High-end sizes depend on the exact screen height; heights other than 720 or 800 get
			// the 114x122 tile.
			if (Cocos2dxActivity.screenHeight == 720) {
				layoutParam = new AbsoluteLayout.LayoutParams(140, 150, viewX, 0);
				viewX += 165;
			} else if (Cocos2dxActivity.screenHeight == 800) {
				layoutParam = new AbsoluteLayout.LayoutParams(140, 155, viewX, 0);
				viewX += 165;
			} else {
				layoutParam = new AbsoluteLayout.LayoutParams(114, 122, viewX, 0);
				viewX += 130;
			}
		}
		absLayout.addView(barView, layoutParam);
	}
	protected void onDestroy() {
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			// Quitting the looper lets the thread started in doUncaughtException finish.
			localHandlerThread.getLooper().quit();
		}
		// The old handler is restored only if ours is still the default, so a handler installed
		// later is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}
	public void releaseResource() {
		if (mapItem != null) {
			mapItem.clear();
			mapItem = null;
		}
		if(absLayout!=null){
			absLayout.destroyDrawingCache();
			absLayout=null;
		}
		plistParser = null;
		keys = null;
		if (mapAll != null) {
			mapAll.clear();
			mapAll = null;
		}
		surccess = null;
		// The list is shared with the bag panel, so later readers of m_getBoxItem must allow for
		// null.
		if(SangonBagPanel.m_getBoxItem != null){
			SangonBagPanel.m_getBoxItem.clear();
			SangonBagPanel.m_getBoxItem = null;
		}
		System.gc();
	}
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler = new Handler(localHandlerThread.getLooper());
		// This replaces the process-wide default handler until onDestroy puts the previous one back.
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
	/**
	 * Implemented in native code; callers read the "type", "name" and "icon" keys of the returned
	 * map.
	 */
	private native Object getItemDataForXmlId(int xmlId);
}

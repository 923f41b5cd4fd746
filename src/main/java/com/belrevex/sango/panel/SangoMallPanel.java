/*
 * Shows a mall screen whose entries are split into five tabbed lists and laid out as paged
 * four-column grids. onCreate builds the views, then a background thread asks native code for item
 * ids and per-id data maps, sorts the ids and sorts each map into lists by type, sale flag and
 * price. When the lists are ready, myHandler shows the first list on the main thread and clears
 * the loading flag; tab touches are ignored until then. Pressing an icon shows a floating prompt,
 * and the buy button opens MallBuyDialog with that entry's fields. Static views and instance are
 * cleared on destroy only by the activity that set them.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 商城的购买界面
 */
public class SangoMallPanel extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance's teardown cannot unset a newer one.
	 */
	public static SangoMallPanel instance = null;
	// 购买游戏币 钻石 元宝
	private ImageView goumaizhuanshi;
	/**
	 * Row of digit images showing the user's honor value, redrawn on every onResume.
	 */
	private LinearLayout mallGonXunNum;

	/**
	 * Read by the SHOW_BUY_NUB branch of myHandler, which resets these texts to 10.
	 */
	private TextView paynub;
	private TextView buynumb;
	private ImageButton jianshao;
	private ImageButton zengjia;
	private ImageButton queding;

	private TextView qqmoneynub;
	private Context context;
	/**
	 * Message codes handled by myHandler; SHOW_DATA is sent by the loader thread once every list
	 * is built.
	 */
	private static final int SHOW_DATA = 0;
	private static final int SHOW_BUY_NUB = 6;
	private static final int SHOW_QQ_NUB = 7;
	private int qqnub;
	/**
	 * True from sysLoadData until myHandler handles SHOW_DATA; while true, tab switches are
	 * refused and releaseResource does nothing.
	 */
	private boolean loading;

	private LinearLayout sangoBagPrompt;
	private TextView bagPrompt1;
	private TextView bagPrompt2;
	private TextView bagPrompt3;
	private TextView bagPrompt4;
	private ImageButton bagButton;
	/**
	 * Container that receives the floating prompt panel inflated in initialButtons.
	 */
	private FrameLayout bagTos;
	public static LinearLayout bagPage;
	public static LinearLayout tools;

	// 滚动指示点
	public static MyPageControlView pageView;
	// ScrollLayout
	private ScrollLayout mScrollLayout;
	private SangoHkeeDataService service;
	private ImageButton btn_baowu;
	private ImageButton btn_zhuangbei;
	private ImageButton btn_jineng;
	private ImageButton btn_gongxun;
	private ImageButton btn_qita;
	/**
	 * Same values as the literals btn_index takes in mall_onTouchListener and
	 * refreshButtonDrawable.
	 */
	private final int BAOWU_INDEX = 1;
	private final int ZHUANGBEI_INDEX = 2;
	private final int JINENG_INDEX = 3;
	private final int GONGXUN_INDEX = 4;
	private final int QITA_INDEX = 5;

	// 当前按钮
	private int btn_index;
	private long startTime;

	/**
	 * Filled on the loader thread by initialItemList; one data map object can sit in its own type
	 * list and in list_gongxun at once.
	 */
	private List<Map<String, Object>> list_baowu;
	private List<Map<String, Object>> list_zhuangbei;
	private List<Map<String, Object>> list_jineng;
	private List<Map<String, Object>> list_gongxun;
	private List<Map<String, Object>> list_qita;
	private List<Equip> m_EquipList;
	private List<Item> m_ItemList;
	/**
	 * Promotion ids; a grid cell whose xmlId is in this list shows the huore marker.
	 */
	private List<Integer> functionList;
	private int userId;
	private Map map;
	private SaxPlistParser plistParser;
	
	/**
	 * Reset to 10 by the SHOW_BUY_NUB message.
	 */
	private int buynumbText = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		System.currentTimeMillis();
		// Must run before setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setBackgroundDrawableResource(R.drawable.sangomallpanel);
		w.setAttributes(wl);
		// Published before the layout is inflated, so other code reading instance sees this
		// activity from here on.
		instance = this;
		context = this;
		setContentView(R.layout.sangomallpanel);
		// Views are looked up here before the loader starts; initViews returns early if
		// mScrollLayout or bagPage is still null.
		initialButtons();
		sysLoadData();
		// Installs the app-wide exception handler last, after the views and loader exist.
		doUncaughtException();

	}

	@Override
	protected void onResume() {
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// The honor value becomes its decimal text, e.g. 1250 gives "1250", which ViewUtils then
		// draws with the white digit images.
		String gonXunNum = new StringBuilder(String.valueOf(userInfo.getUser().getUserproperty().getHonor())).toString();
		ViewUtils.setWhiteNumbImage(mallGonXunNum, gonXunNum, Constants.whiteNumb, this);
		super.onResume();
	}

	/**
	 * Sets loading first so touches made before the thread finishes are refused, then builds the
	 * lists and their bitmaps off the main thread.
	 */
	private void sysLoadData() {
		loading = true;// 正在加载
		thread = new Thread(new Runnable() {
			public void run() {
				initialItemList();
				// The views are built in myHandler instead of here because Android views may only
				// be changed on the main thread.
				myHandler.sendEmptyMessage(SHOW_DATA);
			}
		});
		thread.start();
	}

	private void initialButtons() {

		Tool.GetTool().getNewWork();
		userId = NetWork.getUserIdNative();
		// Starts on the first tab, matching SHOW_DATA, which displays list_baowu.
		btn_index = 1;
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutmalltext);
		bagTos = (FrameLayout) findViewById(R.id.sangomallFrame);

		tools = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.showbagpanel_dialog, null);
		bagPrompt1 = (TextView) tools.findViewById(R.id.sangobagpanel_text1);
		bagPrompt2 = (TextView) tools.findViewById(R.id.sangobagpanel_text2);
		bagPrompt3 = (TextView) tools.findViewById(R.id.sangobagpanel_text3);
		bagPrompt4 = (TextView) tools.findViewById(R.id.sangobagpanel_text4);
		bagButton = (ImageButton) tools.findViewById(R.id.sangobagpanel_imagebutton);
		// The prompt panel has no button and stays hidden until an item icon is pressed.
		bagButton.setVisibility(View.INVISIBLE);
		bagTos.addView(tools);
		tools.setVisibility(View.INVISIBLE);
		btn_baowu = (ImageButton) findViewById(R.id.mallpanel_btn_baowu);
		btn_baowu.setOnTouchListener(mall_onTouchListener);

		btn_zhuangbei = (ImageButton) findViewById(R.id.mallpanel_btn_zhuangbei);
		btn_zhuangbei.setOnTouchListener(mall_onTouchListener);

		btn_jineng = (ImageButton) findViewById(R.id.mallpanel_btn_jineng);
		btn_jineng.setOnTouchListener(mall_onTouchListener);

		btn_gongxun = (ImageButton) findViewById(R.id.mallpanel_btn_gongxun);
		btn_gongxun.setOnTouchListener(mall_onTouchListener);

		btn_qita = (ImageButton) findViewById(R.id.mallpanel_btn_qita);
		btn_qita.setOnTouchListener(mall_onTouchListener);

		bagPage = (LinearLayout) findViewById(R.id.mallpanelpage);

		mallGonXunNum = (LinearLayout) findViewById(R.id.mallpanelgonnum1);

		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// Read later by getView on the main thread to decide which cells get the marker.
		functionList = userInfo.getPromotionidsVector();

		goumaizhuanshi = (ImageView) findViewById(R.id.goumaizhuanshiid);
		goumaizhuanshi.setVisibility(View.INVISIBLE);

		// Shown each time the mall opens, while the buy-currency image stays hidden.
		ShowDialogTool.showDialog(this, "", "即将开放支付,敬请期待");
		
		goumaizhuanshi.setEnabled(true);
		goumaizhuanshi.setVisibility(View.INVISIBLE);
		
		Button button = (Button) findViewById(R.id.debutton);
		// Closes the mall; releaseResource does nothing if the lists are still loading.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				releaseResource();
			}
		});
	}

	/**
	 * Per tab: touches on the selected tab are ignored, ACTION_DOWN shows the pressed drawable
	 * (variant 3), and ACTION_UP selects the tab. Selecting sets the tab's own drawable, restores
	 * the previous tab via refreshButtonDrawable, then updates btn_index; that call must come
	 * before the assignment or the wrong button is restored.
	 */
	private View.OnTouchListener mall_onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.mallpanel_btn_baowu:
				if (btn_index != 1) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Breaks out of the switch, leaving the current tab unchanged while data
						// is loading.
						if (loading)
							break;
						btn_baowu.setBackgroundResource(R.drawable.baowubutton);
						refreshButtonDrawable(btn_index);
						btn_index = 1;
						// A zero-length scroll at x = 0; with mCurScreen reset to 0 in initViews,
						// the new tab opens on its first page.
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						initViews(list_baowu);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btn_baowu.setBackgroundResource(R.drawable.baowubutton3);
					}
				}
				break;
			case R.id.mallpanel_btn_zhuangbei:

				if (btn_index != 2) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (loading)
							break;
						btn_zhuangbei.setBackgroundResource(R.drawable.zhuangbeibutton);
						refreshButtonDrawable(btn_index);
						btn_index = 2;
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						initViews(list_zhuangbei);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!loading) {
							btn_zhuangbei.setBackgroundResource(R.drawable.zhuangbeibutton3);
						}
					}
				}
				break;
			case R.id.mallpanel_btn_jineng:

				if (btn_index != 3) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (loading)
							break;
						btn_jineng.setBackgroundResource(R.drawable.jinengbutton);
						refreshButtonDrawable(btn_index);
						btn_index = 3;
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						initViews(list_jineng);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!loading) {
							btn_jineng.setBackgroundResource(R.drawable.jinengbutton3);
						}
					}
				}
				break;

			case R.id.mallpanel_btn_gongxun:

				if (btn_index != 4) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (loading)
							break;
						btn_gongxun.setBackgroundResource(R.drawable.gongxunbutton);
						refreshButtonDrawable(btn_index);
						btn_index = 4;
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						initViews(list_gongxun);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!loading) {
							btn_gongxun.setBackgroundResource(R.drawable.gongxunbutton3);
						}
					}
				}
				break;

			case R.id.mallpanel_btn_qita:

				if (btn_index != 5) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (loading)
							break;
						btn_qita.setBackgroundResource(R.drawable.qitabutton);
						refreshButtonDrawable(btn_index);
						btn_index = 5;
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						initViews(list_qita);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!loading) {
							btn_qita.setBackgroundResource(R.drawable.qitabutton3);
						}
					}
				}
				break;

			default:
				break;
			}
			// Consuming every event is what lets this listener receive the ACTION_UP that follows
			// an ACTION_DOWN.
			return true;
		}
	};


	/**
	 * Adapter
	 */
	class MyAppAdapter extends BaseAdapter {

		/**
		 * Entries per grid page; with four columns this gives two rows, so cell positions 0-3 are
		 * the top row and 4-7 the bottom.
		 */
		public final static int APP_PAGE_SIZE = 8;
		private Context mContext;
		private List<Map<String, Object>> list_mallPanel;

		/**
		 * Copies one page's slice: page p takes indices p*8 up to p*8+7, clipped to the list size,
		 * e.g. 19 entries give page 2 the indices 16 to 18.
		 */
		public MyAppAdapter(Context context, List<Map<String, Object>> m_mallList, int page) {
			mContext = context;
			this.list_mallPanel = new ArrayList<Map<String, Object>>();
			int i = page * MyAppAdapter.APP_PAGE_SIZE;
			int iEnd = i + MyAppAdapter.APP_PAGE_SIZE;
			while (i < m_mallList.size() && i < iEnd) {
				this.list_mallPanel.add(m_mallList.get(i));
				i++;
			}
		}

		public int getCount() {
			return list_mallPanel.size();
		}

		public Object getItem(int position) {
			return list_mallPanel.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell once and keeps its ViewHolder in the view's tag, so a recycled cell
		 * skips the findViewById lookups.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.mallpanelview_item, null);
				holder = new ViewHolder();
				holder.img_wupinkuang = (ImageView) v.findViewById(R.id.mall_img_wupinkuang);

				holder.tv_wupinming = (TextView) v.findViewById(R.id.mall_tv_wupinming);

				holder.img_jiage = (ImageView) v.findViewById(R.id.mall_img_jiage);

				holder.tv_jiage = (TextView) v.findViewById(R.id.mall_tv_jiage);

				holder.btn_goumai = (ImageButton) v.findViewById(R.id.mall_btn_goumai);
				holder.img_fun = (ImageView) v.findViewById(R.id.mall_img_fun);

				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}

			// initialItemList stores xmlId as a String, so it is parsed back to compare with the
			// Integer promotion ids.
			int xmlId = Integer.parseInt(list_mallPanel.get(position).get("xmlId").toString());
			// Reset first because cells are recycled; without it a cell could keep the marker of
			// the entry it showed before.
			holder.img_fun.setVisibility(View.INVISIBLE);
			for (int z = 0; z < functionList.size(); z++) {
				if (xmlId == functionList.get(z)) {
					holder.img_fun.setVisibility(View.VISIBLE);
				}
				holder.img_fun.setImageResource(R.drawable.huore);

			}
			holder.img_wupinkuang.setImageBitmap((Bitmap) list_mallPanel.get(position).get("bitMap"));
			holder.img_wupinkuang.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int ll = 0;
					int tt = 0;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tools.setVisibility(View.VISIBLE);
						// Positions 0, 1, 4 and 5 are the two left columns of the page, so the
						// prompt is pushed right, e.g. position 5 on a high-end screen gets left
						// 350, top 150; the right columns get left 50.
						if (position == 0 || position == 1 || position == 4 || position == 5) {
							if (sango.ishigh_end || sango.ScreenreSolution == 48) {
								ll = 350;
								tt = 150;
							} else {
								ll = 250;
								tt = 150;
							}
						} else {
							ll = 50;
							tt = 150;
						}

						bagPrompt1.setText(list_mallPanel.get(position).get("name").toString());
						bagPrompt2.setText(list_mallPanel.get(position).get("instruction").toString());
						tools.setPadding(ll, tt, -2, -2);
						// Only zhuangbei entries show their value next to the description and a
						// fourth line with the needed officer level; others hide that line.
						if (list_mallPanel.get(position).get("type").toString().equals("zhuangbei")) {
							bagPrompt4.setVisibility(View.VISIBLE);
							bagPrompt3.setText(list_mallPanel.get(position).get("description").toString() + "  "
									+ list_mallPanel.get(position).get("value").toString());
							bagPrompt4.setText(Tool.GetTool().getResourceString(R.string.NEED_OFFICE_LEVEL) + " " + list_mallPanel.get(position).get("needOfficerLv").toString());
						} else {
							bagPrompt3.setText(list_mallPanel.get(position).get("description").toString());
							bagPrompt4.setVisibility(View.INVISIBLE);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						tools.setVisibility(View.INVISIBLE);
					}
					return true;
				}
			});

			// Passes the entry's fields to MallBuyDialog; btn_index is read at click time, so the
			// dialog gets the tab currently shown.
			holder.btn_goumai.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(SangoMallPanel.this, MallBuyDialog.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("xmlId", list_mallPanel.get(position).get("xmlId").toString());
					mBundle.putString("icon", list_mallPanel.get(position).get("icon").toString());
					mBundle.putInt("type", 1);
					mBundle.putString("instruction", list_mallPanel.get(position).get("instruction").toString());
					mBundle.putString("name", list_mallPanel.get(position).get("name").toString());
					mBundle.putString("price", list_mallPanel.get(position).get("price").toString());

					// The description is joined to the value with four spaces here, whereas the
					// prompt uses two.
					if (list_mallPanel.get(position).get("type").equals("zhuangbei")) {
						mBundle.putString("description", list_mallPanel.get(position).get("description").toString() + "    "
								+ list_mallPanel.get(position).get("value").toString());
					} else {
						mBundle.putString("description", list_mallPanel.get(position).get("description").toString());
					}

					mBundle.putString("honorPrice", list_mallPanel.get(position).get("honorPrice").toString());
					mBundle.putInt("btn_index", btn_index);
					i.putExtras(mBundle);
					startActivity(i);
				}
			});
			holder.tv_wupinming.setText(list_mallPanel.get(position).get("name").toString());

			// Tab 4 prices entries in honorPrice with the gongxun icon; other tabs show price,
			// with the yuanbao icon for the four named entries and zuanshi for the rest.
			if (btn_index == 4) {
				holder.img_jiage.setBackgroundResource(R.drawable.gongxun);
				holder.tv_jiage.setText(list_mallPanel.get(position).get("honorPrice").toString());
			} else {
				if (list_mallPanel.get(position).get("name").toString().equals(Tool.GetTool().getResourceString(R.string.yajiaoqiang))
						|| list_mallPanel.get(position).get("name").toString().equals(Tool.GetTool().getResourceString(R.string.cansiyi))
						|| list_mallPanel.get(position).get("name").toString().equals(Tool.GetTool().getResourceString(R.string.hanxuema))
						|| list_mallPanel.get(position).get("name").toString().equals(Tool.GetTool().getResourceString(R.string.fanmao))) {
					holder.img_jiage.setBackgroundResource(R.drawable.yuanbao);
				} else {
					holder.img_jiage.setBackgroundResource(R.drawable.zuanshi);
				}
				holder.tv_jiage.setText(list_mallPanel.get(position).get("price").toString());
			}
			return v;
		}
	}

	/**
	 * Always clears the old pages first, then returns early if either view is missing or list is
	 * null, so a null list leaves an empty screen.
	 */
	public void initViews(List<Map<String, Object>> list) {

		if (mScrollLayout != null) {
			mScrollLayout.removeAllViews();
			mScrollLayout.mCurScreen = 0;
		} else {
			return;
		}

		if (bagPage != null) {
			bagPage.removeAllViews();
		} else {
			return;
		}

		if (list == null) {
			return;
		}

		/* 计算页码 */
		PageCount = (list.size() % MyAppAdapter.APP_PAGE_SIZE == 0 ? list.size() / MyAppAdapter.APP_PAGE_SIZE : (list.size() / MyAppAdapter.APP_PAGE_SIZE) + 1);
		// PageCount above is the list size divided by 8 rounded up, e.g. 17 entries give 3 pages,
		// 16 give 2 and an empty list gives 0.
		pageView = new MyPageControlView(this);
		pageView.pageNumber = PageCount;
		pageView.setCurrentPage(0);
		bagPage.addView(pageView);
		bagPage.postInvalidate();

		// An empty list gets a single hint text instead of grids.
		if (list.size() > 0){
			for (int i = 0; i < PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setHorizontalSpacing(30);
				appPage.setVerticalSpacing(2);
				appPage.setNumColumns(4);

				MyAppAdapter myAppAdapter = new MyAppAdapter(this, list, i);
				appPage.setAdapter(myAppAdapter);
				// A transparent selector, so tapping a cell draws no highlight.
				appPage.setSelector(new ColorDrawable(0));
				mScrollLayout.addView(appPage);
			}
			mScrollLayout.postInvalidate();
			mScrollLayout.whitchActivity = 2;
		}else {
			TextView tv = new TextView(this);
			tv.setText(R.string.TI_SHI_LABEL_TEXT);
			tv.setTextSize(20);
			tv.setTextColor(Color.BLACK);
			if (sango.ishigh_end || sango.ScreenreSolution == 48) {
				tv.setPadding(140, 160, -2, -2);
			} else {
				tv.setPadding(87, 100, -2, -2);
			}
			mScrollLayout.addView(tv);
		}

	}

	/**
	 * Runs on the loader thread: reads the user's item and equip lists, gets ids from native code,
	 * sorts them, and sorts each id's data map into the tab lists.
	 */
	@SuppressWarnings("unchecked")
	private void initialItemList() {
		list_baowu = new ArrayList<Map<String, Object>>();
		list_zhuangbei = new ArrayList<Map<String, Object>>();
		list_jineng = new ArrayList<Map<String, Object>>();
		list_gongxun = new ArrayList<Map<String, Object>>();
		list_qita = new ArrayList<Map<String, Object>>();
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		m_ItemList = userInfo.getItemlistVector();
		m_EquipList = userInfo.getEquiplistVector();
		int[] xmlIds = getItemDataXmlIds();
		LinkedList<String> keys = new LinkedList<String>();
		for (int i = 0; i < xmlIds.length; i++) {
			keys.add(String.valueOf(xmlIds[i]));
		}
		// 按数值升序排列
		Collections.sort(keys, new Comparator<String>() {
			// Compares numerically, so "9" sorts before "10", which string order would reverse;
			// branches are used instead of subtraction, which could overflow for ids of opposite
			// sign.
			public int compare(String arg0, String arg1) {
				int s1 = Integer.parseInt(arg0);
				int s2 = Integer.parseInt(arg1);
				if (s1 > s2) {
					return 1;
				} else if (s1 < s2) {
					return -1;
				}
				return 0;
			}
		});
		for (int i = 0; i < keys.size(); i++) {
			int xmlid = Integer.parseInt(keys.get(i));
			// Ids of zero or below are skipped without asking native code for them.
			if (xmlid <= 0) {
				continue;
			}
			// Native code returns null for an id without data, and such ids are skipped.
			Map<String, Object> mapItem = (Map<String, Object>) getItemDataForXmIdNative(xmlid);
			if (mapItem == null) {
				continue;
			}
			// type, onSale and price must be present in the map, since toString is called on each
			// value.
			String type = mapItem.get("type").toString();
			String onSale = mapItem.get("onSale").toString();
			String price = mapItem.get("price").toString();
			// baowu entries need onSale "1" and a nonzero price.
			if (type.equals("baowu") && onSale.equals("1") && !price.equals("0")) {
				mapItem.put("xmlId", String.valueOf(xmlid));
				mapItem.put("bitMap", ViewUtils.creatImage("itemicon/" + mapItem.get("icon").toString(), this));
				list_baowu.add(mapItem);
			}
			// list_gongxun takes the four listed types when on sale with a nonzero honorPrice,
			// except the entry named 侦察术; the same map object may also be in another list, so both
			// lists share its keys.
			if ((type.equals("gongxun") || type.equals("zhuangbei") || type.equals("qiTa") || type.equals("baowu"))
					&& onSale.equals("1")
					&& !mapItem.get("honorPrice").toString().equals("0")
					&& !mapItem.get("name").toString().equals("侦察术")) {
				mapItem.put("xmlId", String.valueOf(xmlid));
				mapItem.put("bitMap", ViewUtils.creatImage("itemicon/" + mapItem.get("icon").toString(), this));
				list_gongxun.add(mapItem);
			}
			// qiTa entries need only onSale "1"; price is not checked.
			if (type.equals("qiTa") && onSale.equals("1")) {
				mapItem.put("xmlId", String.valueOf(xmlid));
				mapItem.put("bitMap", ViewUtils.creatImage("itemicon/" + mapItem.get("icon").toString(), this));
				list_qita.add(mapItem);
			}
			if (type.equals("zhuangbei") && onSale.equals("1") && !price.equals("0")) {
				mapItem.put("xmlId", String.valueOf(xmlid));
				mapItem.put("bitMap", ViewUtils.creatImage("itemicon/" + mapItem.get("icon").toString(), this));
				list_zhuangbei.add(mapItem);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run on the main looper, where
	 * views may be changed.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DATA:
				// Shows list_baowu to match btn_index 1, and only then clears loading so tab
				// switches start working.
				initViews(list_baowu);
				loading = false;// 加载完毕
				System.currentTimeMillis();

				break;

			case SHOW_BUY_NUB:
				ShowDialogTool.showDialog(context, "购买提示", "购买成功");
				buynumb.setText("10");
				paynub.setText("10");
				buynumbText = 10;
				break;
			case SHOW_QQ_NUB:

				qqmoneynub.setText(new StringBuilder(String.valueOf(qqnub)).toString());

				goumaizhuanshi.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	// ViewHolder
	public final class ViewHolder {
		/**
		 * Views looked up once per inflated cell and kept in the cell's tag.
		 */
		public ImageView img_wupinkuang;
		public TextView tv_wupinming;
		public ImageView img_jiage;
		public TextView tv_jiage;
		public ImageButton btn_goumai;
		public ImageView img_fun;
	}

	/**
	 * The loader thread started by sysLoadData; onKeyDown interrupts it if it is still running.
	 */
	Thread thread;

	/**
	 * Puts the unselected drawable (variant 2) on the tab being left; an index outside 1-5 changes
	 * nothing.
	 */
	private void refreshButtonDrawable(int index) {
		switch (index) {
		case 1:
			btn_baowu.setBackgroundResource(R.drawable.baowubutton2);
			break;

		case 2:
			btn_zhuangbei.setBackgroundResource(R.drawable.zhuangbeibutton2);
			break;
		case 3:
			btn_jineng.setBackgroundResource(R.drawable.jinengbutton2);
			break;
		case 4:
			btn_gongxun.setBackgroundResource(R.drawable.gongxunbutton2);
			break;
		case 5:
			btn_qita.setBackgroundResource(R.drawable.qitabutton2);
			break;

		default:
			break;
		}
	}

	/**
	 * Native list of item ids, which initialItemList sorts in ascending order.
	 */
	private native int[] getItemDataXmlIds();

	/**
	 * Native lookup returning one id's data map with String keys, or null.
	 */
	private native Object getItemDataForXmIdNative(int xmlId);

	/**
	 * The back key also posts USER_PROPERTY_CHANGE_NOTIFY; for every key press the loader is
	 * interrupted if alive, the activity finishes and resources are released.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");//改变用户属性
		}

		if (thread.isAlive()) {
			thread.interrupt();
		}
		finish();
		releaseResource();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the looper of the thread started in doUncaughtException.
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		if (instance == this) {
			instance = null;
			bagPage = null;
			tools = null;
			pageView = null;
		}
		// Restores the earlier default handler only if ours is still installed, so a handler set
		// after ours stays.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}

	/**
	 * Does nothing while loading, since the loader thread is still writing these fields.
	 */
	public void releaseResource() {
		if (!loading) {
			// All five lists are created together in initialItemList, so checking list_baowu
			// covers the rest.
			if (list_baowu != null) {
				list_baowu.clear();
				list_baowu = null;
				list_zhuangbei.clear();
				list_zhuangbei = null;
				list_jineng.clear();
				list_jineng = null;
				list_gongxun.clear();
				list_gongxun = null;
				list_qita.clear();
				list_qita = null;
			}
			if (map != null) {
				map.clear();
				map = null;
			}

			if (bagTos != null) {
				bagTos.destroyDrawingCache();
				bagTos = null;
			}
			if (bagPage != null) {
				bagPage.destroyDrawingCache();
				bagPage = null;
			}
			plistParser = null;
			if (functionList != null) {
				functionList.clear();
				functionList = null;
			}

			context = null;
			System.gc();
		}
	}

	// ==================异常提示框===================================================================
	MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	Handler handler0;

	/**
	 * Starts a looper thread with handler0 bound to it, saves the current default exception
	 * handler, then installs MyUncaughtExceptionHandler for every thread; onDestroy puts the saved
	 * one back.
	 */
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}

	/**
	 * Static page count written by initViews for the list last shown.
	 */
	public static int PageCount = 0;

}

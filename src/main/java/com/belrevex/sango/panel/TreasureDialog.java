/*
 * Shows the player's items, filtered by the mode given in the "dialog" extra, as a paged grid, and
 * acts on the item the player taps. onCreate reads the mode and user info and builds the fixed
 * views. A worker thread then fills two parallel lists, and message 1 to myHandler builds the page
 * indicator and a GridView per page with MyAppAdapter on the UI thread. A tap either returns a
 * result, opens another screen, or in "JiMou" mode sends a server request on a worker thread. That
 * request parses the JSON reply into offerJiMou, updates and saves the user info, and closes the
 * screen through message 3. The static treasureDialog and sango.treasureDialog point at the live
 * instance from onCreate until onDestroy.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.CrusadeView;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.BitMapUsedCache;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreasureDialog extends Activity {
	private ScrollLayout mScrollLayout;
	private LinearLayout bagPage;
	/**
	 * Overlay inflated once in initialButtons and added to bagTos. ACTION_DOWN on a cell shows it
	 * with that item's name and description, and a press held over 300 ms hides it again on
	 * release.
	 */
	public static LinearLayout tools;
	/**
	 * Set by initView to the number of 8-item pages, rounded up: 16 items give 2 pages, 17 give 3,
	 * an empty list gives 0.
	 */
	public static int PageCount;
	/**
	 * Items per page. MyAppAdapter takes the slice starting at page * 8, and a cell's index into
	 * the full lists is page * 8 + position.
	 */
	public static final int APP_PAGE_SIZE = 8;
	/**
	 * Set by TrendsLoad only when it also added the page after current.
	 */
	public static int bagcurrent = 0;
	private LayoutInflater factory;
	private int mScreenWidth = 0;
	private int endX = 0;
	boolean isOnLongClick;
	private BitMapUsedCache asyncImageLoader;
	/**
	 * Parallel to m_ItemBaoWulList: index i in both lists describes the same entry, and the
	 * adapter reads counts from here by that index. Every add to one list must be matched by an
	 * add to the other.
	 */
	private List<Item> getNumberList;
	/**
	 * Item data maps returned by getItemDataForXmlId. The code adds "xmlId" to each map, and
	 * sysnBitMap later adds the loaded "bitMap".
	 */
	private ArrayList<HashMap<String, Object>> m_ItemBaoWulList;
	/**
	 * Item list taken from userInfo. sortItemList reorders it in place by xmlId in every mode
	 * except "inn".
	 */
	private List<Item> m_ItemList;
	private Intent intent;
	private SangoHkeeDataService service;
	/**
	 * Mode string from the DIALOG_FLAG extra. Every branch calls identifier.equals, so the caller
	 * must always set this extra.
	 */
	private String identifier;
	private static TreasureDialog treasureDialog;
	/**
	 * City id string, set from the launching intent on a "JiMou" tap. trainPrivate parses it as an
	 * int and compares it with "-100".
	 */
	private String cityId;
	private UserInfo userInfo;
	/**
	 * True when the tapped target user is the current user. trainPrivate reads it to decide its
	 * fallback officer.
	 */
	private boolean isOwner;
	/**
	 * Officer parsed from the last server reply. It is null after a parse failure, and when
	 * non-null it is sent to GeneralDetailsActivity as bytes.
	 */
	private Officer offerJiMou;
	private ImageButton bagButton;
	private TextView bagPrompt1;
	private TextView bagPrompt2;
	private TextView bagPrompt3;
	private TextView bagPrompt4;
	private FrameLayout bagTos;
	private SaxPlistParser sfp;
	private FrameLayout myFrameLayout;
	private ArrayList<String> xmlIdList;
	/**
	 * Set by initialItemLists when the player holds the item with that xmlId. Message 1 appends a
	 * zero-count entry for each flag that is still false.
	 */
	private boolean isInn_752 = false;
	private boolean isInn_3001 = false;
	private boolean isInn_750 = false;
	/**
	 * Page indicator; initView replaces it each time the pages are rebuilt.
	 */
	public static MyPageControlView pageView;
	int layoutX = 410;
	int x = 0;
	int mX = 0;
	int y = 0;
	/**
	 * Holds the xmlId of the item tapped in "liangxiang" mode, set just before CrusadeView's
	 * handler is signalled.
	 */
	public static int crush_index;
	private int lordId;
	/**
	 * Intent extra key for the mode. The modes handled are "inn", "training", "hero_learn_kill",
	 * "hero_repart_kill", "JiMou", "liangxiang" and "hero_geili"; any other value gives an empty
	 * grid.
	 */
	public static final String DIALOG_FLAG = "dialog";

	/**
	 * The order of steps matters. identifier and userInfo must be set before initialButtons, which
	 * tests the mode and takes the item list from userInfo. sysLoadData comes last because its
	 * worker reads the lists that initialButtons creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		treasureDialog = this;
		sango.treasureDialog = this;
		intent = getIntent();

		identifier = intent.getStringExtra(DIALOG_FLAG);
		Log.i("identifier", "identifier  = " + identifier);
		setContentView(R.layout.treasures_dialog);
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		factory = LayoutInflater.from(TreasureDialog.this);
		asyncImageLoader = new BitMapUsedCache();
		initialButtons();
		pageView = new MyPageControlView(TreasureDialog.this);
		sysLoadData();

	}

	/**
	 * Returns the open instance, or null before onCreate or after onDestroy has cleared the field.
	 */
	public static TreasureDialog getInstance() {
		if (treasureDialog != null) {
			return treasureDialog;
		}
		return null;

	}

	/**
	 * Builds the lists on a new thread so onCreate returns at once. Only after initialItemLists
	 * finishes does message 1 ask the UI thread to build the pages.
	 */
	private void sysLoadData() {
		new Thread(new Runnable() {
			public void run() {
				initialItemLists();
				myHandler.sendEmptyMessage(1);
			}

		}).start();
	}

	/**
	 * While guide mission 30 is active, the guide overlay is reopened in myFrameLayout each time
	 * the screen starts. That view is found in initialButtons during onCreate, so it exists by
	 * now.
	 */
	@Override
	protected void onStart() {
		/*****新手引导加入的硬逻辑**/
		 if(NewGuideHardView.getNewGuideHardView().currentMission==30){
			 NewGuideHardView.getNewGuideHardView().closeAbout();
	        	NewGuideHardView.getNewGuideHardView().showAboult(TreasureDialog.this, myFrameLayout, 30);
	    }
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds the screen's views, attaches the overlay, prepares the lists and sorts the items
	 * outside "inn" mode. It must run after identifier and userInfo are set.
	 */
	private void initialButtons() {
		ImageView break_dialog = (ImageView) findViewById(R.id.break_dialog);
		break_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the screen, then releaseResource asks the VM for a garbage collection.
				TreasureDialog.this.finish();
				releaseResource();
			}

		});
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		bagPage = (LinearLayout) findViewById(R.id.bagpanelpage);
		myFrameLayout = (FrameLayout)findViewById(R.id.newGuideView);
		bagTos = (FrameLayout) findViewById(R.id.sangobagLin);
		// Inflated without a parent, then added to bagTos; it stays invisible until a cell is
		// pressed.
		tools = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.showbagpanel_dialog, null);
		bagPrompt1 = (TextView) tools.findViewById(R.id.sangobagpanel_text1);
		bagPrompt2 = (TextView) tools.findViewById(R.id.sangobagpanel_text2);
		bagPrompt3 = (TextView) tools.findViewById(R.id.sangobagpanel_text3);
		bagPrompt4 = (TextView) tools.findViewById(R.id.sangobagpanel_text4);
		bagButton = (ImageButton) tools
				.findViewById(R.id.sangobagpanel_imagebutton);
		bagTos.addView(tools);
		tools.setVisibility(View.INVISIBLE);
		m_ItemList = new ArrayList<Item>();
		getNumberList = new ArrayList<Item>();
		m_ItemBaoWulList = new ArrayList<HashMap<String, Object>>();
		// The empty list made just above is replaced by the user's own item list, and that is the
		// list sortItemList works on.
		m_ItemList = userInfo.getItemlistVector();
		if (identifier.equals("inn")) {
			xmlIdList = new ArrayList<String>();

		}
		if (identifier.equals("JiMou")) {
			service = new SangoHkeeDataServiceImpl();
		}
		mScrollLayout.whitchActivity = 5;
		// In "inn" mode the items keep the order userInfo returned.
		if (!identifier.equals("inn")) {
			sortItemList(m_ItemList);
		}

	}

	/**
	 * Builds every page at once. For each page i it loads that page's bitmaps, then adds a
	 * 4-column GridView whose adapter shows items i * 8 to i * 8 + 7.
	 */
	public void TrendsLoad1(Context context) {
		if (context != null && m_ItemBaoWulList.size() >= 0) {
			GridView appPage;
			MyAppAdapter myAppAdapter;
			for (int i = 0; i < PageCount; i++) {
				sysnBitMap(i);
				appPage = new GridView(context);
				appPage.setNumColumns(4);
				appPage.setHorizontalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				appPage.setVerticalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				myAppAdapter = new MyAppAdapter(context, m_ItemBaoWulList, i);
				appPage.setAdapter(myAppAdapter);
				appPage.setSelector(new ColorDrawable(0));
				mScrollLayout.addView(appPage);
			}
		}

	}

	/**
	 * Loads icons for up to 16 items, this page and the next, and stores each under "bitMap" for
	 * getView. With 20 items and current 1: iStart is 8, iEnd is 24 and is clipped to 20, so items
	 * 8 to 19 are loaded.
	 */
	private void sysnBitMap(int current) {
		int iStart = current * APP_PAGE_SIZE;
		int iEnd = iStart + APP_PAGE_SIZE * 2;

		// iEnd is kept when it lies inside the list; otherwise it is clipped to the list size.
		if (iEnd < m_ItemBaoWulList.size()) {

		} else {
			iEnd = m_ItemBaoWulList.size();
		}

		for (int i = iStart; i < iEnd; i++) {
			if (i < m_ItemBaoWulList.size()) {
				m_ItemBaoWulList
						.get(i)
						.put("bitMap",
								ViewUtils.getBitMapUsedCache(asyncImageLoader,
										m_ItemBaoWulList.get(i).get("icon")
												.toString(),
										TreasureDialog.this));
			}
		}
	}

	/**
	 * Adds page 0 only when current is 0. The page after current is added only when there are more
	 * than 8 items, also with four columns.
	 */
	public void TrendsLoad(int current, Context context) {
		// 再生成一个APP页

		sysnBitMap(current);
		if (context != null && m_ItemBaoWulList.size() >= 0) {
			GridView appPage;
			if (current == 0) {
				appPage = new GridView(context);
				appPage.setNumColumns(4);
				appPage.setHorizontalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				appPage.setVerticalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				appPage.setAdapter(new MyAppAdapter(context, m_ItemBaoWulList,
						current));
				appPage.setSelector(new ColorDrawable(0));
				mScrollLayout.addView(appPage);
			}

			if (m_ItemBaoWulList.size() > 8) {

				appPage = new GridView(context);
				appPage.setNumColumns(4);

				appPage.setHorizontalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				appPage.setVerticalSpacing(ViewUtils.dip2px(
						context, 5.0F));
				appPage.setAdapter(new MyAppAdapter(context, m_ItemBaoWulList,
						current + 1));
				appPage.setSelector(new ColorDrawable(0));
				mScrollLayout.addView(appPage);
				mScrollLayout.postInvalidate();

				// Only then has the page after current been built, so bagcurrent records current
				// as the last page loaded with its successor.
				bagcurrent = current;
			}
		}
	}

	/**
	 * 方法说明:按照XMLID给物品列表排序
	 * 
	 * @param list
	 */
	private void sortItemList(List<Item> list) {
		// Ascending by xmlId. Collections.sort is stable, so items with equal xmlId keep their
		// relative order.
		Collections.sort(list, new Comparator<Item>() {
			public int compare(Item arg0, Item arg1) {
				if (arg0.getXmlid() == arg1.getXmlid()) {
					return 0;
				} else if (arg0.getXmlid() > arg1.getXmlid()) {
					return 1;
				} else if (arg0.getXmlid() < arg1.getXmlid()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Clears old pages and the old indicator, then sizes the indicator from the current list.
	 * Example: 17 entries give 17 % 8 = 1, so PageCount is 17 / 8 + 1 = 3.
	 */
	private void initView(int current) {

		mScrollLayout.removeAllViews();
		bagPage.removeAllViews();
		// PageCount is the page count rounded up; an empty list gives 0 pages, and TrendsLoad1
		// then adds none.
		PageCount = m_ItemBaoWulList.size() % APP_PAGE_SIZE == 0 ? m_ItemBaoWulList
				.size()
				/ APP_PAGE_SIZE
				: m_ItemBaoWulList.size() / APP_PAGE_SIZE + 1;
		pageView = new MyPageControlView(TreasureDialog.this);
		pageView.pageNumber = PageCount;
		pageView.setCurrentPage(current);
		bagPage.addView(pageView);
		bagPage.postInvalidate();
	}

	/**
	 * Fills m_ItemBaoWulList and getNumberList together from m_ItemList according to the mode.
	 * Each kept entry gets its xmlId as an Integer under "xmlId", and a null data map drops the
	 * entry from m_ItemBaoWulList.
	 */
	private void initialItemLists() {
		int xmlId;
		// "inn" keeps the items with xmlId 752, 750 or 3001 whatever their count and records which
		// were found. The fillers for missing ones are added later on the UI thread.
		if (identifier.equals("inn")) {
			if (m_ItemList != null) {
				for (int i = 0; i < m_ItemList.size(); ++i) {
					xmlId = m_ItemList.get(i).getXmlid();
					if (xmlId == 752) {
						getNumberList.add(m_ItemList.get(i));
						HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
						if (item0 != null) {
							item0.put("xmlId", xmlId);
							m_ItemBaoWulList.add(item0);
							isInn_752 = true;
						}
					} else if (xmlId == 750) {
						getNumberList.add(m_ItemList.get(i));
						HashMap<String, Object> item1 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
						if (item1 != null) {
							item1.put("xmlId", xmlId);
							m_ItemBaoWulList.add(item1);
							isInn_750 = true;
						}
					} else if (xmlId == 3001) {
						getNumberList.add(m_ItemList.get(i));
						HashMap<String, Object> item3001 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
						if (item3001 != null) {
							item3001.put("xmlId", xmlId);
							m_ItemBaoWulList.add(item3001);
							isInn_3001 = true;
						}
					}
				}
			}
		} else {
			if (m_ItemList != null) {
				for (int i = 0; i < m_ItemList.size(); ++i) {
					// Outside "inn", only items the player holds at least one of are shown.
					if (m_ItemList.get(i).getNum() > 0) {
						xmlId = m_ItemList.get(i).getXmlid();
						if (identifier.equals("training")) {
							// 普通训兵
							if (xmlId >= 101 && xmlId <= 104) {
								getNumberList.add(m_ItemList.get(i));
								HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
								if (item0 != null) {
									item0.put("xmlId", xmlId);
									m_ItemBaoWulList.add(item0);
								}
							}
						} else if (identifier.equals("hero_learn_kill")) {
							// Here the filter comes from the item data itself: only entries whose
							// "type" value is "jineng" are kept, so the data is fetched before the
							// count entry is added.
							HashMap<String, Object> items0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
							if (items0 != null
									&& items0.get("type").toString()
											.equals("jineng")) {
								getNumberList.add(m_ItemList.get(i));
								items0.put("xmlId", xmlId);
								m_ItemBaoWulList.add(items0);
							}
						} else if (identifier.equals("hero_repart_kill")) {
							// The remaining modes keep fixed xmlIds: 753 or 3002 here, 2 or 3 for
							// "JiMou", 11 to 13 for "liangxiang", and 751 for "hero_geili".
							if (xmlId == 753 || xmlId == 3002) {
								getNumberList.add(m_ItemList.get(i));
								HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
								if (item0 != null) {
									item0.put("xmlId", xmlId);
									m_ItemBaoWulList.add(item0);
								}
							}
						}

						else if (identifier.equals("JiMou")) {
							if (xmlId == 2 || xmlId == 3) {
								getNumberList.add(m_ItemList.get(i));
								HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
								if (item0 != null) {
									item0.put("xmlId", xmlId);
									m_ItemBaoWulList.add(item0);
								}
							}
						} else if (identifier.equals("liangxiang")) {
							if (xmlId == 11 || xmlId == 12 || xmlId == 13) {
								getNumberList.add(m_ItemList.get(i));
								HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
								if (item0 != null) {
									item0.put("xmlId", xmlId);
									m_ItemBaoWulList.add(item0);
								}
							}
						} else if (identifier.equals("hero_geili")) {
							if (xmlId == 751) {
								getNumberList.add(m_ItemList.get(i));
								HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(xmlId);
								if (item0 != null) {
									item0.put("xmlId", xmlId);
									m_ItemBaoWulList.add(item0);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Places a custom Toast according to the item's slot within its 8-item page. Slots 0 to 3 are
	 * left-aligned at x 260, 400, 200 or 300 and y -130; slots 4 to 7 are bottom-centred with x
	 * -60, 80, -40 or 20 and y 220. For example, dex 13 gives slot 5, at x 80. A negative dex
	 * gives a negative slot, and no gravity is set.
	 */
	private void showToastDialog(int dex, String titles, String contents) {
		int dexpost = dex % 8;

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.treasure_showdialog,
				(ViewGroup) findViewById(R.id.llToast));
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(titles);

		// 设置显示内容
		TextView text = (TextView) layout.findViewById(R.id.content);
		text.setText(contents);

		Toast toast = new Toast(getApplicationContext());
		// 设置Toast的位置
		if (dexpost < 1) {
			toast.setGravity(Gravity.LEFT, 260, -130);
		} else if (dexpost < 2 && dexpost > 0) {
			toast.setGravity(Gravity.LEFT, 400, -130);
		} else if (dexpost < 3 && dexpost > 1) {
			toast.setGravity(Gravity.LEFT, 200, -130);
		} else if (dexpost < 4 && dexpost > 2) {
			toast.setGravity(Gravity.LEFT, 300, -130);
		} else if (dexpost < 5 && dexpost > 3) {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -60, 220);
		} else if (dexpost < 6 && dexpost > 4) {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 80, 220);
		} else if (dexpost < 7 && dexpost > 5) {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -40, 220);
		} else if (dexpost < 8 && dexpost > 6) {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 220);
		}
		toast.setDuration(100);
		// 让Toast显示为我们自定义的样子
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Shows the message on the Cocos2dx activity, then message 3 closes this screen, so every
	 * rejected use also ends the dialog.
	 */
	private void showDialog(String mess) {
		ShowDialogTool.showDialog(Cocos2dxActivity.instance, "", mess);
		myHandler.sendEmptyMessage(3);
	}

	/**
	 * Sends the "scout" request of "suppressService" and parses the enemy officer from the reply.
	 * On status "2" with xmlId 3 it passes the raw reply to native code, uses up one item, saves,
	 * and opens the officer's details. The screen closes only when a reply arrived; a null reply
	 * leaves it open.
	 */
	private void trainPrivate_su(final String userString, final int xmlId,
			final String target) {
		new Thread(new Runnable() {
			public void run() {
				// This worker prepares a Looper because it starts activities and shows dialogs off
				// the UI thread. It never loops, so the thread ends once the reply is handled.
				Looper.prepare();
				AbstractDataProvider.setContext(TreasureDialog.this);
				JSONObject result = service.getPrivateDate("suppressService",
						"scout", userString);
				if (result != null) {

					Log.i("wjl", "result  huangjinjun===" + result);

					parserHuangJinJun(result);

					String s = result.toString();
					String jsonEnemy = s;
					try {
						String status = result.getString("status").toString();
						if (status.equals("2") && xmlId == 3) {
							// The reply text is handed to native code on the Cocos2dx renderer
							// thread rather than on this worker.
							Cocos2dxRenderer
									.postMessage(new Runnable() {

										public void run() {
											loadOfficerNative(jsonEnemy);

										}
									});
							// Takes one from the count of the first held item with this xmlId
							// only, then stops searching.
							int Itemsize = userInfo.getItemlistCount();
							for (int xmlindex = 0; xmlindex < Itemsize; xmlindex++) {
								Item item = userInfo.getItemlist(xmlindex);
								int xmlIds = item.getXmlid();
								if (xmlIds == xmlId) {
									int num = item.getNum();
									num = num - 1;
									item.setNum(num);
									break;
								}
							}
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
							if (offerJiMou != null) {
								Intent intent = new Intent(TreasureDialog.this,
										GeneralDetailsActivity.class);
								intent.putExtra("TACTICS", 1);
								intent.putExtra("TYPE", offerJiMou.toBytes());
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					myHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Sends the "useProp" request of "cityService" and parses any officer in the reply. Status "2"
	 * with xmlId 3 opens officer details, while xmlId 2 applies the prop to the main city ("m") or
	 * to the auxiliary city with this cityId ("a"). getString throws when "status" or "propId" is
	 * missing, which skips every update, but message 3 still closes the screen.
	 */
	private void trainPrivate(final String userString, final int xmlId,
			final String target) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				AbstractDataProvider.setContext(TreasureDialog.this);
				JSONObject result = service.getPrivateDate("cityService",
						"useProp", userString);
				Log.i("wjl", "result  huangjinjun===" + result);
				if (result != null) {
					InnParser(result);
					try {
						String status = result.getString("status").toString();
						String propId = result.getString("propId").toString();

						if (status.equals("2") && xmlId == 3) {
							int Itemsize = userInfo.getItemlistCount();
							for (int xmlindex = 0; xmlindex < Itemsize; xmlindex++) {
								Item item = userInfo.getItemlist(xmlindex);
								int xmlIds = item.getXmlid();
								if (xmlIds == xmlId) {
									int num = item.getNum();
									num = num - 1;
									item.setNum(num);
									break;
								}
							}
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
							if (offerJiMou != null) {
								Intent intent = new Intent(TreasureDialog.this,
										GeneralDetailsActivity.class);
								intent.putExtra("TACTICS", 1);
								intent.putExtra("TYPE", offerJiMou.toBytes());
								startActivity(intent);
							} else {
								// When the reply had no officer, a non-owner acting on city "-100"
								// falls back to the officer bytes passed in the launching intent's
								// "officer" extra.
								if (!isOwner && cityId.equals("-100")) {
									offerJiMou = Officer.fromBytes(TreasureDialog.this.intent
											.getByteArrayExtra("officer"));
									Intent intent = new Intent(
											TreasureDialog.this,
											GeneralDetailsActivity.class);
									intent.putExtra("TACTICS", 1);
									intent.putExtra("TYPE",
											offerJiMou.toBytes());
									startActivity(intent);
								}
							}
						} else if (status.equals("2") && xmlId == 2) {
							int Itemsize = 0;
							Log.i("wjl", " target = " + target);

							if ("m".equals(target)) {
								Itemsize = userInfo.getItemlistCount();
								for (int xmlindex = 0; xmlindex < Itemsize; xmlindex++) {
									Item item = userInfo.getItemlist(xmlindex);
									int xmlIds = item.getXmlid();
									if (xmlIds == xmlId) {
										int num = item.getNum();
										num = num - 1;
										item.setNum(num);
										break;
									}
								}
								// Marks the main city with prop id 2 and a left time of 36000. The
								// next "m" use reads this propid and refuses a second use while it
								// is 2.
								userInfo.getMaincity().setPropid(2);
								userInfo.getMaincity().setProplefttime(36000);

								com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
								// The notification tells listeners that the main city data
								// changed. The auxiliary branch posts "A_CHANGED_NOTIFY" instead.
								SGNotificationCenter.defaultCenter().postNotification("M_CHANGED_NOTIFY");
								Log.i("wjl", " 2222222222 Propid= "+com.belrevex.sango.model.UserInfo.getUserInfo_().getMaincity().getPropid());
								ShowDialogTool.showDialog(
										Cocos2dxActivity.instance,
										"",
										TreasureDialog.this
												.getText(
														R.string.user_mianzhanpai_success)
												.toString());
							} else if ("a".equals(target)) {

								for (int xmlindex = 0; xmlindex < userInfo
										.getItemlistCount(); xmlindex++) {
									Item item = userInfo.getItemlist(xmlindex);
									int xmlIds = item.getXmlid();
									if (xmlIds == xmlId) {
										int num = item.getNum();
										num = num - 1;
										item.setNum(num);
										break;
									}
								}

								// Only the auxiliary city whose id equals cityId is updated. If
								// none matches, only the item count changes.
								for (int j = 0; j < userInfo
										.getAuxiliarycitylistCount(); j++) {

									int cityId1 = Integer.parseInt(cityId);
									int cityId2 = userInfo
											.getAuxiliarycitylist(j).getId();
									if (cityId1 == cityId2) {
										userInfo.getAuxiliarycitylist(j)
												.setProplefttime(36000);
										userInfo.getAuxiliarycitylist(j)
												.setPropid(2);

										break;

									}
								}
								com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
								SGNotificationCenter.defaultCenter().postNotification("A_CHANGED_NOTIFY");

								ShowDialogTool.showDialog(
										Cocos2dxActivity.instance,
										"",
										TreasureDialog.this
												.getText(
														R.string.user_mianzhanpai_success)
												.toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					myHandler.sendEmptyMessage(3);
				}

				// Unlike trainPrivate_su, this worker enters Looper.loop(), which keeps the thread
				// processing messages queued to its Looper until that Looper is quit.
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Decodes a bitmap from the given path. It returns null when opening or reading fails with an
	 * IOException, or when BitmapFactory cannot decode the data.
	 */
	private Bitmap creatImage(String path) {
		Bitmap bitmaptemp = null;
		try {
			SGFileInputStream in = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaptemp;
	}

	/**
	 * Created on the UI thread during construction, so handleMessage runs there. Message 1 builds
	 * the pages, message 3 closes the screen, and messages 2 and 4 do nothing.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:

				/**
				 * 判断酒馆中
				 */

				if (identifier.equals("inn")) {
					// When all three inn items were found there is nothing to add.
					if (isInn_752 && isInn_750 && isInn_3001) {

					} else {

						if (!isInn_752) {

							// The player holds none: a count of 0 shows, and a tap on it buys one.
							Item zeroItem = new Item();
							zeroItem.setNum(0);

							HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(752);

							// The zero-count Item joins getNumberList only when the data map
							// exists, which keeps both lists the same length. These fillers store
							// "xmlId" as a String; the tap handlers call toString before parsing,
							// so both forms work.
							if (item0 != null) {
								getNumberList.add(zeroItem);
								item0.put("xmlId", "752");
								m_ItemBaoWulList.add(item0);
							}

							isInn_752 = false;
						}
						if (!isInn_750) {

							Item zeroItem = new Item();
							zeroItem.setNum(0);

							HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(750);

							if (item0 != null) {
								getNumberList.add(zeroItem);
								item0.put("xmlId", "750");
								m_ItemBaoWulList.add(item0);
							}
							isInn_750 = false;
						}
						if (!isInn_3001) {

							Item zeroItem = new Item();
							zeroItem.setNum(0);

							HashMap<String, Object> item0 = (HashMap<String, Object>) getItemDataForXmlId(3001);
							if (item0 != null) {
								getNumberList.add(zeroItem);
								item0.put("xmlId", "3001");
								m_ItemBaoWulList.add(item0);
								isInn_3001 = false;
							}
						}
					}
				}
				initView(0);
				// PageCount > 7 means at least 57 entries. Then only the first page and, when
				// there are more than 8 entries, the second are built; otherwise every page is
				// built at once.
				if (PageCount > 7) {

					TrendsLoad(0, TreasureDialog.this);
				} else {
					TrendsLoad1(TreasureDialog.this);
				}
				break;
			case 2:

				break;

			case 3:
				TreasureDialog.this.finish();
				break;
			case 4:
				break;
			}
		}
	};

	/**
	 * Adapter for one page: it copies up to 8 data maps starting at page * 8. Example: page 2 of a
	 * 20-entry list takes entries 16 to 19.
	 */
	class MyAppAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Time of the last ACTION_DOWN on any cell of this page. The release compares against it
		 * to tell a tap (300 ms or less) from a long press.
		 */
		long start = 0l;
		private int mPage;

		private ArrayList<HashMap<String, Object>> bagItemList;

		public MyAppAdapter(Context context,
				List<HashMap<String, Object>> m_bagItemList, int page) {
			mContext = context;
			bagItemList = new ArrayList<HashMap<String, Object>>();
			mPage = page;
			int i = page * APP_PAGE_SIZE;
			int iEnd = i + APP_PAGE_SIZE;
			while (i < m_bagItemList.size() && i < iEnd) {
				bagItemList.add(m_bagItemList.get(i));
				// Reads getNumberList at the same index, which relies on the two lists staying
				// aligned.
				System.out.println("xmlid==" + m_bagItemList.get(i).get("xmlId")
						+ "numb==" + getNumberList.get(i).getNum());
				i++;
			}
		}

		public int getCount() {
			return bagItemList.size();
		}

		public Object getItem(int position) {
			return bagItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder appItem;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.treasureview_item, null);
				appItem = new ViewHolder();

				appItem.img_itemResource = (ImageView) convertView
						.findViewById(R.id.bag_item_img);
				appItem.tv_itemName = (TextView) convertView
						.findViewById(R.id.bag_item_text);
				appItem.img_itemNum = (TextView) convertView
						.findViewById(R.id.bag_item_num);

				convertView.setTag(appItem);
			} else {
				appItem = (ViewHolder) convertView.getTag();
			}
			// Names of 6 or more characters are cut to their first 5 plus "...": "ABCDEFG" shows
			// as "ABCDE...".
			if (bagItemList.get(position).get("name").toString().length() < 6) {
				appItem.tv_itemName.setText(bagItemList.get(position)
						.get("name") + "");
			} else {
				appItem.tv_itemName.setText(bagItemList.get(position)
						.get("name").toString().substring(0, 5)
						+ "...");

			}
			// Index into the full lists. Page 1, position 3 gives 1 * 8 + 3 = 11, which is where
			// this cell's count is read.
			int myPosition = mPage * APP_PAGE_SIZE + position;
			String imageurl = bagItemList.get(position).get("icon").toString();

			appItem.img_itemNum.setText(getNumberList.get(myPosition).getNum()
					+ "");
			appItem.img_itemResource.setTag(imageurl);

			appItem.img_itemResource.setImageBitmap((Bitmap) bagItemList.get(
					position).get("bitMap"));
			// The listener returns true for every event, so press and release are handled here
			// instead of through a click listener.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent arg1) {

					int location = 100;
					int location1 = 100;

					// Positions 0, 1, 4 and 5 are the left half of the 4-column grid. There the
					// overlay padding is 100 and 100 on a device where ishigh_end is false and
					// ScreenreSolution is not 48, and 150 and 150 otherwise. The right half always
					// gets 50 and 100.
					if ((position == 0 || position == 1)
							|| (position == 4 || position == 5)) {
						if (sango.ishigh_end == false
								&& sango.ScreenreSolution != 48) {
							location = 100;
							location1 = 100;

						} else {
							location = 50 * 3;
							location1 = 50 * 3;
						}

					} else if ((position == 2 || position == 3)
							|| (position == 6 || position == 7)) {
						if (sango.ishigh_end == false
								&& sango.ScreenreSolution != 48) {
							location = 50;
							location1 = 100;

						} else {
							location = 50;
							location1 = 100;
						}
					}
					if (arg1.getAction() == MotionEvent.ACTION_UP) {

						long end = System.currentTimeMillis();
						System.out.println("start==" + start + "end==" + end);
						System.out.println("长按时间===" + (end - start));
						// A press held longer than 300 ms only hides the overlay; a shorter one
						// acts on the item.
						if (end - start > 300) {
							System.out.println("长按");
							tools.setVisibility(View.INVISIBLE);
						} else {
							System.out.println("点击");
							// index is the position within this page, so bagItemList.get(index) is
							// this cell's own data map.
							int index = position;
							System.out.println("index==" + index);
							// "training" returns result 2 with the xmlId as an int under "xmlID".
							// The other returning modes put it as a String under "xmlId".
							if (identifier.equals("training")) {
								int xmlID = Integer.parseInt(bagItemList
										.get(index).get("xmlId").toString());

								Intent intent = new Intent(TreasureDialog.this,
										SoldierActivity.class);
								Bundle data = new Bundle();
								data.putInt("xmlID", xmlID);
								intent.putExtras(data);
								TreasureDialog.this.setResult(2, intent);
								myNewGuideView.getNewGuideHardView()
								.closeAbout();
								TreasureDialog.this.finish();
							} else if (identifier.equals("inn")) {
								if (bagItemList.get(index) != null) {
									int xmlId = Integer.parseInt(bagItemList
											.get(index).get("xmlId").toString());
									Intent intent = new Intent(
											TreasureDialog.this,
											MallBuyDialog.class);
									// This count is read from getNumberList at the page position.
									// A count of 0 is the zero-count filler added by message 1.
									int num = getNumberList.get(index).getNum();
									if (num == 0) {
										String name = bagItemList.get(index)
												.get("name").toString();
										String description = bagItemList
												.get(index).get("description")
												.toString();
										String instruction = bagItemList
												.get(index).get("instruction")
												.toString();
										String price = bagItemList.get(index)
												.get("price").toString();
										String honorPrice = bagItemList.get(
												index).get("honorPrice")
												.toString();
										// The purchase screen gets btn_index 4 for xmlId 750 and 1
										// for the other items.
										int btn_index = 1;
										if (xmlId==750) {
											btn_index=4;
										}

										String icon = bagItemList.get(index)
												.get("icon").toString();

										Bundle fromData = new Bundle();
										fromData.putString("name", name);
										fromData.putInt("type", 1);
										fromData.putString("description",
												description);
										fromData.putString("instruction",
												instruction);
										fromData.putString("price", price);
										fromData.putString("honorPrice",
												honorPrice);
										fromData.putInt("btn_index", btn_index);
										fromData.putString("icon", icon);
										fromData.putString("xmlId",
												String.valueOf(xmlId));
										intent.putExtras(fromData);
										startActivity(intent);
										TreasureDialog.this.finish();

									} else {
										Bundle data = new Bundle();
										data.putString("xmlId", String
												.valueOf(xmlId));
										intent.putExtras(data);
										TreasureDialog.this.setResult(1, intent);
										TreasureDialog.this.finish();
										/*****新手引导加入的硬逻辑**/
										if(NewGuideHardView.getNewGuideHardView().currentMission==30){
											Tool.GetTool().sendRequest("tutorial:zhaomu2:click_yingxiongling_button");
											NewGuideHardView.getNewGuideHardView().currentMission+=1;
									    }
									}
								}
							} else if (identifier.equals("hero_repart_kill")) {
								int xmlId = Integer.parseInt(bagItemList.get(
										index).get("xmlId").toString());
								System.out
										.println("hero_repart_kill==xmlid=="
												+ xmlId);

								Intent intent = new Intent(TreasureDialog.this,
										GeneralDetailsActivity.class);
								Bundle data = new Bundle();
								data.putString("xmlId", String.valueOf(xmlId));
								intent.putExtras(data);
								TreasureDialog.this.setResult(1, intent);
								TreasureDialog.this.finish();
							} else if (identifier.equals("hero_learn_kill")) {
								int xmlId = Integer.parseInt(bagItemList.get(
										index).get("xmlId").toString());
								System.out.println("hero_learn_kill==xmlid=="
										+ xmlId);
								Intent intent = new Intent(TreasureDialog.this,
										GeneralDetailsActivity.class);
								Bundle data = new Bundle();
								data.putString("xmlId", String.valueOf(xmlId));
								intent.putExtras(data);
								TreasureDialog.this.setResult(2, intent);
								TreasureDialog.this.finish();
							} else if (identifier.equals("hero_geili")) {
								int xmlId = Integer.parseInt(bagItemList.get(
										index).get("xmlId").toString());
								Intent intent = new Intent(TreasureDialog.this,
										GeneralPanel.class);
								Bundle data = new Bundle();
								data.putString("xmlId", String.valueOf(xmlId));
								intent.putExtras(data);
								TreasureDialog.this.setResult(1, intent);
								TreasureDialog.this.finish();
							} else if (identifier.equals("liangxiang")) {
								System.out.println("liangxiang");

								int xmlId = Integer.parseInt(bagItemList.get(
										index).get("xmlId").toString());

								com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

								// The tapped xmlId is left in the static crush_index for
								// CrusadeView, and message 1 to its handler signals it.
								crush_index = xmlId;
								CrusadeView.myHandler.sendEmptyMessage(1);
								TreasureDialog.this.finish();

							} else if (identifier.equals("JiMou")) {

								// intent here is the launching intent field, so all of these
								// values come from the caller's extras. Missing int extras default
								// to -1.
								String targetUserId = intent
										.getStringExtra("targetUserId");
								String target = intent.getStringExtra("target");
								int propId = intent.getIntExtra("propid", -1);
								cityId = intent.getStringExtra("cityId");
								lordId = intent.getIntExtra("lordid", -1);

								Log.i("wjl", "lordId =" + lordId);
								Log.i("wjl", "cityId =" + cityId);
								int officerID = intent.getIntExtra("officerId",
										-1);

								int xmlId = Integer.parseInt(bagItemList.get(
										index).get("xmlId").toString());

								int useID = NetWork.getUserIdNative();
								int auxiliary_id = NetWork
										.getCurrentUserNative();
								int UserID = userInfo.getUser().getId();

								// Example with useID 7, targetUserId "9", target "m" and cityId
								// "5": "?p0=7&p1=9&p2=m&p3=3&p4=5". req_mianzhanpai differs only
								// in p3=2. auxiliary_request puts the current user from NetWork in
								// p1, and huangjinjun_path carries only p0 and the city as p1.
								String userString = "?p0=" + useID + "&p1="
										+ targetUserId + "&p2=" + target
										+ "&p3=" + 3 + "&p4=" + cityId;
								String req_mianzhanpai = "?p0=" + useID
										+ "&p1=" + targetUserId + "&p2="
										+ target + "&p3=" + 2 + "&p4=" + cityId;

								String auxiliary_request = "?p0=" + useID
										+ "&p1=" + auxiliary_id + "&p2="
										+ target + "&p3=" + 3 + "&p4=" + cityId;

								String huangjinjun_path = "?p0=" + useID
										+ "&p1=" + cityId;

								Log.i("wjl", "userString =" + userString);
								Log.i("wjl", "req_mianzhanpai ="
										+ req_mianzhanpai);
								Log.i("wjl", "auxiliary_request ="
										+ auxiliary_request);
								Log.i("wjl", "huangjinjun_path ="
										+ huangjinjun_path);

								boolean zhanling = true;

								// zhanling turns false when lordId or officerID is negative but
								// not -100. With lordId -1 it is false, while -100 or any value of
								// 0 or more keeps it true.
								if (lordId < 0 && lordId != -100 || officerID < 0
										&& officerID != -100) {
									zhanling = false;
								}

								boolean zhushou = false;
								// zhushou is true only when an officer id of 0 or more is present
								// and zhanling is false. For example, lordId -1 with officerID 4
								// gives zhanling false and zhushou true.
								zhushou = officerID >= 0 && !zhanling;
								// targetUserId must be a numeric string, because Integer.valueOf
								// parses it here.
								isOwner = Integer.valueOf(targetUserId).intValue() == UserID;

								Log.i("wjl", "zhushou ==" + zhushou);
								Log.i("wjl", "zhanling ==" + zhanling);
								Log.i("wjl", "zhushou ==" + zhushou);
								// For target "z" only xmlId 3 is accepted. propId 1 is refused,
								// and otherwise the scout request goes out with huangjinjun_path.
								if (target.equals("z")) {
									if (xmlId == 3) {
										if (propId == 1) {
											showDialog(TreasureDialog.this
													.getText(
															R.string.NPCOfficerInfo_zhenChaError)
													.toString());
										} else {
											trainPrivate_su(huangjinjun_path,
													xmlId, target);
										}

									} else {
										showDialog(TreasureDialog.this
												.getText(
														R.string.useMianZhanPaiError)
												.toString());
									}
								} else if (target.equals("s")) {

									// For "s" the subcity whose id equals cityId decides the
									// outcome. If the target user owns it, the use is refused;
									// otherwise only xmlId 3 sends auxiliary_request. If no
									// subcity matches, nothing is sent and the screen stays open.
									int auxiliary1 = userInfo
											.getSubcitylistCount();
									for (int i = 0; i < auxiliary1; i++) {
										int AuxiliaryID = userInfo
												.getSubcitylist(i).getId();
										if (AuxiliaryID == Integer
												.valueOf(cityId).intValue()) {
											if (Integer.valueOf(targetUserId)
													.intValue() == userInfo
													.getSubcitylist(i)
													.getOwnerid()) {
												if (xmlId == 3) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title3)
															.toString());

												} else {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.mianZhanPaiError_notMain)
															.toString());
												}
											} else {

												if (xmlId == 3) {
													trainPrivate(
															auxiliary_request,
															xmlId, target);

												} else {
													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title5)
															.toString());
												}
											}
											break;
										}
									}
								} else {
									if (isOwner) {
										if ("m".equals(target)) {
											// The owner may use xmlId 2 on the main city only when
											// zhanling is false. The main city's current propid of
											// 2 blocks a second use.
											if (xmlId == 2 && !zhanling) {
												int propid = 0;

												propid = userInfo
														.getMaincity()
														.getPropid();

												if (propid != 2) {
													trainPrivate(
															req_mianzhanpai,
															xmlId, target);
												} else {
													showDialog(TreasureDialog.this
															.getText(
																	R.string.mianzhanpai_reuse)
															.toString());
												}

											} else if (xmlId == 2 && zhanling) {

												showDialog(TreasureDialog.this
														.getText(
																R.string.mianZhanPaiError_invader)
														.toString());

											}

											if (xmlId == 3) {

												// For xmlId 3 the request goes out only when lordId
												// and officerID are both not -1. lordId not -1 with
												// officerID -1 matches no case, and nothing happens.
												if (lordId == -1
														&& officerID == -1) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title2)
															.toString());

												} else if (lordId == -1
														&& officerID != -1) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title3)
															.toString());

												} else if (lordId != -1
														&& officerID != -1) {

													trainPrivate(userString,
															xmlId, target);
												}
											}
										} else {

											if (xmlId == 2) {
												int propid = 0;
												// The propid of the auxiliary city matching cityId
												// is used. propid stays 0 when none matches, so the
												// request is sent.
												for (int i = 0; i < userInfo
														.getAuxiliarycitylistCount(); i++) {

													int cityId1 = Integer
															.parseInt(cityId);
													int cityId2 = userInfo
															.getAuxiliarycitylist(
																	i)
															.getId();

													if (cityId1 == cityId2) {
														propid = userInfo
																.getAuxiliarycitylist(
																		i)
																.getPropid();

														break;

													}
												}
												if (propid != 2) {
													trainPrivate(
															req_mianzhanpai,
															xmlId, target);
												} else {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.mianzhanpai_reuse)
															.toString());
												}

											}

											if (xmlId == 3) {

												if (lordId == -1
														&& officerID == -1) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title2)
															.toString());

												} else if (lordId == -1
														&& officerID != -1) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title3)
															.toString());

												} else if (lordId != -1
														&& officerID != -1) {

													trainPrivate(userString,
															xmlId, target);

												}
											}
										}

									} else {
										// A non-owner can never use xmlId 2. For xmlId 3 the
										// request goes out when either zhanling or zhushou is
										// true, and both being false shows a message. The two are
										// never both true, because zhushou requires zhanling to be
										// false.
										if ("m".equals(target)) {

											if (xmlId == 2) {

												showDialog(TreasureDialog.this
														.getText(
																R.string.mianZhanPaiError_notMain)
														.toString());

											}

											if (xmlId == 3) {
												if (zhanling && !zhushou) {

													trainPrivate(userString,
															xmlId, target);

												} else if (!zhanling
														&& !zhushou) {

													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title2)
															.toString());
												} else if (zhushou && !zhanling) {

													trainPrivate(userString,
															xmlId, target);

												}
											}
										} else {
											if (xmlId == 2) {
												showDialog(TreasureDialog.this
														.getText(
																R.string.mianZhanPaiError_notMain)
														.toString());

											}

											if (xmlId == 3) {
												if (zhanling && !zhushou) {

													trainPrivate(userString,
															xmlId, target);

												} else if (!zhanling
														&& !zhushou) {
													showDialog(TreasureDialog.this
															.getText(
																	R.string.CITY_Title2)
															.toString());
												} else if (zhushou && !zhanling) {

													trainPrivate(userString,
															xmlId, target);

												}
											}

										}
									}
								}
							}
						}
					} else if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						// Padding set from the cell's position moves the overlay beside the
						// pressed cell. The description and name are shown in the second and third
						// prompts.
						tools.setVisibility(View.VISIBLE);
						tools.setPadding(location, location1, -2, -2);
						bagButton.setVisibility(View.INVISIBLE);
						bagPrompt4.setVisibility(View.GONE);
						bagPrompt1.setVisibility(View.GONE);
						bagPrompt2.setVisibility(View.VISIBLE);
						bagPrompt3.setText(""
								+ bagItemList.get(position).get("description"));

						bagPrompt2.setText(""
								+ bagItemList.get(position).get("name"));
						start = System.currentTimeMillis();
					}

					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a recycled cell's three child views, stored with setTag so getView skips findViewById
	 * on reuse.
	 */
	public final class ViewHolder {
		public ImageView img_itemResource;
		public TextView tv_itemName;
		public TextView img_itemNum;
	}

	public void parserHuangJinJun(JSONObject result) {
		Officer.SkillEnhance SkillEnha = new Officer.SkillEnhance();

		Log.i("wjl", result.toString());
		JSONObject jsonObject;
		// offerJiMou is replaced with a new Officer before the fields are read. A missing key
		// throws JSONException partway through, and the catch then clears
		// offerJiMou. The reply must carry enemy.officer when status is "2".
		try {
			// The reply is reparsed from its text, so the fields are read from a separate
			// JSONObject.
			jsonObject = new JSONObject(result.toString());
			String statusHJJ = jsonObject.get("status").toString();

			if (statusHJJ.equals("2")) {
				offerJiMou = new Officer();
				JSONObject jsonObject_enemy = jsonObject
						.getJSONObject("enemy");
				JSONObject jsonObject_officer = jsonObject_enemy
						.getJSONObject("officer");

				JSONArray Skil = jsonObject_officer.getJSONArray("skills");

				for (int j = 0; j < Skil.length(); j++) {
					String skills = Skil.opt(j).toString();
					offerJiMou.addSkills(Integer.valueOf(skills));
				}
				offerJiMou.setStartbusytime(jsonObject_officer
						.getInt("startBusyTime"));
				offerJiMou.setHp(jsonObject_officer.getInt("hp"));
				Log.i("wjl", "hp =" + jsonObject_officer.getInt("hp"));
				offerJiMou.setLastuseproptime(jsonObject_officer
						.getInt("lastUsePropTime"));
				offerJiMou.setCityid(jsonObject_officer.getInt("cityId"));

				offerJiMou.setRecoverlefttime(jsonObject_officer
						.getInt("recoverLeftTime"));
				offerJiMou.setFootmannum(jsonObject_officer.getInt("footmanNum"));
				offerJiMou.setNameposition(jsonObject_officer.getInt("namePosition"));
				offerJiMou.setId(jsonObject_officer.getInt("id"));
				offerJiMou.setLevel(jsonObject_officer.getInt("level"));
				offerJiMou.setDefence(jsonObject_officer.getInt("defence"));
				offerJiMou.setSkillnum(jsonObject_officer.getInt("skillNum"));

				JSONArray jsonArray = jsonObject_officer
						.getJSONArray("equipList");

				for (int i = 0; i < jsonArray.length(); i++) {
					Equip c = new Equip();
					JSONObject jo = (JSONObject) jsonArray.opt(i);
					c.setXposition(jo.getInt("position"));
					c.setEquipid(jo.getInt("equipId"));
					c.setLevel(jo.getInt("level"));
					c.setDurabilityrevertat(jo.getDouble("durabilityRevertAt"));
					c.setXmlid(jo.getInt("xmlId"));
					c.setInbag(jo.getBoolean("inBag"));
					c.setDurability(jo.getInt("durability"));
					offerJiMou.addEquiplist(c);
				}

				Log.i("wjl", "jsonObject1.getInt"
						+ jsonObject_officer.getInt("specialNum"));
				offerJiMou.setSpecialnum(jsonObject_officer
						.getInt("specialNum"));

				offerJiMou.setName(jsonObject_officer.getString("name"));
				offerJiMou.setCaptainship(jsonObject_officer
						.getInt("captainShip"));

				offerJiMou.setUserid(jsonObject_officer.getInt("userId"));
				offerJiMou.setExperience(jsonObject_officer
						.getInt("experience"));
				offerJiMou.setStation(jsonObject_officer.getInt("station"));

				// The officer's "isDead" and "showBehavior" values are compared as the text "true"
				// and stored as 1 or 0.
				if (jsonObject_officer.getString("isDead").equals("true")) {
					offerJiMou.setIsdead(1);
				} else {
					offerJiMou.setIsdead(0);
				}

				offerJiMou.setNextbehavedat(jsonObject_officer
						.getInt("nextBehavedAt"));
				offerJiMou.setXmlid(jsonObject_officer.getInt("xmlId"));
				offerJiMou.setTofreelefttime(jsonObject_officer
						.getInt("toFreeLeftTime"));
				offerJiMou.setRidernum(jsonObject_officer.getInt("riderNum"));
				offerJiMou.setWithdrawtype(jsonObject_officer
						.getInt("withdrawType"));

				if (jsonObject_officer.getString("showBehavior").equals("true")) {
					offerJiMou.setShowbehavior(1);
				} else {
					offerJiMou.setShowbehavior(0);
				}
				JSONObject jsonObject_skillEnhance = jsonObject_officer
						.getJSONObject("skillEnhance");
				Log.i("wjl", "jsonObject_skillEnhance  ="
						+ jsonObject_skillEnhance.toString());
				// The two rates here are parsed from their text with Float.valueOf, and the other
				// rates are read as longs. Rates checked with has() are optional, and any other
				// missing rate aborts the parse.
				SkillEnha.setEquipdefenceenhancerate(Float
						.valueOf(jsonObject_skillEnhance
								.getString("equipDefenceEnhanceRate")));
				SkillEnha.setHpenhancerate(Float
						.valueOf(jsonObject_skillEnhance
								.getString("hpEnhanceRate")));

				if (jsonObject_skillEnhance.has("otherAttackEnhanceRate")) {
					SkillEnha.setOtherattackenhancerate(jsonObject_skillEnhance
							.getLong("otherAttackEnhanceRate"));
				}
				SkillEnha
						.setCaptainshipenhancerate(jsonObject_skillEnhance
								.getLong("captainShipEnhanceRate"));

				SkillEnha
						.setRecoverenergyenhancerate(jsonObject_skillEnhance
								.getLong("recoverEnergyEnhanceRate"));
				if (jsonObject_skillEnhance.has("otherDefenceEnhanceRate")) {
					SkillEnha.setOtherdefenceenhancerate(jsonObject_skillEnhance
							.getLong("otherDefenceEnhanceRate"));
				}
				SkillEnha.setDefenceenhancerate(jsonObject_skillEnhance
						.getLong("defenceEnhanceRate"));

				if (jsonObject_skillEnhance.has("expEnhanceRate")) {
					SkillEnha.setExpenhancerate(jsonObject_skillEnhance
							.getLong("expEnhanceRate"));

				}

				SkillEnha
						.setEquipattackenhancerate(jsonObject_skillEnhance
								.getLong("equipAttackEnhanceRate"));

				if (jsonObject_skillEnhance.has("hurtEnhanceRate")) {
					SkillEnha.setHurtenhancerate(jsonObject_skillEnhance
							.getLong("hurtEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("beHurtEnhanceRate")) {
					SkillEnha
							.setBehurtenhancerate(jsonObject_skillEnhance
									.getLong("beHurtEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("targetAttibuteReduceRate")) {
					SkillEnha
							.setTargetattibutereducerate(jsonObject_skillEnhance
									.getLong("targetAttibuteReduceRate"));

				}

				SkillEnha.setAttackenhancerate(jsonObject_skillEnhance
						.getLong("attackEnhanceRate"));

				SkillEnha
						.setTraingtimeenhancerate(jsonObject_skillEnhance
								.getLong("traingTimeEnhanceRate"));

				offerJiMou.setAttack(jsonObject_officer.getInt("attack"));
				offerJiMou.setArchernum(jsonObject_officer.getInt("archerNum"));
				offerJiMou.setEnergyrecoverat(jsonObject_officer
						.getInt("energyRecoverAt"));
				offerJiMou.setEnergy(jsonObject_officer.getInt("energy"));

				offerJiMou.setSkillenhance(SkillEnha);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			offerJiMou = null;
		}

	}

	/**
	 * Reads the officer at the top level of a useProp reply, and only when "status" is "2" and
	 * "officer" is present and not null. When status is not "2", offerJiMou keeps its previous
	 * value. "propId" is required even when unused, and a missing key ends the parse with
	 * offerJiMou set to null.
	 */
	public void InnParser(JSONObject result) {

		Officer.SkillEnhance SkillEnha;
		Log.i("wjl", result.toString());
		try {
			JSONObject jsonObject = new JSONObject(result.toString());

			String status = jsonObject.get("status").toString();
			String propId = jsonObject.get("propId").toString();

			if (status.equals("2") && !jsonObject.isNull("officer")) {
				offerJiMou = new Officer();
				JSONObject jsonObject_officer = jsonObject
						.getJSONObject("officer");

				JSONArray Skil = jsonObject_officer.getJSONArray("skills");

				for (int j = 0; j < Skil.length(); j++) {
					String skills = Skil.opt(j).toString();
					offerJiMou.addSkills(Integer.valueOf(skills));
				}

				offerJiMou.setStartbusytime(jsonObject_officer
						.getInt("startBusyTime"));
				offerJiMou.setHp(jsonObject_officer.getInt("hp"));

				Log.i("wjl", "hp =" + jsonObject_officer.getInt("hp"));
				offerJiMou.setLastuseproptime(jsonObject_officer
						.getInt("lastUsePropTime"));
				offerJiMou.setCityid(jsonObject_officer.getInt("cityId"));

				offerJiMou.setRecoverlefttime(jsonObject_officer
						.getInt("recoverLeftTime"));
				offerJiMou.setFootmannum(jsonObject_officer.getInt("footmanNum"));
				offerJiMou.setNameposition(jsonObject_officer.getInt("namePosition"));
				offerJiMou.setId(jsonObject_officer.getInt("id"));
				offerJiMou.setLevel(jsonObject_officer.getInt("level"));
				offerJiMou.setDefence(jsonObject_officer.getInt("defence"));
				offerJiMou.setSkillnum(jsonObject_officer.getInt("skillNum"));

				JSONArray jsonArray = jsonObject_officer
						.getJSONArray("equipList");

				for (int i = 0; i < jsonArray.length(); i++) {
					Equip c = new Equip();
					JSONObject jo = (JSONObject) jsonArray.opt(i);
					c.setXposition(jo.getInt("position"));
					c.setEquipid(jo.getInt("equipId"));
					c.setLevel(jo.getInt("level"));
					c.setDurabilityrevertat(jo.getDouble("durabilityRevertAt"));
					c.setXmlid(jo.getInt("xmlId"));
					c.setInbag(jo.getBoolean("inBag"));
					c.setDurability(jo.getInt("durability"));
					offerJiMou.addEquiplist(c);
				}

				Log.i("wjl", "jsonObject1.getInt"
						+ jsonObject_officer.getInt("specialNum"));
				offerJiMou.setSpecialnum(jsonObject_officer
						.getInt("specialNum"));

				offerJiMou.setName(jsonObject_officer.getString("name"));
				offerJiMou.setCaptainship(jsonObject_officer
						.getInt("captainShip"));

				offerJiMou.setUserid(jsonObject_officer.getInt("userId"));
				offerJiMou.setExperience(jsonObject_officer
						.getInt("experience"));
				offerJiMou.setStation(jsonObject_officer.getInt("station"));

				if (jsonObject_officer.getString("isDead").equals("true")) {
					offerJiMou.setIsdead(1);
				} else {
					offerJiMou.setIsdead(0);
				}

				offerJiMou.setNextbehavedat(jsonObject_officer
						.getInt("nextBehavedAt"));
				offerJiMou.setXmlid(jsonObject_officer.getInt("xmlId"));
				offerJiMou.setTofreelefttime(jsonObject_officer
						.getInt("toFreeLeftTime"));
				offerJiMou.setRidernum(jsonObject_officer.getInt("riderNum"));
				offerJiMou.setWithdrawtype(jsonObject_officer
						.getInt("withdrawType"));

				if (jsonObject_officer.getString("showBehavior").equals("true")) {
					offerJiMou.setShowbehavior(1);
				} else {
					offerJiMou.setShowbehavior(0);
				}

				// skillEnhance is rebuilt from its text form. More of its rates are optional here
				// than in parserHuangJinJun: only the two Float rates, captainShip, attack and
				// traingTime are required.
				JSONObject jsonObject_skillEnhance = new JSONObject(
						jsonObject_officer.getString("skillEnhance"));
				Log.i("wjl", "jsonObject_skillEnhance.toString() ="
						+ jsonObject_skillEnhance.toString());

				SkillEnha = new Officer.SkillEnhance();
				SkillEnha.setEquipdefenceenhancerate(Float
						.valueOf(jsonObject_skillEnhance
								.getString("equipDefenceEnhanceRate")));
				SkillEnha.setHpenhancerate(Float
						.valueOf(jsonObject_skillEnhance
								.getString("hpEnhanceRate")));

				if (jsonObject_skillEnhance.has("otherAttackEnhanceRate")) {
					SkillEnha.setOtherattackenhancerate(jsonObject_skillEnhance
							.getLong("otherAttackEnhanceRate"));
				}
				SkillEnha
						.setCaptainshipenhancerate(jsonObject_skillEnhance
								.getLong("captainShipEnhanceRate"));

				if (jsonObject_skillEnhance.has("recoverEnergyEnhanceRate")) {

					SkillEnha
							.setRecoverenergyenhancerate(jsonObject_skillEnhance
									.getLong("recoverEnergyEnhanceRate"));

				}
				if (jsonObject_skillEnhance.has("otherDefenceEnhanceRate")) {

					SkillEnha.setOtherdefenceenhancerate(jsonObject_skillEnhance
							.getLong("otherDefenceEnhanceRate"));

				}
				if (jsonObject_skillEnhance.has("defenceEnhanceRate")) {

					SkillEnha.setDefenceenhancerate(jsonObject_skillEnhance
							.getLong("defenceEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("expEnhanceRate")) {
					SkillEnha.setExpenhancerate(jsonObject_skillEnhance
							.getLong("expEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("equipAttackEnhanceRate")) {

					SkillEnha
							.setEquipattackenhancerate(jsonObject_skillEnhance
									.getLong("equipAttackEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("hurtEnhanceRate")) {
					SkillEnha.setHurtenhancerate(jsonObject_skillEnhance
							.getLong("hurtEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("beHurtEnhanceRate")) {
					SkillEnha
							.setBehurtenhancerate(jsonObject_skillEnhance
									.getLong("beHurtEnhanceRate"));

				}

				if (jsonObject_skillEnhance.has("targetAttibuteReduceRate")) {
					SkillEnha
							.setTargetattibutereducerate(jsonObject_skillEnhance
									.getLong("targetAttibuteReduceRate"));

				}

				SkillEnha.setAttackenhancerate(jsonObject_skillEnhance
						.getLong("attackEnhanceRate"));

				SkillEnha
						.setTraingtimeenhancerate(jsonObject_skillEnhance
								.getLong("traingTimeEnhanceRate"));

				offerJiMou.setSkillenhance(SkillEnha);
				offerJiMou.setAttack(jsonObject_officer.getInt("attack"));
				offerJiMou.setArchernum(jsonObject_officer.getInt("archerNum"));
				offerJiMou.setEnergyrecoverat(jsonObject_officer
						.getInt("energyRecoverAt"));
				offerJiMou.setEnergy(jsonObject_officer.getInt("energy"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
			offerJiMou = null;
		}

	}

	@Override
	protected void onPause() {
		if (isFinishing()) {

		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Quits the handler thread's Looper if doUncaughtException started one. The default
		// exception handler is restored only if this screen's handler is still the one installed.
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
		// Clearing both references makes getInstance return null and tells callers that no screen
		// is open.
		sango.treasureDialog = null;
		treasureDialog = null;
	}

	/**
	 * Starts this screen for a result with the intent's extras. sango.treasureDialog holds the
	 * screen from its onCreate to its onDestroy, so a caller that finds it set knows one is open.
	 */
	public static TreasureDialog create(sango activty, Intent intent, int requestCode) {
		// startActivityForResult returns before the new screen's onCreate runs, so the value
		// returned is whatever instance was set before this call, which may be null.
		activty.startActivityForResult(intent, requestCode);
		return sango.treasureDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/****
		 * 新手引导新增硬逻辑
		 * 
		 */

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While guide mission 30 is active the back key is consumed, so the guide step cannot
			// be left with it.
			if (NewGuideHardView.getNewGuideHardView().currentMission == 30) {
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	 /**
	  * Only asks the VM to run garbage collection; nothing is released here directly.
	  */
	 public void releaseResource(){
	    	
	    	System.gc();
	    }
	     
	 /**
	  * Starts a named handler thread with a Handler bound to its Looper. It then saves the current
	  * default exception handler and installs MyUncaughtExceptionHandler for this screen;
	  * onDestroy undoes both.
	  */
	 private void doUncaughtException() {
			localHandlerThread = new MyHandlerThread("com.belrevex.sango");
			localHandlerThread.start();
			this.handler0 = new Handler(this.localHandlerThread.getLooper());
			previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
			uncaughtHandler = new MyUncaughtExceptionHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

		}
	 MyHandlerThread localHandlerThread;
	 private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	 private Thread.UncaughtExceptionHandler uncaughtHandler;
	    Handler handler0;
	    /**
	     * Returns the data map for an xmlId with keys such as "name", "icon", "description",
	     * "instruction", "price", "honorPrice" and "type". Callers cast it to a HashMap and skip a
	     * null result.
	     */
	    private native Object getItemDataForXmlId(int xmlId);
	    /**
	     * Receives the full scout reply text; trainPrivate_su calls it on the Cocos2dx renderer
	     * thread.
	     */
	    private static native void loadOfficerNative(String officerStr);
}

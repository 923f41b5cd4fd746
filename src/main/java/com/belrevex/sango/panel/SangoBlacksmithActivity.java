/*
 * Shows the player's bagged equipment in a paged three-column grid and lets them upgrade, repair
 * or delete a chosen piece, paying costs from material counts held in the stored user item list.
 * loadData builds the equipment list on a worker thread from the saved UserInfo, then posts ADDCL
 * so the grid pages and material counts are set up on the UI thread. Tapping a cell fills the
 * detail panel and stores the selection (equipId, level, durability, slot kind in which_celect) in
 * fields that the buttons read later. Each button checks costs and sends a request on its own
 * thread; the parsed reply comes back as a message code to the handler, which updates UserInfo,
 * deducts materials, saves and rebuilds the grid. A static WeakReference lets other code reach the
 * current instance through getInstance.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.BitMapUsedCache;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SangoBlacksmithActivity extends Activity {
	private long b;
	/**
	 * Stat value for the selected equipment: on a cell tap it is computed for the current level
	 * and shown in the panel, and judgeInough recomputes it for level+1 so the success dialog can
	 * show it as the new value.
	 */
	private int result = 0;
	private int viewTag;
	private RelativeLayout mLayout = null;
	private TextView tv_name, tv_gongneng, tv_gongneng_num, tv_gener_num;
	public TextView tv_gener, tv_cailiao1;
	public TextView tv_cailiao1_num, tv_cailiao1_usehave;
	public TextView tv_cailiao1_usehaveNum;
	public TextView tv_cailiao2_num, tv_cailiao2_usehave;
	public TextView tv_cailiao2_usehaveNum;

	private TextView qh_text1, qh_text2;
	private LinearLayout linearLayout01, linearLayout02,
			linearLayout03;
	private ImageView img_kuang1, img_kuang2, img_kuang3, img_kuang11,
			suoxuanzhuangbelv, need_cailiao;
	private ImageView qh_img1, qh_img2;
	private ImageButton btn_qianghua;

	private static LayoutInflater gridLayoutInflater;

	private Dialog delNameDialog;
	public Matrix matrix;
	private myDialog1 qiangHuaDialog;
	private BitMapUsedCache asyncImageLoader;
	/**
	 * Durability of the cell tapped last; 0 or less counts as broken and switches setWhichText and
	 * changeMaterial to repair costs. Being static, it keeps its value across instances of the
	 * activity.
	 */
	private static int durability = 0;
	/**
	 * Upgrade level of the tapped equipment, parsed from its map entry; cost rules, the stat
	 * formula and the level images all key off it.
	 */
	private int level;
	public static MyPageControlView pageView;
	private static ScrollLayout mLayoutScroll;
	private LinearLayout mLayoutPage;
	/**
	 * Message code the handler answers by sending the delete request for equipId and closing the
	 * confirm dialog.
	 */
	public static final int DEL = 1004;
	/**
	 * Equipment id that the next upgrade, repair or delete request targets; a cell tap or a delete
	 * confirmation sets it, and the request threads read it through getBlackSmithData.
	 */
	private int equipId;
	/**
	 * Item xml id of the tapped equipment, used to look up its icon path for the upgrade success
	 * dialog.
	 */
	private int xmlId_;
	// 建立全局WeakReference 便于在线程中对View进行操作
	private static WeakReference<SangoBlacksmithActivity> blacksmith = null;
	/**
	 * One map per equipment with keys xmlId, equipId, level, durability, name, value,
	 * needOfficerLv, actor and _icon; sysnBitMap later adds the decoded "icon" bitmap that the
	 * grid cells draw.
	 */
	private List<HashMap<String, Object>> equipList;
	private List<Item> m_ItemDetailList;
	/**
	 * Equip entries from the stored user info that have a non-zero xmlid and are in the bag;
	 * intitEquidList turns these into equipList.
	 */
	private List<Equip> eqList;
	private SangoHkeeDataService service;
	private final int GETEQUIP = 1001;
	/**
	 * Posted by the loading thread once both lists are built, so the grid is created on the UI
	 * thread.
	 */
	private final int ADDCL = 1003;
	/**
	 * Cells per grid page, three columns by three rows.
	 */
	public static final int APP_PAGE_SIZE = 9;
	/**
	 * Number of grid pages, rounded up: 19 items give 19 % 9 = 1, so 19 / 9 + 1 = 3 pages.
	 */
	public static int PageCount = 0;
	public static int errorCode = 0;
	public static int blackcurrent = 0;
	public TextView tv_cailiao2;
	private ImageButton btn_del, btn_queding, btn_repair;
	/**
	 * Held counts of the five materials, read by getIcon from the items with xmlid 770 and 901 to
	 * 904, lowered by changeMaterial and written back into the item list.
	 */
	int jingshi, lantianyu, hupo, taomu, xitu;
	UserInfo userInfo;
	/**
	 * Level fed into the stat formula: a cell tap sets it to level, and the upgrade button sets it
	 * to level+1 before judgeInough runs.
	 */
	Double lvDouble;
	Double valueDouble;
	Boolean successTrue = false;
	/**
	 * True while delete mode is on: cells show a delete badge and tapping a cell only clears the
	 * detail panel.
	 */
	Boolean delTrue = false;
	/**
	 * Tracks whether the next press of the delete button enters or leaves delete mode; it always
	 * flips together with delTrue.
	 */
	Boolean againTrue = false;
	JSONObject jsonResult;
	/**
	 * Maps material keys to icon file names under itemicon/; filled only by getIcon, which runs on
	 * ADDCL, so setWhichText and the shortage dialog depend on that message having been handled
	 * first.
	 */
	HashMap<String, Object> iconMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		WindowManager.LayoutParams wi = w.getAttributes();
		w.setBackgroundDrawableResource(R.drawable.jianglingxinxiditu1);
		w.setAttributes(wi);
		asyncImageLoader = new BitMapUsedCache();
		// Set before the views are wired, because listeners and handler branches go through
		// blacksmith.get() for their Context.
		blacksmith = new WeakReference<SangoBlacksmithActivity>(this);
		gridLayoutInflater = LayoutInflater.from(this);
		setContentView(R.layout.blacksmith1);
		// initButton finds the scroll and page containers synchronously, so they exist before the
		// loading thread can post ADDCL.
		initButton();
		loadData();
		doUncaughtException();

	}
/**
 * Returns null before the first onCreate or once the activity has been garbage-collected.
 */
public static SangoBlacksmithActivity getInstance(){
		
		if(blacksmith!=null){
			return  blacksmith.get();
		}
		
		return null;
		
	}
	
	/**
	 * Builds eqList and equipList off the UI thread, then hands control to the handler with ADDCL.
	 * The handler was created on the main thread, so its messages run there. It runs again when a
	 * reward reload is requested from the success dialog.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				getEqList();
				intitEquidList();
				handler.sendEmptyMessage(ADDCL);
			}
		}).start();
	}

	/**
	 * Clears every grid page and the page indicator, then builds a new indicator with the
	 * recomputed PageCount; callers follow it with TrendsLoad or TrendsLoad1 to put grid pages
	 * back. Example: 10 items give 10 % 9 = 1, so 2 pages.
	 */
	public void initViews(int current) {
		if (mLayoutScroll != null) {
			mLayoutScroll.removeAllViews();
			mLayoutPage.removeAllViews();
		}
		if (equipList.size() >= 0) {
			PageCount = equipList.size() % APP_PAGE_SIZE == 0 ? equipList
					.size()
					/ APP_PAGE_SIZE
					: equipList.size() / APP_PAGE_SIZE + 1;
			pageView = new MyPageControlView(this);
			pageView.pageNumber = PageCount;
			pageView.setCurrentPage(current);
			mLayoutPage.addView(pageView);
			mLayoutPage.postInvalidate();
			mLayoutScroll.whitchActivity = 3;
		}
	}

	/**
	 * Builds at most two grid pages: page 0 only when current is 0, and the page after current
	 * when there are more than 9 items. Example: 25 items and current 0 add grids for items 0 to 8
	 * and 9 to 17. Icons for the same pages are decoded first by sysnBitMap.
	 */
	public void TrendsLoad(int current, Context context) {
		sysnBitMap(current);
		if (context != null && equipList.size() >= 0) {
			if (current == 0) {
				GridView appPage = new GridView(context);
				appPage.setNumColumns(3);
				appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 5));
				appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5));
				appPage.setAdapter(new MyAppAdapter(context, equipList, 0));
				appPage.setSelector(new ColorDrawable(0));
				mLayoutScroll.addView(appPage);
			}
			if (equipList.size() > APP_PAGE_SIZE) {
				GridView appPage = new GridView(context);
				appPage.setNumColumns(3);
				appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 5));
				appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5));
				appPage.setAdapter(new MyAppAdapter(context, equipList,
						current + 1));
				appPage.setSelector(new ColorDrawable(0));
				mLayoutScroll.addView(appPage);
				mLayoutScroll.postInvalidate();
				blackcurrent = current;
			}

		}
	}

	/**
	 * Decodes icons for page current and the page after it. Example: current 1 with 20 items gives
	 * iEnd = 9 + 18 = 27, clamped to 20, so entries 9 to 19 get an "icon" bitmap. It must run
	 * before an adapter for those pages draws, since getView reads "icon".
	 */
	private void sysnBitMap(int current) {
		int iEnd = (current * APP_PAGE_SIZE + (APP_PAGE_SIZE * 2));
		if (iEnd >= equipList.size()) {
			iEnd = equipList.size();
		}

		for (int iStart = (current * APP_PAGE_SIZE); iStart < iEnd; iStart++) {
			equipList.get(iStart).put(
					"icon",
					getEquipIconByLevel(
							this,
							equipList.get(iStart).get("_icon").toString(),
							Integer.parseInt(equipList.get(iStart).get("level")
									.toString())));
		}
	}

	/**
	 * Creates the data service, looks up every panel view and wires the close, repair, upgrade and
	 * delete-mode controls.
	 */
	private void initButton() {
		service = new SangoHkeeDataServiceImpl();
		btn_qianghua = (ImageButton) findViewById(R.id.btn_qianghua);
		// Hidden until a cell with durability above 0 is tapped.
		btn_qianghua.setVisibility(View.INVISIBLE);

		tv_name = (TextView) findViewById(R.id.use_name);
		tv_gongneng = (TextView) findViewById(R.id.yongtu);
		tv_gongneng_num = (TextView) findViewById(R.id.yongtu_num);
		tv_gener = (TextView) findViewById(R.id.up_need);
		tv_gener_num = (TextView) findViewById(R.id.up_need_num);
		tv_cailiao1 = (TextView) findViewById(R.id.cailiao1_usename);
		tv_cailiao1_num = (TextView) findViewById(R.id.cailiao1_usenum);
		tv_cailiao1_usehave = (TextView) findViewById(R.id.cailiao1_havename);
		tv_cailiao1_usehaveNum = (TextView) findViewById(R.id.cailiao1_havenum);
		tv_cailiao2 = (TextView) findViewById(R.id.cailiao2_usename);
		tv_cailiao2_num = (TextView) findViewById(R.id.cailiao2_usenum);
		tv_cailiao2_usehave = (TextView) findViewById(R.id.cailiao2_havename);
		tv_cailiao2_usehaveNum = (TextView) findViewById(R.id.cailiao2_havenum);

		suoxuanzhuangbelv = (ImageView) findViewById(R.id.suoxuanzhuangbelv);
		suoxuanzhuangbelv.setVisibility(View.INVISIBLE);

		btn_del = (ImageButton) findViewById(R.id.btn_del);
		btn_del.setOnTouchListener(black_onTouchListener);
		img_kuang1 = (ImageView) findViewById(R.id.kuang1);
		img_kuang11 = (ImageView) findViewById(R.id.kuang11);
		img_kuang2 = (ImageView) findViewById(R.id.kuang2);
		img_kuang3 = (ImageView) findViewById(R.id.kuang3);

		linearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
		linearLayout02 = (LinearLayout) findViewById(R.id.LinearLayout02);
		linearLayout03 = (LinearLayout) findViewById(R.id.LinearLayout03);

		mLayoutScroll = (ScrollLayout) findViewById(R.id.blacksmith_scroll);
		mLayoutPage = (LinearLayout) findViewById(R.id.blacksmith_layout02);

		btn_repair = (ImageButton) findViewById(R.id.btn_xiufu);
		need_cailiao = (ImageView) findViewById(R.id.need_cailiao);
		Button button = (Button) findViewById(R.id.debutton);
		// Closes the screen and then drops view and list references through releaseResource.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((SangoBlacksmithActivity) SangoBlacksmithActivity.blacksmith
						.get()).finish();
				releaseResource();
			}
		});
		need_cailiao.setBackgroundResource(R.drawable.wenzidianjiqianghuazhuangbei);
		btn_repair.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Hiding the button first stops a second tap from sending a duplicate request;
				// which_celect picks the slot's own material count, and a value of 0 (no cell
				// tapped yet, or an unknown actor) does nothing.
				btn_repair.setVisibility(View.INVISIBLE);
				switch (which_celect) {
				case 1:
					judgeRepair(jingshi);
					break;
				case 2:
					judgeRepair(hupo);
					break;
				case 3:
					judgeRepair(taomu);
					break;
				case 4:
					judgeRepair(xitu);
					break;
				}
			}
		});
		btn_qianghua.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// lvDouble becomes level+1 here so judgeInough computes the stat for the level
				// being bought.
				btn_qianghua.setVisibility(View.INVISIBLE);
				lvDouble = new Double(level + 1);
				switch (which_celect) {
				case 1:
					judgeInough(jingshi, lantianyu, 1);
					break;
				case 2:
					judgeInough(hupo, lantianyu, 2);
					break;
				case 3:
					judgeInough(taomu, lantianyu, 3);
					break;
				case 4:
					judgeInough(xitu, lantianyu, 4);
					break;
				}
			}
		});
	}

	/**
	 * Acts on ACTION_DOWN and consumes every event. The first press turns on delete mode, hides
	 * the panel, greys the frames and rebuilds all pages so cells show their delete badge; the
	 * next press turns it off and rebuilds them again.
	 */
	private View.OnTouchListener black_onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			switch (view.getId()) {
			case R.id.btn_del:
				if (event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (againTrue) {
						btn_del.setBackgroundResource(R.drawable.hezi);
						delTrue = false;
						againTrue = false;
						// Pages are rebuilt instead of refreshed because each adapter reads
						// delTrue while creating cell views.
						initViews(ScrollLayout.mCurScreen);
						TrendsLoad1(SangoBlacksmithActivity.blacksmith.get());
						btn_qianghua.setVisibility(View.INVISIBLE);
					} else {
						btn_del.setBackgroundResource(R.drawable.hezi2);
						delTrue = true;
						againTrue = true;
						linearLayout01.setVisibility(View.INVISIBLE);
						linearLayout02.setVisibility(View.INVISIBLE);
						linearLayout03.setVisibility(View.INVISIBLE);
						suoxuanzhuangbelv.setVisibility(View.INVISIBLE);
						btn_qianghua.setVisibility(View.INVISIBLE);
						img_kuang1
								.setImageResource(R.drawable.huisejinengkuang1);
						img_kuang2
								.setImageResource(R.drawable.huisejinengkuang1);
						img_kuang3
								.setImageResource(R.drawable.huisejinengkuang1);
						initViews(ScrollLayout.mCurScreen);
						TrendsLoad1(SangoBlacksmithActivity.blacksmith.get());
					}
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Repair cost for the common material is 1 up to level 3, then 2, and level+1 of the specific
	 * one. The shortage prompt appears when either falls short. Otherwise the request is sent.
	 */
	private void judgeRepair(int have2) {
		// have2 is the held count of the slot's own material. Example: level 4 needs 2 of the
		// common material and 5 of the specific one.
		int have1 = lantianyu;
		int need1;
		if (level <= 3) {
			need1 = 1;
		} else {
			need1 = 2;
		}
		if (need1 > have1 || have2 < (level + 1)) {
			// 材料不足时弹出提示框
			handler.sendMessage(handler.obtainMessage(3));
		} else {
			sendRepair();
		}
	}

	/**
	 * need1 and need2 carry the held counts of the slot's own material and the common material. An
	 * upgrade needs specific ≥ level+2 and common ≥ level/2+1 (integer division): level 3 needs 5
	 * and 2. With lvDouble already at level+1, value 100 upgraded to level 2 gives 100 × (1 + 0.08
	 * + 0.1) + 2 = 120; the Horse slot (index 2) passes the result through Tool.mround with 5.
	 */
	private void judgeInough(int need1, int need2, int index) {
		if (need1 >= (level + 2) && need2 >= ((level / 2) + 1)) {
			if (index == 2) {
				result = (int) Tool.mround(
						(float) (valueDouble
								* (1 + 0.02 * lvDouble * lvDouble + 0.05
										* lvDouble) + lvDouble), 5);
			} else {
				result = (int) (valueDouble
						* (1 + 0.02 * lvDouble * lvDouble + 0.05 * lvDouble) + lvDouble);
			}
			sendHandler();
		} else if ((need1 < (level + 2) || need2 < ((level / 2) + 1))) {
			handler.sendMessage(handler.obtainMessage(3));
			return;
		}
	};

	/**
	 * Reads the stored UserInfo through its static getter and keeps only equipment with a non-zero
	 * xmlid that is in the bag. It runs on the loading thread at start-up and on the UI thread
	 * after a server reply.
	 */
	private void getEqList() {
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		Vector<Equip> temp = (Vector<Equip>) userInfo.getEquiplistVector();
		eqList = new ArrayList<Equip>();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getXmlid() != 0 && temp.get(i).getInbag())
				eqList.add(temp.get(i));
		}
	}

	/**
	 * Fills iconMap and copies the five material counts from the user's item vector; a material
	 * with no matching item keeps its previous count, and if two items share an xmlid the later
	 * one wins.
	 */
	private void getIcon() {
		iconMap = new HashMap<String, Object>();
		iconMap.put("lantianyu", "LanTianYuIcon.png");
		iconMap.put("xitu", "XiTuIcon.png");
		iconMap.put("taomu", "TaoMuIcon.png");
		iconMap.put("jingshi", "JingShiIcon.png");
		iconMap.put("hupo", "HuPoIcon.png");
		m_ItemDetailList = new ArrayList<Item>();
		m_ItemDetailList = userInfo.getItemlistVector();
		for (int i = 0; i < m_ItemDetailList.size(); i++) {
			if (m_ItemDetailList.get(i).getXmlid() == 770) {
				lantianyu = m_ItemDetailList.get(i).getNum();
			}
			if (m_ItemDetailList.get(i).getXmlid() == 901) {
				xitu = m_ItemDetailList.get(i).getNum();
			}
			if (m_ItemDetailList.get(i).getXmlid() == 902) {
				hupo = m_ItemDetailList.get(i).getNum();
			}
			if (m_ItemDetailList.get(i).getXmlid() == 903) {
				taomu = m_ItemDetailList.get(i).getNum();
			}
			if (m_ItemDetailList.get(i).getXmlid() == 904) {
				jingshi = m_ItemDetailList.get(i).getNum();
			}
		}

	}

	/**
	 * Builds one map per Equip from its fields plus the native item data string, then sorts the
	 * list. That string is split on "|" and fields 0, 1, 4, 5 and 7 are used, so it must have at
	 * least eight fields.
	 */
	private void intitEquidList() {

		equipList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		String[] EquipXmlid = new String[eqList.size()];

		String[] itemS;
		for (int i = 0; i < eqList.size(); i++) {
			map = new HashMap<String, Object>();
			EquipXmlid[i] = eqList.get(i).getXmlid() + "";
			int xmlId = Integer.parseInt(EquipXmlid[i]);
			map.put("xmlId", eqList.get(i).getXmlid());
			map.put("equipId", eqList.get(i).getEquipid());
			map.put("level", eqList.get(i).getLevel());
			map.put("durability", eqList.get(i).getDurability());
			// The pipe is escaped because String.split takes a regular expression.
			itemS = (Tool.getItemDataByXmlIdNative(xmlId)).split("\\|");
			map.put("name", itemS[0]);
			map.put("value", itemS[5]);
			map.put("needOfficerLv", itemS[4]);
			map.put("actor", itemS[7]);
			map.put("_icon", itemS[1]);
			equipList.add(map);
		}
		sortEquipList(equipList);
		for (int i = 0; i < equipList.size(); i++) {
		}

	}

	/**
	 * Runs on the main thread and handles every result: 1 is a finished upgrade or delete, 2 a
	 * failed upgrade, 3 a material shortage, 5 a failure prompt with argument 1, 10000 a finished
	 * repair, ADDCL the initial load and DEL the delete request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 关闭时 releaseResource 已释放界面和列表，之后到达的回复不再处理
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:

				// A finished delete also arrives as code 1, so delTrue tells it apart: the
				// equipment with equipId is removed from UserInfo, saved, and the grid rebuilt
				// without showing the upgrade dialog.
				if (delTrue) {
					for (int loop1 = 0; loop1 < userInfo.getEquiplistCount(); loop1++) {
						if (userInfo.getEquiplist(loop1).getEquipid() == equipId) {
							userInfo.getEquiplistVector().remove(loop1);
							com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
							break;
						}
					}
					getEqList();
					intitEquidList();
					initViews(ScrollLayout.mCurScreen);
					TrendsLoad1(SangoBlacksmithActivity.blacksmith.get());
					return;
				}
				successTrue = true;
				setVisible();
				qiangHuaDialog = new myDialog1(SangoBlacksmithActivity.this,
						R.style.FullScreenDialog);
				View reNameView = LayoutInflater.from(
						SangoBlacksmithActivity.this).inflate(
						R.layout.blacksmithsure, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				qiangHuaDialog.addContentView(reNameView, params);
				qiangHuaDialog.show();
				TextView success_name = (TextView) reNameView
						.findViewById(R.id.black_success_name);
				TextView success_miaoshu = (TextView) reNameView
						.findViewById(R.id.black_success_miaoshu);
				qh_img1 = (ImageView) reNameView
						.findViewById(R.id.black_success_lv);
				qh_img2 = (ImageView) reNameView
						.findViewById(R.id.black_success_img);
				qh_text1 = (TextView) reNameView
						.findViewById(R.id.black_success_before);
				qh_text2 = (TextView) reNameView
						.findViewById(R.id.black_success_after);
				String itemS = (Tool.getItemDataByXmlIdNative(xmlId_)).split("\\|")[1];
				qh_img2.setImageBitmap(creatImage(
						Tool.getEquipIconByLevel(SangoBlacksmithActivity.this,
								level + 1, itemS), 100, 100));
				success_name.setText(tv_name.getText().toString());
				success_miaoshu.setText(tv_gongneng.getText().toString());
				qh_text1.setText(tv_gongneng_num.getText().toString());
				qh_text2.setText(result + "");
				// Index level points at the image for level+1, matching the level-1 indexing used
				// by the grid: an item going from level 2 to 3 uses index 2.
				qh_img1.setImageResource(Constants.bagPanelLvImage[level]);
				for (int i = 0; i < userInfo.getEquiplistVector().size(); i++) {
					if (((Equip) userInfo.getEquiplistVector().get(i)).getEquipid() == equipId) {
						((Equip) userInfo.getEquiplistVector().get(i))
								.setLevel(level + 1);
					}
				}
				btn_queding = (ImageButton) reNameView
						.findViewById(R.id.black_queidng);
				btn_queding.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (ishaveReward) {
							loadData();
						}
						qiangHuaDialog.dismiss();
					}
				});
				// Materials are deducted while level still holds the old level and durability is
				// above 0, so the amounts match what judgeInough checked: level+2 specific and
				// level/2+1 common.
				changeMaterial();
				//同步用户数据
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				ishaveReward = false;
				getEqList();
				intitEquidList();
				initViews(ScrollLayout.mCurScreen);
				TrendsLoad1(SangoBlacksmithActivity.blacksmith.get());
				break;
			case 2:
				successTrue = false;
				setVisible();
				// A failed upgrade still uses up its materials, and the new counts are saved.
				changeMaterial();
				//同步用户数据
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				ShowDialogTool.showPromptDialog(SangoBlacksmithActivity.this,
						R.layout.blacksmithstrongfail, 0);
				break;
			case 3:
				successTrue = false;
				// Shortage dialog: the first icon is always the common material and the second is
				// the slot's own material chosen by which_celect.
				final Dialog reNameDialog = new Dialog(
						SangoBlacksmithActivity.this, R.style.FullScreenDialog);
				View reNameView1 = LayoutInflater.from(
						SangoBlacksmithActivity.this).inflate(
						R.layout.blacksmithnodata, null);
				ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				reNameDialog.addContentView(reNameView1, params1);
				mLayout = (RelativeLayout) findViewById(R.id.black_noEnough);
				qh_text1 = (TextView) reNameView1
						.findViewById(R.id.noEnough_cailiao1_);
				qh_text2 = (TextView) reNameView1
						.findViewById(R.id.noEnough_cailiao2_);
				qh_img2 = (ImageView) reNameView1
						.findViewById(R.id.noEnough_cailiao2);
				qh_img1 = (ImageView) reNameView1
						.findViewById(R.id.noEnough_cailiao1);

				qh_img1.setImageBitmap(ViewUtils.creatImage("itemicon/"
						+ (iconMap.get("lantianyu")).toString(),
						SangoBlacksmithActivity.this));
				qh_text1.setText(Tool.GetTool().getResourceString(
						R.string.zhuangbeiyuanliao));
				reNameDialog.show();
				Button button = (Button) reNameView1
						.findViewById(R.id.black_debutton);
				button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						reNameDialog.cancel();
					}
				});
				switch (which_celect) {
				case 1:
					qh_img2.setImageBitmap(ViewUtils.creatImage("itemicon/"
							+ (iconMap.get("jingshi")).toString(),
							SangoBlacksmithActivity.this));
					qh_text2.setText(Tool.GetTool().getResourceString(
							R.string.fangjuyuanliao));
					break;
				case 2:
					qh_img2.setImageBitmap(ViewUtils.creatImage("itemicon/"
							+ (iconMap.get("hupo")).toString(),
							SangoBlacksmithActivity.this));
					qh_text2.setText(Tool.GetTool().getResourceString(
							R.string.zuoqiyuanliao));
					break;
				case 3:
					qh_img2.setImageBitmap(ViewUtils.creatImage("itemicon/"
							+ (iconMap.get("taomu")).toString(),
							SangoBlacksmithActivity.this));
					qh_text2.setText(Tool.GetTool().getResourceString(
							R.string.toukuiyuanliao));
					break;
				case 4:
					qh_img2.setImageBitmap(ViewUtils.creatImage("itemicon/"
							+ (iconMap.get("xitu")).toString(),
							SangoBlacksmithActivity.this));
					qh_text2.setText(Tool.GetTool().getResourceString(
							R.string.wuqiyuanliao));
					break;
				}
				break;
			case 5:
				successTrue = false;
				ShowDialogTool.showPromptDialog(SangoBlacksmithActivity.this,
						R.layout.blacksmithstrongfail, 1);
				break;
			case 10000:
				// A repair resets the equipment's durability to 20 in UserInfo; changeMaterial
				// then takes repair costs, because durability still holds the broken value.
				for (int loop = 0; loop < userInfo.getEquiplistVector().size(); loop++) {
					if (((Equip) userInfo.getEquiplistVector().get(loop)).getEquipid() == equipId) {
						((Equip) userInfo.getEquiplistVector().get(loop)).setDurability(
								20);
					}
				}
				changeMaterial();
				//同步用户数据
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				ShowDialogTool.showPromptDialog(SangoBlacksmithActivity.this,
						R.layout.blacksmithstrongfail, 2);
				img_kuang11.setVisibility(View.INVISIBLE);
				setVisible();
				getEqList();
				intitEquidList();
				initViews(ScrollLayout.mCurScreen);
				TrendsLoad1(SangoBlacksmithActivity.blacksmith.get());
				break;
			case ADDCL:
				initViews(0);
				// Resets the scroller to the origin with a zero-distance scroll so page 0 is
				// shown.
				mLayoutScroll.mScroller.startScroll(0, 0, 0, 0);
				TrendsLoad(0, SangoBlacksmithActivity.blacksmith.get());
				// Material counts and icon names are loaded only now, after the grid has been
				// built.
				getIcon();
				break;
			case DEL:
				Tool.GetTool().getNewWork();
				int userId=NetWork.getUserIdNative();
				requestDel(userId);
				delNameDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Slot kind of the tapped equipment from its actor string: 1 Armor, 2 Horse, 3 Helmet, 4 Arm;
	 * 0 until a cell is tapped outside delete mode.
	 */
	private int which_celect;
	public static boolean ishaveReward = false;

	/**
	 * 根据材料类型设置所需材料和已有材料的显示
	 * 
	 * @param level
	 * @param index
	 */
	public void setWhichText(int level, int index) {
		int need = 0;
		switch (index) {
		// 通用材料
		case 0:
			tv_cailiao1.setText(Tool.GetTool().getResourceString(
					R.string.LAN_TIAN_YU));
			img_kuang2.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ (iconMap.get("lantianyu")).toString(),
					SangoBlacksmithActivity.this));
			tv_cailiao1_usehaveNum.setText("" + lantianyu);
			need = 0;
			if (durability <= 0) {
				if (level <= 3) {
					need = 1;
					tv_cailiao1_num.setText("1");
				} else if (level > 3) {
					need = 2;
					tv_cailiao1_num.setText("2");
				}
			} else {
				int numner_need = (level / 2 + 1);
				tv_cailiao1_num.setText((level / 2 + 1) + "");
				need = numner_need;
			}

			if (lantianyu < need) {
				tv_cailiao1_usehaveNum.setTextColor(getResources().getColor(
						R.color.myRed));
			} else {
				tv_cailiao1_usehaveNum.setTextColor(getResources().getColor(
						R.color.myBlack));
			}
			break;
		// 防具
		case 1:
			tv_cailiao2.setText(Tool.GetTool().getResourceString(
					R.string.jingshi));
			img_kuang3.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ (iconMap.get("jingshi")).toString(),
					SangoBlacksmithActivity.this));
			if (durability <= 0) {
				tv_cailiao2_num.setText("" + (level + 1));
			} else {
				tv_cailiao2_num.setText("" + (level + 2));
			}
			tv_cailiao2_usehaveNum.setText("" + jingshi);
			if ((durability > 0 && jingshi < level + 2)
					|| (durability <= 0 && jingshi < level + 1)) {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myRed));
			} else {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myBlack));
			}
			break;
		// 坐骑
		case 2:
			tv_cailiao2.setText(Tool.GetTool().getResourceString(
					R.string.hupo));
			img_kuang3.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ (iconMap.get("hupo")).toString(),
					SangoBlacksmithActivity.this));
			if (durability <= 0) {
				tv_cailiao2_num.setText("" + (level + 1));
			} else {
				tv_cailiao2_num.setText("" + (level + 2));
			}
			tv_cailiao2_usehaveNum.setText("" + hupo);
			if ((durability > 0 && hupo < level + 2)
					|| (durability <= 0 && hupo < level + 1)) {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myRed));
			} else {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myBlack));
			}
			break;
		// 头盔
		case 3:
			tv_cailiao2.setText(Tool.GetTool().getResourceString(
					R.string.taomu));
			img_kuang3.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ (iconMap.get("taomu")).toString(),
					SangoBlacksmithActivity.this));
			if (durability <= 0) {
				tv_cailiao2_num.setText("" + (level + 1));
			} else {
				tv_cailiao2_num.setText("" + (level + 2));
			}
			tv_cailiao2_usehaveNum.setText("" + taomu);
			if ((durability > 0 && taomu < level + 2)
					|| (durability <= 0 && taomu < level + 1)) {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myRed));
			} else {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myBlack));
			}
			break;
		// 武器
		case 4:
			tv_cailiao2.setText(Tool.GetTool().getResourceString(
					R.string.xitu));
			img_kuang3.setImageBitmap(ViewUtils.creatImage("itemicon/"
					+ (iconMap.get("xitu")).toString(),
					SangoBlacksmithActivity.this));
			if (durability <= 0) {
				tv_cailiao2_num.setText("" + (level + 1));
			} else {
				tv_cailiao2_num.setText("" + (level + 2));
			}
			tv_cailiao2_usehaveNum.setText("" + xitu);
			if ((durability > 0 && xitu < level + 2)
					|| (durability <= 0 && xitu < level + 1)) {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myRed));
			} else {
				tv_cailiao2_usehaveNum.setTextColor(getResources().getColor(
						R.color.myBlack));
			}
			break;
		}
	}

	/**
	 * Sorts by xmlId, then by level from high to low, comparing both as strings, so "10" sorts
	 * before "9".
	 */
	private void sortEquipList(List<HashMap<String, Object>> list2) {
		Collections.sort(list2, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> arg0,
					HashMap<String, Object> arg1) {
				int result = arg0.get("xmlId").toString()
						.compareTo(arg1.get("xmlId").toString());
				if (result == 0) {
					result = arg1.get("level").toString()
							.compareTo(arg0.get("level").toString());
				}
				return result;
			}
		});
	}

	/**
	 * Saves only on back, but any key that reaches this method finishes the screen and releases
	 * its resources.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//同步用户数据
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
		}
		finish();
		releaseResource();
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Registers the handler with the shared network object, then sends the upgrade request for
	 * equipId.
	 */
	public void sendHandler() {
		Tool.GetTool().getNewWork().setHandler(handler);
		Tool.GetTool().getNewWork();
		int userId = NetWork.getUserIdNative();
		requestItensify(userId);
	}

	public void sendRepair() {
		Tool.GetTool().getNewWork();
		int userId = NetWork.getUserIdNative();
		requestRepair(userId);
	}

	private native String getItemDataForXmIdKeyNative(int xmlId, String key);

	/**
	 * Each adapter holds one page: the entries from page × 9 up to page × 9 + 9, capped at the
	 * list size. Page 2 of 20 items holds entries 18 and 19.
	 */
	class MyAppAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList mList;
		private List<HashMap<String, Object>> myequipList;

		public MyAppAdapter(Context context,
				List<HashMap<String, Object>> equipList, int page) {
			mContext = context;
			this.myequipList = new ArrayList<HashMap<String, Object>>();
			int iEnd = (page * APP_PAGE_SIZE + (APP_PAGE_SIZE * 1));
			for (int i = (page * APP_PAGE_SIZE); i < equipList.size()
					&& i < iEnd; i++) {

				myequipList.add(equipList.get(i));

			}
		}

		@Override
		public int getCount() {
			return myequipList.size();
		}

		@Override
		public Object getItem(int i) {
			return myequipList.get(i);
		}

		@Override
		public long getItemId(int i) {

			return i;
		}

		/**
		 * Reuses a cell through its ViewHolder tag and rebinds the delete badge, icon, broken
		 * overlay and level image for the entry at position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.blacksmith_item, null);
				holder = new ViewHolder();
				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.img_item_black);
				holder.img_polie = (ImageView) convertView
						.findViewById(R.id.img_equip_polie);
				holder.img_lv = (ImageView) convertView
						.findViewById(R.id.black_img_levle);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (delTrue) {
				holder.img_del.setVisibility(View.VISIBLE);
				// The badge opens a confirm dialog; confirming sets equipId and either asks for
				// the security password, when the user has one different from
				// Constants.screctPassword, or posts DEL straight away.
				holder.img_del.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						delNameDialog = new Dialog(
								SangoBlacksmithActivity.this,
								R.style.FullScreenDialog);
						View reNameView = LayoutInflater.from(
								SangoBlacksmithActivity.this).inflate(
								R.layout.blacksmithfail, null);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						delNameDialog.addContentView(reNameView, params);
						delNameDialog.show();
						ImageButton sure_statement = (ImageButton) reNameView
								.findViewById(R.id.black_del_makesure);
						ImageButton cancel = (ImageButton) reNameView
								.findViewById(R.id.black_del_canel);
						cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								delNameDialog.dismiss();
							}
						});
						sure_statement.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								equipId = Integer.parseInt(myequipList.get(
										position).get("equipId").toString());
								String scrertPass = Constants.screctPassword;
								if (userInfo.getUser().getSecuritypassword() != null
										&& !scrertPass.equals(userInfo.getUser()
												.getSecuritypassword())) {
									ShowDialogTool.showPassWordDialog(
											SangoBlacksmithActivity.this,
											SangoBlacksmithActivity.this.handler);
								} else {
									equipId = Integer
											.parseInt(myequipList.get(position)
													.get("equipId").toString());
									handler.sendEmptyMessage(DEL);
									delNameDialog.dismiss();
								}
							}
						});
					}
				});
				holder.img_del.setTag(position);

			} else {
				holder.img_del.setVisibility(View.GONE);
			}

			holder.img_icon.setImageBitmap((Bitmap) myequipList.get(position)
					.get("icon"));
			// Cells with durability 0 or less show the broken overlay.
			if (Integer.parseInt(myequipList.get(position).get(
					"durability").toString()) <= 0) {
				holder.img_polie.setVisibility(View.VISIBLE);
			}
			holder.img_icon.setTag(position);
			// Outside delete mode a tap loads the detail panel and records the fields that the
			// buttons use: level, durability, equipId, xmlId_, lvDouble, valueDouble and
			// which_celect.
			holder.img_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (delTrue) {
						img_kuang1
								.setImageResource(R.drawable.huisejinengkuang1);
						img_kuang2
								.setImageResource(R.drawable.huisejinengkuang1);
						img_kuang3
								.setImageResource(R.drawable.huisejinengkuang1);
						btn_qianghua.setVisibility(View.INVISIBLE);

					} else if (!delTrue) {
						durability = Integer.parseInt(myequipList.get(position)
								.get("durability").toString());
						btn_repair.setVisibility(View.INVISIBLE);
						btn_qianghua.setVisibility(View.INVISIBLE);
						// Broken equipment offers only repair, and working equipment only upgrade.
						if (durability <= 0) {
							img_kuang11.setVisibility(View.VISIBLE);
							btn_repair.setVisibility(View.VISIBLE);
						} else {
							img_kuang11.setVisibility(View.INVISIBLE);
							btn_qianghua.setVisibility(View.VISIBLE);
						}
						linearLayout01.setVisibility(View.VISIBLE);
						linearLayout02.setVisibility(View.VISIBLE);
						linearLayout03.setVisibility(View.VISIBLE);
						tv_gongneng_num.setText("");
						level = Integer.parseInt(myequipList.get(position)
								.get("level").toString());
						if (level > 0) {
							suoxuanzhuangbelv.setVisibility(View.VISIBLE);
							// Level images are indexed from level 1, so level 0 shows none.
							suoxuanzhuangbelv
									.setBackgroundResource(Constants.bagPanelLvImage[level - 1]);
						} else {
							suoxuanzhuangbelv.setVisibility(View.INVISIBLE);
						}
						img_kuang1.setImageBitmap((Bitmap) myequipList.get(
								position).get("icon"));

						String name = myequipList.get(position).get("name")
								.toString();

						String fangyuli_num = myequipList.get(position)
								.get("value").toString();

						String jianglingjibie = myequipList.get(position)
								.get("needOfficerLv").toString();

						lvDouble = new Double(level);
						valueDouble = new Double(fangyuli_num);
						equipId = Integer.parseInt(myequipList.get(position)
								.get("equipId").toString());

						xmlId_ = Integer.parseInt(myequipList.get(position)
										.get("xmlId").toString());
						tv_name.setText(name);

						tv_gener_num.setText(jianglingjibie);
						// The common material row is filled first; the actor branch below fills
						// the slot's own material row.
						setWhichText(level, 0);
						String which = myequipList.get(position).get("actor")
								.toString();
						// An actor value matching none of the four branches leaves which_celect
						// and result from the previous tap.
						if (which.equals("Armor")) {
							which_celect = 1;
							tv_gongneng.setText(Tool.GetTool().getResourceString(
									R.string.fangyuli));
							result = (int) (valueDouble * (1 + 0.02 * lvDouble
									* lvDouble + 0.05 * lvDouble) + lvDouble);
							setWhichText(level, 1);
						} else if (which.equals("Horse")) {
							which_celect = 2;
							tv_gongneng.setText(Tool.GetTool().getResourceString(
									R.string.daibingshu));
							result = (int) Tool.mround(
									(float) (valueDouble
											* (1 + 0.02 * lvDouble * lvDouble + 0.05
													* lvDouble) + lvDouble), 5);
							setWhichText(level, 2);
						} else if (which.equals("Helmet")) {
							which_celect = 3;
							tv_gongneng.setText(Tool.GetTool().getResourceString(
									R.string.shengmingli));
							setWhichText(level, 3);
							result = (int) (valueDouble * (1 + 0.02 * lvDouble
									* lvDouble + 0.05 * lvDouble) + lvDouble);
						} else if (which.equals("Arm")) {
							which_celect = 4;
							tv_gongneng.setText(Tool.GetTool().getResourceString(
									R.string.gongjili));
							setWhichText(level, 4);
							result = (int) (valueDouble * (1 + 0.02 * lvDouble
									* lvDouble + 0.05 * lvDouble) + lvDouble);
						}
						tv_gongneng_num.setText(result + "");
					}

				}
			});
			// This local level shadows the field and only sets the cell's level badge.
			int level = Integer.parseInt(myequipList.get(position).get(
					"level").toString());
			if (level > 0) {
				holder.img_lv.setVisibility(View.VISIBLE);
				holder.img_lv
						.setBackgroundResource(Constants.bagPanelLvImage[level - 1]);
			} else {
				holder.img_lv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView img_del;
		public ImageView img_icon;
		public ImageView img_lv;
		public ImageView img_polie;
	}

	/**
	 * Rebuilds every page from 0 to PageCount-1, decoding icons for each before its adapter is
	 * made; initViews must run first to clear the old pages and set PageCount.
	 */
	public void TrendsLoad1(Context context) {
		if (context != null && equipList.size() >= 0) {
			for (int loop = 0; loop < PageCount; loop++) {
				sysnBitMap(loop);
				GridView appPage = (GridView) LayoutInflater.from(this).inflate(
						R.layout.sangoblacksmitchgridview, null);
				MyAppAdapter myAppAdapter = new MyAppAdapter(this, equipList,
						loop);
				appPage.setAdapter(myAppAdapter);
				appPage.setSelector(new ColorDrawable(0));
				mLayoutScroll.addView(appPage);
			}
		}
	}

	/**
	 * Dialog that reloads the equipment list on back, menu or key code 84 when ishaveReward is
	 * set, before the default key handling.
	 */
	class myDialog1 extends Dialog {
		public myDialog1(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode
					|| KeyEvent.KEYCODE_MENU == keyCode
					|| 84 == keyCode) {
				if (ishaveReward) {
					loadData();

				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Scales src to w by h through a matrix: a 50×50 icon with w and h of 100 scales by 2. Any
	 * exception, including a null src, is printed and null is returned.
	 */
	public final Bitmap creatImage(Bitmap src, float w, float h) {
		Bitmap bitmaptemp = null;
		matrix = new Matrix();
		try {
			matrix.postScale(w / src.getWidth(), h / src.getHeight());
			bitmaptemp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		matrix = null;
		return bitmaptemp;
	}

	/**
	 * Picks the icon variant for the level: 0 to 2 keep the path, 3 to 4 add "_1", 5 to 6 "_2", 7
	 * and up "_3". Example: "x.png" at level 5 becomes "x_2.png". The bitmap comes through the
	 * shared BitMapUsedCache.
	 */
	private Bitmap getEquipIconByLevel(Context context, String path,
			int equipLevel) {

		if (equipLevel >= 3 && equipLevel <= 4) {
			path = path.replace(".png", "_1.png");
		} else if (equipLevel >= 5 && equipLevel <= 6) {
			path = path.replace(".png", "_2.png");
		} else if (equipLevel >= 7) {
			path = path.replace(".png", "_3.png");
		}
		return ViewUtils.getBitMapUsedCache(asyncImageLoader, path, context);
	}

	/**
	 * Sends the upgrade call on a new thread and parses the reply there. If parsing throws, the
	 * exception is printed and no message is posted, so the upgrade button stays hidden until
	 * another cell is tapped.
	 */
	private void requestItensify(int userId) {
		AbstractDataProvider.setContext((Context) this);
		final int finalUserId = userId;
		new Thread(new Runnable() {
			public void run() {

				jsonResult = service.getPrivateDate("equipService",
						"buildingEquipment",
						getBlackSmithData(finalUserId + "", equipId));
				try {
					qianghuaParserInfo(jsonResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only status "2" posts a message: isSuccess "true" gives code 1 and anything else gives 2.
	 * Any other status does nothing.
	 */
	public void qianghuaParserInfo(JSONObject result) throws Exception {
		if (result.has("status")
				&& result.getString("status").toString().equals("2")) {
			if (result.getString("isSuccess").toString().equals("true")) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(1));
				}
			} else {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
			}
		}
	}

	/**
	 * Sends the repair call on a new thread and parses the reply there; parse errors are printed
	 * and no message is posted.
	 */
	private void requestRepair(int userId) {
		AbstractDataProvider.setContext((Context) this);
		final int finalUserId = userId;
		new Thread(new Runnable() {
			public void run() {
				jsonResult = service.getWithoutMissionData("equipService",
						"repairEquip",
						getBlackSmithData(finalUserId + "", equipId));
				try {
					jsonParserRepair(jsonResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * getString throws when "status" is absent, and the calling thread catches it; status "2"
	 * posts the repair-finished code 10000.
	 */
	public void jsonParserRepair(JSONObject result) throws Exception {
		if (result.getString("status").toString().equals("2")) {

			handler.sendMessage(handler.obtainMessage(10000));
		}

	}

	/**
	 * Sends the delete call on a new thread; the reply goes through delEquipParserInfo.
	 */
	private void requestDel(int userId) {
		AbstractDataProvider.setContext((Context) this);
		final int finalUserId = userId;
		new Thread(new Runnable() {
			public void run() {
				jsonResult = service.getPrivateDate("equipService",
						"removeEquip",
						getBlackSmithData(finalUserId + "", equipId));
				try {
					delEquipParserInfo(jsonResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reuses code 1, which the handler treats as a delete because delTrue is still set.
	 */
	public void delEquipParserInfo(JSONObject result) throws Exception {
		if (result.getString("status").toString().equals("2")) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1));
			}
		}
	}

	/**
	 * Builds the query string for all three calls: user 42 and equipment 7 give "?p0=42&p1=7".
	 */
	private String getBlackSmithData(String userIdStr, int equipId) {
		String userMallBuy = "?p0=" + userIdStr + "&p1=" + equipId;
		return userMallBuy;
	}

	/**
	 * Deducts the same costs that setWhichText shows and writes all five counts back into the
	 * matching items of the user's item vector. Example: an Armor upgrade at level 4 takes 6
	 * jingshi and 3 lantianyu.
	 */
	private void changeMaterial() {
		int need1;
		int need2;
		// durability is the row clicked last.
		if (durability <= 0) {
			need1 = level + 1;
			if (level <= 3) {
				need2 = 1;
			} else {
				need2 = 2;
			}
		} else {
			need1 = level + 2;
			need2 = (level / 2 + 1);
		}
		switch (which_celect) {
		case 1:
			jingshi -= need1;
			lantianyu -= need2;
			break;
		case 2:
			hupo -= need1;
			lantianyu -= need2;
			break;
		case 3:
			taomu -= need1;
			lantianyu -= need2;
			break;
		case 4:
			xitu -= need1;
			lantianyu -= need2;
			break;
		}

		for (int loop = 0; loop < userInfo.getItemlistVector().size(); loop++) {
			if (((Item) userInfo.getItemlistVector().get(loop)).getXmlid() == 770) {
				((Item) userInfo.getItemlistVector().get(loop)).setNum(lantianyu);
			}
			if (((Item) userInfo.getItemlistVector().get(loop)).getXmlid() == 901) {
				((Item) userInfo.getItemlistVector().get(loop)).setNum(xitu);
			}

			if (((Item) userInfo.getItemlistVector().get(loop)).getXmlid() == 902) {
				((Item) userInfo.getItemlistVector().get(loop)).setNum(hupo);
			}
			if (((Item) userInfo.getItemlistVector().get(loop)).getXmlid() == 903) {
				((Item) userInfo.getItemlistVector().get(loop)).setNum(taomu);
			}
			if (((Item) userInfo.getItemlistVector().get(loop)).getXmlid() == 904) {
				((Item) userInfo.getItemlistVector().get(loop)).setNum(jingshi);
			}
		}
	}

	/**
	 * Clears the detail panel after a result: hides its rows and level image and greys the three
	 * frames.
	 */
	private void setVisible() {
		linearLayout01.setVisibility(View.INVISIBLE);
		linearLayout02.setVisibility(View.INVISIBLE);
		linearLayout03.setVisibility(View.INVISIBLE);
		suoxuanzhuangbelv.setVisibility(View.INVISIBLE);
		img_kuang1.setImageResource(R.drawable.huisejinengkuang1);
		img_kuang2.setImageResource(R.drawable.huisejinengkuang1);
		img_kuang3.setImageResource(R.drawable.huisejinengkuang1);
	}

	private void judgeMissions(JSONObject jsonObjData) throws JSONException {
		int i = 0;
		// 是否有可领取的每日任务成就
		if (jsonObjData.has("completeDailyTaskIds")) {
			JSONArray completeDailyTaskIds = new JSONArray(
					jsonObjData.get("completeDailyTaskIds").toString());
			for (i = 0; i < completeDailyTaskIds.length(); i++) {
				Cocos2dxActivity.showReceiveAwardsActivity(
						completeDailyTaskIds.getInt(0) + "", 2);
			}
		}
		if (jsonObjData.has("dailyMissionList")) {
			JSONArray dailyMissionList = new JSONArray(
					jsonObjData.get("dailyMissionList").toString());
			for (i = 0; i < dailyMissionList.length(); i++) {
				JSONObject obj = dailyMissionList.getJSONObject(i);
				Boolean completed = Boolean.parseBoolean(obj
						.getString("completed"));
				if (completed) {
					String index = obj.getString("index");
					Cocos2dxActivity.showReceiveAwardsActivity(index, 2);
				}
			}
		}
		// 是否有可领取的任务成就
		if (jsonObjData.has("completeMissions")) {
			JSONArray arrCompleteMissions = new JSONArray(jsonObjData
					.getString("completeMissions"));
			if (arrCompleteMissions.length() > 0) {
				int xmlId = Integer.parseInt(arrCompleteMissions
						.getJSONObject(0).getString("xmlId"));
				Cocos2dxActivity.showReceiveAwardsActivity(xmlId + "", 1);
			}
			// 展示任务提示信息
		} else if (jsonObjData.has("missions")) {
			JSONArray arrMissions = new JSONArray(jsonObjData
					.getString("missions"));
			if (arrMissions.length() > 0) {
				JSONObject joMissions;
				int totalCondition, currentCondition;
				for (i = 0; i < arrMissions.length(); i++) {
					joMissions = arrMissions.getJSONObject(i);
					totalCondition = Integer.parseInt(joMissions
							.getString("totalCondition"));
					currentCondition = Integer.parseInt(joMissions
							.getString("currentCondition"));
					if (totalCondition == currentCondition) {
						int xmlId = Integer.parseInt(joMissions
								.getString("xmlId"));
						Cocos2dxActivity
								.showReceiveAwardsActivity(xmlId + "", 1);
						break;
					}
				}
			}
		}
	}
	/**
	 * Drops references to lists, panel views and dialogs after finish, and dismisses any dialog
	 * still open. After this, the handler returns early for any late reply because the activity is
	 * finishing.
	 */
	public void releaseResource() {
		if (equipList != null) {
			eqList.clear();
			eqList = null;
			equipList.clear();
			equipList = null;
			m_ItemDetailList = null;
		}
		if (jsonResult != null) {
			jsonResult = null;
		}
		if (linearLayout01 != null) {
			linearLayout01.destroyDrawingCache();
			linearLayout01=null;
		}
		if (linearLayout02 != null) {
			linearLayout02.destroyDrawingCache();
			linearLayout02=null;
		}
		if (linearLayout03 != null) {
			linearLayout03.destroyDrawingCache();
			linearLayout03=null;
		}
		
			tv_name = null;
			tv_gongneng=null;
			tv_gongneng_num=null;
			tv_gener=null;
			tv_gener_num=null;
			tv_cailiao1=null;
			tv_cailiao1_num=null;
			tv_cailiao1_usehave=null;
			tv_cailiao1_usehaveNum=null;
			tv_cailiao2=null;
			tv_cailiao2_num=null;
			tv_cailiao2_usehave=null;
			tv_cailiao2_usehaveNum=null;
			img_kuang1=null;
			img_kuang2=null;
			img_kuang3=null;
			img_kuang11=null;
			suoxuanzhuangbelv=null;
			btn_qianghua.destroyDrawingCache();
			btn_qianghua=null;
			qh_text1=null;
			qh_text2=null;
		if (qh_img1 != null) {
			qh_img1.destroyDrawingCache();
			qh_img2.destroyDrawingCache();
			qh_img1=null;
			qh_img2=null;
		}
		if (btn_del != null) {
			btn_del.destroyDrawingCache();
			btn_del=null;
		}
		if (pageView != null) {
			pageView.destroyDrawingCache();
			pageView=null;
		}
		gridLayoutInflater=null;
		if (iconMap != null) {
			iconMap.clear();
			iconMap=null;
		}
		if (delNameDialog!=null) {
			delNameDialog.dismiss();
			delNameDialog=null;
		}
		if (qiangHuaDialog!=null) {
			qiangHuaDialog.dismiss();
			qiangHuaDialog=null;
		}
		// Only asks the runtime for a collection; it may not run one.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Cocos2dxActivity.isPanelOn = false;
		ishaveReward = false;
		// Stops the looper thread started in doUncaughtException.
		if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
			localHandlerThread.getLooper().quit();
		}
		// Restores the previous default handler only if ours is still installed, so a handler set
		// later by other code is left alone.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}
	private Handler threadHandler;
	private MyHandlerThread localHandlerThread;
	private Thread.UncaughtExceptionHandler previousUncaughtHandler;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	/**
	 * Starts a looper thread with a Handler on it, remembers the process-wide default
	 * uncaught-exception handler and installs MyUncaughtExceptionHandler for this activity;
	 * onDestroy undoes both steps.
	 */
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");       
		localHandlerThread.start();
		threadHandler = new Handler(localHandlerThread.getLooper());     
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(SangoBlacksmithActivity.this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
}

/*
 * Shows the player's bag as pages of five-column grids of items and in-bag equipment, with a
 * floating panel that describes the pressed entry and lets some entries be opened or used.
 * loaddata posts SHOW_DATA to myHandler. On the UI thread the handler then builds the lists from
 * userInfo (initialItemList), the page indicator (initView) and the grid pages (TrendsLoad or
 * TrendsLoad1), which get their bitmaps from sysnBitMap. Server requests run on worker threads.
 * These threads apply the reply to userInfo through JewelParser, store the outcome in isok and
 * message myHandler so the grid is rebuilt on the UI thread. Several views and lists are static,
 * so they outlive the instance until releaseResource nulls them.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.BitMapUsedCache;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背包界面
 */
public class SangonBagPanel extends Activity {

    /**
     * Message codes handled by myHandler; the openBox worker sends the literal 1 for its own
     * result.
     */
    private static final int SHOW_DATA = 2;// ui显示

    private static final int SHOW_SERVICE_ERROR = 4;// 服务器响应异常
    private static final int SHOW_USER_SUCCESS = 5;// 使用相应道具成功

    private LinearLayout sangoBagPrompt;
    private Dialog reNameDialog;

    private String userId;
    private SangoHkeeDataService service;
    /**
     * Written by the usedToken and openBox workers from JewelParser's result before they message
     * myHandler, which reads it on the UI thread to decide whether to rebuild the grid.
     */
    private boolean isok = false;

    /**
     * Full lists read from userInfo in initialItemList. openBox and JewelParser find an index here
     * and write the new count to the same index of userInfo.getItemlistVector(), so both lists
     * must keep the same order.
     */
    public List<Item> m_ItemList;
    public List<Equip> m_EquipList;

    /**
     * Only entries that get a grid cell: items with a positive count and equipment flagged in bag,
     * each with data from getItemDataForXmlId. Their order matches m_ItemDetailList, with items
     * first and then equipment.
     */
    private List<Item> m_ItemInbagList;
    private List<Equip> m_EquipInbagList;

    /**
     * One map per grid cell, holding static data such as name, icon and description.
     * initialItemList adds "xmlId", and sysnBitMap adds "bitMap" plus "level" for equipment. Index
     * i is an item when i is below m_ItemInbagList.size(), otherwise it is the equipment entry at
     * i minus that size.
     */
    public List<HashMap<String, Object>> m_ItemDetailList;
    /**
     * Replaced by JewelParser on each successful reply with one map per received item (itemXmlId,
     * num) or equipment (itemXmlId, level).
     */
    public static List<Map<String, String>> m_getBoxItem = null;

    private static LayoutInflater gridLayoutInflater;
    private SaxPlistParser plistParser;

    private Map mapAll;

    private long timestamp;

    /**
     * Cells per grid page; with five columns per GridView that is three rows.
     */
    public static final int APP_PAGE_SIZE = 15;

    public static int PageCount;
    public static int jewelIndex = 0;
    public static int jewelNum = 0;
    public static int bagcurrent = 0;
    /**
     * Set in onCreate and read by getInstance; it is a soft reference, so the collector may clear
     * it, and releaseResource sets it to null.
     */
    private static SoftReference<SangonBagPanel> bagPanel;

    UserInfo userInfo;
    private MyAppAdapter adapter;
    private LinearLayout bagPage;
    private static ScrollLayout mScrollLayout;
    public static LinearLayout tools;
    public static MyPageControlView pageView;

    private TextView bagPrompt1;
    private TextView bagPrompt2;
    private TextView bagPrompt3;
    private TextView bagPrompt4;
    private ImageButton bagButton;
    private FrameLayout bagTos;

    private BitMapUsedCache asyncImageLoader;

    private ProgressBar WaitingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        w.setBackgroundDrawableResource(R.drawable.sangobagpanl);
        w.setAttributes(wl);

        bagPanel = new SoftReference<SangonBagPanel>(this);
        gridLayoutInflater = LayoutInflater.from(this);

        userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();

        setContentView(R.layout.sangobagpanel);
        // Used as the p0 parameter of every server query from this screen.
        userId = "" + NetWork.getUserIdNative();
        service = new SangoHkeeDataServiceImpl();
        asyncImageLoader = new BitMapUsedCache();

        initPromptView();
        // Lists and the grid are built later on the UI thread when
        // SHOW_DATA arrives.
        loaddata();

        // Starts a handler thread and replaces the default uncaught-exception handler; onDestroy
        // undoes both.
        doUncaughtException();
    }

    /**
     * Returns null when no panel was created, after releaseResource, or once the collector has
     * cleared the soft reference.
     */
    public static SangonBagPanel getInstance() {
        if (null != bagPanel) {
        	return bagPanel.get();
        }
        return null;
    }

    /**
     * The bag panel that is open (see getInstance).
     */
    public static SangonBagPanel get(sango activty) {
        // The argument is ignored; the result is the same as getInstance.
        return getInstance();
    }

    /**
     * A screen opened over the bag has closed: the bag is read again and redrawn.
     */
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are all ignored; any call reloads through the
        // same SHOW_DATA path as onCreate.
        loaddata();
    }

    private void initPromptView() {
        bagPage = (LinearLayout) findViewById(R.id.bagpanelpage);
        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
        bagTos = (FrameLayout) findViewById(R.id.sangobagLin);
        // The prompt panel is inflated on its own and added to the bag frame, so it floats over
        // the grids; 4 is View.INVISIBLE, which hides it until a cell is pressed.
        tools = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.showbagpanel_dialog, null);

        bagPrompt1 = (TextView) tools.findViewById(R.id.sangobagpanel_text1);
        bagPrompt2 = (TextView) tools.findViewById(R.id.sangobagpanel_text2);
        bagPrompt3 = (TextView) tools.findViewById(R.id.sangobagpanel_text3);
        bagPrompt4 = (TextView) tools.findViewById(R.id.sangobagpanel_text4);
        bagButton = (ImageButton) tools.findViewById(R.id.sangobagpanel_imagebutton);
        bagTos.addView(tools);
        tools.setVisibility(4);

        Button button = (Button) findViewById(R.id.debutton);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the screen, then clears the lists and static fields through
                // releaseResource.
                finish();
                releaseResource();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for the Back key only, then the default handling applies, so Back still closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseResource();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Reads user data and touches the grid only later on the UI thread, through myHandler.
     */
    private void loaddata() {
        new Thread(new Runnable() {
            public void run() {
                myHandler.sendEmptyMessage(SHOW_DATA);
            }
        }).start();
    }

    Handler handler0;
    MyHandlerThread localHandlerThread;
    private Thread.UncaughtExceptionHandler oldExceptionHandler;
    private Thread.UncaughtExceptionHandler myExceptionHandler;

    /**
     * Removes every grid page and the old indicator, so callers must add the pages again
     * afterwards through TrendsLoad or TrendsLoad1.
     */
    private void initView(int current) {
        mScrollLayout.removeAllViews();
        bagPage.removeAllViews();
        // Ceiling division: 31 entries give 31/15 + 1 = 3 pages, 30 give exactly 2, and an empty
        // bag gives 0.
        PageCount = (m_ItemDetailList.size() % APP_PAGE_SIZE) == 0 ? m_ItemDetailList.size() / APP_PAGE_SIZE
                : (m_ItemDetailList.size() / APP_PAGE_SIZE + 1);
        pageView = new MyPageControlView(this);
        pageView.pageNumber = PageCount;
        pageView.setCurrentPage(current);
        bagPage.addView(pageView);
        bagPage.postInvalidate();
        mScrollLayout.whitchActivity = 1;
    }

    /**
     * Builds only page 0 (when current is 0) and the page after current, not all PageCount pages;
     * myHandler uses it when there are more than seven pages. sysnBitMap first prepares bitmaps
     * for both pages.
     */
    public void TrendsLoad(int current, Context context) {
        sysnBitMap(current);

        GridView appPage;
        if ((context != null) && (m_ItemDetailList.size() >= 0)) {
            if (current == 0) {
                appPage = new GridView(context);

                appPage.setNumColumns(5);
                appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 20));
                appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5));
                appPage.setAdapter(new MyAppAdapter(context, m_ItemDetailList, 0));
                appPage.setSelector(new ColorDrawable(0));
                mScrollLayout.addView(appPage);
            }

            // The following page exists only with more than 15 entries; with 16 entries and
            // current 0, the adapter for page 1 holds entry 15 alone.
            if (m_ItemDetailList.size() > APP_PAGE_SIZE) {
                appPage = new GridView(context);
                appPage.setNumColumns(5);
                appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 20));
                appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5));

                appPage.setAdapter(new MyAppAdapter(context, m_ItemDetailList, current + 1));
                appPage.setSelector(new ColorDrawable(0));
                mScrollLayout.addView(appPage);
                mScrollLayout.postInvalidate();

                // Records the page this method last extended; it stays unchanged when all entries
                // fit on one page.
                bagcurrent = current;
            }
        }
    }

    /**
     * Loads bitmaps for two pages starting at page current, from current*15 up to 30 entries
     * further and capped at the list size. For current 1 and 40 entries it fills entries 15
     * through 39.
     */
    private void sysnBitMap(int current) {
        int iStart = current * APP_PAGE_SIZE;

        int i;
        int iEnd = ((iStart + 30) < m_ItemDetailList.size()) ? (iStart + 30) : m_ItemDetailList.size();

        for (i = iStart; i < iEnd; i++) {
            // Item entries use their icon file directly. Equipment entries choose an icon variant
            // by level and also store that level in the map, where the touch panel later parses
            // it.
            if (i < m_ItemInbagList.size()) {
                m_ItemDetailList.get(i).put("bitMap",
                        ViewUtils.getBitMapUsedCache(asyncImageLoader, m_ItemDetailList.get(i).get("icon").toString(), this));
            } else {
                m_ItemDetailList.get(i).put(
                        "bitMap",
                        getEquipIconByLevel(SangonBagPanel.this, m_ItemDetailList.get(i).get("icon").toString(),
                                m_EquipInbagList.get(i - m_ItemInbagList.size()).getLevel()));
                m_ItemDetailList.get(i).put("level", m_EquipInbagList.get(i - m_ItemInbagList.size()).getLevel());
            }
        }
    }

    /**
     * Rebuilds all five lists from scratch on each call, so reloading after a server reply does
     * not duplicate cells. If either user list is null, the method returns with the display lists
     * empty.
     */
    private void initialItemList() {
        m_ItemDetailList = new ArrayList<HashMap<String, Object>>();
        m_ItemList = new ArrayList<Item>();
        m_EquipList = new ArrayList<Equip>();
        m_ItemInbagList = new ArrayList<Item>();
        m_EquipInbagList = new ArrayList<Equip>();

        m_ItemList = userInfo.getItemlistVector();
        m_EquipList = userInfo.getEquiplistVector();

        if ((m_ItemList == null) || (m_EquipList == null)) {
            return;
        } else {
            // Sorting by xmlId first means entries reach m_ItemDetailList in xmlId order, the same
            // order as the in-bag lists.
            sortItemList(m_ItemList);
            sortEquipList(m_EquipList);

            for (int i = 0; i < m_ItemList.size(); i++) {
                // Items with a count of zero get no cell. An xmlId whose lookup returns null is
                // left out of both lists, so their indexes stay paired.
                if (m_ItemList.get(i).getNum() > 0) {
                    int xmlId = m_ItemList.get(i).getXmlid();
                    Object obj = getItemDataForXmlId(xmlId);
                    if (obj == null) {
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> mapItem = (Map<String, Object>) obj;
                    if (mapItem != null) {
                        m_ItemInbagList.add(m_ItemList.get(i));
                        // Stored as a string; the touch handler turns it back into a number with
                        // Integer.parseInt.
                        mapItem.put("xmlId", xmlId + "");
                        m_ItemDetailList.add((HashMap<String, Object>) mapItem);
                    }
                }
            }

            for (int i = 0; i < m_EquipList.size(); i++) {
                // Only equipment flagged in bag and with a nonzero xmlId gets a cell.
                if (m_EquipList.get(i).getInbag() && (m_EquipList.get(i).getXmlid() != 0)) {
                    int xmlId = m_EquipList.get(i).getXmlid();
                    Object obj = getItemDataForXmlId(xmlId);
                    if (obj == null) {
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> mapItem = (Map<String, Object>) obj;
                    if (mapItem != null) {
                        m_EquipInbagList.add(m_EquipList.get(i));
                        mapItem.put("xmlId", xmlId + "");
                        m_ItemDetailList.add((HashMap<String, Object>) mapItem);
                    }
                }
            }
            // These lists are already in xmlId order and Collections.sort is stable, so the calls
            // keep their pairing with m_ItemDetailList.
            sortItemList(m_ItemInbagList);
            sortEquipList(m_EquipInbagList);
        }
    }

    // 排序用户道具
    private void sortItemList(List<Item> list) {
        // Ascending by xmlId; equal ids compare as 0 and keep their relative order.
        Collections.sort(list, new Comparator<Item>() {
            @Override
            public int compare(Item arg0, Item arg1) {
                int temp;
                if (arg0.getXmlid() == arg1.getXmlid()) {
                    temp = 0;
                } else if (arg0.getXmlid() > arg1.getXmlid()) {
                    temp = 1;
                } else if (arg0.getXmlid() < arg1.getXmlid()) {
                    temp = -1;
                } else {
                    temp = 0;
                }
                return temp;
            }
        });
    }

    // 排序装备
    private void sortEquipList(List<Equip> list) {
        // Same ascending xmlId order as sortItemList, applied to equipment.
        Collections.sort(list, new Comparator<Equip>() {
            @Override
            public int compare(Equip arg0, Equip arg1) {
                int temp;
                if (arg0.getXmlid() == arg1.getXmlid()) {
                    temp = 0;
                } else if (arg0.getXmlid() > arg1.getXmlid()) {
                    temp = 1;
                } else if (arg0.getXmlid() < arg1.getXmlid()) {
                    temp = -1;
                } else {
                    temp = 0;
                }
                return temp;
            }
        });
    }

    /**
     * Native lookup of the data map for an xmlId. Callers treat null as no data and cast the
     * result to a map keyed by names such as "icon", "name" and "changeQuantity".
     */
    private native Object getItemDataForXmlId(int xmlId);

    /**
     * Adapter for one grid page. It copies references to that page's slice of the full detail list
     * and maps each cell back to its full-list index to reach the matching in-bag item or
     * equipment.
     */
    class MyAppAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> bagItemList;
        private Context mContext;
        private int mPage;

        long createdAt;

        public MyAppAdapter(Context context, List<HashMap<String, Object>> m_bagItemList, int page) {
            mContext = context;
            bagItemList = new ArrayList<HashMap<String, Object>>();
            mPage = page;

            // Page 2 takes entries 30 through 44, or fewer if the list ends sooner; a page past
            // the end is empty.
            int iBegin = mPage * APP_PAGE_SIZE;
            int iEnd = iBegin + APP_PAGE_SIZE;
            for (int i = iBegin; i < m_bagItemList.size(); i++) {
                if (i < iEnd) {
                    bagItemList.add(m_bagItemList.get(i));
                } else {
                    break;
                }
            }

            createdAt = System.currentTimeMillis();
        }

        @Override
        public int getCount() {
            return bagItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return bagItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            System.currentTimeMillis();
            ViewHolder appItem;

            // On first inflation the child views are looked up once and kept in the tag, so
            // recycled views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bagpanelview_item, null);
                appItem = new ViewHolder();
                appItem.mAppItemIcon = (ImageView) convertView.findViewById(R.id.bag_item_img);
                appItem.mAppItemPoli = (ImageView) convertView.findViewById(R.id.bag_item_poli);
                appItem.mAppItemText = (TextView) convertView.findViewById(R.id.bag_item_text);
                appItem.mAppItemnumb = (TextView) convertView.findViewById(R.id.bag_item_num);
                appItem.mAppItemlv = (ImageView) convertView.findViewById(R.id.bag_item_lv);

                convertView.setTag(appItem);
            } else {
                appItem = (ViewHolder) convertView.getTag();
            }

            // Names under six characters are shown whole; longer ones are cut to the first two
            // characters plus "...", so "ABCDEFG" shows as "AB...".
            if (bagItemList.get(position).get("name").toString().length() < 6) {
                appItem.mAppItemText.setText(bagItemList.get(position).get("name") + "");
            } else {
                appItem.mAppItemText.setText(bagItemList.get(position).get("name").toString().substring(0, 2) + "...");
            }

            String imageurl = bagItemList.get(position).get("icon").toString();
            // Converts the cell position back to the full-list index: position 4 on page 2 is
            // entry 34.
            int myPosition = mPage * APP_PAGE_SIZE + position;
            appItem.mAppItemIcon.setTag(imageurl);

            // Items show their count and hide the level badge. Equipment shows no count but shows
            // the level badge, and shows the poli image when durability is zero or below.
            if (myPosition < m_ItemInbagList.size()) {
                appItem.mAppItemIcon.setImageBitmap((Bitmap) bagItemList.get(position).get("bitMap"));
                appItem.mAppItemnumb.setText(m_ItemInbagList.get(myPosition).getNum() + "");
                appItem.mAppItemlv.setVisibility(View.INVISIBLE);
            } else {
                int EquipInbagListPosition = myPosition - m_ItemInbagList.size();
                appItem.mAppItemnumb.setText("");
                appItem.mAppItemlv.setVisibility(View.VISIBLE);
                int lv = m_EquipInbagList.get(EquipInbagListPosition).getLevel();

                if (m_EquipInbagList.get(EquipInbagListPosition).getDurability() <= 0) {
                    appItem.mAppItemPoli.setVisibility(View.VISIBLE);
                } else {
                    appItem.mAppItemPoli.setVisibility(View.INVISIBLE);
                }

                appItem.mAppItemIcon.setImageBitmap((Bitmap) bagItemList.get(position).get("bitMap"));
                if (lv > 0) {
                    // Level lv uses element lv - 1 of Constants.bagPanelLvImage, so level 1 takes
                    // element 0.
                    appItem.mAppItemlv.setImageResource(Constants.bagPanelLvImage[lv - 1]);
                }
            }

            // A new listener is attached on each bind so it captures this cell's position and this
            // adapter's page slice.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int xmlId = Integer.parseInt(bagItemList.get(position).get("xmlId").toString());
                    int location = 5;
                    int location1 = 150;
                    boolean isbox, isToken;
                    // In a five-column grid these positions are the two left columns and the
                    // second group is the two right columns. location and location1 become the
                    // left and top padding of the prompt panel; the middle column keeps 5 and 150.
                    if ((position == 0) || (position == 1) || (position == 5) || (position == 6) || (position == 10) || (position == 11)) {
                        if (!sango.ishigh_end && (sango.ScreenreSolution != 48)) {
                            location = 200;
                            location1 = 150;
                        } else {
                            location = 300;
                            location1 = 200;
                        }
                    } else if ((position == 3) || (position == 4) || (position == 8) || (position == 9) || (position == 13) || (position == 14)) {
                        location = 50;
                        location1 = 150;
                    }

                    // isbox is true for xmlIds 760 through 764 and isToken for 4 through 6; these
                    // entries show a button in the panel instead of equipment details.
                    if ((xmlId < 765) && (xmlId > 759)) {
                        isbox = true;
                    } else {
                        isbox = false;
                    }
                    if ((xmlId < 7) && (xmlId > 3)) {
                        isToken = true;
                    } else {
                        isToken = false;
                    }

                    // On release the panel hides, except for isbox and isToken entries, where it
                    // stays open so its button can be pressed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!isbox && !isToken) {
                            tools.setVisibility(View.INVISIBLE);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tools.setVisibility(View.VISIBLE);
                        bagPrompt1.setText((bagItemList.get(position).get("name")) + "");
                        bagPrompt2.setText((bagItemList.get(position).get("instruction")) + "");
                        tools.setPadding(location, location1, -2, -2);
                        if (!isbox && !isToken) {
                            if (bagItemList.get(position).get("type").toString().equals("zhuangbei")) {
                                int nub;
                                // The shown equipment value grows with level as value × (1 +
                                // 0.02·lv² + 0.05·lv) + lv; value 100 at lv 2 gives 100 × 1.18 + 2
                                // = 120. Non-Horse results are truncated by the int cast, while
                                // Horse results go through Tool.mround with 5.
                                int lv = Integer.parseInt(bagItemList.get(position).get("level").toString());
                                if (bagItemList.get(position).get("actor").equals("Horse")) {
                                    nub = (int) Tool.GetTool().mround(
                                            (float) (Integer.parseInt(bagItemList.get(position).get("value").toString())
                                                    * (1 + 0.02 * lv * lv + 0.05 * lv) + lv), 5);
                                    bagPrompt3.setText(bagItemList.get(position).get("description") + " " + nub);
                                } else {
                                    nub = (int) ((Integer.parseInt(bagItemList.get(position).get("value").toString())) * (1 + 0.02 * lv * lv + 0.05 * lv) + lv);
                                    bagPrompt3.setText(bagItemList.get(position).get("description") + " " + nub);
                                }

                                bagButton.setVisibility(View.INVISIBLE);
                                bagPrompt4.setVisibility(View.VISIBLE);
                                // Equipment shows its required officer level in red where the
                                // button would be.
                                bagPrompt4.setText(Tool.GetTool().getResourceString(R.string.NEED_OFFICE_LEVEL)
                                        + bagItemList.get(position).get("needOfficerLv"));
                                bagPrompt4.setTextColor(bagPage.getResources().getColor(R.color.myRed));
                            } else {
                                bagPrompt3.setText((bagItemList.get(position).get("description")) + "");
                                bagButton.setVisibility(View.INVISIBLE);
                                bagPrompt4.setVisibility(View.GONE);
                            }
                        } else {
                            bagButton.setVisibility(View.VISIBLE);
                            bagPrompt4.setVisibility(View.GONE);
                            bagPrompt3.setText((bagItemList.get(position).get("description")) + "");
                            // Copied into a final local so the click listener can read it.
                            final boolean z = isToken;
                            bagButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An isbox entry opens the dialog for the item whose xmlId is
                                    // 5 lower, passing that item's count from m_ItemList, or 0 if
                                    // it is absent. An isToken entry goes straight to the server
                                    // through usedToken.
                                    if (!z) {
                                        int numb = 0;
                                        for (int i = 0; i < m_ItemList.size(); i++) {
                                            if (m_ItemList.get(i).getXmlid() == (xmlId - 5)) {
                                                numb = m_ItemList.get(i).getNum();
                                                break;
                                            }
                                        }
                                        showOpenDialog(xmlId - 5, numb);
                                    } else {
                                        usedToken(xmlId);
                                    }
                                    tools.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                    // Returning true consumes the event, which keeps ACTION_UP coming to this
                    // listener after ACTION_DOWN.
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the child views of one cell so a recycled view can be rebound without looking them up
     * again.
     */
    class ViewHolder {
        ImageView mAppItemIcon, mAppItemPoli, mAppItemlv;
        TextView mAppItemText, mAppItemnumb;
    }

    /**
     * Shows a dialog with the icon and count of item xmlId. Touching the icon dismisses the dialog
     * and calls openBox when num is above zero, otherwise it shows the BAG_NO_NUMB message. If
     * getItemDataForXmlId returns null, no dialog appears.
     */
    private void showOpenDialog(final int xmlId, final int num) {
        reNameDialog = new Dialog(this, R.style.Transparent);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.bagpanel_open, null);
        LinearLayout layout = (LinearLayout) myView.findViewById(R.id.bagpanel_layout);
        reNameDialog.addContentView(myView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView img_itemResource = (ImageView) layout.findViewById(R.id.bag_openedItem_img);
        TextView img_itemNum = (TextView) layout.findViewById(R.id.bag_item_num);

        Object object = getItemDataForXmlId(xmlId);

        if (object != null) {
            String icon = ((Map<?, ?>) object).get("icon").toString();
            img_itemResource.setImageBitmap(ViewUtils.creatImage("itemicon" + "/" + icon, bagPanel.get()));
            img_itemResource.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (num > 0) {
                        reNameDialog.dismiss();
                        openBox(xmlId);
                    } else {
                        ShowDialogTool.showDialog(SangonBagPanel.this, "", Tool.GetTool().getResourceString(R.string.BAG_NO_NUMB));
                    }
                    // Returning false leaves the touch event unconsumed.
                    return false;
                }
            });
            img_itemNum.setText(num + "");
            reNameDialog.show();
        }
    }

    /**
     * 使用道具
     */
    private void usedToken(final int xmlItemId) {
        // Shows the progress indicator and calls useBagProp on a worker thread with the user id
        // and item xmlId. It stores JewelParser's result in isok, then sends SHOW_USER_SUCCESS,
        // whose handling stops the indicator whether or not the call succeeded.
        AbstractDataProvider.setContext(null);
        MyProgressDialog.showbroadsword(SangonBagPanel.this);
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = service.getPrivateDate("itemService", "useBagProp", "?p0=" + userId + "&p1=" + xmlItemId);

                SangonBagPanel.this.isok = JewelParser(jsonObject);
                myHandler.sendEmptyMessage(SHOW_USER_SUCCESS);
            }
        }).start();
    }

    /**
     * 开宝箱
     */
    private void openBox(final int xmlId) {
        AbstractDataProvider.setContext(null);
        MyProgressDialog.showbroadsword(SangonBagPanel.this);
        new Thread(new Runnable() {
            public void run() {
                // Adds 5 back to xmlId, so the server receives the xmlId of the entry that was
                // touched (showOpenDialog was given it minus 5).
                JSONObject jsonObject = service.getPrivateDate("userService", "openJewel", "?p0=" + userId + "&p1=" + (xmlId + 5));

                SangonBagPanel.this.isok = JewelParser(jsonObject);

                // On success, each local item whose xmlId is xmlId or xmlId + 5 loses one from its
                // count, written through the same index of userInfo's item list, and userInfo is
                // saved after each change.
                if (SangonBagPanel.this.isok) {
                    for (int i = 0; i < m_ItemList.size(); i++) {
                        if ((m_ItemList.get(i).getXmlid() == xmlId) || (m_ItemList.get(i).getXmlid() == (xmlId + 5))) {
                            ((Item) userInfo.getItemlistVector().get(i)).setNum(m_ItemList.get(i).getNum() - 1);
                            com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
                        }
                    }
                } else {
                    // On failure the progress indicator is stopped here; message 1 is still sent,
                    // but myHandler does nothing with it while isok is false.
                    MyProgressDialog.stopbroadsword();
                }
                myHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Applies a server reply to userInfo and returns true only for status "2". It runs on worker
     * threads, so error output reaches the UI through myHandler. A missing status or a
     * JSONException sends SHOW_SERVICE_ERROR, status "1" shows the message for errorcode, any
     * other status returns false silently, and a null reply returns false with no message.
     */
    public boolean JewelParser(JSONObject jsonObject) {
        boolean flag = false;
        String errorCode;
        if (jsonObject == null) {
            return false;
        } else {
            try {
                if (jsonObject.has("status") && jsonObject.getString("status").toString().equals("2")) {
                    m_getBoxItem = new ArrayList<Map<String, String>>();
                    Map<String, String> hashMap = new HashMap<String, String>();
                    if (jsonObject.has("itemBag")) {
                        JSONArray jsobj = new JSONArray(jsonObject.getString("itemBag"));
                        for (int i = 0; i < jsobj.length(); i++) {
                            Item item = new Item();
                            boolean ifNew = true;

                            JSONObject jsob = (JSONObject) jsobj.get(i);
                            item.setNum(Integer.parseInt(jsob.getString("num")));
                            item.setXmlid(Integer.parseInt(jsob.getString("itemXmlId")));

                            hashMap = new HashMap<String, String>();
                            hashMap.put("itemXmlId", jsob.getString("itemXmlId"));
                            hashMap.put("num", jsob.getString("num"));
                            m_getBoxItem.add(hashMap);
                            // A received item whose xmlId is already in m_ItemList adds its num to
                            // that count through the matching index of userInfo's list.
                            for (int x = 0; x < m_ItemList.size(); x++) {
                                if (m_ItemList.get(x).getXmlid() == item.getXmlid()) {
                                    ((Item) userInfo.getItemlistVector().get(x)).setNum(m_ItemList.get(x).getNum() + item.getNum());
                                    ifNew = false;
                                }
                            }
                            // xmlId -1 is never stored as an item; its num is added to the user's
                            // gold instead. Any other id not already held is appended as a new
                            // item.
                            if (ifNew && (Integer.parseInt(jsob.getString("itemXmlId")) != -1)) {
                                userInfo.addItemlist(item);
                            } else if (Integer.parseInt(jsob.getString("itemXmlId")) == -1) {
                                userInfo.getUser().getUserproperty()
                                        .setGold(userInfo.getUser().getUserproperty().getGold() + Integer.parseInt(jsob.getString("num")));
                            }
                        }
                    }
                    if (jsonObject.has("equips")) {
                        JSONArray jsa = new JSONArray(jsonObject.getString("equips"));
                        JSONObject[] jo = new JSONObject[jsa.length()];

                        // Each equipment entry is parsed field by field from strings and appended
                        // to userInfo, and is also recorded in m_getBoxItem.
                        for (int i = 0; i < jsa.length(); i++) {
                            jo[i] = jsa.getJSONObject(i);
                            Equip equip = new Equip();
                            equip.setDurability(Integer.parseInt(jo[i].getString("durability")));
                            equip.setDurabilityrevertat(Integer.parseInt(jo[i].getString("durabilityRevertAt")));
                            equip.setEquipid(Integer.parseInt(jo[i].getString("equipId")));
                            equip.setInbag(Boolean.parseBoolean(jo[i].getString("inBag")));
                            equip.setLevel(Integer.parseInt(jo[i].getString("level")));
                            equip.setXposition(Integer.parseInt(jo[i].getString("position")));
                            equip.setXmlid(Integer.parseInt(jo[i].getString("xmlId")));

                            hashMap = new HashMap<String, String>();
                            hashMap.put("itemXmlId", jo[i].getString("xmlId"));
                            hashMap.put("level", jo[i].getString("level"));
                            m_getBoxItem.add(hashMap);
                            userInfo.addEquiplist(equip);

                        }
                    }
                    // A propId reply takes one from that item's count and raises the day fight
                    // count by the item's changeQuantity. If there is no data for propId, the
                    // method returns false before saving.
                    if (jsonObject.has("propId")) { // 使用道具
                        String str = jsonObject.getString("propId");
                        Object object = getItemDataForXmlId(Integer.parseInt(str));
                        if (object == null) {
                            return false;
                        }

                        HashMap<?, ?> myMap = (HashMap<?, ?>) object;

                        for (int i = 0; i < m_ItemList.size(); i++) {
                            if (m_ItemList.get(i).getXmlid() == Integer.parseInt(str)) {
                                ((Item) userInfo.getItemlistVector().get(i)).setNum(m_ItemList.get(i).getNum() - 1);
                            }
                        }
                        int changeQuantity = Integer.parseInt(myMap.get("changeQuantity").toString());
                        userInfo.setDayfightcount(userInfo.getDayfightcount() + changeQuantity);
                    }
                    // Saves userInfo and posts USER_PROPERTY_CHANGE_NOTIFY once, after every part
                    // of the reply has been applied.
                    com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
                    SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
                    flag = true;
                } else if (!jsonObject.has("status")) {
                    myHandler.sendEmptyMessage(SHOW_SERVICE_ERROR);
                } else if (jsonObject.getString("status").toString().equals("1")) {
                    errorCode = ErrorCode.getErrorStringByCode(Integer.parseInt(jsonObject.getString("errorcode").toString()));
                    // Posted to myHandler because this code runs on a worker thread and dialogs
                    // must be shown on the UI thread.
                    myHandler.post(new Runnable() {
                        public void run() {
                            ShowDialogTool.showDialog(SangonBagPanel.this, "", errorCode);
                        }
                    });
                    flag = false;
                }

            } catch (JSONException e) {
                myHandler.sendEmptyMessage(SHOW_SERVICE_ERROR);
                flag = false;
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * every message is handled on the main looper; this is the only place the lists and grid are
     * rebuilt.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DATA:
                    initialItemList();
                    initView(0);
                    // With more than seven pages, TrendsLoad builds only the first two; otherwise
                    // TrendsLoad1 builds them all.
                    if (PageCount > 7) {
                        TrendsLoad(0, SangonBagPanel.this);
                    } else {
                        TrendsLoad1(SangonBagPanel.this);
                    }
                    break;

                case SHOW_SERVICE_ERROR:
                    ShowDialogTool.showDialog(SangonBagPanel.this, "", Tool.GetTool().getResourceString(R.string.SERVICE_DATA_ERROR1));
                    break;

                case SHOW_USER_SUCCESS:// 使用宝石等道具的返回值
                    if (isok) {
                        ShowDialogTool.showDialog(SangonBagPanel.this, "", Tool.GetTool().getResourceString(R.string.SHOW_USER_SUCCESS));
                        initialItemList();
                        // Rebuilds from userInfo as JewelParser updated it, keeping the indicator
                        // on the screen that ScrollLayout reports as current.
                        initView(ScrollLayout.mCurScreen);
                        TrendsLoad1(bagPanel.get());
                    }
                    MyProgressDialog.stopbroadsword();
                    break;

                // Result of openBox: on success the grid is rebuilt and JewelDialog is started.
                case 1:
                    if (isok) {
                        initialItemList();
                        initView(ScrollLayout.mCurScreen);
                        TrendsLoad1(bagPanel.get());
                        Intent i = new Intent(SangonBagPanel.this, JewelDialog.class);
                        SangonBagPanel.this.startActivity(i);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Chooses an icon variant by replacing ".png": levels 3–4 add "_1", 5–6 add "_2", 7 and above
     * add "_3", and lower levels keep the base name, so "a.png" at level 5 becomes "a_2.png".
     */
    public Bitmap getEquipIconByLevel(Context context, String iconFileName, int level) {

        if ((level >= 3) && (level <= 4)) {
            iconFileName = iconFileName.replace(".png", "_1.png");
        } else if ((level >= 5) && (level <= 6)) {
            iconFileName = iconFileName.replace(".png", "_2.png");
        } else if ((level >= 7)) {
            iconFileName = iconFileName.replace(".png", "_3.png");
        }

        return ViewUtils.getBitMapUsedCache(asyncImageLoader, iconFileName, context);
    }

    /**
     * Builds every page from 0 to PageCount - 1, loading each page's bitmaps before creating its
     * grid.
     */
    public void TrendsLoad1(Context context) {

        GridView appPage;
        if ((context != null) && (m_ItemDetailList.size() >= 0)) {

            for (int i = 0; i < PageCount; i++) {
                sysnBitMap(i);
                appPage = new GridView(context);

                appPage.setNumColumns(5);
                appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 20));
                appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5));
                MyAppAdapter myAppAdapter = new MyAppAdapter(context, m_ItemDetailList, i);

                appPage.setAdapter(myAppAdapter);
                appPage.setSelector(new ColorDrawable(0));
                mScrollLayout.addView(appPage);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the looper of the handler thread that doUncaughtException started.
        if (localHandlerThread != null) {
            localHandlerThread.getLooper().quit();
        }
        // Restores the earlier default handler only if ours is still installed, so a handler set
        // later by other code stays in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == myExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(oldExceptionHandler);
        }
        super.onDestroy();
    }

    /**
     * Clears and nulls the lists and static views and dismisses the open dialog. The m_ItemList
     * check makes a second call skip all of this except the collection request. Called from the
     * close button and the Back key.
     */
    public void releaseResource() {

        if (m_ItemList != null) {
            gridLayoutInflater = null;
            mScrollLayout = null;
            plistParser = null;

            if (reNameDialog != null) {
                reNameDialog.dismiss();
                reNameDialog = null;
            }
            m_ItemList.clear();
            m_ItemList = null;
            m_EquipList.clear();
            m_EquipList = null;
            m_ItemInbagList.clear();
            m_ItemInbagList = null;
            m_EquipInbagList.clear();
            m_EquipInbagList = null;
            m_ItemDetailList.clear();
            m_ItemDetailList = null;
            pageView = null;
            tools = null;
            bagPanel = null;
        }
        System.gc();
    }

    /**
     * 异常处理
     */
    private void doUncaughtException() {
        // Starts a named handler thread, saves the current default uncaught-exception handler and
        // installs a MyUncaughtExceptionHandler for this activity; onDestroy reverses both steps.
        localHandlerThread = new MyHandlerThread("com.belrevex.sango");
        localHandlerThread.start();
        handler0 = new Handler(localHandlerThread.getLooper());
        oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        myExceptionHandler = new MyUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(myExceptionHandler);
    }
}

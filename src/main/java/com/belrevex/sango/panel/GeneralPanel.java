/*
 * Shows the player's officers in a paged grid of four per page. Officers are split into an idle
 * tab and a garrison tab, or, when launched with type 32 and a level, into one list filtered by
 * that level. onCreate reads the launch extras, builds the views and splits the user's officers
 * into the two lists. A worker thread then parses the equipment plist and posts message 2, so the
 * handler builds the first pages on the UI thread. Cell buttons start server calls on worker
 * threads, and their replies come back as handler messages that update the shared user data, save
 * it and rebuild the grid.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.WarTheatre;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.AsyncTextLoader;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;
import com.belrevex.widget.ExperienceProgresssbar;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描叙:将领面板,包括：待命将领,驻防将领
 */
public class GeneralPanel extends ContainerActivity {
    /**
     * Officers per grid page. It is also the grid's column count, so each page is a single row of
     * four, and it is the size of the slice each MyAppAdapter copies from the full list.
     */
    public static final int APP_PAGE_SIZE = 4;
    /**
     * Launch mode from the TYPE extra, -1 when absent. The code branches on 32 (tabs hidden, list
     * filtered by level), on 0 (the cell's action button dismisses the officer) and, in the
     * stamina check, on 1 and 11.
     */
    private int type = -1;
    public static final int GENERAL_AWAITORDERS = 1;
    public static final int GENERAL_GARRISON = 2;
    /**
     * Extra keys read in onCreate and passed on to TransfersoldiersActivity. TYPE_KEY is also
     * reused to carry the serialized officer bytes to GeneralDetailsActivity.
     */
    public static final String TYPE_KEY = "TYPE";
    public static final String OFFICER_KEY = "OFFICER_KEY";
    public static final String CITYID_KEY = "CITYID";
    public static final String GENERAL_LEVEL = "GENERAL_LEVEL";
    public static final String PLIST_TARGET = "plistTarget";
    public static final String PLIST_TARGET2 = "plistTarget2";
    public static final String TARGETUSERID_KEY = "GENERAL_TARGETUSERID";
    public static final String TARGET_KEY = "generalList_target";
    public static final String kongDiID = "kongDiID";
    private int cityID;
    /**
     * Page count of the active list, recomputed by initView on every rebuild; being static, it is
     * shared by every panel instance.
     */
    public static int PageCount;
    /**
     * Popup shown while an officer head is held down. It is static and reassigned in
     * initGeneralPanel, so it refers to the views of the most recently created panel.
     */
    public static LinearLayout dialog_Relative;
    public static boolean head_icon_press = false;
    /**
     * Page index passed to the last TrendsLoad call.
     */
    public static int generalcurrent = 0;
    private static int select_indx = -1;
    private MyAppAdapter myAppAdapter;
    private GestureDetector mGestureDetector;
    public com.belrevex.sango.model.proto.UserInfo user;
    /**
     * Set in onCreate; the weak reference lets getInstance return the panel without keeping a
     * destroyed one reachable.
     */
    public static WeakReference<GeneralPanel> INSTANCE;
    /**
     * Officers whose station is not 3 to 6, or, in type 32 mode with a level, every officer of
     * that level. Handler cases 1, 3 and 8 change it in place.
     */
    private Vector<Officer> list_awaitorders; //待命将领列表
    private Vector<Officer> list_garrison; //驻防将领列表

    public String target;
    /**
     * Table ids for getDataFromPlistNative: plistTarget supplies skill icons, plistTarget2
     * supplies the officer's hpAdd, attackAdd, defenceAdd and description entries.
     */
    private int plistTarget;
    private int plistTarget2;
    private String targetUserId;
    /**
     * Level read from the kongDiID extra; in type 32 mode it filters the idle list and is shown in
     * the level label, and -1 means no filter.
     */
    public int emptySpaceId = -1;
    private ImageButton general_awaitorders;
    private ImageButton general_garrison;
    private LinearLayout bagpanelpage;
    public static MyPageControlView pageView;
    /**
     * Decoded once in initGeneralPanel and drawn in every skill slot the officer can still learn.
     */
    private Bitmap can_learn_bg;
    /**
     * Officer the pending action targets. Either cell button sets it, the server reply read on
     * handler uses it, and most reply cases set it back to null.
     */
    private Officer Dismissgeneral;

    /**
     * Active tab, GENERAL_AWAITORDERS or GENERAL_GARRISON. It selects the list through
     * getCorrectList and changes both cell rendering and what the action button does.
     */
    private int btn_index; //1等待命令 2驻防部队
    private TextView dialog_text;
    private HashMap<Integer, Integer> timer_Awaitorders_Data = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> timer_Garrison_Data = new HashMap<Integer, Integer>();
    private int general_level = -1;
    private TextView general_Level;
    private RelativeLayout general_Level_Layout;
    /**
     * Equipment table parsed from equips.plist by loadPlist on the worker thread, then handed to
     * the stat calculations in getView.
     */
    public Map equipActor;

    private FrameLayout myFrameLayout;
    private boolean changfang_press;
    /**
     * xmlId extra returned by TreasureDialog; handler case 8 parses it to find which item to take
     * one from.
     */
    private String XMLID;
    /*************** 声明一个map作为图片的软引用缓存 **********************/
    private HashMap<String, Object> general_image;
    /**
     * general_image maps a bare head-icon path to its bitmap, filled by sysnBitMap and read by
     * getView. imageCache maps a full asset path to a soft reference, so bitmaps can be reclaimed
     * under memory pressure and rebuilt by getBitMapUsedCache.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache;

    /**
     * 实现onCreate函数
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so getInstance works and pushToStack receives this panel.
        INSTANCE = new WeakReference<GeneralPanel>(this);
        pushToStack(INSTANCE.get());
        // Extras are read before initGeneralPanel and initGeneralData, because both branch on type
        // and emptySpaceId; every missing int extra becomes -1.
        type = getIntent().getIntExtra(TYPE_KEY, -1);
        cityID = getIntent().getIntExtra(CITYID_KEY, -1);
        plistTarget = getIntent().getIntExtra(PLIST_TARGET, -1);
        plistTarget2 = getIntent().getIntExtra(PLIST_TARGET2, -1);
        targetUserId = getIntent().getStringExtra(TARGETUSERID_KEY);
        target = getIntent().getStringExtra(TARGET_KEY);
        emptySpaceId = getIntent().getIntExtra(kongDiID, -1);
        general_level = getIntent().getIntExtra(GENERAL_LEVEL, -1);

        // Both caches must exist before the first TrendsLoad, which runs from handler message 2.
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        general_image = new HashMap<String, Object>();
        // The layout must be set before initGeneralPanel calls findViewById.
        setContentView(R.layout.gengeralpanel);
        /**
         * 初始化将领面板
         */
        initGeneralPanel();
        /**
         * 初始化将领数据
         */
        initGeneralData();

        // The plist is parsed off the UI thread, then message 2 builds the grid on the UI thread,
        // where views may be touched. The loading flag stays true until case 2 clears it, and the
        // tab listener ignores taps while it is set.
        thread = new Thread(new Runnable() {
            public void run() {
                loading = true; //设置为加载状态
                if (handler != null) {
                    loadPlist();
                    handler.sendEmptyMessage(2);
                }
            }
        });
        thread.start();
        // Installs the uncaught-exception handler; onDestroy puts the earlier one back.
        doUncaughtException(); //异常处理
    }

    /**
     * 返回当前面板的实例.
     */
    public static GeneralPanel getInstance() {
        // Null when no panel has been created yet or the referenced panel was garbage collected.
        return INSTANCE != null
                ? INSTANCE.get()
                : null;
    }

    protected void onResume() {
        // Mission 34 outside guide xmlId 7 turns the guide overlay off for this panel's later
        // resumes.
        if (NewGuideHardView.getNewGuideHardView().currentMission == 34
                && NewGuideHardView.getNewGuideHardView().xmlId != 7) {
            isnewguide = false;
        }
        // While the overlay flag is still on and the guide xmlId is above 6, any of the xmlId 7, 8
        // or 9 checks closes the current guide view and shows guide step 31 over the frame.
        if (NewGuideHardView.getNewGuideHardView().xmlId > 6) {
            if ((ViewUtils.compareXmlid(7) && isnewguide)
                    || (NewGuideHardView.getNewGuideHardView().xmlId == 7 & isnewguide)
                    || (NewGuideHardView.getNewGuideHardView().xmlId == 8 && isnewguide)
                    || (ViewUtils.compareXmlid(8) && isnewguide)
                    || (NewGuideHardView.getNewGuideHardView().xmlId == 9 && isnewguide)
                    || (ViewUtils.compareXmlid(9) && isnewguide)) {
                myNewGuideView.getNewGuideHardView().closeAbout();
                myNewGuideView.getNewGuideHardView().showAboult(GeneralPanel.this, myFrameLayout, 31);
            }
        }
        super.onResume();
    }

    /**
     * 初始化将领数据列表
     */
    private void initGeneralData() {
        // Both lists are rebuilt from the user's officer list, keeping its order. If no user data
        // exists, both stay empty and the grid shows zero pages.
        list_awaitorders = new Vector<Officer>();
        list_garrison = new Vector<Officer>();
        user = UserInfo.getUserInfo_();
        if (user != null) {
            Vector<Officer> temp = user.getOfficerlistVector();
            System.out.println("将领的个数是==" + temp.size());
            // With a level given, only officers of that level go into the idle list and the
            // garrison list stays empty, which matches the hidden tabs. Example: emptySpaceId 3
            // keeps only level 3 officers.
            if (type != -1 && type == 32) {
                if (emptySpaceId != -1) { //徵召将领
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getLevel() == emptySpaceId) {
                            list_awaitorders.add(temp.get(i));
                        }
                    }
                } else { //检阅将领
                    // Without a level, officers are split exactly as in the default branch:
                    // stations 3 to 6 go to the garrison list, everything else to the idle list.
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getStation() != 3
                                && temp.get(i).getStation() != 4
                                && temp.get(i).getStation() != 5
                                && temp.get(i).getStation() != 6) {
                            list_awaitorders.add(temp.get(i));
                        } else { //驻防部队
                            list_garrison.add(temp.get(i));
                        }
                    }
                }
            } else {
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).getStation() != 3
                            && temp.get(i).getStation() != 4
                            && temp.get(i).getStation() != 5
                            && temp.get(i).getStation() != 6) {
                        list_awaitorders.add(temp.get(i));
                    } else { //驻防部队
                        list_garrison.add(temp.get(i));
                    }
                }
            }
        }
    }

    /**
     * 装入列表
     */
    private void loadPlist() {
        // Parsed once per panel; later calls reuse equipActor.
        if (equipActor == null) {
            SaxPlistParser sfp = null;
            try {
                sfp = new SaxPlistParser(new SGFileInputStream("equips.plist"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            equipActor = sfp.parse();
        }
    }

    //初始化平台
    private void initView(int current) {
        // The local variable shadows the field and holds whichever list the active tab selects.
        Vector<Officer> list_awaitorders = getCorrectList(btn_index);
        // Both containers are emptied so the grid pages and the page indicator are rebuilt from
        // scratch.
        mScrollView.removeAllViews();
        bagpanelpage.removeAllViews();
        // Ceiling division. Example: 9 officers gives 9 % 4 = 1, so 9 / 4 + 1 = 3 pages; 8
        // officers give 2 pages; 0 officers give 0 pages.
        PageCount = list_awaitorders.size() % APP_PAGE_SIZE == 0 ? list_awaitorders.size()
                / APP_PAGE_SIZE
                : list_awaitorders.size() / APP_PAGE_SIZE + 1;
        // A new indicator is made on every rebuild, so the static pageView always refers to the
        // one for the current list.
        pageView = new MyPageControlView(this);
        pageView.pageNumber = PageCount;
        pageView.setCurrentPage(current);
        bagpanelpage.addView(pageView);
        bagpanelpage.postInvalidate();
        mScrollView.whitchActivity = 6;
    }

    /**
     * 初始化界面
     */
    private void initGeneralPanel() {
        bagpanelpage = (LinearLayout) findViewById(R.id.bagpanelpage);
        mScrollView = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
        myFrameLayout = (FrameLayout) this.findViewById(R.id.genFrameLayout);
        dialog_Relative = (LinearLayout) findViewById(R.id.dialog);
        dialog_text = (TextView) findViewById(R.id.dialog_text);
        general_awaitorders = (ImageButton) findViewById(R.id.gengeralpanel_btn_gengeral_awaitorders);
        general_garrison = (ImageButton) findViewById(R.id.generalpanel_btn_garrison);
        general_Level_Layout = (RelativeLayout) findViewById(R.id.layout_general_level);

        // Type 32 hides both tabs, so btn_index keeps its starting value of the idle tab for the
        // panel's whole life.
        if (type != -1 && type == 32) { //征召
            general_awaitorders.setVisibility(View.GONE);
            general_garrison.setVisibility(View.GONE);
            general_Level = (TextView) findViewById(R.id.general_level_button_id);
            general_Level.setText(emptySpaceId + "级将领");
        } else { //教阅
            general_Level_Layout.setVisibility(View.GONE);
            general_awaitorders.setOnTouchListener(gengeral_Listener);
            general_garrison.setOnTouchListener(gengeral_Listener);
        }
        btn_index = GENERAL_AWAITORDERS;
        // Decoded once and reused for every skill slot in every cell.
        can_learn_bg = BitmapFactory.decodeResource(getResources(), R.drawable.general_list_canlearn);
        Button button = (Button) findViewById(R.id.debutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Guide mission 15 reports the click to the server, closes the overlay and advances the
        // mission, so the step is not repeated when the panel is created again.
        if (NewGuideHardView.getNewGuideHardView().currentMission == 15) {
            Tool.GetTool().sendRequest("tutorial:shoufu:click_shoufu_button"); //发送命令给服务器
            NewGuideHardView.getNewGuideHardView().closeAbout();
            NewGuideHardView.getNewGuideHardView().currentMission++;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes dialog 1 opened through ShowDialogTool before the activity goes away.
        ShowDialogTool.closeDialog(1);
        // Quits the looper started in doUncaughtException, so that thread ends with the panel.
        if (localHandlerThread != null && localHandlerThread.getLooper() != null) {
            localHandlerThread.getLooper().quit();
        }
        // Restores the previous handler only while ours is still installed, so a handler set by
        // other code afterwards is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
        	Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
        super.onDestroy();
    }

    /**
     * Builds "?p0=<user id>&p1=<officer id>"; returns null for a null officer.
     */
    private String getGeiliParams(Officer mGeneral) {
        String params = null;
        if (mGeneral != null) {
            params = "?p0="
                    + NetWork.getUserIdNative()
                    + "&p1="
                    + mGeneral.getId();
        }
        return params;
    }

    /**
     * 发送武将丹
     */
    private void SendGeiliMessage(final Officer mGeneral) {
        // Sets the data provider context, then calls officerService.revive on a worker thread so
        // the UI thread does not wait on the network.
        AbstractDataProvider.setContext(GeneralPanel.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = SangoOfficerDetaisNetAPI.getInstance()
                        .publicNetIntface("officerService",
                                "revive",
                                getGeiliParams(mGeneral),
                                0);
                // Reply handling shared by all four server calls. A null result is ignored. Status
                // "1" posts the server's errorcode as the message code, so it runs through the
                // same switch as the success codes. Status "2" posts the success code, which is 8
                // here.
                if (result != null) {
                    String status = null;
                    try {
                        status = result.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("1")) {
                        try {
                            String errorcode = result.getString("errorcode");
                            handler.sendEmptyMessage(Integer.parseInt(errorcode));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("2")) {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        }).start();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        // Switches on resultCode, not requestCode: a result of 1 starts the revive call whenever
        // an officer is pending. The only activity this file starts for a result is
        // TreasureDialog.
        switch (resultCode) {
            case 1:
                if (Dismissgeneral != null) {
                    // The returned xmlId is kept for handler case 8, which takes one of that item
                    // from the user's items.
                    XMLID = data.getExtras().getString("xmlId");
                    SendGeiliMessage(Dismissgeneral);
                }
                break;
        }
    }

    /**
     * 解除据点命令
     */
    private void retreatStronghold(final Officer general) {
        // Same pattern as SendGeiliMessage, calling strongholdService.retreatStronghold with the
        // user id and officer id; success posts 11.
        AbstractDataProvider.setContext(GeneralPanel.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = SangoOfficerDetaisNetAPI
                        .getInstance()
                        .publicNetIntface(
                                "strongholdService",
                                "retreatStronghold",
                                "?p0="
                                        + NetWork.getUserIdNative()
                                        + "&p1="
                                        + general.getId(), 0);
                if (result != null) {
                    String status = null;
                    try {
                        status = result.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("1")) {
                        try {
                            String errorcode = result.getString("errorcode");
                            handler.sendEmptyMessage(Integer
                                    .parseInt(errorcode));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("2")) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        }).start();
    }

    /**
     * 撤回将领
     */
    private void withdrawGeneral(final Officer general) {
        // Same pattern for cityService.withdraw, with parameters from getwithdrawGeneralParams;
        // success posts 3.
        AbstractDataProvider.setContext(GeneralPanel.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = SangoOfficerDetaisNetAPI.getInstance()
                        .publicNetIntface("cityService",
                                "withdraw",
                                getwithdrawGeneralParams(general), 0);
                if (result != null) {
                    String status = null;
                    try {
                        status = result.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("1")) {
                        try {
                            String errorcode = result.getString("errorcode");
                            handler.sendEmptyMessage(Integer.parseInt(errorcode));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("2")) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }

    private String getwithdrawGeneralParams(Officer general) {
        String target = null;
        // The officer's station picks the city-kind letter: 3 gives "m", 4 gives "s", 5 gives "a".
        // p2 is the officer's city id. Example: station 4 in city 12 gives "?p0=<user
        // id>&p1=s&p2=12".
        switch (general.getStation()) {
            case 3:
                target = "m";
                String P1 = "?p0="
                        + NetWork.getUserIdNative()
                        + "&p1=" + target
                        + "&p2=100";
                break;
            case 4:
                target = "s";
                break;
            case 5:
                target = "a";
                break;
        }
        String params = "?p0="
                + NetWork.getUserIdNative() + "&p1="
                + target + "&p2="
                + general.getCityid();
        return params;
    }

    /**
     * 解雇将领
     */
    private void dismissGeneral(final Officer general) {
        // Uses the dismiss call instead of publicNetIntface; success posts 1.
        AbstractDataProvider.setContext(GeneralPanel.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = SangoOfficerDetaisNetAPI.getInstance()
                        .dismiss("officerService", "dismiss",
                                getDismissParams(general), 0);
                if (result != null) {
                    String status = null;
                    try {
                        status = result.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("1")) {
                        try {
                            String errorcode = result.getString("errorcode");
                            handler.sendEmptyMessage(Integer.parseInt(errorcode));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("2")) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     * 根据任务类型获取列表
     */
    private Vector<Officer> getCorrectList(int index) {
        // Index 1 returns the idle list, 2 returns the garrison list, and any other value returns
        // null.
        Vector<Officer> list_awaitorders = null;
        switch (index) {
            case GENERAL_AWAITORDERS:
                list_awaitorders = this.list_awaitorders;
                break;
            case GENERAL_GARRISON:
                list_awaitorders = this.list_garrison;
                break;
        }
        return list_awaitorders;
    }

    /**
     * 拼接解雇将领参数
     */
    private String getDismissParams(Officer general) {
        // Same "?p0=<user id>&p1=<officer id>" format as getGeiliParams, and null for a null
        // officer.
        String params = null;
        if (general != null) {
            params = "?p0="
                    + NetWork.getUserIdNative()
                    + "&p1="
                    + general.getId();
        }
        return params;
    }

    /**
     * 下一页
     */
    public void TrendsLoad(int current, Context context) {
        // Preloads head bitmaps for the requested page and the next one, then adds grid pages to
        // the scroll view. With current 0 it adds page 0 and, when there are more than four
        // officers, page 1 as well; a later call adds only page current + 1. Example: 6 officers
        // at current 0 gives page 0 with 4 cells and page 1 with 2 cells.
        Vector<Officer> list_awaitorders = getCorrectList(btn_index);
        sysnBitMap(current, list_awaitorders); //获取图片
        if (context == null || list_awaitorders.size() < 0) {
            return;
        }
        if (current == 0) {
            GridView appPage = new GridView(context);
            appPage.setNumColumns(APP_PAGE_SIZE); //一页最多装4个
            appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 5f));
            appPage.setVerticalSpacing(0);
            myAppAdapter = new MyAppAdapter(context, list_awaitorders, 0, appPage);
            appPage.setAdapter(myAppAdapter);
            appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mScrollView.addView(appPage);
        }

        if (list_awaitorders.size() > APP_PAGE_SIZE) {
            GridView appPage = new GridView(context);
            appPage.setNumColumns(APP_PAGE_SIZE); //一页最多装4个
            appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 5f));
            appPage.setVerticalSpacing(0);
            myAppAdapter = new MyAppAdapter(context, list_awaitorders, current + 1, appPage);
            appPage.setAdapter(myAppAdapter);
            appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mScrollView.addView(appPage);
        }
        // Kept in the static field so other code can read which page was last loaded.
        generalcurrent = current;
    }

    private void sysnBitMap(int current, Vector<Officer> list_awaitorders) {
        // Covers up to eight officers from current * 4, which is the current page plus the next
        // one that TrendsLoad may add. Example: current 1 with 10 officers loads indices 4 to 9,
        // because 4 + 8 = 12 is capped at 10.
        int i = current * APP_PAGE_SIZE;
        int iEnd = (i + 8 < list_awaitorders.size())
                ? i + 8
                : list_awaitorders.size();
        for (; i < iEnd; i++) {
            if (i < list_awaitorders.size()) {
                Officer mGeneral = list_awaitorders.get(i);
                String generalDetail = Tool.getOfficerDataByXmlIdNative(mGeneral.getXmlid());
                // The officer data string is '|'-separated, with field 0 holding the name and
                // field 1 the head image path. Officers with xmlid below 10 take their name from
                // Tool.getOfficerName using their name position instead.
                String[] officerDatas = generalDetail.split("\\|");
                String pngpath = officerDatas[1]; //图片路径
                if (mGeneral.getXmlid() < 10) {
                    mGeneral.setName(Tool.getOfficerName(mGeneral.getXmlid(), mGeneral.getNameposition()));
                } else {
                    mGeneral.setName(officerDatas[0]); //武将名称
                }
                // Stored under the bare path, so getView finds the bitmap after splitting the same
                // data string.
                general_image.put(pngpath, getBitMapUsedCache("headicon/" + pngpath));
            }
        }
    }

    /**
     * 从软引用缓存中取图片,没有则创建并缓存
     */
    public Bitmap getBitMapUsedCache(String imageUrl) {
        // A hit on a live bitmap returns it. A missing key, or a reference the collector has
        // already cleared, falls through: the image is created again and overwrites the entry.
        // Keys are full paths, so head icons and skill icons share this cache.
        Bitmap bitmap;
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            bitmap = softReference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        bitmap = ViewUtils.creatImage(imageUrl, this);
        imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
        return bitmap;
    }

    /**
     * Views of one general_item cell. They are looked up once when the cell is inflated and stored
     * as the cell's tag, so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public RelativeLayout layout_bg;
        public TextView general_name;
        public ImageView general_head; //将领头像
        public TextView defend_note; //将领说明
        public ImageView revise_image;
        public ExperienceProgresssbar progressbar;
        public ImageView kill1;
        public ImageView kill2;
        public ImageView kill3;
        public ImageView kill4;
        public ImageView kill5;
        public TextView kill_value;
        public TextView defense_value;
        public TextView blood_value;
        public TextView left_value; //左兵
        public TextView power; //体力
        public TextView war_tactics; //征召将领描叙(战术)
        public Button general_see;
        public Button general_geili;
        public ImageView tianshengKill;
    }

    /**
     * Adapter for a single grid page. It copies at most APP_PAGE_SIZE officers from the full list
     * starting at page * 4, so its positions run from 0 to 3 and index that slice, not the full
     * list.
     */
    class MyAppAdapter extends BaseAdapter {
        private Context mContext;
        private Vector<Officer> list_awaitorders;
        private GridView listview;
        private AsyncTextLoader asyncImageLoader;
        private int mPage;
        /**
         * Time of the last ACTION_DOWN on any head in this page; ACTION_UP compares against it to
         * tell a tap from a long press.
         */
        long start = 0;

        public MyAppAdapter(Context context, Vector<Officer> list_awaitordersAll, int page, GridView appPage) {
            mContext = context;
            list_awaitorders = new Vector<Officer>();
            mPage = page;
            // Example: page 2 of a 10-officer list copies indices 8 and 9, since the loop stops at
            // the list end before reaching 12.
            int i = page * APP_PAGE_SIZE;
            int iEnd = i + APP_PAGE_SIZE;
            for (; (i < list_awaitordersAll.size() && i < iEnd); i++) { //当前页最多加载APP_PAGE_SIZE个对象
                list_awaitorders.add(list_awaitordersAll.get(i));
            }
            this.listview = appPage;
            asyncImageLoader = new AsyncTextLoader();
        }

        @Override
        public int getCount() {
            return list_awaitorders.size();
        }

        @Override
        public Object getItem(int position) {
            return list_awaitorders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only new cells are inflated and bound to a fresh holder; recycled cells reuse the
            // holder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.general_item, null);
                holder = new ViewHolder();
                holder.layout_bg = (RelativeLayout) convertView.findViewById(R.id.general_bg_id); //背景
                holder.general_name = (TextView) convertView.findViewById(R.id.general_name_id);
                holder.general_head = (ImageView) convertView.findViewById(R.id.general_head_id);
                holder.revise_image = (ImageView) convertView.findViewById(R.id.revise_id);
                holder.progressbar = (ExperienceProgresssbar) convertView.findViewById(R.id.general_progress);
                holder.kill1 = (ImageView) convertView.findViewById(R.id.general_kill_id1);
                holder.kill2 = (ImageView) convertView.findViewById(R.id.general_kill_id2);
                holder.kill3 = (ImageView) convertView.findViewById(R.id.general_kill_id3);
                holder.kill4 = (ImageView) convertView.findViewById(R.id.general_kill_id4);
                holder.kill5 = (ImageView) convertView.findViewById(R.id.general_kill_id5);
                holder.kill_value = (TextView) convertView.findViewById(R.id.kill_power_id);
                holder.defense_value = (TextView) convertView.findViewById(R.id.kill_defense_id);
                holder.blood_value = (TextView) convertView.findViewById(R.id.hp_id);
                holder.left_value = (TextView) convertView.findViewById(R.id.left_id); //左兵
                holder.power = (TextView) convertView.findViewById(R.id.general_power_id); //体力
                holder.war_tactics = (TextView) convertView.findViewById(R.id.general_war_id); //征召将领描叙(战术)
                holder.defend_note = (TextView) convertView.findViewById(R.id.general_nowtype_id);
                holder.general_see = (Button) convertView.findViewById(R.id.general_see_id);
                holder.general_geili = (Button) convertView.findViewById(R.id.general_geili_id); //给力
                holder.tianshengKill = (ImageView) convertView.findViewById(R.id.general_tianshengjineng_id); //天生技能
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Officer mGeneral = list_awaitorders.get(position);
            // Attaches the officer shown in this cell to its status text view.
            holder.defend_note.setTag(mGeneral);

            // Final stats are computed with the equipment table from loadPlist; these are the
            // numbers shown. The colours below come from separate plist entries.
            int finalHpadd = Tool.hpOfOfficer(mGeneral, equipActor);
            int finalAttackAdd = Tool.ActtackOfOfficer(mGeneral, equipActor);
            int finalDefenceAdd = Tool.DefenceOfOfficer(mGeneral, equipActor);

            // The head bitmap must already be in general_image; sysnBitMap puts it there before
            // TrendsLoad creates the grid.
            String generalDetail = Tool.getOfficerDataByXmlIdNative(mGeneral.getXmlid());
            String[] officerDatas = generalDetail.split("\\|");
            String pngpath = officerDatas[1]; //图片路径
            holder.general_head.setImageBitmap((Bitmap) general_image.get(pngpath)); //将领头像
            holder.general_name.setText(mGeneral.getName());
            // Skill slots are drawn in two passes. First, the can-learn background fills the first
            // skillnum slots, or all five when skillnum is 5 or more. Then the icons of learned
            // skills replace the leading slots. Example: skillnum 3 with 2 learned gives icons in
            // slots 1 and 2, the background in slot 3, and slots 4 and 5 untouched.
            int can_learn_num = mGeneral.getSkillnum();
            int j;
            if (can_learn_num >= 5) {
                if (can_learn_bg != null) {
                    holder.kill1.setImageBitmap(can_learn_bg);
                    holder.kill2.setImageBitmap(can_learn_bg);
                    holder.kill3.setImageBitmap(can_learn_bg);
                    holder.kill4.setImageBitmap(can_learn_bg);
                    holder.kill5.setImageBitmap(can_learn_bg);
                }
            } else {
                for (j = 0; j < can_learn_num; j++) {
                    switch (j) {
                        case 0:
                            holder.kill1.setImageBitmap(can_learn_bg);
                            break;
                        case 1:
                            holder.kill2.setImageBitmap(can_learn_bg);
                            break;
                        case 2:
                            holder.kill3.setImageBitmap(can_learn_bg);
                            break;
                        case 3:
                            holder.kill4.setImageBitmap(can_learn_bg);
                            break;
                        case 4:
                            holder.kill5.setImageBitmap(can_learn_bg);
                            break;
                    }
                }
            }
            // Icons are drawn only when at most five skills are learned. Each icon name comes from
            // the plistTarget table by skill id and is loaded from under itemicon/.
            int k = mGeneral.getSkillsVector().size();
            if (k <= 5) {
                for (j = 0; j < k; j++) {
                    String pngpath1 = getDataFromPlistNative(plistTarget,
                            mGeneral.getSkills(j), "icon");
                    pngpath1 = "itemicon/" + pngpath1; //图片的路径
                    if (!TextUtils.isEmpty(pngpath1)) {
                        switch (j) {
                            case 0: //有一项技能已习得
                                holder.kill1.setImageBitmap(getBitMapUsedCache(pngpath1));
                                break;
                            case 1: //有二项技能已习得
                                holder.kill2.setImageBitmap(getBitMapUsedCache(pngpath1));

                                break;
                            case 2: //有三项技能已习得
                                holder.kill3.setImageBitmap(getBitMapUsedCache(pngpath1));
                                break;
                            case 3: //有四项技能已习得
                                holder.kill4.setImageBitmap(getBitMapUsedCache(pngpath1));
                                break;
                            case 4: //有五项技能已习得
                                holder.kill5.setImageBitmap(getBitMapUsedCache(pngpath1));
                                break;
                        }
                    }
                }
            }

            // The xmlid 10 boundary also decides naming in sysnBitMap and whether the head popup
            // includes a description. At 10 and above the cell gets the other frame and shows the
            // innate-skill icon.
            if (mGeneral.getXmlid() < 10) {
                holder.layout_bg.setBackgroundResource(R.drawable.caogenjianglingxinxikuang);
            } else {
                holder.layout_bg.setBackgroundResource(R.drawable.mingjiangjianglingkuang);
                holder.tianshengKill.setVisibility(View.VISIBLE);
            }

            // The bar runs from 0 to 10: the countExperience result is multiplied by 10 and
            // truncated. Example: 0.37 becomes 3.
            holder.progressbar.setMaxNowProgress(10);
            holder.progressbar.setProgress((int) (Tool.countExperience(mGeneral.getExperience(),
                    mGeneral.getLevel()) * 10.0f));
            holder.progressbar.setLevel(mGeneral.getLevel() + "");
            holder.progressbar.redraw();
            // The colour tiers come from the officer's plistTarget2 entries, parsed as floats.
            String hpAdd = getDataFromPlistNative(plistTarget2, mGeneral.getXmlid(),
                    "hpAdd");
            String attackPlus = getDataFromPlistNative(plistTarget2, mGeneral.getXmlid(),
                    "attackAdd");
            String defencePlus = getDataFromPlistNative(plistTarget2, mGeneral.getXmlid(),
                    "defenceAdd");

            float hpadd = Float.parseFloat(hpAdd);
            float attackAdd = Float.parseFloat(attackPlus);
            float defenceAdd = Float.parseFloat(defencePlus);

            holder.kill_value.setText(finalAttackAdd + "");
            // Five half-unit tiers for attack: below 4.5 white, 4.5 to 5 green, 5 to 5.5 blue, 5.5
            // to 6 #986bbe, and 6 or more #fbe422. Example: attackAdd 5.2 is blue.
            if (attackAdd < 4.5) {
                holder.kill_value.setTextColor(Color.WHITE);
            } else if (attackAdd >= 4.5 && attackAdd < 5.0f) {
                holder.kill_value.setTextColor(Color.GREEN);
            } else if (attackAdd >= 5.0f && attackAdd < 5.5) {
                holder.kill_value.setTextColor(Color.BLUE);
            } else if (attackAdd >= 5.5 && attackAdd < 6.0f) {
                holder.kill_value.setTextColor(Color.parseColor("#986bbe"));
            } else if (attackAdd >= 6.0f) {
                holder.kill_value.setTextColor(Color.parseColor("#fbe422"));
            }

            holder.defense_value.setText(finalDefenceAdd + "");
            // Defence uses the same five colours with boundaries at 2.5, 3, 3.5 and 4. Example:
            // defenceAdd 3.7 gets #986bbe.
            if (defenceAdd < 2.5) {
                holder.defense_value.setTextColor(Color.WHITE);
            } else if (defenceAdd >= 2.5 && defenceAdd < 3.0f) {
                holder.defense_value.setTextColor(Color.GREEN);
            } else if (defenceAdd >= 3.0f && defenceAdd < 3.5) {
                holder.defense_value.setTextColor(Color.BLUE);
            } else if (defenceAdd >= 3.5 && defenceAdd < 4.0f) {
                holder.defense_value.setTextColor(Color.parseColor("#986bbe"));
            } else if (defenceAdd >= 4.0f) {
                holder.defense_value.setTextColor(Color.parseColor("#fbe422"));
            }

            holder.blood_value.setText(finalHpadd + "");
            // HP uses one-unit tiers with boundaries at 12, 13, 14 and 15. Example: hpAdd 13.4 is
            // blue.
            if (hpadd < 12) {
                holder.blood_value.setTextColor(Color.WHITE);
            } else if (hpadd >= 12.0f && hpadd < 13.0f) {
                holder.blood_value.setTextColor(Color.GREEN);
            } else if (hpadd >= 13.0f && hpadd < 14.0f) {
                holder.blood_value.setTextColor(Color.BLUE);
            } else if (hpadd >= 14.0f && hpadd < 15.0f) {
                holder.blood_value.setTextColor(Color.parseColor("#986bbe"));
            } else if (hpadd >= 15.0f) {
                holder.blood_value.setTextColor(Color.parseColor("#fbe422"));
            }
            // Troops left is the sum of the four troop counts. Example: 100 + 50 + 0 + 30 shows
            // "180".
            holder.left_value.setText(new StringBuilder().append(mGeneral
                    .getArchernum()
                    + mGeneral.getFootmannum()
                    + mGeneral.getSpecialnum()
                    + mGeneral.getRidernum()).toString());
            holder.left_value.setTextColor(Color.WHITE);

            // Energy is shown out of 10, with negative values shown as 0.
            SpannableStringBuilder style = new SpannableStringBuilder(
                    new StringBuilder().append(mGeneral.getEnergy() < 0
                            ? 0
                            : mGeneral.getEnergy()).append("/10").toString());
            // Seconds of rest still left: tofreelefttime minus the seconds elapsed since
            // timestamp. Example: tofreelefttime 600, timestamp 1000, now 1300 s gives 600 - 300 =
            // 300, so the officer is still resting. A positive value selects the resting text
            // below and blocks withdraw and retreat clicks.
            int time = (int) (mGeneral.getTofreelefttime() - (System
                    .currentTimeMillis() / 1000.0 - mGeneral.getTimestamp()));
            // At energy 3 or less the first character turns red; that character is the whole
            // number because the value is a single digit. Example: energy 2 shows "2/10" with "2"
            // in red.
            if (mGeneral.getEnergy() <= 3) {
                style.setSpan(new ForegroundColorSpan(Color.RED),
                        0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.power.setText(style);
            // war_tactics is indexed by withdrawtype - 1, so withdrawtype counts from 1, and 1
            // picks the first entry.
            holder.war_tactics.setText(
                    new StringBuilder()
                            .append(Tool.GetTool()
                                    .getResourceString(R.string.ZhanDouCeLue))
                            .append(Constants.war_tactics[mGeneral
                                    .getWithdrawtype() - 1]).toString());

            // Status text depends on the station. A resting officer at a city (3, 4, 5) or a
            // battlefield (6) shows the resting text and icon instead.
            if (mGeneral.getStation() == 3) { //主城
                if (time > 0) {
                    holder.revise_image.setVisibility(View.VISIBLE); //显示修整图片
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.XiuZhengZhong))
                            .append("  ").toString());
                } else {
                    String str = null;
                    // Main-city text is built from the user's name. Characters from index 2 up to
                    // length - 3 are coloured blue, which relies on the fixed prefix and suffix of
                    // the format string. Example: length 20 colours characters 2 to 16.
                    if (user.getUser() != null && user.getUser().getName() != null) {
                        str = String.format(Tool.GetTool().getResourceString(R.string.officerStatusDesDesZhuCheng),
                                user.getUser().getName());
                    }
                    SpannableStringBuilder style_mainCity = new SpannableStringBuilder(str);
                    style_mainCity.setSpan(new ForegroundColorSpan(Color.BLUE), 2, str.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.defend_note.setText(style_mainCity);
                }
            } else if (mGeneral.getStation() == 5) { //副城
                if (time > 0) {
                    holder.revise_image.setVisibility(View.VISIBLE); //显示修整图片
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.XiuZhengZhong))
                            .append("  ").toString());
                } else {
                    String str = null;
                    if (user.getUser() != null && user.getUser().getName() != null) {
                        str = String.format(Tool.GetTool().getResourceString(R.string.officerStatusDesDesFuCheng),
                                user.getUser().getName());
                    }
                    SpannableStringBuilder style_AuxiliaryCity = new SpannableStringBuilder(str);
                    style_AuxiliaryCity.setSpan(new ForegroundColorSpan(Color.BLUE), 2, str.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.defend_note.setText(style_AuxiliaryCity);
                }
            } else if (mGeneral.getStation() == 4) { //分城
                if (time > 0) {
                    holder.revise_image.setVisibility(View.VISIBLE); //显示修整图片
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.XiuZhengZhong))
                            .append("  ").toString());
                } else {
                    // Finds the sub-city with the officer's city id and formats its owner's name.
                    // The FuCheng text is used when that sub-city's ownercityid is above 0, and
                    // the ZhuCheng text otherwise. If no sub-city matches, no text is set.
                    for (int j1 = 0; j1 < user.getSubcitylistCount(); j1++) {
                        if (mGeneral.getCityid() == user.getSubcitylist(j1).getId()) {
                            String str;
                            if (user.getSubcitylist(j1).getOwnercityid() > 0) {
                                str = String.format(Tool.GetTool().getResourceString(R.string.officerStatusDesDesFuCheng),
                                        user.getSubcitylist(j1).getOwner().getName());
                            } else {
                                str = String.format(Tool.GetTool().getResourceString(R.string.officerStatusDesDesZhuCheng),
                                        user.getSubcitylist(j1).getOwner().getName());
                            }
                            SpannableStringBuilder style_SubCity = new SpannableStringBuilder(str);
                            style_SubCity.setSpan(new ForegroundColorSpan(Color.BLUE), 2, str.length() - 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.defend_note.setText(style_SubCity);
                            break;
                        }
                    }
                }
            } else if (mGeneral.getStation() == 2) { //训练
                // Training officers show COMMANND_STATUS_TEXT1 once time is 0 or less, and the
                // training text while time is still positive.
                if (time <= 0) {
                    holder.defend_note.setText(Tool.GetTool().getResourceString(R.string.COMMANND_STATUS_TEXT1));
                } else {
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.TRAINING_TEXT))
                            .append("  ").toString());
                }
            } else if (mGeneral.getStation() == 1) { //空闲
                holder.defend_note.setText(Tool.GetTool().getResourceString(R.string.COMMANND_STATUS_TEXT2));
            } else if (mGeneral.getStation() == 6) { //战场
                if (time > 0) {
                    holder.revise_image.setVisibility(View.VISIBLE); //显示修整图片
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.XiuZhengZhong))
                            .append("  ").toString());
                } else {
                    holder.revise_image.setVisibility(View.GONE); //隐藏修整图片
                    // Battlefield text formats the officer's level into the JuDian string and
                    // colours it blue from index 4.
                    String str = String.format(Tool.GetTool().getResourceString(R.string.officerStatusDesDesJuDian),
                            mGeneral.getLevel());
                    SpannableStringBuilder style_zhanchang = new SpannableStringBuilder(str);
                    style_zhanchang.setSpan(new ForegroundColorSpan(Color.BLUE), 4, str.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.defend_note.setText(style_zhanchang);
                }
            }

            // Runs after the station branches, so in the garrison tab a resting officer's status
            // ends up as LABEL_TETIL_TEXT whatever was set above.
            if (btn_index == GENERAL_GARRISON) {
                if (time > 0) {
                    holder.revise_image.setVisibility(View.VISIBLE); //显示修整图片
                    holder.defend_note.setText(new StringBuilder()
                            .append(Tool.GetTool().getResourceString(R.string.LABEL_TETIL_TEXT))
                            .append("  ").toString());
                } else {
                    holder.revise_image.setVisibility(View.GONE); //隐藏修整图片
                }
            }
            // The action button background is chosen only in the idle tab. Type 0 shows the
            // dismiss button, greyed for training officers; other types pick by station, using the
            // same station split the click handler uses.
            if (btn_index == GENERAL_AWAITORDERS) {
                if (type == 0) { //待命将领
                    if (mGeneral.getStation() == 2) { //训练
                        holder.general_see.setBackgroundResource(R.drawable.jieguhuisebutton);
                    } else {
                        holder.general_see.setBackgroundResource(R.drawable.general_jiegu);
                    }
                } else { //检阅将领
                    if (mGeneral.getStation() == 2) {
                        holder.general_see.setBackgroundResource(R.drawable.paiqianbutton3);
                    } else if (mGeneral.getStation() == 6 || mGeneral.getStation() == 3
                            || mGeneral.getStation() == 4 || mGeneral.getStation() == 5) {
                        holder.general_see.setBackgroundResource(R.drawable.general_chefang);
                    } else {
                        holder.general_see.setBackgroundResource(R.drawable.general_paiqian);
                    }
                }
            }
            // A listener is created on every bind and captures the final position, so it reads the
            // officer in that slot of this page's slice.
            holder.general_head.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Officer mGeneral = list_awaitorders.get(position);
                    // Popup padding depends on the cell. On high-end devices or ScreenreSolution
                    // 48, cells 0 and 1 use 400,300 and cells 2 and 3 use 200,300. Otherwise every
                    // cell uses 200,250.
                    int location = 100;
                    int location1 = 100;
                    if (position == 0 || position == 1) {
                        if (sango.ishigh_end || sango.ScreenreSolution == 48) {
                            location = 400;
                            location1 = 300;
                        } else {
                            location = 200;
                            location1 = 250;
                        }
                    } else if (position == 2 || position == 3) {
                        if (sango.ishigh_end || sango.ScreenreSolution == 48) {
                            location = 200;
                            location1 = 300;
                        } else {
                            location = 200;
                            location1 = 250;
                        }
                    }
                    // On release the popup is hidden either way. A press longer than 300 ms only
                    // hides it, and a shorter tap opens the details screen and finishes this
                    // panel. Example: down at 1000 ms and up at 1450 ms is 450 ms, so only the
                    // hide happens.
                    if (event.getAction() == MotionEvent.ACTION_UP) { //长按的时间
                        long end = System.currentTimeMillis();
                        System.out.println("start==" + start + "end==" + end);
                        System.out.println("长按时间===" + (end - start));
                        if (end - start > 300) { //长按
                            System.out.println("长按");
                            dialog_Relative.setVisibility(View.INVISIBLE);
                        } else {
                            dialog_Relative.setVisibility(View.INVISIBLE);
                            System.out.println("点击");
                            Intent intent = new Intent(GeneralPanel.this,
                                    GeneralDetailsActivity.class);
                            Bundle mBundle = new Bundle();
                            // btn_index is only ever set to 1 or 2, so the officer bytes are
                            // attached under TYPE_KEY on every tap.
                            if (btn_index != 0) {
                                if (btn_index <= GENERAL_GARRISON) {
                                    byte[] buffer = mGeneral.toBytes();
                                    mBundle.putByteArray(TYPE_KEY, buffer);
                                }
                            }
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            // Guide mission 31 advances when a tap opens the details screen.
                            if (NewGuideHardView.getNewGuideHardView().getCurrentMission() == 31) {
                                NewGuideHardView.getNewGuideHardView().currentMission++; //新手引导用
                            }
                            GeneralPanel.this.finish();
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) { //回调技能信息
                        // Popup text is the details label alone for xmlid below 10; for other
                        // officers, their plistTarget2 description is put in front of it.
                        String end_text = Tool.GetTool().getResourceString(R.string.xiangqing);
                        if (mGeneral.getXmlid() >= 10) {
                            String description = getDataFromPlistNative(plistTarget2, mGeneral.getXmlid(), "description");
                            end_text = description + end_text;
                        }
                        dialog_text.setText(end_text);
                        dialog_Relative.setVisibility(View.VISIBLE);
                        dialog_Relative.setPadding(location, location1, -2, -2);
                        start = System.currentTimeMillis();
                        return true;
                    }
                    return false;
                }
            });

            holder.general_geili.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Officer geili_officer = list_awaitorders.get(position);
                    // Below 10 energy, the officer is remembered and TreasureDialog is opened for
                    // a result with request code 1; a result of 1 then starts the revive call
                    // through onActivityResult. At 10 or more, only a message is shown.
                    if (geili_officer.getEnergy() < 10) {
                        Dismissgeneral = geili_officer;
                        Intent intent_repeart = new Intent(GeneralPanel.this, TreasureDialog.class);
                        intent_repeart.putExtra("dialog", "hero_geili"); //将领恢复精力
                        startActivityForResult(intent_repeart, 1);
                    } else if (geili_officer.getEnergy() >= 10) {
                        ShowDialogTool.showDialog(GeneralPanel.this, "",
                                Tool.GetTool().getResourceString(R.string.SGALERT_MESSAGE_VIEW_TEXT2));
                    }
                }
            });
            holder.general_see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before branching so the server reply in handler finds the officer.
                    Dismissgeneral = null;
                    Dismissgeneral = list_awaitorders.get(position);
                    if (btn_index == GENERAL_AWAITORDERS) {
                        // In the idle tab, clicking a training officer (station 2) does nothing.
                        if (Dismissgeneral.getStation() != 2) {
                            // The confirmation dialog receives this panel's handler. On that
                            // handler, message 1004 starts dismissGeneral for the pending officer
                            // and 1001 clears it.
                            if (type == 0) {
                                //跳出解雇确认对话框
                                String confirm = Tool.GetTool().getResourceString(R.string.FireConfirmMsg);
                                String finalConfirm = String.format(confirm, Dismissgeneral.getName());
                                ShowDialogTool.showTiShiDialog(GeneralPanel.this,
                                        Tool.GetTool().getResourceString(R.string.FireOfficer),
                                        finalConfirm, handler);
                            } else {
                                // An idle officer with energy 3 or less is blocked unless type is
                                // 1 or 11. Otherwise the transfer screen opens with the officer
                                // bytes and all launch context, and this panel finishes. Example:
                                // energy 3 with type 32 is blocked, while the same officer with
                                // type 11 proceeds.
                                if (Dismissgeneral.getStation() == 1) { //待命将领
                                    if (Dismissgeneral.getEnergy() <= 3
                                            && type != 1
                                            && type != 11) {
                                        ShowDialogTool.showDialog(GeneralPanel.this, R.string.needMoreStamina);
                                    } else {
                                        Intent Tranintent = new Intent(GeneralPanel.this,
                                                TransfersoldiersActivity.class);
                                        Bundle TBundle = new Bundle();
                                        byte[] buffer = Dismissgeneral.toBytes();
                                        TBundle.putByteArray(OFFICER_KEY, buffer);
                                        TBundle.putInt(TYPE_KEY, type);
                                        TBundle.putInt(CITYID_KEY, cityID);
                                        TBundle.putString(TARGET_KEY, target);
                                        TBundle.putString(TARGETUSERID_KEY, targetUserId);
                                        TBundle.putInt(kongDiID, emptySpaceId);
                                        Tranintent.putExtras(TBundle);
                                        startActivity(Tranintent);
                                        // Guide mission 16 reports the click and advances. Mission
                                        // 35 outside xmlId 7 reports without advancing.
                                        if (NewGuideHardView.getNewGuideHardView().currentMission == 16) {
                                            Tool.GetTool().sendRequest("tutorial:shoufu:click_paiqian_button"); //发送命令给服务器
                                            NewGuideHardView.getNewGuideHardView().currentMission++;
                                        }
                                        if (NewGuideHardView.getNewGuideHardView().currentMission == 35
                                                && NewGuideHardView.getNewGuideHardView().xmlId != 7) {
                                            Tool.GetTool().sendRequest("tutorial:taofa:click_paiqian_button"); //发送命令给服务器
                                        }
                                        GeneralPanel.this.finish();
                                    }
                                } else if ((type == 32 && Dismissgeneral.getStation() == 3)
                                        || Dismissgeneral.getStation() == 4
                                        || Dismissgeneral.getStation() == 5
                                        || Dismissgeneral.getStation() == 6) {
                                    int time = (int) (Dismissgeneral.getTofreelefttime() - (System.currentTimeMillis() / 1000.0
                                            - Dismissgeneral.getTimestamp()));
                                    if (time > 0) {
                                        ShowDialogTool.showDialog(GeneralPanel.this, R.string.OFFICER_CAN_NOT_ACT);
                                    } else {
                                        if (Dismissgeneral.getStation() == 6) {
                                            retreatStronghold(Dismissgeneral);
                                        } else {
                                            withdrawGeneral(Dismissgeneral);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (btn_index == GENERAL_GARRISON) { //驻防将领
                        // In the garrison tab every officer gets the same rest check and then a
                        // retreat (station 6) or a withdraw (other stations).
                        int time = (int) (Dismissgeneral.getTofreelefttime()
                                - (System.currentTimeMillis() / 1000.0 - Dismissgeneral.getTimestamp()));
                        if (time > 0) {
                            ShowDialogTool.showDialog(GeneralPanel.this, R.string.OFFICER_CAN_NOT_ACT);
                        } else {
                            if (Dismissgeneral.getStation() == 6) {
                                retreatStronghold(Dismissgeneral);
                            } else {
                                withdrawGeneral(Dismissgeneral);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Implemented in native code; returns, as a string, the value stored under where for entry id
     * in table target.
     */
    native String getDataFromPlistNative(int target, int id, String where);

    /**
     * Created by the default constructor while the activity is constructed, so messages run on the
     * main thread. Worker threads post their success codes and the server's error codes here, and
     * every grid rebuild after a server reply happens in this switch.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Dismiss succeeded: the officer is removed from the idle list by id.
                case 1: //解雇将领
                    for (int i = 0; i < list_awaitorders.size(); i++) {
                        if (list_awaitorders.get(i).getId() == Dismissgeneral.getId()) {
                            list_awaitorders.remove(i);
                            break;
                        }
                    }
                    // Each piece of equipment on the dismissed officer is matched by equipid in
                    // the user's equipment and flagged as back in the bag.
                    for (int j = 0; j < Dismissgeneral.getEquiplistVector().size(); j++) {
                        for (int j2 = 0; j2 < user.getEquiplistVector().size(); j2++) {
                            if (Dismissgeneral.getEquiplist(j).getEquipid() == (user.getEquiplist(j2).getEquipid())) {
                                user.getEquiplist(j2).setInbag(true);
                                break;
                            }
                        }
                    }
                    // The officer is also removed from the user's officer list, so the saved data
                    // and the next panel no longer include it.
                    for (int j1 = 0; j1 < user.getOfficerlistCount(); j1++) {
                        if (user.getOfficerlist(j1).getId() == Dismissgeneral.getId()) {
                            user.getOfficerlistVector().remove(j1);
                            break;
                        }
                    }
                    Dismissgeneral = null;
                    // Rebuilds from page 0, since the page count may have dropped.
                    if (list_awaitorders.size() >= 0) {
                        timer_Awaitorders_Data.clear();
                        mScrollView.mScroller.startScroll(0, 0, 0, 0);
                        initView(0);
                        TrendsLoad(0, GeneralPanel.this);
                    }
                    // User data is saved before the panel can close below.
                    UserInfo.saveUserInfo_(user);
                    // A type-32 panel closes after dismissing, so its success message is shown
                    // on `sango.sangoinstance`, in a dialog of its own that the close leaves open.
                    if (type == 32) {
                        ShowDialogTool.showDialog(sango.sangoinstance, new SpannableStringBuilder("恭喜君主成功解雇将领"));
                        finish();
                    } else {
                        ShowDialogTool.showDialog(GeneralPanel.this, "", "恭喜君主成功解雇将领");
                    }
                    break;
                // First build after the plist has loaded: scroller reset, indicator built, and
                // pages 0 and 1 added.
                case 2: //进入此画面
                    if (list_awaitorders.size() >= 0) {
                        long b = System.currentTimeMillis();
                        mScrollView.mScroller.startScroll(0, 0, 0, 0);
                        initView(0);
                        TrendsLoad(0, GeneralPanel.this);
                        System.out.println("需要时间是==" + (System.currentTimeMillis() - b));
                    }
                    // Guide mission 16 shows its overlay. Mission 34, when compareXmlid(8) is
                    // false, reports the click, advances to 35 and shows that step.
                    if (NewGuideHardView.getNewGuideHardView().currentMission == 16) {
                        NewGuideHardView.getNewGuideHardView().closeAbout();
                        NewGuideHardView.getNewGuideHardView().showAboult(GeneralPanel.this,
                                myFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission);
                    } else if (NewGuideHardView.getNewGuideHardView().currentMission == 34
                            && !ViewUtils.compareXmlid(8)) {
                        Tool.GetTool().sendRequest("tutorial:taofa:click_taofa_button"); //发送命令给服务器
                        NewGuideHardView.getNewGuideHardView().closeAbout();
                        NewGuideHardView.getNewGuideHardView().currentMission++;
                        NewGuideHardView.getNewGuideHardView().showAboult(GeneralPanel.this,
                                myFrameLayout, 35);
                    }
                    // Cleared only after the first build, so tab switches are ignored until the
                    // grid exists.
                    loading = false;
                    break;
                // Withdraw succeeded: the officer moves from the garrison list to the idle list.
                // In the user data, station 3 clears the main city's officer, station 5 clears the
                // auxiliary city holding that officer id, and station 4 clears the sub-city along
                // with its owner ids. In each case the user's record of the officer is reset to
                // station 1, no city and zero troops.
                case 3: //撤回将领
                    list_awaitorders.add(Dismissgeneral);
                    list_garrison.remove(Dismissgeneral);
                    if (Dismissgeneral.getStation() == 3) { //主城
                        user.getMaincity().clearOfficer();
                        user.getMaincity().setOfficerid(-1);
                        for (int j = 0; j < user.getOfficerlistCount(); j++) {
                            if (user.getOfficerlist(j).getId() == Dismissgeneral.getId()) {
                                user.getOfficerlist(j).setStation(1);
                                user.getOfficerlist(j).setCityid(-1);
                                user.getOfficerlist(j).setRidernum(0);
                                user.getOfficerlist(j).setSpecialnum(0);
                                user.getOfficerlist(j).setArchernum(0);
                                user.getOfficerlist(j).setFootmannum(0);
                                break;
                            }
                        }
                    } else if (Dismissgeneral.getStation() == 5) { //副城
                        for (int j = 0; j < user.getAuxiliarycitylistCount(); j++) {
                            if (user.getAuxiliarycitylist(j).getOfficerid() == Dismissgeneral.getId()) {
                                user.getAuxiliarycitylist(j).clearOfficer(); //清除officer
                                user.getAuxiliarycitylist(j).setOfficerid(-1);
                                break;
                            }
                        }
                        for (int j = 0; j < user.getOfficerlistCount(); j++) {
                            if (user.getOfficerlist(j).getId() == Dismissgeneral.getId()) {
                                user.getOfficerlist(j).setStation(1);
                                user.getOfficerlist(j).setCityid(-1);
                                user.getOfficerlist(j).setRidernum(0);
                                user.getOfficerlist(j).setSpecialnum(0);
                                user.getOfficerlist(j).setArchernum(0);
                                user.getOfficerlist(j).setFootmannum(0);
                                break;
                            }
                        }
                    } else if (Dismissgeneral.getStation() == 4) { //分城
                        for (int j = 0; j < user.getSubcitylistCount(); j++) {
                            if (user.getSubcitylist(j).getOfficerid() == Dismissgeneral.getId()) {
                                user.getSubcitylist(j).clearOfficer(); //清除officer
                                user.getSubcitylist(j).setOfficerid(-1);
                                user.getSubcitylist(j).setOwnerid(-1);
                                user.getSubcitylist(j).setOwnercityid(-1);
                                break;
                            }
                        }
                        for (int j = 0; j < user.getOfficerlistCount(); j++) {
                            if (user.getOfficerlist(j).getId() == Dismissgeneral.getId()) {
                                user.getOfficerlist(j).setStation(1);
                                user.getOfficerlist(j).setCityid(-1);
                                user.getOfficerlist(j).setRidernum(0);
                                user.getOfficerlist(j).setSpecialnum(0);
                                user.getOfficerlist(j).setArchernum(0);
                                user.getOfficerlist(j).setFootmannum(0);
                                break;
                            }
                        }
                    }
                    // Saved first; the S_CHANGED_NOTIFY notification then lets observers reload
                    // the changed data.
                    UserInfo.saveUserInfo_(user);
                    SGNotificationCenter.defaultCenter().postNotification("S_CHANGED_NOTIFY");
                    Dismissgeneral = null;
                    if (list_garrison.size() >= 0) {
                        timer_Garrison_Data.clear();
                        mScrollView.mScroller.startScroll(0, 0, 0, 0);
                        initView(0);
                        TrendsLoad(0, GeneralPanel.this);
                    }
                    // Type 32 closes with the success dialog on sango.sangoinstance, as in case 1;
                    // other types stay open.
                    if (type == 32) {
                        ShowDialogTool.showDialog(sango.sangoinstance, R.string.withdrawSuccess);
                        finish();
                    } else {
                        ShowDialogTool.showDialog(GeneralPanel.this, R.string.withdrawSuccess);
                    }
                    break;
                // Revive succeeded: energy goes back to 10 in the pending officer, in the user's
                // record and in the active tab's list entry.
                case 8: //生命将领
                    if (Dismissgeneral != null) {
                        Dismissgeneral.setEnergy(10);
                    }
                    for (int j1 = 0; Dismissgeneral != null && j1 < user.getOfficerlistCount(); j1++) {
                        if (user.getOfficerlist(j1).getId() == Dismissgeneral.getId()) {
                            user.getOfficerlist(j1).setEnergy(10);
                            break;
                        }
                    }
                    Vector<Item> itemlist = user.getItemlistVector();
                    for (int i = 0; i < itemlist.size(); i++) {
                        // Each item whose xmlid equals the XMLID returned by TreasureDialog loses
                        // one, never going below zero. Example: 3 becomes 2, while 0 stays 0.
                        if (itemlist.get(i).getXmlid() == Integer.parseInt(XMLID)) {
                            Item item = itemlist.get(i);
                            if (item.getNum() > 0) {
                                item.setNum(item.getNum() - 1);
                            }
                        }
                    }
                    if (btn_index == GENERAL_AWAITORDERS) { //待命将领
                        for (int j2 = 0; Dismissgeneral != null && j2 < list_awaitorders.size(); j2++) {
                            if (Dismissgeneral.getId() == list_awaitorders.get(j2).getId()) {
                                list_awaitorders.get(j2).setEnergy(10);
                                break;
                            }
                        }
                    } else if (btn_index == GENERAL_GARRISON) { //驻防将领
                        for (int j2 = 0; Dismissgeneral != null && j2 < list_garrison.size(); j2++) {
                            if (Dismissgeneral.getId() == list_garrison.get(j2).getId()) {
                                list_garrison.get(j2).setEnergy(10);
                                break;
                            }
                        }
                    }
                    // The grid is rebuilt and the data saved before the success message is shown.
                    mScrollView.mScroller.startScroll(0, 0, 0, 0);
                    initView(0);
                    TrendsLoad(0, GeneralPanel.this);
                    UserInfo.saveUserInfo_(user);
                    ShowDialogTool.showDialog(GeneralPanel.this, "", "恭喜君主，将领给力成功");
                    break;
                case 10: //定时器
                    if (timer_Awaitorders_Data != null && timer_Garrison_Data == null) {
                    }
                    break;
                // Retreat succeeded: the user's record of the officer is reset to idle with no
                // city and no troops, and the officer is removed from the war theatre's officer
                // list.
                case 11: //据点撤回
                    for (int j = 0; j < user.getOfficerlistCount(); j++) {
                        if (user.getOfficerlist(j).getId() == Dismissgeneral.getId()) {
                            user.getOfficerlist(j).setStation(1);
                            user.getOfficerlist(j).setCityid(-1);
                            user.getOfficerlist(j).setRidernum(0);
                            user.getOfficerlist(j).setSpecialnum(0);
                            user.getOfficerlist(j).setArchernum(0);
                            user.getOfficerlist(j).setFootmannum(0);
                            break;
                        }
                    }
                    WarTheatre warTheatre = UserInfo.getWarTheatre_();
                    for (int k = 0; k < warTheatre.getOfficerlistCount(); k++) {
                        if (warTheatre.getOfficerlist(k).getId() == Dismissgeneral.getId()) {
                            warTheatre.getOfficerlistVector().remove(k);
                            break;
                        }
                    }
                    // Both stores are saved before ZHANCHANG_CHANGED_NOTIFY is posted, so
                    // observers read the updated data.
                    UserInfo.saveWarTheatre_(warTheatre);
                    UserInfo.saveUserInfo_(user);
                    SGNotificationCenter.defaultCenter().postNotification("ZHANCHANG_CHANGED_NOTIFY");
                    Dismissgeneral = null;
                    if (list_garrison.size() >= 0) {
                        timer_Garrison_Data.clear();
                        mScrollView.mScroller.startScroll(0, 0, 0, 0);
                        initView(0);
                        TrendsLoad(0, GeneralPanel.this);
                    }
                    // Unlike cases 1 and 3, this case always closes the panel, whatever the type,
                    // with the message shown on sango.sangoinstance.
                    ShowDialogTool.showDialog(sango.sangoinstance, R.string.withdrawSuccess);
                    finish();
                    break;
                // 1001 drops the pending officer without any call; 1004 sends the dismiss request
                // for it.
                case 1001:
                    if (Dismissgeneral != null) {
                        Dismissgeneral = null;
                    }
                    break;
                case 1004:
                    if (Dismissgeneral != null) {
                        dismissGeneral(Dismissgeneral);
                    }
                    break;
            }
        }
    };

    /**
     * Bound to localHandlerThread's looper in doUncaughtException.
     */
    Handler handler0;
    /**
     * Holds the grid pages; initView empties it and TrendsLoad adds to it.
     */
    private ScrollLayout mScrollView;
    /**
     * Worker that runs loadPlist and then posts message 2.
     */
    private Thread thread;

    /**
     * Tab switching acts on ACTION_UP and is ignored while loading is set. Choosing the inactive
     * tab swaps both button backgrounds, sets btn_index, resets the scroller to the origin and
     * rebuilds from page 0. Tapping the active tab changes nothing.
     */
    private View.OnTouchListener gengeral_Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (R.id.gengeralpanel_btn_gengeral_awaitorders == v.getId()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (loading) {
                        return true;
                    }
                    if (btn_index != GENERAL_AWAITORDERS) {
                        if (list_awaitorders != null) {
                            general_awaitorders.setBackgroundResource(R.drawable.daimingjianglingbutton);
                            general_garrison.setBackgroundResource(R.drawable.zhufangjianglingbutton2);
                            btn_index = GENERAL_AWAITORDERS;
                            mScrollView.mScroller.startScroll(0, 0, 0, 0);
                            initView(0);
                            TrendsLoad(0, GeneralPanel.this);
                        }
                    }
                }
                consumed = true; //截断事件
            } else if (R.id.generalpanel_btn_garrison == v.getId()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (loading) {
                        return true;
                    }
                    if (btn_index != GENERAL_GARRISON) {
                        general_garrison.setBackgroundResource(R.drawable.zhufangjianglingbutton);
                        general_awaitorders.setBackgroundResource(R.drawable.daimingjianglingbutton2);
                        btn_index = GENERAL_GARRISON;
                        if (list_garrison != null) {
                            mScrollView.mScroller.startScroll(0, 0, 0, 0);
                            initView(0);
                            TrendsLoad(0, GeneralPanel.this);
                        }
                    }
                    consumed = true; //截断事件
                }
            }
            return consumed;
        }
    };

    /**
     * Static, so it is shared by every panel instance; the onCreate worker sets it and handler
     * case 2 clears it.
     */
    private static boolean loading;
    /**
     * Starts true and is turned off in onResume at guide mission 34, so the guide overlay is not
     * shown again on later resumes.
     */
    private boolean isnewguide = true; //解决返回时的新手引导

    private boolean PageLoading = false; //判断是否在加载
    private int pageNumber = 0; //当前页

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed during the early guide (xmlId below 5) or at mission 35 when the small
        // xmlId is 7; every other key, and back otherwise, goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (NewGuideHardView.getNewGuideHardView().xmlId < 5
                    || (ViewUtils.getSmallXmlId() == 7 && NewGuideHardView.getNewGuideHardView().currentMission == 35)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 修改officer
     */
    private void setChangeOfficer(Officer officer) {
        // Replaces the user's officer that has the same id with the given object and saves. With a
        // null officer, no user or no officer list it returns without saving; when no id matches,
        // the unchanged data is still saved.
        if (officer == null || user == null || user.getOfficerlistVector() == null) {
            return;
        }
        for (int i = 0; i < user.getOfficerlistCount(); i++) {
            if (user.getOfficerlist(i).getId() == officer.getId()) {
                user.getOfficerlistVector().set(i, officer);
                break;
            }
        }
        UserInfo.saveUserInfo_(user);
    }

    MyHandlerThread localHandlerThread;
    private Thread.UncaughtExceptionHandler previousUncaughtHandler;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    /**
     * 未捕获的异常处理
     */
    private void doUncaughtException() {
        // Starts a named handler thread and binds handler0 to it. The current default handler is
        // remembered before MyUncaughtExceptionHandler is installed, so onDestroy can put it back.
        localHandlerThread = new MyHandlerThread("com.belrevex.sango");
        localHandlerThread.start();
        handler0 = new Handler(localHandlerThread.getLooper());
        previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtHandler = new MyUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }
}

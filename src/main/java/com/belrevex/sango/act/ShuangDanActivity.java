/*
 * Runs a Christmas event screen with two panels: a task panel, where finished daily tasks light up
 * tree decorations and a full set can be claimed for a reward, and an exchange panel, where sock
 * items are traded for equipment. onCreate builds the views and starts a background request for
 * the event state. Worker threads post their results to myHandler, which updates the views on the
 * main thread. Both exchanges go through one level-picker dialog whose confirm button sends either
 * an equipment exchange or the task reward claim, depending on exchangeFlag. A successful reply
 * adds any returned equipment to the stored user info, deducts socks for equipment exchanges and
 * shows a reward dialog.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.GuoGuanZhanJiangInfo;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold view references found in initButtons, event state written by worker
 * threads, and fixed tables indexed by item column (0 to 3) and level index (0 to 5).
 */
public class ShuangDanActivity extends Activity {

    private static final String TAG = "ShuangDanActivity";
    private static final int MSG_EXCHANGE_CHRISTMAS_TASK_OK = 1; // 兑换完圣诞任务之后刷新界面 消息标志
    private static final int MSG_EXCHANGE_EQUIP_OK = 2; // 兑换完装备之后刷新界面 消息标志
    private static final int MSG_OPEN_SHUANGDAN_OK = 3; // 完成活动界面初始化标志
    private static final int MSG_SHOW_REWARD_DIALOG = 4; // 显示兑换装备奖励提示标志

    private Button btn_close;
    // 兑换装备和领取任务切换按钮
    private ImageButton ib_duihuanzhuangbei;
    private ImageButton ib_lingqurenwu;
    // 活动范围
    private RelativeLayout rl_renwu;
    private RelativeLayout rl_zhuangbei;
    // 活动完成情况装饰物
    private ImageButton ib_lingqujiangli;
    private TextView tv_renwu_explain; // 领取任务的界面文字说明
    private ImageButton ib_shengdanlaoren;
    private TextView tv_shengdanlaoren;
    private TextView tv_zhuangbei_explain; // 兑换装备的界面文字说明
    private TextView tv_shengdanwa_num;
    private SangoHkeeDataService service;
    private JSONObject json = null;
    private ArrayList<GuoGuanZhanJiangInfo> shuangDanList = null;
    private UserInfo userInfo;

    private int begin_days = 0; // 活动当前天数（小于0时不刷新界面）
    private int finish_days = 0; // 已完成任务的天数，领取奖励后为1024
    private String beginDate = ""; // 活动记录开始时间
    private String endDate = ""; // 活动记录结束时间

    // 任务装饰物
    private int zhuangshi_sum = 6; // 活动系统装饰物数量
    /**
     * iv_zhuangshi_id, zhuangshi_id and iv_zhuangshi must each have zhuangshi_sum entries, because
     * every loop over the decorations runs up to zhuangshi_sum.
     */
    private final int[] iv_zhuangshi_id = { R.id.iv_zhuangshi_1, R.id.iv_zhuangshi_2, R.id.iv_zhuangshi_3, R.id.iv_zhuangshi_4,
            R.id.iv_zhuangshi_5, R.id.iv_zhuangshi_6 };
    // 每个装饰物的未完成（灰色）和已完成图片
    private final int[][] zhuangshi_id = {
            { R.drawable.shuangdan_zhuangshihui1, R.drawable.shuangdan_zhuangshi1 },
            { R.drawable.shuangdan_zhuangshihui2, R.drawable.shuangdan_zhuangshi2 },
            { R.drawable.shuangdan_zhuangshihui3, R.drawable.shuangdan_zhuangshi3 },
            { R.drawable.shuangdan_zhuangshihui4, R.drawable.shuangdan_zhuangshi4 },
            { R.drawable.shuangdan_zhuangshihui5, R.drawable.shuangdan_zhuangshi5 },
            { R.drawable.shuangdan_zhuangshihui6, R.drawable.shuangdan_zhuangshi6 } };
    /**
     * box_sum must not exceed the length of box_id, wupin_num, wupin_icon_name and the per-box
     * view arrays, which all have four entries.
     */
    private final int box_sum = 4; // 兑换物品框数量
    private final int[] box_id = { R.id.ll_box_1, R.id.ll_box_2, R.id.ll_box_3, R.id.ll_box_4 };
    /**
     * Indexed by box column: box 0 costs 30, box 1 costs 35, and boxes 2 and 3 cost 40. The same
     * values appear as "x30" and so on in each box and are checked before an exchange is sent.
     */
    private int[] wupin_num = { 30, 35, 40, 40 }; // 兑换每种圣诞物品需要的圣诞袜数目
    private ImageView[] iv_zhuangshi = new ImageView[zhuangshi_sum];
    private LinearLayout[] ll_box = new LinearLayout[4];
    private ImageView[] iv_wupinkuang = new ImageView[4];
    /**
     * The row is the box column and the column is the level index in iv_exchange_id order, so box
     * 1 at level 30 (index 1) sends 2512. The task reward always uses row 3, so level 42 there
     * sends 2713.
     */
    private int[][] wupin_xml_id = { { 2411, 2412, 2413, 2414, 2415, 2416 }, { 2511, 2512, 2513, 2514, 2515, 2516 },
            { 2611, 2612, 2613, 2614, 2615, 2616 }, { 2711, 2712, 2713, 2714, 2715, 2716 } };// 4种物品各6个等级的装备编号
    private String[] wupin_icon_name = { "shengdantoukui.png", "shengdankaijia.png", "shengdantangguo.png", "shengdanlu.png" };// 4个圣诞物品图标路径
    /**
     * Only row 0 is read, when the dialog's item name is set.
     */
    private String[][] wupin_name = { { "圣诞帽子", "圣诞铠甲", "圣诞糖果", "灿烂的驯鹿" },
            { "\u8056\u8a95\u5e3d\u5b50", "\u8056\u8a95\u94e0\u7532", "\u8056\u8a95\u7cd6\u679c",
                    "\u71e6\u721b\u7684\u99b4\u9e7f" } };// 4个圣诞物品名称（简体、繁体）
    private TextView[] tv_wupin_num = new TextView[4];
    private Button[] btn_duihuan = new Button[4];
    private int shengdanwa_num = 0; // 圣诞袜数量
    private Dialog exchangeDialog = null;
    private View.OnClickListener btn_click;
    /**
     * Stays -1 until a level image is tapped. The confirm button sends nothing while it is
     * negative, and each dismissal of the dialog sets it back to -1.
     */
    private int exchange_btn_id = -1; // 兑换弹出框中选择装备等级的id
    /**
     * Also selects the sock cost in wupin_num and the item row in wupin_xml_id.
     */
    private int exchange_pic_id = -1; // 兑换的套装所在列
    private boolean exchangeFlag = true; // true 兑换装备，false 领取任务奖励
    private int exchange_level_sum = 6; // 兑换弹出框中选择装备等级数量
    /**
     * The order matches the columns of wupin_xml_id and the rows of exchange_id, so index i means
     * the same level in all three tables.
     */
    private final int[] iv_exchange_id = { R.id.iv_exchange_12, R.id.iv_exchange_30, R.id.iv_exchange_42,
            R.id.iv_exchange_54, R.id.iv_exchange_63, R.id.iv_exchange_72, }; // 6个等级id
    private ImageView[] iv_exchange = new ImageView[exchange_level_sum]; // 6个等级
    private final int[][] exchange_id = { { R.drawable.leve12, R.drawable.leve121 }, { R.drawable.leve30, R.drawable.leve301 },
            { R.drawable.leve42, R.drawable.leve421 }, { R.drawable.leve54, R.drawable.leve541 },
            { R.drawable.leve63, R.drawable.leve631 }, { R.drawable.leve72, R.drawable.leve721 } }; // 6个等级的普通和选中图片
    private Button btn_exchange;
    /**
     * Set in onDestroy and checked before the reward dialog is shown, because a reply can arrive
     * after the screen is gone; the other handler messages do not check it.
     */
    private boolean destroyed = false;

    public List<Item> m_ItemList; // 用户的所有背包物品

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. The worker runnables post here so that view updates happen on that
     * thread.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_OPEN_SHUANGDAN_OK:
                // 到服务端接口领取任务成功，刷新界面
                refreshData();
                break;
            case MSG_EXCHANGE_EQUIP_OK:
                refreshShengDanWaNum(); // 刷新圣诞袜数量
                break;
            case MSG_SHOW_REWARD_DIALOG:
                if (!destroyed) {
                    ShowDialogTool.showRewardDialog(ShuangDanActivity.this, (List<HashMap<String, Object>>) msg.obj);// 显示兑换奖励
                }
                break;
            default:
                break;
            }
        }
    };

    /** 处理按钮点击事件 */
    public ShuangDanActivity() {
        // Built in the constructor so that the single shared listener exists before onCreate calls
        // initButtons and before the dialog views are wired. Every clickable view is dispatched
        // here by its id.
        btn_click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_close:
                    ShuangDanActivity.this.finish();
                    break;
                case R.id.ib_shengdanlaoren: // 点击圣诞老人领取任务
                    showShuangDanRenWu();
                    break;
                case R.id.ib_lingqurenwu: // 切换到领取任务
                    ib_duihuanzhuangbei.setBackgroundResource(R.drawable.duihuanzhuangbei);
                    ib_lingqurenwu.setBackgroundResource(R.drawable.lingqurenwu_1);
                    rl_renwu.setVisibility(View.VISIBLE);
                    rl_zhuangbei.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_duihuanzhuangbei: // 切换到兑换装备
                    ib_duihuanzhuangbei.setBackgroundResource(R.drawable.duihuanzhuangbei_1);
                    ib_lingqurenwu.setBackgroundResource(R.drawable.lingqurenwu);
                    rl_renwu.setVisibility(View.INVISIBLE);
                    rl_zhuangbei.setVisibility(View.VISIBLE);
                    refreshShengDanWaNum();
                    break;
                case R.id.ib_lingqujiangli: // 领取装饰物奖励
                    // 若已经领取过奖励，提示不能再领取
                    if (finish_days == 1024) ShowDialogTool.showDialog(ShuangDanActivity.this, "", "已经领取过奖励不能再领取"); // 领取奖励成功后 finish_days 被置为1024
                    else if (finish_days >= zhuangshi_sum) {
                        showShuangDanExchange(3, false);
                    } else { // 若任务未完成，显示提示。
                        ShowDialogTool.showDialog(ShuangDanActivity.this, "", "未完成全部任务不能领取奖励");
                    }
                    break;
                case R.id.btn_duihuan:
                    // All four box buttons share the id btn_duihuan, so the clicked index is found
                    // by comparing view references. Index i then picks the cost and the item row.
                    for (int i = 0; i < btn_duihuan.length; i++) {
                        if (v == btn_duihuan[i]) {
                            // 弹出圣诞袜兑换套装界面
                            showShuangDanExchange(i, true);
                            break;
                        }
                    }
                    break;
                case R.id.iv_exchange_12: // 12级兑换
                case R.id.iv_exchange_30: // 30级兑换
                case R.id.iv_exchange_42: // 42级兑换
                case R.id.iv_exchange_54: // 54级兑换
                case R.id.iv_exchange_63: // 63级兑换
                case R.id.iv_exchange_72: // 72级兑换
                    // Only changes the highlighted level; nothing is sent until btn_exchange is
                    // pressed.
                    refresh_iv_exchange(v.getId());
                    break;
                case R.id.btn_exchange:
                    if (exchange_btn_id >= 0) {
                        // Read before cancel(), because the dismiss listener sets exchange_btn_id
                        // back to -1.
                        int xml_id = wupin_xml_id[exchange_pic_id][exchange_btn_id];
                        exchangeDialog.cancel();

                        if (exchangeFlag) {
                            // 圣诞袜数量不足时不请求服务端
                            if (shengdanwa_num < wupin_num[exchange_pic_id]) {
                                ShowDialogTool.showDialog(ShuangDanActivity.this, "", "圣诞袜数量不足");
                                break;
                            }
                            // 兑换套装
                            exchange(xml_id);
                        } else {
                            // 兑换圣诞任务
                            exchangeChristmasTask(xml_id);
                        }

                    } else {
                        ShowDialogTool.showDialog(ShuangDanActivity.this, "", "请选择等级");
                    }
                    break;
                }
            }
        };
    }

    // 兑换
    private void exchange(final int xmlID) {
        final int cost = wupin_num[exchange_pic_id]; // 发起兑换时所选物品需要的圣诞袜数目
        AbstractDataProvider.setContext(ShuangDanActivity.this);
        // The request runs on the shared thread pool. Only status "2" counts as success: the reply
        // is then parsed, deducting cost, and MSG_EXCHANGE_EQUIP_OK is posted so the sock label is
        // read again. A null reply or any other status ends with no message.
        Tool.GetTool().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                AbstractDataProvider.setContext(ShuangDanActivity.this);
                // The reply is stored in the json field and then read back. p2 is the same item id
                // that refreshShengDanWaNum searches for as the sock count.
                json = service.getWithoutMissionData("exchangeService",
                        "exchange",
                        "?p0=" + NetWork.getUserIdNative() + "&p1=" + xmlID + "&p2=120001"); // 兑换装备接口
                try {
                    if (json != null && json.has("status")) {
                        String result = json.getString("status");
                        if (result.equals("2")) {
                            parseExchangeResult(json, true, cost);
                            Message message = new Message();
                            message.what = MSG_EXCHANGE_EQUIP_OK;
                            myHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Claims the task reward for the chosen level on a worker thread. On status "2" it sets
     * finish_days to 1024 and parses the reply with exchangeEquip false, so no socks are deducted;
     * no refresh message is posted from here.
     */
    private void exchangeChristmasTask(final int xmlID) {
        AbstractDataProvider.setContext(ShuangDanActivity.this);
        Tool.GetTool().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AbstractDataProvider.setContext(ShuangDanActivity.this);
                json = service.getWithoutMissionData("exchangeService",
                        "exchangeChristmasTask",
                        "?p0=" + NetWork.getUserIdNative() + "&p1=" + xmlID); // 领取圣诞任务奖励接口

                try {
                    if (json != null && json.has("status")) {
                        String result = json.getString("status");
                        if (result.equals("2")) {
                            // 1024 is above zhuangshi_sum, so refreshData keeps every decoration
                            // lit and showShuangDanRenWu falls to its completed text, while the
                            // claim button's first check now refuses.
                            finish_days = 1024;
                            // 活动领完后做兑换操作
                            parseExchangeResult(json, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Both explanation texts begin with this line.
     */
    private String getActTime() {
        return "活动时间：见公告";
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated shuangdan layout.
     * It also fills both explanation texts and the four exchange boxes.
     */
    private void initButtons() {
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(btn_click);

        // 兑换装备和领取任务切换按钮
        ib_duihuanzhuangbei = (ImageButton) findViewById(R.id.ib_duihuanzhuangbei);
        ib_duihuanzhuangbei.setOnClickListener(btn_click);
        ib_lingqurenwu = (ImageButton) findViewById(R.id.ib_lingqurenwu);
        ib_lingqurenwu.setOnClickListener(btn_click);
        // 活动范围
        rl_renwu = (RelativeLayout) findViewById(R.id.rl_renwu);

        for (int i = 0; i < zhuangshi_sum; i++) {// 活动系统装饰物数量
            iv_zhuangshi[i] = (ImageView) findViewById(iv_zhuangshi_id[i]);
        }// 完成活动情况装饰物
        ib_lingqujiangli = (ImageButton) findViewById(R.id.ib_lingqujiangli);
        ib_lingqujiangli.setOnClickListener(btn_click);
        tv_renwu_explain = (TextView) findViewById(R.id.tv_renwu_explain);
        refreshRenwuExplain(); // 领取任务界面介绍
        ib_shengdanlaoren = (ImageButton) findViewById(R.id.ib_shengdanlaoren);
        ib_shengdanlaoren.setOnClickListener(btn_click);
        tv_shengdanlaoren = (TextView) findViewById(R.id.tv_shengdanlaoren);
        tv_shengdanlaoren.setText("点击圣诞老人领取任务和查看任务");
        // 兑换装备
        rl_zhuangbei = (RelativeLayout) findViewById(R.id.rl_zhuangbei);
        tv_zhuangbei_explain = (TextView) findViewById(R.id.tv_zhuangbei_explain);
        refreshZhuangbeiExplain(); // 兑换装备界面介绍

        int i;
        // Each box holds children with the same ids, so lookups are made inside ll_box[i] rather
        // than across the whole window.
        for (i = 0; i < box_sum; i++) {
            // 4个物品框
            ll_box[i] = (LinearLayout) findViewById(box_id[i]);
            // 4个物品框物品图片和个数和对换按钮
            iv_wupinkuang[i] = (ImageView) ll_box[i].findViewById(R.id.iv_wupinkuang);
            // The icon path is "itemicon/" plus the file name, and the count label shows the cost,
            // for example "x35" for box 1.
            iv_wupinkuang[i].setImageBitmap(ViewUtils.createImage("itemicon/" + wupin_icon_name[i], ShuangDanActivity.this));
            tv_wupin_num[i] = (TextView) ll_box[i].findViewById(R.id.tv_wupin_num);
            tv_wupin_num[i].setText("x" + wupin_num[i]);
            btn_duihuan[i] = (Button) ll_box[i].findViewById(R.id.btn_duihuan);
            btn_duihuan[i].setOnClickListener(btn_click);
        }

        // 圣诞袜数量
        tv_shengdanwa_num = (TextView) findViewById(R.id.tv_shengdanwa_num);
    }

    /** 请求圣诞任务活动数据 */
    private void openShuangDanActivities() {
        // Fetches the CHRISTMAS_TASK event on a worker thread. On status "2" with that key
        // present, it stores currentDay, current, beginDate and endDate, then parses the daily
        // task rows. It posts MSG_OPEN_SHUANGDAN_OK only when the rows parsed and currentDay is
        // not negative, but the fields stay updated even when no refresh is posted. A JSON error
        // in any field stops the method before the message.
        AbstractDataProvider.setContext(ShuangDanActivity.this);
        Tool.GetTool().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                AbstractDataProvider.setContext(ShuangDanActivity.this);

                json = service.getWithoutMissionData("eventsService", "getEvents", "?p0=" + NetWork.getUserIdNative()
                        + "&p1=CHRISTMAS_TASK"); // 圣诞老人任务
                try {
                    if (json != null && json.has("status")) {
                        String result = json.getString("status");
                        if (result.equals("2")) {
                            if (json.has("CHRISTMAS_TASK")) {
                                JSONObject newJson = json.getJSONObject("CHRISTMAS_TASK"); // 圣诞老人任务JSONObject
                                begin_days = newJson.getInt("currentDay"); // 圣诞老人对应日期
                                finish_days = newJson.getInt("current"); // 完成任务天数
                                beginDate = newJson.getString("beginDate"); // 活动开始时间
                                endDate = newJson.getString("endDate"); // 活动结束时间

                                // 分析任务多行数据
                                shuangDanList = getShuangDanEventParser(newJson);

                                // 数据有效时才刷新界面
                                if (shuangDanList == null || begin_days < 0) return;
                                // 刷新界面
                                Message message = new Message();
                                message.what = MSG_OPEN_SHUANGDAN_OK;
                                myHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the handler thread after the event loads. Decoration i shows its finished image when
     * i < finish_days: with finish_days 2, decorations 0 and 1 are lit and 2 to 5 stay grey.
     */
    private void refreshData() {
        refreshRenwuExplain(); // 刷新任务活动介绍文字内容
        refreshZhuangbeiExplain(); // 刷新兑换装备文字内容
        // 把完成的任务对应的装饰物显示出来
        for (int i = 0; i < zhuangshi_sum; i++) {
            if (i >= finish_days) iv_zhuangshi[i].setImageResource(zhuangshi_id[i][0]);
            else iv_zhuangshi[i].setImageResource(zhuangshi_id[i][1]);
        }
    }

    /** 刷新任务活动介绍 */
    private void refreshRenwuExplain() {
        tv_renwu_explain.setText(getActTime()
                + "\n活动内容：在活动期间内，完成圣诞老人的任务可以给圣诞树挂上可爱的装饰物，当挂满装饰物后即可以获得圣诞鹿一匹！");
    }

    /** 刷新圣诞袜数量 */
    private void refreshShengDanWaNum() {
        // Copies the count of the first item with xml id 120001 into shengdanwa_num and the label.
        // If the list is null or holds no such item, both keep their previous values.
        m_ItemList = userInfo.getItemlistVector();
        if (m_ItemList != null) {
            for (int i = 0; i < m_ItemList.size(); i++) {
                if (m_ItemList.get(i).getXmlid() == 120001) {
                    shengdanwa_num = m_ItemList.get(i).getNum();
                    tv_shengdanwa_num.setText(String.valueOf(shengdanwa_num));
                    break;
                }
            }
        }
    }

    /** 刷新兑换装备活动介绍 */
    private void refreshZhuangbeiExplain() {
        tv_zhuangbei_explain.setText(getActTime()
                + "\n活动内容：在活动期间内，所有消耗出征次数的战斗都有机会获得圣诞袜子。集齐相应数量的袜子可以兑换女将专属圣诞装备！");
    }

    /** 用户点击的等级图片选中显示 */
    private void refresh_iv_exchange(int viewId) {
        // Shows the tapped level with its selected image, resets the other five to normal and
        // records the tapped index in exchange_btn_id. An id that is not in the table resets all
        // six without changing the selection.
        for (int i = 0; i < iv_exchange_id.length; i++) {
            if (viewId == iv_exchange_id[i]) {
                exchange_btn_id = i;
                iv_exchange[i].setBackgroundResource(exchange_id[i][1]);
            } else {
                iv_exchange[i].setBackgroundResource(exchange_id[i][0]);
            }
        }
    }

    /** 扣除兑换消耗的圣诞袜数量 */
    private void saveShengDanWaNum(int num) {
        // Reads the count again from the item list and subtracts num only when enough remain,
        // writing the new count back into the same Item. For example, 42 socks with num 35 leave
        // 7, while 20 socks with num 35 stay 20. It does not save; parseExchangeResult saves
        // userInfo afterwards.
        m_ItemList = userInfo.getItemlistVector();
        if (m_ItemList != null) {
            for (int i = 0; i < m_ItemList.size(); i++) {
                if (m_ItemList.get(i).getXmlid() == 120001) {
                    shengdanwa_num = m_ItemList.get(i).getNum();
                    if (shengdanwa_num >= num) {
                        shengdanwa_num -= num;
                        m_ItemList.get(i).setNum(shengdanwa_num);
                    }
                    break;
                }
            }
        }
    }

    /** 点击兑换弹出框 */
    private void showShuangDanExchange(int pic_id, boolean flag) {
        // The mode and column are recorded first, because the confirm handler reads both. When no
        // dialog is held, it inflates a new shuangdan_exchange layout, shows it, and wires its six
        // level images and its confirm button to btn_click. When one is already held, the call
        // closes it and opens nothing.
        exchangeFlag = flag;
        exchange_pic_id = pic_id;
        LayoutInflater inflater;
        View layout;
        int i;
        if (exchangeDialog == null) {
            exchangeDialog = new Dialog(ShuangDanActivity.this, R.style.MyTransparentPanel);
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.shuangdan_exchange, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            exchangeDialog.addContentView(layout, layoutParams);
            try {
                exchangeDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (i = 0; i < exchange_level_sum; i++) {
                iv_exchange[i] = (ImageView) layout.findViewById(iv_exchange_id[i]);
                iv_exchange[i].setOnClickListener(btn_click);
            }

            btn_exchange = (Button) layout.findViewById(R.id.btn_exchange);
            // The layout is inflated again for each dialog, so the claim-mode button image is set
            // only in claim mode, and equipment mode keeps the layout's default.
            if (!exchangeFlag) btn_exchange.setBackgroundResource(R.drawable.lingqu_button);
            btn_exchange.setOnClickListener(btn_click);

            ImageView iv_wupinkuang = (ImageView) layout.findViewById(R.id.iv_wupinkuang);
            iv_wupinkuang.setImageBitmap(ViewUtils.createImage("itemicon/" + wupin_icon_name[exchange_pic_id], ShuangDanActivity.this));
            TextView tv_item_name = (TextView) layout.findViewById(R.id.item_name);
            tv_item_name.setText(wupin_name[0][exchange_pic_id]);

            Button btn_close = (Button) layout.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exchangeDialog.cancel();
                }
            });

            exchangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Drops the held dialog so that the next call to showShuangDanExchange builds
                    // a new one, and clears the level so that a later confirm needs a new choice.
                    if (exchangeDialog != null) {
                        exchangeDialog.cancel();
                        exchangeDialog = null;
                    }
                    exchange_btn_id = -1; // 清除已选等级
                }
            });
        } else {
            exchangeDialog.cancel();
            exchangeDialog = null;
        }
    }

    /** 显示点击圣诞老人弹出框随天数显示不同内容 */
    private void showShuangDanRenWu() {
        // Shows the task for the day that finish_days indexes, with progress taken from the
        // matching parsed row.
        String info = null;
        int current = 0; // 当前任务的进度
        int dest = 0; // 当前任务的目标
        // Progress is read only when finish_days indexes both the six tasks and the parsed list.
        // Otherwise current and dest stay 0, as after the claim sets 1024 or before the event
        // loads.
        if (shuangDanList != null && finish_days >= 0 && finish_days < zhuangshi_sum && finish_days < shuangDanList.size()) {
            current = shuangDanList.get(finish_days).getCurrent();
            dest = shuangDanList.get(finish_days).getDest();
        }
        switch (finish_days) {
        case 0:
            info = "第一天任务\n招募" + dest + "名名将";
            break;
        case 1:
            info = "第二天任务\n完成今日日常任务" + dest + "次";
            break;
        case 2:
            info = "第三天任务\n成功占领" + dest + "次玩家";
            break;
        case 3:
            // The rank minus three, floored at 0: rank 10 gives 7 and rank 2 gives 0.
            int rank = userInfo.getUser().getUserproperty().getRank() - 3;
            if (rank < 0) {
                rank = 0;
            }
            info = "第四天任务\n攻打不小于" + rank + "级的征战天下城池" + dest + "次";

            break;
        case 4:
            info = "第五天任务\n在天下擂台进行" + dest + "次战斗";

            break;
        case 5:
            info = "第六天任务\n解救" + dest + "次好友";
            break;
        default:
            info = "恭喜您已经完成全部任务！";
            break;
        }
        // For example, current 1 and dest 3 append " 1/3" to the task text.
        if (current > 0 || dest > 0) info += " " + current + "/" + dest; // 恭喜您已经完成全部任务的情况下不应该显示任务的进度为0/0
        ShowDialogTool.showDialog(ShuangDanActivity.this, "", info);
    }

    /**
     * Reads "data" as a string, parses it as a JSON array and turns each element into one
     * GuoGuanZhanJiangInfo in order, so index i is the task that showShuangDanRenWu shows when
     * finish_days is i. A null input gives an empty list. Any missing or non-integer field in any
     * element makes the whole result null, which stops the refresh in openShuangDanActivities.
     */
    public ArrayList<GuoGuanZhanJiangInfo> getShuangDanEventParser(JSONObject newJson) {

        GuoGuanZhanJiangInfo guoGuanZhanJiangInfo;
        ArrayList<GuoGuanZhanJiangInfo> list = new ArrayList<GuoGuanZhanJiangInfo>();
        if (newJson == null) return list;
        try {
            JSONArray newJSONArray = new JSONArray(newJson.getString("data"));
            JSONObject[] jsonObject = new JSONObject[newJSONArray.length()];
            for (int i = 0; i < newJSONArray.length(); i++) {
                jsonObject[i] = newJSONArray.getJSONObject(i);
                guoGuanZhanJiangInfo = new GuoGuanZhanJiangInfo();
                guoGuanZhanJiangInfo.setCurrent(jsonObject[i].getInt("current"));
                guoGuanZhanJiangInfo.setId(jsonObject[i].getInt("id"));
                guoGuanZhanJiangInfo.setGoTime(jsonObject[i].getInt("goTime"));
                guoGuanZhanJiangInfo.setDest(jsonObject[i].getInt("dest"));
                guoGuanZhanJiangInfo.setGoType(jsonObject[i].getInt("goType"));
                list.add(guoGuanZhanJiangInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuangdan);

        // userInfo is read once here and read again in parseExchangeResult before each reward is
        // stored.
        this.userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
        m_ItemList = new ArrayList<Item>();
        // service must exist before openShuangDanActivities starts, because the worker uses it.
        service = new SangoHkeeDataServiceImpl();

        // Runs after setContentView so that the view lookups find the layout.
        initButtons(); // 初始化界面

        openShuangDanActivities(); // 请求服务端打开活动接口
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Derives the cost from the current exchange_pic_id for equipment and uses 0 otherwise. The
     * task claim calls it with false, so that path never deducts.
     */
    public void parseExchangeResult(JSONObject json, boolean exchangeEquip) {
        parseExchangeResult(json, exchangeEquip, exchangeEquip ? wupin_num[exchange_pic_id] : 0);
    }

    private void parseExchangeResult(JSONObject json, boolean exchangeEquip, int cost) {

        if (json != null) {
            // Each reply fills its own list on the worker thread, which reaches the main thread
            // inside the MSG_SHOW_REWARD_DIALOG message.
            List<HashMap<String, Object>> bagItemList = new ArrayList<HashMap<String, Object>>();
            // Read again before the deduction so that saveShengDanWaNum, addEquiplist and
            // saveUserInfo_ all act on the same object.
            userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();

            // 兑换成功之后才减去圣诞袜数量
            if (exchangeEquip) {
                // The cost is the one passed in, read when the exchange was requested. Column 0
                // deducts 30.
                saveShengDanWaNum(cost);
            }

            // 兑换和领取奖励都需要增加到背包
            try {
                // Only an "equip" object in the reply is added. A reply without one still saves
                // userInfo and shows the reward dialog with an empty list.
                if (json.has("equip")) {
                    JSONObject equipJson = json.getJSONObject("equip");// 装备
                    Equip equip = TransferAPI.parseEquip(equipJson);
                    HashMap<String, Object> equipMap = new HashMap<String, Object>();
                    equipMap.put("type", "装备");
                    equipMap.put("itemXmlId", equipJson.getInt("xmlId"));
                    userInfo.addEquiplist(equip);
                    bagItemList.add(equipMap);
                }
                com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
                // 弹出获得装备提示框
                Message message = new Message();
                message.what = MSG_SHOW_REWARD_DIALOG;
                message.obj = bagItemList;
                myHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

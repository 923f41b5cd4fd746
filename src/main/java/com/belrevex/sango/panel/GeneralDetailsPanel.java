/*
 * Draws one officer's detail screen on a single custom View and handles its touches. The screen
 * shows skill and equipment icon grids, a tactic button with a pop-up list, an experience bar,
 * HP/attack/defence numbers and troop counts, plus a text bubble for a held icon. Construction
 * runs initRes (bitmaps), then initLocation or initLocation720 (which overwrite the static layout
 * fields), then initData (plists, icons, tip strings, stats) and initGeneralBodyData (the
 * pre-rendered body image). onTouchEvent only changes static or instance state and calls
 * postInvalidate, so onDraw repaints from that state. Picking a tactic starts a worker thread
 * whose result reaches the officer through myHandler. DestroyRes recycles the bitmaps, after which
 * the view cannot draw.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.model.OfficerBodyBitmap;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;
import com.belrevex.widget.ExperienceProgresssbar;

import java.io.FileNotFoundException;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 英雄信息面板
 */
public class GeneralDetailsPanel extends View {

	/**
	 * Value of war_tactics_index while the pop-up is closed: only the arrow and the officer's
	 * current tactic bitmap are drawn.
	 */
	public static final int NOR_TACTICS = 1;// 未选中战术

	/**
	 * Value of war_tactics_index while the pop-up is open: the selection background and all four
	 * tactic items are drawn above the button, and touches go to the rows.
	 */
	public static final int SELECT_TACTICS = 2;// 选中战术

	/**
	 * Withdraw-type codes 1 to 4. drawTicticsGeneral maps the officer's withdraw type onto them,
	 * popup row i maps to code i+1, and the chosen code is sent as p2.
	 */
	public static final byte SAVE_INDEX = 1;// 保存实力
	public static final byte WENZHONGQIUSHENG_INDEX = 2;// 稳重求生
	public static final byte QUANLICHUJI_INDEX = 3;// 全力出击
	public static final byte POFUCHENZHOU_INDEX = 4;// 破釜沉舟

	/**
	 * Message codes the worker thread in resetOfficerWithdrawType sends to myHandler.
	 */
	public static final int OFFICERWITHDRAWTYPE_OK = 1;// 修改撤退部队行动方案成功

	public static final int OFFICERWITHDRAWTYPE_ERROR = 2;// 修改撤退部队行动方案失败
	// 战斗战术值
	private static byte now_tactics_index = 0;

	/**
	 * Static, so every instance shares the pop-up state. initRes sets it back to NOR_TACTICS each
	 * time it runs.
	 */
	private static byte war_tactics_index = 1;

	/**
	 * One Paint shared by every draw helper. Each helper sets its own style, colour and text size
	 * and ends with reset(), so settings do not carry over into the next helper.
	 */
	private Paint mPaint;

	/**
	 * Static. Set on ACTION_DOWN over an occupied skill or equipment cell. drawKillEquipTip shows
	 * the bubble only while this is true and both press coordinates differ from -1.
	 */
	public static boolean kill_equip_nor_tip_press = false;// 技能或装备提示是否显示

	// 技能和装备按下时dialog盖住后面的

	public static int KILL_EQUIT_TEXT_BG_W = 200;// 装备或技能点击时的道具描述背景

	/**
	 * All layout fields below are static and mutable, so a call to initLocation or initLocation720
	 * changes the layout for every instance. Their initializers hold the default layout.
	 */
	public static int KILL_EQUIT_TEXT_BG_H = 104;

	/**
	 * Derived fields such as REPEARTKILL_BTN_X are computed from these only once, at class load.
	 * For that reason both init methods reassign every derived field after changing the base
	 * values.
	 */
	public static int KILL_BG_X = 25;// 武将详细信息背景区域

	public static int KILL_BG_Y = 52;

	public static int KILL_BG_W = 666;

	public static int KILL_BG_H = 396;

	public static int KILL_TEXT_W = 54;// 技能文字

	public static int KILL_TEXT_H = 37;

	/**
	 * Default value: 25 + 54 + 17 = 96, just right of the skill label.
	 */
	public static int REPEARTKILL_BTN_X = KILL_BG_X + KILL_TEXT_W + 17;

	public static int REPEARTKILL_BTN_Y = 57;

	public static int REPEARTKILL_BTN_W = 117;

	public static int REPEARTKILL_BTN_H = 42;

	public static int PUBLIC_GENERAL_BG_X = 244;// 公共区域

	/**
	 * Default value: 52 + 40 = 92.
	 */
	public static int PUBLIC_GENERAL_BG_Y = KILL_BG_Y + 40;

	public static int PUBLIC_GENERAL_BG_W = 228;

	public static int PUBLIC_GENERAL_BG_H = 233;

	public static int EQUIP_TEXT_X = 507;// 装备文字X

	/**
	 * Default value: 52 + 396 - 110 + 5 = 343. This is the row for the troop-total label and the
	 * tactic label.
	 */
	public static int WAR_TACTICS_TEXT_Y = KILL_BG_Y + KILL_BG_H - 110 + 5;// 战斗战术文字Y

	/**
	 * Default value: 244 + 228 / 2 = 358. drawGeneralBodyInfo centres the body image 30 px to the
	 * right of this point.
	 */
	public static int PUBLIC_RECT_CENTER_X = PUBLIC_GENERAL_BG_X
			+ PUBLIC_GENERAL_BG_W / 2;

	/**
	 * Default value: 92 + 233 / 2 = 92 + 116 = 208, using integer division.
	 */
	public static int PUBLIC_RECT_CENTER_Y = PUBLIC_GENERAL_BG_Y
			+ PUBLIC_GENERAL_BG_H / 2;

	public static int TACTICS_BG_W = 176;// 战术区域

	public static int TACTICS_BG_H = 61;

	public static int NOR_TACTICS_W = 94;

	public static int NOR_TACTICS_H = 32;

	/**
	 * Default value: 507 + (176 - 94) / 2 = 548. This centres the tactic button within the tactic
	 * area.
	 */
	public static int NOR_TACTICS_X = EQUIP_TEXT_X
			+ (TACTICS_BG_W - NOR_TACTICS_W) / 2;

	/**
	 * Default value: 343 + 32 + 3 + (61 - 32) / 2 = 343 + 35 + 14 = 392. The rectangle at
	 * NOR_TACTICS_X/Y with NOR_TACTICS_W/H is both where the tactic is drawn and the tactic
	 * button's hit area.
	 */
	public static int NOR_TACTICS_Y = WAR_TACTICS_TEXT_Y
			+ NOR_TACTICS_H
			+ 3
			+ (TACTICS_BG_H - NOR_TACTICS_H) / 2;

	public static int TACTICS_SELECT__BG_W = 195;// 弹出选择战术区域

	public static int TACTICS_SELECT__BG_H = 214;

	/**
	 * Default value: 507 + (176 - 195) / 2 = 507 + (-9) = 498. Java integer division truncates -19
	 * / 2 toward zero.
	 */
	public static int TACTICS_SELECT__BG_X = EQUIP_TEXT_X
			+ (TACTICS_BG_W - TACTICS_SELECT__BG_W) / 2;

	/**
	 * Default value: 343 - 214 + 30 = 159, so the pop-up opens upward from the tactic label.
	 */
	public static int TACTICS_SELECT__BG_Y = WAR_TACTICS_TEXT_Y
			- TACTICS_SELECT__BG_H + 30;

	/**
	 * Row height of the pop-up. Four rows cover 216 px, which fills the 214 px background, so
	 * onTouchEvent treats every point inside it as some row.
	 */
	public static int TACTICS_SELECT_ITEM_H = 54;

	/**
	 * Default value: 498 + (195 - 94) / 2 = 548, the same as NOR_TACTICS_X, so the items line up
	 * with the button.
	 */
	public static int TACTICS_SELECT_ITEM_X = TACTICS_SELECT__BG_X
			+ (TACTICS_SELECT__BG_W - NOR_TACTICS_W) / 2;

	/**
	 * Default value: (54 - 32) / 2 = 11 px above each item, which centres a 32 px bitmap in a 54
	 * px row.
	 */
	public static int TACTICS_SELECT_ITEM_BORDER_H = (TACTICS_SELECT_ITEM_H - NOR_TACTICS_H) / 2;

	public static int CHANGE_EQUIP_TEXT_W = 117;// 更换装备按钮

	public static int CHANGE_EQUIP_TEXT_H = 42;

	/**
	 * Default value: 498 + (195 - 117) / 2 = 537. When the pop-up is closed, the change-equipment
	 * button lies inside the pop-up rectangle, and onTouchEvent relies on that.
	 */
	public static int CHANGE_EQUIP_TEXT_X = TACTICS_SELECT__BG_X
			+ (TACTICS_SELECT__BG_W - CHANGE_EQUIP_TEXT_W) / 2;

	/**
	 * Default value: 52 + 396 - 170 + (56 - 42) / 2 = 278 + 7 = 285.
	 */
	public static int CHANGE_EQUIP_TEXT_Y = KILL_BG_Y + KILL_BG_H - 170
			+ (56 - CHANGE_EQUIP_TEXT_H) / 2;

	/**
	 * Default value: 52 + 396 - 96 + 18 = 370.
	 */
	public static int KILL_TEXT_TIP_Y = KILL_BG_Y + KILL_BG_H - 96 + 18;// 可学技能提示

	public static int KILL_TEXT_TIP_X = KILL_BG_X + 26;// 可学技能提示

	/**
	 * Default value: 25 + 195 / 2 = 122. This is the split between the two skill columns: left
	 * cells end here and right cells start here.
	 */
	public static int KILL_LOGO_HELF_X = KILL_BG_X + TACTICS_SELECT__BG_W / 2;// 技能点围中间X

	/**
	 * Default value: 52 + 63 = 115, the top of the first skill row.
	 */
	public static int KILL_LOGO_START_Y = KILL_BG_Y + 53 + 10;

	/**
	 * Default value: 498 + 97 = 595, the split between the two equipment columns.
	 */
	public static int EQUIP_LOGO_HELF_X = TACTICS_SELECT__BG_X
			+ TACTICS_SELECT__BG_W / 2;// 装备点围中间X

	public static int EQUIP_LOGO_START_Y = KILL_BG_Y + 42 + 10;

	public static int GENERAL_PROGRESS_X = 328;// 经验条X

	/**
	 * The experience bar shares a row with the repeat-skill button, and the officer name is drawn
	 * on it as well.
	 */
	public static int GENERAL_PROGRESS_Y = REPEARTKILL_BTN_Y;

	/**
	 * drawKillEquipDate centres each troop count at a fixed offset from this x.
	 */
	public static int SOLDIERS_NUMBER_START_X = PUBLIC_GENERAL_BG_X + 5;// 各兵种数量开始X位置

	/**
	 * Default value: 52 + 396 - 15 = 433, the text baseline for the troop counts.
	 */
	public static int SOLDIERS_NUMBER_Y = KILL_BG_Y + KILL_BG_H - 15;// 各兵种数量Y位置

	public static int HP_TEXT_Y = PUBLIC_GENERAL_BG_Y + 20;// HP文字

	public static int HP_TEXT_X = PUBLIC_GENERAL_BG_X + 36;// HP文字;

	public static int ATTACK_X = PUBLIC_GENERAL_BG_X + 100;// 攻击x

	/**
	 * Default value: 244 + 228 - 67 = 405.
	 */
	public static int DEFENCE_X = PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W
			- 67;// 防御X

	/**
	 * KILL_RECT_X/Y/W/H is the skill touch area. A touch outside it that hits no other control
	 * resets every pressed state.
	 */
	public static int KILL_RECT_X = KILL_BG_X + 10;

	public static int KILL_RECT_Y = KILL_BG_Y + 50;

	public static int KILL_RECT_W = 180;

	public static int KILL_RECT_H = 250;

	public static int EQUIP_RECT_W = 170;

	/**
	 * Default value: 25 + 666 - 170 - 10 = 511. EQUIP_RECT is checked first in onTouchEvent, and
	 * only while the pop-up is closed.
	 */
	public static int EQUIP_RECT_X = KILL_BG_X + KILL_BG_W - EQUIP_RECT_W - 10;

	public static int EQUIP_RECT_Y = KILL_BG_Y + 40;

	public static int EQUIP_RECT_H = 190;

	/**
	 * Width limit for tip lines. A measured line at least this wide is drawn one character at a
	 * time, wrapping once x passes TIP_RECT_W - 50.
	 */
	public static int TIP_RECT_W = 200;

	public static int TIP_RECT_H = 100;

	/**
	 * Decoded in initRes only while null. A non-null value therefore marks the whole initRes
	 * bitmap set as loaded, and DestroyRes uses it the same way.
	 */
	private Bitmap kill_bg;

	/**
	 * Its width and height set the cell size for both the skill and the equipment grids, in
	 * drawing and in hit testing alike.
	 */
	private Bitmap kill_broder_gray;// 灰色技能边框

	/**
	 * Built in initGeneralBodyData. Nulled if rendering the body runs out of memory.
	 */
	private OfficerBodyBitmap general_body;// 英雄身体

	// 公共区域图片
	private Bitmap public_bg;

	/**
	 * Decoded in initRes and drawn by drawBg next to the repeat-skill button.
	 */
	private Bitmap kill_text;// 技能文字

	/**
	 * Decoded in initRes and drawn by drawBg on the troop-total row.
	 */
	private Bitmap all_soldiers_text;// 总兵力文字

	/**
	 * Decoded in initRes and drawn by drawBg above the equipment grid.
	 */
	private Bitmap equip_text;// 装备文字

	/**
	 * drawBg draws this or change_equip_text_select, depending on change_equip_text_nor_press.
	 */
	private Bitmap change_equip_text_nor;// 更换装备按钮文字 nor

	/**
	 * drawBg draws this in place of change_equip_text_nor while change_equip_text_nor_press is
	 * true.
	 */
	private Bitmap change_equip_text_select;// 更换装备按钮select

	/**
	 * Static. Set on ACTION_DOWN over the change-equipment button and cleared on UP or by a touch
	 * elsewhere.
	 */
	public static boolean change_equip_text_nor_press = false;// 更换装备按钮是否按下

	/**
	 * drawBg draws this or repeart_kill_text_select, depending on repeart_kill_text_nor_press.
	 */
	private Bitmap repeart_kill_text_nor;// 重修技能文字nor

	/**
	 * drawBg draws this in place of repeart_kill_text_nor while repeart_kill_text_nor_press is
	 * true.
	 */
	private Bitmap repeart_kill_text_select;// 重修技能文字select

	/**
	 * Static. Set on ACTION_DOWN over the repeat-skill button and cleared on UP, ACTION_OUTSIDE or
	 * a reset touch.
	 */
	public static boolean repeart_kill_text_nor_press = false;// 重修技能文字nor 是否按下

	// 战术图片
	private Bitmap tactics_save;// 保存实力

	/**
	 * Shown for code POFUCHENZHOU_INDEX and also stored as tiactics_items[3].
	 */
	private Bitmap tactics_pofuchenzhou;// 破釜沉舟

	/**
	 * Shown for code QUANLICHUJI_INDEX and also stored as tiactics_items[2].
	 */
	private Bitmap tactics_quanlichuji;// 全力出击

	/**
	 * Shown for code WENZHONGQIUSHENG_INDEX and also stored as tiactics_items[1].
	 */
	private Bitmap tactics_wenzhongqiusheng;// 稳重求生

	/**
	 * Drawn centred above the tactic button, with its bottom on NOR_TACTICS_Y.
	 */
	private Bitmap tactics_flag_yelow;// 选中指示箭头

	/**
	 * Decoded in initRes and drawn by drawBg on the tactic label row.
	 */
	private Bitmap war_tactics_text;// 战斗战术

	/**
	 * Drawn only while war_tactics_index is SELECT_TACTICS.
	 */
	private Bitmap war_tactics_bg;// 选择战术的背景图

	/**
	 * Loaded only for officers whose xmlid is 10 or more. When present it is drawn around the
	 * first skill cell.
	 */
	private Bitmap tianshengjineng;// 天生技能背景图

	/**
	 * Slot order 0 to 3 matches codes 1 to 4. Popup row i is drawn from slot i and, when tapped,
	 * selects code i+1.
	 */
	private Bitmap[] tiactics_items = null;// 战术items

	private Bitmap kill_can_learn_text;// 可以学习的技能文字

	private Bitmap kill_now_border;

	/**
	 * Drawn in skill slots the officer may fill but has not. Its width becomes ICON_W once the
	 * init methods run.
	 */
	private Bitmap can_learn_bg;// 可学技能背景

	/**
	 * Decoded in initRes and drawn by drawKillEquipTip as the bubble behind the tip text.
	 */
	private Bitmap kill_equit_text_bg;// 装备或是技能的说明

	/**
	 * Replaced in initData by a copy scaled to ICON_W square. drawKillEquipDate draws it over any
	 * equipment whose durability is 0 or below.
	 */
	private Bitmap equip_polie;// 装备破烂文字

	/**
	 * Singleton used from the worker thread in resetOfficerWithdrawType.
	 */
	private SangoOfficerDetaisNetAPI service;

	/**
	 * Static. Set to true just before the repeat-skill dialog is started. While it is true, the
	 * repeat button starts no new dialog and the change-equipment button ignores touches.
	 */
	public static boolean repeart_kill_loading_baowu = false;// 重修技能的宝物对话框是否已打开

	/**
	 * Static. Set to true before the learn-skill dialog (request code 2) starts. It blocks a
	 * second learn dialog and the change-equipment button.
	 */
	public static boolean learn_kill_loading_baowu = false;// 学习技能的宝物对话框是否已打开

	/**
	 * Parsed from equip4animation.plist in initData and passed to OfficerBodyBitmap.
	 */
	private Map equip4Animation;

	/**
	 * Parsed from equips.plist. Used by the body renderer and by the Tool stat functions in
	 * acountHpAttackDefence.
	 */
	private Map equipActor;

	/**
	 * Scratch scaling matrix. initData, creatImage and creatImageByBitmap each assign a new one,
	 * and the two image helpers set it to null before they return.
	 */
	public Matrix matrix;

	/**
	 * Body image from initGeneralBodyData, zoomed to 260 x 200. drawGeneralBodyInfo skips it while
	 * null.
	 */
	private Bitmap officer_suit;

	/**
	 * property of general
	 */
	float hpadd = 0;// 生命加成

	float attackAdd = 0;// 攻击加成

	float defenceAdd = 0;// 防御加成

	/**
	 * Size reported by onMeasure. The defaults 720 x 484 are replaced with 480 x 322 by
	 * initLocation or 1056 x 633 by initLocation720.
	 */
	private int measureWidht = 720;

	private int measureHeight = 484;

	/**
	 * Sent as p0 in the tactic request.
	 */
	private String userId = null;

	/**
	 * Side length that every skill and equipment icon, and the worn-out overlay, is scaled to. The
	 * init methods replace it with can_learn_bg's width, which requires initRes to have run first.
	 */
	private float ICON_W = 76;

	/**
	 * One entry per learned skill: the plist "level", or 0 when that key is absent. On release, a
	 * value of 1 opens the learn-skill dialog.
	 */
	private int[] killLevel;

	/**
	 * Created in initData with a maximum from the level formula. Drawn in drawKillEquipDate.
	 */
	private ExperienceProgresssbar general_progress;

	private Officer general;

	/**
	 * Built in initData. The four troop counts are numeric, so they are added before "/" is
	 * appended: 100+50+30+20 gives "200/" followed by the Tool.captionOfOfficer value.
	 */
	private String nowSoldier_str;// 当前士兵数量以及最大值

	/**
	 * Must be an Activity, because the dialogs are opened with startActivityForResult.
	 */
	private Activity mcontext;

	/**
	 * kill_equip_press_x and kill_equip_press_y hold the touch point used to place the tip bubble.
	 * -1 means no active press.
	 */
	private int kill_equip_press_x = -1;// 点击技能或装备x位置

	private int kill_equip_press_y = -1;

	/**
	 * 1 for skill and 2 for equipment. It is set back to 0 whenever the press state is cleared.
	 */
	private int kill_equip_type;// 当前点击技能（1）还是装备（2）类型

	/**
	 * Cell index into killTips or equipTips. -1 means none.
	 */
	private int kill_equip_index = -1;// 点击的是哪个位置。

	/**
	 * finalHpadd, finalAttackAdd and finalDefenceAdd are the numbers drawn for HP, attack and
	 * defence, computed by the Tool stat functions.
	 */
	private int finalHpadd;

	private int finalAttackAdd;

	private int finalDefenceAdd;

	/**
	 * killLogos, killTips, equipLogos and equipTips are sized to the officer's lists. Entry i
	 * belongs to grid cell i.
	 */
	private Bitmap[] killLogos;

	private Map skillPlist;

	private String[] killTips;

	private Bitmap[] equipLogos;

	private String[] equipTips;

	/**
	 * Text sizes for the default layout. Both init methods replace them.
	 */
	private int Tip_textSize = 16;
	private int hpAttackDefence_TextSize = 16;

	private int Name_TextSize = 25;

	/**
	 * Layout inflation path. The officer comes from the GeneralDetailsActivity singleton, and
	 * without one nothing is loaded. initRes runs before the layout methods so that ICON_W can
	 * take can_learn_bg's width. initGeneralBodyData runs last because it needs the plist maps
	 * from initData.
	 */
	public GeneralDetailsPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException if the view is inflated with a context that is not an
		// Activity.
		mcontext = (Activity) context;
		if (GeneralDetailsActivity.getInstance() != null) {
			general = GeneralDetailsActivity.getInstance().getmGeneral();
			if (general != null) {
				initRes();
				// Both checks can run. A device that is not high-end and has a screen height of
				// 720 or 800 gets initLocation first, and initLocation720 then overwrites it.
				if (!sango.ishigh_end) {
					initLocation();
				}
				if (Cocos2dxActivity.screenHeight == 720
						|| Cocos2dxActivity.screenHeight == 800) {
					initLocation720();
				}
				initData();
				initGeneralBodyData();
			}
		}
	}

	public Officer getGeneral() {
		return general;
	}

	/**
	 * Reloads data for a new officer but does not rerun layout or the body image. initRes keeps
	 * the existing bitmaps while kill_bg is set, including the public_bg chosen for the earlier
	 * officer.
	 */
	public void setGeneral(Officer general) {
		this.general = general;
		initRes();
		initData();
	}

	/**
	 * Larger layout. Base values are assigned first and derived values after them, in dependency
	 * order. For example, NOR_TACTICS_X = 699 + (232 - 124) / 2 - 18 = 735.
	 */
	private void initLocation720() {
		measureWidht = 1056;
		measureHeight = 633;

		KILL_EQUIT_TEXT_BG_W = 264;// 装备或技能点击时的道具描述背景
		KILL_EQUIT_TEXT_BG_H = 137;

		KILL_BG_X = 33;// 武将详细信息背景区域
		KILL_BG_Y = 68;
		KILL_BG_W = 879;
		KILL_BG_H = 522;

		KILL_TEXT_W = 71;// 技能文字
		KILL_TEXT_H = 48;

		REPEARTKILL_BTN_X = KILL_BG_X + KILL_TEXT_W + 22;
		REPEARTKILL_BTN_Y = 75;
		REPEARTKILL_BTN_W = 154;
		REPEARTKILL_BTN_H = 55;

		PUBLIC_GENERAL_BG_X = 322;// 公共区域
		PUBLIC_GENERAL_BG_Y = KILL_BG_Y + 52;
		PUBLIC_GENERAL_BG_W = 300;
		PUBLIC_GENERAL_BG_H = 307;

		EQUIP_TEXT_X = 699;// 装备文字X
		WAR_TACTICS_TEXT_Y = KILL_BG_Y + KILL_BG_H - 145 + 6;// 战斗战术文字Y

		PUBLIC_RECT_CENTER_X = PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2;
		PUBLIC_RECT_CENTER_Y = PUBLIC_GENERAL_BG_Y + PUBLIC_GENERAL_BG_H / 2;

		TACTICS_BG_W = 232;// 战术区域
		TACTICS_BG_H = 80;
		NOR_TACTICS_W = 124;
		NOR_TACTICS_H = 42;
		NOR_TACTICS_X = EQUIP_TEXT_X + (TACTICS_BG_W - NOR_TACTICS_W) / 2 - 18;
		NOR_TACTICS_Y = WAR_TACTICS_TEXT_Y + NOR_TACTICS_H + 10
				+ (TACTICS_BG_H - NOR_TACTICS_H) / 2;

		TACTICS_SELECT__BG_W = 257;// 弹出选择战术区域
		TACTICS_SELECT__BG_H = 282;
		TACTICS_SELECT__BG_X = EQUIP_TEXT_X
				+ (TACTICS_BG_W - TACTICS_SELECT__BG_W) / 2 - 25;
		TACTICS_SELECT__BG_Y = WAR_TACTICS_TEXT_Y - TACTICS_SELECT__BG_H + 39;

		TACTICS_SELECT_ITEM_H = 71;
		TACTICS_SELECT_ITEM_X = TACTICS_SELECT__BG_X
				+ (TACTICS_SELECT__BG_W - NOR_TACTICS_W) / 2;
		TACTICS_SELECT_ITEM_BORDER_H = (TACTICS_SELECT_ITEM_H - NOR_TACTICS_H) / 2;

		CHANGE_EQUIP_TEXT_W = 154;// 更换装备按钮
		CHANGE_EQUIP_TEXT_H = 55;
		CHANGE_EQUIP_TEXT_X = TACTICS_SELECT__BG_X
				+ (TACTICS_SELECT__BG_W - CHANGE_EQUIP_TEXT_W) / 2;
		CHANGE_EQUIP_TEXT_Y = KILL_BG_Y + KILL_BG_H - 224
				+ (56 - CHANGE_EQUIP_TEXT_H) / 2;
		KILL_TEXT_TIP_Y = KILL_BG_Y + KILL_BG_H - 126 + 23;// 可学技能提示
		KILL_TEXT_TIP_X = KILL_BG_X;// 可学技能提示

		KILL_LOGO_HELF_X = KILL_BG_X + TACTICS_SELECT__BG_W / 2;// 技能点围中间X
		KILL_LOGO_START_Y = KILL_BG_Y + 83;
		EQUIP_LOGO_HELF_X = TACTICS_SELECT__BG_X + TACTICS_SELECT__BG_W / 2;// 装备点围中间X
		EQUIP_LOGO_START_Y = KILL_BG_Y + 68;

		GENERAL_PROGRESS_X = 432;// 经验条X
		GENERAL_PROGRESS_Y = REPEARTKILL_BTN_Y;

		SOLDIERS_NUMBER_START_X = PUBLIC_GENERAL_BG_X + 6;// 各兵种数量开始X位置
		SOLDIERS_NUMBER_Y = KILL_BG_Y + KILL_BG_H - 19;

		HP_TEXT_Y = PUBLIC_GENERAL_BG_Y + 26;// HP文字
		HP_TEXT_X = PUBLIC_GENERAL_BG_X + 47;// HP文字;
		ATTACK_X = PUBLIC_GENERAL_BG_X + 132;// 攻击x
		DEFENCE_X = PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W - 88;// 防御X

		KILL_RECT_X = KILL_BG_X + 13;
		KILL_RECT_Y = KILL_BG_Y + 66;
		KILL_RECT_W = 237;
		KILL_RECT_H = 330;

		EQUIP_RECT_W = 224;
		EQUIP_RECT_X = KILL_BG_X + KILL_BG_W - EQUIP_RECT_W - 13;
		EQUIP_RECT_Y = KILL_BG_Y + 52;
		EQUIP_RECT_H = 250;

		TIP_RECT_W = 264;
		TIP_RECT_H = 132;
		// When can_learn_bg is loaded, icons are scaled to fill an empty-slot cell exactly.
		if (can_learn_bg != null)
			ICON_W = can_learn_bg.getWidth();
		hpAttackDefence_TextSize=22;
		Tip_textSize=18;
		Name_TextSize=35;
	}

	/**
	 * Returns general_body, which is null before initGeneralBodyData runs or after it runs out of
	 * memory.
	 */
	public OfficerBodyBitmap getGeneralBodyInfo() {
		if (general_body != null)
			return general_body;
		return null;
	}

	/**
	 * Returns the pre-rendered body image, or null.
	 */
	public Bitmap getGeneralBodyBitmap() {
		if (officer_suit != null)
			return officer_suit;
		return null;
	}

	/**
	 * Renders the officer's body once into a bitmap, so onDraw does not repeat that work. The body
	 * draws centred on a 360 x 280 ARGB_4444 canvas, gets zoomed to 260 x 200, and its resources
	 * are released. Any earlier officer_suit is recycled first.
	 */
	private void initGeneralBodyData() {
		if (general != null) {
			general_body = new OfficerBodyBitmap();
			general_body.general = general;
			general_body.mcontext = mcontext;

			if (equip4Animation != null)
				general_body.setEquip4Animation(equip4Animation);
			if (equipActor != null)
				general_body.setEquipActor(equipActor);

			general_body.initOfficerRes();

			if (officer_suit != null) {
				officer_suit.recycle();
				officer_suit = null;
			}
			System.gc();
			try {
				officer_suit = Bitmap.createBitmap(360, 280,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(officer_suit);
				// (180, 140) is the centre of the 360 x 280 canvas.
				Tool.drawGeneralBody(canvas, 180, 140, general_body);
				officer_suit = Tool.ZoomImage(officer_suit, 260f, 200f);
				general_body.destroyBodyRes();
			} catch (OutOfMemoryError ex) {
				// On OutOfMemoryError only general_body is dropped. officer_suit keeps whatever
				// was last assigned to it.
				general_body = null;
				System.gc();
			}
		}
	}

	/**
	 * Loads the three plists, then fills every per-officer array and string that the draw and
	 * touch code reads. It must run after initRes, because it scales equip_polie, and after
	 * layout, because it reads GENERAL_PROGRESS_X/Y and ICON_W.
	 */
	private void initData() {
		SaxPlistParser sfpActor = null;
		SaxPlistParser sfpEquip4 = null;
		SaxPlistParser skillsfp = null;

		try {
			sfpActor = new SaxPlistParser(new SGFileInputStream("equips.plist"));
			sfpEquip4 = new SaxPlistParser(new SGFileInputStream(
					"equip4animation.plist"));
			skillsfp = new SaxPlistParser(new SGFileInputStream("skills.plist"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The parse calls run outside the try, so a missing plist shows up as a failure here
		// rather than inside the catch.
		equipActor = sfpActor.parse();
		equip4Animation = sfpEquip4.parse();
		skillPlist = skillsfp.parse();

		if (general != null) {
			// Seeds now_tactics_index with the officer's current code, so a request sent before
			// any change reports the existing value.
			now_tactics_index = (byte) general.getWithdrawtype();
			general_progress = new ExperienceProgresssbar(mcontext, 2);
			// Experience needed for the level. With level 10 the raw value is 0.25 * 100 + 110 +
			// 17 = 152, which Tool.mround rounds with step 5. From level 31 onward it uses step
			// 10.
			int baseNum = (int) Tool
					.mround(
							(float) (0.25 * general.getLevel()
									* general.getLevel() + general.getLevel()
									* 11 + 17.0), general
									.getLevel() < 31 ? 5 : 10);
			general_progress.setMaxNowProgress(baseNum);
			general_progress.setLevel(general.getLevel() + "");
			general_progress.setProgress(general.getExperience());
			general_progress.setXY(GENERAL_PROGRESS_X, GENERAL_PROGRESS_Y);
			matrix = new Matrix();
			// Scales by ICON_W / width and ICON_W / height. A 38 px overlay with ICON_W 76 is
			// doubled.
			matrix.postScale(ICON_W / equip_polie.getWidth(), ICON_W
					/ equip_polie.getHeight());
			equip_polie = Bitmap.createBitmap(equip_polie, 0, 0, equip_polie
					.getWidth(), equip_polie.getHeight(), matrix, true);

			if (general.getSkillsVector().size() >= 0) {
				killLogos = new Bitmap[general.getSkillsVector().size()];
				killTips = new String[general.getSkillsVector().size()];
				killLevel = new int[general.getSkillsVector().size()];
				for (int i = 0; i < general.getSkillsVector().size(); i++) {
					// Each item row is split on "|". Field 1 is the icon path under itemicon/, and
					// fields 0 and 3 become the two lines of the tip.
					String itemData = Tool.getItemDataByXmlIdNative(general
							.getSkills(i));// 道具表中的数据
					String[] itemDatas = itemData.split("\\|");// 道具表中的数据根据“｜”划分成数组
					String path = itemDatas[1];
					killTips[i] = itemDatas[0] + "\n" + itemDatas[3];
					killLogos[i] = creatImage("itemicon/" + path, ICON_W, ICON_W);
					// skills.plist is keyed by the skill id as text. A missing "level" key leaves
					// killLevel at 0.
					Map skill = (Map) skillPlist.get(general.getSkillsVector()
							.get(i) + "");
					if (!skill.containsKey("level"))
						killLevel[i] = 0;
					else
						killLevel[i] = Integer.parseInt(skill.get("level")
								.toString());
				}
			}
			if (general.getEquiplistVector().size() >= 0) {
				equipLogos = new Bitmap[general.getEquiplistVector().size()];
				this.equipTips = new String[general.getEquiplistVector().size()];
				equipLevel = new Bitmap[general.getEquiplistVector().size()];
				equipDurability = new int[general.getEquiplistVector().size()];
				// Equipment rows use field 1 (icon), field 3 (description), field 4 (level shown
				// after xuyaodengji), field 5 (numeric value) and field 6 (stat key).
				for (int i = 0; i < general.getEquiplistCount(); i++) {
					String itemData = Tool.getItemDataByXmlIdNative(general
							.getEquiplist(i).getXmlid());// 道具表中的数据
					String[] itemDatas = itemData.split("\\|");// 道具表中的数据根据“｜”划分成数组
					equipDurability[i] = general.getEquiplist(i).getDurability();
					String s = itemDatas[1];// path
					int equip_level = general.getEquiplist(i).getLevel();// 等級
					String value = itemDatas[5];// 描述数值
					String add = "";// 装备加成

					// For captainShip, the value is scaled by 1 + 0.02L² + 0.05L, then L is added.
					// With value 100 and level 2: 100 * 1.18 + 2 = 120 before rounding. When
					// durability is 0 or below, the same amount is quartered, giving 30 before
					// rounding.
					if (itemDatas[6].equals("captainShip")) {
						if (general.getEquiplist(i).getDurability() <= 0)
							add = (int) Tool.mround(
									0.25f
											* (Integer.parseInt(value)
													* (1 + 0.02f * equip_level
															* equip_level + 0.05f
															* equip_level) + equip_level),
									5)
									+ "";
						else
							add = (int) Tool.mround(Integer.parseInt(value)
									* (1 + 0.02f * equip_level * equip_level
											+ 0.05f * equip_level)
									+ equip_level, 5)
									+ "";
					} else {
						// Every other stat key takes its bonus from Tool.equipAdd.
						add = Tool.equipAdd(Integer.parseInt(value),
								equip_level)
								+ "";
					}

					// The tip text has the name, the description followed by the bonus, and the
					// required-level line. Worn-out equipment adds a fourth line from the mosun
					// string.
					equipTips[i] = itemDatas[0] + "\n" + itemDatas[3] + add
							+ "\n"
							+ Tool.GetTool().getResourceString(R.string.xuyaodengji)
							+ itemDatas[4];

					if (general.getEquiplist(i).getDurability() <= 0) {

						String s1 = equipTips[i];
						equipTips[i] = s1
								+ "\n"
								+ Tool.GetTool()
										.getResourceString(R.string.mosun);
					}

					// The icon is chosen by level through Tool.getEquipIconByLevel and then scaled
					// to ICON_W square.
					equipLogos[i] = creatImageByBitmap(Tool
							.getEquipIconByLevel(mcontext, equip_level,
									itemDatas[1]), ICON_W, ICON_W);

					// Only levels 1 to 7 get a badge. Any other level leaves the slot null, and
					// drawKillEquipDate skips null badges.
					switch (equip_level) {
					case 1:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv1);
						break;
					case 2:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv2);
						break;
					case 3:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv3);
						break;
					case 4:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv4);
						break;
					case 5:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv5);
						break;
					case 6:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv6);
						break;
					case 7:
						equipLevel[i] = Tool.initResBitmap(mcontext,
								R.drawable.lv7);
						break;
					}
				}
			}
			// Must run after equipActor is parsed, because the Tool stat functions read it.
			acountHpAttackDefence();
			nowSoldier_str = general.getArchernum() + general.getSpecialnum()
					+ general.getFootmannum() + general.getRidernum()
					+ "/" + Tool.captionOfOfficer(general);
		}
	}

	/**
	 * Splits stats into two parts. The displayed totals come from the Tool functions, which use
	 * the officer and the equipment map. The colour thresholds come from the officer table row.
	 */
	private void acountHpAttackDefence() {
		finalHpadd = Tool.hpOfOfficer(general, equipActor);// 所有属性加成

		finalAttackAdd = Tool.ActtackOfOfficer(general, equipActor);// 所有属性加成
		finalDefenceAdd = Tool.DefenceOfOfficer(general, equipActor);// 所有属性加成

		// Fields 2 to 4 must be numeric text, otherwise Float.parseFloat throws
		// NumberFormatException.
		String[] officerDatas = Tool.getOfficerDataByXmlIdNative(
				general.getXmlid()).split("\\|");// 武将表中的数据
		hpadd = Float.parseFloat(officerDatas[2]);

		attackAdd = Float.parseFloat(officerDatas[3]);

		defenceAdd = Float.parseFloat(officerDatas[4]);

	}

	/**
	 * Sets the layout only. mcontext and general stay null, so no bitmaps or data are loaded by
	 * this constructor.
	 */
	public GeneralDetailsPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!sango.ishigh_end)
			initLocation();

		if (Cocos2dxActivity.screenHeight == 720
				|| Cocos2dxActivity.screenHeight == 800) {
			initLocation720();
		}
	}

	/**
	 * Creates the panel in code with a given officer, using the same order of steps as the
	 * inflation constructor.
	 */
	public GeneralDetailsPanel(Activity context, Officer mgeneral) {
		super(context);

		general = mgeneral;
		mcontext = context;
		initRes();
		if (!sango.ishigh_end)
			initLocation();
		if (Cocos2dxActivity.screenHeight == 720
				|| Cocos2dxActivity.screenHeight == 800) {
			initLocation720();
		}
		initData();
		initGeneralBodyData();
	}

	/**
	 * Ignores the parent's constraints and always reports measureWidht x measureHeight.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasure(widthMeasureSpec);
		this.setMeasuredDimension(this.measureWidht, this.measureHeight);
	}

	private void setMeasure(int widthMeasureSpec) {

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
			Configuration config = this.getResources().getConfiguration();
			int ori = config.orientation;
			break;
		default:
			break;
		}
	}

	/**
	 * Reads an image through SGFileInputStream and scales it to w x h. Any exception is printed
	 * and null is returned, and drawKillEquipDate leaves a null cell blank. The stream is closed
	 * in finally on both paths.
	 */
	private final Bitmap creatImage(String path, float w, float h) {
		Bitmap bitmaptemp = null;
		matrix = new Matrix();
		SGFileInputStream in = null;
		try {
			in = new SGFileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);

			matrix.postScale(w / bitmap.getWidth(), h / bitmap.getHeight());

			bitmaptemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		matrix = null;
		return bitmaptemp;
	}

	/**
	 * Scales an existing bitmap to w x h into a new bitmap. Any exception is printed and null is
	 * returned.
	 */
	private final Bitmap creatImageByBitmap(Bitmap src, float w, float h) {
		Bitmap bitmaptemp = null;
		matrix = new Matrix();

		try {
			matrix.postScale(w / src.getWidth(), h / src.getHeight());

			bitmaptemp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
					.getHeight(), matrix, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		matrix = null;
		return bitmaptemp;
	}

	private float countExperience(int mExperience, int level) {
		int baseNum = 0;

		if (baseNum <= 30)
			baseNum = 5;
		else
			baseNum = 10;
		float levelNum = Math.round((level * level * 0.25 + level * 11 + 17)
				/ baseNum * baseNum);
		return mExperience / levelNum;
	}

	/**
	 * Smaller layout used when the device is not high-end. For example, TACTICS_SELECT__BG_X = 338
	 * + (117 - 130) / 2 = 338 - 6 = 332.
	 */
	private void initLocation() {

		KILL_EQUIT_TEXT_BG_W = 200;// 装备或技能点击时的道具描述背景
		KILL_EQUIT_TEXT_BG_H = 104;

		KILL_BG_X = 16;// 武将详细信息背景区域
		KILL_BG_Y = 34;
		KILL_BG_W = 444;
		KILL_BG_H = 264;

		KILL_TEXT_W = 36;// 技能文字
		KILL_TEXT_H = 24;

		REPEARTKILL_BTN_X = KILL_BG_X + KILL_TEXT_W + 11;
		REPEARTKILL_BTN_Y = 38;
		REPEARTKILL_BTN_W = 78;
		REPEARTKILL_BTN_H = 28;

		PUBLIC_GENERAL_BG_X = 162;// 公共区域
		PUBLIC_GENERAL_BG_Y = KILL_BG_Y + 26;
		PUBLIC_GENERAL_BG_W = 152;
		PUBLIC_GENERAL_BG_H = 155;

		EQUIP_TEXT_X = 338;// 装备文字X
		WAR_TACTICS_TEXT_Y = KILL_BG_Y + KILL_BG_H - 73 + 3;// 战斗战术文字Y

		PUBLIC_RECT_CENTER_X = PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2;
		PUBLIC_RECT_CENTER_Y = PUBLIC_GENERAL_BG_Y + PUBLIC_GENERAL_BG_H / 2;

		TACTICS_BG_W = 117;// 战术区域
		TACTICS_BG_H = 40;
		NOR_TACTICS_W = 62;
		NOR_TACTICS_H = 21;
		NOR_TACTICS_X = EQUIP_TEXT_X + (TACTICS_BG_W - NOR_TACTICS_W) / 2;
		NOR_TACTICS_Y = WAR_TACTICS_TEXT_Y + NOR_TACTICS_H + 3
				+ (TACTICS_BG_H - NOR_TACTICS_H) / 2;

		TACTICS_SELECT__BG_W = 130;// 弹出选择战术区域
		TACTICS_SELECT__BG_H = 142;
		TACTICS_SELECT__BG_X = EQUIP_TEXT_X
				+ (TACTICS_BG_W - TACTICS_SELECT__BG_W) / 2;
		TACTICS_SELECT__BG_Y = WAR_TACTICS_TEXT_Y - TACTICS_SELECT__BG_H + 20;

		TACTICS_SELECT_ITEM_H = 36;
		TACTICS_SELECT_ITEM_X = TACTICS_SELECT__BG_X
				+ (TACTICS_SELECT__BG_W - NOR_TACTICS_W) / 2;
		TACTICS_SELECT_ITEM_BORDER_H = (TACTICS_SELECT_ITEM_H - NOR_TACTICS_H) / 2;

		CHANGE_EQUIP_TEXT_W = 78;// 更换装备按钮
		CHANGE_EQUIP_TEXT_H = 28;
		CHANGE_EQUIP_TEXT_X = TACTICS_SELECT__BG_X
				+ (TACTICS_SELECT__BG_W - CHANGE_EQUIP_TEXT_W) / 2;
		// Small-layout value: 34 + 264 - 113 + (56 - 28) / 2 - 10 = 185 + 14 - 10 = 189.
		CHANGE_EQUIP_TEXT_Y = KILL_BG_Y + KILL_BG_H - 113
				+ (56 - CHANGE_EQUIP_TEXT_H) / 2 - 10;
		KILL_TEXT_TIP_Y = KILL_BG_Y + KILL_BG_H - 64 + 12;// 可学技能提示
		KILL_TEXT_TIP_X = KILL_BG_X + 17;// 可学技能提示

		KILL_LOGO_HELF_X = KILL_BG_X + TACTICS_SELECT__BG_W / 2;// 技能点围中间X
		KILL_LOGO_START_Y = KILL_BG_Y + 35 + 6;
		EQUIP_LOGO_HELF_X = TACTICS_SELECT__BG_X + TACTICS_SELECT__BG_W / 2;// 装备点围中间X
		EQUIP_LOGO_START_Y = KILL_BG_Y + 28 + 6;

		GENERAL_PROGRESS_X = 218;// 经验条X
		GENERAL_PROGRESS_Y = REPEARTKILL_BTN_Y;

		SOLDIERS_NUMBER_START_X = PUBLIC_GENERAL_BG_X + 3;// 各兵种数量开始X位置
		SOLDIERS_NUMBER_Y = KILL_BG_Y + KILL_BG_H - 10;

		HP_TEXT_Y = PUBLIC_GENERAL_BG_Y + 13;// HP文字
		HP_TEXT_X = PUBLIC_GENERAL_BG_X + 24;// HP文字;
		ATTACK_X = PUBLIC_GENERAL_BG_X + 66;// 攻击x
		DEFENCE_X = PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W - 44;// 防御X

		KILL_RECT_X = KILL_BG_X + 6;
		KILL_RECT_Y = KILL_BG_Y + 33;
		KILL_RECT_W = 120;
		KILL_RECT_H = 166;

		EQUIP_RECT_W = 113;
		EQUIP_RECT_X = KILL_BG_X + KILL_BG_W - EQUIP_RECT_W - 10;
		EQUIP_RECT_Y = KILL_BG_Y + 26;
		EQUIP_RECT_H = 126;

		TIP_RECT_W = 133;
		TIP_RECT_H = 66;

		// Measured size for the small layout. onMeasure reports this on every pass.
		measureWidht = 480;
		measureHeight = 322;

		if (can_learn_bg != null)
			ICON_W = can_learn_bg.getWidth();
		hpAttackDefence_TextSize=12;
		Tip_textSize=10;
		Name_TextSize=20;
	}

	/**
	 * Every call makes a fresh Paint, closes the tactic pop-up, and refreshes the user id and
	 * service. Bitmaps are decoded only when a context exists and kill_bg is still null.
	 */
	private void initRes() {
		mPaint = new Paint();
		war_tactics_index = 1;// 默认显示未展开的战术
		userId = NetWork.getUserIdNative() + "";
		service = SangoOfficerDetaisNetAPI.getInstance();
		if (mcontext != null && kill_bg == null) {
			kill_bg = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.jiangliangxinxidi);
			kill_broder_gray = BitmapFactory.decodeResource(
					mcontext.getResources(), R.drawable.huisejinengkuang);
			// Officers whose xmlid is below 10 get the plain background. Others get a different
			// background plus tianshengjineng.
			if (general.getXmlid() < 10)
				public_bg = BitmapFactory.decodeResource(mcontext
						.getResources(), R.drawable.generaldetails_public_bg);
			else {
				public_bg = BitmapFactory.decodeResource(mcontext
						.getResources(), R.drawable.generaldetails_super_bg);
				tianshengjineng = BitmapFactory.decodeResource(mcontext
						.getResources(), R.drawable.tianshengjinengkuang);
			}
			// With activity type 1, the officer's name is overwritten before drawing. For xmlid
			// below 10 it comes from Tool.getOfficerName with the name position, otherwise from
			// field 0 of the officer row.
			if (GeneralDetailsActivity.getInstance().getType() == 1) {
				if (general.getXmlid() < 10) {
					general.setName(Tool.getOfficerName(general.getXmlid(),
							general.getNameposition())); 
				} else
					general.setName(Tool.getOfficerDataByXmlIdNative(
							general.getXmlid()).split("\\|")[0]); 
			}
			kill_text = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.wenzijineng);
			all_soldiers_text = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenzizongbingli);
			equip_text = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.wenzizhuangbei);
			change_equip_text_nor = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.genghuanzhuangbeibutton);

			change_equip_text_select = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.genghuanzhuangbeibutton2);

			repeart_kill_text_nor = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.chongxiujinengbutton);

			repeart_kill_text_select = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.chongxiujinengbutton2);

			tactics_save = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.wenzibaocunshili);

			tactics_pofuchenzhou = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenzipofuchenzhou);

			tactics_quanlichuji = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenziquanlichuji);

			tactics_wenzhongqiusheng = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenziwenzhongqiusheng);

			tactics_flag_yelow = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.jiantou_yellow);

			war_tactics_text = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenzizhandoucelue);

			war_tactics_bg = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.xuanzeceluedi);

			kill_can_learn_text = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.dianjijinengtubiaoxuexijineng);

			kill_now_border = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.tianshengjinengkuang);

			kill_equit_text_bg = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.zhuangbeihejinengxinxitip);

			can_learn_bg = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.huisejinengkuang1);

			equip_polie = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.zhuangbeipolie);

			// The array holds the same Bitmap objects as the four tactics_* fields, in popup row
			// order.
			if (tiactics_items == null) {
				tiactics_items = new Bitmap[4];
				tiactics_items[0] = tactics_save;
				tiactics_items[1] = tactics_wenzhongqiusheng;
				tiactics_items[2] = tactics_quanlichuji;
				tiactics_items[3] = tactics_pofuchenzhou;
			}
		}

	}

	/**
	 * 显示武将信息
	 */
	protected void onDraw(Canvas canvas) {
		// Draw order matters. Background first, then grids, tactics and counts, then body and
		// stats, with the tip bubble last so it covers everything.
		drawBg(canvas);
		drawKillEquipDate(canvas);
		drawGeneralBodyInfo(canvas); 
		drawKillEquipTip(canvas); 
		super.onDraw(canvas);
	}

	/**
	 * Places the bubble up and to the left of the touch where it fits. A press at (300, 200) with
	 * a 200 x 104 bubble draws at (100, 96). A press at (150, 80) fails both tests (not above 0),
	 * so the bubble draws at (150, 80).
	 */
	private void drawKillEquipTip(Canvas canvas) {
		if (kill_equip_nor_tip_press && kill_equip_press_x != -1
				&& kill_equip_press_y != -1) {// 显示tip的位置
			int x = 0;
			int y = 0;
			if (kill_equip_press_x - KILL_EQUIT_TEXT_BG_W > 0)
				x = kill_equip_press_x - KILL_EQUIT_TEXT_BG_W;// 背景图的起始位置
			else
				x = kill_equip_press_x;

			if (kill_equip_press_y - KILL_EQUIT_TEXT_BG_H > 0)
				y = kill_equip_press_y - KILL_EQUIT_TEXT_BG_H;
			else
				y = kill_equip_press_y;

			canvas.drawBitmap(kill_equit_text_bg, x, y, mPaint);

			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(Tip_textSize);

			String tip = null;
			// The index is range-checked against the array for the current type, so a stale index
			// draws no text.
			if (kill_equip_type == 1) {// 技能
				if (kill_equip_index != -1 && kill_equip_index < killTips.length) {
					tip = killTips[kill_equip_index];
				}
			} else if (kill_equip_type == 2) {// 装备

				if (kill_equip_index != -1 && kill_equip_index < equipTips.length) {
					tip = equipTips[kill_equip_index];
				}
			}

			if (tip != null) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				Rect tip_rect = new Rect();

				tips = tip.split("\n");
				for (int i = 0; i < tips.length; i++) {

					mPaint.getTextBounds(tips[i], 0, tips[i].length(), tip_rect);
					// A line that fits is drawn with its baseline at y + 5 + h * (i + 1), where h
					// is that line's own bound height.
					if (tip_rect.width() < TIP_RECT_W)
						canvas.drawText(tips[i], x + 7, y + 5 + tip_rect.height()
								+ tip_rect.height() * i,
								mPaint);
					else {
						// 逐字绘制，超出宽度时换行
						int line = 0;
						mPaint.measureText("一");
						float word_num_x = 7;
						// Each character is drawn at the running x, and x then grows by that
						// character's width. Once x passes TIP_RECT_W - 50 (150 by default), a new
						// sub-line starts at x 7, shifted down by h per sub-line plus 2.
						for (int j = 0; j < tips[i].length(); j++) {
							canvas.drawText(tips[i].substring(j, j + 1),
									x + word_num_x,
									y + 5 + tip_rect.height() + tip_rect.height()
											* line + 2 + tip_rect.height()
											* (i), mPaint);

							word_num_x += mPaint.measureText(tips[i].substring(j,
									j + 1));
							if (word_num_x > TIP_RECT_W - 50) {
								line++;
								word_num_x = 7;
							}

						}
					}
				}

			}
			// Restores the shared Paint to defaults for the next draw helper.
			mPaint.reset();
		}
	}

	/**
	 * Draws the body image and the three stat numbers. Each number's colour tier comes from the
	 * officer's base value, while the text shows the final total.
	 */
	private void drawGeneralBodyInfo(Canvas canvas) {

		if (officer_suit != null) {
			canvas.drawBitmap(officer_suit, PUBLIC_RECT_CENTER_X + 30
					- officer_suit.getWidth() / 2, PUBLIC_RECT_CENTER_Y
					- officer_suit.getHeight() / 2, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(hpAttackDefence_TextSize);
		mPaint.setAntiAlias(true);

		// For example, an hpadd of 12.5 selects green and 15.0 selects the #fbe422 tier. A
		// negative value skips drawing the HP number.
		if (hpadd >= 0) {
			// 白色 <12
			// 绿色12-12.9
			// 蓝色13-13.9
			// 紫色14-14.9
			// 金色15-

			if (hpadd < 12) {
				mPaint.setColor(Color.WHITE);
			} else if (hpadd >= 12 && hpadd < 13) {
				mPaint.setColor(Color.GREEN);
			} else if (hpadd >= 13 && hpadd < 14) {
				mPaint.setColor(Color.BLUE);
			} else if (hpadd >= 14 && hpadd < 15) {
				mPaint.setColor(Color.parseColor("#986bbe"));
			} else if (hpadd >= 15) {
				mPaint.setColor(Color.parseColor("#fbe422"));
			}

			// Centres the text in a 33 x 13 box, or 50 x 20 on high-end devices. Text 21 px wide
			// starts (33 - 21) / 2 = 6 px right of HP_TEXT_X.
			String hp = finalHpadd + "";
			Rect rect_hp = new Rect();
			mPaint.getTextBounds(hp, 0, hp.length(), rect_hp);
			if (!sango.ishigh_end) {

				canvas.drawText(hp, HP_TEXT_X + (33 - rect_hp.width()) / 2,
						HP_TEXT_Y + (13 - rect_hp.height()) / 2, mPaint);
			} else {

				canvas.drawText(hp, HP_TEXT_X + (50 - rect_hp.width()) / 2,
						HP_TEXT_Y + (20 - rect_hp.height()) / 2, mPaint);
			}

		}
		// For example, an attackAdd of 5.2 falls in [5, 5.5) and is drawn blue.
		if (attackAdd >= 0) {

			// 白色 <4.5
			// 绿色4.5-4.99
			// 蓝色5-5.49
			// 紫色5.5-5.99
			// 金色6-

			if (attackAdd < 4.5) {
				mPaint.setColor(Color.WHITE);
			} else if (attackAdd >= 4.5 && attackAdd < 5) {
				mPaint.setColor(Color.GREEN);
			} else if (attackAdd >= 5 && attackAdd < 5.5) {
				mPaint.setColor(Color.BLUE);
			} else if (attackAdd >= 5.5 && attackAdd < 6) {
				mPaint.setColor(Color.parseColor("#986bbe"));
			} else if (attackAdd >= 6) {

				mPaint.setColor(Color.parseColor("#fbe422"));
			}

			String attack = finalAttackAdd + "";
			Rect rect_attack = new Rect();
			mPaint.getTextBounds(attack, 0, attack.length(), rect_attack);
			if (!sango.ishigh_end) {
				canvas.drawText(attack,
						ATTACK_X + (33 - rect_attack.width()) / 2,
						HP_TEXT_Y + (13 - rect_attack.height()) / 2, mPaint);
			} else {
				canvas.drawText(attack,
						ATTACK_X + (50 - rect_attack.width()) / 2,
						HP_TEXT_Y + (20 - rect_attack.height()) / 2, mPaint);
			}

		}

		// For example, a defenceAdd of 3.7 falls in [3.5, 4) and is drawn in #986bbe.
		if (defenceAdd >= 0) {

			// 白色 <2.5
			// 绿色2.5-2.99
			// 蓝色3-3.49
			// 紫色3.5-3.99
			// 金色4-

			if (defenceAdd < 2.5) {
				mPaint.setColor(Color.WHITE);
			} else if (defenceAdd >= 2.5 && defenceAdd < 3) {
				mPaint.setColor(Color.GREEN);
			} else if (defenceAdd >= 3 && defenceAdd < 3.5) {
				mPaint.setColor(Color.BLUE);
			} else if (defenceAdd >= 3.5 && defenceAdd < 4) {
				mPaint.setColor(Color.parseColor("#986bbe"));
			} else if (defenceAdd >= 4) {

				mPaint.setColor(Color.parseColor("#fbe422"));
			}

			String defence = finalDefenceAdd + "";
			Rect rect_defence = new Rect();
			mPaint.getTextBounds(defence, 0, defence.length(), rect_defence);
			if (!sango.ishigh_end) {
				canvas.drawText(defence, DEFENCE_X
						+ (33 - rect_defence.width()) / 2, HP_TEXT_Y
						+ (13 - rect_defence.height()) / 2, mPaint);
			} else {
				canvas.drawText(defence, DEFENCE_X
						+ (50 - rect_defence.width()) / 2, HP_TEXT_Y
						+ (20 - rect_defence.height()) / 2, mPaint);
			}

		}
		mPaint.reset();
	}

	/**
	 * Draws the six skill cells and four equipment cells in two columns each, then the tactic
	 * control, experience bar, name, troop counts and troop total. Its cell geometry must match
	 * the hit tests in onTouchEvent.
	 */
	private void drawKillEquipDate(Canvas canvas) {
		if (canvas == null) {
			return;
		}

		// 技能 6个
		int mx = 0;
		int my = 0;
		for (int i = 0; i < 6; i++) {// 显示技能icon

			// Even i starts a new row at KILL_LOGO_START_Y + (i / 2) * cell height, in the left
			// column. Odd i keeps that row and moves to the right column. So i = 3 is row 1, right
			// column.
			if (i % 2 == 0) {
				my = KILL_LOGO_START_Y + i / 2 * kill_broder_gray.getHeight();
				mx = KILL_LOGO_HELF_X - kill_broder_gray.getWidth();
			} else if (i % 2 == 1) {

				mx = KILL_LOGO_HELF_X;
			}

			// Learned skills show their icon. Slots below getSkillnum that are still unlearned
			// show can_learn_bg. The remaining slots are gray.
			if (i < killLogos.length) {
				if (killLogos[i] != null) {
					canvas.drawBitmap(killLogos[i], mx, my, mPaint);
				}
			} else if (i < general.getSkillnum()) {// 可以学习的技能
				canvas.drawBitmap(can_learn_bg, mx, my, mPaint);
			} else {// 灰色
				canvas.drawBitmap(kill_broder_gray, mx, my, mPaint);
			}
		}
		// Placed 2 px left of the column split and 8 px above the first row, so it frames the
		// first skill cell.
		if (tianshengjineng != null) {
			canvas.drawBitmap(tianshengjineng, KILL_LOGO_HELF_X
					- tianshengjineng.getWidth() - 2, KILL_LOGO_START_Y - 8,
					mPaint);
		}

		// 画装备
		int kx = 0;
		int ky = 0;
		// Equipment rows are spaced by cell height + 5, with a further 5 px at the top.
		// onTouchEvent repeats exactly this spacing.
		for (int i = 0; i < 4; i++) {// 显示装备icon

			if (i % 2 == 0) {
				ky = EQUIP_LOGO_START_Y + i / 2
						* (kill_broder_gray.getHeight() + 5) + 5;
				kx = EQUIP_LOGO_HELF_X - kill_broder_gray.getWidth();
			} else if (i % 2 == 1) {
				kx = EQUIP_LOGO_HELF_X;
			}

			if (i < equipLogos.length) {
				if (equipLogos[i] != null) {
					canvas.drawBitmap(equipLogos[i], kx, ky, mPaint);
					// The badge sits 4 px in from the icon's left edge, with its bottom 13 px
					// below the icon's top.
					if (i < equipLevel.length && equipLevel[i] != null)
						canvas.drawBitmap(equipLevel[i], kx + 4, ky
								- equipLevel[i].getHeight() + 13, mPaint);
					// equipDurability is indexed by the same i, so a broken item gets the overlay
					// over its icon.
					if (equipDurability[i] <= 0)
						canvas.drawBitmap(equip_polie, kx, ky, mPaint);
				}
			} else {
				canvas.drawBitmap(kill_broder_gray, kx, ky, mPaint);
			}
		}

		// While the pop-up is open, the background and items are drawn first and the
		// current-tactic button is drawn over them.
		if (war_tactics_index == NOR_TACTICS) {// 普通的战术
			drawTicticsGeneral(canvas);
		} else if (war_tactics_index == SELECT_TACTICS) {// 选中的战术
			canvas.drawBitmap(war_tactics_bg, TACTICS_SELECT__BG_X,
					TACTICS_SELECT__BG_Y, mPaint);
			// 战术的items 4个
			if (tiactics_items != null) {
				for (int i = 0; i < tiactics_items.length; i++) {
					// Item i is drawn at y = TACTICS_SELECT__BG_Y + 54i + 11. With the default
					// layout, i = 2 lands at 159 + 108 + 11 = 278.
					canvas.drawBitmap(tiactics_items[i], TACTICS_SELECT_ITEM_X,
							TACTICS_SELECT__BG_Y + TACTICS_SELECT_ITEM_H * i
									+ TACTICS_SELECT_ITEM_BORDER_H, mPaint);
				}
			}
			drawTicticsGeneral(canvas);
		}
		if (general_progress != null) {
			general_progress.draw(canvas);
		}

		if (general != null && general.getName() != null) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(Name_TextSize);
			mPaint.setAntiAlias(true);
			Rect nameRect = new Rect();
			mPaint.getTextBounds(general.getName(), 0, general.getName()
					.length(), nameRect);
			// The baseline sits one text height below GENERAL_PROGRESS_Y, so the name's top lines
			// up with the experience bar row.
			canvas.drawText(general.getName(), PUBLIC_GENERAL_BG_X,
					GENERAL_PROGRESS_Y + nameRect.height(), mPaint);
		}

		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mPaint.setColor(Color.BLACK);

		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(hpAttackDefence_TextSize);
		mPaint.setAntiAlias(true);

		// Each count is centred at a fixed offset from SOLDIERS_NUMBER_START_X. The offsets are
		// 23, 53, 95 and 129 in the small layout, and 35, 80, 143 and 194 on high-end devices. A
		// negative count is not drawn.
		if (general.getFootmannum() >= 0) {

			String footNum = general.getFootmannum() + "";
			Rect rect_above = new Rect();
			mPaint.getTextBounds(footNum, 0, footNum.length(), rect_above);
			if (!sango.ishigh_end) {

				canvas.drawText(footNum, SOLDIERS_NUMBER_START_X + 23
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			} else {

				canvas.drawText(footNum, SOLDIERS_NUMBER_START_X + 35
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			}

		}

		// 第二个图片位置，绘出数字
		if (general.getRidernum() >= 0) {

			String archerNum = general.getRidernum() + "";
			Rect rect_above = new Rect();
			mPaint.getTextBounds(archerNum, 0, archerNum.length(), rect_above);
			if (!sango.ishigh_end) {

				canvas.drawText(archerNum, SOLDIERS_NUMBER_START_X + 53
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			} else {

				canvas.drawText(archerNum, SOLDIERS_NUMBER_START_X + 80
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			}

		}

		// 第三个图片位置，绘出数字
		if (general.getArchernum() >= 0) {

			String riderNum = general.getArchernum() + "";

			Rect rect_above = new Rect();
			if (!sango.ishigh_end) {
				mPaint.getTextBounds(riderNum, 0, riderNum.length(), rect_above);
				canvas.drawText(riderNum, SOLDIERS_NUMBER_START_X + 95
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			} else {
				mPaint.getTextBounds(riderNum, 0, riderNum.length(), rect_above);
				canvas.drawText(riderNum, SOLDIERS_NUMBER_START_X + 143
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			}

		}

		// 第四个位置,绘出数字
		if (general.getSpecialnum() >= 0) {

			String archerNum = general.getSpecialnum() + "";

			Rect rect_above = new Rect();
			mPaint.getTextBounds(archerNum, 0, archerNum.length(), rect_above);
			if (!sango.ishigh_end) {

				canvas.drawText(archerNum, SOLDIERS_NUMBER_START_X + 129
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			} else {

				canvas.drawText(archerNum, SOLDIERS_NUMBER_START_X + 194
						- rect_above.width() / 2, SOLDIERS_NUMBER_Y, mPaint);
			}

		}

		Rect rect_maxSoldier = new Rect();
		mPaint.setColor(Color.BLACK);
		if (!sango.ishigh_end) {
			mPaint.setTextSize(15);
			mPaint.getTextBounds(nowSoldier_str, 0, nowSoldier_str.length(),
					rect_maxSoldier);
			// After reset() the Paint is left-aligned, so the total string starts at the middle of
			// the background (358 by default) rather than being centred there.
			canvas.drawText(nowSoldier_str, KILL_BG_X + KILL_BG_W / 2,
					WAR_TACTICS_TEXT_Y + 15, mPaint);
		} else {
			mPaint.setTextSize(20);
			mPaint.getTextBounds(nowSoldier_str, 0, nowSoldier_str.length(),
					rect_maxSoldier);
			canvas.drawText(nowSoldier_str, KILL_BG_X + KILL_BG_W / 2,
					WAR_TACTICS_TEXT_Y + 23, mPaint);
		}
		// Restores defaults so the next helper starts from a clean Paint.
		mPaint.reset();
	}

	/**
	 * Draws the yellow arrow centred over the button: x = NOR_TACTICS_X + (NOR_TACTICS_W - arrow
	 * width) / 2, with its bottom on NOR_TACTICS_Y. It then draws the tactic bitmap at the
	 * button's origin.
	 */
	private void drawTicticsGeneral(Canvas canvas) {
		canvas.drawBitmap(tactics_flag_yelow, NOR_TACTICS_X
				+ (NOR_TACTICS_W - tactics_flag_yelow.getWidth()) / 2,
				NOR_TACTICS_Y - tactics_flag_yelow.getHeight(), null);

		// Every draw reads the withdraw type from the officer, so the button shows the tactic
		// the officer currently holds. A choice made in the popup appears only after myHandler
		// writes it into the officer on success.
		byte shown_tactics_index = (byte) general.getWithdrawtype();

		// Codes outside 1 to 4, including 0, match no case, so only the arrow appears.
		switch (shown_tactics_index) {
		case SAVE_INDEX:// 保存实力
			canvas.drawBitmap(tactics_save, NOR_TACTICS_X, NOR_TACTICS_Y,
					mPaint);
			break;
		case WENZHONGQIUSHENG_INDEX:// 稳重求生
			canvas.drawBitmap(tactics_wenzhongqiusheng, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		case QUANLICHUJI_INDEX: // 全力出击
			canvas.drawBitmap(tactics_quanlichuji, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		case POFUCHENZHOU_INDEX:// 破釜沉舟
			canvas.drawBitmap(tactics_pofuchenzhou, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		}
	}

	/**
	 * Draws the static labels and backgrounds. The two press flags decide whether the repeat-skill
	 * and change-equipment buttons use their normal or pressed bitmap.
	 */
	private void drawBg(Canvas canvas) {
		canvas.drawBitmap(kill_bg, KILL_BG_X, KILL_BG_Y, mPaint);
		canvas.drawBitmap(kill_text, KILL_BG_X + 10, REPEARTKILL_BTN_Y + 2,
				mPaint);
		// Reading the press flag here means a DOWN/UP pair in onTouchEvent followed by
		// postInvalidate is enough to animate the button.
		if (repeart_kill_text_nor_press) {
			canvas.drawBitmap(repeart_kill_text_select, REPEARTKILL_BTN_X,
					REPEARTKILL_BTN_Y, mPaint);
		} else {
			canvas.drawBitmap(repeart_kill_text_nor, REPEARTKILL_BTN_X,
					REPEARTKILL_BTN_Y, mPaint);
		}

		canvas.drawBitmap(equip_text, EQUIP_TEXT_X + 5, REPEARTKILL_BTN_Y - 5,
				mPaint);
		canvas.drawBitmap(public_bg, PUBLIC_GENERAL_BG_X, PUBLIC_GENERAL_BG_Y,
				mPaint);
		canvas.drawBitmap(all_soldiers_text, PUBLIC_GENERAL_BG_X + 5,
				WAR_TACTICS_TEXT_Y, mPaint);
		canvas.drawBitmap(war_tactics_text, EQUIP_TEXT_X + 5,
				WAR_TACTICS_TEXT_Y, mPaint);

		if (change_equip_text_nor_press) {
			canvas.drawBitmap(change_equip_text_select, CHANGE_EQUIP_TEXT_X,
					CHANGE_EQUIP_TEXT_Y, mPaint);
		} else {
			canvas.drawBitmap(change_equip_text_nor, CHANGE_EQUIP_TEXT_X,
					CHANGE_EQUIP_TEXT_Y, mPaint);
		}

		canvas.drawBitmap(kill_can_learn_text, KILL_TEXT_TIP_X,
				KILL_TEXT_TIP_Y, mPaint);

	}

	/**
	 * Recycles every bitmap the panel owns and drops all references. onDraw and onTouchEvent read
	 * these fields without null checks, so the view must not draw or receive touches afterwards.
	 * The static flags are left as they are.
	 */
	public void DestroyRes() {
		// kill_bg stands for the whole group decoded in the same initRes block, so the members of
		// that group are recycled without their own null checks.
		if (kill_bg != null) {
			kill_bg.recycle();
			kill_bg = null;

			kill_broder_gray.recycle();
			kill_broder_gray = null;
			public_bg.recycle();
			public_bg = null;
			kill_text.recycle();
			kill_text = null;
			all_soldiers_text.recycle();
			all_soldiers_text = null;
			equip_text.recycle();
			equip_text = null;

			change_equip_text_nor.recycle();
			change_equip_text_nor = null;

			change_equip_text_select.recycle();
			change_equip_text_select = null;

			repeart_kill_text_nor.recycle();
			repeart_kill_text_nor = null;

			repeart_kill_text_select.recycle();
			repeart_kill_text_select = null;

			tactics_save.recycle();
			tactics_save = null;

			tactics_pofuchenzhou.recycle();
			tactics_pofuchenzhou = null;

			tactics_quanlichuji.recycle();
			tactics_quanlichuji = null;

			tactics_wenzhongqiusheng.recycle();
			tactics_wenzhongqiusheng = null;

			tactics_flag_yelow.recycle();
			tactics_flag_yelow = null;

			war_tactics_text.recycle();
			war_tactics_text = null;

			war_tactics_bg.recycle();
			war_tactics_bg = null;

			kill_can_learn_text.recycle();
			kill_can_learn_text = null;
		}

		// These entries are the same Bitmap objects as the tactics_* fields recycled above.
		if (tiactics_items != null) {
			for (int i = 0; i < tiactics_items.length; i++) {
				tiactics_items[i].recycle();
				tiactics_items[i] = null;
			}
			tiactics_items = null;
		}
 
		if (tianshengjineng != null) {
			tianshengjineng.recycle();
			tianshengjineng = null;
		}

		if (equip4Animation != null) {
			equip4Animation = null;
		}

		if (officer_suit != null) {
			officer_suit.recycle();
			officer_suit = null;
		}

		if (kill_now_border != null) {
			kill_now_border.recycle();
			kill_now_border = null;
		}

		if (can_learn_bg != null) {
			can_learn_bg.recycle();
			can_learn_bg = null;
		}
		if (kill_equit_text_bg != null) {
			kill_equit_text_bg.recycle();
			kill_equit_text_bg = null;
		}
		if (equip_polie != null) {
			equip_polie.recycle();
			equip_polie = null;
		}

		// Nulls the remaining references, including the officer and the context, so they can be
		// collected.
		service = null;
		matrix = null;
		general = null;
		mcontext = null;
		mPaint = null;
		general_progress = null;
		equipActor = null;
		equip4Animation = null;
		skillPlist = null;

		if (killLogos != null) {
			for (int i = 0; i < killLogos.length; i++) {
				if (killLogos[i] != null)
					killLogos[i].recycle();
				killLogos[i] = null;
			}
		}
		killLogos = null;
		if (equipLogos != null) {
			for (int i = 0; i < equipLogos.length; i++) {
				if (equipLogos[i] != null)
					equipLogos[i].recycle();
				equipLogos[i] = null;
			}
		}
		equipLogos = null;
		if (equipLevel != null) {
			for (int i = 0; i < equipLevel.length; i++) {
				if (equipLevel[i] != null) {
					equipLevel[i].recycle();
					equipLevel[i] = null;
				}
			}
		}
		equipLevel = null;
		equipDurability = null;
		System.gc();
	}

	/**
	 * Uses strict comparisons, so edges are outside. For rx = 10 and rw = 5, only x from 11 to 14
	 * hits.
	 */
	public boolean containPiont(int x, int y, int rx, int ry, int rw, int rh) {
		if (x > rx && x < rx + rw && y > ry && y < ry + rh) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests areas in a fixed order: the equipment grid (only while the pop-up is closed), then
	 * everything off the tactic button (the pop-up area, repeat button, reset zone and skill
	 * grid), and finally the tactic button. Handled branches return true, which keeps the rest of
	 * the gesture coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (containPiont(x, y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W,
				EQUIP_RECT_H)
				&& GeneralDetailsPanel.war_tactics_index == NOR_TACTICS) {// 装备区域

			int kx = 0;
			int ky = 0;
			// Recomputes the equipment cells exactly as drawKillEquipDate draws them.
			for (int i = 0; i < 4; i++) {
				if (i % 2 == 0) {
					ky = EQUIP_LOGO_START_Y + i / 2
							* (kill_broder_gray.getHeight() + 5) + 5;
					kx = EQUIP_LOGO_HELF_X - kill_broder_gray.getWidth();
				} else if (i % 2 == 1) {
					ky = EQUIP_LOGO_START_Y + i / 2
							* (kill_broder_gray.getHeight() + 5) + 5;
					kx = EQUIP_LOGO_HELF_X;
				}

				if (containPiont(x, y, kx, ky, kill_broder_gray.getWidth(),
						kill_broder_gray.getHeight())) {// 一个装备框区域
					// Only occupied cells change the tip. A touch in any equipment cell is
					// consumed and triggers a redraw.
					if (i < equipTips.length && equipTips[i] != null) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							kill_equip_nor_tip_press = true;
							kill_equip_type = 2;
							kill_equip_index = i;
							kill_equip_press_x = x;
							kill_equip_press_y = y;

						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							kill_equip_nor_tip_press = false;
							kill_equip_type = 0;
							kill_equip_index = -1;
							kill_equip_press_x = -1;
							kill_equip_press_y = -1;
						}
					}
					postInvalidate();
					return true;
				}
			}
		}

		// Every branch inside this block handles touches that miss the tactic button.
		if (!containPiont(x, y, NOR_TACTICS_X, NOR_TACTICS_Y,
				NOR_TACTICS_W, NOR_TACTICS_H)) {
			if (containPiont(x, y, TACTICS_SELECT__BG_X,
					TACTICS_SELECT__BG_Y, TACTICS_SELECT__BG_W,
					TACTICS_SELECT__BG_H)) {
				// While the pop-up is closed, this rectangle holds the change-equipment button.
				// Other touches here clear the button's press and the tip position.
				if (GeneralDetailsPanel.war_tactics_index != SELECT_TACTICS) {
					if (containPiont(x, y, CHANGE_EQUIP_TEXT_X,
							CHANGE_EQUIP_TEXT_Y, CHANGE_EQUIP_TEXT_W,
							CHANGE_EQUIP_TEXT_H)) {// 更换装备按钮
						// With activity type 1, or while either treasure dialog is pending, the
						// button consumes the touch and does nothing.
						if (GeneralDetailsActivity.getInstance().getType() != 1
								&& repeart_kill_loading_baowu == false
								&& learn_kill_loading_baowu == false) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								change_equip_text_nor_press = true;
							} else if (event.getAction() == MotionEvent.ACTION_UP) {

								change_equip_text_nor_press = false;
								// Only stations 1 and 2 may change equipment. Any other station
								// shows OFFICER_CAN_NOT_CHANGE_EQUIP.
								if (general.getStation() != 1
										&& general.getStation() != 2)
									ShowDialogTool.showDialog(
											mcontext,
											"",
											Tool.GetTool().getResourceString(
													R.string.OFFICER_CAN_NOT_CHANGE_EQUIP));
								else {
									// A new-guide mission of 32 moves on to 33 before the panel
									// switches.
									if (NewGuideHardView.getNewGuideHardView().currentMission == 32) {
										NewGuideHardView.getNewGuideHardView().currentMission++;
									}
									GeneralDetailsActivity.getInstance().changeType(2);
									GeneralDetailsActivity.getInstance().switchPanel();
								}
							}
							// Clears the tip's index and position but leaves
							// kill_equip_nor_tip_press set. The bubble stays hidden because
							// drawKillEquipTip requires both coordinates to differ from -1.
							if (kill_equip_nor_tip_press) {
								kill_equip_type = 0;
								kill_equip_index = -1;
								kill_equip_press_x = -1;
								kill_equip_press_y = -1;
							}
							postInvalidate();
							return true;
						}
						return true;
					}

					if (change_equip_text_nor_press)
						change_equip_text_nor_press = false;

					if (kill_equip_nor_tip_press) {
						kill_equip_type = 0;
						kill_equip_index = -1;
						kill_equip_press_x = -1;
						kill_equip_press_y = -1;
					}
					postInvalidate();
					return true;
				}

				// 在选中战术出现的时候
				for (int i = 0; i < 4; i++) {
					if (containPiont(x, y, TACTICS_SELECT__BG_X,
							TACTICS_SELECT__BG_Y + TACTICS_SELECT_ITEM_H * i,
							TACTICS_SELECT__BG_W, TACTICS_SELECT_ITEM_H)) {// 一个战术项目
						if (event.getAction() == MotionEvent.ACTION_UP) {
							switch (i) {
							case 0:
								now_tactics_index = SAVE_INDEX;
								break;
							case 1:
								now_tactics_index = WENZHONGQIUSHENG_INDEX;
								break;
							case 2:
								now_tactics_index = QUANLICHUJI_INDEX;
								break;
							case 3: // 破釜沉舟
								now_tactics_index = POFUCHENZHOU_INDEX;
								break;
							default:
								break;
							}
							resetOfficerWithdrawType();
							GeneralDetailsPanel.war_tactics_index = NOR_TACTICS;
							postInvalidate();
						}

						return true;
					} else if (kill_equip_nor_tip_press && i == 3) {
						kill_equip_type = 0;
						kill_equip_index = -1;
						kill_equip_press_x = -1;
						kill_equip_press_y = -1;
						postInvalidate();
						return true;
					}
				}

			} else if (containPiont(x, y, REPEARTKILL_BTN_X,
					REPEARTKILL_BTN_Y, REPEARTKILL_BTN_W,
					REPEARTKILL_BTN_H)) {
				// With activity type 1, the repeat button consumes touches but has no effect.
				if (GeneralDetailsActivity.getInstance().getType() == 1) {
					return true;
				}

				if (GeneralDetailsPanel.war_tactics_index == SELECT_TACTICS) {// 如果处于战术选择状态,就初始化为战术默认
					GeneralDetailsPanel.war_tactics_index = NOR_TACTICS;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					repeart_kill_text_nor_press = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					repeart_kill_text_nor_press = false;
					// The guard flag stops repeated releases from stacking TreasureDialogs.
					// Request code 1 marks the repeat-skill result.
					if (!repeart_kill_loading_baowu) {
						repeart_kill_loading_baowu = true;
						Intent intent_repeart = new Intent(mcontext,
								TreasureDialog.class);
						intent_repeart.putExtra("dialog", "hero_repart_kill");
						mcontext.startActivityForResult(intent_repeart, 1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (repeart_kill_text_nor_press)
						repeart_kill_text_nor_press = false;
				}
				postInvalidate();
				return true;
			} else if (!containPiont(x, y, KILL_RECT_X, KILL_RECT_Y,
					KILL_RECT_W, KILL_RECT_H)) {// 其他区域，复位所有状态
				if (GeneralDetailsPanel.war_tactics_index == SELECT_TACTICS) {
					GeneralDetailsPanel.war_tactics_index = NOR_TACTICS;
				}

				if (repeart_kill_text_nor_press)
					repeart_kill_text_nor_press = false;

				if (change_equip_text_nor_press)
					change_equip_text_nor_press = false;

				if (kill_equip_nor_tip_press) {
					kill_equip_nor_tip_press = false;
					kill_equip_type = 0;
					kill_equip_index = -1;
					kill_equip_press_x = -1;
					kill_equip_press_y = -1;
				}
				postInvalidate();
				return true;
			} else {// 技能区域
				int mx = 0;
				int my = 0;
				// Hit-tests the six skill cells with the same geometry as drawKillEquipDate.
				for (int i = 0; i < 6; i++) {
					if (i % 2 == 0) {
						my = KILL_LOGO_START_Y + i / 2
								* (kill_broder_gray.getHeight());
						mx = KILL_LOGO_HELF_X - kill_broder_gray.getWidth();
					} else if (i % 2 == 1) {
						my = KILL_LOGO_START_Y + i / 2
								* (kill_broder_gray.getHeight());
						mx = KILL_LOGO_HELF_X;
					}

					if (containPiont(x, y, mx, my,
							kill_broder_gray.getWidth(), kill_broder_gray
									.getHeight())) {// 一个技能框区域
						// Learned skill: DOWN shows its tip and UP hides it. On UP, a killLevel of
						// 1 also opens the learn dialog with request code 2, unless type is 1 or a
						// learn dialog is already pending.
						if (i < killTips.length) {
							if (killTips[i] != null) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									kill_equip_nor_tip_press = true;
									kill_equip_type = 1;
									kill_equip_index = i;
									kill_equip_press_x = x;
									kill_equip_press_y = y;
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									kill_equip_nor_tip_press = false;
									kill_equip_type = 0;
									kill_equip_index = -1;
									kill_equip_press_x = -1;
									kill_equip_press_y = -1;
									if (1 == killLevel[i]) {
										if (GeneralDetailsActivity
												.getInstance().getType() == 1) {
											return true; 
										}

										if (!learn_kill_loading_baowu) {
											learn_kill_loading_baowu = true;
											Intent intent_repeart = new Intent(
													mcontext,
													TreasureDialog.class);
											intent_repeart.putExtra("dialog",
													"hero_learn_kill");
											mcontext
													.startActivityForResult(
															intent_repeart,
															2);
										}
									}
								}
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							// An empty slot below getSkillnum opens the learn dialog on release.
							// The break leaves the loop, so this path ends in super.onTouchEvent
							// without a redraw.
							if (i < general.getSkillnum()) {
								if (GeneralDetailsActivity.getInstance()
										.getType() == 1) {
									return true; 
								}

								if (!learn_kill_loading_baowu) {
									learn_kill_loading_baowu = true;
									Intent intent_repeart = new Intent(mcontext,
											TreasureDialog.class);
									intent_repeart.putExtra("dialog",
											"hero_learn_kill");
									mcontext.startActivityForResult(
											intent_repeart,
											2);
								}
								break;
							}
						}
						postInvalidate();
						return true;
					}

				}
			}
		} else {// 战术按钮
			// When the new-guide xml id is 9, the guide overlay is closed before the tactic button
			// acts.
			if (ViewUtils.getSmallXmlId() == 9
					|| NewGuideHardView.getNewGuideHardView().xmlId == 9) {
				myNewGuideView.getNewGuideHardView().closeAbout();
			}

			if (GeneralDetailsActivity.getInstance().getType() == 1) {
				return true;
			}

			// The button toggles the pop-up on ACTION_DOWN only. Moves and releases on the button
			// are consumed without changing anything.
			if (GeneralDetailsPanel.war_tactics_index == NOR_TACTICS) {
				// show战术区域
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					GeneralDetailsPanel.war_tactics_index = SELECT_TACTICS;
					postInvalidate();
				}
				return true;
			} else if (GeneralDetailsPanel.war_tactics_index == SELECT_TACTICS) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					GeneralDetailsPanel.war_tactics_index = NOR_TACTICS;
					postInvalidate();
				}
				return true;
			}
		}
		// Touches that no branch handled go to View's default handling.
		return super.onTouchEvent(event);

	}

	/**
	 * 修改部队撤退时的行动方案
	 */
	private void resetOfficerWithdrawType() {
		// Sends the chosen code from a background thread, because the network call blocks. The
		// result goes through myHandler so the officer and the UI are only touched on the
		// handler's thread.
		AbstractDataProvider.setContext(mcontext);
		AbstractDataProvider.setContext(mcontext);
		new Thread(new Runnable() {
			public void run() {
				if (service != null) {
					netDataOK = service.resetOfficerWithdrawType(
							"officerService", "resetOfficerWithdrawType",
							getOfficerWithdrawTypeParams(),
							0);
					if (netDataOK)
						myHandler.sendEmptyMessage(OFFICERWITHDRAWTYPE_OK);
					else
						myHandler.sendEmptyMessage(OFFICERWITHDRAWTYPE_ERROR);

				}
			}

		}).start();
	}

	/**
	 * Written by the worker thread before it posts its message, and read in the same thread right
	 * away.
	 */
	public boolean netDataOK = false;

	/**
	 * Scratch array for the current tip's lines, refilled on each drawKillEquipTip call.
	 */
	private String[] tips;

	/**
	 * Durability of each equipment slot, copied in initData. A value of 0 or below draws the
	 * worn-out overlay.
	 */
	private int[] equipDurability;

	/**
	 * Level badge bitmaps per equipment slot, null for levels outside 1 to 7.
	 */
	private Bitmap[] equipLevel;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the view. On success it stores now_tactics_index in the officer and redraws. On
	 * error the officer keeps its old code and a withdrawtype_error_tip dialog appears.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OFFICERWITHDRAWTYPE_OK:
				if (general != null) {
					if (ViewUtils.getSmallXmlId() == 9
							|| NewGuideHardView.getNewGuideHardView().xmlId == 9) {
						myNewGuideView.getNewGuideHardView().closeAbout();
						sango.getNewGuideXmlid();
					}

					general.setWithdrawtype(GeneralDetailsPanel.now_tactics_index);
					postInvalidate();
				}
				break;
			case OFFICERWITHDRAWTYPE_ERROR:
				ShowDialogTool.showDialog(mcontext, "", Tool.GetTool()
						.getResourceString(R.string.withdrawtype_error_tip));
				postInvalidate();
				break;
			}
		}
	};

	/**
	 * 拼接修改撤退行动方案的请求参数
	 * 
	 * @return
	 */
	private String getOfficerWithdrawTypeParams() {
		// Builds "?p0=<userId>&p1=<officer id>&p2=<code>". For officer 55 choosing code 3, this
		// ends with "&p1=55&p2=3". A code of 0 falls back to the officer's stored withdraw type.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("?");
		sBuffer.append("p0=");
		sBuffer.append(userId);
		sBuffer.append("&p1=");
		sBuffer.append(general.getId());
		sBuffer.append("&p2=");
		sBuffer
				.append(now_tactics_index != 0 ? now_tactics_index : general
						.getWithdrawtype());
		return sBuffer.toString();
	}

}

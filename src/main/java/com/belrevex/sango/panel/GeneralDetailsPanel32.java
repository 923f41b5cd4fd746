/*
 * Renders a fixed 480 by 322 officer detail screen for one Officer and turns touches on it into
 * actions. The constructors decode bitmaps (initRes), then parse the equips, equip4animation and
 * skills plists and derive per-skill and per-equipment icons, tip text and stats (initData), then
 * pre-render the officer's body into officer_suit (initGeneralBodyData). That order matters
 * because each step reads fields the step before fills. onDraw paints the background, the skill
 * and equipment grids, the tactics, the progress bar, the soldier counts, the stats and a
 * press-and-hold tip. onTouchEvent updates press flags, tip state and tactics mode, launches
 * TreasureDialog for skill actions, and sends a chosen tactic to the server on a worker thread
 * whose result returns through myHandler.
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

/**
 * 武将详细信息
 */
public class GeneralDetailsPanel32 extends View {

	/**
	 * Region of the officer portrait backdrop. Its x is also where the name is drawn, and its
	 * horizontal center (162 + 152 / 2 = 238) anchors the soldier counts.
	 */
	public static final int PUBLIC_GENERAL_BG_X = 162;
	public static final int PUBLIC_GENERAL_BG_Y = 60;
	public static final int PUBLIC_GENERAL_BG_W = 152;
	public static final int PUBLIC_GENERAL_BG_H = 155;
	/**
	 * Center used to place officer_suit; drawGeneralBodyInfo shifts it 20 to the right, so the
	 * body is centered on x 258.
	 */
	public static final int PUBLIC_RECT_CENTER_X = 238;
	public static final int PUBLIC_RECT_CENTER_Y = 137;
	/**
	 * Tactic codes stored as the officer's withdraw type and sent as p2. List rows 0 to 3 in
	 * onTouchEvent map to 1 to 4 in this order, matching tiactics_items.
	 */
	public static final byte SAVE_INDEX = 1;
	public static final byte WENZHONGQIUSHENG_INDEX = 2;
	public static final byte QUANLICHUJI_INDEX = 3;
	public static final byte POFUCHENZHOU_INDEX = 4;
	// 战术选择的状态
	public static final int NOR_TACTICS = 1;
	/**
	 * Values of war_tactics_index: NOR_TACTICS shows only the current tactic, and SELECT_TACTICS
	 * also opens the list of all four.
	 */
	public static final int SELECT_TACTICS = 2;
	/**
	 * Outer panel frame; several regions below are given as offsets from it, e.g. EQUIP_RECT_X =
	 * 16 + 321 = 337.
	 */
	public static final int KILL_BG_X = 16;
	public static final int KILL_BG_Y = 34;
	public static final int KILL_BG_W = 444;
	public static final int KILL_BG_H = 264;

	/**
	 * Touch area of the equipment grid (337..450 by 60..186); equipment tips are handled here only
	 * while the tactics list is closed.
	 */
	public static final int EQUIP_RECT_X = KILL_BG_X + 321;
	public static final int EQUIP_RECT_Y = KILL_BG_Y + 26;
	public static final int EQUIP_RECT_W = 113;
	public static final int EQUIP_RECT_H = 126;

	/**
	 * Width above which a tip line is drawn character by character with wrapping in
	 * drawKillEquipTip.
	 */
	public static final int TIP_RECT_W = 133;
	public static final int TIP_RECT_H = 66;
	/**
	 * Equipment grid: rows start at y 68 + 5 and repeat every tile height + 5, and the two columns
	 * meet at x 16 + 381 = 397.
	 */
	public static final int EQUIP_LOGO_START_Y = 68;
	public static final int EQUIP_LOGO_HELF_X = KILL_BG_X + 381;

	/**
	 * Touch area of the skill grid (22..142 by 67..233). Touches outside it and outside every
	 * other handled region reset all press and tip state.
	 */
	public static final int KILL_RECT_X = KILL_BG_X + 6;
	public static final int KILL_RECT_Y = KILL_BG_Y + 33;
	public static final int KILL_RECT_W = 120;
	public static final int KILL_RECT_H = 166;

	/**
	 * Skill grid: row r starts at y 75 + r * tile height with no gap, and the two columns meet at
	 * x 81.
	 */
	public static final int KILL_LOGO_START_Y = 75;
	public static final int KILL_LOGO_HELF_X = 81;

	/**
	 * Bounds of the skill-reset button, drawn and hit-tested at the same rectangle.
	 */
	public static final int REPEARTKILL_BTN_X = 63;
	public static final int REPEARTKILL_BTN_Y = 38;
	public static final int REPEARTKILL_BTN_W = 78;
	public static final int REPEARTKILL_BTN_H = 28;
	// 武将经验进度
	public static final int GENERAL_PROGRESS_X = 218;
	/**
	 * Also the origin for the officer name, whose baseline sits one text height below it.
	 */
	public static final int GENERAL_PROGRESS_Y = 38;

	public static final int KILL_TEXT_W = 36;
	public static final int KILL_TEXT_H = 24;

	public static final int KILL_TEXT_TIP_X = 33;
	public static final int KILL_TEXT_TIP_Y = 246;
	// 基础属性
	public static final int HP_TEXT_X = 186;
	/**
	 * Stat values are centered in 33 by 13 boxes that start at these x positions, all on the
	 * HP_TEXT_Y row.
	 */
	public static final int HP_TEXT_Y = 73;
	public static final int ATTACK_X = 206;
	public static final int DEFENCE_X = 270;

	public static final int EQUIP_TEXT_X = 338;
	/**
	 * Places the total-soldiers caption; the per-type counts are instead placed relative to the
	 * portrait center.
	 */
	public static final int SOLDIERS_NUMBER_START_X = 165;
	public static final int SOLDIERS_NUMBER_Y = 288;

	/**
	 * Shared y of the total-soldiers and battle-tactics captions.
	 */
	public static final int WAR_TACTICS_TEXT_Y = 228;

	// 换装按钮位置
	public static final int CHANGE_EQUIP_TEXT_X = 358;
	/**
	 * This button lies inside the tactics list area, so onTouchEvent handles it only while the
	 * list is closed.
	 */
	public static final int CHANGE_EQUIP_TEXT_Y = 199;
	public static final int CHANGE_EQUIP_TEXT_W = 78;
	public static final int CHANGE_EQUIP_TEXT_H = 28;

	// 所有可选的战术
	public static final int TACTICS_SELECT__BG_X = 332;
	/**
	 * List area 332..462 by 106..248. Rows are 36 high from its top for hit tests, while their
	 * bitmaps are drawn 7 lower at x 332 + 34.
	 */
	public static final int TACTICS_SELECT__BG_Y = 106;
	public static final int TACTICS_SELECT__BG_W = 130;
	public static final int TACTICS_SELECT__BG_H = 142;
	public static final int TACTICS_SELECT_ITEM_X = TACTICS_SELECT__BG_X + 34;
	public static final int TACTICS_SELECT_ITEM_H = 36;
	public static final int TACTICS_SELECT_ITEM_BORDER_H = 7;

	// 当前选择的战术
	public static final int NOR_TACTICS_X = 365;
	/**
	 * Tap target showing the current tactic. It sits below the list area, so tapping it toggles
	 * the list whether or not the list is open.
	 */
	public static final int NOR_TACTICS_Y = 261;
	public static final int NOR_TACTICS_W = 62;
	public static final int NOR_TACTICS_H = 21;

	// 装备和技能信息提示框
	public static final int KILL_EQUIT_TEXT_BG_W = 200;
	/**
	 * Size of the tip background; drawKillEquipTip moves the tip up and left by these amounts when
	 * there is room.
	 */
	public static final int KILL_EQUIT_TEXT_BG_H = 104;

	private Paint mPaint;
	private Bitmap kill_bg;
	/**
	 * Static, so every instance shares it: the tactic last chosen in the list, or loaded from the
	 * officer in initData. getOfficerWithdrawTypeParams and myHandler read it after the choice.
	 */
	private static byte now_tactics_index = 0;
	/**
	 * Also static; initRes resets it to NOR_TACTICS each time a panel is set up.
	 */
	private static byte war_tactics_index = NOR_TACTICS;
	private Bitmap public_bg;
	private Bitmap tianshengjineng;
	private Bitmap kill_broder_gray;
	private Bitmap kill_text;
	private Bitmap all_soldiers_text;
	private Bitmap equip_text;
	private Bitmap change_equip_text_nor;
	private Bitmap change_equip_text_select;
	private Bitmap repeart_kill_text_nor;
	private Bitmap repeart_kill_text_select;
	private Bitmap tactics_save;
	private Bitmap tactics_pofuchenzhou;
	private Bitmap tactics_quanlichuji;
	private Bitmap tactics_wenzhongqiusheng;
	private Bitmap tactics_flag_yelow;

	private Bitmap war_tactics_text;
	private Bitmap war_tactics_bg;
	private Bitmap can_learn_bg;
	/**
	 * The four tactic bitmaps in list order, holding the same objects as tactics_save and the
	 * other three tactic fields.
	 */
	private Bitmap[] tiactics_items;
	/**
	 * Per-skill arrays indexed like the officer's skills. killLevel holds each skill's plist level
	 * (0 when the key is absent), and a value of 1 makes releasing on the tile open the learn
	 * dialog.
	 */
	private Bitmap[] killLogos;
	private String[] killTips;
	private int[] killLevel;
	/**
	 * Per-equipment arrays indexed like the officer's equip list; a durability of 0 or less adds
	 * the equip_polie overlay and an extra tip line.
	 */
	private Bitmap[] equipLogos;
	private Bitmap[] equipLevel;
	private int[] equipDurability;
	private Bitmap kill_now_border;
	private Bitmap kill_can_learn_text;
	private Bitmap kill_equit_text_bg;
	private String tips[];
	private String equipTips[];

	/**
	 * Pre-rendered officer body, 173 by 133 after scaling; it stays null until initGeneralBodyData
	 * gets that far.
	 */
	private Bitmap officer_suit;
	/**
	 * Scratch matrix shared by initData and the two image helpers, which replace it and leave it
	 * null.
	 */
	public Matrix matrix;

	// 武将装备与技能的信息对象
	private Officer general;
	// 武将身体图片对象
	private OfficerBodyBitmap general_body;
	// 上下文对象
	private Activity mcontext;
	private ExperienceProgresssbar general_progress;
	/**
	 * Parsed plist maps: equipActor feeds the stat totals, both equip maps feed the body
	 * rendering, and skillPlist supplies skill levels.
	 */
	private Map equipActor;
	private Map equip4Animation;
	private Map skillPlist;
	private Bitmap equip_polie;
	/**
	 * Per-level stat growth read from the officer data string; it only picks the colors of the
	 * displayed values.
	 */
	float hpadd = 0;
	float attackAdd = 0;
	float defenceAdd = 0;
	/**
	 * Displayed HP, attack and defence totals, computed by Tool from the officer and equipActor.
	 */
	private int finalHpadd;
	private int finalAttackAdd;
	private int finalDefenceAdd;
	/**
	 * Message codes sent from the request thread to myHandler.
	 */
	public static final int OFFICERWITHDRAWTYPE_OK = 1;
	public static final int OFFICERWITHDRAWTYPE_ERROR = 2;
	private String userId = null;
	private SangoOfficerDetaisNetAPI service;
	/**
	 * Public static press flags, shared by all instances and reachable from other classes. The two
	 * loading flags stay true after a dialog is launched and block further launches until
	 * something else clears them.
	 */
	public static boolean repeart_kill_text_nor_press = false;
	public static boolean kill_equip_nor_tip_press = false;
	public static boolean change_equip_text_nor_press = false;
	public static boolean repeart_kill_loading_baowu = false;
	public static boolean learn_kill_loading_baowu = false;
	/**
	 * Tip state: the press position, the kind (1 skill, 2 equipment, 0 none) and the index; -1
	 * means no position or no index.
	 */
	private int kill_equip_press_x = -1;
	private int kill_equip_press_y = -1;
	private int kill_equip_type = 0;
	private int kill_equip_index = -1;
	/**
	 * Result of the last tactic request, written by the worker thread.
	 */
	public boolean netDataOK = false;

	// 兵力字符串
	private String nowSoldier_str;

	/**
	 * Builds a panel for an officer directly. The three init calls must stay in this order:
	 * initData scales equip_polie loaded by initRes, and initGeneralBodyData uses the maps parsed
	 * by initData.
	 */
	public GeneralDetailsPanel32(Activity context, Officer mgeneral) {
		super(context);
		general = mgeneral;
		mcontext = context;
		initRes();
		initData();
		initGeneralBodyData();
	}

	/**
	 * Inflation constructor that takes the officer from the current GeneralDetailsActivity
	 * instance. When there is no instance or no officer, no resource is loaded and the panel must
	 * not be drawn. The context must be an Activity or the cast throws.
	 */
	public GeneralDetailsPanel32(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = (Activity) context;
		if (GeneralDetailsActivity.getInstance() != null) {
			general = GeneralDetailsActivity.getInstance().getmGeneral();
			if (general != null) {
				initRes();
				initData();
				initGeneralBodyData();
			}
		}
	}

	/**
	 * Only calls the superclass, so a panel built this way has no officer, bitmaps or paint.
	 */
	public GeneralDetailsPanel32(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns general_body, which is null before initialisation or after an OutOfMemoryError
	 * during the body rendering.
	 */
	public OfficerBodyBitmap getGeneralBodyInfo() {
		if (general_body != null) {
			return general_body;
		}
		return null;
	}

	public Bitmap getGeneralBodyBitmap() {
		if (officer_suit != null) {
			return officer_suit;
		}
		return null;
	}

	/**
	 * Builds an OfficerBodyBitmap from the officer, the context and the equipment maps, draws it
	 * into a 240 by 186 ARGB_4444 bitmap centered at 120, 93, scales the result to 173 by 133,
	 * then frees the body's own resources. Any previous officer_suit is recycled first. If memory
	 * runs out, general_body becomes null and officer_suit keeps the state it reached: null if the
	 * blank bitmap failed, or the unscaled bitmap if the zoom failed.
	 */
	private void initGeneralBodyData() {
		if (general != null) {
			general_body = new OfficerBodyBitmap();

			general_body.general = general;
			general_body.mcontext = mcontext;
			if (equip4Animation != null) {
				general_body.setEquip4Animation(equip4Animation);
			}
			if (equipActor != null) {
				general_body.setEquipActor(equipActor);
			}
			general_body.initOfficerRes();
			if (officer_suit != null) {
				officer_suit.recycle();
				officer_suit = null;
			}
			System.gc();
			try {
				officer_suit = Bitmap.createBitmap(240, 186,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(officer_suit);
				Tool.drawGeneralBody(canvas, 120, 93, general_body);
				officer_suit = Tool.ZoomImage(officer_suit, 173f, 133f);
				general_body.destroyBodyRes();
			} catch (OutOfMemoryError e) {
				general_body = null;
				System.gc();
			}

		}

	}

	/**
	 * Parses the three plists, then fills the officer's progress bar, tactic index, skill and
	 * equipment arrays, stat totals and soldier string. Each item data string is split on '|' and
	 * read by position. Fields 0 and 3 build the tip lines and field 1 is the icon path. For
	 * equipment, field 4 follows the xuyaodengji text, field 5 is the base value and field 6
	 * selects the value formula.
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
		equipActor = sfpActor.parse();
		equip4Animation = sfpEquip4.parse();
		skillPlist = skillsfp.parse();
		if (general != null) {
			// Seeds the static selection with the officer's stored tactic.
			now_tactics_index = (byte) general.getWithdrawtype();
			general_progress = new ExperienceProgresssbar(mcontext, 2);
			// Progress maximum: 0.25*L*L + 11*L + 17, passed to Tool.mround with step 5 below
			// level 31 and step 10 from level 31. For L = 10 the raw value is 25 + 110 + 17 = 152.
			int baseNum = (int) Tool.mround((float) (0.25 * general.getLevel()
					* general.getLevel() + 11 * general.getLevel() + 17),(general.getLevel() < 31 ? 5 : 10));
			general_progress.setMaxNowProgress(baseNum);
			general_progress.setLevel(general.getLevel() + "");
			general_progress.setProgress(general.getExperience());
			general_progress.setXY(GENERAL_PROGRESS_X, GENERAL_PROGRESS_Y);
			// Scales equip_polie to 76 by 76 so it covers an equipment icon of the same size.
			matrix = new Matrix();
			matrix.postScale(76f / equip_polie.getWidth(),
					76f / equip_polie.getHeight());
			equip_polie = Bitmap.createBitmap(equip_polie, 0, 0,
					equip_polie.getWidth(), equip_polie.getHeight(), matrix,
					true);
			if (general.getSkillsVector().size() >= 0) {
				killLogos = new Bitmap[general.getSkillsVector().size()];
				killTips = new String[general.getSkillsVector().size()];
				killLevel = new int[general.getSkillsVector().size()];
				for (int i = 0; i < general.getSkillsVector().size(); i++) {
					// Each skill id resolves to an item data string. The tip joins fields 0 and 3
					// with a newline, and drawKillEquipTip later splits the tip back into lines.
					String itemData = Tool.getItemDataByXmlIdNative(general
							.getSkills(i));

					String[] itemDatas = itemData.split("\\|");
					String path = itemDatas[1];
					killTips[i] = itemDatas[0] + "\n" + itemDatas[3];
					killLogos[i] = creatImage("itemicon/" + path, 76f, 76f);
					String skill_key_k = general.getSkillsVector().get(i) + "";
					// The skill's plist entry is looked up by the skill id as a string; a missing
					// level key counts as level 0.
					Map skill = (Map) skillPlist.get(skill_key_k);
					if (!skill.containsKey("level")) {
						killLevel[i] = 0;
					} else {
						String level = skill.get("level").toString();
						killLevel[i] = Integer.parseInt(level);
					}
				}
			}

			if (general.getEquiplistVector().size() >= 0) {
				equipLogos = new Bitmap[general.getEquiplistVector().size()];
				equipTips = new String[general.getEquiplistVector().size()];
				equipLevel = new Bitmap[general.getEquiplistVector().size()];
				equipDurability = new int[general.getEquiplistVector().size()];
				for (int i = 0; i < general.getEquiplistCount(); i++) {
					// 通过装备ID获取ItemData，通过字符串处理
					String itemData = Tool.getItemDataByXmlIdNative(general.getEquiplist(i).getXmlid());
					String[] itemDatas = itemData.split("\\|");

					equipDurability[i] = general.getEquiplist(i)
							.getDurability();
					String equip_logo_path = itemDatas[1];
					int equip_level = general.getEquiplist(i).getLevel();
					String value = itemDatas[5];
					// 带军统的装备
					String will = itemDatas[6];
					String clos_num = itemDatas[4];
					// For captainShip items the shown value grows with level. With level 2 and
					// base 10: 1 + 0.02*4 + 0.05*2 = 1.18, then 2 + 10*1.18 = 13.8, which is
					// rounded with step 5. When durability is 0 or less, a quarter of it (3.45) is
					// rounded instead. Other kinds use Tool.equipAdd.
					if (will.equals("captainShip")) {
						float level_plus_top = 1 + 0.02f * equip_level
								* equip_level + 0.05f * equip_level;
						float equip_add = (equip_level + Integer.parseInt(value)
								* level_plus_top);
						if (general.getEquiplist(i).getDurability() <= 0) {
							value = (int) Tool.mround(0.25f * equip_add, 5) + "";
						} else {
							value = (int) Tool.mround(equip_add, 5) + "";
						}
					} else {
						int equip_add = Tool.equipAdd(Integer.parseInt(value),
								equip_level);
						value = equip_add + "";
					}
					// Tip lines: field 0; field 3 followed by the computed value; the xuyaodengji
					// text followed by field 4; and the mosun text for items with durability 0 or
					// less.
					equipTips[i] = itemDatas[0] + "\n"
							+ itemDatas[3] + value + "\n"
							+ Tool.GetTool().getResourceString(R.string.xuyaodengji)
							+ clos_num;
					if (general.getEquiplist(i).getDurability() <= 0) {
						equipTips[i] += "\n"
								+ Tool.GetTool().getResourceString(R.string.mosun);
					}
					// The icon is picked by level through Tool.getEquipIconByLevel, then scaled to
					// 76 by 76.
					equipLogos[i] = creatImageByBitmap(Tool
							.getEquipIconByLevel(mcontext, equip_level,
									equip_logo_path), 76f, 76f);

					// Badges exist for levels 1 to 7; any other level leaves the slot null, and
					// drawKillEquipDate then skips the badge.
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
			acountHpAttackDefence();
			// nowSoldier_str
			nowSoldier_str = general.getArchernum() + general.getSpecialnum()
					+ general.getFootmannum() + general.getRidernum() + "/"
					+ Tool.captionOfOfficer(general);
		}
	}

	/**
	 * The totals come from Tool with equipActor, so initData must have parsed it first. The growth
	 * values are fields 2, 3 and 4 of the officer's '|' separated data string.
	 */
	private void acountHpAttackDefence() {
		finalHpadd = Tool.hpOfOfficer(general, equipActor);
		finalAttackAdd = Tool.ActtackOfOfficer(general, equipActor);
		finalDefenceAdd = Tool.DefenceOfOfficer(general, equipActor);
		String[] officerDatas = Tool.getOfficerDataByXmlIdNative(
				general.getXmlid()).split("\\|");
		hpadd = Float.parseFloat(officerDatas[2]);
		attackAdd = Float.parseFloat(officerDatas[3]);
		defenceAdd = Float.parseFloat(officerDatas[4]);
	}


	/**
	 * Always 480 by 322, since setMeasure only ever assigns these same values; the view does not
	 * size itself from its measure specs.
	 */
	private int measureWidht = 480;
	private int measureHeight = 322;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// setMeasuredDimension below replaces whatever size this call measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasure(widthMeasureSpec);

		setMeasuredDimension(measureWidht, measureHeight);

	}

	private void setMeasure(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);

		switch (mode) {

		case MeasureSpec.AT_MOST:

			Configuration config = this.getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				measureWidht = 480;
				measureHeight = 322;

			}
			break;
		}
	}

	/**
	 * Decodes an image through SGFileInputStream and scales it to exactly w by h, ignoring aspect
	 * ratio. Any failure, including a stream that does not decode, is printed and returns null.
	 * The stream is closed in every case.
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
	 * Same scaling for an existing bitmap; src itself is not recycled, and a null src returns
	 * null.
	 */
	private final Bitmap creatImageByBitmap(Bitmap src, float w, float h) {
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
	 * 计算武将进度条：经验值
	 */
	private float countExperience(int mExperience, int level) {
		int baseNum = 0;
		if (baseNum <= 30) {
			baseNum = 5;
		} else {
			baseNum = 10;
		}
		// Raw level total 0.25*L*L + 11*L + 17, divided and multiplied by baseNum before rounding;
		// the result is the experience as a fraction of it, e.g. 76 of 152 gives 0.5.
		float levelNum = Math.round(((double) (level * level) * 0.25
				+ (double) (level) * 11 + 17)
				/ (double) baseNum
				* baseNum);
		float experience = mExperience / levelNum;
		return experience;
	}

	/**
	 * Creates the paint, resets the tactics mode, caches the user id and the API instance, and
	 * decodes the bitmaps only while kill_bg is null. Later calls, such as from setGeneral,
	 * therefore keep the existing bitmaps. general must be set, because the backdrop choice reads
	 * its xmlid.
	 */
	private void initRes() {
		mPaint = new Paint();
		war_tactics_index = NOR_TACTICS;
		userId = NetWork.getUserIdNative() + "";
		service = SangoOfficerDetaisNetAPI.getInstance();
		if (mcontext != null && kill_bg == null) {
			kill_bg = BitmapFactory.decodeResource(mcontext.getResources(),
					R.drawable.jiangliangxinxidi);
			kill_broder_gray = BitmapFactory.decodeResource(
					mcontext.getResources(), R.drawable.huisejinengkuang);

			// Officers with xmlid below 10 use the public backdrop. The rest get the super
			// backdrop plus the tianshengjineng frame drawn over the skill grid.
			if (general.getXmlid() < 10) {
				public_bg = BitmapFactory.decodeResource(mcontext
						.getResources(), R.drawable.generaldetails_public_bg);
			} else {
				public_bg = BitmapFactory.decodeResource(mcontext
						.getResources(), R.drawable.generaldetails_super_bg);
				tianshengjineng = BitmapFactory.decodeResource(
						mcontext.getResources(), R.drawable.tianshengjinengkuang);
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

			tactics_save = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.wenzibaocunshili);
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
			equip_polie = BitmapFactory.decodeResource(mcontext
					.getResources(), R.drawable.zhuangbeipolie);

			// Order matches the list rows and the tactic codes 1 to 4.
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
	 * Draw order sets the layering: the background first, and the press-and-hold tip last so it
	 * covers everything else.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		drawBg(canvas);
		drawKillEquipDate(canvas);
		drawGeneralBodyInfo(canvas);
		drawKillEquipTip(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Draws the tip only while a press is active and a position is set. The box goes up and left
	 * of the touch when it fits: a press at 300, 80 gives x 100, and since 80 - 104 is not
	 * positive, y stays 80. Lines narrower than 133 pixels are drawn in one call; wider ones are
	 * drawn one character at a time and wrap once the pen passes 83 pixels.
	 */
	private void drawKillEquipTip(Canvas canvas) {
		if (kill_equip_nor_tip_press) {
			if (kill_equip_press_x != -1 && kill_equip_press_y != -1) {
				int x = 0;
				int y = 0;
				if (kill_equip_press_x - KILL_EQUIT_TEXT_BG_W > 0) {
					x = kill_equip_press_x - KILL_EQUIT_TEXT_BG_W;
				} else {
					x = kill_equip_press_x;
				}
				if (kill_equip_press_y - KILL_EQUIT_TEXT_BG_H > 0) {
					y = kill_equip_press_y - KILL_EQUIT_TEXT_BG_H;
				} else {
					y = kill_equip_press_y;
				}
				canvas.drawBitmap(kill_equit_text_bg, x, y, mPaint);

				mPaint.setAntiAlias(true);
				mPaint.setStrokeWidth(1);
				mPaint.setColor(Color.BLACK);
				mPaint.setTextSize(16);
				String tip = null;
				// Type 1 reads killTips and type 2 reads equipTips; an index outside the array
				// leaves the box empty.
				if (kill_equip_type == 1) {
					if (kill_equip_index != -1 && kill_equip_index < killTips.length) {
						tip = killTips[kill_equip_index];
					}
				} else if (kill_equip_type == 2) {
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
						if (tip_rect.width() < TIP_RECT_W) {
							// Line spacing uses the height of the current line's bounds, so
							// spacing follows the glyphs in each line.
							canvas.drawText(tips[i], x + 7, y + 5 + tip_rect.height() + tip_rect.height() * i, mPaint);
						} else {
							// 过长的行逐字绘制并换行
							int line = 0;

							mPaint.measureText("一");
							float word_num_x = 7;
							// Each wrapped row moves down by one line height and restarts 7 pixels
							// from the box edge.
							for (int j = 0; j < tips[i].length(); j++) {
								canvas.drawText(tips[i].substring(j, j + 1), x + word_num_x, y + 5
										+ tip_rect.height() + tip_rect.height() * line + 2 + tip_rect.height()
										* i, mPaint);
								word_num_x += mPaint.measureText(tips[i].substring(j, j + 1));
								if (word_num_x > (TIP_RECT_W - 50)) {
									line++;
									word_num_x = 7;
								}
							}

						}
					}
				}
				// Resets the shared paint so the next draw call starts from defaults.
				mPaint.reset();
			}
		}
	}

	/**
	 * Draws officer_suit centered on x 258, y 137, then the three stat totals. Each total's color
	 * comes from its growth value: an HP growth of 12.5 is green, 15 or more uses #fbe422, and a
	 * negative growth hides the value.
	 */
	private void drawGeneralBodyInfo(Canvas canvas) {
		if (officer_suit != null) {
			canvas.drawBitmap(officer_suit, PUBLIC_RECT_CENTER_X + 20 - officer_suit.getWidth() / 2,
					PUBLIC_RECT_CENTER_Y - officer_suit.getHeight() / 2, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(11);
		mPaint.setAntiAlias(true);
		String text = "";
		if (hpadd >= 0) {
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
			text = finalHpadd + "";
			Rect rect_hp = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), rect_hp);
			// Centers the text in a 33 by 13 box: a value 21 pixels wide at HP_TEXT_X starts at
			// 186 + 6 = 192.
			canvas.drawText(text, HP_TEXT_X + (33 - rect_hp.width())
					/ 2, HP_TEXT_Y + (13 - rect_hp.height()) / 2,
					mPaint);
		}
		if (attackAdd >= 0) {
			if (attackAdd < 4.5) {
				mPaint.setColor(Color.WHITE);
			} else if (attackAdd >= 4.5 && attackAdd < 5.0f) {
				mPaint.setColor(Color.GREEN);
			} else if (attackAdd >= 5.0f && attackAdd < 5.5) {
				mPaint.setColor(Color.BLUE);
			} else if (attackAdd >= 5.5 && attackAdd < 6.0f) {
				mPaint.setColor(Color.parseColor("#986bbe"));
			} else if (attackAdd >= 6.0f) {
				mPaint.setColor(Color.parseColor("#fbe422"));
			}
			text = finalAttackAdd + "";
			Rect rect_attack = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), rect_attack);
			canvas.drawText(text,
					ATTACK_X + (33 - rect_attack.width()) / 2,
					HP_TEXT_Y + (13 - rect_attack.height()) / 2,
					mPaint);
		}
		if (defenceAdd >= 0) {
			if (defenceAdd < 2.5) {
				mPaint.setColor(Color.WHITE);
			} else if (defenceAdd >= 2.5 && defenceAdd < 3.0f) {
				mPaint.setColor(Color.GREEN);
			} else if (defenceAdd >= 3.0f && defenceAdd < 3.5) {
				mPaint.setColor(Color.BLUE);
			} else if (defenceAdd >= 3.5 && defenceAdd < 4.0f) {
				mPaint.setColor(Color.parseColor("#986bbe"));
			} else if (defenceAdd >= 4.0f) {
				mPaint.setColor(Color.parseColor("#fbe422"));
			}
			text = finalDefenceAdd + "";
			Rect rect_defence = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), rect_defence);
			canvas.drawText(text,
					DEFENCE_X + (33 - rect_defence.width()) / 2,
					HP_TEXT_Y + (13 - rect_defence.height()) / 2,
					mPaint);
		}
		mPaint.reset();

	}

	/**
	 * Draws the 3 by 2 skill grid, the 2 by 2 equipment grid, the tactics area, the progress bar,
	 * the name and the soldier counts. initData must already have filled killLogos and equipLogos.
	 * The tile size comes from kill_broder_gray, so icons and touch areas line up with it.
	 */
	private void drawKillEquipDate(Canvas canvas) {
		if (canvas != null) {
			int rect_logo_w = kill_broder_gray.getWidth();
			int rect_logo_h = kill_broder_gray.getHeight();
			// 技能logo
			int logo_x = 0;
			int logo_y = 0;
			// Slots fill left then right within a row: slot 3 is row 1, right column, at x 81 and
			// y 75 + tile height.
			for (int i = 0; i < 6; i++) {
				if (i % 2 == 0) {
					logo_y = KILL_LOGO_START_Y + (i / 2) * rect_logo_h;
					logo_x = KILL_LOGO_HELF_X - rect_logo_w;
				} else if (i % 2 == 1) {
					logo_x = KILL_LOGO_HELF_X;
				}
				if (i < killLogos.length) {
					if (killLogos[i] != null) {
						canvas.drawBitmap(killLogos[i], logo_x, logo_y, mPaint);
					}
				} else {
					// Slots past the learned skills but below getSkillnum show the learnable
					// frame; the remaining slots show the gray frame.
					if (i < general.getSkillnum()) {
						// 可以学习技能
						canvas.drawBitmap(can_learn_bg, logo_x, logo_y, mPaint);
					} else {
						canvas.drawBitmap(kill_broder_gray, logo_x, logo_y,
								mPaint);
					}

				}

			}

			if (tianshengjineng != null) {
				canvas.drawBitmap(tianshengjineng, KILL_LOGO_HELF_X
						- tianshengjineng.getWidth() - 2, KILL_RECT_Y, mPaint);
			}

			// 调整装备logo
			int mx = 0;
			int my = 0;
			// Equipment slots use the same pairing with a 5-pixel gap: slot 2 sits at y 73 + tile
			// height + 5, ending at x 397.
			for (int i = 0; i < 4; i++) {
				if (i % 2 == 0) {
					my = EQUIP_LOGO_START_Y + 5 + (i / 2)
							* (rect_logo_h + 5);
					mx = EQUIP_LOGO_HELF_X - rect_logo_w;
				} else if (i % 2 == 1) {
					my = EQUIP_LOGO_START_Y + 5 + (i / 2)
							* (rect_logo_h + 5);
					mx = EQUIP_LOGO_HELF_X;
				}
				if (i < equipLogos.length) {
					if (equipLogos[i] != null) {
						canvas.drawBitmap(equipLogos[i], mx, my, mPaint);
						if (i < equipLevel.length && equipLevel[i] != null) {
							canvas.drawBitmap(equipLevel[i], mx + 2, my
									- equipLevel[i].getHeight() + 8, mPaint);
						}
						// Equipment with durability 0 or less gets the overlay scaled in initData.
						if (equipDurability[i] <= 0) {
							canvas.drawBitmap(equip_polie, mx, my, mPaint);
						}
					}
				} else {
					canvas.drawBitmap(kill_broder_gray, mx, my, mPaint);
				}
			}
			// Both modes draw the current tactic; SELECT_TACTICS adds the list background and the
			// four options.
			if (war_tactics_index == NOR_TACTICS) {
				drawTicticsGeneral(canvas);
			} else if (war_tactics_index == SELECT_TACTICS) {
				canvas.drawBitmap(war_tactics_bg, TACTICS_SELECT__BG_X,
						TACTICS_SELECT__BG_Y, mPaint);
				if (tiactics_items != null) {
					for (int i = 0; i < tiactics_items.length; i++) {
						canvas.drawBitmap(tiactics_items[i],
								TACTICS_SELECT_ITEM_X, TACTICS_SELECT__BG_Y
										+ i * TACTICS_SELECT_ITEM_H
										+ TACTICS_SELECT_ITEM_BORDER_H,
								mPaint);
					}
				}
				drawTicticsGeneral(canvas);
			}
			if (general_progress != null) {
				general_progress.draw(canvas);
			}
			if (general != null && general.getName() != null) {
				mPaint.setColor(Color.BLACK);
				mPaint.setTextSize(16);
				mPaint.setAntiAlias(true);
				Rect nameRect = new Rect();
				mPaint.getTextBounds(general.getName(), 0, general.getName()
						.length(), nameRect);
				canvas.drawText(general.getName(), PUBLIC_GENERAL_BG_X,
						GENERAL_PROGRESS_Y + nameRect.height(), mPaint);
			}

			// 调整兵力
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1);
			mPaint.setTextSize(10);
			mPaint.setAntiAlias(true);
			// Each soldier count is centered at an offset from the portrait center x 238, at 188,
			// 218, 260 and 227 in the order drawn. Negative counts are skipped.
			if (general.getFootmannum() >= 0) {
				String text = general.getFootmannum() + "";
				Rect  rect_above = new Rect();
				mPaint.getTextBounds(text, 0, text.length(), rect_above);
				canvas.drawText(text,
						PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2 - 50
								- rect_above.width() / 2,
						SOLDIERS_NUMBER_Y, mPaint);
			}

			if (general.getArchernum() >= 0) {
				String text = general.getArchernum() + "";
				Rect  rect_above = new Rect();
				mPaint.getTextBounds(text, 0, text.length(), rect_above);
				canvas.drawText(text,
						PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2 - 20
								- rect_above.width() / 2,
						SOLDIERS_NUMBER_Y, mPaint);
			}
			if (general.getRidernum() >= 0) {
				String text = general.getRidernum() + "";
				Rect  rect_above = new Rect();
				mPaint.getTextBounds(text, 0, text.length(), rect_above);
				canvas.drawText(text,
						PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2 + 22
								- rect_above.width() / 2,
						SOLDIERS_NUMBER_Y, mPaint);
			}
			if (general.getSpecialnum() >= 0) {
				String text = general.getSpecialnum() + "";
				Rect  rect_above = new Rect();
				mPaint.getTextBounds(text, 0, text.length(), rect_above);
				canvas.drawText(text,
						PUBLIC_GENERAL_BG_X + PUBLIC_GENERAL_BG_W / 2 - 11
								- rect_above.width() / 2,
						SOLDIERS_NUMBER_Y, mPaint);
			}
			// 当前兵力/最大兵力
			Rect rect_maxSoldier = new Rect();
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(13);
			// nowSoldier_str is the four soldier counts added as numbers, then a slash and
			// Tool.captionOfOfficer; counts of 100, 50, 30 and 20 give "200/" followed by the
			// caption. It is drawn from x 238 with its baseline at 264 - 21 = 243.
			mPaint.getTextBounds(nowSoldier_str, 0,nowSoldier_str.length(), rect_maxSoldier);
			canvas.drawText(nowSoldier_str, PUBLIC_RECT_CENTER_X,
					KILL_BG_H - 21, mPaint);
			mPaint.reset();
		}

	}

	/**
	 * Draws the yellow arrow centered above the current-tactic slot, then the bitmap for the
	 * officer's withdraw type. Types 1 to 4 are drawn, and any other value leaves the slot empty.
	 */
	private void drawTicticsGeneral(Canvas canvas) {
		canvas.drawBitmap(tactics_flag_yelow, NOR_TACTICS_X
				+ (NOR_TACTICS_W - tactics_flag_yelow.getWidth()) / 2,
				NOR_TACTICS_Y - tactics_flag_yelow.getHeight(), null);
		// 记着判断战斗策略
		switch ((byte) general.getWithdrawtype()) {
		case SAVE_INDEX:
			canvas.drawBitmap(tactics_save, NOR_TACTICS_X, NOR_TACTICS_Y,
					mPaint);
			break;
		case WENZHONGQIUSHENG_INDEX:
			canvas.drawBitmap(tactics_wenzhongqiusheng, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		case QUANLICHUJI_INDEX:
			canvas.drawBitmap(tactics_quanlichuji, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		case POFUCHENZHOU_INDEX:
			canvas.drawBitmap(tactics_pofuchenzhou, NOR_TACTICS_X,
					NOR_TACTICS_Y, mPaint);
			break;
		}

	}

	/**
	 * Static layers; each of the two buttons switches to its pressed bitmap while the matching
	 * static press flag is set.
	 */
	private void drawBg(Canvas canvas) {

		// 基础底
		canvas.drawBitmap(kill_bg, KILL_BG_X, KILL_BG_Y, mPaint);

		// 技能文字
		canvas.drawBitmap(kill_text, KILL_RECT_X, 40, mPaint);

		// 重修技能bt
		if (repeart_kill_text_nor_press) {
			canvas.drawBitmap(repeart_kill_text_select, REPEARTKILL_BTN_X,
					REPEARTKILL_BTN_Y, mPaint);
		} else {
			canvas.drawBitmap(repeart_kill_text_nor, REPEARTKILL_BTN_X,
					REPEARTKILL_BTN_Y, mPaint);
		}

		// 装备
		canvas.drawBitmap(equip_text, 341, 35, mPaint);
		// 公共底bg
		canvas.drawBitmap(public_bg, PUBLIC_GENERAL_BG_X, PUBLIC_GENERAL_BG_Y,
				mPaint);
		// 总兵力
		canvas.drawBitmap(all_soldiers_text, SOLDIERS_NUMBER_START_X,
				WAR_TACTICS_TEXT_Y, mPaint);
		// 战斗策略
		canvas.drawBitmap(war_tactics_text, 341,
				WAR_TACTICS_TEXT_Y, mPaint);
		// 更换装备bt
		if (change_equip_text_nor_press) {
			canvas.drawBitmap(change_equip_text_select, CHANGE_EQUIP_TEXT_X,
					CHANGE_EQUIP_TEXT_Y, mPaint);
		} else {
			canvas.drawBitmap(change_equip_text_nor, CHANGE_EQUIP_TEXT_X,
					CHANGE_EQUIP_TEXT_Y, mPaint);
		}
		// 提示
		canvas.drawBitmap(kill_can_learn_text, KILL_TEXT_TIP_X,
				KILL_TEXT_TIP_Y, mPaint);

	}

	/**
	 * Recycles the bitmaps and clears the officer, context, paint and maps, so the view must not
	 * be drawn or touched afterwards. The guarded block expects every bitmap decoded alongside
	 * kill_bg in initRes to be present whenever kill_bg is.
	 */
	public void DestroyRes() {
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
				if (killLogos[i] != null) {
					killLogos[i].recycle();
					killLogos[i] = null;
				}
			}
		}
		killLogos = null;
		if (equipLogos != null) {
			for (int i = 0; i < equipLogos.length; i++) {
				if (equipLogos[i] != null) {
					equipLogos[i].recycle();
					equipLogos[i] = null;
				}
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
	 * 描述：判断点(对象)是否处在一个矩形内
	 */
	public  boolean containPiont(int x, int y, int rx, int ry, int rw, int rh) {
		// Bounds are strict: a point on any edge, such as x equal to rx, counts as outside.
		if (x > rx && x < rx + rw && y > ry && y < ry + rh) {
			return true;
		}
		return false;
	}

	/**
	 * Regions are checked in order: the equipment grid (list closed only), the current-tactic
	 * slot, the tactics list area, the reset button, then the skill grid. A touch outside all of
	 * them clears press and tip state. Handled regions consume the event; presses show their state
	 * on ACTION_DOWN and act on ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// 可以点击查看装备tip
		if (containPiont(x, y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W,
				EQUIP_RECT_H) && war_tactics_index == NOR_TACTICS) {
			int mx = 0;
			int my = 0;
			// Rebuilds the equipment tile positions exactly as drawKillEquipDate does, so hit
			// areas match the drawn tiles.
			for (int i = 0; i < 4; i++) {
				if (i % 2 == 0) {
					my = EQUIP_LOGO_START_Y + 5 + (i / 2)
							* (kill_broder_gray.getHeight() + 5);
					mx = EQUIP_LOGO_HELF_X - kill_broder_gray.getWidth();
				} else if (i % 2 == 1) {
					my = EQUIP_LOGO_START_Y + 5 + (i / 2)
							* (kill_broder_gray.getHeight() + 5);
					mx = EQUIP_LOGO_HELF_X;
				}
				if (containPiont(x, y, mx, my, kill_broder_gray.getWidth(),
						kill_broder_gray.getHeight())) {
					if (i < equipTips.length) {
						if (equipTips[i] != null) {
							// Down shows the tip at the finger and up removes it; a tile without
							// equipment still consumes the touch.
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

					}
					postInvalidate();
					return true;
				}
			}
		}

		// 右下角点击切换战术的操作
		if (containPiont(x, y, NOR_TACTICS_X, NOR_TACTICS_Y, NOR_TACTICS_W,
				NOR_TACTICS_H)) {
			// While guide step 9 is active, the guide overlay is closed on this tap.
			if (ViewUtils.getSmallXmlId() == 9
					|| NewGuideHardView.getNewGuideHardView().xmlId == 9) {
				myNewGuideView.getNewGuideHardView().closeAbout();
			}
			// Activity type 1 makes the panel read-only: the tap is consumed with no change.
			if (GeneralDetailsActivity.getInstance().getType() == 1) {
				return true;
			}
			// Toggles on ACTION_DOWN only, so the move and up events that follow do not toggle it
			// back.
			if (war_tactics_index == NOR_TACTICS) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					war_tactics_index = SELECT_TACTICS;
					postInvalidate();
				}
				return true;
			} else if (war_tactics_index == SELECT_TACTICS) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					war_tactics_index = NOR_TACTICS;
					postInvalidate();
				}
				return true;
			}
		} else if (containPiont(x, y, TACTICS_SELECT__BG_X,
				TACTICS_SELECT__BG_Y, TACTICS_SELECT__BG_W,
				TACTICS_SELECT__BG_H)) {
			// With the list open, a row counts only on ACTION_UP; with the list closed, this area
			// only holds the change-equipment button.
			if (war_tactics_index == SELECT_TACTICS) {
				// 选择战术
				for (int i = 0; i < 4; i++) {
					// Row i spans y 106 + 36*i to 142 + 36*i across the full list width; row 2,
					// for instance, covers 178..214.
					if (containPiont(x, y, TACTICS_SELECT__BG_X, i
							* TACTICS_SELECT_ITEM_H + TACTICS_SELECT__BG_Y,
							TACTICS_SELECT__BG_W, TACTICS_SELECT_ITEM_H)) {
						if (event.getAction() != MotionEvent.ACTION_DOWN) {

							if (event.getAction() == MotionEvent.ACTION_UP) {
								// Row index maps to tactic codes 1 to 4, then the request is sent
								// and the list closes. The officer's own withdraw type changes
								// only when myHandler receives OFFICERWITHDRAWTYPE_OK.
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
								case 3:
									now_tactics_index = POFUCHENZHOU_INDEX;
									break;

								}

								// 更新这些战术索引
								resetOfficerWithdrawType();
								// 点击完毕以后再转回去
								war_tactics_index = NOR_TACTICS;
								postInvalidate();
							}
						}
						return true;
					} else {
						// On the last row test, a touch that missed every row while a tip shows
						// clears the tip index and position. drawKillEquipTip then draws nothing
						// because the press x is -1.
						if (kill_equip_nor_tip_press && i == 3) {
							kill_equip_type = 0;
							kill_equip_index = -1;
							kill_equip_press_x = -1;
							kill_equip_press_y = -1;
							postInvalidate();
							return true;
						}
					}
				}
			} else {
				// 换装备
				if (containPiont(x, y, CHANGE_EQUIP_TEXT_X, CHANGE_EQUIP_TEXT_Y,
						CHANGE_EQUIP_TEXT_W, CHANGE_EQUIP_TEXT_H)) {
					// Read-only mode and an open skill dialog both block the button.
					int type = GeneralDetailsActivity.getInstance().getType();
					if (type == 1) {
						return true;
					}
					if (repeart_kill_loading_baowu || learn_kill_loading_baowu) {
						// 重修
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						change_equip_text_nor_press = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						change_equip_text_nor_press = false;
						// Only officers whose station is 1 or 2 switch the activity to the
						// equipment panel (type 2); guide mission 32 advances when that happens.
						if (general.getStation() == 1 || general.getStation() == 2) {
							if (NewGuideHardView.getNewGuideHardView().currentMission == 32) {
								NewGuideHardView.getNewGuideHardView().currentMission++;
							}
							GeneralDetailsActivity.getInstance().changeType(2);
							GeneralDetailsActivity.getInstance().switchPanel();
						} else {
							// 提示无法更换装备
							ShowDialogTool.showDialog(mcontext, "",
									Tool.GetTool().getResourceString(R.string.OFFICER_CAN_NOT_CHANGE_EQUIP));
						}
					}

					if (kill_equip_nor_tip_press) {
						kill_equip_type = 0;
						kill_equip_index = -1;
						kill_equip_press_x = -1;
						kill_equip_press_y = -1;
					}
					postInvalidate();
					return true;
				} else {
					// Other touches in the closed list area release the button and clear tip data,
					// but still consume the event.
					if (change_equip_text_nor_press) {
						change_equip_text_nor_press = false;
					}
					if (kill_equip_nor_tip_press) {
						kill_equip_type = 0;
						kill_equip_index = -1;
						kill_equip_press_x = -1;
						kill_equip_press_y = -1;
					}
					postInvalidate();
					return true;
				}
			}
		} else {
			// 重修事件
			if (containPiont(x, y, REPEARTKILL_BTN_X, REPEARTKILL_BTN_Y,
					REPEARTKILL_BTN_W, REPEARTKILL_BTN_H)) {
				int type = GeneralDetailsActivity.getInstance().getType();
				if (type == 1) {
					return true;
				}
				// Any touch on the reset button also closes the tactics list.
				if (war_tactics_index == SELECT_TACTICS) {
					war_tactics_index = NOR_TACTICS;
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					repeart_kill_text_nor_press = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					repeart_kill_text_nor_press = false;
					// The static loading flag lets only one reset dialog start; request code 1
					// identifies its result to the activity.
					if (!repeart_kill_loading_baowu) {
						repeart_kill_loading_baowu = true;
						Intent intent_repeart = new Intent(mcontext,
								TreasureDialog.class);
						intent_repeart.putExtra("dialog", "hero_repart_kill");
						mcontext.startActivityForResult(intent_repeart, 1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (repeart_kill_text_nor_press) {
						repeart_kill_text_nor_press = false;
					}
				}
				postInvalidate();
				return true;
			}

			// Outside the skill grid, the list closes and every press flag and tip is cleared.
			if (!containPiont(x, y, KILL_RECT_X, KILL_RECT_Y, KILL_RECT_W,
					KILL_RECT_H)) {
				if (war_tactics_index == SELECT_TACTICS) {
					war_tactics_index = NOR_TACTICS;
				}

				if (repeart_kill_text_nor_press) {
					repeart_kill_text_nor_press = false;
				}

				if (change_equip_text_nor_press) {
					change_equip_text_nor_press = false;
				}

				if (kill_equip_nor_tip_press) {
					kill_equip_nor_tip_press = false;
					kill_equip_type = 0;
					kill_equip_index = -1;
					kill_equip_press_x = -1;
					kill_equip_press_y = -1;
				}
				postInvalidate();
				return true;
			} else {

				// 可以点击查看技能tip
				int mx = 0;
				int my = 0;
				// Same slot layout as the skill grid drawing, so each hit tests one skill tile.
				for (int i = 0; i < 6; i++) {
					if (i % 2 == 0) {
						my = KILL_LOGO_START_Y + (i / 2) * kill_broder_gray.getHeight();
						mx = KILL_LOGO_HELF_X - kill_broder_gray.getWidth();
					} else if (i % 2 == 1) {
						my = (KILL_LOGO_START_Y + (i / 2) * kill_broder_gray.getHeight());
						mx = KILL_LOGO_HELF_X;
					}

					if (containPiont(x, y, mx, my, kill_broder_gray.getWidth(),
							kill_broder_gray.getHeight())) {
						if (i < killTips.length) {
							if (killTips[i] != null) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									kill_equip_nor_tip_press = true;
									kill_equip_type = 1;
									kill_equip_index = i;
									kill_equip_press_x = x;
									kill_equip_press_y = y;
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									// Release hides the tip. On a skill whose plist level is 1 it
									// also opens the learn dialog with request code 2, unless the
									// panel is read-only or a learn dialog is already open.
									kill_equip_nor_tip_press = false;
									kill_equip_type = 0;
									kill_equip_index = -1;
									kill_equip_press_x = -1;
									kill_equip_press_y = -1;
									// 如果是可以学习的技能
									if (1 == killLevel[i]) {
										if (GeneralDetailsActivity.getInstance()
												.getType() == 1) {
											return true;
										}
										if (!learn_kill_loading_baowu) {
											learn_kill_loading_baowu = true;
											Intent intent_repeart = new Intent(
													mcontext, TreasureDialog.class);
											intent_repeart.putExtra("dialog",
													"hero_learn_kill");
											mcontext.startActivityForResult(
													intent_repeart, 2);
										}
									}
								}
							}

						} else {
							// An empty slot below getSkillnum opens the learn dialog on release;
							// the break then leaves the loop.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								// 走到这里说明是可学习的技能
								if (i < general.getSkillnum()) {
									// 可学习技能判断是否可以学习
									if (GeneralDetailsActivity.getInstance()
											.getType() == 1) {
										return true;
									}
									if (!learn_kill_loading_baowu) {
										learn_kill_loading_baowu = true;
										Intent intent_repeart = new Intent(
												mcontext, TreasureDialog.class);
										intent_repeart.putExtra("dialog",
												"hero_learn_kill");
										mcontext.startActivityForResult(intent_repeart, 2);
									}
									break;
								}
							}
						}
						postInvalidate();

						return true;
					}
				}
			}
		}
		// Touches in no handled region, such as misses inside the open list, fall through to the
		// default View handling.
		return super.onTouchEvent(event);
	}

	/*******************************************************************************
	 * 描述：重置武将战术属性
	 */
	private void resetOfficerWithdrawType() {
		// The network call runs on a new thread and its outcome is posted to myHandler, which
		// updates the view on the handler's thread. When guide step 9 is active, the guide overlay
		// is closed there too.
		AbstractDataProvider.setContext(mcontext);
		AbstractDataProvider.setContext(mcontext);
		new Thread(new Runnable() {
			public void run() {
				if (service != null) {
					netDataOK = service.resetOfficerWithdrawType(
							"officerService",
							"resetOfficerWithdrawType",
							getOfficerWithdrawTypeParams(), 0);
					if (ViewUtils.getSmallXmlId() == 9
							|| NewGuideHardView.getNewGuideHardView().xmlId == 9) {
						myNewGuideView.getNewGuideHardView().closeAbout();
						sango.getNewGuideXmlid();
					}

					if (netDataOK) {
						myHandler.sendEmptyMessage(OFFICERWITHDRAWTYPE_OK);
					} else {
						myHandler.sendEmptyMessage(OFFICERWITHDRAWTYPE_ERROR);
					}
				}
			}
		}).start();
	}

	/*******************************************************************************
	 * 描述：获取网络请求的参数
	 */
	private String getOfficerWithdrawTypeParams() {

		// Query string built from the user id, the officer id and the static selection; choosing
		// the third row gives p2=3.
		String params = "?p0=" + userId + "&p1=" + general.getId() + "&p2="
				+ now_tactics_index;

		return params;
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the panel. Success copies the selection into the officer and redraws; failure
	 * shows the withdrawtype_error_tip dialog. After DestroyRes the null officer skips the update.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OFFICERWITHDRAWTYPE_OK:
				if (general != null) {
					general.setWithdrawtype(now_tactics_index);
					postInvalidate();
				}
				break;
			case OFFICERWITHDRAWTYPE_ERROR:
				ShowDialogTool.showDialog(mcontext, "", Tool.GetTool().getResourceString(R.string.withdrawtype_error_tip));
				postInvalidate();
				break;

			}
		}
	};

	public Officer getGeneral() {
		return general;
	}

	/**
	 * Swaps the officer and rebuilds the data, but officer_suit is not rebuilt. initRes also keeps
	 * bitmaps it already decoded, so the backdrop still follows the previous officer's xmlid.
	 */
	public void setGeneral(Officer general) {
		this.general = general;
		initRes();
		initData();
	}
}

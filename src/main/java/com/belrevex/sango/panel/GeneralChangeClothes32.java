/*
 * Shows an equipment-changing panel for one officer. It draws the officer's four worn items, a
 * scaled image of the dressed body, three stat numbers, a paged grid of bag items and a save
 * button. Construction loads the bitmaps, splits the user's equipment into bag and worn lists
 * (initRes), parses two plists, computes stats and builds parallel per-item lists of icons, tips,
 * names, levels and durability (initDate, loadPlist). onTouchEvent routes taps by screen region: a
 * press opens a tip, a release unequips a worn item or moves a bag item into its slot, and then
 * the officer's list, stats and body image are rebuilt. Flings and scrolls page the grid, and save
 * updates the shared in-bag flags and sends the new equipment ids on a background thread whose
 * reply reaches a Handler.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.model.OfficerBodyBitmap;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGestureListener itself, so the GestureDetector created in each constructor reports
 * flings and scrolls back to this view. onTouchEvent handles the taps the detector does not
 * consume.
 */
public final class GeneralChangeClothes32 extends View implements
		GestureDetector.OnGestureListener {

	/**
	 * 攻击
	 */
	public static final int				ATTACK_X			= 116;

	/**
	 * 生命
	 */
	public static final int				HP_TEXT_X			= 58;
	/**
	 * 防守
	 */
	public static final int				DEFENCE_X			= 169;
	/**
	 * The y passed to drawText for all three stat numbers starts from this value plus half the
	 * slack in a 17-pixel band.
	 */
	public static final int				HP_TEXT_Y			= 53;

	
	/**
	 * Body model holding the officer's equipment layers. It is rendered into officer_suit and
	 * updated one slot at a time when items are equipped or removed.
	 */
	private OfficerBodyBitmap				general_body;

	/* 素材图片资源 begin */
	/**
	 * 当前装备图片背景
	 */
	private Bitmap							current_equip_bg;

	/**
	 * 更换装备字样
	 */
	private Bitmap							change_equip_text;

	/**
	 * 当前装备文字背景x坐标
	 */
	public static final int				CURRENT_EQUIP_BG_X		= 13;

	/**
	 * 当前装备文字背景y坐标
	 */

	public static final int				CURRENT_EQUIP_BG_Y		= 206;

	public static final int				CURRENT_EQUIP_BG_W		= 188;

	public static final int				CURRENT_EQUIP_BG_H		= 83;

	/**
	 * 当前装备矩形区域x坐标
	 */
	public static final int				CURRENT_EQUIP_RECT_X	= 13;

	/**
	 * 当前装备矩形区域y坐标
	 */
	public static final int				CURRENT_EQUIP_RECT_Y	= 237;

	/**
	 * 当前装备矩形区域宽度
	 */
	public static final int				CURRENT_EQUIP_RECT_W	= 188;

	/**
	 * 当前装备矩形区域高度
	 */
	public static final int				CURRENT_EQUIP_RECT_H	= 50;

	/**
	 * 当前装备图片显示起始x坐标
	 */
	public static final int				CURRENT_EQUIP_START_X	= 16;

	/**
	 * 可更换装备字样x坐标
	 */
	public static final int				CHANGE_EQUIP_TEXT_X		= 272;

	/**
	 * 可更换装备字样y坐标
	 */
	public static final int				CHANGE_EQUIP_TEXT_Y		= 45;

	public static final int				CHANGE_EQUIP_TEXT_W		= 154;

	public static final int				CHANGE_EQUIP_TEXT_H		= 28;

	/**
	 * 可更换装备区域x坐标
	 */
	public static final int				EQUIP_RECT_X			= 248;

	/**
	 * 可更换装备区域y坐标
	 */
	public static final int				EQUIP_RECT_Y			= 83;

	/**
	 * 可更换装备区域宽度
	 */
	public static final int				EQUIP_RECT_W			= 216;

	/**
	 * 可更换装备区域高度
	 */
	public static final int				EQUIP_RECT_H			= 247;

	/**
	 * 可更换装备背景
	 */
	private Bitmap							equip_bg;

	/**
	 * 装备格子起始位置
	 */
	public static final int				CURRENT_EQUIP_START_Y	= CURRENT_EQUIP_RECT_Y;

	/**
	 * 保存按钮可点击矩形区域x坐标
	 */
	public static final int				SAVE_BUTTON_X			= 198;

	/**
	 * 保存按钮可点击矩形区域y坐标
	 */
	public static final int				SAVE_BUTTON_Y			= 272;

	/**
	 * 保存按钮可点击矩形区域宽度
	 */
	public static final int				SAVE_BUTTON_W			= 55;

	/**
	 * 保存按钮可点击矩形区域高度
	 */
	public static final int				SAVE_BUTTON_H			= 24;

	/**
	 * Top-left corner of the portrait background drawn by drawbg. The scaled body image is placed
	 * relative to SUPER_CENTER_X and SUPER_CENTER_Y instead.
	 */
	public static final int				SUPER_BG_X				= 13;

	public static final int				SUPER_BG_Y				= 39;

	public static final int				SUPER_BG_W				= 190;

	public static final int				SUPER_BG_H				= 195;

	/**
	 * 图片显示中心点x
	 */
	public static final int				SUPER_CENTER_X			= 108;

	/**
	 * 图片显示中心点y
	 */
	public static final int				SUPER_CENTER_Y			= 136;

	/**
	 * 保存按钮
	 */
	private Bitmap							save_button_nor;

	/**
	 * 保存按钮（按下）
	 */
	private Bitmap							save_button_select;

	/**
	 * 背景图片宽度
	 */
	public static final int				BG_W					= 482;

	/**
	 * 背景图片高度
	 */
	public static final int				BG_H					= 322;

	/**
	 * 将领详情背景
	 */
	private Bitmap							general_super_bg;

	/**
	 * 装备背景区域x坐标
	 */
	public static final int				EQUIP_X					= 241;

	/**
	 * 装备背景区域y坐标
	 */
	public static final int				EQUIP_Y					= 42;

	public static final int				EQUIP_W					= 216;

	public static final int				EQUIP_H					= 247;

	/**
	 * 每件装备图片的宽度和高度
	 */
	public static final int				EQUIP_ITEM_W			= 45;

	/**
	 * 每件装备图片横向间距
	 */
	public static final int				EUIPQ_ITEM_HORIZONTAL_SPACEING	= 6;

	/**
	 * 每件装备图片纵向间距
	 */
	public static final int				EUIPQ_ITEM_VERTICAL_SPACEING	= 13;

	/**
	 * 等级背景图片
	 */
	private Bitmap[]						equip_level				= new Bitmap[7];

	/**
	 * 画笔工具
	 */
	private Paint							mPaint					= new Paint();

	/**
	 * 武将已装备的装备
	 */
	private String[] 						general_EquipXmlid;

	/**
	 * Tip text for each worn slot, parallel to general_EquipList. Slots 0 to 3 hold helmet, armor,
	 * weapon and horse, as the unequip switch and the actor checks in onTouchEvent assign them.
	 */
	private String[]						general_EquipTips;

	/**
	 * 45x45 icons for the worn slots, drawn 45 px apart from x=16 at y=237. loadGeneralPlist
	 * rebuilds them, and equipping swaps them with bag icons.
	 */
	private Bitmap[]						general_EquipLogos;

	/**
	 * A value of 0 or below overlays equip_polie on the slot and adds the worn-out line to its
	 * tip.
	 */
	private int[]							general_equipDurability;

	/**
	 * Levels 1 to 7 select a badge from equip_level; any other value draws no badge.
	 */
	private int[]							general_equipLevel;

	/**
	 * 绘制大图位图
	 */
	private Bitmap							officer_suit;

	/**
	 * 缩放后的大图
	 */
	private Bitmap							zoomOfficer_suit;

	/**
	 * 矩阵，用于图片缩放
	 */
	public Matrix							matrix;

	/**
	 * Tip lines narrower than this are drawn whole. Wider lines are drawn one character at a time
	 * and wrap after 100 px.
	 */
	public static final int				TIP_RECT_W					= 133;

	/**
	 * 当前界面类型：1已装备洪荒类，2可装备的
	 */
	private int								equip_type;

	/**
	 * 当前显示tip的装备索引
	 */
	private int								equip_index				= -1;

	/**
	 * 当前页数
	 */
	private int								equip_pageNumber;

	/**
	 * True while the save button is held; it selects the pressed bitmap. Any release, or a touch
	 * in another region, clears it.
	 */
	private boolean							save_nor_press;
	/**
	 * 装备等级文字tip区域
	 */
	private Bitmap							equit_Tip_text_bg;

	/**
	 * 装备等级文字tip区域 长度
	 */
	public static final int				EQUIT_TEXT_BG_W				= 2133;

	/**
	 * 装备等级文字tip区域 高度
	 */
	public static final int				EQUIT_TEXT_BG_H				= 69;

	/**
	 * tip文字区域高度
	 */
	public static final int				TIP_RECT_H					= 66;

	/**
	 * 洪荒装备背包
	 */
	private com.belrevex.sango.model.proto.UserInfo	user;

	/**
	 * Bag items: the user's equipment with a nonzero xmlid and the in-bag flag, sorted by xmlid.
	 * The Equip lists below run parallel to a prefix of it and cover only the pages loaded so far.
	 */
	private Vector<Equip>					equipList;

	/**
	 * 当前洪荒武将
	 */
	private Officer							mGeneral;

	/**
	 * 可更换装备Tips
	 */
	private ArrayList<String>				EquipTips;

	/**
	 * 可更换装备图标
	 */
	private ArrayList<Bitmap>				EquipLogos;

	/**
	 * 可更换装备名称
	 */
	private ArrayList<String>				EquipName;

	private ArrayList<String>				EquipXmlid;

	/**
	 * Slot type string from each item's 'actor' entry in equips.plist. onTouchEvent matches Arm,
	 * Armor, Horse or Helmet against it to choose the target slot.
	 */
	private ArrayList<String>				EquipActor;

	/**
	 * Parsed equips.plist keyed by xmlid string; each value is a map whose 'actor' entry gives the
	 * slot type. It is also passed to the Tool stat calculators and to general_body.
	 */
	private Map								equipActor;

	private ArrayList<Integer>				EquipLevel;

	/**
	 * Minimum officer level for each bag item. Equipping is refused with a dialog when mGeneral's
	 * level is lower.
	 */
	private ArrayList<Integer>				EquipNeedOfficerLv;

	private ArrayList<Integer>				equipDurability;

	/**
	 * Static, so every instance shares it. onScroll sets it, and the next ACTION_UP in the bag
	 * area clears it and does not treat that release as a tap.
	 */
	public static boolean					scrolling				= false;

	private GestureDetector					mGestureDetector;

	/**
	 * Must be an Activity: the XML constructor casts its Context and reads the launching Intent.
	 */
	private Activity						mContext;

	/**
	 * Parsed equip4animation.plist, handed to general_body before its resources are loaded.
	 */
	private Map								equip4Animation;

	/**
	 * 当前页装备格子
	 */
	private int								equip_pageCellNumber	= 12;

	/**
	 * Page indicator for the bag grid. It is created only when the bag holds more than one item,
	 * so it can be null.
	 */
	private MyPageControlView					pageView;

	/**
	 * Coefficients parsed from fields 2, 3 and 4 of the officer's native data string. They choose
	 * only the colour of each stat number in drawbg, not the number shown.
	 */
	private float							hpadd					= 0;

	private float							attackAdd				= 0;

	private float							defenceAdd				= 0;

	/**
	 * 是否按下装备罗盘
	 */
	public static boolean					equip_nor_tip_press;

	/**
	 * Overlay drawn on any item whose durability is 0 or less; initRes scales it to 45x45.
	 */
	private Bitmap							equip_polie;

	/**
	 * 父控件测量的宽度
	 */
	private int								measureWidht			= 480;

	/**
	 * 父控件测量的高度
	 */
	private int								measureHeight			= 322;

	/**
	 * Touch point of the press that opened the tip, or -1 while no tip is shown. drawEquipTip
	 * places the tip box relative to it.
	 */
	private int								equip_press_x			= -1;
	private int								equip_press_y			= -1;

	private String[] tips;
	
	/**
	 * Stat totals from the Tool calculators, drawn as text. acountHpAttackDefence recomputes them
	 * after each equipment change.
	 */
	private int								finalHpadd;

	private int								finalAttackAdd;

	private int								finalDefenceAdd;

	/**
	 * 卸载和装备成功
	 */
	private Handler							handler					= new Handler() {
																		// Runs on the thread that created the view. Only
																		// what == 1 does anything: a save reply with status
																		// 2 sends 1, and a reply with status 1 sends its
																		// errorcode, which acts only when it equals 1. It
																		// stores the updated officer in the activity,
																		// replaces the matching officer in the user's list,
																		// persists the user and switches panels.
																		public void handleMessage(Message msg) {
																			super.handleMessage(msg);
																			switch (msg.what) {
																			case 1:
																				GeneralDetailsActivity
																						.getInstance()
																						.changeType(1);
																				if (mGeneral != null && user!=null)  {
																					GeneralDetailsActivity
																							.getInstance()
																							.setmGeneral(
																									mGeneral);
																					
																					//修改固化在user的General数据
																					if (user.getOfficerlistVector()!=null) {
																						// Linear search by officer id; the first match is
																						// replaced and the loop stops.
																						for (int i = 0;i<user.getOfficerlistCount();i++) {
																							if (user.getOfficerlist(i).getId() == mGeneral.getId()) {
																								user.getOfficerlistVector().set(i, mGeneral);
																								break;
																							}
																						}
																					}
																					UserInfo.saveUserInfo_(user);
																				}
																				GeneralDetailsActivity
																						.getInstance()
																						.switchPanel();
																			}
																		}
																	};
	/**
	 * Builds the panel directly from an officer. It does not call initGeneralBodyData, so no body
	 * image is built and changeClothes returns without drawing.
	 */
	public GeneralChangeClothes32(Activity context, Officer general) {
		super(context);
		this.mContext = context;
		this.mGeneral = general;
		this.setFocusable(true);
		mGestureDetector = new GestureDetector(this);
		// initRes must run before initDate, because it fills equipList and general_EquipList,
		// which loadPlist reads.
		initRes();
		initDate();
	}

	/**
	 * Used when the view is inflated from a layout. It decodes the officer from the Intent's TYPE
	 * byte extra, then takes the withdraw type, skills and equipment entries from the officer
	 * currently held by GeneralDetailsActivity.
	 */
	public GeneralChangeClothes32(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (Activity) context;
		setFocusable(true);
		mGestureDetector = new GestureDetector(this);
		GeneralDetailsActivity.getInstance().getmGeneral();
		Intent intent = mContext.getIntent();
		byte[] buffer = intent.getByteArrayExtra("TYPE");
		this.mGeneral = Officer.fromBytes(buffer);

		
		Officer temp = GeneralDetailsActivity.getInstance().getmGeneral();
		mGeneral.setWithdrawtype(temp.getWithdrawtype());
		
		mGeneral.setSkillsVector(temp.getSkillsVector());
		mGeneral.setSkillnum(temp.getSkillnum());
		
		//数据拷贝
		mGeneral.getEquiplistVector().clear();
		// The decoded equipment is cleared and refilled from the activity's officer, entry by
		// entry.
		for (int i = 0;i<temp.getEquiplistCount();i++) {
			mGeneral.addEquiplist(temp.getEquiplist(i));
		}
		
		if (mGeneral != null) {
			initRes();
			initDate();
		}
		// The body model needs equipActor and equip4Animation, so it is built only after initDate
		// has parsed them.
		initGeneralBodyData();
	}

	/**
	 * Redraws the dressed body into the existing 240x186 officer_suit after a slot changes, then
	 * rebuilds the scaled copy. The previous scaled bitmap is recycled first, so only one copy is
	 * held.
	 */
	public void changeClothes()
	{
		if (officer_suit != null  &&  general_body !=null) {
			officer_suit.eraseColor(0);
			Canvas canvas = new Canvas(officer_suit);
			// 120 and 93 are half of 240x186, the same anchor initGeneralBodyData uses.
			Tool.drawGeneralBody(canvas, 120, 93, general_body);
			if (zoomOfficer_suit != null) {
				zoomOfficer_suit.recycle();
				zoomOfficer_suit = null;
			}
			zoomOfficer_suit = Tool.ZoomImage(officer_suit, 216, 168);
		}
	}
	/**
	 * Creates the body model from mGeneral and the parsed plists and loads its resources. It then
	 * renders the body once into a new ARGB_4444 bitmap and scales that to 216x168 for drawbg.
	 */
	private void initGeneralBodyData() {
		if (mGeneral != null) {
			general_body = new OfficerBodyBitmap();
			general_body.general = mGeneral;
			general_body.mcontext = mContext;
			if (equip4Animation != null) {
				general_body.setEquip4Animation(equip4Animation);
			}
			if (equipActor != null ) {
				general_body.setEquipActor(equipActor);
			}
			general_body.initOfficerRes();

			officer_suit = Bitmap.createBitmap(240, 186,
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(officer_suit);
			Tool.drawGeneralBody(canvas,120, 93,  general_body);
			zoomOfficer_suit = Tool.ZoomImage(officer_suit, 216, 168);
		}
	}

	/**
	 * Always reports measureWidht x measureHeight, 480x322 by default. The incoming height spec is
	 * ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasure(widthMeasureSpec);
		setMeasuredDimension(measureWidht, measureHeight);
	}

	/**
	 * 设置测量宽度和高度
	 * 
	 * @param widthMeasureSpec
	 */
	private void setMeasure(int widthMeasureSpec) {
		// Only an AT_MOST width spec in landscape assigns the fields, setting 480 and BG_H (322),
		// which equal their defaults. In every other case the current values stay.
		int specMode = MeasureSpec.getMode(widthMeasureSpec);

		switch (specMode) {
		case MeasureSpec.AT_MOST:// 最多，控件自适应

			Configuration config = getResources().getConfiguration();

			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				measureWidht = 480;

				measureHeight = BG_H;

			}

			break;

		}
	}

	public Officer getmGeneral() {
		return mGeneral;
	}

	public void setmGeneral(Officer mGeneral) {
		this.mGeneral = mGeneral;
	}

	@SuppressWarnings("unchecked")
	private void initDate() {
		SaxPlistParser sfpActor = null;
		SaxPlistParser sfpEquip4 = null;

		try {
			sfpActor = new SaxPlistParser(new SGFileInputStream("equips.plist"));
			sfpEquip4 = new SaxPlistParser(new SGFileInputStream(
					"equip4animation.plist"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		equipActor = (Map) sfpActor.parse();
		equip4Animation = (Map) sfpEquip4.parse();
		acountHpAttackDefence();
		loadPlist();

	}

	/**
	 * The totals come from Tool applied to the officer's current equipment list, so mGeneral's
	 * list must be rebuilt before each call. The colour coefficients come from splitting the
	 * native officer data on '|' and parsing fields 2, 3 and 4 as floats.
	 */
	private void acountHpAttackDefence() {
		finalHpadd = Tool.hpOfOfficer(this.mGeneral,equipActor);
		finalAttackAdd = Tool.ActtackOfOfficer(this.mGeneral,equipActor);
		finalDefenceAdd = Tool.DefenceOfOfficer(this.mGeneral,equipActor);
		//计算属性加成
		String[] officerDatas = Tool.getOfficerDataByXmlIdNative(mGeneral.getXmlid()).split("\\|");
		hpadd = Float.parseFloat(officerDatas[2]);
		attackAdd = Float.parseFloat(officerDatas[3]);
		defenceAdd = Float.parseFloat(officerDatas[4]);
	}

	/**
	 * Fills the worn-slot arrays, then creates fresh bag lists and fills them for the current page
	 * window.
	 */
	private void loadPlist() {
		loadGeneralPlist();
		EquipXmlid = new ArrayList<String>();
		EquipLogos = new ArrayList<Bitmap>();
		EquipTips = new ArrayList<String>();
		EquipName = new ArrayList<String>();
		EquipActor = new ArrayList<String>();
		EquipLevel = new ArrayList<Integer>();
		EquipNeedOfficerLv = new ArrayList<Integer>();
		equipDurability = new ArrayList<Integer>();
		loadBagPlist();
	}
	
	/**
	 * 加载装备背包的数据
	 */
	private void loadBagPlist() {
		// The lists are rebuilt from index 0 up to a limit set by the page. With fewer than 24
		// items all are loaded. Otherwise page 0 loads 24 and page p loads (p+2)*12, capped at the
		// bag size, so the page after the current one is ready too. Example: 40 items on page 1
		// loads min(36, 40) = 36 entries. An empty bag leaves the lists as they are.
		if (equipList == null || equipList.size() < 1) {
			return;
		}
		EquipXmlid.clear();
		EquipLogos.clear();
		EquipTips.clear();
		EquipName.clear();
		EquipActor.clear();
		EquipLevel.clear();
		EquipNeedOfficerLv.clear();
		equipDurability.clear();
		if (equipList.size() < 2 * equip_pageCellNumber) {
			loadEquipPlist(equipList.size());
		} else if (equipList.size() >= 2 * equip_pageCellNumber) {
			if (equip_pageNumber == 0) {

				loadEquipPlist(2 * equip_pageCellNumber);
			} else if (equip_pageNumber == 1) {
				int step;
				if ((equip_pageNumber+2) * equip_pageCellNumber < equipList.size()) {
					step = (equip_pageNumber + 2) * equip_pageCellNumber;
				} else {
					step = equipList.size();
				}
				loadEquipPlist(step);
			} 
			else if (equip_pageNumber > 1 ) {
				
				loadEquipPlist((equip_pageNumber+2) * equip_pageCellNumber < equipList.size() ? (equip_pageNumber + 2) * equip_pageCellNumber : equipList.size());
				
			}
		}
	}

	/**
	 * Appends entries 0 to length-1 of equipList to every parallel list, so callers clear the
	 * lists first. For each item it reads the slot type from equipActor and splits the native item
	 * data on '|': field 0 is the name, 1 the icon type, 3 the tip label, 4 the required level, 5
	 * the base value and 6 the subtype.
	 */
	public void loadEquipPlist(int length) {

		for (int i = 0; i < length; i++) {
			final String xmlId = equipList.get(i).getXmlid() + "";
			
				// The bonus formula below reads EquipLevel.get(i), which is the entry just
				// appended, because the lists start empty at index 0.
				EquipLevel.add(equipList.get(i).getLevel());
			
			equipDurability.add(equipList.get(i).getDurability());
			EquipXmlid.add(xmlId);
			EquipActor.add(((Map) equipActor.get(xmlId)).get("actor").toString());
			final String itemDatas_ = Tool.getItemDataByXmlIdNative(Integer.parseInt(xmlId));
			final String[] itemDatas = itemDatas_.split("\\|");
			final String equipTypeProperty = itemDatas[1];
			final int needLev = Integer.parseInt(itemDatas[4]);
			final String value = itemDatas[5];
			final String backSubType = itemDatas[6];
			String add = "";
			// For the captainShip subtype the bonus is value*(1 + 0.02*L*L + 0.05*L) + L, passed
			// through Tool.mround(.., 5) and cast to int; a worn-out item gets a quarter of it.
			// Example: value 100 at level 2 gives 100*1.18 + 2 = 120 before rounding, or 30 when
			// durability is 0.
			if (backSubType.equals("captainShip")) {
				if (equipList.get(i).getDurability() <= 0) {
					add = (int) Tool.mround(0.25f * (Integer
							.parseInt(value) * (1.0f + 0.02f
							* EquipLevel.get(i) * EquipLevel.get(i) + 0.05f
							* EquipLevel.get(i)) + EquipLevel.get(i)), 5) + "";
				}
				else {
					add = (int) Tool.mround(Integer
							.parseInt(value) * (1.0f + 0.02f
							* EquipLevel.get(i) * EquipLevel.get(i) + 0.05f
							* EquipLevel.get(i)) + EquipLevel.get(i), 5) + "";
				}
			} else {
				// Other subtypes take the bonus from Tool.equipAdd with the base value and level;
				// durability is not passed.
				add = Tool.equipAdd(Integer.parseInt(value),
						EquipLevel.get(i)) + "";
			}

			String name = itemDatas[0];

			// Tip lines are: the name; the label plus the bonus; the required-level text plus the
			// level; and a worn-out line when durability is 0 or below. drawEquipTip splits on
			// these newlines.
			String tip = name + "\n" + itemDatas[3] + add + "\n" + Tool.GetTool().getResourceString(R.string.xuyaodengji) + needLev;

			if (equipList.get(i).getDurability()<=0) {
				tip = tip + "\n" + Tool.GetTool().getResourceString(R.string.mosun);
			}
				EquipName.add(name);
				EquipTips.add(tip);
				EquipNeedOfficerLv.add(needLev);
				// creatImage recycles the source icon after scaling it to 45x45.
				EquipLogos.add(creatImage(Tool.getEquipIconByLevel(mContext, equipList.get(i).getLevel(), itemDatas[1]), 45, 45));
			
			
		}

	}

	/**
	 * Rebuilds the four worn-slot arrays from general_EquipList into fresh arrays sized to the
	 * list. It uses the same bonus formula and tip layout as loadEquipPlist.
	 */
	private void loadGeneralPlist() {

		if (general_EquipList.size() >= 0) {
			general_EquipLogos = new Bitmap[general_EquipList.size()];
			general_EquipTips = new String[general_EquipList.size()];
			 general_EquipXmlid = new String[general_EquipList.size()];
			general_equipLevel = new int[general_EquipList.size()];
			general_equipDurability = new int[general_EquipList.size()];

			for (int i = 0; i < general_EquipList.size(); i++) {
				general_equipDurability[i] = general_EquipList.get(i).getDurability();
				general_EquipXmlid[i] = general_EquipList.get(i).getXmlid() + "";
				general_equipLevel[i] = general_EquipList.get(i).getLevel();
				String itemDatas_ = Tool.getItemDataByXmlIdNative(Integer.parseInt(general_EquipXmlid[i]));
				String[] itemDatas = itemDatas_.split("\\|");
				final String equipTypeProperty = itemDatas[1];
				final String value = itemDatas[5];
				String add = "";
				if (itemDatas[6].equals("captainShip")) {
					if (general_EquipList.get(i).getDurability() <= 0) {
						add = (int) Tool.mround(0.25f * (Integer
								.parseInt(value) * (1.0f + 0.02f
								* general_equipLevel[i] * general_equipLevel[i] + 0.05f
								* general_equipLevel[i]) + general_equipLevel[i]), 5) + "";
					} else {
						add = (int) Tool.mround(Integer
								.parseInt(value) * (1.0f + 0.02f
								* general_equipLevel[i] * general_equipLevel[i] + 0.05f
								* general_equipLevel[i]) + general_equipLevel[i], 5) + "";
					} 
				} else {
					add = Tool.equipAdd(Integer.parseInt(value),
							general_equipLevel[i]) + "";
				}
				general_EquipTips[i] = itemDatas[0]
						+ "\n"
						+ itemDatas[3]
						+ add
						+ "\n"
						+ Tool.GetTool().getResourceString(
								R.string.xuyaodengji) + itemDatas[4];
				if (general_EquipList.get(i).getDurability() <= 0) {
					general_EquipTips[i] = general_EquipTips[i] + "\n"
							+ Tool.GetTool().getResourceString(R.string.mosun);
				}
				// Empty slots carry a negative equipid (see newEquip), so they get the level-0
				// icon of their type.
				if (general_EquipList.get(i).getEquipid() > 0) {
					general_EquipLogos[i] = creatImage(Tool.getEquipIconByLevel(
							mContext, general_EquipList.get(i).getLevel(), itemDatas[1]), 45, 45);
				} else {
					general_EquipLogos[i] = creatImage(Tool.getEquipIconByLevel(
							mContext, 0, itemDatas[1]), 45, 45);
				}
			}
		}
	}

	/**
	 * Scales src to w x h through a filtered matrix and then recycles src, so callers must not use
	 * the source bitmap afterwards. If scaling throws, it returns null and still recycles src. The
	 * shared matrix field is replaced and then set to null.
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
		src.recycle();
		return bitmaptemp;
	}

	/**
	 * The officer's equipment entries with a nonzero xmlid, indexed by slot. Unequipped slots are
	 * replaced with placeholder Equip objects from newEquip.
	 */
	private Vector<Equip> general_EquipList;

	/**
	 * Loads the panel bitmaps and picks the portrait background by xmlid: below 10 gets one image,
	 * the rest the other. It also loads seven level badges and splits equipment into the bag and
	 * worn lists. It reads mGeneral and the activity's user, so both must already be set.
	 */
	private void initRes() {
		current_equip_bg = Tool
				.initResBitmap(mContext, R.drawable.current_equip_bg);

		change_equip_text = Tool.initResBitmap(mContext,
				R.drawable.change_equip_text);

		equip_bg = Tool.initResBitmap(mContext, R.drawable.change_equip_bg);
		save_button_nor = Tool
				.initResBitmap(mContext, R.drawable.save_button_nor);
		save_button_select = Tool.initResBitmap(mContext,
				R.drawable.save_button_select);
		equip_polie = Tool.initResBitmap(mContext, R.drawable.zhuangbeipolie);
		matrix = new Matrix();
		matrix.postScale(45 / (float) equip_polie.getWidth(), 45
				/ (float) equip_polie.getHeight());
		equip_polie = Bitmap.createBitmap(equip_polie, 0, 0,
				equip_polie.getWidth(), equip_polie.getHeight(), matrix, true);

		if (mGeneral.getXmlid() < 10) {
			general_super_bg = Tool.initResBitmap(mContext,
					R.drawable.caogenjianglingbeijing);
		} else {
			general_super_bg = Tool.initResBitmap(mContext,
					R.drawable.mingjiangjianglingbeijing);
		}

		// The badges are read from consecutive resource ids starting at
		// zhuangbeiquanzhuanlanhuangse_1; index i holds the badge for level i+1.
		for (int i = 0; i < equip_level.length; i++) {
			equip_level[i] = Tool.initResBitmap(mContext,
					R.drawable.zhuangbeiquanzhuanlanhuangse_1 + i);
		}

		equit_Tip_text_bg = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.zhuangbeihejinengxinxitip);

		user = GeneralDetailsActivity.getInstance().user;
		equipList = new Vector<Equip>();
		Vector<Equip> temp = user.getEquiplistVector();

		for (int i = 0; i < temp.size(); i++) {
			// Only items with a nonzero xmlid and the in-bag flag go into the bag.
			if (temp.get(i).getXmlid() != 0 && (temp.get(i).getInbag() == true)) {
				equipList.add(temp.get(i));
			}
		}
		sortEquipList(equipList);
		general_EquipList = new Vector<Equip>();

		Vector<Equip> officerEquipList = mGeneral.getEquiplistVector();

		for (int i = 0; i < officerEquipList.size(); i++) {
			if (officerEquipList.get(i).getXmlid() != 0) {
				general_EquipList.add(officerEquipList.get(i));
			}
		}

		if (equipList != null && equipList.size() > 1) {
			pageView = new MyPageControlView(mContext);
			// The page count is ceil(n/12): 13 items give 12/12 + 1 = 2 pages, and 12 items give
			// 1.
			pageView.pageNumber = (equipList.size() - 1) / equip_pageCellNumber + 1;
			equip_pageNumber = 0;
			pageView.setCurrentPage(0);
			pageView.setPageView_type(1);
			// The indicator spans x 241 to 457 at y 272, below the bag grid.
			pageView.setReight_x(457);
			pageView.setLeft_x(241);
			pageView.setBg_y(272);
		}
	}

	/**
	 * Sorts in place by ascending xmlid. Collections.sort is stable, so items with the same xmlid
	 * keep their relative order.
	 */
	private void sortEquipList(List<Equip> list) {
		Collections.sort(list, new Comparator<Equip>() {

			public int compare(Equip o1, Equip o2) {
				int xmlid1 = o1.getXmlid();
				int xmlid2 = o2.getXmlid();
				if (xmlid1 == xmlid2) {
					return 0;
				} else if (xmlid1 > xmlid2) {
					return 1;
				} else if (xmlid1 < xmlid2) {
					return -1;
				}
				return 0;
			}

		});
	}

	/**
	 * Horizontal drag offset added to the bag cells while scrolling. A fling or a release resets
	 * it to 0.
	 */
	private int					scrollX	= 0;

	/**
	 * Order matters: background and stats first, item icons over them, and the tip last so it sits
	 * on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawbg(canvas);
		drawEquip(canvas);
		drawEquipTip(canvas);
		
	}

	/**
	 * 绘制装备罗盘Tip
	 * 
	 * @param canvas
	 */
	private void drawEquipTip(Canvas canvas) {
		// The tip is drawn only while a press is active. The box goes up and to the left of the
		// touch point when it fits, otherwise at the point itself. Example: a press at (300,150)
		// with a box image 100 wide puts the box at (200, 81).
		if (equip_nor_tip_press && equip_press_x != -1 && equip_press_y!=-1) {
			int x = 0;
			int y = 0;
			if (equip_press_x - equit_Tip_text_bg.getWidth() > 0) {
				x = equip_press_x - equit_Tip_text_bg.getWidth();
			} else {
				x = equip_press_x;
			}
			if (equip_press_y - EQUIT_TEXT_BG_H > 0) {
				y = equip_press_y - EQUIT_TEXT_BG_H;
			} else {
				y = equip_press_y;
			}
			canvas.drawBitmap(equit_Tip_text_bg, x, y, mPaint);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1);
			mPaint.setTextSize(12);
			String tip = null;
			// Type 1 indexes the worn slots directly. Type 2 maps the on-page cell to
			// equip_pageNumber*12 + cell, so cell 3 on page 2 reads entry 27.
			if (equip_type == 1) {
				if (equip_index != -1 && equip_index < general_EquipTips.length) {
					tip = general_EquipTips[equip_index];
				}
			} else if (equip_type == 2) {
				if (equip_index != -1 && (equip_pageNumber * equip_pageCellNumber + equip_index) < EquipTips.size()) {
					tip = EquipTips.get(equip_pageNumber * equip_pageCellNumber + equip_index);
				}
			}

			if (tip != null) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				Rect tip_rect = new Rect();
				tips = tip.split("\n");
				// Short lines are stacked one text height apart, starting 3 px below the box top.
				for (int i = 0; i < tips.length; i++) {
					mPaint.getTextBounds(tips[i], 0, tips[i].length(), tip_rect);
					if (tip_rect.width() < TIP_RECT_W) {
						canvas.drawText(
								tips[i],
								x + 4,
								y + 3 + tip_rect.height() + tip_rect.height()
										* ( i),
								mPaint);
					} else {
						// Long lines are drawn one character at a time. They wrap when the running
						// x passes 100, and each wrap moves down one text height; this branch also
						// sits 2 px lower.
						int line = 0;
						float chineseWordWidth = mPaint.measureText("一");
						float word_num_x = 4;
						for (int j = 0; j < tips[i].length(); j++) {
							canvas.drawText(
									tips[i].substring(j, j + 1),
									x + word_num_x,
									y + 3 + tip_rect.height()
											+ tip_rect.height() * line + 2
											+ tip_rect.height() * ( i),
									mPaint);
							word_num_x += mPaint.measureText(tips[i].substring(j, j+1));
							if (word_num_x > 100) {
								line++;
								word_num_x = 4;
							}
						}
					}
				}

			}

			// reset restores the default paint, so the bitmap draws in the next frame are not
			// tinted or stroked.
			mPaint.reset();
		}
	}

	/**
	 * 绘制装备
	 * 
	 * @param canvas
	 */
	private void drawEquip(Canvas canvas) {
		// Worn slots are drawn 45 px apart from x=16 at y=237, with the level badge 10 px above
		// each icon.
		for (int i = 0; i < general_EquipLogos.length; i++) {
			if (general_EquipLogos[i] != null) {
				canvas.drawBitmap(general_EquipLogos[i], i * 45 + 16, 237, mPaint);
				if (general_equipDurability[i] <= 0) {
					canvas.drawBitmap(equip_polie, i * 45 + 16, 237, mPaint);
				}

				drawEquipLevel(canvas, general_equipLevel[i], i * 45 + 16 + 1, 227);
			}
		}

		if (equipList == null || equipList.size() < 1) {
			return;
		}
		if (pageView != null) {
			pageView.draw(canvas);
		}
		canvas.save();
		// Clips to the bag panel, so cells shifted by scrollX or drawn for neighbouring pages do
		// not spill outside it.
		canvas.clipRect(237, 73, 456, 330);
		// With fewer than 12 items, one static page is laid out 4 per row, 51 px apart across and
		// 58 px down. Example: item 5 sits at (299, 141).
		if (equipList.size() < 12) {

			for (int i = 0; i < equipList.size(); i++) {

				int mx = (i % 4) * 51 + 248;
				int my = i / 4 * 58 + 83;

					canvas.drawBitmap(EquipLogos.get(i), mx, my, mPaint);
					if (equipDurability.get(i) <= 0) {
						canvas.drawBitmap(equip_polie, mx, my, mPaint);
					
					}
					drawEquipLevel(canvas, EquipLevel.get(i), mx + 1, my - 10);
				

			}
		} else if (equipList.size() >= 12) {
			// With 12 or more items, page offsets from -1 (except on page 0) to 1 are drawn side
			// by side, each shifted by 216 px and by scrollX, so the neighbouring pages slide in
			// during a drag. Rows are 68 px apart here.
			int i = 0;
			int k = 0;

			if (equip_pageNumber == 0) {
				i = 0;
				k = 2;

			} else if (equip_pageNumber > 0) {

				i = -1;
				k = 2;
			}

			for (; i < k; i++) {
				for (int j = 0; j < 12; j++) {
					int mx = (j % 4) * 51 + 248;
					mx = mx + i * 216;

					mx = mx + scrollX;

					int my = j / 4 * 68 + 83;

					// Cells past the loaded entries are skipped, which covers both the last
					// partial page and pages not yet loaded.
					if((equip_pageNumber + i) * equip_pageCellNumber + j < EquipLogos.size()) {
							canvas.drawBitmap(
									EquipLogos.get((equip_pageNumber + i)
											* equip_pageCellNumber + j), mx, my,
									mPaint);
							if (equipDurability.get((equip_pageNumber + i)
									* equip_pageCellNumber + j) <= 0) {
								canvas.drawBitmap(equip_polie, mx, my, mPaint);
						}
						drawEquipLevel(canvas,EquipLevel.get((equip_pageNumber + i)
								* equip_pageCellNumber + j), mx + 1, my-10);
					}

				}

			}

		}
		canvas.restore();
	}

	/**
	 * 绘制装备等级
	 * 
	 * @param canvas
	 * @param integer
	 * @param x
	 * @param y
	 */
	private void drawEquipLevel(Canvas canvas, Integer integer, int x, int y) {
		// Levels 1 to 7 map to equip_level[level-1]; 0 and out-of-range levels draw nothing.
		if (integer != 0 && integer >= 1 && integer <= 7 && equip_level != null) {
			canvas.drawBitmap(equip_level[integer - 1], x, y, mPaint);

		}

	}

	/**
	 * 绘制背景
	 * 
	 * @param canvas
	 */
	private void drawbg(Canvas canvas) {
		canvas.drawBitmap(current_equip_bg, CURRENT_EQUIP_BG_X,
				CURRENT_EQUIP_BG_Y, mPaint);
		canvas.drawBitmap(change_equip_text, CHANGE_EQUIP_TEXT_X,
				CHANGE_EQUIP_TEXT_Y, mPaint);
		canvas.drawBitmap(equip_bg, EQUIP_X, EQUIP_Y, mPaint);
		canvas.drawBitmap(general_super_bg, SUPER_BG_X, SUPER_BG_Y, mPaint);
		if (zoomOfficer_suit != null) {
			// The scaled portrait is centred horizontally on SUPER_CENTER_X+35, and its bottom
			// edge sits at SUPER_CENTER_Y+125 = 261.
			canvas.drawBitmap(
					zoomOfficer_suit,
					SUPER_CENTER_X
							- zoomOfficer_suit.getWidth()
							/ 2
							+ 35,
					SUPER_CENTER_Y
							- zoomOfficer_suit.getHeight()
							+ 125, mPaint);
		}

		if (save_nor_press) {
			canvas.drawBitmap(save_button_select, SAVE_BUTTON_X, SAVE_BUTTON_Y,
					mPaint);
		} else {
			canvas.drawBitmap(save_button_nor, SAVE_BUTTON_X, SAVE_BUTTON_Y,
					mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(12);
		mPaint.setAntiAlias(true);
		
		// Colour tiers by coefficient. Hp below 12 is white, then green, blue, purple and yellow
		// in steps of 1 up to 15. Attack steps by 0.5 from 4.5 to 6.0, and defence by 0.5 from 2.5
		// to 4.0. A negative coefficient hides that number.
		if (hpadd >= 0 ) {
		if (hpadd <12 ) {
			mPaint.setColor(Color.WHITE);
		} else if (hpadd >= 12 && hpadd < 13 ) {
			mPaint.setColor(Color.GREEN);
		} else if (hpadd >= 13 && hpadd < 14 ) {
			mPaint.setColor(Color.BLUE);
		} else if (hpadd >= 14 && hpadd < 15 ) {
			mPaint.setColor(Color.parseColor("#986bbe"));
		} else if (hpadd >= 15) {
			mPaint.setColor(Color.parseColor("#fbe422"));
		}
		String hp = finalHpadd + "";
		Rect rect_hp = new Rect();
		mPaint.getTextBounds(hp, 0, hp.length(), rect_hp);
		// Centres the number in a field 43 px wide starting at HP_TEXT_X: text 20 px wide starts
		// at 58 + 11 = 69. Attack uses a field 40 wide and defence one 23 wide.
		canvas.drawText(hp, HP_TEXT_X + (43 - rect_hp.width()) / 2, HP_TEXT_Y+(17 - rect_hp.height()) / 2,  mPaint);
		}
		
		
		if (attackAdd>=0) {
		if (attackAdd < 4.5 ) {
			mPaint.setColor(Color.WHITE);
		} else if (attackAdd >= 4.5 && attackAdd < 5.0 ) {
			mPaint.setColor(Color.GREEN);
		} else if (attackAdd >= 5.0 && attackAdd < 5.5) {
			mPaint.setColor(Color.BLUE);
		} else if (attackAdd >= 5.5 && attackAdd < 6.0 ) {
			mPaint.setColor(Color.parseColor("#986bbe"));
		} else if (attackAdd >= 6.0) {
			mPaint.setColor(Color.parseColor("#fbe422"));
		}
		String attack =   finalAttackAdd + "";
		Rect rect_attack = new Rect();
		mPaint.getTextBounds(attack, 0, attack.length(), rect_attack);
		canvas.drawText(attack, ATTACK_X + (40 - rect_attack.width()) / 2, HP_TEXT_Y + (17 - rect_attack.height()) / 2,  mPaint);
		}
		
		if (defenceAdd>=0) {
		if (defenceAdd < 2.5 ) {
			mPaint.setColor(Color.WHITE);
		} else if (defenceAdd >= 2.5 && defenceAdd < 3.0 ) {
			mPaint.setColor(Color.GREEN);
		} else if (defenceAdd >= 3.0 && defenceAdd < 3.5) {
			mPaint.setColor(Color.BLUE);
		} else if (defenceAdd >= 3.5 && defenceAdd < 4.0 ) {
			mPaint.setColor(Color.parseColor("#986bbe"));
		} else if (defenceAdd >= 4.0) {
			mPaint.setColor(Color.parseColor("#fbe422"));
		}
		
		String defence = finalDefenceAdd + "";
		Rect rect_defence = new Rect();
		mPaint.getTextBounds(defence, 0, defence.length(), rect_defence);

		canvas.drawText(defence, DEFENCE_X + (23 - rect_defence.width()) / 2, HP_TEXT_Y + (17 - rect_defence.height()) / 2,  mPaint);
		}
		
		
		mPaint.reset();
	}

	/**
	 * Events the gesture detector consumes (flings, and scrolls inside the grid) skip the tap
	 * logic. Other events are routed by region: worn row, bag grid, save button, or elsewhere,
	 * which only clears any tip. It always returns true, so the view keeps receiving the rest of
	 * each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mGestureDetector != null && event != null
				&& mGestureDetector.onTouchEvent(event) == false) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 装备套装所在的区域（已装备）
			if (Tool.containPiont(x, y, CURRENT_EQUIP_RECT_X,
					CURRENT_EQUIP_START_Y, CURRENT_EQUIP_RECT_W,
					CURRENT_EQUIP_RECT_H)) {

				// Each worn slot is a 45x45 square at x = 16 + 45*i in the row at y=237.
				for (int i = 0; i < general_EquipLogos.length; i++) {
					if (Tool.containPiont(
							x,
							y,
							i * EQUIP_ITEM_W
									+ CURRENT_EQUIP_START_X,
							CURRENT_EQUIP_START_Y, EQUIP_ITEM_W, EQUIP_ITEM_W)) { // ‘装备格子所在的矩形区域’

						// A press opens the tip for this slot; a release unequips the item.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							equip_nor_tip_press = true;
							equip_type = 1;
							equip_index = i;
							equip_press_x = x;
							equip_press_y = y;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							
							if (general_EquipList != null 
									&& i < general_EquipList.size()) {

								Equip equip = general_EquipList.get(i);
								// A positive equipid marks a real item; placeholder slots are left
								// as they are.
								if (equip.getEquipid() > 0) {
									//先新加入到大背包中，然后排序，最后显示到界面
									equipList.add(equip);											
									sortEquipList(equipList);
									loadBagPlist();
									if (pageView != null) {
										pageView.pageNumber = (equipList.size() - 1) / equip_pageCellNumber + 1;
									}
									//将装备的位置置空
									Equip newEquip = new Equip();
									// Each slot's placeholder uses that slot's base xmlid and a
									// negative id: helmet 2300/-1, armor 2100/-2, weapon 2000/-3,
									// horse 2200/-4. The body is reset to that base item at level
									// 0.
									switch (i) {
									case 0:
										newEquip(newEquip, 2300, -1);
										if (general_body != null) {
											general_body.setHelmetWithXMLId("2300", 0);
										}
										break;
									case 1:
										newEquip(newEquip, 2100, -2);
										if (general_body != null) {
											general_body.setArmorWithXMLId("2100", 0);
										}
										break;
									case 2:
										newEquip(newEquip, 2000, -3);
										if (general_body != null) {
											general_body.setWeaponWithXMLId("2000", 0);
										}
										break;
									case 3:
										newEquip(newEquip, 2200, -4);
										if (general_body != null) {
											general_body.setHorseWithXMLId("2200", 0);
										}
										break;
									}
									general_EquipList.set(i, newEquip);
									// The worn arrays are rebuilt from scratch, because the slot
									// now holds a placeholder with its own icon and tip.
									loadGeneralPlist();
									changeClothes();
								}
							}

							if (save_nor_press) {
								save_nor_press = false;
							}
							equip_nor_tip_press = false;
							equip_type = 0;
							equip_index = -1;
							equip_press_x = -1;
							equip_press_y = -1;

							//修改Officer的装备信息。
							mGeneral.getEquiplistVector().clear();
							for (int j = 0;j<general_EquipList.size();j++)
							{
								mGeneral.addEquiplist(general_EquipList.get(j));
							}
							// Stats are recomputed from the rebuilt officer list on every release
							// in a worn slot, even an empty one.
							acountHpAttackDefence();
						}

						if (save_nor_press) {
							save_nor_press = false;
						}

						postInvalidate();
						return true;
					}
				}

				if (save_nor_press) {
					save_nor_press = false;
					postInvalidate();
				}
				// Touches in the worn row outside any slot are still consumed.
				return true;
				// 可更换装备的区域
			} else if (Tool.containPiont(x, y, EQUIP_RECT_X, EQUIP_RECT_Y,
					EQUIP_RECT_W, EQUIP_RECT_H)) {
				// A release that ends a drag snaps the grid back instead of acting as a tap.
				if (event.getAction() == MotionEvent.ACTION_UP && scrolling) {
					scrolling = false;
					scrollX = 0;
					postInvalidate();
				} else {

					int current_show_page_num;
					// Number of cells that can be hit: 12 on a full page, otherwise the remainder.
					// Example: 30 items on page 2 gives 30 % 12 = 6.
					if (equip_pageNumber < equipList.size() / 12)
						current_show_page_num = 12;
					else
						current_show_page_num = equipList.size() % 12;
					for (int j = 0; j < current_show_page_num; j++) {

						int mx = (j % 4) * 51 + 248;

						// Row pitch matches drawEquip: 58 px with fewer than 12 items, 68 px
						// otherwise.
						int my = j / 4 * (equipList.size() < 12 ? 58 : 68) + 83;
						if (Tool.containPiont(x, y, mx, my, 45, 45)) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								equip_nor_tip_press = true;
								equip_type = 2;
								equip_index = j;
								equip_press_x = x;
								equip_press_y = y;
							} else if (event.getAction() == MotionEvent.ACTION_UP) {

								// Maps the touched cell to its index in the bag lists for the
								// current page.
								int k_indx = equip_pageNumber
										* equip_pageCellNumber + j;
								String actor = null;
								if (k_indx < EquipActor.size()) {
									actor = EquipActor.get(k_indx);
								}

								if (equipList != null && k_indx < equipList.size()
										&& actor != null) {

									Equip equip = equipList.get(k_indx);

									// The level check uses the bag entry's required level; the
									// dialog text is formatted with that level and the item name.
									if (mGeneral.getLevel() < EquipNeedOfficerLv
											.get(k_indx)) {

										String str = String
												.format(Tool.GetTool()
														.getResourceString(
																R.string.OfficerCannotEquip),
														EquipNeedOfficerLv
																.get(k_indx),
														EquipName.get(k_indx));
										ShowDialogTool.showDialog(mContext, "",
												str);
									} else {
										// Each slot type has two paths. If the slot holds a real
										// item, the two swap: the worn Equip goes to this bag
										// index (setBagItemInfo refreshes its name, xmlid and
										// required level), and icon, tip, level and durability are
										// exchanged, so no list changes length. If the slot is
										// empty, the bag entry moves in and is removed from every
										// bag list.
										if (actor.equals("Arm")) {

											// Slot 2 is the weapon slot.
											if (general_EquipList.get(2).getEquipid() > 0) {
												//原有装备和选中的装备替换
												equipList.set(k_indx, general_EquipList.get(2));
												setBagItemInfo(k_indx, equipList.get(k_indx));
												
												general_EquipList.set(2, equip);
												
												Bitmap temp = general_EquipLogos[2];
												String tip_str = general_EquipTips[2];
												
												general_EquipLogos[2] = EquipLogos.get(k_indx);
												general_EquipTips[2] = EquipTips.get(k_indx);
												
												int durability = general_equipDurability[2];
												general_equipDurability[2] = equipDurability.get(k_indx);
												int equip_level = general_equipLevel[2];
												general_equipLevel[2] = EquipLevel.get(k_indx);

												
												EquipLogos.set(k_indx, temp);
												EquipTips.set(k_indx, tip_str);
												EquipLevel.set(k_indx, equip_level);
												equipDurability.set(k_indx, durability);
												if (general_body != null) {
													// The body shows the new item at its level;
													// changeClothes then re-renders it.
													general_body.setWeaponWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											}

											else {

												general_equipDurability[2] = equipDurability.get(k_indx);
												equipDurability.remove(k_indx);
												general_EquipLogos[2] = EquipLogos.get(k_indx);

												general_EquipTips[2] = EquipTips.get(k_indx);
												general_equipLevel[2] = EquipLevel.get(k_indx);

												general_EquipList.set(2, equip);

												// equipList and all eight Equip lists lose the same
												// index, so they stay aligned and later entries
												// shift down by one.
												equipList.remove(k_indx);
												EquipLogos.remove(k_indx);
												EquipTips.remove(k_indx);
												EquipName.remove(k_indx);
												EquipXmlid.remove(k_indx);
												EquipActor.remove(k_indx);
												EquipLevel.remove(k_indx);
												EquipNeedOfficerLv
														.remove(k_indx);
												if (general_body != null) {
													general_body.setWeaponWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											}

										} else if (actor.equals("Armor")) {

											// Slot 1, the armor slot, follows the same two paths.
											if (general_EquipList.get(1).getEquipid() > 0) {
												equipList.set(k_indx, general_EquipList.get(1));
												setBagItemInfo(k_indx, equipList.get(k_indx));
												
												general_EquipList.set(1, equip);
												Bitmap temp = general_EquipLogos[1];
												String tip_str = general_EquipTips[1];
												general_EquipLogos[1] = EquipLogos.get(k_indx);
												general_EquipTips[1] = EquipTips.get(k_indx);
												
												int equip_level = general_equipLevel[1];
												general_equipLevel[1] = EquipLevel.get(k_indx);
												int durability = general_equipDurability[1];
												general_equipDurability[1] = equipDurability.get(k_indx);
												
												EquipLogos.set(k_indx, temp);
												EquipTips.set(k_indx, tip_str);
												equipDurability.set(k_indx, durability);
												
												EquipLevel.set(k_indx, equip_level);
												if (general_body != null) {
													general_body.setArmorWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
												
											} else {
												general_equipDurability[1] = equipDurability
														.get(k_indx);
												equipDurability.remove(k_indx);
												general_EquipLogos[1] = EquipLogos
														.get(k_indx);
												general_EquipTips[1] = EquipTips
														.get(k_indx);
												general_equipLevel[1] = EquipLevel
														.get(k_indx);
												general_EquipList.set(1, equip);
												equipList.remove(k_indx);
												EquipLogos.remove(k_indx);
												EquipTips.remove(k_indx);
												EquipName.remove(k_indx);
												EquipXmlid.remove(k_indx);
												EquipActor.remove(k_indx);
												EquipLevel.remove(k_indx);
												EquipNeedOfficerLv
														.remove(k_indx);
												if (general_body != null) {
													general_body.setArmorWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											}
										} else if (actor.equals("Horse")) {

											// Slot 3, the horse slot, follows the same two paths.
											if (general_EquipList.get(3).getEquipid() > 0) {
												equipList.set(k_indx,
														general_EquipList.get(3));
												setBagItemInfo(k_indx, equipList.get(k_indx));
												
												general_EquipList.set(3, equip);
												
												Bitmap temp = general_EquipLogos[3];
												String tip_str = general_EquipTips[3];
												
												general_EquipLogos[3] = EquipLogos.get(k_indx);
												general_EquipTips[3] = EquipTips.get(k_indx);
												
												int equip_level = general_equipLevel[3];
												general_equipLevel[3] = EquipLevel.get(k_indx);
												
												int durability = general_equipDurability[3];
												general_equipDurability[3] = equipDurability.get(k_indx);
												equipDurability.set(k_indx, durability);
												
												EquipLogos.set(k_indx, temp);
												EquipTips.set(k_indx, tip_str);
												EquipLevel.set(k_indx, equip_level);

												if (general_body != null) {
													general_body.setHorseWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											} else {
												general_EquipLogos[3] = EquipLogos
														.get(k_indx);
												general_EquipTips[3] = EquipTips
														.get(k_indx);
												general_equipLevel[3] = EquipLevel
														.get(k_indx);
												general_equipDurability[3] = equipDurability
														.get(k_indx);
												equipDurability.remove(k_indx);
												general_EquipList.set(3, equip);
												equipList.remove(k_indx);
												EquipLogos.remove(k_indx);
												EquipTips.remove(k_indx);
												EquipName.remove(k_indx);
												EquipXmlid.remove(k_indx);
												EquipActor.remove(k_indx);
												EquipLevel.remove(k_indx);
												EquipNeedOfficerLv
														.remove(k_indx);
												if (general_body != null) {
													general_body.setHorseWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											}
										} else if (actor.equals("Helmet")) {

											// Slot 0, the helmet slot, follows the same two paths.
											if (general_EquipList.get(0)
													.getEquipid() > 0) {
												equipList.set(k_indx,
														general_EquipList.get(0));
												setBagItemInfo(k_indx, equipList.get(k_indx));
												
												general_EquipList.set(0, equip);
												
												Bitmap temp = general_EquipLogos[0];
												String tip_str = general_EquipTips[0];
												general_EquipLogos[0] = EquipLogos
														.get(k_indx);
												general_EquipTips[0] = EquipTips
														.get(k_indx);
												
												int equip_level = general_equipLevel[0];
												general_equipLevel[0] = EquipLevel
														.get(k_indx);
												
												
												int durability = general_equipDurability[0];
												general_equipDurability[0] = equipDurability
														.get(k_indx);
												equipDurability.set(k_indx, durability);
												
												EquipLogos.set(k_indx, temp);
												EquipTips.set(k_indx, tip_str);
												EquipLevel.set(k_indx, equip_level);
												
												if (general_body != null) {
													general_body.setHelmetWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											} else {
												general_EquipLogos[0] = EquipLogos
														.get(k_indx);
												general_EquipTips[0] = EquipTips
														.get(k_indx);
												general_equipLevel[0] = EquipLevel
														.get(k_indx);
												general_equipDurability[0] = equipDurability
														.get(k_indx);
												general_EquipList.set(0, equip);
												equipDurability.remove(k_indx);

												equipList.remove(k_indx);
												EquipLogos.remove(k_indx);
												EquipTips.remove(k_indx);
												EquipName.remove(k_indx);
												EquipXmlid.remove(k_indx);
												EquipActor.remove(k_indx);
												EquipLevel.remove(k_indx);
												EquipNeedOfficerLv
														.remove(k_indx);
												if (general_body != null) {
													general_body.setHelmetWithXMLId(equip.getXmlid() +"",equip.getLevel());
												}
											}
										}

									}
								}

								// After any release on a cell, even one refused by the level
								// check, the tip is cleared, the officer's list is rebuilt, stats
								// are recomputed and the body is re-rendered.
								equip_nor_tip_press = false;
								equip_type = 0;
								equip_index = -1;
								equip_press_x = -1;
								equip_press_y = -1;

								//修改Officer的装备信息。
								mGeneral.getEquiplistVector().clear();
								for (int k = 0;k<general_EquipList.size();k++)
								{
									mGeneral.addEquiplist(general_EquipList.get(k));
								}
								acountHpAttackDefence();
								changeClothes();
								// When ViewUtils.getSmallXmlId() meets this condition, the guide
								// overlay is closed and shown again on the activity's frame layout
								// with argument 34.
								if(ViewUtils.getSmallXmlId()+27==34){
									myNewGuideView.getNewGuideHardView().closeAbout();
									myNewGuideView.getNewGuideHardView().showAboult(mContext, GeneralDetailsActivity.myFrameLayout2, 34);
								}

							}

							if (save_nor_press) {
								save_nor_press = false;
							}
							postInvalidate();
							return true;
						}

					}

					if (save_nor_press) {
						save_nor_press = false;
						postInvalidate();
					}
					return true;
				}
			}

			// 保存按钮所在区域
			else if (Tool.containPiont(x, y, SAVE_BUTTON_X, SAVE_BUTTON_Y,
					SAVE_BUTTON_W, SAVE_BUTTON_H)) {

				// A press only highlights the button; the save happens on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (save_nor_press == false) {
						save_nor_press = true;
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					if (save_nor_press) {
						save_nor_press = false;
					}
					// Worn items are flagged out of the bag, and the first user entry with the
					// same equipid gets the same flag.
					if (general_EquipList != null && general_EquipList.size()>0) {
						
						//修改Officer的装备信息。
						mGeneral.getEquiplistVector().clear();
						for (int i = 0;i<general_EquipList.size();i++)
						{
							general_EquipList.get(i).setInbag(false);
							mGeneral.addEquiplist(general_EquipList.get(i));
							
							for (int j =0;j<user.getEquiplistCount();j++) {
								if (general_EquipList.get(i).getEquipid() == user.getEquiplist(j).getEquipid()) {
									user.getEquiplist(j).setInbag(general_EquipList.get(i).getInbag());
									break;
								}
							}
						}
					}
					// Bag items are flagged back into the bag, and so are their user entries.
					// These flags change before any server reply arrives.
					for (int i = 0; i < equipList.size(); i++) {
						equipList.get(i).setInbag(true);
						for (int j = 0; j < user.getEquiplistCount(); j++) {
							if (equipList.get(i).getEquipid() == user.getEquiplist(j).getEquipid()) {
								user.getEquiplist(j).setInbag(true);
								break;
							}
						}
					}
					// The request runs off the UI thread; its outcome comes back through handler.
					SendChangeEquipMessage(mGeneral);
					
					
				}
				postInvalidate();
			} else {

				if (equip_nor_tip_press) {
					equip_nor_tip_press = false;
					equip_type = 0;
					equip_index = -1;
					equip_press_x = -1;
					equip_press_y = -1;
					postInvalidate();
				}
				if (save_nor_press) {
					save_nor_press = false;
				}

			}

		}

		return true;
	}

	/**
	 * 发送更换装备的协议
	 * @param general 
	 */
	private void SendChangeEquipMessage(final Officer general) {
		// Calls officerService.changeEquip on a new thread. Status 2 posts what 1; status 1 posts
		// the errorcode parsed as an int; a null result posts nothing.
		AbstractDataProvider.setContext(mContext);

		new Thread(new Runnable() {

			public void run() {

				JSONObject result = SangoOfficerDetaisNetAPI
						.getInstance()
						.changeEquip(
								"officerService",
								"changeEquip",
								getChangeEquipParams(general),
									0);
				if (result != null) {

					String status = null;
					try {
						status = result.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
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
	 * 获取更换装备的字符串
	 * @param general 
	 * @return String
	 */
	private String getChangeEquipParams(Officer general) {

		// Builds the query string: p0 is the user id, p1 the officer id, and p2 the four slot
		// equipids comma-joined in slot order. Example: ?p0=7&p1=3&p2=-1,15,22,-4 when helmet and
		// horse are empty. The officer needs at least four equipment entries; a null officer gives
		// null.
		String params = null;
		if (general != null) {
			params = "?p0=" + NetWork.getUserIdNative() + "&p1=" + general.getId()
					+ "&p2=" + general.getEquiplist(0).getEquipid() + ","
					+ general.getEquiplist(1).getEquipid() + ","
					+ general.getEquiplist(2).getEquipid() + ","
					+ general.getEquiplist(3).getEquipid();
		}
		return params;
	}
	
	/**
	 * Fills a placeholder for an empty slot with the base xmlid and a negative id. Durability 1
	 * keeps it from being drawn as broken, and level 0 means no badge.
	 */
	private void newEquip(Equip newEquip, int xmlId, int equipId) {
		newEquip.setXmlid(xmlId);
		newEquip.setEquipid(equipId);
		newEquip.setDurability(1);
		newEquip.setInbag(false);
		newEquip.setLevel(0);
		newEquip.setXposition(0);
		newEquip.setDurabilityrevertat(0.0);
	}

	/**
	 * After a swap, refreshes only the name, xmlid and required level at index. The caller swaps
	 * icon, tip, level and durability, and EquipActor is left as it is.
	 */
	private void setBagItemInfo(int index, Equip equip) {
		String[] itemDatas = Tool.getItemDataByXmlIdNative(equip.getXmlid()).split("\\|");
		EquipName.set(index, itemDatas[0]);
		EquipXmlid.set(index, equip.getXmlid() + "");
		EquipNeedOfficerLv.set(index, Integer.parseInt(itemDatas[4]));
	}

	/**
	 * Recycles the bitmaps and drops references. The view must not draw or take touches
	 * afterwards, because onDraw and onTouchEvent read these fields.
	 */
	public void DestroyRes() {
		current_equip_bg.recycle();
		current_equip_bg = null;

		change_equip_text.recycle();
		change_equip_text = null;
		equit_Tip_text_bg.recycle();
		equit_Tip_text_bg = null;
		if (general_body != null) {
			general_body.destroyBodyRes();
			general_body = null;
		}
		mGeneral = null;
		mContext = null;
		mPaint = null;
		equipActor = null;
		equip4Animation = null;
		if (pageView != null) {
			pageView = null;
		}
		matrix = null;
		if (officer_suit != null) {
			officer_suit.recycle();
			officer_suit = null;
		}
		if (zoomOfficer_suit !=null) 
		{
			zoomOfficer_suit.recycle();
			zoomOfficer_suit = null;
		}
		equip_bg.recycle();
		equip_bg = null;
		save_button_nor.recycle();
		save_button_nor = null;
		save_button_select.recycle();
		save_button_select = null;
		general_super_bg.recycle();
		general_super_bg = null;
		for (int i = 0; i < equip_level.length; i++) {
			equip_level[i].recycle();
			equip_level[i] = null;
		}
		equip_level = null;
		
		for (int i = 0; i < general_EquipLogos.length; i++) {
			general_EquipLogos[i].recycle();
			general_EquipLogos[i] = null;
		}
		general_EquipLogos = null;
		general_EquipTips = null;
		general_EquipXmlid = null;

		user = null;
		equipList = null;
		general_EquipList = null;
		for (int i = 0; i < EquipLogos.size(); i++) {
			if (EquipLogos.get(i) != null) {
				EquipLogos.get(i).recycle();
			}
		}
		if (equip_polie != null) {
			equip_polie.recycle();
			equip_polie = null;
		}
		EquipLogos = null;
		EquipTips = null;
		EquipName = null;
		EquipXmlid = null;
		EquipActor = null;
		EquipLevel = null;
		EquipNeedOfficerLv = null;
		equipDurability = null;
		mGestureDetector = null;
		tips = null;
		System.gc();
	}
	/**
	 * Returning false lets onTouchEvent's own region handling run for the down event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;

	}
	/**
	 * Any fling closes the tip. With 12 or more items, a fling that starts in the bag grid moves
	 * one page: leftward (end x smaller) goes forward, rightward goes back, clamped to
	 * 0..pageNumber-1. Going forward preloads the page after the new one when it exists and the
	 * lists stop at or before its start.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean ghc_scrolling_flag = false;
		if (equip_nor_tip_press) {
			equip_nor_tip_press = false;
			equip_type = 0;
			equip_index = -1;
			equip_press_x = -1;
			equip_press_y = -1;
			postInvalidate();
		}
		// Reaching the else branch means at least 12 items, so pageView exists; it is created
		// whenever the bag holds more than one item.
		if (equipList.size() < 12) {
			return true;
		} else {
			int e1_x = (int) e1.getX();
			int e1_y = (int) e1.getY();

			int e2_x = (int) e2.getX();
			int e2_y = (int) e2.getY();
			if (Tool.containPiont(e1_x, e1_y, EQUIP_RECT_X, EQUIP_RECT_Y,
					EQUIP_RECT_W, EQUIP_RECT_H)) {
				if (e1_x - e2_x >= 0) {
					ghc_scrolling_flag = true;
					if (e1_x - e2_x > 0) {

						equip_pageNumber++;
						pageView.setCurrentPage(equip_pageNumber);
						if (equip_pageNumber >= pageView.pageNumber - 1) {
							pageView.setCurrentPage(pageView.pageNumber - 1);
							equip_pageNumber = pageView.pageNumber - 1;
						}
						int nextPage = equip_pageNumber + 1;
						// Example with 40 items: moving from page 0 to 1, nextPage is 2 and the
						// lists hold 24, so entries 24 to 35 load; moving on to page 2 loads 36 to
						// 39.
						if (equipList.size() > (nextPage * 12) && EquipLogos.size() != 0 && EquipLogos.size() <= (nextPage * 12) ) {
							loadPageData(nextPage);

						}

					}
					postInvalidate();
					scrollX = 0;

				} else if (e1_x - e2_x <= 0) {
					ghc_scrolling_flag = true;
					if (e2_x - e1_x > 0) {

						equip_pageNumber--;
						pageView.setCurrentPage(equip_pageNumber);

						if (equip_pageNumber < 0) {

							pageView.setCurrentPage(0);
							equip_pageNumber = 0;
						}

					}
					postInvalidate();
					scrollX = 0;
				}
				return true;
			} else {
				postInvalidate();
				scrollX = 0;
			}

		}
		return ghc_scrolling_flag;
	}

	/**
	 * Extends the parallel lists to cover pages up to nextPage, with the same item parsing as
	 * loadEquipPlist. If the lists already reach that far, size_step is zero or negative and
	 * nothing loads.
	 */
	private void loadPageData(int nextPage) {
			// Loading starts at the current end of the parallel lists, so EquipLevel.get(i)
			// below reads the entry just added at index i. Example: 30 items, lists at 24,
			// nextPage 2, loads indices 24..29 (size_step 6).
			int size = EquipLevel.size();
			int size_step = 0;
			if (equipList.size() >= (nextPage+1) * 12) {
				size_step = (nextPage+1) * 12 - size;
			} else {
				size_step = equipList.size() - size;
			}
			for (int i = size; i < size+size_step; i++) {
				final String xmlId = equipList.get(i).getXmlid() + "";

				EquipLevel.add(equipList.get(i).getLevel());
				equipDurability.add(equipList.get(i).getDurability());
				EquipXmlid.add(xmlId);
				EquipActor.add(((Map) equipActor.get(xmlId)).get("actor").toString());
				final String itemData = Tool.getItemDataByXmlIdNative(Integer.parseInt(xmlId));
				final String[] itemDatas = itemData.split("\\|");
				final String equipTypeProperty = itemDatas[1];
				final int needLev = Integer.parseInt(itemDatas[4]);
				final String value = itemDatas[5];
				final String backSubType = itemDatas[6];
				String add = "";
				if (backSubType.equals("captainShip"))
				{
					if (equipList.get(i).getDurability() <= 0) {
						add = (int) Tool.mround(0.25f * (Integer
								.parseInt(value) * (1.0f + 0.02f
								* EquipLevel.get(i) * EquipLevel.get(i) + 0.05f
								* EquipLevel.get(i)) + EquipLevel.get(i)), 5) + "";
					}
					else {
						add = (int) Tool.mround(Integer
								.parseInt(value) * (1.0f + 0.02f
								* EquipLevel.get(i) * EquipLevel.get(i) + 0.05f
								* EquipLevel.get(i)) + EquipLevel.get(i), 5) + "";
					}
				} else {
					add = Tool.equipAdd(Integer.parseInt(value),
							EquipLevel.get(i)) + "";
				}
				final String name = itemDatas[0];
				
				String tip = name + "\n" + itemDatas[3] + add + "\n"
				+ Tool.GetTool().getResourceString(R.string.xuyaodengji)
				+ needLev;
				
				if (equipList.get(i).getDurability()<=0) {
					tip = tip + "\n"
					+ Tool.GetTool().getResourceString(R.string.mosun);
				}

				EquipName.add(name);
				EquipTips.add(tip);
				EquipNeedOfficerLv.add(needLev);
				EquipLogos.add(creatImage(Tool.getEquipIconByLevel(
						mContext, equipList.get(i).getLevel(),
						itemDatas[1]), 45, 45));

			}
		
	}

	/**
	 * Long presses do nothing; the tip already appears on ACTION_DOWN.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		

	}
	/**
	 * Closes any open tip. When both the start and current points lie in the bag grid, it sets
	 * scrolling and makes scrollX the net horizontal drag, so a 30 px leftward drag gives -30.
	 * Returning true makes onTouchEvent skip its tap logic; outside the grid it returns false.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (equip_nor_tip_press) {
			equip_nor_tip_press = false;
			equip_type = 0;
			equip_index = -1;
			equip_press_x = -1;
			equip_press_y = -1;
			postInvalidate();
		}
		int e1_x = (int) e1.getX();
		int e1_y = (int) e1.getY();

		int e2_x = (int) e2.getX();
		int e2_y = (int) e2.getY();
		if (Tool.containPiont(e1_x, e1_y, EQUIP_RECT_X, EQUIP_RECT_Y,
				EQUIP_RECT_W, EQUIP_RECT_H)
				&& Tool.containPiont(e2_x, e2_y, EQUIP_RECT_X, EQUIP_RECT_Y,
						EQUIP_RECT_W, EQUIP_RECT_H)) {
			scrolling = true;
			if (e1_x - e2_x >= 0) {

				scrollX = e2_x - e1_x;
				postInvalidate();
				return true;
			} else if (e1_x - e2_x <= 0) {

				scrollX = e2_x - e1_x;
				postInvalidate();
				return true;
			}

		}
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	/**
	 * Returning false keeps single taps flowing to onTouchEvent's region handling, where ACTION_UP
	 * equips or unequips.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}

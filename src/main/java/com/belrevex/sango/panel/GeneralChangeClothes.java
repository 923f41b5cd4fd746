/*
 * A custom Android View for changing an officer's equipment. It shows the four worn slots, a paged
 * 4x3 grid of bag items, the officer figure, hp/attack/defence totals and a save button. Slot 0 is
 * the helmet, 1 armor, 2 weapon and 3 horse, matching the body setter each slot calls.
 * Construction loads bitmaps, splits the user's items into bag and worn lists, picks one of three
 * static layouts, then parses two plists and builds index-aligned display lists for both sides.
 * Touches first reach a GestureDetector, where drag and fling page the grid. ACTION_DOWN opens a
 * tooltip and ACTION_UP unequips a slot or equips a bag item; the save button sends the four slot
 * ids from a worker thread, and a handler writes the result back into the user data.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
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
import com.belrevex.sango.sango;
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

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换装备
 */
public final class GeneralChangeClothes extends View implements GestureDetector.OnGestureListener{
	/**
	 * 当前装备背景
	 */
	private Bitmap current_equip_bg;
	
	/**
	 * 换装备
	 */
	private Bitmap change_equip_text;
	/**
	 * Background of the bag grid, drawn at EQUIP_X, EQUIP_Y underneath the item icons.
	 */
	private Bitmap equip_bg;
	/**
	 * Overlay drawn on top of any slot or bag icon whose durability is 0 or less; initDate
	 * rescales it once to ICON_W square so it covers an icon exactly.
	 */
	private Bitmap equip_polie;
	/**
	 * Scaled copy of officer_suit (324x252) that drawbg actually paints; changeClothes recycles
	 * and rebuilds it after every equipment change.
	 */
	private Bitmap zoomOfficer_suit;
	/**
	 * Offscreen 360x280 bitmap the officer body is painted into, anchored at its centre (180,140);
	 * reused and erased rather than reallocated on each change.
	 */
	private Bitmap officer_suit;
	private Bitmap save_button_nor;
	private Bitmap save_button_select;
	private Bitmap general_super_bg;
	/**
	 * Level badges: level n is drawn with equip_level[n - 1], so only levels 1 to 7 have a badge.
	 */
	private Bitmap[] equip_level = new Bitmap[7];

	private Paint mPaint = new Paint();
	
	/**
	 * Growth values parsed from fields 2, 3 and 4 of the officer data string; they only pick the
	 * colour tier of the numbers in drawbg, not the numbers themselves.
	 */
	private float hpadd = 0;
	private float attackAdd = 0;
	private float defenceAdd = 0;
	
	private OfficerBodyBitmap general_body;
	private Officer mGeneral;
	private Activity mContext;
	
	/**
	 * Size reported by onMeasure whatever the parent asks; initLocation sets 480x322 and
	 * initLocation720 sets 1056x633.
	 */
	private int measureWidht = 720;
	private int measureHeight = 484;
	/**
	 * Side length every slot and bag icon is scaled to by creatImage; it must be set by the layout
	 * methods before initDate runs, or icons keep the default size.
	 */
	private float ICON_W = 68;

	/**
	 * Touch point of the ACTION_DOWN that opened the tooltip; -1 in either coordinate means no
	 * tooltip is drawn.
	 */
	private int equip_press_x = -1;
	private int equip_press_y = -1;
	/**
	 * Which side the tooltip item comes from: 1 is a worn slot, 2 is a bag cell, 0 after any
	 * reset.
	 */
	private int equip_type;
	/**
	 * Slot index for type 1, or cell index within the current page (0 to 11) for type 2; -1 when
	 * nothing is pressed.
	 */
	private int equip_index = -1;
	/**
	 * Scratch matrix shared by initDate and creatImage; creatImage replaces it and sets it back to
	 * null on every call.
	 */
	public Matrix matrix;
	
	private GestureDetector mGestureDetector;
	private MyPageControlView pageView;
	/**
	 * Zero-based bag page; page p shows equipList items p*12 to p*12+11.
	 */
	private int equip_pageNumber;
	
	private Bitmap equit_Tip_text_bg;
	private int Tip_TextSize = 16;
	
	/**
	 * User data taken from GeneralDetailsActivity; the save handler flips inbag flags on its items
	 * and replaces this officer in its officer list.
	 */
	private com.belrevex.sango.model.proto.UserInfo user;
	/**
	 * 将领上装备
	 */
	private Vector<Equip> general_EquipList;
	/**
	 * Arrays indexed by slot number and kept in step with general_EquipList; loadGeneralPlist
	 * rebuilds them wholesale, while equip swaps in onTouchEvent edit single entries.
	 */
	private Bitmap[] general_EquipLogos;
	private String[] general_EquipTips;
	private String[] general_EquipXmlid;
	private int[] general_equipDurability;
	private int[] general_equipLevel;
	
	/**
	 * 背包装备
	 */
	private Vector<Equip> equipList;
	/**
	 * Bag display lists: entry i of each belongs to equipList.get(i). Only the first pages may be
	 * loaded, so they can be shorter than equipList, and every add, set or remove must hit all of
	 * them at the same index.
	 */
	private ArrayList<Bitmap> EquipLogos;
	private ArrayList<String> EquipTips;
	private ArrayList<String> EquipName;
	private ArrayList<String> EquipXmlid;
	private ArrayList<String> EquipActor;
	private ArrayList<Integer> EquipLevel;
	private ArrayList<Integer> EquipNeedOfficerLv;
	private ArrayList<Integer> equipDurability;
	
	
	/**
	 * Map parsed from equips.plist, keyed by item xmlid as a string; each value is a map whose
	 * "actor" entry decides which slot the item goes to.
	 */
	private Map equipActor;
	/**
	 * Map parsed from equip4animation.plist, handed to the body renderer before it loads its
	 * resources.
	 */
	private Map equip4Animation;
	/**
	 * Totals from the Tool stat functions for the current equip list; these are the numbers drawbg
	 * prints, recomputed by acountHpAttackDefence.
	 */
	private int finalHpadd;
	private int finalAttackAdd;
	private int finalDefenceAdd;
	
	private int hpAttackDefence_TextSize = 15;
	/**
	 * Static, so the tooltip state is shared by every instance of this view; true while a tooltip
	 * should be drawn.
	 */
	public static boolean equip_nor_tip_press = false;
	/**
	 * Chooses the pressed save-button bitmap; cleared by almost any touch outside the button.
	 */
	private boolean save_nor_press = false;
	
	/**
	 * Horizontal drag offset added to every bag cell while dragging, so neighbouring pages slide
	 * into view; fling and the next ACTION_UP reset it to 0.
	 */
	private int scrollX = 0;
	/**
	 * Set by onScroll; while true, an ACTION_UP over the grid only ends the drag instead of
	 * equipping the item under the finger.
	 */
	public static boolean scrolling = false;
	
	
	/**
	 * Default layout in pixels. These statics are overwritten in place by initLocation or
	 * initLocation720, and the derived values below are recomputed there rather than by these
	 * initializers; being static, the last constructor to run sets the layout for every instance.
	 */
	public static int BG_W = 724;
	public static int BG_H = 484;
	
	/**
	 * 当前将领上的装备区域
	 */
	public static int CURRENT_EQUIP_BG_W = 283;
	public static int CURRENT_EQUIP_BG_H = 125;
	public static int CURRENT_EQUIP_BG_X = 26;
	/**
	 * With the defaults: 484 - 125 - 50 = 309.
	 */
	public static int CURRENT_EQUIP_BG_Y = BG_H - CURRENT_EQUIP_BG_H - 50;
	
	/**
	 * 更换装备区域
	 */
	public static int EQUIP_W = 324;
	public static int EQUIP_H = 371;
	/**
	 * With the defaults EQUIP_X = 724/2 = 362, and EQUIP_Y below gives 484 - 371 - 50 = 63.
	 */
	public static int EQUIP_X = BG_W/2;
	public static int EQUIP_Y = BG_H - EQUIP_H - 50;
	
	//换装备文字
	public static int CHANGE_EQUIP_TEXT_W = 231;
	public static int CHANGE_EQUIP_TEXT_H = 42;
	/**
	 * Centres the title over the bag panel: 362 + (324 - 231)/2 = 408 with the defaults.
	 */
	public static int CHANGE_EQUIP_TEXT_X = EQUIP_X + (EQUIP_W-CHANGE_EQUIP_TEXT_W)/2; 
	public static int CHANGE_EQUIP_TEXT_Y = EQUIP_Y + 5;

	
	/**
	 * 保存按钮
	 */
	public static int SAVE_BUTTON_W = 83;
	public static int SAVE_BUTTON_H = 37;
	/**
	 * (724 - 83)/2 - 23 = 297 by integer division; SAVE_BUTTON_Y below gives 484 - 37 - 40 = 407.
	 */
	public static int SAVE_BUTTON_X = (BG_W-SAVE_BUTTON_W)/2 - 23;
	public static int SAVE_BUTTON_Y = BG_H - SAVE_BUTTON_H - 40;
	

	/**
	 * 将领将灵背景
	 */
	public static int SUPER_BG_W = 285;
	public static int SUPER_BG_H = 293;
	public static int SUPER_BG_X = CURRENT_EQUIP_BG_X;
	/**
	 * The figure background starts 5 px above the bag panel: 63 - 5 = 58 by default.
	 */
	public static int SUPER_BG_Y = EQUIP_Y - 5;
	/**
	 * 将领将灵中心点
	 */
	public static int SUPER_CENTER_X = SUPER_BG_X + SUPER_BG_W/2;
	/**
	 * Default centre is (26 + 142, 58 + 146) = (168, 204); drawbg places the zoomed figure
	 * relative to it.
	 */
	public static int SUPER_CENTER_Y = SUPER_BG_Y + SUPER_BG_H/2;
	
	
	
	/**
	 * 当前人物装备起始绘制点
	 */
	public static int CURRENT_EQUIP_START_X = CURRENT_EQUIP_BG_X + 5;
	/**
	 * The worn-slot row starts right under the figure background: 63 + 293 = 356 by default.
	 */
	public static int CURRENT_EQUIP_START_Y = EQUIP_Y + SUPER_BG_H;
	
	
	/**
	 * 装备项宽度
	 */
	public static int EQUIP_ITEM_W = 68;
	 
	/**
	 * 血量、攻击、防御文字位置
	 */
	public static int HP_TEXT_Y = SUPER_BG_Y + 22;
	/**
	 * The hp, attack and defence numbers are centred inside fixed-width boxes that start at these
	 * x positions on the row HP_TEXT_Y.
	 */
	public static int HP_TEXT_X = SUPER_BG_X + 68;
	public static int ATTACK_X = HP_TEXT_X + 87;
	public static int DEFENCE_X = SUPER_BG_X + SUPER_BG_W - 52;
	
	/**
	 * 提示框大小
	 */
	public static int TIP_RECT_W = 200;
	/**
	 * TIP_RECT_W is the width at which tooltip lines wrap; EQUIT_TEXT_BG_W/H is the box size used
	 * to move the tooltip left of and above the finger.
	 */
	public static int TIP_RECT_H = 100;
	public static int EQUIT_TEXT_BG_W = 200;
	public static int EQUIT_TEXT_BG_H = 104;
	
	/**
	 * 装备区域
	 */
	public static int EQUIP_RECT_W = 324;
	/**
	 * EQUIP_RECT is the hit area for bag touches, flings and drags, and its top-left corner is the
	 * first cell of the grid.
	 */
	public static int EQUIP_RECT_H = 371;
	public static int EQUIP_RECT_X = EQUIP_X + 11;
	/**
	 * Default grid origin: (362 + 11, 63 + 62) = (373, 125).
	 */
	public static int EQUIP_RECT_Y = EQUIP_Y + 42 + 20;
	
	
	/**
	 * 当前装备区域
	 */
	public static int CURRENT_EQUIP_RECT_W = 283;
	/**
	 * Hit area of the worn-slot row; each slot inside it is EQUIP_ITEM_W wide.
	 */
	public static int CURRENT_EQUIP_RECT_H = 76;
	public static int CURRENT_EQUIP_RECT_X = CURRENT_EQUIP_BG_X;
	public static int CURRENT_EQUIP_RECT_Y = CURRENT_EQUIP_START_Y;
	
	/**
	 * Gaps between bag cells; the horizontal cell pitch is spacing + EQUIP_ITEM_W, e.g. 10 + 68 =
	 * 78 by default.
	 */
	public static int EUIPQ_ITEM_HORIZONTAL_SPACEING = 10;
	public static int EUIPQ_ITEM_VERTICAL_SPACEING = 20;
	
	/**
	 * Constructor used when inflated from XML. The officer comes from the intent extra "TYPE" as
	 * bytes, then takes the activity officer's withdraw type, skills and equip entries. initRes
	 * needs mGeneral and the activity's user, layout must precede initDate because ICON_W sizes
	 * the icons, and initGeneralBodyData must come last because it uses the plist maps initDate
	 * loads.
	 */
	public GeneralChangeClothes(Context context, AttributeSet as) {
		super(context, as);	
		mContext = (Activity)context;
		setFocusable(true);
		mGestureDetector = new GestureDetector(this);
		GeneralDetailsActivity.getInstance().getmGeneral();
		byte[] buffer = mContext.getIntent().getByteArrayExtra("TYPE");
		mGeneral = Officer.fromBytes(buffer);
		Officer temp = GeneralDetailsActivity.getInstance().getmGeneral();
		
		mGeneral.setWithdrawtype(temp.getWithdrawtype());
		mGeneral.setSkillsVector(temp.getSkillsVector());
		mGeneral.setSkillnum(temp.getSkillnum());
		
		// Replaces the decoded equip list with the entries held by the activity's officer, so the
		// view starts from that officer's current slots.
		mGeneral.getEquiplistVector().clear();
		for (int i = 0; i < (temp.getEquiplistCount()); i++) {
			mGeneral.addEquiplist(temp.getEquiplist(i));
		}
		if(mGeneral!=null){
			initRes();
			if(!sango.ishigh_end)
			{
				// Both layout branches can run; when they do, initLocation720 runs second and
				// wins. The page control is rebuilt after each layout so its x and y use the new
				// constants, e.g. 25 bag items give (25 - 1)/12 + 1 = 3 pages.
				initLocation();
				if (equipList != null) {
					if (equipList.size()>1) {
						pageView = new MyPageControlView(mContext);
						pageView.pageNumber = (equipList.size()-1)/12+1;
						equip_pageNumber = 0;
						pageView.setCurrentPage(equip_pageNumber);
						pageView.setPageView_type(1);
						pageView.setReight_x(EQUIP_X+EQUIP_W);
						pageView.setLeft_x(EQUIP_X);
						pageView.setBg_y(EQUIP_Y+EQUIP_H - 17);
					}
				}
			}
			// Screen heights of exactly 720 or 800 select the large layout, independent of the
			// high-end flag checked above.
			if(Cocos2dxActivity.screenHeight==720||Cocos2dxActivity.screenHeight==800)
			{
				initLocation720();
				if (equipList != null) {
					if (equipList.size()>1) {
						pageView = new MyPageControlView(mContext);
						pageView.pageNumber = (equipList.size()-1)/12+1;
						equip_pageNumber = 0;
						pageView.setCurrentPage(equip_pageNumber);
						pageView.setPageView_type(1);
						pageView.setReight_x(EQUIP_X+EQUIP_W);
						pageView.setLeft_x(EQUIP_X);
						pageView.setBg_y(EQUIP_Y+EQUIP_H - 34);
					}
				}	
			}
			
			// Scales the worn-out overlay, loads the plists, computes totals and builds both
			// display lists.
			initDate();
		}
		// Builds the figure only after initDate has filled equipActor and equip4Animation.
		initGeneralBodyData();
	}
	
	/**
	 * Programmatic constructor taking the officer directly. It follows the same init order but
	 * never calls initGeneralBodyData, so general_body stays null, no figure is drawn and every
	 * body update guarded by general_body != null is skipped.
	 */
	public GeneralChangeClothes(Activity context,Officer general){
		super(context);
		mContext = context;
		mGeneral = general;
		setFocusable(true);
		mGestureDetector = new GestureDetector(this);
		initRes();
		if(!sango.ishigh_end)
		{
			// Same layout choice as the XML constructor: small layout for non-high-end, then the
			// large one for 720 or 800 px tall screens.
			initLocation();
			if (equipList != null) {
				if (equipList.size()>1) {
					pageView = new MyPageControlView(mContext);
					pageView.pageNumber = (equipList.size()-1)/12+1;
					equip_pageNumber = 0;
					pageView.setCurrentPage(equip_pageNumber);
					pageView.setPageView_type(1);
					pageView.setReight_x(EQUIP_X+EQUIP_W);
					pageView.setLeft_x(EQUIP_X);
					pageView.setBg_y(EQUIP_Y+EQUIP_H - 17);
				}
			}
		}
		if(Cocos2dxActivity.screenHeight==720||Cocos2dxActivity.screenHeight==800)
		{
			initLocation720();
			if (equipList != null) {
				if (equipList.size()>1) {
					pageView = new MyPageControlView(mContext);
					pageView.pageNumber = (equipList.size()-1)/12+1;
					equip_pageNumber = 0;
					pageView.setCurrentPage(equip_pageNumber);
					pageView.setPageView_type(1);
					pageView.setReight_x(EQUIP_X+EQUIP_W);
					pageView.setLeft_x(EQUIP_X);
					pageView.setBg_y(EQUIP_Y+EQUIP_H - 34);
				}
			}	
		}
		// Runs after the layout so icons are scaled with the chosen ICON_W.
		initDate();
	}
	
	/**
	 * Large layout for 720 or 800 px tall screens. Each derived value must be computed after its
	 * inputs in this method, e.g. EQUIP_X = 955/2 = 477, EQUIP_Y = 638 - 489 - 66 = 83, SUPER_BG_Y
	 * = 77 and CURRENT_EQUIP_START_Y = 83 + 386 = 469.
	 */
	private void initLocation720() {
		measureWidht = 1056;
		measureHeight = 633;
		/**
		 * 总背景
		 */
		BG_W = 955;
		BG_H = 638;
		
		/**
		 * 当前将领上的装备区域
		 */
		CURRENT_EQUIP_BG_W = 373;
		CURRENT_EQUIP_BG_H = 165;
		CURRENT_EQUIP_BG_X = 34;
		CURRENT_EQUIP_BG_Y = BG_H - CURRENT_EQUIP_BG_H - 66;
		
		/**
		 * 更换装备区域
		 */
		EQUIP_W = 427;
		EQUIP_H = 489;
		EQUIP_X = BG_W/2;
		// EQUIP_Y depends on BG_H set above, and SUPER_BG_Y, CURRENT_EQUIP_START_Y and the grid
		// origin depend on EQUIP_Y, so this line must stay ahead of them.
		EQUIP_Y = BG_H - EQUIP_H - 66;
		
		//换装备文字
		CHANGE_EQUIP_TEXT_W = 304;
		CHANGE_EQUIP_TEXT_H = 55;
		CHANGE_EQUIP_TEXT_X = EQUIP_X + (EQUIP_W - CHANGE_EQUIP_TEXT_W)/2;
		CHANGE_EQUIP_TEXT_Y = EQUIP_Y + 6;
		
		/**
		 * 保存按钮
		 */
		SAVE_BUTTON_W = 109;
		SAVE_BUTTON_H = 48;
		SAVE_BUTTON_X = (BG_W - SAVE_BUTTON_W)/2 - 30;
		SAVE_BUTTON_Y = BG_H - SAVE_BUTTON_H - 52;
		
		/**
		 * 将领将灵背景
		 */
		SUPER_BG_W = 376;
		SUPER_BG_H = 386;
		SUPER_BG_X = CURRENT_EQUIP_BG_X;
		SUPER_BG_Y = EQUIP_Y - 6;
		/**
		 * 将领将灵中心点
		 */
		SUPER_CENTER_X = SUPER_BG_X + SUPER_BG_W/2;
		SUPER_CENTER_Y = SUPER_BG_Y + SUPER_BG_H/2;
		
		/**
		 * 当前人物装备起始绘制点
		 */
		CURRENT_EQUIP_START_X = CURRENT_EQUIP_BG_X + 6;
		// Worn slots start right below the figure background: 83 + 386 = 469 in this layout.
		CURRENT_EQUIP_START_Y = EQUIP_Y + SUPER_BG_H;
		
		/**
		 * 装备项宽度
		 */
		EQUIP_ITEM_W = 89;
		 
		/**
		 * 血量、攻击、防御文字位置
		 */
		HP_TEXT_Y = SUPER_BG_Y + 29;
		HP_TEXT_X = SUPER_BG_X + 89;
		ATTACK_X = HP_TEXT_X + 114;
		DEFENCE_X = SUPER_BG_X + SUPER_BG_W - 68;
		
		/**
		 * 提示框大小
		 */
		TIP_RECT_W = 175;
		TIP_RECT_H = 132;
		EQUIT_TEXT_BG_W = 264;
		EQUIT_TEXT_BG_H = 137;
		
		/**
		 * 装备区域
		 */
		EQUIP_RECT_W = 427;
		EQUIP_RECT_H = 489;
		EQUIP_RECT_X = EQUIP_X + 14;
		EQUIP_RECT_Y = EQUIP_Y + 42 + 39;
		
		
		/**
		 * 当前装备区域
		 */
		CURRENT_EQUIP_RECT_W = 373;
		CURRENT_EQUIP_RECT_H = 100;
		CURRENT_EQUIP_RECT_X = CURRENT_EQUIP_BG_X;
		CURRENT_EQUIP_RECT_Y = CURRENT_EQUIP_START_Y;
		
		EUIPQ_ITEM_HORIZONTAL_SPACEING = 13;
		EUIPQ_ITEM_VERTICAL_SPACEING = 26;
		// Icons here are scaled to 89.72 px, while the slot and cell pitch uses the integer
		// EQUIP_ITEM_W of 89.
		ICON_W = 89.72f;
		Tip_TextSize = 20;
		hpAttackDefence_TextSize = 25;
	}
	

	/**
	 * Repaints the figure after general_body's helmet, armor, weapon or horse changed. The bitmap
	 * is erased to transparent first so the previous gear does not show through, and the old
	 * zoomed copy is recycled before a new 324x252 one is made; nothing happens if the body or its
	 * bitmap was never created.
	 */
	public void changeClothes(){
		if (officer_suit != null && general_body != null) {
			
			officer_suit.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(officer_suit);
			Tool.drawGeneralBody(canvas, 180, 140, general_body);
			if(zoomOfficer_suit != null){
				zoomOfficer_suit.recycle();
				zoomOfficer_suit = null;
			}
			zoomOfficer_suit = Tool.ZoomImage(officer_suit, 324, 252);
		}
	}
	
	/**
	 * Builds the body renderer for mGeneral, giving it both plist maps before initOfficerRes so it
	 * can resolve the gear graphics, then draws it once into a fresh offscreen bitmap and its
	 * zoomed copy.
	 */
	private void initGeneralBodyData(){
		if(mGeneral != null){
			general_body = new OfficerBodyBitmap();
			general_body.general = mGeneral;
			general_body.mcontext = mContext;
			
			if(equip4Animation != null){
				general_body.setEquip4Animation(equip4Animation);
			}
			
			if(equipActor != null){
				general_body.setEquipActor(equipActor);
			}
						
			general_body.initOfficerRes();
			// 360x280 canvas with the body anchored at its centre (180,140); changeClothes later
			// reuses the same bitmap and anchor.
			officer_suit = Bitmap.createBitmap(360, 280, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(officer_suit);
			Tool.drawGeneralBody(canvas, 180, 140, general_body);
			zoomOfficer_suit = Tool.ZoomImage(officer_suit, 324, 252);
		}
	}

	/**
	 * Small layout used when the device is not flagged high-end. With these values EQUIP_X = 241,
	 * EQUIP_Y = 322 - 247 - 33 = 42, SUPER_BG_Y = 39 and CURRENT_EQUIP_START_Y = 42 + 195 = 237.
	 */
	private void initLocation() {
		
		/**
		 * 总背景
		 */
		BG_W = 482;
		BG_H = 322;
		
		/**
		 * 当前将领上的装备区域
		 */
		CURRENT_EQUIP_BG_W = 188;
		CURRENT_EQUIP_BG_H = 83;
		CURRENT_EQUIP_BG_X = 13;
		CURRENT_EQUIP_BG_Y = BG_H - CURRENT_EQUIP_BG_H - 33;
		
		/**
		 * 更换装备区域
		 */
		EQUIP_W = 216;
		EQUIP_H = 247;
		EQUIP_X = BG_W/2;
		EQUIP_Y = BG_H - EQUIP_H - 33;
		
		//换装备文字
		CHANGE_EQUIP_TEXT_W = 154;
		CHANGE_EQUIP_TEXT_H = 28;
		CHANGE_EQUIP_TEXT_X = EQUIP_X + (EQUIP_W - CHANGE_EQUIP_TEXT_W)/2;
		CHANGE_EQUIP_TEXT_Y = EQUIP_Y + 3;
		
		/**
		 * 保存按钮
		 */
		SAVE_BUTTON_W = 55;
		SAVE_BUTTON_H = 24;
		SAVE_BUTTON_X = (BG_W - SAVE_BUTTON_W)/2 - 15;
		SAVE_BUTTON_Y = BG_H - SAVE_BUTTON_H - 26;
		
		/**
		 * 将领将灵背景
		 */
		SUPER_BG_W = 190;
		SUPER_BG_H = 195;
		SUPER_BG_X = CURRENT_EQUIP_BG_X;
		SUPER_BG_Y = EQUIP_Y - 3;
		/**
		 * 将领将灵中心点
		 */
		SUPER_CENTER_X = SUPER_BG_X + SUPER_BG_W/2;
		SUPER_CENTER_Y = SUPER_BG_Y + SUPER_BG_H/2;
		
		/**
		 * 当前人物装备起始绘制点
		 */
		CURRENT_EQUIP_START_X = CURRENT_EQUIP_BG_X + 3;
		CURRENT_EQUIP_START_Y = EQUIP_Y + SUPER_BG_H;
		
		/**
		 * 装备项宽度
		 */
		EQUIP_ITEM_W = 45;
		 
		/**
		 * 血量、攻击、防御文字位置
		 */
		HP_TEXT_Y = SUPER_BG_Y + 14;
		HP_TEXT_X = SUPER_BG_X + 45;
		ATTACK_X = HP_TEXT_X + 58;
		DEFENCE_X = SUPER_BG_X + SUPER_BG_W - 34;
		
		/**
		 * 提示框大小
		 */
		TIP_RECT_W = 133;
		TIP_RECT_H = 66;
		EQUIT_TEXT_BG_W = 133;
		EQUIT_TEXT_BG_H = 69;
		
		/**
		 * 装备区域
		 */
		EQUIP_RECT_W = 216;
		EQUIP_RECT_H = 247;
		EQUIP_RECT_X = EQUIP_X + 7;
		EQUIP_RECT_Y = EQUIP_Y + 28 + 13;
		
		
		/**
		 * 当前装备区域
		 */
		CURRENT_EQUIP_RECT_W = 188;
		CURRENT_EQUIP_RECT_H = 50;
		CURRENT_EQUIP_RECT_X = CURRENT_EQUIP_BG_X;
		CURRENT_EQUIP_RECT_Y = CURRENT_EQUIP_START_Y;
		
		EUIPQ_ITEM_HORIZONTAL_SPACEING = 6;
		EUIPQ_ITEM_VERTICAL_SPACEING = 13;
		// Measured width here is 480 while BG_W is 482.
		measureWidht = 480;
		measureHeight = 322;
		ICON_W = 45;
		Tip_TextSize = 12;
		hpAttackDefence_TextSize = 15;
		
	}
	/**
	 * Whatever the parent's measure spec, the view reports the fixed measureWidht x measureHeight
	 * set by the chosen layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasure(widthMeasureSpec);
		setMeasuredDimension(measureWidht, measureHeight);
	}
	
	private void setMeasure(int widthMeasureSpec){
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		Configuration config = null;
		switch (mode) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			config = getResources().getConfiguration();
			int orientation = config.orientation;
			break;
		}
	}

	public Officer getmGeneral() {
		return mGeneral;
	}

	public void setmGeneral(Officer mGeneral) {
		this.mGeneral = mGeneral;
	}

	/**
	 * 初始化
	 */
	private void initDate() {
		// Runs once per constructor, after the layout is chosen. Order matters: the overlay is
		// scaled with ICON_W, the plists must be parsed before the stat totals and before
		// loadPlist reads each item's "actor" entry.
		matrix = new Matrix();
		//设置kuoda比例 
		matrix.postScale(ICON_W/equip_polie.getWidth(), ICON_W/equip_polie.getHeight()); 
		//建立新的位图，其内容是对原位图的缩略图 
		equip_polie=Bitmap.createBitmap(equip_polie, 0, 0, 
										equip_polie.getWidth(), 
										equip_polie.getHeight(), 
										matrix, true); 
		
		// If either file is missing the exception is only logged and the parser stays null.
		SaxPlistParser sfpActor = null;
		SaxPlistParser sfpEquip4 = null;
		try {
			sfpActor = new SaxPlistParser(new SGFileInputStream("equips.plist")); 
			sfpEquip4 = new SaxPlistParser(new SGFileInputStream("equip4animation.plist"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		equipActor = sfpActor.parse();
		equip4Animation = sfpEquip4.parse();
		
		acountHpAttackDefence();
		
		loadPlist();
	}
	
	/**
	 * Recomputes the printed totals from mGeneral's current equip list, so callers must rebuild
	 * that list from general_EquipList before calling it. It also reads the growth values that
	 * pick the text colours.
	 */
	private void acountHpAttackDefence() {
		finalHpadd = Tool.hpOfOfficer(mGeneral,equipActor);
		finalAttackAdd = Tool.ActtackOfOfficer(mGeneral,equipActor);
		finalDefenceAdd = Tool.DefenceOfOfficer(mGeneral,equipActor);
		
		// The officer data is one string split on '|'; fields 2, 3 and 4 are parsed as the hp,
		// attack and defence growth values.
		String[] officerDatas = Tool.getOfficerDataByXmlIdNative(mGeneral.getXmlid()).split("\\|");

		hpadd = Float.parseFloat(officerDatas[2]);
		attackAdd = Float.parseFloat(officerDatas[3]);
		defenceAdd = Float.parseFloat(officerDatas[4]);
	}
	
	/**
	 * Rebuilds the worn-slot arrays, creates fresh empty bag lists, then fills the first pages of
	 * the bag; loadBagPlist depends on these lists existing.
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
	 * Clears and refills the bag lists from index 0, so entry i always matches equipList.get(i).
	 * It loads the current page plus the next: fewer than 24 items load all; page 0 loads 24; page
	 * p loads min((p+2)*12, size). With 40 items, page 1 loads 36 and page 2 loads all 40.
	 */
	private void loadBagPlist() {
		if (equipList == null || equipList.size()<1) {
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
		
		// Fewer than 24 items fit in two pages, so everything is loaded at once.
		if (equipList.size()<24) {
			loadEquipPlist(equipList.size());
		}else{
			if (equipList.size()>=24) {
				if (equip_pageNumber==0) {
					loadEquipPlist(24);
				}else if (equip_pageNumber==1) {
					int pageItem = 12;
					int step;
					//边界
					if ((equip_pageNumber+2)*pageItem<equipList.size()) {
						// Loading through the end of the page after the current one lets drawEquip
						// show it while dragging.
						step = (equip_pageNumber+2)*12;
					}else {
						step = equipList.size();
					}
					loadEquipPlist(step);
				}else if (equip_pageNumber>1) {
					int pageItem = 12;
					int step;
					//边界
					if ((equip_pageNumber+2)*pageItem<equipList.size()) {
						step = (equip_pageNumber+2)*12;
					}else {
						step = equipList.size();
					}
					loadEquipPlist(step);
				}
			}
		}
	}
	
	
	/**
	 * Appends the first `length` bag items to every bag list in the same order, so it expects the
	 * lists to hold fewer than `length` entries, normally none after loadBagPlist cleared them.
	 * Each item's data string is split on '|': 0 name, 1 icon key, 3 bonus label, 4 required
	 * officer level, 5 base bonus, 6 subtype.
	 */
	public void loadEquipPlist(int length) {
		
		
		for (int i = 0; i < length; i++) {
			// Every xmlid must have an entry with an "actor" key in equips.plist, or the lookup
			// below returns null and the cast or toString throws.
			String xmlId = ""+equipList.get(i).getXmlid();
			EquipLevel.add(equipList.get(i).getLevel());
			equipDurability.add(equipList.get(i).getDurability());
			EquipXmlid.add(xmlId);
			EquipActor.add(((Map)equipActor.get(xmlId)).get("actor").toString());
			
			String itemData = Tool.getItemDataByXmlIdNative(Integer.parseInt(xmlId));
			String[] itemDatas = itemData.split("\\|");
			
			String s = itemDatas[1];
			//需要等级
			int needLev = Integer.parseInt(itemDatas[4]);
			//标准道具加成属性值
			String value = itemDatas[5];	
			
			// Bonus shown in the tooltip after the label in field 3.
			String add = "";
			
			String backSubType = itemDatas[6];
			
			// captainShip bonus: f1 = 1 + 0.02*L*L + 0.05*L for level L, then base*f1 + L passed
			// through Tool.mround with 5 and truncated. For base 100 and L = 2: f1 = 1.18,
			// 100*1.18 + 2 = 120; with durability 0 or less it is 0.25*120 = 30 before rounding.
			if (backSubType.equals("captainShip")) {
				if (equipList.get(i).getDurability()<=0) {
					int a1 = Integer.parseInt(value);
					// Reading index i back works because this item's level was appended at the top
					// of this iteration.
					int a2 = EquipLevel.get(i);
					int a3 = EquipLevel.get(i);
					float f1 = 1.0f + 0.02f * a2 * a2 + 0.05f *a3;
					float f2 = 0.25f * (a1 * f1 + a2);
					float f3 =Tool.mround(f2, 5.0f);
					add = "" + ((int)f3);
				}else {
					int a1 = Integer.parseInt(value);
					int a2 = EquipLevel.get(i);
					int a3 = EquipLevel.get(i);
					float f1 = 1.0f + 0.02f * a2 * a2 + 0.05f *a3;
					float f2 =  (a1 * f1 + a2);
					float f3 =Tool.mround(f2, 5.0f);
					add = "" + ((int)f3);
				}
			}else {
				// Other subtypes take their bonus from Tool.equipAdd with the base value and the
				// item level.
				add = "" + Tool.equipAdd(Integer.parseInt(value), EquipLevel.get(i));
			}
			
			String name = itemDatas[0];
			//Tips名称 + 描述 + 等级
			String tip = name + "\n" + itemDatas[3] + add + "\n"
					+ Tool.GetTool().getResourceString(R.string.xuyaodengji) + needLev;
			// The tip is name, newline, label plus bonus, newline, required-level text plus level,
			// and a worn-out line when durability is 0 or less; drawEquipTip splits it on "\n".
			if(equipList.get(i).getDurability() <= 0){
				tip += "\n" + Tool.GetTool().getResourceString(R.string.mosun);
			}
			EquipName.add(name);
			EquipTips.add(tip);
			EquipNeedOfficerLv.add(needLev);		
			// creatImage recycles the icon Tool returns and stores only the scaled copy.
			EquipLogos.add(creatImage(Tool.getEquipIconByLevel(mContext, equipList.get(i).getLevel(), itemDatas[1]), ICON_W, ICON_W));
		}
	}
	
	private void loadGeneralPlist() {
		// The size check holds for any list, so the five slot arrays are always reallocated to
		// general_EquipList's size, even when it is empty.
		if (general_EquipList.size() >= 0) {
			
			general_EquipLogos = new Bitmap[general_EquipList.size()];
			general_EquipTips = new String[general_EquipList.size()];
			general_EquipXmlid = new String[general_EquipList.size()];
			general_equipLevel = new int[general_EquipList.size()];
			general_equipDurability = new int[general_EquipList.size()];
			
			for (int i = 0; i < general_EquipList.size(); i++) {
				// Uses the same bonus formula and tip layout as loadEquipPlist, but reads the
				// level from general_equipLevel.
				general_equipDurability[i] = general_EquipList.get(i).getDurability();
				general_EquipXmlid[i] = "" + general_EquipList.get(i).getXmlid();
				general_equipLevel[i] =  general_EquipList.get(i).getLevel();
				
				String itemData = Tool.getItemDataByXmlIdNative(Integer.parseInt(general_EquipXmlid[i]));
				String[] itemDatas = itemData.split("\\|");
				
				String s = itemDatas[1];
				String add = "";
				String backSubType = itemDatas[6];
				//标准道具加成属性值
				String value = itemDatas[5];		
				if (backSubType.equals("captainShip")) {
					if (general_EquipList.get(i).getDurability()<=0) {
						int a2 = Integer.parseInt(value);
						float f1 = 1 + 0.02f * general_equipLevel[i] * general_equipLevel[i] + 0.05f * general_equipLevel[i];
						float f2 = 0.25f * (a2 * f1 + general_equipLevel[i]);
						float f3 = Tool.mround(f2, 5);
						add = "" + ((int)f3);
					}else {
						int a2 = Integer.parseInt(value);
						float f1 = 1 + 0.02f * general_equipLevel[i] * general_equipLevel[i] + 0.05f * general_equipLevel[i];
						float f2 = (a2 * f1 + general_equipLevel[i]);
						float f3 = Tool.mround(f2, 5);
						add = "" + ((int)f3);
					}
				}else {
					int a2 = Integer.parseInt(value);
					add = "" + Tool.equipAdd(a2, general_equipLevel[i]);
				}
				
				general_EquipTips[i] = itemDatas[0] + "\n" + itemDatas[3] + add + "\n"
										+ Tool.GetTool().getResourceString(R.string.xuyaodengji) + itemDatas[4];
				if(general_EquipList.get(i).getDurability() <= 0){
					general_EquipTips[i] += "\n" + Tool.GetTool().getResourceString(R.string.mosun);
				}
				// Placeholder slots created by newEquip have negative equip ids and get the
				// level-0 icon whatever their stored level.
				if (general_EquipList.get(i).getEquipid()>0) {
					general_EquipLogos[i] = creatImage(Tool.getEquipIconByLevel(mContext, general_EquipList.get(i).getLevel(), itemDatas[1]), ICON_W, ICON_W);
				}else {//id不大于0时取0级装备图
					general_EquipLogos[i] = creatImage(Tool.getEquipIconByLevel(mContext, 0, itemDatas[1]), ICON_W, ICON_W);
				}
			}
		}
		
		
	}
	
	/**将Bitmap为指定的宽高*/
	public final  Bitmap creatImage(Bitmap src ,float w,float h)
	{
		// Scales src to w x h with a matrix and returns the new bitmap. src is recycled in every
		// case, so callers must not use it afterwards; if scaling throws, the result is null.
		Bitmap bitmaptemp = null;
		matrix = new Matrix();
		try{
			matrix.postScale(w/src.getWidth(), h/src.getHeight()); 
			bitmaptemp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		}catch(Exception e){
			e.printStackTrace();
		}
		matrix = null;
		// Runs even after a failed scale, so the source is never left unrecycled.
		src.recycle();
		return bitmaptemp;
	}

	/**
	 * 初始化资源
	 */
	private void initRes() {
		// Loads the fixed bitmaps, then splits items: the bag gets the user's items with a nonzero
		// xmlid and the inbag flag, the slots get the officer's items with a nonzero xmlid.
		// GeneralDetailsActivity must already hold the user, or the lookup below fails.
		current_equip_bg = Tool.initResBitmap(mContext,R.drawable.current_equip_bg);
		change_equip_text = Tool.initResBitmap(mContext,R.drawable.change_equip_text);
		equip_bg = Tool.initResBitmap(mContext,R.drawable.change_equip_bg);
		save_button_nor = Tool.initResBitmap(mContext,R.drawable.save_button_nor);
		save_button_select = Tool.initResBitmap(mContext,R.drawable.save_button_select);
		equip_polie = Tool.initResBitmap(mContext,R.drawable.zhuangbeipolie);
		
		// Officers with xmlid below 10 get the other figure background.
		if (mGeneral.getXmlid()<10) {
			general_super_bg = Tool.initResBitmap(mContext,R.drawable.caogenjianglingbeijing);
		}else {
			general_super_bg = Tool.initResBitmap(mContext,R.drawable.mingjiangjianglingbeijing);
		}
		
		//装备等级图标，资源id连续
		for (int i = 0; i < equip_level.length; i++) {
			equip_level[i] = Tool.initResBitmap(mContext,2130837949+i);
		}
		equit_Tip_text_bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zhuangbeihejinengxinxitip);
		
		user = GeneralDetailsActivity.getInstance().user;
		equipList = new Vector<Equip>();
		Vector<Equip> temp = user.getEquiplistVector();

		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getXmlid()!=0&&
				temp.get(i).getInbag()) {
				 equipList.add(temp.get(i));
			}
		}		
		// Sorting by xmlid puts items of the same kind together and fixes the order that page
		// indices refer to.
		sortEquipList(equipList);
		
		general_EquipList = new Vector<Equip>();
		Vector<Equip> officerEquipList = mGeneral.getEquiplistVector();
		for (int i = 0; i < officerEquipList.size(); i++) {
			if (officerEquipList.get(i).getXmlid()!=0) {
				general_EquipList.add(officerEquipList.get(i));
			}
		}
		
		//初始化分页控件
		if (equipList != null) {
			// The page control is created here with the default constants; a constructor that then
			// picks a layout replaces it with one placed from the new values. Page count is (n -
			// 1)/12 + 1, e.g. 12 items give 1 page and 13 give 2.
			if (equipList.size()>1) {
				pageView = new MyPageControlView(mContext);
				pageView.pageNumber = (equipList.size()-1)/12+1;
				equip_pageNumber = 0;
				pageView.setCurrentPage(equip_pageNumber);
				pageView.setPageView_type(1);
				pageView.setReight_x(EQUIP_X+EQUIP_W);
				pageView.setLeft_x(EQUIP_X);
				pageView.setBg_y(EQUIP_Y+EQUIP_H - 26);
			}
		}
	}
	
	/**
	 * Sorts in place by ascending xmlid; Collections.sort is stable, so items sharing an xmlid
	 * keep their previous relative order.
	 */
	private void sortEquipList(List<Equip> equipList2) {
		Collections.sort(equipList2, new Comparator<Equip>() {

			// Returns -1, 0 or 1 by comparing xmlid.
			@Override
			public int compare(Equip equip, Equip another) {
				if (equip.getXmlid() == another.getXmlid()) {
					return 0;
				}
				if (equip.getXmlid() > another.getXmlid()) {
					return 1;
				}
				if (equip.getXmlid() < another.getXmlid()) {
					return -1;
				}
				return 0;
			}
		});
	}

	/**
	 * Draws in layers: backgrounds, figure and totals first, then slot and bag icons, and the
	 * tooltip last so it sits on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawbg(canvas);
		drawEquip(canvas);
		drawEquipTip(canvas);
	}

	private void drawEquipTip(Canvas canvas) {

		if (equip_nor_tip_press && (equip_press_x!= -1)&&(equip_press_y != -1)) {
			//右侧或者下侧Tip越界，
			int x,y;
			// The box is moved left and up by its own size when that stays on screen, otherwise it
			// starts at the finger. Small layout, press at (100, 30): 100 - 133 < 0 so x = 100; 30
			// - 69 < 0 so y = 30.
			if (equip_press_x-EQUIT_TEXT_BG_W > 0) {
				x = equip_press_x-EQUIT_TEXT_BG_W;
			}else {
				x = equip_press_x;
			}
			if (equip_press_y-EQUIT_TEXT_BG_H > 0) {
				y = equip_press_y-EQUIT_TEXT_BG_H;
			}else {
				y = equip_press_y;
			}
			canvas.drawBitmap(equit_Tip_text_bg, x, y, mPaint);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1);
			mPaint.setTextSize(Tip_TextSize);
			String tip = null;
			
			// A bag tooltip uses page*12 + cell index; the size checks leave tip null if the
			// item's entries are not loaded.
			if (equip_type == 1) {
				if (equip_index!=-1 && equip_index < general_EquipTips.length) {
					tip = general_EquipTips[equip_index];
				}
			}else if (equip_type == 2) {
				if (equip_index!=-1 && equip_pageNumber*12+equip_index < EquipTips.size()) {
					 tip = EquipTips.get(equip_pageNumber*12+equip_index);
				}
			}
			
			// Line i of a short tip is drawn at y + 5 + h*(i + 1), where h is the height of that
			// line's own text bounds.
			if (tip !=null) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				Rect tip_rect = new Rect();
				tips = tip.split("\n");
				for (int i = 0; i < tips.length; i++) {
					mPaint.getTextBounds(tips[i], 0, tips[i].length(), tip_rect);
					if (tip_rect.width() < TIP_RECT_W) {
						canvas.drawText(tips[i], x + 7, y + 5 + tip_rect.height()+tip_rect.height() * i , mPaint);
					}else {
						//过长的行逐字绘制并换行
						int line = 0;
						// A line wider than TIP_RECT_W is drawn one character at a time, moving
						// down a row when the pen passes TIP_RECT_W - 50.
						float word_num_x = 7;
						float word_num_y = 2;
						float bisic_behind_x = mPaint.measureText("一");
						for (int j = 0; j < tips[i].length(); j++) {
							
							canvas.drawText(tips[i].substring(j, j+1), x + word_num_x, y+5 + tip_rect.height()+tip_rect.height() * line+word_num_y+tip_rect.height() * i, mPaint);
							word_num_x += mPaint.measureText(tips[i].substring(j, j+1));
							if (word_num_x > TIP_RECT_W - 50) {
								word_num_y = 2;
								line++;
								word_num_x = 7;
							}
						}
					}
				}
			}
			// Reset so the text settings used here do not carry into the next frame's background
			// and icon drawing.
			mPaint.reset();
		}
	}
	
	private void drawEquip(Canvas canvas) {
		//画将领装备
		for (int i = 0; i < general_EquipLogos.length; i++) {
			// Worn slots sit side by side at EQUIP_ITEM_W pitch; the level badge is drawn 16 px
			// above each icon, and a worn-out item also gets the overlay.
			if (general_EquipLogos[i] != null) {
				canvas.drawBitmap(general_EquipLogos[i], CURRENT_EQUIP_START_X + EQUIP_ITEM_W*i,CURRENT_EQUIP_START_Y, mPaint);
				if (general_equipDurability[i] <=0 ) {
					canvas.drawBitmap(equip_polie, CURRENT_EQUIP_START_X + EQUIP_ITEM_W*i,CURRENT_EQUIP_START_Y, mPaint);
				}
				drawEquipLevel(canvas,general_equipLevel[i], CURRENT_EQUIP_START_X + EQUIP_ITEM_W*i + 1, CURRENT_EQUIP_START_Y - 16);	
			}
		}
		
		// An empty bag draws no grid and no page control.
		if (equipList == null || equipList.size()<1) {
			return;
		}else {
			
			if (pageView != null) {
				pageView.draw(canvas);
			}
			
			// Clipping keeps neighbouring pages that slide in during a drag from drawing outside
			// the grid.
			canvas.save();	
			canvas.clipRect(EQUIP_RECT_X - 11, //上下缩小边距 图片大小问题
							EQUIP_RECT_Y-16,
							EQUIP_RECT_X+EQUIP_RECT_W-12,
							EQUIP_RECT_Y+EQUIP_RECT_H);
			//画背包装备
			if (equipList.size()<12) {		
				// Fewer than 12 items form one page: item i goes to column i%4 and row i/4, so
				// item 5 is column 1, row 1.
				for (int i = 0; i < equipList.size(); i++) {
					int mx = EQUIP_RECT_X + (i%4)*(EUIPQ_ITEM_HORIZONTAL_SPACEING+EQUIP_ITEM_W) ;
					int my = EQUIP_RECT_Y + (i/4)*(EUIPQ_ITEM_VERTICAL_SPACEING + EQUIP_ITEM_W);
					canvas.drawBitmap(EquipLogos.get(i), 
							mx, 
							my, 
							mPaint);
					if (equipDurability.get(i) <=0 ) {
						canvas.drawBitmap(equip_polie, 
								mx,
								my, 
								mPaint);
					}
					drawEquipLevel(canvas, EquipLevel.get(i), mx + 1, my- 16);
				}
			}else if (equipList.size()>=12 ) {
				// From 12 items on, pages k from start to 1 are drawn relative to the current one:
				// page 0 draws itself and the next; later pages also draw the previous one, at
				// -EQUIP_RECT_W.
				int start = 0;
				int end = 0;
				if (equip_pageNumber == 0) {
					start = 0;
					end = 2;
				}else if (equip_pageNumber > 0 ) {
					start = -1;
					end = 2;
				}
				for (int k = start; k < end; k++) {
					int pageItem = 12;
					for (int i = 0; i < pageItem; i++) {
						int mx = EQUIP_RECT_X + (i%4)*(EUIPQ_ITEM_HORIZONTAL_SPACEING+EQUIP_ITEM_W) ;
						// Each neighbouring page is offset by a whole grid width plus the current
						// drag offset.
						mx = mx + EQUIP_RECT_W * k + scrollX;
						// Multi-page rows are spaced 10 px further apart than the single-page
						// grid; the hit test in onTouchEvent adds the same 10.
						int my = EQUIP_RECT_Y + (i/4)*(EUIPQ_ITEM_VERTICAL_SPACEING+10 + EQUIP_ITEM_W);
						if ((equip_pageNumber + k)*12+i < EquipLogos.size()) {
							canvas.drawBitmap(EquipLogos.get((equip_pageNumber + k)*12+i), 
									mx, 
									my, 
									mPaint);
							if (equipDurability.get((equip_pageNumber + k)*12+i) <=0 ) {
								canvas.drawBitmap(equip_polie, 
										mx,
										my, 
										mPaint);
							}
							
							drawEquipLevel(canvas, EquipLevel.get((equip_pageNumber + k)*12+i), mx + 1, my-16);
						}
					}
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Levels below 1 or above 7 draw no badge; level n uses the badge at index n - 1.
	 */
	private void drawEquipLevel(Canvas canvas, Integer integer, int x, int y) {
		if (integer.intValue()==0||integer<1||integer>7) {
			return;
		}
		
		if (equip_level != null) {
			canvas.drawBitmap(equip_level[integer - 1], x, y, mPaint);
		}
	}

	/**
	 * Draws the panel backgrounds, the figure and the save button, then prints the three totals.
	 */
	private void drawbg(Canvas canvas) {
		//当前装备
		canvas.drawBitmap(current_equip_bg,CURRENT_EQUIP_BG_X,CURRENT_EQUIP_BG_Y, mPaint);
		//换装备
		canvas.drawBitmap(change_equip_text,CHANGE_EQUIP_TEXT_X,CHANGE_EQUIP_TEXT_Y, mPaint);
		canvas.drawBitmap(equip_bg,EQUIP_X,EQUIP_Y, mPaint);
		
		//将灵背景
		canvas.drawBitmap(general_super_bg,SUPER_BG_X,SUPER_BG_Y, mPaint);
		if (zoomOfficer_suit != null) {
			// The zoomed figure is centred 35 px right of the figure centre, with its bottom edge
			// 125 px below that centre.
			canvas.drawBitmap(zoomOfficer_suit, 
						SUPER_CENTER_X-zoomOfficer_suit.getWidth()/2 + 35, 
						SUPER_CENTER_Y-zoomOfficer_suit.getHeight()+125, mPaint);
		}
		//保存按钮
		if (save_nor_press) {
			canvas.drawBitmap(save_button_select,SAVE_BUTTON_X,SAVE_BUTTON_Y, mPaint);
		}else {
			canvas.drawBitmap(save_button_nor,SAVE_BUTTON_X,SAVE_BUTTON_Y, mPaint);
		}
		
		
		//画hp攻击力防御力
		mPaint.setStyle(Paint.Style.STROKE);
		// Each total's colour comes from the matching growth value, but the printed number is the
		// final total.
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(hpAttackDefence_TextSize);
		mPaint.setAntiAlias(true);
		if (hpadd >= 0) {
			// Example: an hp growth of 13.5 falls in the third tier and prints in blue; a negative
			// growth skips drawing the number.
			if (hpadd < 12) {//白
				mPaint.setColor(Color.WHITE);
			}else if (hpadd >= 12 && hpadd < 13) {//绿
				mPaint.setColor(Color.GREEN);
			}else if (hpadd >= 13 && hpadd < 14) {//蓝
				mPaint.setColor(Color.BLUE);
			}else if (hpadd >= 14 && hpadd < 15) {//紫
				mPaint.setColor(Color.parseColor("#986bbe"));
			}else if (hpadd >= 15) {//橙
				mPaint.setColor(Color.parseColor("#fbe422"));
			}
			String hp = "" + finalHpadd;
			Rect rect_hp = new Rect();
			mPaint.getTextBounds(hp, 0, hp.length(), rect_hp);
			// Text is centred in a fixed box, 43x17 on non-high-end devices and 65x26 otherwise,
			// chosen by the high-end flag rather than by the layout.
			if(!sango.ishigh_end)
			{
				canvas.drawText(hp, 
						HP_TEXT_X + (43-rect_hp.width())/2, 
						HP_TEXT_Y + (17-rect_hp.height())/2, mPaint);
			}
			else
			{
				canvas.drawText(hp, 
						HP_TEXT_X + (65-rect_hp.width())/2, 
						HP_TEXT_Y + (26-rect_hp.height())/2, mPaint);
			}
		}
		
		if (attackAdd >= 0) {
			if (attackAdd < 4.5) {//白
				mPaint.setColor(Color.WHITE);
			}else if (attackAdd >= 4.5 && attackAdd < 5) {//绿
				mPaint.setColor(Color.GREEN);
			}else if (attackAdd >= 5 && attackAdd < 5.5) {//蓝
				mPaint.setColor(Color.BLUE);
			}else if (attackAdd >= 5.5 && attackAdd < 6) {//紫
				mPaint.setColor(Color.parseColor("#986bbe"));
			}else if (attackAdd >= 6) {//橙
				mPaint.setColor(Color.parseColor("#fbe422"));
			}
			
			String attack = "" + finalAttackAdd;
			Rect rect_attack = new Rect();
			mPaint.getTextBounds(attack, 0, attack.length(), rect_attack);
			if(!sango.ishigh_end)
			{
				canvas.drawText(attack, 
						ATTACK_X + (40-rect_attack.width())/2, 
						HP_TEXT_Y+ (17-rect_attack.height())/2 , mPaint);
			}
			else
			{
				canvas.drawText(attack, 
						ATTACK_X + (60-rect_attack.width())/2, 
						HP_TEXT_Y+ (26-rect_attack.height())/2 , mPaint);
			}
		}
		
		if (defenceAdd >= 0) {
			if (defenceAdd < 2.5) {//白
				mPaint.setColor(Color.WHITE);
			}else if (defenceAdd >= 2.5 && defenceAdd < 3) {//绿
				mPaint.setColor(Color.GREEN);
			}else if (defenceAdd >= 3 && defenceAdd < 3.5) {//蓝
				mPaint.setColor(Color.BLUE);
			}else if (defenceAdd >= 3.5 && defenceAdd < 4) {//紫
				mPaint.setColor(Color.parseColor("#986bbe"));
			}else if (defenceAdd >= 4) {//橙
				mPaint.setColor(Color.parseColor("#fbe422"));
			}	
			String defence = "" + finalDefenceAdd;
			Rect rect_defence = new Rect();
			mPaint.getTextBounds(defence, 0, defence.length(), rect_defence);
			if(!sango.ishigh_end)
			{
				canvas.drawText(defence, 
						DEFENCE_X + (23-rect_defence.width())/2, 
						HP_TEXT_Y+ (17-rect_defence.height())/2 , mPaint);
			}
			else
			{
				canvas.drawText(defence, 
						DEFENCE_X + (35-rect_defence.width())/2, 
						HP_TEXT_Y+ (26-rect_defence.height())/2 , mPaint);
			}
		}
			
		// Leaves the paint clean for drawEquip, which uses it without setting anything.
		mPaint.reset();
	}
	/**
	 * Lines of the last tooltip drawn.
	 */
	private String[] tips;
	/**
	 * Every event goes to the GestureDetector first; when onFling or onScroll consume it, nothing
	 * else runs. With no detector, after DestroyRes, events are swallowed. Otherwise regions are
	 * tested in order: worn slots, bag grid, save button, elsewhere.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//手势
		if (mGestureDetector !=null && event != null) {
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
		}else {
			return true;
		}
		int x = (int)event.getX();
		int y = (int)event.getY();	
		
		//当前装备
		if(Tool.containPiont(x, y, CURRENT_EQUIP_RECT_X, CURRENT_EQUIP_RECT_Y, CURRENT_EQUIP_RECT_W, CURRENT_EQUIP_RECT_H)){
			// ACTION_DOWN on a slot records it for the tooltip. ACTION_UP on a slot holding a real
			// item (equip id above 0) moves it to the bag and reloads the bag lists. The slot gets
			// a placeholder with a negative id and the body gets that default gear.
			for (int i = 0; i < general_EquipLogos.length; i++) {
				if (Tool.containPiont(x, y, CURRENT_EQUIP_START_X + EQUIP_ITEM_W*i, CURRENT_EQUIP_START_Y, EQUIP_ITEM_W, EQUIP_ITEM_W)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						equip_nor_tip_press = true;
						equip_type = 1;
						equip_index = i;
						equip_press_x = x;
						equip_press_y = y;
					}else if (event.getAction() == MotionEvent.ACTION_UP) {
						//卸下后换上默认装备：头盔2300，盔甲2100，武器2000，坐骑2200
						if (general_EquipList != null && i <general_EquipList.size()) {
							
							// Placeholders are not moved to the bag, because their equip ids are 0
							// or less.
							Equip equip = general_EquipList.get(i);
							if (equip.getEquipid() >0 ) {
								equipList.add(equip);
								sortEquipList(equipList);
								loadBagPlist();
								if (pageView != null) {
									// The page count grows with the returned item, e.g. 12 items
									// become 13 and 2 pages.
									pageView.pageNumber = (equipList.size()-1)/12+1;
								}
								
								Equip newEquip = new Equip();
								switch (i) {
								case 0:
									newEquip(newEquip,2300,-1);
									if(general_body != null){
										general_body.setHelmetWithXMLId("2300", 0);
									}
									break;
								case 1:
									newEquip(newEquip,2100,-2);
									if(general_body != null){
										general_body.setArmorWithXMLId("2100", 0);
									}	
									break;
								case 2:
									newEquip(newEquip,2000,-3);
									if(general_body != null){
										general_body.setWeaponWithXMLId("2000", 0);
									}	
									
									break;
								case 3:
									newEquip(newEquip,2200,-4);
									if(general_body != null){
										general_body.setHorseWithXMLId("2200", 0);
									}	
									break;

								default:
									break;
								}
								
								general_EquipList.set(i, newEquip);
								// Rebuilds all slot arrays so the placeholder's level-0 icon and
								// tip replace the removed item's.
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
						
						// Copies the slot list back into the officer so the totals and the saved
						// request see the change.
						mGeneral.getEquiplistVector().clear();
						for (int j = 0; j < general_EquipList.size(); j++) {
							mGeneral.addEquiplist(general_EquipList.get(j));
						}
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
			return true;
		}
		//更换装备
		else if(Tool.containPiont(x, y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W, EQUIP_RECT_H)){
			//防止 touch up 之前 发生滑动事件
			if (event.getAction() == MotionEvent.ACTION_UP && scrolling) {
				// A drag that ended over the grid only resets the offset, so lifting the finger
				// after scrolling does not equip the item under it.
				scrolling = false;
				scrollX = 0;
				postInvalidate();
				return true;
			}
			// Cells on the current page: full pages have 12, the last has size%12, e.g. 30 items
			// show 12, 12 and 6.
			int current_show_page_num;
			if (equip_pageNumber < equipList.size()/12) {
				current_show_page_num = 12;
			}else {
				current_show_page_num = equipList.size()%12;
			}
			for (int j = 0; j < current_show_page_num; j++) {
				int mx = EQUIP_RECT_X + (j%4)*(EUIPQ_ITEM_HORIZONTAL_SPACEING+EQUIP_ITEM_W);
				// Row pitch matches drawEquip, including the extra 10 px once the bag has 12 or
				// more items.
				int my = EQUIP_RECT_Y + (j/4)*(EUIPQ_ITEM_VERTICAL_SPACEING + (equipList.size()<12 ? 0 : 10) + EQUIP_ITEM_W);
				if (Tool.containPiont(x, y, mx, my, EQUIP_ITEM_W , EQUIP_ITEM_W )){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						equip_nor_tip_press = true;
						equip_type = 2;
						equip_index = j;
						equip_press_x = x;
						equip_press_y = y;
					}else if (event.getAction() == MotionEvent.ACTION_UP) {
						// ACTION_UP maps the cell to its bag index. The officer's level must reach
						// the item's required level, otherwise a dialog shows the required level
						// and name. The item's actor picks its slot: Arm is 2, Armor 1, Horse 3
						// and Helmet 0.
						int k_indx = equip_pageNumber*12 + j;
						String actor = null;
						if (k_indx < EquipActor.size()) {
							actor = EquipActor.get(k_indx);	
						}		
						
						if (equipList != null && k_indx<equipList.size() && actor != null) {
								Equip equip = equipList.get(k_indx);
							if (mGeneral.getLevel() >= EquipNeedOfficerLv.get(k_indx)) {
								// If the slot holds a real item, the two items trade places and
								// the bag keeps its index. If it holds a placeholder, the bag
								// entry is removed from every list and the placeholder is dropped.
								if (actor.equals("Arm")) {
									//替换
									if (general_EquipList.get(2).getEquipid() >0) {
										// The worn item moves into the bag at the same index, and
										// its icon, tip, level and durability are swapped with the
										// new item's entries below.
										equipList.set(k_indx, general_EquipList.get(2));
										general_EquipList.set(2, equip);
										
										Bitmap temp = general_EquipLogos[2];
										String tip_str = general_EquipTips[2];
										int equip_level;
										int durability;
										
										general_EquipLogos[2] = EquipLogos.get(k_indx);
										general_EquipTips[2] = EquipTips.get(k_indx);
										durability = general_equipDurability[2];
										general_equipDurability[2] = equipDurability.get(k_indx);
										equip_level = general_equipLevel[2];
										general_equipLevel[2] = EquipLevel.get(k_indx);
										
										EquipLogos.set(k_indx, temp);
										EquipTips.set(k_indx, tip_str);
										EquipLevel.set(k_indx, equip_level);
										equipDurability.set(k_indx, durability);
										// Name and required level of the item now in the bag are
										// read again from its item data, since the slot arrays do
										// not keep them.
										String[] swapDatas = Tool.getItemDataByXmlIdNative(Integer.parseInt("" + equipList.get(k_indx).getXmlid())).split("\\|");
										EquipName.set(k_indx, swapDatas[0]);
										EquipNeedOfficerLv.set(k_indx, Integer.parseInt(swapDatas[4]));
										
										if(general_body != null){
											general_body.setWeaponWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}else {
										// Durability is copied into the slot before its bag entry
										// is removed, so reading and removing at k_indx stay in
										// step with the other lists.
										general_equipDurability[2] = equipDurability.get(k_indx);
										equipDurability.remove(k_indx);
										general_EquipLogos[2] = EquipLogos.get(k_indx);
										general_EquipTips[2] = EquipTips.get(k_indx);
										general_equipLevel[2] = EquipLevel.get(k_indx);
										
										general_EquipList.set(2, equip);

										equipList.remove(k_indx);
										EquipLogos.remove(k_indx);
										EquipTips.remove(k_indx);
										EquipName.remove(k_indx);
										EquipXmlid.remove(k_indx);
										EquipActor.remove(k_indx);
										EquipLevel.remove(k_indx);
										EquipNeedOfficerLv.remove(k_indx);
										
										if(general_body != null){
											general_body.setWeaponWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}
									
								}else if (actor.equals("Armor")) {
									// Armor follows the same swap or take rules as the weapon
									// branch, on slot 1.
									if (general_EquipList.get(1).getEquipid() >0) {
										equipList.set(k_indx, general_EquipList.get(1));
										general_EquipList.set(1, equip);
										
										Bitmap temp = general_EquipLogos[1];
										String tip_str = general_EquipTips[1];
										int equip_level;
										int durability;
										
										general_EquipLogos[1] = EquipLogos.get(k_indx);
										general_EquipTips[1] = EquipTips.get(k_indx);
										
										equip_level = general_equipLevel[1];
										general_equipLevel[1] = EquipLevel.get(k_indx);
										durability = general_equipDurability[1];
										general_equipDurability[1] = equipDurability.get(k_indx);
										EquipLogos.set(k_indx, temp);
										EquipTips.set(k_indx, tip_str);
										equipDurability.set(k_indx, durability);
										
										EquipLevel.set(k_indx, equip_level);
										String[] swapDatas = Tool.getItemDataByXmlIdNative(Integer.parseInt("" + equipList.get(k_indx).getXmlid())).split("\\|");
										EquipName.set(k_indx, swapDatas[0]);
										EquipNeedOfficerLv.set(k_indx, Integer.parseInt(swapDatas[4]));
										
										if(general_body != null){
											general_body.setArmorWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}else {
										general_equipDurability[1] = equipDurability.get(k_indx);
										equipDurability.remove(k_indx);
										general_EquipLogos[1] = EquipLogos.get(k_indx);
										general_EquipTips[1] = EquipTips.get(k_indx);
										general_equipLevel[1] = EquipLevel.get(k_indx);
										
										general_EquipList.set(1, equip);
										equipList.remove(k_indx);
										EquipLogos.remove(k_indx);
										EquipTips.remove(k_indx);
										EquipName.remove(k_indx);
										EquipXmlid.remove(k_indx);
										EquipActor.remove(k_indx);
										EquipLevel.remove(k_indx);
										EquipNeedOfficerLv.remove(k_indx);
										
										if(general_body != null){
											general_body.setArmorWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}
									
						
								}else if (actor.equals("Horse")) {
									// Horse follows the same rules on slot 3.
									if (general_EquipList.get(3).getEquipid() >0) {
										equipList.set(k_indx, general_EquipList.get(3));
										general_EquipList.set(3, equip);
										
										Bitmap temp = general_EquipLogos[3];
										String tip_str = general_EquipTips[3];
										int equip_level;
										int durability;
										
										general_EquipLogos[3] = EquipLogos.get(k_indx);
										general_EquipTips[3] = EquipTips.get(k_indx);
										
										equip_level = general_equipLevel[3];
										general_equipLevel[3] = EquipLevel.get(k_indx);
										
										durability = general_equipDurability[3];
										general_equipDurability[3] = equipDurability.get(k_indx);
										
										equipDurability.set(k_indx, durability);
										EquipLogos.set(k_indx, temp);
										EquipTips.set(k_indx, tip_str);
										EquipLevel.set(k_indx, equip_level);
										String[] swapDatas = Tool.getItemDataByXmlIdNative(Integer.parseInt("" + equipList.get(k_indx).getXmlid())).split("\\|");
										EquipName.set(k_indx, swapDatas[0]);
										EquipNeedOfficerLv.set(k_indx, Integer.parseInt(swapDatas[4]));
										
										if(general_body != null){
											general_body.setHorseWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}else {
										general_EquipLogos[3] = EquipLogos.get(k_indx);
										general_EquipTips[3] = EquipTips.get(k_indx);
										general_equipLevel[3] = EquipLevel.get(k_indx);
										general_equipDurability[3] = equipDurability.get(k_indx);
										equipDurability.remove(k_indx);
										
										general_EquipList.set(3, equip);
										equipList.remove(k_indx);
										EquipLogos.remove(k_indx);
										EquipTips.remove(k_indx);
										EquipName.remove(k_indx);
										EquipXmlid.remove(k_indx);
										EquipActor.remove(k_indx);
										EquipLevel.remove(k_indx);
										EquipNeedOfficerLv.remove(k_indx);
										
										if(general_body != null){
											general_body.setHorseWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}
									
								}else if (actor.equals("Helmet")) {
									// Helmet follows the same rules on slot 0.
									if (general_EquipList.get(0).getEquipid() >0) {
										equipList.set(k_indx, general_EquipList.get(0));
										general_EquipList.set(0, equip);
										
										Bitmap temp = general_EquipLogos[0];
										String tip_str = general_EquipTips[0];
										int equip_level;
										int durability;

										general_EquipLogos[0] = EquipLogos.get(k_indx);
										general_EquipTips[0] = EquipTips.get(k_indx);
										equip_level = general_equipLevel[0];
										general_equipLevel[0] = EquipLevel.get(k_indx);
										durability = general_equipDurability[0];
										general_equipDurability[0] = equipDurability.get(k_indx);
										
										equipDurability.set(k_indx, durability);
										EquipLogos.set(k_indx, temp);
										EquipTips.set(k_indx, tip_str);
										EquipLevel.set(k_indx, equip_level);
										String[] swapDatas = Tool.getItemDataByXmlIdNative(Integer.parseInt("" + equipList.get(k_indx).getXmlid())).split("\\|");
										EquipName.set(k_indx, swapDatas[0]);
										EquipNeedOfficerLv.set(k_indx, Integer.parseInt(swapDatas[4]));
										
										if(general_body != null){
											
											general_body.setHelmetWithXMLId(equip.getXmlid()+"", equip.getLevel());
											
										}	
									}else {
										general_EquipLogos[0] = EquipLogos.get(k_indx);
										general_EquipTips[0] = EquipTips.get(k_indx);
										general_equipLevel[0] = EquipLevel.get(k_indx);
										general_equipDurability[0] = equipDurability.get(k_indx);
										
										general_EquipList.set(0, equip);
										equipDurability.remove(k_indx);
										equipList.remove(k_indx);
										EquipLogos.remove(k_indx);
										EquipTips.remove(k_indx);
										EquipName.remove(k_indx);
										EquipXmlid.remove(k_indx);
										EquipActor.remove(k_indx);
										EquipLevel.remove(k_indx);
										EquipNeedOfficerLv.remove(k_indx);
										
										if(general_body != null){
											general_body.setHelmetWithXMLId(equip.getXmlid()+"", equip.getLevel());
										}	
									}
									
								}
							}else {
								// The format string receives the required level first and the item
								// name second.
								String str = String.format(Tool.GetTool().getResourceString(R.string.OfficerCannotEquip), EquipNeedOfficerLv.get(k_indx),EquipName.get(k_indx));
								ShowDialogTool.showDialog(mContext, "", str);
							}							
						}
						equip_nor_tip_press = false;
						equip_type = 0;
						equip_index = -1;
						equip_press_x = -1;
						equip_press_y = -1;
						
						// After any equip attempt the officer's list is rebuilt from the slots,
						// the totals are recomputed and the figure repainted.
						mGeneral.getEquiplistVector().clear();
						for (int k = 0; k < general_EquipList.size(); k++) {
							mGeneral.addEquiplist(general_EquipList.get(k));
						}
						acountHpAttackDefence();
						changeClothes();
						// Only when getSmallXmlId() returns 7 does the guide overlay close and
						// reopen at step 34.
						if (ViewUtils.getSmallXmlId()+27 == 34) {
							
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
		//保存
		else if(Tool.containPiont(x, y, SAVE_BUTTON_X, SAVE_BUTTON_Y, SAVE_BUTTON_W, SAVE_BUTTON_H)){
			// DOWN shows the pressed button; UP restores it and sends the current slot ids to the
			// server.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!save_nor_press) {
					save_nor_press = true;
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (save_nor_press) {
					save_nor_press = false;
				}
				SendChangeEquipMessage(mGeneral);
			}
			postInvalidate();
		}else {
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
	
		return true;
	}

	/**
	 * 发送服务器 更换装备
	 * @param mGeneral
	 */
	private void SendChangeEquipMessage(Officer mGeneral) {
		// Runs the network call on a new thread and reports back through handler. Status "1" sends
		// the errorcode as the message code; status "2" sends 1. Only code 1 is handled, so an
		// errorcode of "1" takes the same path as status "2".
		AbstractDataProvider.setContext(mContext);
		
		Thread th = new Thread(new Runnable() {
			
			// A null result or any other status sends nothing, so the panel stays open.
			@Override
			public void run() {
				JSONObject result = SangoOfficerDetaisNetAPI.getInstance().changeEquip("officerService", "changeEquip", getChangeEquipParams(mGeneral), 0);
				if (result != null) {
					String status = null;
					try {
						status = result.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("1".equals(status)) {
						try {
							String errorcode = result.getString("errorcode");
							Message message = new Message();
							message.what = Integer.parseInt(errorcode);
							handler.sendEmptyMessage(message.what);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else if ("2".equals(status)) {

						handler.sendEmptyMessage(1);
							
					}
				}
			}
		});
		th.start();
	}
	
	
	/**
	 * Builds the query: p0 user id, p1 officer id, p2 the equip ids of entries 0 to 3
	 * comma-separated, e.g. "?p0=U&p1=O&p2=-1,55,-3,-4" with placeholders in slots 0, 2 and 3. The
	 * officer must hold at least four entries.
	 */
	private String getChangeEquipParams(Officer mGeneral) {
		String params = null;
		if (mGeneral != null) {
			params = "?p0=" + NetWork.getUserIdNative() + "&p1=" + mGeneral.getId() + "&p2=";
			params += mGeneral.getEquiplist(0).getEquipid() + "," + mGeneral.getEquiplist(1).getEquipid() + "," + mGeneral.getEquiplist(2).getEquipid() + "," + mGeneral.getEquiplist(3).getEquipid();
		}
		return params;
	}

	/**
	 * Fills a placeholder slot item: the given xmlid and negative equip id, level 0, durability 1
	 * so it never shows as worn out, and not in the bag.
	 */
	private void newEquip(Equip newEquip, int xmlId, int equipId) {
		
		newEquip.setXmlid(xmlId);
		newEquip.setEquipid(equipId);
		newEquip.setDurability(1);
		newEquip.setInbag(false);
		newEquip.setLevel(0);
		newEquip.setXposition(0);
		newEquip.setDurabilityrevertat(0);
		
	}
	
	private Handler handler = new Handler(){
		// The Handler is created on the thread that builds the view, so this runs there. Code 1
		// makes the user's matching items (by equip id) not in the bag for worn slots and in the
		// bag for bag items. It then replaces the officer with the same id in the user's list,
		// saves the user and switches the panel.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Without the activity the result is dropped.
				if (GeneralDetailsActivity.getInstance() == null)
					break;
				
				//找到刚刚穿上的装备
				if(general_EquipList != null && general_EquipList.size()>0){
					// The officer's list is rebuilt from the slots so the saved officer matches
					// what was sent.
					mGeneral.getEquiplistVector().clear();
					
					for (int i = 0; i < general_EquipList.size(); i++) {
						mGeneral.addEquiplist(general_EquipList.get(i));
						for (int j = 0; j < user.getEquiplistCount(); j++) {
							if (general_EquipList.get(i).getEquipid() == user.getEquiplist(j).getEquipid()) {
								user.getEquiplist(j).setInbag(false);
								break;
							}
						}
					}
					
					for (int i = 0; i < equipList.size(); i++) {
						for (int j = 0; j < user.getEquiplistCount(); j++) {
							if (equipList.get(i).getEquipid() == user.getEquiplist(j).getEquipid()) {
								user.getEquiplist(j).setInbag(true);
								break;
							}
						}
					}
				}

				// Called before the user data below is saved.
				GeneralDetailsActivity.getInstance().changeType(1);

				if (mGeneral!=null&&user!=null) {
					
					
					if (user.getOfficerlistVector() != null) {
						for (int i = 0; i < user.getOfficerlistCount(); i++) {
							if (user.getOfficerlist(i).getId() == mGeneral.getId()) {
								user.getOfficerlistVector().set(i, mGeneral);
								break;
							}
						}
					}
					UserInfo.saveUserInfo_(user);
					GeneralDetailsActivity.getInstance().setmGeneral(mGeneral);
				}
				GeneralDetailsActivity.getInstance().switchPanel();
				
				break;
				

			default:
				break;
			}
		}
	};
	
	
	public void DestroyRes(){
		// Recycles every bitmap this view owns and drops its references. Afterwards onTouchEvent
		// swallows events because the gesture detector is null, and drawing would fail, so the
		// view must not be shown again. A recycled bitmap must not be drawn.
		current_equip_bg.recycle();
		current_equip_bg = null;
		change_equip_text.recycle();
		change_equip_text = null;
		
		equit_Tip_text_bg.recycle();
		equit_Tip_text_bg = null;

		
		if(general_body != null){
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
		{
			if (officer_suit != null) {
				officer_suit.recycle();
				officer_suit = null;
			}
			if (zoomOfficer_suit != null) {
				zoomOfficer_suit.recycle();
				zoomOfficer_suit = null;
			}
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
		// Assumes every slot icon exists, since each is recycled without a null check.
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
		{
			if (equip_polie != null) {
				equip_polie.recycle();
				equip_polie = null;
			}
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
		// Only asks the VM to collect; it does not force it.
		System.gc();
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
		
	/**
	 * Closes any tooltip, then pages only when the bag has 12 or more items and the fling started
	 * inside the grid. Returning true makes onTouchEvent stop, so a fling never also equips. A
	 * fling starting elsewhere returns false and the event continues to the region checks.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if (equip_nor_tip_press) {
			equip_nor_tip_press = false;
			equip_type = 0;
			equip_index = -1;
			equip_press_x = -1;
			equip_press_y = -1;
			postInvalidate();
		}
		if (equipList.size()<12) {
			return true;
		}
		int e1_x = (int)e1.getX();
		int e1_y = (int)e1.getY();
		
		int e2_x = (int)e2.getX();
		int e2_y = (int)e2.getY();
		if(!Tool.containPiont(e1_x, e1_y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W, EQUIP_RECT_H)){
			postInvalidate();	
			scrollX = 0;
			return false;
		}
		else if(e1_x - e2_x >=0){

			// Moving left goes to the next page, clamped to the last page, pageNumber - 1.
			if(e1_x - e2_x > 0)
			{
				equip_pageNumber++;
				pageView.setCurrentPage(equip_pageNumber);
				if (equip_pageNumber >= pageView.pageNumber -1) {
					pageView.setCurrentPage(pageView.pageNumber -1);
					equip_pageNumber = (pageView.pageNumber -1);
				}
				// Loads the page after the new current one if the bag has items beyond it and they
				// are not loaded yet. With 40 items, moving to page 1 with 24 loaded gives
				// nextPage 2, and items 24 to 35 are added.
				int nextPage = equip_pageNumber+1;
				if (equipList.size()>nextPage*12) {

					if (EquipLogos.size()!=0 && EquipLogos.size()<=nextPage*12) {
						loadPageData(nextPage);
					}
				}
			}
			postInvalidate();
			scrollX = 0;
		}
		else if(e1_x - e2_x <= 0)
		{
			// Moving right goes to the previous page, clamped at 0; earlier pages are always
			// loaded because loading starts at index 0.
			if(e2_x - e1_x > 0)
			{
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
	}

	private void loadPageData(int nextPage) {
		String name, xmlId,itemData, tip;
		// Appends items from the current list length through min((nextPage+1)*12, size)-1, so
		// that the entry added for item i lands at index i.
		int size = EquipLogos.size();
		// Number of items to add, e.g. 24 loaded, nextPage 2, 40 items: 40 >= 36, so 36 - 24 = 12
		// items, 24 to 35.
		int size_step;
		if (equipList.size()>=(nextPage+1)*12) {
			size_step = (nextPage+1)*12 - size;
		}else {
			size_step = equipList.size()-size; 
		}
		// Declared outside the loop, but every iteration sets it again because the level checks
		// below hold.
		String add = "";
		for (int i = size; i < size + size_step; i++) {

			xmlId = "" + equipList.get(i).getXmlid();
			EquipLevel.add(equipList.get(i).getLevel());
			equipDurability.add(equipList.get(i).getDurability());
			EquipXmlid.add(xmlId);
			EquipActor.add(((Map)equipActor.get(xmlId)).get("actor").toString());
			
			itemData = Tool.getItemDataByXmlIdNative(Integer.parseInt(xmlId));
			String[] itemDatas = itemData.split("\\|");
			
			String s = itemDatas[1];
			//需要等级
			int needLev = Integer.parseInt(itemDatas[4]);
			
			//标准道具加成属性值
			String value = itemDatas[5];	
			
			String backSubType = itemDatas[6];
			
			// Same captainShip and other-subtype bonus rules as loadEquipPlist.
			if (backSubType.equals("captainShip")) {
				if (equipList.get(i).getDurability()<=0) {
					
					// EquipLevel gets item i's level at the top of this iteration, so this holds:
					// the lists start at the current length.
					if (i < EquipLevel.size()) {
						int a1 = Integer.parseInt(value);
						int a2 = EquipLevel.get(i);
						int a3 = EquipLevel.get(i);
						float f1 = 1.0f + 0.02f * a2 * a2 + 0.05f *a3;
						float f2 = 0.25f * (a1 * f1 + a2);
						float f3 =Tool.mround(f2, 5.0f);
						add = "" + ((int)f3);
					}
				}else {
					if (i<EquipLevel.size()) {
						int a1 = Integer.parseInt(value);
						int a2 = EquipLevel.get(i);
						int a3 = EquipLevel.get(i);
						float f1 = 1.0f + 0.02f * a2 * a2 + 0.05f *a3;
						float f2 =  (a1 * f1 + a2);
						float f3 =Tool.mround(f2, 5.0f);
						add = "" + ((int)f3);
					}
					
				}
			}else {
				if(i<EquipLevel.size()){
					add = "" + Tool.equipAdd(Integer.parseInt(value), EquipLevel.get(i));
				}
			}
			
			name = itemDatas[0];
			tip = name + "\n" + itemDatas[3] + add+ "\n"
						+ Tool.GetTool().getResourceString(R.string.xuyaodengji) + needLev;
			if(equipList.get(i).getDurability() <= 0){
				tip += "\n" + Tool.GetTool().getResourceString(R.string.mosun);
			}
			
			EquipName.add(name);
			EquipTips.add(tip);
			EquipNeedOfficerLv.add(needLev);	
			// Added last, so EquipLogos only reaches the new size once every other list already
			// has this item.
			EquipLogos.add(creatImage(Tool.getEquipIconByLevel(mContext, equipList.get(i).getLevel(), itemDatas[1]), ICON_W, ICON_W));
		}
		
		
	}

	/**
	 * Long presses are ignored; tooltips come from ACTION_DOWN in onTouchEvent.
	 */
	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	/**
	 * Drags only when both the start and the current point are inside the grid; otherwise it
	 * returns false and the event goes on to the region checks. It marks scrolling and sets
	 * scrollX to the finger's movement, negative when dragging left, e.g. from x 300 to 260 gives
	 * -40. The page itself changes only in onFling.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float arg2,
			float arg3) {
		
		if (equip_nor_tip_press) {
			equip_nor_tip_press = false;
			equip_type = 0;
			equip_index = -1;
			equip_press_x = -1;
			equip_press_y = -1;
			postInvalidate();
		}
		int e1_x = (int)e1.getX();
		int e1_y = (int)e1.getY();
		int e2_x = (int)e2.getX();
		int e2_y = (int)e2.getY();
		
		
		if(!Tool.containPiont(e1_x, e1_y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W, EQUIP_RECT_H)
				||!Tool.containPiont(e2_x, e2_y, EQUIP_RECT_X, EQUIP_RECT_Y, EQUIP_RECT_W, EQUIP_RECT_H)
				){
			return false;
		}
		
		// Tells onTouchEvent to treat the next ACTION_UP over the grid as the end of a drag.
		scrolling = true;
		if(e1_x - e2_x >=0){			
			{
				scrollX = (e2_x - e1_x);
				postInvalidate();
				return true;
			}
		}else if(e1_x - e2_x <= 0){
			{
				scrollX = (e2_x - e1_x);
				postInvalidate();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	/**
	 * Returns false so single taps still reach the region checks in onTouchEvent.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}

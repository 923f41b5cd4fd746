/*
 * Shows a selection screen of the player's idle officers (station 1) for one training type at one
 * building, prices the training, and asks the server to start it. onCreate starts a worker thread
 * that decodes the digit bitmaps and reads the officer list, then sends message 2 to the
 * main-thread handler, which builds the paged card list. One touch listener covers the scroll
 * view, each card and the confirm button, and keeps general_select_idx and gold_number current.
 * Confirm runs startTraining on another thread. A success reply sends message 1, which writes the
 * result into the cached user data, saves it, posts notifications and closes the panel.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.sango;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;
import com.belrevex.widget.ExperienceProgresssbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGestureListener so that the GestureDetector built with this activity sends flings
 * to onFling, which steps the horizontal pages.
 */
public class GeneralSelectPanel extends Activity implements GestureDetector.OnGestureListener {

	private HorizontalScrollView mScrollView;
	private AbsoluteLayout mLayoutScroll;
	private int currentPage;
	/**
	 * Page width used for paging and snapping. addView overwrites it with 1000 or 466 only on
	 * non-high-end, non-48 screens; otherwise the 700 default matches layoutX.
	 */
	private int mScreenWidth = 700;
	/**
	 * Position of the selected officer in list_awaitorders. The touch handler also uses it as a
	 * child index of mLayoutScroll, which works because addView adds officer cards first and in
	 * list order.
	 */
	private int general_select_idx = 0;
	private GestureDetector mGestureDetector;
	private ImageView save_button;
	private ImageView train_Gold;
	/**
	 * Yellow digit images indexed by digit. Tool.getBitmapByNumber uses them to render gold_number
	 * as an image.
	 */
	private Bitmap[] numBitmapYellow = new Bitmap[10];
	/**
	 * Filled on the worker thread in initGeneralListData and read on the main thread only after
	 * message 2 arrives.
	 */
	private List<Officer> list_awaitorders;
	private int generalSelectType;
	private int buildingId;
	/**
	 * Set when confirm is released, updated from the server reply in startTraining, then copied
	 * into the building and officer entries by message 1.
	 */
	private Officer trainingOfficer; //不确定这个武将是否能训练，需要调取服务器验证
	private com.belrevex.sango.model.proto.UserInfo user;
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs the
	 * activity. what 1 applies a successful training; what 2 builds the panel after loading.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1:
					// buildingId is -1 when the intent carried no building extra; then no building
					// or officer entry is changed, but gold is still charged and data saved.
					if(buildingId != -1){
						if(trainingOfficer != null){
							for (int i = 0; i < user.getBuildinglistCount(); i++) {
								if (user.getBuildinglist(i).getId() == buildingId) {
									// Only the first building with a matching id is updated,
									// because of the break.
									user.getBuildinglist(i).setOfficer(trainingOfficer);
									user.getBuildinglist(i).setOfficerid(trainingOfficer.getId());
									user.getBuildinglist(i).setTrainingtype(generalSelectType);
									break;
								}
							}
							
							// Moving the officer from station 1 to 2 keeps it out of
							// list_awaitorders the next time this panel loads.
							for (int i = 0; i < user.getOfficerlistCount(); i++) {
								if (user.getOfficerlist(i).getId() == trainingOfficer.getId()) {
									user.getOfficerlist(i).setStation(2);
									user.getOfficerlist(i).setTimestamp(trainingOfficer.getTimestamp());
									user.getOfficerlist(i).setTofreelefttime(trainingOfficer.getTofreelefttime());
									user.getOfficerlist(i).setEnergy(trainingOfficer.getEnergy());
									break;
								}
							}
						}
					}
								
					// gold_number keeps -1 only if the panel never computed a cost. An empty list
					// sets it to 0, so nothing is deducted.
					if(gold_number != -1){
						user.getUser().getUserproperty().setGold(user.getUser().getUserproperty().getGold() - gold_number);
					}

					// Cached data is saved first. The change notifications are posted only when
					// this user id equals the one NetWork reports as current.
					UserInfo.saveUserInfo_(user);
					if (user.getUser().getId() == NetWork.getCurrentUserNative()) {
						SGNotificationCenter.defaultCenter().postNotification("DIANJIANGTAI_CHANGED_NOTIFY");
						SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
					}
					finish();
				break;
			case 2:
				// Runs on the handler's thread because it touches views. loading is cleared only
				// after the cards exist, so earlier touches are swallowed by the listener.
				initGeneralListPanel();
				addView(list_awaitorders);
				loading = false;
				break;
			}

		}
	};

	//训练武将的花费铜钱(0代表不能训练)
	private int gold_number = -1;
	private Bitmap can_learn_bg;
	public static final String GENERALSELECT_BUIDLINGID = "GENERALSELECT_BUIDLINGID";
	public static final String generalSelect_type = "GENERALSELECT_TYPE";
	private static boolean loading;
	private int pageNumber;
	MyHandlerThread localHandlerThread;
	Handler threadHandler;
	private Thread.UncaughtExceptionHandler previousExceptionHandler;
	private Thread.UncaughtExceptionHandler panelExceptionHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.generalselectpanel);
		ImageView generalSelect_title = (ImageView)findViewById(R.id.general_select_title_id);
		ImageView trainGeneral_Note = (ImageView)findViewById(R.id.general_select_tip_id);
		// Type 0, 1 or 2 picks the title and tip images. Any other value keeps the layout's
		// defaults. The same value is sent as p3 and stored as the building's training type.
		generalSelectType = getIntent().getIntExtra(generalSelect_type, -1);
		buildingId = getIntent().getIntExtra(GENERALSELECT_BUIDLINGID, -1);
		if(generalSelectType == 0){
			generalSelect_title.setImageResource(R.drawable.richangxunlian_text);
			trainGeneral_Note.setImageResource(R.drawable.wenzirichangxunlianjieguo);
		}else if(generalSelectType == 1){
			generalSelect_title.setImageResource(R.drawable.wenzizuanyanwuji);
			trainGeneral_Note.setImageResource(R.drawable.wenzizuanyanwujijieguo);			
		}else if(generalSelectType == 2){
			generalSelect_title.setImageResource(R.drawable.tongyuqianghua_text);
			trainGeneral_Note.setImageResource(R.drawable.wenziqianghuatongyujieguo);
		}
		
		// Bitmap decoding and data reading run off the UI thread. The null check matters because
		// releaseResource sets handler to null in onDestroy, so a finished activity gets no
		// message 2.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loading = true;
				initRes();
				initGeneralListData();
				if(handler != null){
					handler.sendEmptyMessage(2);
				}			
			}
		}).start();
		// Closes the panel without contacting the server.
		Button button = (Button)findViewById(R.id.debutton);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralSelectPanel.this.finish();
			}
		});
		
		// Runs last in onCreate; onDestroy restores the previous handler.
		doUncaughtException();		
	}
	
	private void initRes() {
		// ten consecutive yellow digit drawables, 0 to 9
		for(int i = 0;i < numBitmapYellow.length; i ++){
			// Each digit image is decoded once here and recycled in releaseResource.
			numBitmapYellow[i] = BitmapFactory.decodeResource(getResources(), 2130837621 + i);
		}
	}	


	private void initGeneralListData(){

		// The list is created before the early returns, so a missing user or vector leaves an
		// empty list rather than null. addView then shows the placeholder and the cost is 0.
		list_awaitorders =  new ArrayList<Officer>();
		user = UserInfo.getUserInfo_();
		if(user == null) return;
		Vector<Officer> temp = user.getOfficerlistVector();
		if(temp == null) return;	
		
		for(int i = 0; i < temp.size(); i++){		
			// Only officers at station 1 can be chosen; the other stations are skipped.
			if(temp.get(i).getStation() == 1){
				list_awaitorders.add(temp.get(i));
			}
		}	
		
	}	
	
	private void initGeneralListPanel(){
		// Views are looked up here rather than in onCreate because this runs only after loading
		// ends, when the hidden layout is made visible.
		save_button = (ImageView)findViewById(R.id.general_select_ok);
		save_button.setVisibility(View.VISIBLE);
		train_Gold = (ImageView)findViewById(R.id.train_general_gold_id);
		RelativeLayout relative_layout = (RelativeLayout)findViewById(R.id.relative_layout);
		relative_layout.setVisibility(View.VISIBLE);
		
		mScrollView = (HorizontalScrollView)findViewById(R.id.gengeralselect_panel_scrollview);
		mScrollView.setLongClickable(true);	
		// The scroll view, the confirm button and every card share one listener, which dispatches
		// on the view id.
		save_button.setOnTouchListener(gengeral_Listener);
		mScrollView.setOnTouchListener(gengeral_Listener);
		mLayoutScroll = (AbsoluteLayout) findViewById(R.id.generalpanel_layout01);
		can_learn_bg =BitmapFactory.decodeResource(getResources(), 
				R.drawable.general_list_canlearn);		
		mGestureDetector = new GestureDetector(this);	
		if(list_awaitorders.size() == 0 && train_Gold != null){
			gold_number = 0;
			train_Gold.setImageBitmap(Tool.getBitmapByNumber(numBitmapYellow, gold_number+""));
		}
		
		// Prices the officer at general_select_idx, which is 0 on first display, so the cost
		// matches the card that shows the selection marker.
		if(list_awaitorders.size() >= 1 && list_awaitorders.get(general_select_idx) != null && train_Gold != null){
			gold_number = TrainCost(list_awaitorders.get(general_select_idx).getLevel());
			train_Gold.setImageBitmap(Tool.getBitmapByNumber(numBitmapYellow, gold_number+""));				
		}		
		
	}
	
	/**
	 * The base is 2·L² + 110·L + 490, passed to Tool.mround with a step of 10 up to level 11, 50
	 * up to 27 and 100 up to 100; above 100 the step stays 0. Example: level 10 gives 200 + 1100 +
	 * 490 = 1790 with step 10; level 20 gives 3490 with step 50.
	 */
	private int TrainCost(int level){
		float n = 0;
		if(level <= 11)
		{
			n = 10;
		}else if(level <= 27){
			n = 50;
		}else if(level <= 100){
			n = 100;
		}		
		int cost = (int)Tool.mround((((2 * level) * level) + 110 * level + 490), n);
		return cost;
	}
	
	/**
	 * Rebuilds the whole card area, laying cards out at absolute positions, four to a page. Blank
	 * filler views pad the last page so every page spans a full layoutX width.
	 */
	private void addView(List<Officer> m_List) {
		LayoutInflater factory = LayoutInflater.from(this);
		// Scroll position and currentPage are reset together so onFling starts counting from page
		// 0.
		mScrollView.smoothScrollTo(0, 0);
		mLayoutScroll.removeAllViews();		
		currentPage = 0;
		// Add views - 4 items per view
		if(m_List.size() == 0){
			// The empty-list placeholder's size and left offset depend on the high-end flag,
			// resolution 48 and screen height 720 or 800.
			AbsoluteLayout.LayoutParams lp;
			ImageView temp = new ImageView(this);
			temp.setMinimumHeight(273);
			if (!sango.ishigh_end) {
				temp.setMinimumWidth(182);
			}
			if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
				temp.setMinimumHeight(420);	
			}
			if ((sango.ishigh_end) || (sango.ScreenreSolution == 48)) {
				lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 161, 0);
			} else {
				if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
					lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 240, 0);					
				}else{
			        lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					         LayoutParams.WRAP_CONTENT, 107, 0);
				}
			}
				mLayoutScroll.addView(temp, lp);			
		}else{
			
			// Filler count that rounds the list up to a multiple of four. Example: 5 officers give
			// 4 − 1 = 3 fillers and pageNumber 2; 8 officers give 4, reset to 0, and pageNumber 2.
			int kNum = 4 - m_List.size() % 4;
			if (kNum == 4) {
				kNum = 0;
			}
			
             pageNumber = (m_List.size() + kNum)/4;
			AbsoluteLayout.LayoutParams lp = null;
			if (m_List.size() > 0)
				lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0, 0);
			int layoutX;
			// layoutX is each page's horizontal offset. On the 720/800 branch mScreenWidth gets
			// the same value so snapping and flinging land on page edges.
			if ((sango.ishigh_end) || (sango.ScreenreSolution == 48)) {
				layoutX = 700;
			} else {
				if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
					layoutX = 1000;
					mScreenWidth = 1000;
				}else{
				layoutX = 466;
				mScreenWidth = 466;
				}
			}
			int mX = 0;
			// x is advanced before the page check resets it, so each page's first card sits at 7.
			// Example with step 103 and layoutX 466: i=4 resets to x=7, mX=466; i=5 gives x=110,
			// so the card's left edge is 576.
			int x = 7, y = 0;
			if (m_List.size() > 0) {
				for (int i = 0; i < m_List.size() + kNum; i++) {
					if (!sango.ishigh_end) {
						x = x + 103;
					} else {	
						if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
							x = x + 213;
						}else{
						x = x + 154;
						}
					}
					if (i % 4 == 0) {
						mX = layoutX * (i / 4);
					}
					if (i % 4 == 0) {
						x = 7;
					}
					// Indexes at or past the list size are fillers: empty images with a minimum
					// width that keep the last page's slots spaced like real cards.
					if (i >= m_List.size()) {
						ImageView temp = new ImageView(this);
						temp.setMinimumWidth(154);
						if (!sango.ishigh_end) {
							temp.setMinimumWidth(103);
						}
						if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
							temp.setMinimumWidth(216);
							System.out.println("720  ....");
						}
						lp = new AbsoluteLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, x + mX, y);

						mLayoutScroll.addView(temp, lp);
					} else {
						Officer mGeneral = m_List.get(i);
						View view = null;
						// Chooses the card layout from the high-end flag, resolution 48 and the
						// ViewUtils.getWide1 range between 470 and 490.
						if (!sango.ishigh_end && (sango.ScreenreSolution != 48)) {
							view = factory.inflate(R.layout.generalselect_item32,
									null);
						} else {
							if(ViewUtils.getWide1() < 490 &&  ViewUtils.getWide1() > 470){
								view = factory.inflate(R.layout.generalselect_item96,
										null);
							}else{
                                view = factory.inflate(R.layout.generalselect_item,
										null);
							}
						
						}

						ViewHolder holder = new ViewHolder();
						holder.item_layout = (ImageView) view
								.findViewById(R.id.general_item_layout_id);
						holder.item_layout1 = (RelativeLayout) view.findViewById(R.id.general_bg_id);
						holder.general_name = (TextView) view
								.findViewById(R.id.general_name_id);

						holder.general_head = (ImageView) view
								.findViewById(R.id.general_head_id);

						holder.progressbar = (ExperienceProgresssbar) view
								.findViewById(R.id.general_progress);

						holder.kill1 = (ImageView) view
								.findViewById(R.id.general_kill_id1);
						holder.kill2 = (ImageView) view
								.findViewById(R.id.general_kill_id2);
						holder.kill3 = (ImageView) view
								.findViewById(R.id.general_kill_id3);
						holder.kill4 = (ImageView) view
								.findViewById(R.id.general_kill_id4);
						holder.kill5 = (ImageView) view
								.findViewById(R.id.general_kill_id5);

						holder.kill_value = (TextView) view
								.findViewById(R.id.kill_power_id);
						holder.defense_value = (TextView) view
								.findViewById(R.id.kill_defense_id);
						holder.blood_value = (TextView) view
								.findViewById(R.id.hp_id);
						holder.left_value = (TextView) view
								.findViewById(R.id.left_id);
						holder.power = (TextView) view
								.findViewById(R.id.general_power_id);
						holder.select_bt = (ImageView) view
								.findViewById(R.id.general_select_id);
						// The card index is stored as a tag so the touch handler can map a touched
						// card back to its list position.
						view.setTag(i);						
						holder.item_layout.setTag(i);

						// 从本地获取名字
						String officerData = Tool.getOfficerDataByXmlIdNative(mGeneral
								.getXmlid());
						
						// The pipe-separated record is read by position: 0 name, 1 head icon file,
						// 2 hp growth, 3 attack growth, 4 defence growth. A record with fewer
						// fields throws here.
						String[] officerDatas = officerData.split("\\|");
						
						String pngpath = officerDatas[1];
						// Officers with xmlid below 10 take their name from Tool.getOfficerName
						// and their name position instead of the record.
						if (mGeneral.getXmlid() < 10) {
							mGeneral.setName(Tool.getOfficerName(mGeneral.getXmlid(),
									mGeneral.getNameposition()));
						} else {
							mGeneral.setName(officerDatas[0]);
						}
						float attackAdd = Float.parseFloat(officerDatas[3]);
						float defenceAdd = Float.parseFloat(officerDatas[4]);
						float hpAdd = Float.parseFloat(officerDatas[2]);
						if (!TextUtils.isEmpty(pngpath)) {
							holder.general_head.setImageBitmap(Tool
									.initAssetBitmap(this, "headicon/" + pngpath));
							holder.general_head.setAdjustViewBounds(true);
						}

						holder.general_name.setText(mGeneral.getName());

						// Marks up to five skill slots as learnable; a count of five or more fills
						// all five.
						int can_learn_num = mGeneral.getSkillnum();
						if (can_learn_num >= 5) {
							if (can_learn_bg != null) {
								holder.kill1.setImageBitmap(can_learn_bg);
								holder.kill2.setImageBitmap(can_learn_bg);
								holder.kill3.setImageBitmap(can_learn_bg);
								holder.kill4.setImageBitmap(can_learn_bg);
								holder.kill5.setImageBitmap(can_learn_bg);
							}
						} else {
							for (int k = 0; k < can_learn_num; k++) {
								switch (k) {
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
								default:
									break;
								}
							}
						}

						// Draws the icons of learned skills over the learnable backgrounds, using
						// field 1 of each item record. An officer with more than five skills gets
						// no icons at all.
						int k = mGeneral.getSkillsVector().size();
						if (k <= 5) {
							for (int j = 0; j < k; j++) {
								String itemData = Tool.getItemDataByXmlIdNative(Integer
										.parseInt(mGeneral.getSkillsVector().get(j)
												.toString()));
								String[] itemDatas = itemData.split("\\|");
								String pngpath1 = "itemicon/" + itemDatas[1];

								if (!TextUtils.isEmpty(pngpath1)) {
									switch (j) {
									case 0:
										holder.kill1.setImageBitmap(Tool
												.initAssetBitmap(this, pngpath1));
										break;
									case 1:
										holder.kill2.setImageBitmap(Tool
												.initAssetBitmap(this, pngpath1));
										break;
									case 2:
										holder.kill3.setImageBitmap(Tool
												.initAssetBitmap(this, pngpath1));
										break;
									case 3:
										holder.kill4.setImageBitmap(Tool
												.initAssetBitmap(this, pngpath1));
										break;
									case 4:
										holder.kill5.setImageBitmap(Tool
												.initAssetBitmap(this, pngpath1));
										break;
									default:
										break;
									}

								}
							}
						}

						if (mGeneral.getXmlid() < 10) {

							holder.item_layout
									.setBackgroundResource(R.drawable.xunliancaogenjianglingkuang);
						} else {

							holder.item_layout
									.setBackgroundResource(R.drawable.xunlianmingjiangjianglingkuang);
						}

						// The bar's maximum is 10; the countExperience value is scaled by 10 and
						// truncated. The level text is set before redraw.
						holder.progressbar.setMaxNowProgress(10);
						holder.progressbar.setProgress((int) (Tool.countExperience(
								mGeneral.getExperience(), mGeneral.getLevel()) * 10));
						holder.progressbar.setLevel(mGeneral.getLevel() + "");
						holder.progressbar.redraw();
								

						// Attack text color comes from the attack growth band: below 4.5 white,
						// then green, blue, a purple hex and a yellow hex, with bands 0.5 wide.
						// Example: 5.2 gives blue. Defence uses the same scheme from 2.5 and hp
						// from 12 with bands 1 wide.
						holder.kill_value.setText("" + mGeneral.getAttack());
						if (attackAdd < 4.5) {
							holder.kill_value.setTextColor(Color.WHITE);
						} else if (attackAdd >= 4.5 && attackAdd < 5) {
							holder.kill_value.setTextColor(Color.GREEN);
						} else if (attackAdd >= 5 && attackAdd < 5.5) {
							holder.kill_value.setTextColor(Color.BLUE);
						} else if (attackAdd >= 5.5 && attackAdd < 6) {
							holder.kill_value.setTextColor(Color.parseColor("#986bbe"));
						} else if (attackAdd >= 6) {
							holder.kill_value.setTextColor(Color.parseColor("#fbe422"));
						}

						holder.defense_value.setText("" + mGeneral.getDefence());
						if (defenceAdd < 2.5) {
							holder.defense_value.setTextColor(Color.WHITE);
						} else if (defenceAdd >= 2.5 && defenceAdd < 3) {
							holder.defense_value.setTextColor(Color.GREEN);
						} else if (defenceAdd >= 3 && defenceAdd < 3.5) {
							holder.defense_value.setTextColor(Color.BLUE);
						} else if (defenceAdd >= 3.5 && defenceAdd < 4) {
							holder.defense_value.setTextColor(Color.parseColor("#986bbe"));
						} else if (defenceAdd >= 4) {
							holder.defense_value.setTextColor(Color.parseColor("#fbe422"));
						}

						holder.blood_value.setText("" + mGeneral.getHp());
						if (hpAdd < 12) {
							holder.blood_value.setTextColor(Color.WHITE);
						} else if (hpAdd >= 12 && hpAdd < 13) {
							holder.blood_value.setTextColor(Color.GREEN);
						} else if (hpAdd >= 13 && hpAdd < 14) {
							holder.blood_value.setTextColor(Color.BLUE);
						} else if (hpAdd >= 14 && hpAdd < 15) {
							holder.blood_value.setTextColor(Color.parseColor("#986bbe"));
						} else if (hpAdd >= 15) {
							holder.blood_value.setTextColor(Color.parseColor("#fbe422"));
						}

						// Troop count shown is the sum of the four unit counts.
						holder.left_value.setText(""
								+ (mGeneral.getArchernum() + mGeneral.getFootmannum()
										+ mGeneral.getSpecialnum() + mGeneral.getRidernum()));
						holder.left_value.setTextColor(Color.WHITE);

						holder.power.setText(mGeneral.getEnergy() + "/10");
						// Only the card at general_select_idx starts with its marker visible; the
						// touch handler moves the marker later.
						if (general_select_idx < m_List.size()&& i == general_select_idx) {
							holder.select_bt.setVisibility(View.VISIBLE);
						}
						
						holder.item_layout1.setOnTouchListener(gengeral_Listener);
						lp = new AbsoluteLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, x + mX, y);

						mLayoutScroll.addView(view, lp);
					}
				}
			}
		}
		
	}
	
	/**
	 * Returns null when the intent lacked the building or the type. Otherwise, for example,
	 * officer 42, building 3 and type 1 produce "?p0=<userId>&p1=42&p2=3&p3=1".
	 */
	public String getStartTrainingParams(int officerId){
		String params = null;
		if(buildingId != -1 && generalSelectType != -1){
		   params = "?p0="+sango.userId + "&p1="+officerId+"&p2="+buildingId+"&p3="+generalSelectType;
		}
		return params;
	}
	/**
	 * The network call runs on its own thread. Only status "2" updates trainingOfficer (timestamp
	 * in fractional seconds, free time and energy from the reply's trainingOfficer object) and
	 * sends message 1. Any other status leaves the panel open with nothing changed.
	 */
	private void startTraining(final int officerId){
		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject result = null;				
				result = SangoOfficerDetaisNetAPI.getInstance().publicNetIntface("officerService", "startTraining", getStartTrainingParams(officerId), 0);
				if(result != null){
					String status = null;
					try {
						status = result.getString("status");
					} catch (JSONException e) {						
						e.printStackTrace();
					}
					if(status.equals("2")){
						try {
							JSONObject officer = result.getJSONObject("trainingOfficer");
							if(trainingOfficer != null){
						        trainingOfficer.setTimestamp(System.currentTimeMillis()/1000.0);
						        trainingOfficer.setTofreelefttime(officer.getInt("toFreeLeftTime"));
						        trainingOfficer.setEnergy(officer.getInt("energy"));
							}
						    
				        } catch (JSONException e) {
					     e.printStackTrace();
				        }
						// Reads the field once into a local, since releaseResource may set handler
						// to null at any time from the main thread.
						Handler h = handler;
						if(h != null){
							h.sendEmptyMessage(1);
						}
					}
					
				}
			}
		}).start();
		
	}

	/**
	 * Used only as a local bundle of card views while one card is bound; it is never attached to
	 * the view.
	 */
	public static final class ViewHolder {
		public ImageView item_layout;
		public TextView general_name;
		public ImageView general_head;
		public ExperienceProgresssbar progressbar;
		public ImageView kill1;
		public ImageView kill2;
		public ImageView kill3;
		public ImageView kill4;
		public ImageView kill5;

		public TextView kill_value;
		public TextView defense_value;
		public TextView blood_value;// 血量
		public TextView left_value;
		public TextView power;
		public RelativeLayout item_layout1;
		public ImageView select_bt;
	}

	@Override
	protected void onDestroy() {
		// Stops the helper thread created in doUncaughtException.
		if (threadHandler != null) {
			threadHandler.getLooper().quit();
		}
		// The previous handler is put back only if this panel's handler is still the default, so a
		// handler installed later by other code stays in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == panelExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}
		releaseResource();
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A fling whose end x is left of its start moves one page forward; otherwise it moves one
		// page back. The page is clamped between 0 and pageNumber − 1. Example: with 3 pages, a
		// forward fling on page 2 stays on page 2.
		if (list_awaitorders != null && list_awaitorders.size() >= 0) {
			if (e1.getX() - e2.getX() >= 0) {
				currentPage++;
				if (currentPage >= pageNumber)
					currentPage = pageNumber - 1;
			} else if (e1.getX() - e2.getX() <= 0) {
				currentPage--;
				if (currentPage < 0)
					currentPage = 0;
			}
			mScrollView.smoothScrollTo(currentPage * mScreenWidth, 0);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	private View.OnTouchListener gengeral_Listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			// Every touch is consumed while the worker thread is loading.
			if(loading) {
				return true;
			}
			// The gesture detector sees each event first; a handled fling ends processing here.
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			
			switch (v.getId()) {
			case R.id.gengeralselect_panel_scrollview:
				// On release the view snaps back to the first page when scrolled under 350.
				// Otherwise it snaps to page (endX-40)/mScreenWidth+1, but only if that page exists;
				// for example endX = 1200 with 1000-wide pages gives page 2.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(list_awaitorders.size() < 1) return false;
					int endX = mScrollView.getScrollX();
					if (endX < 350)
						mScrollView.smoothScrollTo(0, 0);
					else {						
						int k = (endX - 40)/mScreenWidth+1;
						if (k >= 1 && k < pageNumber) {
							mScrollView.smoothScrollTo(k * mScreenWidth, 0);
						}
					}
					return true;
				}
				break;
			// On press, hides the marker on the previously selected card's child view, shows it on
			// the touched card and reprices. Returning false lets the view's own touch handling
			// run too.
			case R.id.general_bg_id:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int select_idx = Integer.parseInt(v.getTag().toString());		
					if (general_select_idx>=0&&general_select_idx < list_awaitorders.size()
							 && (general_select_idx != select_idx))
					{									
						View view1 = (View) mLayoutScroll
								.getChildAt(general_select_idx);
						ImageView select_bt = (ImageView) view1
								.findViewById(R.id.general_select_id);
						select_bt.setVisibility(View.GONE);					

					}
					
					if (select_idx >= 0
							&& select_idx <= list_awaitorders.size() && (select_idx != general_select_idx)) {
						general_select_idx = select_idx;
						ImageView select_bt = (ImageView) v
								.findViewById(R.id.general_select_id);
						select_bt.setVisibility(View.VISIBLE);
	                    if(train_Gold != null){
	                       	gold_number = TrainCost(list_awaitorders.get(general_select_idx).getLevel());
	    	                train_Gold.setImageBitmap(Tool.getBitmapByNumber(numBitmapYellow, gold_number+""));	
	                    }

						
					}
				}
			return false;				
			// Press swaps to the pressed image; release restores it and starts training for the
			// selected officer.
			case R.id.general_select_ok:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (save_button != null)
						save_button.setImageResource(R.drawable.quedingbutton2);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					if (save_button != null)
						save_button.setImageResource(R.drawable.quedingbutton);
					if (list_awaitorders.size() > 0
							&& list_awaitorders.get(general_select_idx) != null) {
						trainingOfficer = list_awaitorders.get(general_select_idx);
						startTraining(list_awaitorders.get(general_select_idx).getId());
					}
				}				
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Called from onDestroy: clears the lists, views and gesture detector, recycles every bitmap
	 * and sets handler to null so the worker threads' null checks skip posting.
	 */
	public void releaseResource() {
		if (list_awaitorders != null) {
			list_awaitorders = null;
			user = null;
		}
		mGestureDetector = null;
		if (mScrollView != null) {
			mScrollView.destroyDrawingCache();	
		}
		mScrollView = null;	
		if (mLayoutScroll != null) {
			mLayoutScroll.destroyDrawingCache();	
		}
		mLayoutScroll = null;			
		if (save_button != null) {
			save_button.destroyDrawingCache();
		}
		save_button = null;	
		if (train_Gold != null) {
			train_Gold.destroyDrawingCache();
		}
		train_Gold = null;
		
		if(can_learn_bg != null){
			can_learn_bg.recycle();
			can_learn_bg = null;
		}
		for (int i = 0; i < numBitmapYellow.length; i++) {

			if (numBitmapYellow[i] != null) {
				numBitmapYellow[i].recycle();
				numBitmapYellow[i] = null;

			}
		}
		if(handler != null){
			handler = null;
		}
		
	}
	/**
	 * Starts a named helper HandlerThread with a Handler on its looper. It also saves the current
	 * default uncaught exception handler and replaces it with a MyUncaughtExceptionHandler bound
	 * to this activity.
	 */
	private void doUncaughtException(){
			localHandlerThread = new MyHandlerThread("com.belrevex.sango");
			localHandlerThread.start();
			//这里将子线程的Looper注入给子线程handler
			threadHandler = new Handler(localHandlerThread.getLooper());			
			panelExceptionHandler = new MyUncaughtExceptionHandler(this);
			previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(panelExceptionHandler);
	}

}

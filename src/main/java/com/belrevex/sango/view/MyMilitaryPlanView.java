/*
 * Runs a panel of three entries, each an image view (1 to 3) paired with an overlay image view (4
 * to 6). A first tap selects an entry: showText fills the title and texts, its overlay gets a
 * highlight bitmap with an endless fade, and any other selected entry goes back to its base
 * bitmap. A second tap on the selected entry launches it, gated by rank for entries 2 and 3.
 * Server data is fetched on Tool's thread pool, parsed by resolvingData and passed as Messages to
 * myHandler, which applies it to the widgets. The static view and parent-view fields keep one
 * cached instance and let static methods close or query the panel.
 */
package com.belrevex.sango.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.ZhengZhanNewGuide;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SangoBaseView, whose activity, inflater and contentView fields are filled in by the
 * constructor here and read by initView.
 */
public class MyMilitaryPlanView extends SangoBaseView
{
	/**
	 * Cached instance returned by get; replaced when it is null or when its activity is finishing.
	 */
	public static MyMilitaryPlanView view;
	/**
	 * Static so closeBattlefield and isBattlefieldShowing can reach the root without an instance;
	 * each new instance overwrites it in initView.
	 */
	private static FrameLayout sangomilitary_parntView;
	/**
	 * bmp1 to bmp3 are the base pictures of entries 1 to 3 and bmp4 to bmp6 their highlight
	 * variants; the click listener swaps each overlay between the two.
	 */
	private Bitmap bmp1;
	private Bitmap bmp2;
	private Bitmap bmp3;
	private LinearLayout dijuanzhou_parent;
	private ImageView military_ImageView1, military_ImageView2, military_ImageView3, military_ImageView4, military_ImageView5,
			military_ImageView6;
	private ImageView TitleImage, military_xinxin;
	private ImageView mili5, mili10, mili15, mili20;
	private TextView military_textView1, military_textView2, military_textView3, military_textView4, levelCount, connectWin,
			connectWin_leitai;

	/**
	 * Selection flags for entry 2 (myOnlickCount), entry 3 (myOnClickCount_leitai) and, further
	 * down, entry 1 (yellowOnlickCount); each holds 0 or 1, and after any first-tap branch at most
	 * one is 1, because selecting an entry resets the other two.
	 */
	private int myOnlickCount = 0;
	private int myOnClickCount_leitai = 0;
	private SangoHkeeDataService service;
	private int userId;
	private UserInfo userInfo;
	private LinearLayout weiKaiFang;
	private int adaptScreen;
	private Bitmap bmp4;
	private Bitmap bmp5;
	private Bitmap bmp6;
	private LinearLayout mLinearLayout;
	private LinearLayout Mili_notice;
	
	private ImageView Mili_xiuyaodengji;
	private ImageView Mili_xiuyaodengji_leitai;
	private ImageView Mili_suo;
	private ImageView Mili_suo_leitai;

	/**
	 * The same object as activity, cast to sango for the dialogs opened from the click handler.
	 */
	private sango act;
	
	public MyMilitaryPlanView(Context c)
	{
		// The context must be a sango activity; any other Activity fails the cast here.
		activity = (Activity)c;
		act=(sango)activity;
		inflater = LayoutInflater.from(c);
		contentView = inflater.inflate(R.layout.sangomilitary, null);
		// initView must run before adaptScreen, since adaptScreen draws into dijuanzhou_parent and
		// the six image views that initView looks up.
		initView();
		adaptScreen();
	}

	/**
	 * Decodes the three base and three highlight pictures, scales each to one column of the screen
	 * and puts them on image views 1 to 6.
	 */
	private void adaptScreen() {
		bmp1 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.zhengzhantianxiatu);
		bmp2 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.qhd_zhantu);
		bmp3 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.tianxialeitaitu);
		bmp4 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.zhengzhantianxiatu2);
		bmp5 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.qhd_zhantu2);
		bmp6 = Tool.GetTool().getBitmapforDecodeStream2(sango.sangoinstance,R.drawable.tianxialeitaitu2);
		
		// Width is a third of the screen after 17dp of margins and height is the screen minus
		// 102dp; for example a 1280x720 screen where dip2px gives 34 and 204 yields (1280 - 34) /
		// 3 = 415 by 720 - 204 = 516.
		int w = (Cocos2dxActivity.screenWidth - ViewUtils.dip2px(sango.sangoinstance, 17.0F))/3;
		int h = Cocos2dxActivity.screenHeight - ViewUtils.dip2px(sango.sangoinstance, 102.0F);
		// Each field is reassigned to its resized copy, so later swaps in the listener all use
		// bitmaps of the same size.
		bmp1 = ShowDialogTool.resizeImage(bmp1, w, h);
		bmp2 = ShowDialogTool.resizeImage(bmp2, w, h);
		bmp3 = ShowDialogTool.resizeImage(bmp3, w, h);
		bmp4 = ShowDialogTool.resizeImage(bmp4,w,h);
		bmp5 = ShowDialogTool.resizeImage(bmp5,w ,h);
		bmp6 = ShowDialogTool.resizeImage(bmp6, w, h);
		
		dijuanzhou_parent.setBackgroundResource(R.drawable.dijuanzhou);
		military_ImageView1.setImageBitmap(bmp1);
		military_ImageView2.setImageBitmap(bmp2);
		military_ImageView3.setImageBitmap(bmp3);
		military_ImageView4.setImageBitmap(bmp4);
		military_ImageView5.setImageBitmap(bmp5);
		military_ImageView6.setImageBitmap(bmp6);
	}

	/**
	 * 关闭战场界面
	 */
	public static void closeBattlefield()
	{
		// Does nothing until an instance has built the view; setVisibility(8) is View.GONE, which
		// isBattlefieldShowing treats as closed.
		if (sangomilitary_parntView != null)
		{
			sangomilitary_parntView.setVisibility(8);
			sango.sangoinstance.removePanel();
		}

	}

	/**
	 * Builds a fresh instance, reinflating the layout and rerunning loadData, on first use or when
	 * the cached one's activity is finishing; otherwise returns the cached one as it is, without
	 * reloading.
	 */
	public static MyMilitaryPlanView get(Context c)
	{
		if (view == null||view.activity.isFinishing())
		{
			view = new MyMilitaryPlanView(c);
		}
		return view;

	}

	public static boolean isBattlefieldShowing()
	{
		// Only GONE (8) counts as hidden; an INVISIBLE root still reports showing.
		if (sangomilitary_parntView != null && sangomilitary_parntView.getVisibility() != 8)
			return true;
		else
			return false;
	}
	
	
	private int yellowOnlickCount=0;
	/**
	 * Instance field initializers such as this one and myHandler run before the constructor body,
	 * so the listener already exists when initView attaches it.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.military_imageview1:
				// First tap on entry 1 selects it and starts its overlay fade; with the flag at 1
				// the next tap launches it.
				if(yellowOnlickCount == 0){
					showText(R.id.military_imageview1);
					yellowOnlickCount++;
					military_ImageView4.setImageBitmap(bmp4);
					// AnimationSet(true) shares its interpolator among its children; here it holds
					// the single alpha animation.
					AnimationSet animationSet = new AnimationSet(true);
			        // Fades the overlay from opaque to transparent over 4.5 s and restarts from
			        // opaque on each repeat, with no end until clearAnimation.
			        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			        alpha.setDuration(4500);
			        alpha.setRepeatCount(Animation.INFINITE);
			        animationSet.addAnimation(alpha);
					military_ImageView4.startAnimation(animationSet);
					// Deselects entry 2 or 3 if selected: its overlay gets its base picture back,
					// its fade stops and its flag returns to 0.
					if(myOnlickCount == 1){
						military_ImageView5.setImageBitmap(bmp2);
						military_ImageView5.clearAnimation();
						myOnlickCount = 0;
					}
					if (myOnClickCount_leitai == 1) {
						military_ImageView6.setImageBitmap(bmp3);
						military_ImageView6.clearAnimation();
						myOnClickCount_leitai = 0;
					}
				}else if (yellowOnlickCount == 1) {
					
					// resolvingData sets this static flag from the loadEnemies reply; while it is
					// true the guide activity opens instead of the native layer.
					if(m_isZhengZhanNewGuide)
					{
						Intent intent = new Intent(sango.instance, com.belrevex.sango.panel.ZhengZhanNewGuide.class);
						sango.instance.startActivity(intent);
					}
					else
					{
						// The native call is queued to the Cocos2dx renderer through postMessage
						// rather than run on the click thread.
						Cocos2dxRenderer.postMessage(new Runnable()
	                     {
	                         public void run()
	                         {
	                        	 showZhengZhanLayerNative();
	                         }
	                     });
					}
					// The launch leaves yellowOnlickCount at 1, so on a reused instance the next
					// tap on entry 1 launches again at once.
					sangomilitary_parntView.setVisibility(8);//隐藏MyMilitiaryPlanView
					showText(R.id.military_imageview1);
					// Undoes the isStopEvent = true set in initView.
					MyHardGuide.isStopEvent = false;
					sango.showCollectDrawerStatic(1);
					sango.showHiddenDungeonStatic(0);
					sango.sangoinstance.removePanel();
				}
				
				break;
			case R.id.military_imageview2:
				if (myOnlickCount == 0) {
					showText(R.id.military_imageview2);
					myOnlickCount++;
					military_ImageView5.setImageBitmap(bmp5);
					AnimationSet animationSet = new AnimationSet(true);
			        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			        alpha.setDuration(4500);
			        alpha.setRepeatCount(Animation.INFINITE);
			        animationSet.addAnimation(alpha);
					military_ImageView5.startAnimation(animationSet);
					// Same reset as in entry 1, here for entries 1 and 3 with bmp1 and bmp3 as
					// their base pictures.
					if(yellowOnlickCount == 1){
						military_ImageView4.setImageBitmap(bmp1);
						military_ImageView4.clearAnimation();
						yellowOnlickCount = 0;
					}
					if (myOnClickCount_leitai == 1) {
						military_ImageView6.setImageBitmap(bmp3);
						military_ImageView6.clearAnimation();
						myOnClickCount_leitai = 0;
					}
				}else if (myOnlickCount == 1) {
					showText(R.id.military_imageview2);
					// Rank above 3 opens the list dialog; the flag stays 1, so each further tap
					// reopens it. Lower ranks only refresh the text, where showText shows this
					// entry's lock views.
					if (userInfo.getUser().getUserproperty().getRank() > 3) {
						ZhanChangListView.showListDialog(act);
					}
				}
				break;
			case R.id.military_imageview3:
				if (myOnClickCount_leitai == 0) {
					showText(R.id.military_imageview3);
					// Sets the flag to 1 directly and, below, uses a shorter 3 s fade than the
					// other two entries.
					myOnClickCount_leitai = 1;
					if(yellowOnlickCount == 1){
						military_ImageView4.setImageBitmap(bmp1);
						military_ImageView4.clearAnimation();
						yellowOnlickCount = 0;
					}
					if(myOnlickCount == 1){
						military_ImageView5.setImageBitmap(bmp2);
						military_ImageView5.clearAnimation();
						myOnlickCount = 0;
					}
					military_ImageView6.setImageBitmap(bmp6);
					AnimationSet animationSet = new AnimationSet(true);
			        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			        alpha.setDuration(3000);
			        alpha.setRepeatCount(Animation.INFINITE);
			        animationSet.addAnimation(alpha);
					military_ImageView6.startAnimation(animationSet);
					
				} else if (myOnClickCount_leitai == 1) {
					// Cleared before the rank check, so whatever the rank the next tap on entry 3
					// takes the selection branch again.
					myOnClickCount_leitai = 0;
					
					// Rank 6 or higher closes this panel, opens the arena dialog and then asks the
					// server for a room lease in the background so the dialog can be adjusted to
					// the lease time.
					if (userInfo.getUser().getUserproperty().getRank() >= 6) {
						sangomilitary_parntView.setVisibility(8);//隐藏MyMilitiaryPlanView
						sango.sangoinstance.removePanel();
						ArenaEntranceView.getInstance().showArenaDialog(act, userInfo);
						Tool.GetTool().getThreadPool().execute(new Runnable() {
							
							@Override
							public void run() {
								int userLevle = userInfo.getUser().getUserproperty().getRank();
								// Query parameters: p0 the user id, p1 the rank read again on the
								// worker thread, p2 fixed at 1.
								JSONObject jsonobj = service.requestJsonData("roomDispatchingService",
										"dispatchRoomLeaseFor", "?p0=" + userId + "&p1="
												+ userLevle +"&p2=1");
								if(jsonobj != null){
									try {
										// Only status 2 is acted on; any other status or a null
										// reply leaves the dialog as it was.
										if(Integer.parseInt(jsonobj.get("status").toString()) == 2){
											String timestamp = jsonobj.getJSONObject("roomLease").get("timestamp").toString();
											
											// The timestamp is read as seconds and Date takes
											// milliseconds, hence the multiplication by 1000;
											// GregorianCalendar then splits it in the device's
											// default time zone.
											Date currentTime = new Date(Long.parseLong(timestamp)*1000);
											Calendar c = new GregorianCalendar();
											c.setTime(currentTime);
											int hours = c.get(Calendar.HOUR_OF_DAY);
											// DAY_OF_WEEK runs from 1 for Sunday to 7 for
											// Saturday, HOUR_OF_DAY from 0 to 23.
											int dayOfWeekU = c.get(Calendar.DAY_OF_WEEK);
											int dayOfMonthU = c.get(Calendar.DAY_OF_MONTH);
											
											
											Message message  = new Message();
											message.what = 3;
											message.getData().putInt("hours", hours);
											message.getData().putInt("dayofweek", dayOfWeekU);
											message.getData().putInt("dayofmonth", dayOfMonthU);
											
											// The dialog is changed through myHandler case 3 so
											// that it happens on the handler's thread rather than
											// this pool thread.
											myHandler.sendMessage(message);
											
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Parses one reply on loadData's worker thread: key 1 is loadEnemies, 2 the stronghold
	 * getMaxWinNum, 3 the worldArena getMaxWinNum. Widgets change only through myHandler messages,
	 * while the static guide fields are written here directly.
	 */
	private void resolvingData(JSONObject jb, int key) {
		try {
			// Every key needs a non-null reply whose status string is "2"; anything else is
			// dropped without a message.
			if (jb != null && jb.has("status") && jb.getString("status").toString().equals("2")) {
				if (key == 1) {
					if (!jb.isNull("chapter")) {
						// chapter arrives as a string and is parsed to an int before showProgress
						// receives it through the handler.
						int chapter = Integer.parseInt(jb.getString("chapter"));
						AbstractDataProvider.printfortest("chapter===" + chapter);
						Message message = new Message();
						message.what = SHOW_BATTLEFAFIELD_PROGRESS;
						message.getData().putInt("chapter", chapter);
						myHandler.sendMessage(message);
					}
					if(!jb.isNull("maxFightedRebelCityId"))
					{
						maxFightedRebelCityId = Integer.parseInt(jb.getString("maxFightedRebelCityId"));
						// Guide mode needs the city id below 5 and the newcomer flag on: 3 with
						// the flag on gives true, while 5, or any id with the flag off, gives
						// false. A null maxFightedRebelCityId leaves both static fields unchanged.
						if(maxFightedRebelCityId < 5 && sango.Isnewcomerzhenzhantianxia)
						{
							m_isZhengZhanNewGuide = true;
						}
						else
						{
							m_isZhengZhanNewGuide = false;
						}
					}

				} else if (key == 2) {
					if(!jb.isNull("maxWin"))
					{
						// maxWin is an object holding level and number; they reach levelCount and
						// connectWin through message 2.
						JSONObject level = jb.getJSONObject("maxWin");
						int _level = Integer.parseInt(level.get("level").toString());
						int _maxWin = Integer.parseInt(level.get("number").toString());
						
						Message msg = new Message();
						msg.what = 2;
						msg.getData().putInt("level", _level);
						msg.getData().putInt("maxWin", _maxWin);
						
						myHandler.sendMessage(msg);
					}
				} else if (key == 3) {
					if (!jb.isNull("scoresInfo")) {
						// scoresInfo.scoresOfWeek reaches connectWin_leitai through message 4.
						int curScores = Integer.parseInt(jb.getJSONObject("scoresInfo").get("scoresOfWeek").toString());
						
						Message message = new Message();
						message.what = 4;
						message.getData().putInt("curScores", curScores);
						
						myHandler.sendMessage(message);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initCrusade(String s, int i) {
	}

	/**
	 * Shows entry 1's text at once, then makes the three requests one after another on a pool
	 * thread; each reply is parsed as soon as it arrives, so its widgets fill in without waiting
	 * for the others.
	 */
	@Override
	public void loadData() {
		showText(R.id.military_imageview1);
		AbstractDataProvider.setContext(act);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject jb = service.getWithoutMissionData("suppressService", "loadEnemies", "?p0=" + userId);
				resolvingData(jb, 1);
				AbstractDataProvider.printfortest("征战天下 " + jb);
				jb = service.getWithoutMissionData("strongholdService", "getMaxWinNum", "?p0=" + userId);
				resolvingData(jb, 2);
				jb = service.getWithoutMissionData("worldArenaService", "getMaxWinNum", "?p0=" + userId);
				resolvingData(jb, 3);
			}
		});

	}

	/**
	 * Static and -1 until a loadEnemies reply carries the field; showProgress checks it for
	 * chapter 13.
	 */
	public static int maxFightedRebelCityId = -1;
	public static boolean m_isZhengZhanNewGuide = false;
	
	private ImageView military_progress1;
	private ImageView military_progress2;
	private LinearLayout fightProgress;
	private ImageView dong;
	private ImageView zhang;
	private ImageView shushang, shuzhong, shuxia;
	private ImageView wushang, wuzhong, wuxia;
	private ImageView weishang, weizhong, weixia;
	private ImageView yuanshang, yuanxia;

	private static final int SHOW_BATTLEFAFIELD_PROGRESS = 1;

	private static native void showBattlefield();

	private static native void showZhengZhanLayerNative();
	
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * constructs this view; messages sent during initView are handled only after the constructor,
	 * including adaptScreen, has returned.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what values: 1 chapter progress, 2 stronghold level and wins, 3 arena lease time, 4
			// weekly arena score.
			switch (msg.what) {
			case SHOW_BATTLEFAFIELD_PROGRESS:
				showProgress(msg.getData().getInt("chapter"));
				break;
			case 2:
				levelCount.setText("" + msg.getData().getInt("level"));
				connectWin.setText("" + msg.getData().getInt("maxWin"));
				break;
			// Hands the lease hour, weekday and day of month to ArenaEntranceView, which sets its
			// enter button from them.
			case 3:
				int hours = msg.getData().getInt("hours");
				int dayOfWeek = msg.getData().getInt("dayofweek");
				int dayOfMonth = msg.getData().getInt("dayofmonth");
				ArenaEntranceView.getInstance().setEnterBtnByHours(hours,dayOfWeek,dayOfMonth);
				break;
			case 4:
				int curScores = msg.getData().getInt("curScores");
				
				connectWin_leitai.setText("" + curScores);
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Refreshes the lock views of entries 2 and 3 from the current rank, then fills the title and
	 * the four texts for the given entry id; an unknown id changes the lock views and nothing
	 * else.
	 */
	private void showText(int id) {
		AbstractDataProvider.printfortest("用户级别是=="+userInfo.getUser().getUserproperty().getRank());
		// Below rank 4 entry 2's lock pair shows, matching the rank > 3 gate in the listener; rank
		// 5, for example, hides this pair but keeps entry 3's pair, whose gate is rank 6.
		if(userInfo.getUser().getUserproperty().getRank() < 4){
			Mili_suo.setVisibility(View.VISIBLE);
			Mili_xiuyaodengji.setVisibility(View.VISIBLE);
		}else{
			Mili_suo.setVisibility(View.INVISIBLE);
			Mili_xiuyaodengji.setVisibility(View.INVISIBLE);
		}
		if(userInfo.getUser().getUserproperty().getRank() < 6){
			Mili_suo_leitai.setVisibility(View.VISIBLE);
			Mili_xiuyaodengji_leitai.setVisibility(View.VISIBLE);
		}else{
			Mili_suo_leitai.setVisibility(View.INVISIBLE);
			Mili_xiuyaodengji_leitai.setVisibility(View.INVISIBLE);
		}
		if (id == R.id.military_imageview1) {	
			TitleImage.setImageResource(R.drawable.huangjinqiyi);
			military_textView1.setVisibility(View.VISIBLE); 
			military_textView1.setText(R.string.military_textView1); 
			military_textView2.setText(R.string.military_textView2);
			military_textView3.setText(R.string.military_textView3);
			// Entry 1 has no fourth line, so the text is cleared rather than left over from
			// another entry.
			military_textView4.setText("");
		}else if(id == R.id.military_imageview2){
			TitleImage.setImageResource(R.drawable.qunxionggejuzi);
			military_textView1.setVisibility(View.VISIBLE); 
			military_textView1.setText(R.string.military_textView4); 
			military_textView2.setText(R.string.military_textView5);
			military_textView3.setText(R.string.military_textView6);
			military_textView4.setText(R.string.military_textView7);
		}else if(id == R.id.military_imageview3){
			TitleImage.setImageResource(R.drawable.arenatitle);
			military_textView1.setVisibility(View.VISIBLE);
			military_textView1.setText(R.string.military_textView8); 
			military_textView2.setText(R.string.military_textView9);
			military_textView3.setText(R.string.military_textView10);
			military_textView4.setText(R.string.military_textView11);
		}

	}

	@Override
	public void initView() {
		// The reader comes from the model UserInfo class while the field type is the proto
		// UserInfo; userId is taken once here and sent in every request.
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		userId = userInfo.getUser().getId();
		dijuanzhou_parent = (LinearLayout) contentView.findViewById(R.id.dijuanzhou_parent);
		sangomilitary_parntView = (FrameLayout) contentView.findViewById(R.id.sangomilitary_parntView);
		// Each new instance starts visible, which isBattlefieldShowing then reports.
		sangomilitary_parntView.setVisibility(View.VISIBLE);
		Mili_notice = (LinearLayout) contentView.findViewById(R.id.mili_notice);
		mLinearLayout = (LinearLayout)contentView.findViewById(R.id.military_image);
		Mili_suo = (ImageView) contentView.findViewById(R.id.mili_suo);
		Mili_xiuyaodengji = (ImageView) contentView.findViewById(R.id.xiuyaodenji);
		Mili_suo_leitai = (ImageView) contentView.findViewById(R.id.mili_suo_leitai);
		Mili_xiuyaodengji_leitai = (ImageView) contentView.findViewById(R.id.xiuyaodenji_leitai);
		military_ImageView1 = (ImageView) contentView.findViewById(R.id.military_imageview1);
		military_ImageView2 = (ImageView) contentView.findViewById(R.id.military_imageview2);
		military_ImageView3 = (ImageView) contentView.findViewById(R.id.military_imageview3);
		military_ImageView4 = (ImageView) contentView.findViewById(R.id.military_imageview4);
		military_ImageView5 = (ImageView) contentView.findViewById(R.id.military_imageview5);
		military_ImageView4.clearAnimation();
		military_ImageView5.clearAnimation();
		military_ImageView6 = (ImageView) contentView.findViewById(R.id.military_imageview6);
		military_textView1 = (TextView) contentView.findViewById(R.id.myMili_text1);
		military_textView2 = (TextView) contentView.findViewById(R.id.myMili_text2);
		military_textView3 = (TextView) contentView.findViewById(R.id.myMili_text3);
		military_textView4 = (TextView) contentView.findViewById(R.id.myMili_text4);
		weiKaiFang = (LinearLayout) contentView.findViewById(R.id.weikaifang);
		levelCount = (TextView) contentView.findViewById(R.id.level_count);
		connectWin = (TextView) contentView.findViewById(R.id.connect_win);
		connectWin_leitai = (TextView) contentView.findViewById(R.id.connect_win_leitai);
		TitleImage =  (ImageView) contentView.findViewById(R.id.titleImageView);
		// Entries 1 to 3 get the listener; overlays 4 to 6 have none here and only show selection
		// state.
		military_ImageView1.setOnClickListener(myOnClickListener);
		military_ImageView2.setOnClickListener(myOnClickListener);
		military_ImageView3.setOnClickListener(myOnClickListener);

		service = new SangoHkeeDataServiceImpl();
		
		// Set back to false when entry 1 is launched.
		MyHardGuide.isStopEvent = true;

		military_progress1 = (ImageView) contentView.findViewById(R.id.military_progress1);
		military_progress2 = (ImageView) contentView.findViewById(R.id.military_progress2);

		zhang = (ImageView) contentView.findViewById(R.id.military_zhang);
		dong = (ImageView) contentView.findViewById(R.id.military_dong);
		yuanshang = (ImageView) contentView.findViewById(R.id.military_yuanshang);
		yuanxia = (ImageView) contentView.findViewById(R.id.military_yuanxia);
		wushang = (ImageView) contentView.findViewById(R.id.military_wushang);
		wuzhong = (ImageView) contentView.findViewById(R.id.military_wuzhong);
		wuxia = (ImageView) contentView.findViewById(R.id.military_wuxia);
		shushang = (ImageView) contentView.findViewById(R.id.military_shushang);
		shuzhong = (ImageView) contentView.findViewById(R.id.military_shuzhong);
		shuxia = (ImageView) contentView.findViewById(R.id.military_shuxia);
		weishang = (ImageView) contentView.findViewById(R.id.military_weishang);
		weizhong = (ImageView) contentView.findViewById(R.id.military_weizhong);
		weixia = (ImageView) contentView.findViewById(R.id.military_weixia);

		// Starts the background loads before adaptScreen has run; their results reach the widgets
		// through myHandler.
		loadData();
		// && binds tighter than ||, so this reads: mission 32 with both compareXmlid checks, or
		// mission 32 with the newcomer flag; either case reopens the guide's about view for the
		// current mission.
		if (MyHardGuide.getNewGuideHardView().currentMission == 32&&ViewUtils.compareXmlid(7)&& ViewUtils.compareXmlid(10)
				||MyHardGuide.getNewGuideHardView().currentMission == 32&&sango.Isnewcomerzhenzhantianxia) {
			
			MyHardGuide.getNewGuideHardView().closeAbout();
			MyHardGuide.getNewGuideHardView().showAboult(sango.sangoinstance, sango.buildLinearlayout,
					MyHardGuide.getNewGuideHardView().currentMission);
		}
		Button debutton = (Button) contentView.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Acts while the panel is showing; closing also shows the friend list.
				if (MyMilitaryPlanView.isBattlefieldShowing()) {
					// the close button is ignored during this guide step
					if (MyHardGuide.getNewGuideHardView().currentMission == 32&&ViewUtils.compareXmlid(7)&& ViewUtils.compareXmlid(10)) {
						
					}else{
						MyMilitaryPlanView.closeBattlefield();
						sango.showFriendListStatic(0);
						sango.sangoinstance.removePanel();
					}
				}
			}
		});
	}

	/**
	 * 根据当前进度，加载背景图片。
	 * 
	 * @param chapter
	 *            进度
	 */
	private void showProgress(int chapter) {
		// A chapter of 1 or less draws nothing. For k = rebelChapterId, bar 1 fills k sixths of
		// the image for k from 1 to 6 and stays whole from 7; from 8 to 11 bar 2 fills k - 7
		// sixths, and 12 gives five sixths or whole depending on maxFightedRebelCityId.
		int rebelChapterId = chapter - 1;
		if (rebelChapterId > 0) {
			military_progress1.setVisibility(View.VISIBLE);
			// pro and pro2 are decoded unscaled, so any branch that does not resize one leaves it
			// at full width.
			Bitmap pro = Tool.GetTool().getBitmapforDecodeStream(sango.sangoinstance, R.drawable.jindutiao2);
			Bitmap pro2 = Tool.GetTool().getBitmapforDecodeStream(sango.sangoinstance, R.drawable.jindutiao2);
			if (rebelChapterId == 1) {
				// Integer division runs first: a 605-pixel-wide image gives 605 / 6 = 100 pixels
				// here, and k = 3 below gives 100 * 3 = 300.
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
			} else if (rebelChapterId == 2) {
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 2, pro.getHeight());
			} else if (rebelChapterId == 3) {
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 3, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
			} else if (rebelChapterId == 4) {
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 4, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
			} else if (rebelChapterId == 5) {
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 5, pro.getHeight());
			} else if (rebelChapterId == 6) {
				// k = 6 resizes to the full original size.
				pro = ShowDialogTool.resizeImage(pro, pro.getWidth(), pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
			} else if (rebelChapterId == 7) {
				// k = 7 leaves pro whole and, since 7 is not above 7, never shows bar 2.
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
				wuxia.setBackgroundResource(R.drawable.wuxia);
			} else if (rebelChapterId == 8) {
				AbstractDataProvider.printfortest("pro.getWidth()--" + pro.getWidth() + "-7--" + pro.getWidth() / 7 * 2);
				// From k = 8 bar 1 keeps the full-width pro and pro2 is cut from that unscaled
				// pro: k = 8 on a 600-pixel image gives 600 / 6 * 1 = 100 pixels.
				pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 1, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
				wuxia.setBackgroundResource(R.drawable.wuxia);
				shushang.setBackgroundResource(R.drawable.shushang);
			} else if (rebelChapterId == 9) {
				pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 2, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
				wuxia.setBackgroundResource(R.drawable.wuxia);
				shushang.setBackgroundResource(R.drawable.shushang);
				shuzhong.setBackgroundResource(R.drawable.shuzhong);
			} else if (rebelChapterId == 10) {
				pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 3, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
				wuxia.setBackgroundResource(R.drawable.wuxia);
				shushang.setBackgroundResource(R.drawable.shushang);
				shuzhong.setBackgroundResource(R.drawable.shuzhong);
				shuxia.setBackgroundResource(R.drawable.shuxia);
			} else if (rebelChapterId == 11) {
				pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 4, pro.getHeight());
				zhang.setBackgroundResource(R.drawable.zhang2);
				dong.setBackgroundResource(R.drawable.dong2);
				yuanshang.setBackgroundResource(R.drawable.yuanshang);
				yuanxia.setBackgroundResource(R.drawable.yuanxia);
				wushang.setBackgroundResource(R.drawable.wushang);
				wuzhong.setBackgroundResource(R.drawable.wuzhong);
				wuxia.setBackgroundResource(R.drawable.wuxia);
				shushang.setBackgroundResource(R.drawable.shushang);
				shuzhong.setBackgroundResource(R.drawable.shuzhong);
				shuxia.setBackgroundResource(R.drawable.shuxia);
				weishang.setBackgroundResource(R.drawable.weishang);
			} else if (rebelChapterId == 12) {
				// k = 12 fills bar 2 completely only when the city id is above 273; otherwise it
				// stops at five sixths.
				if (maxFightedRebelCityId > 273) {
					zhang.setBackgroundResource(R.drawable.zhang2);
					dong.setBackgroundResource(R.drawable.dong2);
					yuanshang.setBackgroundResource(R.drawable.yuanshang);
					yuanxia.setBackgroundResource(R.drawable.yuanxia);
					wushang.setBackgroundResource(R.drawable.wushang);
					wuzhong.setBackgroundResource(R.drawable.wuzhong);
					wuxia.setBackgroundResource(R.drawable.wuxia);
					shushang.setBackgroundResource(R.drawable.shushang);
					shuzhong.setBackgroundResource(R.drawable.shuzhong);
					shuxia.setBackgroundResource(R.drawable.shuxia);
					weishang.setBackgroundResource(R.drawable.weishang);
					weizhong.setBackgroundResource(R.drawable.weishang);
					pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth(), pro.getHeight());
				} else {
					pro2 = ShowDialogTool.resizeImage(pro, pro.getWidth() / 6 * 5, pro.getHeight());
					zhang.setBackgroundResource(R.drawable.zhang2);
					dong.setBackgroundResource(R.drawable.dong2);
					yuanshang.setBackgroundResource(R.drawable.yuanshang);
					yuanxia.setBackgroundResource(R.drawable.yuanxia);
					wushang.setBackgroundResource(R.drawable.wushang);
					wuzhong.setBackgroundResource(R.drawable.wuzhong);
					wuxia.setBackgroundResource(R.drawable.wuxia);
					shushang.setBackgroundResource(R.drawable.shushang);
					shuzhong.setBackgroundResource(R.drawable.shuzhong);
					shuxia.setBackgroundResource(R.drawable.shuxia);
					weishang.setBackgroundResource(R.drawable.weishang);
					weizhong.setBackgroundResource(R.drawable.weishang);
				}

			}
			// The backgrounds above are set but never reset, and each step repeats every earlier
			// one, so any chapter draws its whole prefix in one call.
			military_progress1.setImageBitmap(pro);
			// Bar 2 shows from k = 8; a k above 12 matches no branch and shows both bars at full
			// width.
			if (rebelChapterId > 7) {
				military_progress2.setVisibility(View.VISIBLE);
				military_progress2.setImageBitmap(pro2);
			}
		}
	}
}

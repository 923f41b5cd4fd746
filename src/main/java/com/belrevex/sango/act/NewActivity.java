/*
 * Shows a full-screen dialog that runs one of two promotion screens, chosen by the intent's "type"
 * extra: a limited-time purchase list when it is 6, and otherwise a golden-egg game where each
 * smashed egg spends one hammer (item 311002). Slow work runs on the shared thread pool from Tool,
 * and results come back through myHandler: message 1 redraws the hammer count, message 2 builds
 * the purchase rows and message 3 applies a prize reply. Hammer state is split between licuinumb,
 * the count held, and pendinglicuinumb, the hammers committed to smashes whose reply has not come;
 * a smash is allowed only while their difference is positive. Purchases open a MallBuyDialog only
 * when none is already stored in sango.mallBuyDialog, and removeDialog dismisses the dialog and
 * clears egg backgrounds and cached data.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.LimitTimePromotionItems;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewActivity {

	private Activity activty;
	private int resultCode;
	/**
	 * Read again from the intent in initView: 6 selects the purchase list and any other value the
	 * egg screen, but onResumeCallBack refreshes hammers only when it is exactly 4.
	 */
	private int type = 4; //默认金蛋活动
	private Intent intent;
	private TextView title;
	private LinearLayout Scroll_layout;
	private SangoHkeeDataService service;
	/**
	 * Row index of the purchase button last clicked, read back from that button's tag.
	 */
	private int index = 0;
	private ImageView jindan1,jindan2,jindan3,jindan4;
	private Button refreshegg,lijibay, pilianghitegg;
	private TextView textView;  //砸蛋界面礼锤个数
	/**
	 * Set by init from the item list and lowered by message 3; read on the handler's thread to
	 * decide whether an egg may be smashed.
	 */
	private int licuinumb = 0;  //礼锤个数
	private JSONObject jSONObject = null;
	private RelativeLayout relativeLayout;
	private int userlicuinumb = 1; //本次请求消耗的礼锤个数，默认是1个
	/**
	 * Raised by animationDrawablefinish the moment a smash is accepted, and lowered when its reply
	 * or an interruption arrives, so licuinumb minus this value is the number of hammers still
	 * free for new clicks.
	 */
	private int pendinglicuinumb = 0; //已砸下但奖品请求尚未返回的礼锤个数
	private HashMap<String, Integer> hashMap;


	public List<Item> m_ItemList;
	public int userId;
	com.belrevex.sango.model.proto.UserInfo userInfo;

	/**
	 * One map per promotion row, filled on a pool thread by showData and read by addView and the
	 * purchase buttons; keys are name, description, instruction, price, type, icon, xmlId and
	 * bitmap.
	 */
	private List<HashMap<String, Object>> general_image;

	private Dialog activityDialog = null;

	LayoutInflater mLayoutInflater = null;

	public static NewActivity create(sango activty, Intent intent) {
		return new NewActivity(activty, intent);
	}

	/**
	 * Builds the dialog and fills it through initView before showing it; given null it returns at
	 * once, leaving every field unset and no dialog shown.
	 */
	public NewActivity(sango sango, Intent intent) {
		if (sango == null)
			return;

		activty = sango;
		resultCode = resultCode;
		this.intent = intent;

		if(activityDialog == null){
			activityDialog = new Dialog(sango,R.style.FullScreenDialog);	
		}

		mLayoutInflater = (LayoutInflater) sango.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		try {
			activityDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Back is consumed by returning true, so it does not dismiss this dialog; the main
		// screen's exit dialog is shown instead, while other keys fall through to default
		// handling.
		activityDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) 	{//返回键弹出退出对话框
					sango.sangoinstance.showExitDialog(sango.sangoinstance);

					return true;  
				} 
				return false;
			} 
		});
	}



	/**
	 * Must run after activityDialog and mLayoutInflater are set, since both branches inflate their
	 * layout into that dialog.
	 */
	protected void initView() {

		service = new SangoHkeeDataServiceImpl();
		userId = NetWork.getUserIdNative();
		userInfo = UserInfo.getUserInfo_();

		type = intent.getIntExtra("type", 4);  //默认是金蛋

		if(type == 6){ //限时购买列表

			View view = mLayoutInflater.inflate(R.layout.buygeneral, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			activityDialog.setContentView(view, lp);
			title = (TextView) activityDialog.findViewById(R.id.title);
			Scroll_layout = (LinearLayout) activityDialog.findViewById(R.id.buy_gridView);
			//关闭buygeneral对话框
			Button debutton = (Button)activityDialog.findViewById(R.id.debutton);
			debutton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sango.sangoinstance.removeNewActivity();			
				}
			});
			//显示数据
			Tool.GetTool().getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					showData();            
				}
			});
		}else{
			initHappyHitEgg();          
		} 
	}

	/**
	 * Each promotion entry becomes one map. Type 2 entries are officers whose '|'-separated record
	 * gives the name at field 0, the icon at 1 and the description at 5, with the icon loaded from
	 * headicon/; other entries are items whose plist record gives the name at 0, the icon at 1 and
	 * the description at 3, loaded from itemicon/. With zero entries the list stays empty and
	 * addView adds no rows.
	 */
	private void showData() {

		general_image = new ArrayList<HashMap<String, Object>>();		

		int itemLen = userInfo.getLimittimepromotionitemsCount();
		AbstractDataProvider.printfortest("可以购买的个数是=="+itemLen);
		for (int i = 0; i < itemLen; i++) {

			LimitTimePromotionItems limitpromotion = userInfo.getLimittimepromotionitems(i);
			int types = limitpromotion.getType();
			int xml_id = limitpromotion.getId();
			int price = limitpromotion.getPrice();

			if (types == 2) {

				String p_generalPorp = Tool.getOfficerDataByXmlIdNative(xml_id);
				String[] general = p_generalPorp.split("\\|");

				HashMap<String, Object> item = new HashMap<String, Object>();
				String icon_name = general[1];
				item.put("instruction", "一代名将："+general[0]);
				item.put("description",general[5]);
				item.put("icon", icon_name);
				item.put("bitmap", ViewUtils.createImage("headicon/" + icon_name,activty));
				item.put("xmlId",xml_id);
				item.put("type", 2);
				item.put("price", price);
				item.put("name", general[0]);
				general_image.add(item);

			} else {

				String itemStr = DownLoadPlist.getPlist().getItemStringByPlist(xml_id);
				String[] item_2 = itemStr.split("\\|");

				HashMap<String, Object> item0 = new HashMap<String, Object>();
				item0.put("instruction", "奇宝："+item_2[0]);
				item0.put("description",item_2[3]);
				item0.put("icon", item_2[1]);
				// For item entries the type handed to MallBuyDialog is 3 on the three listed
				// channels and 1 elsewhere; officer entries carry 2.
				if (packForSango.channel.equals("qqHall") || packForSango.channel.equals("qqGame") || packForSango.channel.equals("qqQzone")) { //腾讯平台
					item0.put("type", 3);
				} else {
					item0.put("type", 1);
				}				
				item0.put("bitmap", ViewUtils.createImage("itemicon/"+ item_2[1],activty));
				item0.put("xmlId",xml_id);
				item0.put("price", price);
				item0.put("name", item_2[0]);
				general_image.add(item0);				
			}
		}	
		myHandler.sendEmptyMessage(2); //显示
	}

	/**
	 * Handler() binds to the looper of the thread that constructs this object, so messages sent
	 * from pool threads are handled there, where the views can be updated.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);  
			switch (msg.what) {			
			case 1: //金蛋界面礼锤个数

				textView.setText("" + licuinumb);
				break;
			case 2: //显示可购买列表
				addView(general_image);
				break;
			case 3: //获取砸蛋奖品

				// arg1 carries the hammer count that this reply's request used, so several replies
				// in flight each undo their own reservation. When item 311002 is found, a reply
				// lowers pendinglicuinumb and licuinumb by the same amount, leaving the free count
				// unchanged: 3 held and 2 pending becomes 1 held and 0 pending, still 1 free.
				userlicuinumb = msg.arg1;
				jSONObject = (JSONObject) msg.obj;
				pendinglicuinumb = pendinglicuinumb - userlicuinumb;
				ShowDialogTool.judgeparseJsonResultForDialog(jSONObject, activty);

				for(int i=0; i<m_ItemList.size(); i++){ 
					if(m_ItemList.get(i).getXmlid() == 311002){

						// Deducts the hammers the last request spent. For example, 3 held and a
						// batch of 2 leaves 1. The pool task passes the count and the result in
						// the message 3.
						licuinumb = licuinumb - userlicuinumb;		//本地扣减礼锤
						m_ItemList.get(i).setNum(licuinumb);  //更新道具中的礼锤数量

						UserInfo.saveUserInfo_(userInfo);	//将修改后的用户数据保存下来

						myHandler.sendEmptyMessage(1);

					}
				}			
				break;
			default:
				break;
			}
		}
	};	



	/**
	 * Adds one inflated row per map and builds the title from the names joined by commas: for
	 * names A, B and C the loop appends "A,", "B," and then "C", so no comma trails. Each buy
	 * button keeps its row index as its tag, so the shared click code can find that row's map.
	 */
	@SuppressWarnings("unchecked")
	private void addView(List<HashMap<String, Object>> datas) {
		//购买英雄		
		StringBuffer buffer = new StringBuffer();
		buffer.append("活动内容：  活动期间可以购买    ");
		int Dataslen = datas.size();
		for (int i = 0; i < Dataslen; i++) {
			if (i < general_image.size() - 1) {
				buffer.append(general_image.get(i).get("name") + ",");
			} else {
				buffer.append(general_image.get(i).get("name"));
			}
			LayoutInflater inflate = LayoutInflater.from(activty);
			View view = inflate.inflate(R.layout.buygeneral_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageview1_general);
			TextView buynum = (TextView) view.findViewById(R.id.buynum1);
			Button goumai = (Button) view.findViewById(R.id.baybutton1);
			image.setImageBitmap((Bitmap) general_image.get(i).get("bitmap"));
			buynum.setText("售价:" + general_image.get(i).get("price") + "钻");
			goumai.setTag(i);
			goumai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activty,MallBuyDialog.class);
					Bundle bundle = new Bundle();
					// The tag gives back this row's index, for example 1 for the second row, and
					// that map fills the bundle.
					index = Integer.parseInt(goumai.getTag().toString());
					bundle.putString("name", general_image.get(index).get("name").toString());
					bundle.putString("description", general_image.get(index).get("description").toString());
					bundle.putString("instruction", general_image.get(index).get("instruction").toString());
					bundle.putString("price", general_image.get(index).get("price").toString());
					bundle.putString("honorPrice", "0");
					bundle.putInt("btn_index", 1);
					bundle.putInt("type", Integer.parseInt(general_image.get(index).get("type").toString()));
					bundle.putString("icon", general_image.get(index).get("icon").toString());
					bundle.putString("xmlId", general_image.get(index).get("xmlId").toString());
					intent.putExtras(bundle);
					// A new MallBuyDialog is made only when none is stored, so a click while one
					// is already open does nothing.
					if(sango.mallBuyDialog == null){
						sango.mallBuyDialog = MallBuyDialog.create(sango.sangoinstance, intent);  //直接弹出购买界面
					}
				}
			});
			Scroll_layout.addView(view);
		}
		title.setText(buffer);
	} 

	/**
	 * Each hitdgg method starts its egg's background frame animation and makes the egg
	 * unclickable; the batch button relies on that flag to skip eggs already smashed.
	 */
	private void hitdgg1() { //对第一个蛋的动画

		AbstractDataProvider.printfortest("s是否可点=="+jindan1.isClickable());
		
		AnimationSet animationset1 = new AnimationSet(true);
		((AnimationDrawable) jindan1.getBackground()).start();
		
		//点击过后 蛋设置成不可点
		jindan1.setClickable(false);	
		AbstractDataProvider.printfortest("s是否可点=="+jindan1.isClickable());	
	}

	private void hitdgg2() { //对第二个蛋的动画
		
		((AnimationDrawable) jindan2.getBackground()).start();
		jindan2.setClickable(false);
	}
	private void hitdgg3() { //对第三个蛋的动画
		
		((AnimationDrawable) jindan3.getBackground()).start();
		jindan3.setClickable(false);
	}


	private void hitdgg4() { //对第四个蛋的动画
		
		((AnimationDrawable) jindan4.getBackground()).start();
		jindan4.setClickable(false);
	}

	/**
	 * Takes the count of item 311002 in the user's item list as the hammers held; if no such item
	 * is present, licuinumb keeps its previous value. It runs on a pool thread or from
	 * onResumeCallBack, so it updates the label only through message 1.
	 */
	private void init() { //开蛋，获取礼锤个数
		
		m_ItemList = new ArrayList<Item>();
		m_ItemList= userInfo.getItemlistVector();
		int containerLen = m_ItemList.size();
		for(int i=0;i<containerLen;i++){ 
			if(m_ItemList.get(i).getXmlid() == 311002){
				licuinumb = m_ItemList.get(i).getNum();
				myHandler.sendEmptyMessage(1); //显示礼锤个数
			}
		}

	}

	/**
	 * Inflates a fresh egg layout into the dialog on each call. The refresh button calls it again,
	 * and since setOnClickListener makes a view clickable, the new eggs can all be smashed again.
	 */
	private void initHappyHitEgg() {

		View view = mLayoutInflater.inflate(R.layout.happyhitegg, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activityDialog.setContentView(view, lp);

		textView = (TextView)activityDialog.findViewById(R.id.nub);

		jindan1 = (ImageView)activityDialog.findViewById(R.id.jindan1);
		jindan1.setOnClickListener(buyOnClickListener);

		jindan2 = (ImageView)activityDialog.findViewById(R.id.jindan2);
		jindan2.setOnClickListener(buyOnClickListener);
		
		jindan3 = (ImageView)activityDialog.findViewById(R.id.jindan3);
		jindan3.setOnClickListener(buyOnClickListener);
		jindan4 = (ImageView)activityDialog.findViewById(R.id.jindan4);
		jindan4.setOnClickListener(buyOnClickListener);

		lijibay = (Button)activityDialog.findViewById(R.id.lijibay);
		lijibay.setOnClickListener(buyOnClickListener);//点击后打开礼锤购买界面
		pilianghitegg = (Button)activityDialog.findViewById(R.id.pilianghitegg);
		pilianghitegg.setOnClickListener(buyOnClickListener);//点击后，如果锤子够用可以把所有的蛋都砸掉。
		
		relativeLayout = (RelativeLayout)activityDialog.findViewById(R.id.relativeLayout);
		refreshegg = (Button)activityDialog.findViewById(R.id.refreshegg);
		refreshegg.setOnClickListener(buyOnClickListener);//点击刷新金蛋，重新开始玩
		
		//关闭金蛋界面
		Button debutton = (Button)activityDialog.findViewById(R.id.debutton);
		debutton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sango.sangoinstance.removeNewActivity();
			}
		});
		
		//显示数据，刷新蛋
		initHappyHitEgg_refresh();   

	}


	/**
	 * Fades the egg area from opaque to clear over 1000 ms, and one repeat plays the fade twice;
	 * with no fill-after set, the area shows fully again once it ends. The hammer count is then
	 * re-read on a pool thread.
	 */
	private void initHappyHitEgg_refresh() {		
		
		AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);	
		alphaanimation.setDuration(1000);		
		alphaanimation.setRepeatCount(1);	
		relativeLayout.startAnimation(alphaanimation);
		
		//显示数据，刷新蛋
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				//第一次取数据
				init();    	
			}
		});	
	}

	private void init_egg(int i) { //0：静态金蛋图，其他：砸蛋动画
		if (i == 0) {
			jindan1.setImageResource(R.drawable.zajindan0001);
			jindan2.setImageResource(R.drawable.zajindan0001);
			jindan3.setImageResource(R.drawable.zajindan0001);
			jindan4.setImageResource(R.drawable.zajindan0001);
		} else {
			jindan1.setImageResource(R.anim.animation1_forhitegg);
			jindan2.setImageResource(R.anim.animation1_forhitegg);
			jindan3.setImageResource(R.anim.animation1_forhitegg);
			jindan4.setImageResource(R.anim.animation1_forhitegg);
		}
	}

	private View.OnClickListener buyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.jindan1:
			case R.id.jindan2:
			case R.id.jindan3:
			case R.id.jindan4:
				// Free hammers are those held minus those reserved by smashes awaiting a reply.
				// With 2 held, clicking eggs one and two reserves both, so a third click shows the
				// out-of-hammers dialog.
				if(licuinumb - pendinglicuinumb > 0){
					if(v.getId()==R.id.jindan1){
						animationDrawablefinish(1, 1);  //点击第一个蛋
						hitdgg1();
						
					}else if(v.getId() == R.id.jindan2){
						animationDrawablefinish(1, 1);
						hitdgg2();
					}
					else if(v.getId() == R.id.jindan3){
						animationDrawablefinish(1, 1);
						hitdgg3();
					}
					else if(v.getId() == R.id.jindan4){
						hitdgg4();
						animationDrawablefinish(1, 1);
						
					}
				}else{
					showNolicui(activty, "你的宝物用光了");									
				}
				break;
			// Re-inflates the layout so all four eggs come back whole; replies still pending go on
			// to update the counts when they arrive.
			case R.id.refreshegg: //刷新金蛋，重新开始玩
				initHappyHitEgg();
				break;
			case R.id.lijibay: //购买礼锤

				// The hammer purchase uses fixed values: price 20, type 1, item 311002, the same
				// bundle that showNolicui's buy button sends.
				Intent intent = new Intent(activty,MallBuyDialog.class);
				Bundle bundle = new Bundle();
				String str_price = "20";
				bundle.putString("name", "礼锤");
				bundle.putString("description", "一个神奇的锤子，可砸开坚硬金蛋");
				bundle.putString("instruction", "打开活动页面，点击金蛋");
				bundle.putString("price", str_price);
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", 1);
				bundle.putString("icon", "lichui.png");
				bundle.putString("xmlId", "311002");
				intent.putExtras(bundle);

				if(sango.mallBuyDialog == null){
				  sango.mallBuyDialog = 	MallBuyDialog.create(sango.sangoinstance, intent);					
				}			

				break;

			case R.id.pilianghitegg:
				// An egg is only smashed while the free hammers exceed the eggs taken so far, and
				// eggs already smashed are skipped because they are no longer clickable. With 3
				// hammers and four whole eggs, eggs 1 to 3 are smashed and num is 3.
				if (licuinumb - pendinglicuinumb > 0){
					int num = 0;
					if(jindan1.isClickable()){						
						hitdgg1();
						num++;
					}
					if(licuinumb - pendinglicuinumb > num && jindan2.isClickable()) {
						hitdgg2();
						num++;
					}
					if(licuinumb - pendinglicuinumb > num && jindan3.isClickable()) {
						hitdgg3();
						num++;
					}
					if(licuinumb - pendinglicuinumb > num && jindan4.isClickable()) {
						hitdgg4();
						num++;
					}

					// When every egg is already smashed, num stays 0, so no request is sent and no
					// hammer is reserved.
					if(num != 0){
						animationDrawablefinish(2, num);
					}

				}else{
					showNolicui(activty, "你的宝物用光了");
				}
				
				break;

			}
		}
	};

	/**
	 * Reserves y hammers at once, on the click's thread, so later clicks already see them as
	 * taken; a pool thread then waits 2000 ms while the crack animation plays before asking for
	 * the prize.
	 */
	private void animationDrawablefinish(final int x ,final int y){ //动画播放2秒后请求奖品，x：1单个砸蛋，其他为批量砸蛋；y：砸蛋个数

		pendinglicuinumb = pendinglicuinumb + y;
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(2000);
					if(x == 1){
						loadData(1, y);
					}else{
						loadData(2, y);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interruption no request is made, so the reservation is handed back; it is
					// posted to the handler so that pendinglicuinumb changes only on that thread.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							pendinglicuinumb = pendinglicuinumb - y;
						}
					});
				}
			}
		});


	}

	/**
	 * Mode 1 asks for one egg's gift with no count, and any other mode adds p2 with the number of
	 * eggs. The request runs in a further pool task, and its reply goes back as message 3 with
	 * numb in arg1.
	 */
	private void loadData(final int type,final int numb) {

		AbstractDataProvider.setContext(activty);
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// The count and the result travel in the message so the handler deducts the count
				// this call used.
				JSONObject result;
				if(type == 1){
					result = service.getPrivateData("mobileSpecialService","getGiftBag", "?p0="+userId+"&p1=SMASH_EGGS");
				}else{
					result = service.getPrivateData("mobileSpecialService","getGiftBag", "?p0="+userId+"&p1=SMASH_EGGS&p2="+numb);
				}
				myHandler.obtainMessage(3, numb, 0, result).sendToTarget();
			}
		});
	}

	/**
	 * Dismisses and forgets the dialog, then frees egg images and cached data; a second call finds
	 * the dialog null and only repeats release.
	 */
	public  void removeDialog() {
		if (activityDialog != null) {
			activityDialog.dismiss();
			activityDialog=null;
		}

		release();

	}

	//退出资源回收
	private void  release(){ 
		// Clearing each egg background drops its frame animation; the null checks cover the
		// purchase screen, where the eggs are never set.
		if(jindan1!=null){
			jindan1.setBackgroundDrawable(null);
			jindan1.destroyDrawingCache();
		}

		if(jindan2!=null){
			jindan2.setBackgroundDrawable(null);
			jindan2.destroyDrawingCache();
		}
		
		if(jindan3!=null){
			jindan3.setBackgroundDrawable(null);
			jindan3.destroyDrawingCache();
		}
		
		if(jindan4!=null){
			jindan4.setBackgroundDrawable(null);
			jindan4.destroyDrawingCache();
		}

		if(general_image!=null){
			general_image.clear();
			general_image = null;
		}

		if(hashMap!=null){
			hashMap.clear();
			hashMap =null;
		}

		jSONObject=null;

		System.gc();
	}

	/**
	 * Re-reads the hammer count when the host resumes, but only for type 4. init runs on the
	 * calling thread here, and its label update still goes through the handler.
	 */
	public void onResumeCallBack() {
		if (type == 4) {	
			init(); //开蛋界面获取一次数据
		}
	}

	/**
	 * Builds a new dialog on each call. Its buy button opens the hammer purchase and closes the
	 * prompt, and the back image closes it on the first touch event, returning false so the touch
	 * is not consumed.
	 */
	private void showNolicui(Context context,String str){ //没有锤，直接给出对话框购买提示
		Dialog promptNolicu = new Dialog(context,R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view = inflater.inflate(R.layout.nolicui, null); 
		promptNolicu.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
		promptNolicu.show();
		TextView textView = (TextView)view.findViewById(R.id.text);
		textView.setText(str);
		ImageButton back = (ImageButton)view.findViewById(R.id.tishikuang_bg);
		ImageButton goumai = (ImageButton)view.findViewById(R.id.tishigoumai_bg);
		goumai.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activty,MallBuyDialog.class);
				Bundle bundle = new Bundle();
				String str_price = "20";
				bundle.putString("name", "礼锤");
				bundle.putString("description", "一个神奇的锤子，可砸开坚硬金蛋");
				bundle.putString("instruction", "打开活动页面，点击金蛋");
				bundle.putString("price", str_price);
				bundle.putString("honorPrice", "0");
				bundle.putInt("btn_index", 1);
				bundle.putInt("type", 1);
				bundle.putString("icon", "lichui.png");
				bundle.putString("xmlId", "311002");
				intent.putExtras(bundle);				
				if(sango.mallBuyDialog == null){
					sango.mallBuyDialog = MallBuyDialog.create(sango.sangoinstance, intent);
				}
				promptNolicu.dismiss();
			}
		});
		
		back.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				promptNolicu.dismiss();
				return false;
			}
		});
	}
}

/*
 * An Android screen that shows one of two gift-bag panels, checks with the server which rewards
 * can be claimed, and claims them. Every server call runs through getRequestData: the `request`
 * field picks the endpoint, a worker thread makes the call, and judgeparseJsonResult turns a reply
 * with status "2" into a message for myHandler. myHandler runs on the main thread, where it
 * updates buttons and images and, after a claim, calls showDialog. showDialog lists the reward,
 * adds gold and items to the cached userInfo, saves it and posts a change notification. onCreate
 * must set service, userId and userInfo before the first call, and a status reply (which sets
 * `current`) must arrive before the opening-gift claim uses it.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two layouts share this class: type 1 uses the four-button panel with request codes 1 to 5, and
 * any other type uses the seven-image panel with request codes 6 and 7.
 */
public class NewServiceActivities extends Activity {
	private Intent intent;
	private int type;
	private Button gifibag_button1;
	private Button gifibag_button2;
	private Button gifibag_button3;
	private Button gifibag_button4;
	private ImageButton biggifibag_button;
	
	private ImageView biggift_image1,biggift_image2,biggift_image3,biggift_image4,biggift_image5,biggift_image6,biggift_image7;
	/**
	 * Count returned by the opening-gift status reply. It picks the image offset for a claim and
	 * the reward branch in showDialog for type 6, so it stays 0 until that reply arrives.
	 */
	private int current;
	
	/**
	 * Request code from 1 to 7. It selects the endpoint in getRequestData, and the same number
	 * comes back as the message `what` handled by myHandler.
	 */
	private int request = 1;
	public int userId;
	private SangoHkeeDataService service;
	/**
	 * Cached user object loaded in onCreate. The handler reads its events to set the first button,
	 * and showDialog changes its gold and item list and then saves it.
	 */
	com.belrevex.sango.model.proto.UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		// The extra defaults to 1 when missing. Any other value, such as 0 or 2, falls to the else
		// branch and opens the big gift panel.
		type = intent.getIntExtra("type", 1);
		if(type==1){
		setContentView(R.layout.giftbag);
		gifibag_button1 = (Button)findViewById(R.id.gifibag_button1);
		gifibag_button2 = (Button)findViewById(R.id.gifibag_button2);
		gifibag_button3 = (Button)findViewById(R.id.gifibag_button3);
		gifibag_button4 = (Button)findViewById(R.id.gifibag_button4);
		gifibag_button1.setOnClickListener(MyButtonListener);
		gifibag_button2.setOnClickListener(MyButtonListener);
		gifibag_button3.setOnClickListener(MyButtonListener);
		gifibag_button4.setOnClickListener(MyButtonListener);
		Button debutton = (Button)this.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NewServiceActivities.this.finish();
			}
		});
		// The first fetch asks for the level-rush event status, whose reply sets the enabled state
		// of the three lower buttons.
		request = 1;
		}else{
			setContentView(R.layout.biggiftbag);
			biggift_image1 = (ImageView)findViewById(R.id.biggift_image1);
			biggift_image2 = (ImageView)findViewById(R.id.biggift_image2);
			biggift_image3 = (ImageView)findViewById(R.id.biggift_image3);
			biggift_image4 = (ImageView)findViewById(R.id.biggift_image4);
			biggift_image5 = (ImageView)findViewById(R.id.biggift_image5);
			biggift_image6 = (ImageView)findViewById(R.id.biggift_image6);
			biggift_image7 = (ImageView)findViewById(R.id.biggift_image7);
			biggifibag_button = (ImageButton)findViewById(R.id.biggifibag_button);
			biggifibag_button.setOnClickListener(MyButtonListener);
			Button debutton = (Button)this.findViewById(R.id.debutton);
			debutton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NewServiceActivities.this.finish();
				}
			});
			// The first fetch on this panel asks for the opening-gift status, whose reply sets
			// `current` and the claim button.
			request = 6;
		}
		// The service is created before getRequestData is called below, because the worker thread
		// uses it at once.
		service = new SangoHkeeDataServiceImpl();
		Tool.GetTool().getNewWork();
		// userId and userInfo are read once here and reused by every later request and dialog.
		userId = NetWork.getUserIdNative();
		userInfo=UserInfo.getUserInfo_();
		getRequestData();	
		// showDialog replaces this list from userInfo before it is read, so this empty list only
		// holds until the first dialog.
		m_ItemList = new ArrayList<Item>();
	}

	
	/**
	 * Each button sets request before starting the call. The worker uses the request taken when
	 * the call started.
	 */
	private View.OnClickListener MyButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gifibag_button1: {
				request = 2;
				getRequestData();
			}
				break;
			case R.id.gifibag_button2: {
				request = 3;
				getRequestData();
			}
				break;
			case R.id.gifibag_button3: {
				request = 4;
				getRequestData();
			}
				break;
			case R.id.gifibag_button4: {
				request = 5;
				getRequestData();
			}
				break;
			case R.id.biggifibag_button: {
				request = 7;
				getRequestData();
			}
			break;
			}
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the view updates below run where Android allows them.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case number matches the request code that produced the reply: 1 and 6 render
			// status, 2 to 5 and 7 mark a claim done and open the reward dialog.
			switch(msg.what){
			case 1:{
				// The reply's canDraw0, canDraw1 and canDraw2 drive buttons two, three and four. 0
				// disables with the grey background, 1 enables, 2 disables with the claimed
				// background, and any other value leaves the button as it is.
				int result = msg.getData().getInt("canDraw0");
				int result1 = msg.getData().getInt("canDraw1");
				int result2 = msg.getData().getInt("canDraw2");
				if(result==0){
					gifibag_button2.setEnabled(false);
					gifibag_button2.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(result==1){
					gifibag_button2.setEnabled(true);
				}else if(result==2){
					gifibag_button2.setEnabled(false);
					gifibag_button2.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				if(result1==0){
					gifibag_button3.setEnabled(false);
					gifibag_button3.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(result1==1){
					gifibag_button3.setEnabled(true);
				}else if(result1==2){
					gifibag_button3.setEnabled(false);
					gifibag_button3.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				if(result2==0){
					gifibag_button4.setEnabled(false);
					gifibag_button4.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(result2==1){
					gifibag_button4.setEnabled(true);
				}else if(result2==2){
					gifibag_button4.setEnabled(false);
					gifibag_button4.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				
				// The first button does not use the server reply. Its state comes from the cached
				// event's `other` text, where the literal "null", "canDraw" and "already" map to
				// the same three states, and a missing event disables it.
				if(userInfo.getEvents().getNewserverfirstcharge()!=null){
					String newser = userInfo.getEvents().getNewserverfirstcharge().getOther();
					System.out.println("other==="+newser);
					if(newser.equals("null")){
						gifibag_button1.setEnabled(false);
						gifibag_button1.setBackgroundResource(R.drawable.lingqubutton2);
					}else if(newser.equals("canDraw")){
						gifibag_button1.setEnabled(true);
					}else if(newser.equals("already")){
						gifibag_button1.setEnabled(false);
						gifibag_button1.setBackgroundResource(R.drawable.giftbagyilingqu);
					}
				}else{
					gifibag_button1.setEnabled(false);
					gifibag_button1.setBackgroundResource(R.drawable.lingqubutton2);
				}
			}
			break;
			case 2:{
				gifibag_button1.setEnabled(false);
				gifibag_button1.setBackgroundResource(R.drawable.giftbagyilingqu);
				// The cached event is also marked "already" and saved, so a later status render,
				// which reads this cache for the first button, shows it as claimed.
				userInfo.getEvents().getNewserverfirstcharge().setOther("already");
				UserInfo.saveUserInfo_(userInfo);
				showDialog(NewServiceActivities.this,2);
			}
			break;
			case 3:{
				gifibag_button2.setEnabled(false);
				gifibag_button2.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(NewServiceActivities.this,3);
			}
			break;
			case 4:{
				gifibag_button3.setEnabled(false);
				gifibag_button3.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(NewServiceActivities.this,4);
			}
			break;
			case 5:{
				gifibag_button4.setEnabled(false);
				gifibag_button4.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(NewServiceActivities.this,5);
			}
			break;
			case 6:{
				current = msg.getData().getInt("current");
				// Only the exact text "false" enables the claim button; any other value shows the
				// button as claimed for today.
				String isdraw = msg.getData().getString("isDraw");
				if(isdraw.equals("false")){
					biggifibag_button.setEnabled(true);
				}else{
					biggifibag_button.setEnabled(false);
					biggifibag_button.setBackgroundResource(R.drawable.jinriyilingqulibaobutton);
				}
				// the biggift_image ids are consecutive, one per day already drawn
				for(int i=0;i<current;i++){
					((ImageView)findViewById(R.id.biggift_image1 + i)).setVisibility(View.VISIBLE);
					
				}
			}
			break;
			// This uses the same id arithmetic as the loop above. With current = 3, images at
			// offsets 0 to 2 are already visible and this shows the one at offset 3, then maps the
			// claim to dialog type 6.
			case 7:{
				((ImageView)findViewById(R.id.biggift_image1 +current)).setVisibility(View.VISIBLE);
				biggifibag_button.setEnabled(false);
				biggifibag_button.setBackgroundResource(R.drawable.jinriyilingqulibaobutton);
				showDialog(NewServiceActivities.this,6);
			}
			break;
			}
		}
	};
	
	
	/**
	 * Starts one background thread per call with no queue or cancel, so quick repeated clicks run
	 * overlapping requests.
	 */
	private void getRequestData(){
		// The data provider gets this activity as its context on the main thread, before the
		// worker starts.
		AbstractDataProvider.setContext(this);
		// The captured copy goes into the two-argument parser too, so each reply is routed by the
		// code of the call that made it even if another click changes the field first.
		final int request = this.request;
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				if (request == 1) {
					// Query strings pass the user id as p0 and the event key as p1. The level-rush
					// claims add p2, a JSON object whose exchangeKey 0, 1 or 2 matches buttons two
					// to four.
					result = service.getPrivateDate("eventsService", "getEvents", "?p0=" + userId+"&p1=RUSHLEVEL");
				}else if(request == 2){
					result = service.getPrivateDate("eventsService", "getGiftBag", "?p0=" + userId+"&p1=NEW_SERVER_FIRST_CHARGE");
				}else if(request == 3){
					result = service.getPrivateDate("eventsService", "getGiftBag", "?p0=" + userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"0\"}");
				}else if(request == 4){
					result = service.getPrivateDate("eventsService", "getGiftBag", "?p0=" + userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"1\"}");
				}else if(request == 5){
					result = service.getPrivateDate("eventsService", "getGiftBag", "?p0=" + userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"2\"}");
				}else if(request == 6){
					result = service.getPrivateDate("eventsService", "getEvents", "?p0=" + userId+"&p1=NEW_SERVER_OPENING_GIFT");
				}else if(request == 7){
					// Unlike the other calls, the opening-gift claim goes to mobileSpecialService.
					// A code outside 1 to 7 leaves result null, and the parser then does nothing.
					result = service.getPrivateDate("mobileSpecialService", "getGiftBag", "?p0=" + userId + "&p1=NEW_SERVER_OPENING_GIFT");
				}
				judgeparseJsonResult(result, request);
			}
		});
		mThread.start();
	}
	
	/**
	 * Runs on the worker thread, so it never touches views and only posts messages. Replies are
	 * acted on only when status is "2"; anything else is dropped without feedback. The reply is
	 * routed by the request passed in.
	 */
	public void judgeparseJsonResult(JSONObject result) {
		// This overload routes by the `request` field as it is at the moment of the call, which is
		// the last button pressed or the initial 1 or 6.
		judgeparseJsonResult(result, request);
	}

	/**
	 * Only JSONException from a missing key is caught and printed; in that case no message is
	 * posted and the screen keeps its current state.
	 */
	private void judgeparseJsonResult(JSONObject result, int request) {
       
		JSONObject jo = result;
		try {
		  if(jo!=null){
			  if (jo.has("status") && jo.getString("status")
						.toString().equals("2")) {
				  // Status codes 1 and 6 carry data and are checked again for isBetweenDate.
				  // Outside that window nothing is posted, so the buttons keep their layout
				  // defaults.
				  if(request == 1){
					  if (jo.has("isBetweenDate") && jo.getString("isBetweenDate").equals("true")) {
						  int canDraw0 = Integer.parseInt(jo.getString("canDraw0"));
						  int canDraw1 = Integer.parseInt(jo.getString("canDraw1"));
						  int canDraw2 = Integer.parseInt(jo.getString("canDraw2"));
						  // getData creates the message Bundle the first time it is called, so the
						  // puts below fill the same bundle the handler reads.
						  Message msg = new Message();
						  msg.what = 1;
						  msg.getData().putInt("canDraw0", canDraw0);
						  msg.getData().putInt("canDraw1", canDraw1);
						  msg.getData().putInt("canDraw2", canDraw2);
						  myHandler.sendMessage(msg);
					  }
				  }else if(request == 2){
					  // Claim replies carry no data. A status of "2" alone means the claim worked,
					  // and the handler case with the same number marks it done.
					  myHandler.sendEmptyMessage(2);
				  }else if(request == 3){
					  myHandler.sendEmptyMessage(3);
				  }else if(request == 4){
					  myHandler.sendEmptyMessage(4);
				  }else if(request == 5){
					  myHandler.sendEmptyMessage(5);
				  }else if(request == 6){
					  if (jo.has("isBetweenDate") && jo.getString("isBetweenDate").equals("true")) {
						  int current = Integer.parseInt(jo.getString("current"));
						  String isDraw = jo.getString("isDraw");
						  Message msg = new Message();			  
						  msg.what = 6;
						  msg.getData().putInt("current", current);
						  msg.getData().putString("isDraw", isDraw);
						  myHandler.sendMessage(msg);						  
					  }
				  }else if(request == 7){
					  myHandler.sendEmptyMessage(7);
				  }
				}
			  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inventory list read by showDialog's reward loops. It is reassigned from userInfo each time a
	 * dialog opens, so the scans see the current items.
	 */
	public List<Item> m_ItemList;
	private void showDialog(Context mcontext,int type){
		// The dialog is shown before its texts are filled. The text views are set just after and
		// display once drawn.
		final Dialog reNameDialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so size comes from the WRAP_CONTENT params passed
		// to addContentView.
		View reNameView = mLayoutInflater.inflate(R.layout.newservice_activity, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
		
		TextView content = (TextView)reNameView.findViewById(R.id.text);
		TextView content1 = (TextView)reNameView.findViewById(R.id.text1);
		TextView content2 = (TextView)reNameView.findViewById(R.id.text2);
		m_ItemList=userInfo.getItemlistVector();
		// ifNew records whether the current reward's xmlid was found in the list. It is reset to
		// true before each new reward, or an earlier hit would stop later rewards from being
		// appended.
		boolean ifNew=true;
		int x=0; 
		// Type 2 to 5 match handler cases 2 to 5, and type 6 is the opening-gift claim. Any other
		// type keeps the layout's default text and grants nothing, but still saves and notifies
		// below.
		if(type==2){
			content.setText("蓝田玉*10                "+"高级讨伐令*2");
			content1.setText("金角木牛流马*2"+"        群雄令*5");
			content2.setText("招贤榜*5"+"                                         ");
			
			Item item = new Item();
			item.setNum(10);
			item.setXmlid(770);
			
			Item item1 = new Item();
			item1.setNum(2);
			item1.setXmlid(6);
			
			Item item2 = new Item();
			item2.setNum(2);
			item2.setXmlid(13);
			
			Item item3 = new Item();
			item3.setNum(5);
			item3.setXmlid(3001);
			
			Item item4 = new Item();
			item4.setNum(5);
			item4.setXmlid(752);
			
			
			// Each grant scans the whole list, reads the count from m_ItemList and writes it
			// through userInfo's vector at the same index. For example, an entry with xmlid 770
			// and num 4 becomes 14; if no entry matches, the prepared Item with num 10 is
			// appended.
			for(int i=0;i<m_ItemList.size();i++)
			{
				int itemxml=m_ItemList.get(i).getXmlid();
				 if(itemxml==770)
				 {
				 userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum()+10);
				 ifNew=false;
				 }
				
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item);//加入新的一项装备
			}
			ifNew=true;
			
			for( x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==6)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+2);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item1);
			}
			ifNew=true;
			
			for( x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==13)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+2);
				 ifNew=false;
				 }
				
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item2);
			}
			ifNew=true;
			
			for(x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==3001)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+5);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item3);
			}
			ifNew=true;
			
			for( x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==752)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+5);
				 ifNew=false;
				 }
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item4);
			}
		}else if(type==3){
			content.setText("黄金*30000"+"         银角木牛流马*1");
			content1.setText("蓝田玉*5"+"               ");
			content2.setText(""+"               ");
			// Gold is added to the stored value, so 1200 gold becomes 31200 here. Types 4, 5 and 6
			// (for current 0 and 1) do the same with their own amounts.
			userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+30000);
			
			Item item =new Item();
			item.setNum(1);
			item.setXmlid(12);
			
			Item item1=new Item();
			item1.setNum(5);
			item1.setXmlid(770);
			
			// Every entry whose xmlid matches is increased, so two entries with xmlid 12 would
			// each get +1.
			for(int i=0;i<m_ItemList.size();i++)
			{
				int itemxml=m_ItemList.get(i).getXmlid();
				 if(itemxml==12)
				 {
				 userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum()+1);
				 ifNew=false;
				 }
				
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item);//加入新的一项装备
			}
			ifNew=true;
			for(x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==770)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+5);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item1);
			}
			
		}else if(type==4){
			content.setText("黄金*50000"+"          银角木牛流马*3");
			content1.setText("蓝田玉*10"+"                ");
			content2.setText(""+"               ");
			Item item =new Item();
			item.setNum(3);
			item.setXmlid(12);
			
			Item item1=new Item();
			item1.setNum(10);
			item1.setXmlid(770);
			
			userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+50000);
			
			for(int i=0;i<m_ItemList.size();i++)
			{
				int itemxml=m_ItemList.get(i).getXmlid();
				 if(itemxml==12)
				 {
				 userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum()+3);
				 ifNew=false;
				 }
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item);//加入新的一项装备
			}
			ifNew=true;
			for(x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==770)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+10);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item1);
			}
		}else if(type==5){
			content.setText("黄金*80000"+"         金角木牛流马*3");
			content1.setText("蓝田玉*15"+"               大还丹*5");
			content2.setText(""+"                   ");
			
			userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+80000);
			
			Item item =new Item();
			item.setNum(3);
			item.setXmlid(13);
			
			Item item1=new Item();
			item1.setNum(15);
			item1.setXmlid(770);
			
			Item item2 =new Item();
			item2.setNum(5);
			item2.setXmlid(751);
			
			for(int i=0;i<m_ItemList.size();i++)
			{
				int itemxml=m_ItemList.get(i).getXmlid();
				 if(itemxml==13)
				 {
				 userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum()+3);
				 ifNew=false;
				 }
				
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item);//加入新的一项装备
			}
			ifNew=true;
			for(x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==770)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+15);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item1);
			}
			ifNew=true;
			for(x=0;x<m_ItemList.size();x++)
			{
				int itemxml=m_ItemList.get(x).getXmlid();
				 if(itemxml==751)
				 {
				 userInfo.getItemlistVector().get(x).setNum(m_ItemList.get(x).getNum()+5);
				 ifNew=false;
				 }
				 
			}
			if(ifNew==true)
			{
			 userInfo.addItemlist(item2);
			}
			
		}else if(type==6){
			// The reward depends on how many days were claimed before this one, from 0 to 6. For
			// example, current 0 grants 5000 gold and three of xmlid 770. Any other value sets no
			// text and grants nothing, but saving and notifying still run.
			if(current==0){
				//黄金5000+蓝田玉3
				content.setText("黄金*5000"+"                   蓝田玉*3");
				content1.setText(""+"                  ");
				content2.setText(""+"                ");
				
				userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold() + 5000);
				
			  Item item = new Item();
			  item.setNum(3);
			  item.setXmlid(770);
			  
			  for(int i = 0; i < m_ItemList.size(); i++){
				  int itemxml = m_ItemList.get(i).getXmlid();
				  if(itemxml == 770){
					  userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
					  ifNew = false;
				  }
			  }
			  if(ifNew == true)
				 userInfo.addItemlist(item);
					
			}else if(current == 1){
				content.setText("招贤榜*5"+"             黄金*10000");
				content1.setText(""+"                   ");
				content2.setText(""+"                   ");
				
				userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold() + 10000);
				
				Item item = new Item();
				item.setNum(5);
				item.setXmlid(752);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 752){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 5);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item);
				
			}else if(current == 2){
				content.setText("侦察术*3"+"              铜角木牛流马*3");
				content1.setText(""+"                  ");
				content2.setText(""+"               ");
				
				Item item = new Item();
				item.setNum(3);
				item.setXmlid(3);
				
				Item item1 = new Item();
				item1.setNum(3);
				item1.setXmlid(11);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 3){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				
				if(ifNew == true)
					userInfo.addItemlist(item);
				
				// Reset so that a match for the first reward does not stop the second one from
				// being appended when it is missing.
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 11){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				
				if(ifNew == true)
					userInfo.addItemlist(item1);
				
			}else if(current == 3){
				content.setText("大还丹*3"+"                      墨家残卷*3");
				content1.setText(""+"                  ");
				content2.setText(""+"               ");
				
				Item item = new Item();
				item.setNum(3);
				item.setXmlid(751);
				
				Item item1 = new Item();
				item1.setNum(3);
				item1.setXmlid(102);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 751){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 102){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item1);
				
			}else if(current == 4){
				content.setText("墨家秘籍*3"+"                  蓝田玉*5");
				content1.setText("铸铁钥匙*3"+"                  铸铁宝箱 *6");
				content2.setText(""+"               ");
				
				Item item = new Item();
				item.setNum(3);
				item.setXmlid(103);
				
				Item item1 = new Item();
				item1.setNum(5);
				item1.setXmlid(770);
				
				Item item2 = new Item();
				item2.setNum(3);
				item2.setXmlid(755);
				
				Item item3 = new Item();
				item3.setNum(6);
				item3.setXmlid(760);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 103){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 770){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 5);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item1);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 755){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item2);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 760){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 6);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item3);
				
			}else if(current == 5){
				content.setText("群雄令*2"+"                  忘忧散*2");
				content1.setText("青铜钥匙*3"+"               青铜宝箱*6");
				content2.setText(""+"               ");
				
				Item item = new Item();
				item.setNum(2);
				item.setXmlid(3001);
				
				Item item1 = new Item();
				item1.setNum(2);
				item1.setXmlid(3002);
				
				Item item2 = new Item();
				item2.setNum(3);
				item2.setXmlid(756);
				
				Item item3 = new Item();
				item3.setNum(6);
				item3.setXmlid(761);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 3001){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 2);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 3002){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 2);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item1);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 756){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item2);
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 761){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 6);
						ifNew = false;
					}
				}
				if(ifNew == true)
					userInfo.addItemlist(item3);
				
			}else if(current == 6){
				content.setText("群雄令*3"+"               银角木牛流马*3");
				content1.setText("白银钥匙*3"+"             白银宝箱*6");
				content2.setText(""+"               ");
				
				Item item = new Item();
				item.setNum(3);
				item.setXmlid(3001);
				
				Item item1 = new Item();
				item1.setNum(3);
				item1.setXmlid(12);
				
				Item item2 = new Item();
				item2.setNum(3);
				item2.setXmlid(757);
				
				Item item3 = new Item();
				item3.setNum(6);
				item3.setXmlid(762);
				
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 3001){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true){
					userInfo.addItemlist(item);
				}
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 12){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true){
					userInfo.addItemlist(item1);
				}
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();
					if(itemxml == 757){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 3);
						ifNew = false;
					}
				}
				if(ifNew == true){
					userInfo.addItemlist(item2);
				}
				
				ifNew = true;
				for(int i = 0; i < m_ItemList.size(); i++){
					int itemxml = m_ItemList.get(i).getXmlid();					
					if(itemxml == 762){
						userInfo.getItemlistVector().get(i).setNum(m_ItemList.get(i).getNum() + 6);
						ifNew=false;
					}
				}
				if(ifNew == true){
					userInfo.addItemlist(item3);
				}
				
			}
		}
		
		// After any grant, the changed user is saved and USER_PROPERTY_CHANGE_NOTIFY is posted
		// once, so listeners elsewhere can reload gold and items.
		UserInfo.saveUserInfo_(userInfo);
		SGNotificationCenter.defaultCenter().postNotification(
				"USER_PROPERTY_CHANGE_NOTIFY");
		// This button dismisses the dialog. The grant has already been saved, so closing changes
		// nothing.
		ImageButton sure_statement = (ImageButton)reNameView.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
	}
	
}

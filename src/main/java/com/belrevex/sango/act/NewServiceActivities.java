/*
 * Shows a full-screen event dialog over the game activity and lets the player claim event rewards
 * from it. The intent's "type" extra picks one of two layouts: a gift bag with four claim buttons,
 * or a seven-step big gift bag with one claim button. Every server call runs on a shared thread
 * pool. Its JSON reply is parsed on that thread and turned into a Message, and myHandler then
 * updates the buttons and images and opens a reward popup. The popup adds the shown rewards to the
 * locally cached user info, saves it and posts a property-change notification. The request field
 * links each click to the call that is sent and to the way its reply is read.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one dialog, activityDialog. The host asks it to close through
 * removeNewServiceActivities on the shared sango instance, and removeDialog dismisses and drops
 * that dialog.
 */
public class NewServiceActivities {
	private ImageButton biggifibag_button;
	private Button gifibag_button1,gifibag_button2,gifibag_button3,gifibag_button4;
	/**
	 * Host activity passed to the constructor. It is the context for the reward popups and for
	 * AbstractDataProvider before each request.
	 */
	private Activity activty;
	private Intent intent;
	/**
	 * Layout selector read from the intent in initView: 1 for the four-button gift bag, any other
	 * value for the big gift bag.
	 */
	private int type;
	private int resultCode;
	/**
	 * Player id from NetWork, set in initView before the first request. It is sent as parameter p0
	 * on every server call.
	 */
	public int userId;
	/**
	 * Cached user info loaded in initView. Handler case 1 reads its first-charge event state, and
	 * showDialog adds gold and items to it before saving it back.
	 */
	com.belrevex.sango.model.proto.UserInfo userInfo;
	/**
	 * Created in initView. It must exist before any request's task runs, because every task calls
	 * getPrivateData on it.
	 */
	private SangoHkeeDataService service;
	/**
	 * Selects both which server call getRequestData makes and how judgeparseJsonResult reads the
	 * answer. getRequestData copies this field when it is called, and that copy is used for both
	 * the call and the parsing of that click's response.
	 */
	private int request=1;
	/**
	 * Step index of the big gift bag, stored by handler case 6 from the server's "current" value.
	 * Case 7 uses it to pick the next image, and showDialog uses it to pick the reward for number
	 * 6.
	 */
	private int current;
	/**
	 * The dialog that holds either layout. initView fills it and handler cases 6 and 7 look up
	 * images inside it. removeDialog sets it to null.
	 */
	private Dialog activityDialog = null;
	private ImageView biggift_image1,biggift_image2,biggift_image3,
					  biggift_image4,biggift_image5,biggift_image6,biggift_image7;

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Shared by all five claim buttons. Each click stores a request code from 2 to 7 (6 is
	 * skipped) and sends that claim at once. The handler message with the same number reacts to
	 * the reply.
	 */
	private View.OnClickListener MyButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gifibag_button1:
					request=2;
					getRequestData();
				break;
			case R.id.gifibag_button2:
				request=3;
				getRequestData();
				break;
			case R.id.gifibag_button3:
				request=4;
				getRequestData();
				break;
			case R.id.gifibag_button4:
				request=5;
				getRequestData();
				break;
			case R.id.biggifibag_button:
				request=7;
				getRequestData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Item list used during a reward credit. initView resets it to an empty list, and showDialog
	 * replaces it with the user's item list before merging rewards.
	 */
	public List<Item> m_ItemList; 
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created this object. Pool threads send messages here, so all view changes happen on
	 * that thread. The message number equals the request code that produced it.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to request 1: three reward states for the second, third and fourth buttons,
			// plus the first button's state taken from cached user info.
			case 1:
				int canDraw0 = msg.getData().getInt("canDraw0");
				int canDraw1 = msg.getData().getInt("canDraw1");
				int canDraw2 = msg.getData().getInt("canDraw2");
				// Each canDraw value maps the same way: 0 disables the button with the
				// lingqubutton2 background, 1 enables it, and 2 disables it with the
				// giftbagyilingqu background. Any other value leaves the button as it was. For
				// example, canDraw0=2, canDraw1=1, canDraw2=0 shows button 2 as claimed, button 3
				// as clickable and button 4 as unavailable.
				if(canDraw0==0){
					gifibag_button2.setEnabled(false);
					gifibag_button2.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(canDraw0==1){
					gifibag_button2.setEnabled(true);
				}else if(canDraw0==2){
					gifibag_button2.setEnabled(false);
					gifibag_button2.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				if(canDraw1==0){
					gifibag_button3.setEnabled(false);
					gifibag_button3.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(canDraw1==1){
					gifibag_button3.setEnabled(true);
				}else if(canDraw1==2){
					gifibag_button3.setEnabled(false);
					gifibag_button3.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				if(canDraw2==0){
					gifibag_button4.setEnabled(false);
					gifibag_button4.setBackgroundResource(R.drawable.lingqubutton2);
				}else if(canDraw2==1){
					gifibag_button4.setEnabled(true);
				}else if(canDraw2==2){
					gifibag_button4.setEnabled(false);
					gifibag_button4.setBackgroundResource(R.drawable.giftbagyilingqu);
				}
				// The first button depends on the first-charge event in cached user info rather
				// than on the server reply. If there is no event object, or its other field is the
				// text "null", the button is disabled. "canDraw" enables it, and "already" marks
				// it as claimed.
				if(userInfo.getEvents().getNewserverfirstcharge()==null){
					gifibag_button1.setEnabled(false);
					gifibag_button1.setBackgroundResource(R.drawable.lingqubutton2);
				}else{
					String other=userInfo.getEvents().getNewserverfirstcharge().getOther();
					AbstractDataProvider.printfortest("other==="+other);
					if(other.equals("null")){
						gifibag_button1.setEnabled(false);
						gifibag_button1.setBackgroundResource(R.drawable.lingqubutton2);
					}else if(other.equals("canDraw")){
						gifibag_button1.setEnabled(true);
					}else if(other.equals("already")){
						gifibag_button1.setEnabled(false);
						gifibag_button1.setBackgroundResource(R.drawable.giftbagyilingqu);
					}
				}
				break;
			// First-charge claim accepted. The button is shown as claimed, and the event's other
			// field is set to "already" and saved, so a later case 1 built from the saved info
			// keeps the button disabled.
			case 2:
				gifibag_button1.setEnabled(false);
				gifibag_button1.setBackgroundResource(R.drawable.giftbagyilingqu);
				userInfo.getEvents().getNewserverfirstcharge().setOther("already");
				UserInfo.saveUserInfo_(userInfo);
				showDialog(activty,2);
				break;
			// Cases 3 to 5 are the three level rewards. Each marks its own button as claimed and
			// opens the popup with the same number.
			case 3:
				gifibag_button2.setEnabled(false);
				gifibag_button2.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(activty,3);
				break;
			case 4:
				gifibag_button3.setEnabled(false);
				gifibag_button3.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(activty,4);
				break;
			case 5:
				gifibag_button4.setEnabled(false);
				gifibag_button4.setBackgroundResource(R.drawable.giftbagyilingqu);
				showDialog(activty,5);
				break;
			// Reply to request 6. It stores the step index for later use by case 7 and showDialog.
			// The claim button stays enabled only when isDraw is exactly "false".
			case 6:
				current = msg.getData().getInt("current");
				String isDraw = msg.getData().getString("isDraw");
				if(isDraw.equals("false")){
					biggifibag_button.setEnabled(true);
				}else{
					biggifibag_button.setEnabled(false);
					biggifibag_button.setBackgroundResource(R.drawable.jinriyilingqulibaobutton);
				}
				// Shows the first current step images. Each one is found by adding i to the id of
				// biggift_image1, so the seven image ids must follow one another in order. For
				// example, current=3 reveals the images at offsets 0, 1 and 2.
				for(int i=0;i<current;i++){
					ImageView iv = (ImageView) activityDialog
							.findViewById(R.id.biggift_image1+i);	
					iv.setVisibility(View.VISIBLE);
				}
				break;
			// Claim accepted. It reveals the image at offset current, which is the next step after
			// those shown by case 6, disables the button for the day and opens the step reward
			// popup chosen by the same current.
			case 7:
				ImageView iv= (ImageView) activityDialog
						.findViewById(R.id.biggift_image1+current);
				iv.setVisibility(View.VISIBLE);
				biggifibag_button.setEnabled(false);
				biggifibag_button.setBackgroundResource(R.drawable.jinriyilingqulibaobutton);
				showDialog(activty,6);
				break;
			}
		}

	};

	/**
	 * Factory that only calls the constructor. The dialog is shown and the first request is sent
	 * while this call runs.
	 */
	public static NewServiceActivities create(sango paramActivity,
			Intent paramIntent) {
		NewServiceActivities activities= new NewServiceActivities(
				paramActivity, paramIntent);
		return activities;
	}

	/**
	 * Sets up the dialog, fills it through initView (which also sends the first request), then
	 * shows it and handles the back key.
	 */
	public NewServiceActivities(final sango paramActivity, Intent paramIntent) {
		// With a null activity the object stays empty: no dialog, no views, and no request is
		// sent.
		if (paramActivity == null) {
			return;
		}
		activty = paramActivity;
		resultCode = resultCode;
		intent = paramIntent;
		// Uses the full-screen dialog style so the event layout covers the game screen.
		if (activityDialog == null) {
			activityDialog = new Dialog(paramActivity, R.style.FullScreenDialog);
		}
		mLayoutInflater = (LayoutInflater) paramActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Must run after the inflater is set and before show, so the dialog has content when it
		// appears. Its last steps start the first server request.
		initView();

		// A failure to show the dialog is only printed. Construction still goes on to attach the
		// key listener.
		try {
			activityDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The back key opens the host's exit dialog and is consumed by returning true, so it never
		// closes this dialog. Other keys return false and keep their default handling.
		activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					sango.sangoinstance.showExitDialog(
							sango.sangoinstance);
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Sends one server call on the shared pool. The call is chosen from request when the task
	 * is queued, not when it runs. Requests 1 and 6 fetch event state; 2 to 7 claim a reward.
	 * Request 7 goes to a different service from the others.
	 */
	private void getRequestData() {
		// The local copy locks in the request code at queue time. Another click that changes the
		// field before the task runs does not change this task's call or the way its reply is
		// parsed.
		final int request = this.request;
		// Sets the host activity as the provider's context before the pool task runs.
		AbstractDataProvider.setContext(activty);
					// Runs on the shared pool. The reply is parsed on that pool thread, and only
					// the handler touches views.
					Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject responseJSON = null;
							// Requests 1 and 6 read event state for the two layouts. A code
							// outside 1 to 7 leaves responseJSON null, and the parser then does
							// nothing.
							if(request==1){
							 responseJSON = service.getPrivateData(
										"eventsService", "getEvents", "?p0="+userId+"&p1=RUSHLEVEL");
							}
							else if (request==2){
								 responseJSON = service.getPrivateData(
										"eventsService", "getGiftBag", "?p0="+userId+"&p1=NEW_SERVER_FIRST_CHARGE");
							}else if(request==3){
								 // Requests 3, 4 and 5 claim the same event and differ only in
								 // exchangeKey 0, 1 and 2. This matches canDraw0, canDraw1 and
								 // canDraw2 for the second, third and fourth buttons.
								 responseJSON = service.getPrivateData("eventsService", "getGiftBag", "?p0="+userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"0\"}");
							}else if(request==4){
								responseJSON = service.getPrivateData("eventsService", "getGiftBag", "?p0="+userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"1\"}");
							}else if(request==5){
								responseJSON = service.getPrivateData("eventsService", "getGiftBag", "?p0="+userId+"&p1=RUSHLEVEL&p2={\"exchangeKey\":\"2\"}");
							}else if(request==6){
								responseJSON = service.getPrivateData("eventsService", "getEvents", "?p0="+userId+"&p1=NEW_SERVER_OPENING_GIFT");
							}else if(request==7){
								// The step claim uses a different service name from every other
								// request, though it names the same event as request 6.
								responseJSON = service.getPrivateData("mobileSpecialService", "getGiftBag", "?p0="+userId+"&p1=NEW_SERVER_OPENING_GIFT");
							}
							
							// Passes the locked request code, not the field, so a later click
							// cannot change how this reply is read.
							judgeparseJsonResult(responseJSON, request);
						}
					});
	}
	/**
	 * Opens a new popup each time it is called. It lists the rewards for a claim and adds those
	 * rewards to the cached user info. Number is 2 to 5 for the handler case with the same number,
	 * or 6 for a step reward chosen by current. Any other value, including a current outside 0 to
	 * 6, only shows the popup with unchanged texts, saves the user info and posts the
	 * notification.
	 */
	private void showDialog(  Context paramActivity ,int number) {
        // A local dialog, separate from activityDialog. Its close button dismisses only this
        // popup.
        final Dialog reNameDialog= new Dialog(paramActivity, R.style.FullScreenDialog);
        LayoutInflater layoutInflater = (LayoutInflater)paramActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view= layoutInflater.inflate(R.layout.newservice_activity,null);
        reNameDialog.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        reNameDialog.show();
        TextView textView1=(TextView)view.findViewById(R.id.text);
        TextView textView2=(TextView)view.findViewById(R.id.text1);
        TextView textView3=(TextView)view.findViewById(R.id.text2);
        // flag1 is declared outside every branch and used by the first merge in each branch. The
        // later merges in a branch declare their own flags.
        boolean flag1=true;
        // Each merge loop reads entries from this list and writes each updated count back at the
        // same index through getItemlistVector.
        m_ItemList = userInfo.getItemlistVector();
        // Each merge loop follows the same rule. If any entry has the reward's xmlid, that entry's
        // count grows by the reward amount and the new Item is not added. If no entry matches, the
        // new Item with that amount is appended. When several entries share the id, each one
        // grows.
        if(number==2){
        	textView1.setText("蓝田玉*10"+"                "+"高级讨伐令*2");
        	textView2.setText("金角木牛流马*2"+"        "+"群雄令*5");
        	textView3.setText("招贤榜*5"+"                                         ");
        	Item item1 = new Item();
        	item1.setNum(10);
        	item1.setXmlid(770);
        	Item item2 = new Item();
        	item2.setNum(2);
        	item2.setXmlid(6);
        	Item item3 = new Item();
        	item3.setNum(2);
        	item3.setXmlid(13);
        	Item item4 = new Item();
        	item4.setNum(5);
        	item4.setXmlid(3001);
        	Item item5 = new Item();
        	item5.setNum(5);
        	item5.setXmlid(752);
        // Worked case: an existing entry with xmlid 770 and num 4 becomes 14. With no such entry,
        // item1 (770, num 10) is added.
        for(int index =0;index<m_ItemList.size();index++) {
      	  if(m_ItemList.get(index).getXmlid() ==770) {
      		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+10);
      		  flag1=false;
      	  }
      }	
        // Appends only when the scan found no entry with the id. This keeps one new entry per
        // reward id.
        if(flag1) {
      	  userInfo.addItemlist(item1);
      }
        
        
        
        boolean flag2=true;
        for(int index =0;index<m_ItemList.size();index++) {
      	  if(m_ItemList.get(index).getXmlid() ==6) {
      		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+2);
      		  flag2=false;
      	  }
      }	
        if(flag2) {
      	  userInfo.addItemlist(item2);
      }
       boolean flag3=true;
       for(int index =0;index<m_ItemList.size();index++) {
     	  if(m_ItemList.get(index).getXmlid() ==13) {
     		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+2);
     		  flag3=false;
     	  }
     }	
       if(flag3) {
     	  userInfo.addItemlist(item3);
     }  
       boolean flag4=true;
       for(int index =0;index<m_ItemList.size();index++) {
     	  if(m_ItemList.get(index).getXmlid() ==3001) {
     		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
     		  flag4=false;
     	  }
     }	
       if(flag4) {
     	  userInfo.addItemlist(item4);
     } 
       boolean flag5=true;
       for(int index =0;index<m_ItemList.size();index++) {
     	  if(m_ItemList.get(index).getXmlid() ==752) {
     		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
     		  flag5=false;
     	  }
     }	
       if(flag5) {
     	  userInfo.addItemlist(item5);
     } 
        }else if(number==3){
        	// Gold is added directly to the cached user property. For example, 1200 gold becomes
        	// 31200. The two item rewards then merge by id 12 and 770.
        	textView1.setText("黄金*30000"+"         "+"银角木牛流马*1");
        	textView2.setText("蓝田玉*5"+"               ");
        	textView3.setText("               ");
        	userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+30000);
        	Item item1 = new Item();
        	item1.setNum(1);
        	item1.setXmlid(12);
        	
        	Item item2 = new Item();
        	item2.setNum(5);
        	item2.setXmlid(770);
        	for(int index =0;index<m_ItemList.size();index++) {
      	  if(m_ItemList.get(index).getXmlid() ==12) {
      		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+1);
      		  flag1=false;
      	  }
      }	
        if(flag1) {
      	  userInfo.addItemlist(item1);
      }
        boolean flag2=true;
        for(int index =0;index<m_ItemList.size();index++) {
      	  if(m_ItemList.get(index).getXmlid() ==770) {
      		  ((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
      		  flag2=false;
      	  }
      }	
        if(flag2) {
      	  userInfo.addItemlist(item2);
      }
        }else if(number==4){
        	// Same shape as number 3 with larger amounts: 50000 gold, 3 of id 12 and 10 of id 770.
        	textView1.setText("黄金*50000"+"          "+"银角木牛流马*3");
        	textView2.setText("蓝田玉*10"+"                ");
        	textView3.setText("               ");
        	
        	Item item1 = new Item();
        	item1.setNum(3);
        	item1.setXmlid(12);
        	
        	Item item2 = new Item();
        	item2.setNum(10);
        	item2.setXmlid(770);
        	userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+50000);
        	for(int index =0;index<m_ItemList.size();index++) {
        		if(m_ItemList.get(index).getXmlid() ==12) {
        			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
        			flag1=false;
        		}
        	}	
        	if(flag1) {
        		userInfo.addItemlist(item1);
        	}
        	boolean flag2=true;
        	for(int index =0;index<m_ItemList.size();index++) {
        		if(m_ItemList.get(index).getXmlid() ==770) {
        			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+10);
        			flag2=false;
        		}
        	}	
        	if(flag2) {
        		userInfo.addItemlist(item2);
        	}
        }else if(number==5){
        	// 80000 gold, then merges of 3 of id 13, 15 of id 770 and 5 of id 751.
        	textView1.setText("黄金*80000"+"         "+"金角木牛流马*3");
        	textView2.setText("蓝田玉*15"+"               "+"大还丹*5");
        	textView3.setText("                   ");
        	
        	userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+80000);
        	Item item1 = new Item();
        	item1.setNum(3);
        	item1.setXmlid(13);
        	Item item2 = new Item();
        	item2.setNum(15);
        	item2.setXmlid(770);
        	Item item3 = new Item();
        	item3.setNum(5);
        	item3.setXmlid(751);
        	for(int index =0;index<m_ItemList.size();index++) {
        		if(m_ItemList.get(index).getXmlid() ==13) {
        			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
        			flag1=false;
        		}
        	}	
        	if(flag1) {
        		userInfo.addItemlist(item1);
        	}
        	boolean flag2=true;
        	for(int index =0;index<m_ItemList.size();index++) {
        		if(m_ItemList.get(index).getXmlid() ==770) {
        			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+15);
        			flag2=false;
        		}
        	}	
        	if(flag2) {
        		userInfo.addItemlist(item2);
        	}
        	boolean flag3=true;
        	for(int index =0;index<m_ItemList.size();index++) {
        		if(m_ItemList.get(index).getXmlid() ==751) {
        			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
        			flag3=false;
        		}
        	}	
        	if(flag3) {
        		userInfo.addItemlist(item3);
        	}
        }else if(number==6){
        	// Step rewards are chosen by the current value stored by handler case 6 before this
        	// call. For example, current=2 credits 3 of id 3 and 3 of id 11 and adds no gold. Only
        	// steps 0 and 1 add gold.
        	if(current==0){
            	textView1.setText("黄金*5000"+"                   "+"蓝田玉*3");
            	textView2.setText("                  ");
            	textView3.setText("                ");
            	userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+5000);
            	Item item1 = new Item();
            	item1.setNum(3);
            	item1.setXmlid(770);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==770) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
        	}else if(current==1){
            	textView1.setText("招贤榜*5"+"             "+"黄金*10000");
            	textView2.setText("                   ");
            	textView3.setText("                   ");
            	userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()+10000);
            	Item item1 = new Item();
            	item1.setNum(5);
            	item1.setXmlid(752);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==752) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
        	}else if(current==2){
            	textView1.setText("侦察术*3"+"              "+"铜角木牛流马*3");
            	textView2.setText("                  ");
            	textView3.setText("               ");
            	
            	Item item1 = new Item();
            	item1.setNum(3);
            	item1.setXmlid(3);
            	Item item2 = new Item();
            	item2.setNum(3);
            	item2.setXmlid(11);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==3) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
            	boolean flag2=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==11) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag2=false;
            		}
            	}	
            	if(flag2) {
            		userInfo.addItemlist(item2);
            	}
        	}else if(current==3){
            	textView1.setText("大还丹*3"+"                      "+"墨家残卷*3");
            	textView2.setText("                  ");
            	textView3.setText("               ");
            	
            	Item item1 = new Item();
            	item1.setNum(3);
            	item1.setXmlid(751);
            	Item item2 = new Item();
            	item2.setNum(3);
            	item2.setXmlid(102);
            	
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==751) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
            	boolean flag2=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==102) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag2=false;
            		}
            	}	
            	if(flag2) {
            		userInfo.addItemlist(item2);
            	}
        	}else if(current==4){
            	textView1.setText("墨家秘籍*3"+"                  "+"蓝田玉*5");
            	textView2.setText("铸铁钥匙*3"+"                  "+"铸铁宝箱 *6");
            	textView3.setText("               ");
            	Item item1 = new Item();
            	item1.setNum(3);
            	item1.setXmlid(103);
            	Item item2 = new Item();
            	item2.setNum(5);
            	item2.setXmlid(770);
            	Item item3 = new Item();
            	item3.setNum(3);
            	item3.setXmlid(755);
            	Item item4 = new Item();
            	item4.setNum(6);
            	item4.setXmlid(760);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==103) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
            	boolean flag2=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==770) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+5);
            			flag2=false;
            		}
            	}	
            	if(flag2) {
            		userInfo.addItemlist(item2);
            	}
            	boolean flag3=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==755) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag3=false;
            		}
            	}	
            	if(flag3) {
            		userInfo.addItemlist(item3);
            	}
            	boolean flag4=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==760) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+6);
            			flag4=false;
            		}
            	}	
            	if(flag4) {
            		userInfo.addItemlist(item4);
            	}
        	}else if(current==5){
            	textView1.setText("群雄令*2"+"                  "+"忘忧散*2");
            	textView2.setText("青铜钥匙*3"+"               "+"青铜宝箱*6");
            	textView3.setText("               ");
            	
            	Item item1 = new Item();
            	item1.setNum(2);
            	item1.setXmlid(3001);
            	Item item2 = new Item();
            	item2.setNum(2);
            	item2.setXmlid(3002);
            	Item item3 = new Item();
            	item3.setNum(3);
            	item3.setXmlid(756);
            	Item item4 = new Item();
            	item4.setNum(6);
            	item4.setXmlid(761);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==3001) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+2);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
            	boolean flag2=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==3002) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+2);
            			flag2=false;
            		}
            	}	
            	if(flag2) {
            		userInfo.addItemlist(item2);
            	}
            	boolean flag3=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==756) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag3=false;
            		}
            	}	
            	if(flag3) {
            		userInfo.addItemlist(item3);
            	}
            	boolean flag4=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==761) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+6);
            			flag4=false;
            		}
            	}	
            	if(flag4) {
            		userInfo.addItemlist(item4);
            	}
        	}else if(current==6){
            	textView1.setText("群雄令*3"+"               "+"银角木牛流马*3");
            	textView2.setText("白银钥匙*3"+"             "+"白银宝箱*6");
            	textView3.setText("               ");
            	
            	Item item1 = new Item();
            	item1.setNum(3);
            	item1.setXmlid(3001);
            	Item item2 = new Item();
            	item2.setNum(3);
            	item2.setXmlid(12);
            	Item item3 = new Item();
            	item3.setNum(3);
            	item3.setXmlid(757);
            	Item item4 = new Item();
            	item4.setNum(6);
            	item4.setXmlid(762);
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==3001) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag1=false;
            		}
            	}	
            	if(flag1) {
            		userInfo.addItemlist(item1);
            	}
            	boolean flag2=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==12) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag2=false;
            		}
            	}	
            	if(flag2) {
            		userInfo.addItemlist(item2);
            	}
            	boolean flag3=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==757) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+3);
            			flag3=false;
            		}
            	}	
            	if(flag3) {
            		userInfo.addItemlist(item3);
            	}
            	boolean flag4=true;
            	for(int index =0;index<m_ItemList.size();index++) {
            		if(m_ItemList.get(index).getXmlid() ==762) {
            			((Item) userInfo.getItemlistVector().get(index)).setNum(m_ItemList.get(index).getNum()+6);
            			flag4=false;
            		}
            	}	
            	if(flag4) {
            		userInfo.addItemlist(item4);
            	}
        	}
	  
        }
        // Saves after every branch, so the credited rewards last beyond this dialog. Case 2 of the
        // handler has already saved once before calling this.
        UserInfo.saveUserInfo_(userInfo);
        // Posted after the save so listeners that refresh user properties see the new gold and
        // item counts.
        SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
        // The popup's background button is its only close control.
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.tishikuang_bg);
        imageButton.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  reNameDialog.dismiss();
              }
        });
}
	/**
	 * Builds the content for the chosen layout, wires the buttons, sets the first request code,
	 * then loads the service, user id and user info before sending that request. Those fields must
	 * be set before the request task runs, because the task reads them.
	 */
	protected void initView(){
		// A missing extra counts as 1, the four-button gift bag.
		type = intent.getIntExtra("type", 1);
				if(type==1){
					View packAction = this.mLayoutInflater.inflate(R.layout.giftbag, null);
					ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					activityDialog.addContentView(packAction, params1);
					gifibag_button1 = (Button) activityDialog.findViewById(R.id.gifibag_button1);
					
					LinearLayout layout =(LinearLayout)activityDialog.findViewById(R.id.giftbag_back);
					
					// For these four channel names the first-charge button is hidden and the panel
					// gets another background. INVISIBLE keeps the button's space in the layout.
					if(packForSango.channel.equals("communityGame") || packForSango.channel.equals("sango_hk") || packForSango.channel.equals("sangoGameForUc") || packForSango.channel.equals("sangoGameFor360")){
						gifibag_button1.setVisibility(View.INVISIBLE);
						layout.setBackgroundResource(R.drawable.libaodafangsongmianban1);
					}
					
					
					gifibag_button2 = (Button) activityDialog.findViewById(R.id.gifibag_button2);
					gifibag_button3 = (Button) activityDialog.findViewById(R.id.gifibag_button3);
					gifibag_button4 = (Button) activityDialog.findViewById(R.id.gifibag_button4);
					gifibag_button1.setOnClickListener(MyButtonListener);
					gifibag_button2.setOnClickListener(MyButtonListener);
					gifibag_button3.setOnClickListener(MyButtonListener);
					gifibag_button4.setOnClickListener(MyButtonListener);
					Button deButton = (Button) activityDialog
							.findViewById(R.id.debutton);
					deButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sango.sangoinstance
									.removeNewServiceActivities();
						}
					});
					// Request 1 reads the gift bag's three reward states. It must be set before
					// getRequestData at the end, which copies it.
					request=1;
				}else{
					View packAction = this.mLayoutInflater.inflate(R.layout.biggiftbag, null);
					ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					activityDialog.addContentView(packAction, params1);
					biggift_image1 = (ImageView) activityDialog.findViewById(R.id.biggift_image1);
					biggift_image2 = (ImageView) activityDialog.findViewById(R.id.biggift_image2);
					biggift_image3 = (ImageView) activityDialog.findViewById(R.id.biggift_image3);
					biggift_image4 = (ImageView) activityDialog.findViewById(R.id.biggift_image4);
					biggift_image5 = (ImageView) activityDialog.findViewById(R.id.biggift_image5);
					biggift_image6 = (ImageView) activityDialog.findViewById(R.id.biggift_image6);
					biggift_image7 = (ImageView) activityDialog.findViewById(R.id.biggift_image7);
					biggifibag_button= (ImageButton) activityDialog.findViewById(R.id.biggifibag_button);
					biggifibag_button.setOnClickListener(MyButtonListener);
					Button deButton = (Button) activityDialog
							.findViewById(R.id.debutton);
					deButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sango.sangoinstance
									.removeNewServiceActivities();
						}
					});
					// Request 6 reads the big gift bag's step index and today's claim flag.
					request=6;
				}
			service = new SangoHkeeDataServiceImpl();
			Tool.GetTool().getNewWork();
			// Read after getNewWork has been called on the tool. Every request task uses this
			// value as p0.
			userId=NetWork.getUserIdNative();
			
			// Loaded before the first request, because handler case 1 reads its events as soon as
			// the reply arrives.
			userInfo = UserInfo.getUserInfo_();
			// Sends request 1 or 6, as set above. The reply arrives later through myHandler.
			getRequestData();
			 // Starts empty. showDialog replaces it with the user's item list before it is read.
			 m_ItemList  = new ArrayList<Item>();
	}
	/**
	 * Parses using the request code currently in the field, which may have changed since the call
	 * was sent.
	 */
	public void judgeparseJsonResult(JSONObject responseJSON) {
		judgeparseJsonResult(responseJSON, request);
	}

	/**
	 * Acts only on a non-null reply whose status string is "2". Otherwise nothing happens and the
	 * buttons keep their layout defaults. For requests 1 and 6 it also needs isBetweenDate to be
	 * "true", and it forwards parsed values to the handler. For claims 2 to 5 and 7 a status of
	 * "2" is enough to send the message with the matching number.
	 */
	private void judgeparseJsonResult(JSONObject responseJSON, int request) {
		try {
			if (responseJSON != null) {
				if (responseJSON.has("status")
						&& responseJSON.getString("status").toString().equals("2")) {
					if(request==1){
					if(responseJSON.has("isBetweenDate")&&responseJSON.getString("isBetweenDate").equals("true")){
					// The reward states arrive as strings and are parsed to int for handler case
					// 1's 0, 1 and 2 checks.
					int canDraw0=Integer.parseInt(responseJSON.getString("canDraw0"));
					int canDraw1=Integer.parseInt(responseJSON.getString("canDraw1"));
					int canDraw2=Integer.parseInt(responseJSON.getString("canDraw2"));
					// getData creates the message's Bundle when it has none, so the values put
					// here reach handleMessage.
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putInt("canDraw0", canDraw0);
					msg.getData().putInt("canDraw1", canDraw1);
					msg.getData().putInt("canDraw2", canDraw2);
					myHandler.sendMessage(msg);
					}
					}
					else if(request==2){
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
					}else if(request==3){
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}else if(request==4){
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);
					}else if(request==5){
						Message msg = new Message();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}
					else if(request==6){
						if(responseJSON.has("isBetweenDate")&&responseJSON.getString("isBetweenDate").equals("true")){
							// The step index is parsed to int. isDraw is passed on as a string and
							// compared with "false" in case 6.
							int current=Integer.parseInt(responseJSON.getString("current"));
							String isDraw=responseJSON.getString("isDraw");
							Message msg = new Message();
							msg.what = 6;
							msg.getData().putInt("current", current);
							msg.getData().putString("isDraw", isDraw);
							myHandler.sendMessage(msg);
						}
						}
					else if(request==7){
						Message msg = new Message();
						msg.what = 7;
						myHandler.sendMessage(msg);
				}
			}
			}
		} catch (JSONException e) {
			// A missing or mistyped field stops parsing with only a printed trace. No message is
			// sent, so the dialog keeps its current state.
			e.printStackTrace();
		}
	}
	   /**
	    * Dismisses and drops the dialog. A second call finds null and does nothing.
	    */
	   public void removeDialog() {
	        if (activityDialog != null) {
	            activityDialog.dismiss();
	            activityDialog = null;
	        }
	    }
	
	}

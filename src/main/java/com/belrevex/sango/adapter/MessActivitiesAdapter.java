/*
 * Binds rows for five kinds of message lists, chosen by item_id: intelligence reports (1),
 * activity updates (2), friend requests (3), spending records (4) and board messages (5). getView
 * inflates one layout per kind and calls setView, which reads the row's model object and fills its
 * widgets. Kinds other than 3 look up a template string by its xml id in a map parsed from
 * activitydata.plist. getInfo then replaces that template's tokens with coloured names, numbers
 * and clickable target names. setView writes the row's target TextView and the user id into fields
 * that getInfo reads next, so the two calls must stay paired on one thread. Button and link clicks
 * go back to the owner as Handler messages with codes 3, 5, 7, 8 and 15.
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.MessDongTaiInfo;
import com.belrevex.sango.model.MessLiuYanInfo;
import com.belrevex.sango.model.MessageConsumesInfo;
import com.belrevex.sango.model.MessageHaoYou;
import com.belrevex.sango.model.QingBaoInfo;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MessagePanel;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.Tool;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息界面各类列表对应的Adapter
 *
 */
public class MessActivitiesAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater Inflater;
	/**
	 * Raw list whose element type depends on item_id: QingBaoInfo, MessDongTaiInfo, MessageHaoYou,
	 * MessageConsumesInfo or MessLiuYanInfo for kinds 1 to 5. setView casts without checking, so a
	 * mismatched list throws ClassCastException.
	 */
	private List m_List;
	/**
	 * Selects both the inflated layout in getView and the binding branch in setView; only values 1
	 * to 5 have a branch.
	 */
	private int item_id;
	/**
	 * Receives row actions through dispatchMessage, which runs the handler's code at once on the
	 * clicking thread instead of queueing it. The message's obj is the row position or, for code
	 * 15, the target user id.
	 */
	private Handler myHandler;

	/**
	 * Six surname arrays and six given-name arrays, A to F, filled in the same order.
	 * findCaoGenName indexes both lists with (xmlId - 1), so the order must match the packed ids.
	 */
	private List<String[]> officerSurnames;
	private List<String[]> officerNames;
	/**
	 * Template strings from the plist, keyed by the xml id written as a decimal string, for
	 * example "48".
	 */
	private Map map;
	private UserInfo userInfo;
	int positions;
	/**
	 * TextViews of the row being bound, set in setView just before getInfo runs. qb_1 is also read
	 * inside getInfo to turn on link clicks.
	 */
	TextView textview_dt,xf_times,qb_1;
	/**
	 * Id of the user on the intelligence row last bound; it becomes the URL text of the clickable
	 * target-name span.
	 */
	int userId;
 
	/**
	 * Keeps the list by reference, so later changes to it show after notifyDataSetChanged. Only
	 * the friend list (item 3) skips loading the templates and name tables, because its rows are
	 * built from string resources.
	 */
	public MessActivitiesAdapter(Context context,List list, int item,Handler myHandler) {
		this.myHandler = myHandler;
		mContext = context;
		m_List = list;
		this.Inflater = LayoutInflater.from(mContext);
		item_id = item;
	    if (officerSurnames == null) {
	    	   officerSurnames = new ArrayList<String[]>();
	    	}
    	if (officerNames == null) {
    	   officerNames	= new ArrayList<String[]>();
    	}
    	if ( item != 3 ){
    		loaddata ();
    	}
	}
	private void loaddata (){
		// Parses the plist into the template map. If the file is not found, the exception is only
		// printed and map keeps its previous value.
		try {
			SaxPlistParser sfp = new SaxPlistParser(new SGFileInputStream("activitydata.plist"));
			map = sfp.parse();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		 
		// The size checks make repeated calls add nothing. The A to F order sets the 1-based xmlId
		// that findCaoGenName uses.
		if ( officerSurnames.size() == 0 ){
			officerSurnames.add(Constants.surNamesA);
			officerSurnames.add(Constants.surNamesB);
			officerSurnames.add(Constants.surNamesC);
			officerSurnames.add(Constants.surNamesD);
			officerSurnames.add(Constants.surNamesE);
			officerSurnames.add(Constants.surNamesF);
		}
		if ( officerNames.size() == 0 ){
			officerNames.add(Constants.namesA);
			officerNames.add(Constants.namesB);
			officerNames.add(Constants.namesC);
			officerNames.add(Constants.namesD);
			officerNames.add(Constants.namesE);
			officerNames.add(Constants.namesF);
		}
	
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return m_List == null ? 0 : m_List.size();
	}

	@Override
	public Object getItem(int position) {
		return m_List != null ? m_List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// Inflates with the parent for layout params but does not attach, as adapters require. The
		// layout depends only on item_id, so every row of this adapter uses the same layout.
		if (convertView == null) {
			switch (item_id) {
			case 1:
				view = Inflater.inflate(R.layout.information_item,parent, false);
				break;
			case 2:
				view = Inflater.inflate(R.layout.dongtai_items,parent, false);
				break;
			case 3:
				view = Inflater.inflate(R.layout.haoyou_item,parent, false);
				break;
			case 4:
				view = Inflater.inflate(R.layout.xiaofei_item,parent, false);
				break;
			case 5:
				view = Inflater.inflate(R.layout.liuyan_item,parent, false);
				break;					
			}
		} else {
			// A recycled row already has this adapter's layout, so it is rebound rather than
			// inflated again.
			view = convertView;
		}
		// Binding is skipped when the list is empty.
		if (m_List != null && m_List.size() > 0) {
			setView(view, position);
		}

		return view;
	}
	
	/**
	 * True only when the whole string parses as a signed int. "-786" passes; "", "1.5", null and
	 * values beyond the int range give false, because parseInt throws NumberFormatException for
	 * each of them.
	 */
	public  boolean isNumeric(String checkStr){
		try{
			Integer.parseInt(checkStr);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

	/**
	 * Binds one row for the current kind. Every branch checks the position against the list size
	 * first, so a stale position leaves the row untouched.
	 */
	private void setView(View view, final int position) {
		Resources res = mContext.getResources();
		switch (item_id) {
		case 1: {
			if (m_List.size() > position) {
				
				QingBaoInfo qingbao_info = (QingBaoInfo) m_List.get(position);
				positions = position;
				final int id1= qingbao_info.getXmlId();
				String times1 = qingbao_info.getTime();
				/**
				 * 城市拥有者id
				 */
				final int cityOwnerID = qingbao_info.getCityOwnerId();
				final int battleRoomLevel = qingbao_info.getBattleRoomLevel();
				/**
				 * 城市类型（1主城、2附属城）
				 */
				int cityType = qingbao_info.getCityType();
				/**
				 * 特定情报中的回放的FightId
				 */
				final int fightId = qingbao_info.getFightId();
				qingbao_info.getFightMovieUserId();
				/**
				 * 用户自己的id
				 */
				userId = qingbao_info.getUserId();
				/**
				 * 目标user对象id
				 */
				final int targetUserId = qingbao_info.getTargetUserId();
				Log.i("wjl", "MeAdapter() ==targetUserId =="+targetUserId);
				/**
				 * 城市拥有者的名称
				 */
				final String cityOwnerName = qingbao_info.getCityOwnerName();
				/**
				 * 武将的名称
				 */
				final String officerName = qingbao_info.getOfficerName();
				
				final String targetUserName =qingbao_info.getTargetUserName();
				ImageView icon1 = (ImageView)view.findViewById(R.id.mess_image);
				qb_1 = (TextView)view.findViewById(R.id.qb_1);
				ImageButton imageButton_qb = (ImageButton)view.findViewById(R.id.xianzhuang);
				// A city owner id of -1 means no owner, so the report icon is set only when there
				// is an owner.
				if ( cityOwnerID != -1 ){		
					icon1.setImageResource(R.drawable.qingbao_image);
				}
				// -1 means the report has no fight to replay, so the replay button is hidden.
				if (  fightId != -1 ){	
					imageButton_qb.setVisibility(View.VISIBLE);
				}else{
					imageButton_qb.setVisibility(View.GONE);
				}
				imageButton_qb.setOnClickListener(new View.OnClickListener(){
					 
		        	@Override
		        	public void onClick(View view) {
		        		 // Code 5 with the row position asks the owner to replay this report's
		        		 // fight. position is final so the listener captures the value it had when
		        		 // the row was bound.
		        		 Message msg = myHandler.obtainMessage(5,position);
		        		 myHandler.dispatchMessage(msg);
		        		 Log.i("wjl", "QingBaoInfo  111  position ="+position );
		        	}
		         });
				/**
				 *  fightId:针对特定情报的播放
				 */
				String cityType_name = null;
				// Turns the numeric city type into the shown label: 1 is the main city, 2 an
				// auxiliary city. Any other value leaves the label null.
				if ( cityType == 1 ){
					cityType_name = res.getString(R.string.MAINCITY);
				}else if ( cityType == 2 ){
					cityType_name = res.getString(R.string.AUXILIARY);
				}
				// Must run after qb_1 and userId are set above, because getInfo writes to qb_1 and
				// may build a link from userId.
				getDate_QB(id1, officerName, targetUserName, cityType_name, times1,cityOwnerName,targetUserId,battleRoomLevel);
			}
		}
			break;

		case 2: {
			if (m_List.size() > position) {
				
				MessDongTaiInfo messInfo = (MessDongTaiInfo) m_List.get(position);
				final int dt_id= messInfo.getXmlId();
				List<String> vars  = messInfo.getVars(); 
				String time = messInfo.getTime();
				ImageView icon = (ImageView)view.findViewById(R.id.item_image);
				// getDate_DT passes this field on to getInfo, so it has to be assigned before that
				// call.
				textview_dt = (TextView)view.findViewById(R.id.textview_dt);
				if ( dt_id != 0 ){		
					icon.setImageResource(R.drawable.dongtaishu);
				}
				 
				getDate_DT(dt_id, vars, time);
			}
		}
			break;
		case 3: {
			if (m_List.size() > position) {
				MessageHaoYou haoyou = (MessageHaoYou) m_List.get(position);
				String id = haoyou.getFromUser();
				String toUserNickname = haoyou.getToUserNickname();
				String  fromUserNickname = haoyou.getFromUserNickname();				
				int relation = haoyou.getRelation();
				haoyou.getToUser();
				haoyou.getUpdateTime();
				haoyou.getUpdateTimeDis();
				ImageView image = (ImageView)view.findViewById(R.id.haoyou_image);
				TextView textview = (TextView)view.findViewById(R.id.haoyou_text);
                ImageButton refuse = (ImageButton)view.findViewById(R.id.refuse);
                ImageButton sure = (ImageButton)view.findViewById(R.id.sure);
				if ( id != null ){		
					image.setImageResource(R.drawable.message_shuce);
				}
				// For relation 2 or 3 the text starts with the receiving user's nickname plus the
				// refused or accepted suffix.
				if ( toUserNickname != null && relation == 2 ){	
					textview.setText(toUserNickname+(mContext.getText(R.string.refuse_addfriend).toString()));
				}else if ( toUserNickname != null && relation == 3 ){
					textview.setText(toUserNickname+(mContext.getText(R.string.sure_addfriend).toString()));
				}
				// For relation 1 (an incoming request) the sender's nickname is shown. Because
				// this runs last, it replaces any text set above.
				if ( fromUserNickname != null && relation == 1 ){	
					textview.setText(fromUserNickname+(mContext.getText(R.string.request_friend).toString()));
				}
				// Only pending requests (relation 1) show the refuse and accept buttons. Other
				// rows hide them, so a recycled row does not keep buttons from an earlier request.
				if ( relation == 1 ){				
					refuse.setVisibility(View.VISIBLE);
					sure.setVisibility(View.VISIBLE);
					refuse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Code 7 refuses and code 8 accepts the request at this position.
							Message msg = myHandler.obtainMessage(7,position);
			        		myHandler.dispatchMessage(msg);							
						}
					});	
					sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							Message msg = myHandler.obtainMessage(8,position);
			        		myHandler.dispatchMessage(msg);							
						}
					});	
				}else{
					refuse.setVisibility(View.GONE);
					sure.setVisibility(View.GONE);
				}
			}
		}
			break;
		case 4: {
			if (m_List.size() > position) {
				MessageConsumesInfo mess_consumes = (MessageConsumesInfo) m_List.get(position);
				final int xf_id= mess_consumes.getXmlId();
				List<String> var_c = mess_consumes.getVars();
				String xf_time = mess_consumes.getTime();
				ImageView xf_icon = (ImageView)view.findViewById(R.id.xf_image);
				xf_times = (TextView)view.findViewById(R.id.xf_time);
				if ( xf_id != 0 ){	
					xf_icon.setImageResource(R.drawable.yuanbao);
				}	
				getDate_XF(xf_id, var_c, xf_time);
			}
		}
			break;
		case 5: {
			if (m_List.size() > position) {
					MessLiuYanInfo mymap = (MessLiuYanInfo) m_List.get(position);
					final String publishTime = mymap.getPublishTime();
					final String publisherId = mymap.getPublisherId();
					final String publisherName = mymap.getPublisherName();
					final String replyToName = mymap.getReplyToName();
					final int replyToId = mymap.getReplyToId();
					final String msg = mymap.getMsg();
					final ImageButton reply_button = (ImageButton)view.findViewById(R.id.reply_button);
					TextView liuyan_context = (TextView)view.findViewById(R.id.liuyan_cont);
					TextView said = (TextView)view.findViewById(R.id.liuyan_said);
					TextView liuy_time = (TextView)view.findViewById(R.id.liuyan_time);
					if(publishTime != null ){						
						liuy_time.setText(publishTime);
					}
					/**
					 *  A给自己留言 
					 */
					if ( publisherName != null && replyToId == -1 && publisherId.equals(com.belrevex.sango.model.UserInfo.getUserID())){					
						// When the message is not a reply (replyToId == -1), the line reads
						// "<publisher> said", whoever posted it.
						said.setText("  "+publisherName+res.getString(R.string.SAY));
						 
					/**
					 *A给B留言	
					 */
					}else if ( publisherName != null && replyToId == -1 && !publisherId.equals(com.belrevex.sango.model.UserInfo.getUserID())){					
						said.setText("  "+publisherName+res.getString(R.string.SAY));
						/**
						 * B回复A
						 */
					}else if ( publisherName != null && replyToId > 0 && !publisherId.equals(com.belrevex.sango.model.UserInfo.getUserID()) ){					
						said.setText("  "+publisherName+res.getString(R.string.SAY));
						
					}else if ( publisherName != null && replyToId > 0 && publisherId.equals(com.belrevex.sango.model.UserInfo.getUserID()) ){					
						// Only a reply written by the current user shows the "<publisher> replied
						// to <name> said" form; a reply from someone else uses the plain "said"
						// form above.
						said.setText("  "+publisherName+res.getString(R.string.REPLY)+replyToName+res.getString(R.string.SAY));
					}
					if ( msg != null ){
						liuyan_context.setText(msg);
					}
					// Users can reply only to messages posted by someone else, so the button is
					// hidden on the current user's own posts.
					if ( publisherId != null ){
						if(!publisherId.equals(com.belrevex.sango.model.UserInfo.getUserID())){
							reply_button.setVisibility(View.VISIBLE);
							reply_button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									 // Code 3 with the position asks the owner to open a reply to
									 // this message.
									 if ( myHandler != null){
										 Message msg = myHandler.obtainMessage(3,position);
						        		 myHandler.dispatchMessage(msg);
									 }
								}
							});
							
						}else{
							reply_button.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		}
	}

		/**
		 * Fills template s for one row and sets it on the given TextView. The text starts as
		 * "<time>   <template>". Tokens are swapped in place: indexed placeholders of three
		 * characters such as "{0}" take values from xf_con in list order, and named tokens such as
		 * officerName take the matching argument. Each token inserted is coloured with a span.
		 * Every replacement changes only the first match of its token.
		 */
		private void getInfo (String s ,int xmlid,String officerName ,String targetName,String cityType,String  cityOwnerName,int targetUserId,List<String> xf_con,String xf_time,TextView xf_times,String battleRoomLevel){
		SpannableStringBuilder style =new SpannableStringBuilder(xf_time+"   "+s); 
		  // The first "time" in the built text becomes the row's time, in blue.
		  if ( s.contains("time") ){
				String vas = style.toString();
				int post = vas.indexOf("time");
				style.delete(post, post+"time".length());
				style.insert(post,xf_time);
				style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+xf_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
		  // Spending record 48: a "{0}" value that is a number is an item id and is shown as the
		  // item's name. Other values are inserted as they are. Example: template "{0} x{1}" with
		  // ["1203", "5"] shows the name of item 1203, then "x5".
		  if ( xmlid == 48 ){
			for ( int i = 0 ; i < xf_con.size() ; i++ ){
				String cons = xf_con.get(i);
				String num_s = null;
				int len = 0;
				Log.i("consume", "cons ="+cons);
				if ( s.contains("{") ){
			    	String lm1 = style.toString();
			    	if ( lm1.contains("{") ){
			    	len = lm1.indexOf("{");
			    	// The character after "{" is the placeholder index. Deleting three characters
			    	// assumes the form "{d}", one digit and a closing brace, so an index of 10 or
			    	// more would leave stray characters.
			    	num_s = lm1.substring(len+1, len+2);
			    	style.delete(len, len+3);
			    	}else{
			    		// There are more values than placeholders, so the method returns before
			    		// setText and the TextView keeps its earlier text.
			    		return;
			    	}
					if ( num_s.equals("0") && isNumeric(cons) ){
						String name_gm =  getItemdate(Integer.parseInt(cons));	
						
						// A missing item name is shown as the text "null" rather than passing null
						// to insert.
						if ( name_gm == null ){
							name_gm = "null";
						}
							style.insert(len,name_gm);
							style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						style.insert(len,cons);
						style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
				}					
			}
		   }else if( xmlid == 78||xmlid == 76||xmlid == 74){
			   // Records 78, 76 and 74 resolve "{0}" item ids the same way as 48, but without the
			   // null guard on the looked-up name.
			   for ( int i = 0 ; i < xf_con.size() ; i++ ){
					String cons = xf_con.get(i);
					String num_s = null;
					int len = 0;
					Log.i("consume", "cons ="+cons);
					if ( s.contains("{") ){
				    	String lm1 = style.toString();
				    	if ( lm1.contains("{") ){
				    	len = lm1.indexOf("{");
				    	num_s = lm1.substring(len+1, len+2);
				    	style.delete(len, len+3);
				    	}else{
				    		return;
				    	}
				    	if ( num_s.equals("0") && isNumeric(cons) ){
				    		String name_gm =  getItemdate(Integer.parseInt(cons));
				    		style.insert(len,name_gm);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}else{
				    		style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}
				     }
			   }
		  }else if( xmlid == 71){
			  // Record 71 ignores the placeholder index and maps troop type codes to labels: "1"
			  // foot soldiers, "2" cavalry, "3" archers, "4" a fourth label. Any other value is
			  // inserted as it is.
			  for ( int i = 0 ; i < xf_con.size() ; i++ ){
					String cons = xf_con.get(i);
					String num_s = null;
					int len = 0;				
					if ( s.contains("{") ){
				    	String lm1 = style.toString();
				    	if ( lm1.contains("{") ){
				    	len = lm1.indexOf("{");
				    	num_s = lm1.substring(len+1, len+2);
				    	style.delete(len, len+3);
				    	}else{
				    		return;
				    	}
				    	if ( cons.equals("3") ){
				    		cons = mContext.getText(R.string.ARCHERS).toString();
							style.insert(len,cons);
							style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				    	}else if ( cons.equals("2") ){
				    		cons = mContext.getText(R.string.CAVALRY).toString();
							style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}else if ( cons.equals("1") ){
				    		cons = mContext.getText(R.string.FOOTSOLIDER).toString();
							style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}else if ( cons.equals("4") ){
				    		cons = mContext.getText(R.string.MESSAGE_STR_TEXT4).toString();
							style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}else{						
				    		style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}
				    }
			   
		  }
		     }else if( xmlid == 72 || xmlid == 49 ){
		    	  // Records 72 and 49 resolve a numeric "{0}" as an officer. Values of 10 or more
		    	  // are officer xml ids. Smaller values are the negated packed id of a generated
		    	  // officer.
		    	  for ( int i = 0 ; i < xf_con.size() ; i++ ){
						String cons = xf_con.get(i);
						String num_s = null;
						int len = 0;				
						if ( s.contains("{") ){
					    	String lm1 = style.toString();
					    	if ( lm1.contains("{") ){
					    	len = lm1.indexOf("{");
					    	num_s = lm1.substring(len+1, len+2);
					    	style.delete(len, len+3);
					    	}else{
					    		return;
					    	}
					    	if ( num_s.equals("0") && isNumeric(cons) ){
					    		String name_gm = null;
								if ( Integer.valueOf(cons) >= 10){
									name_gm =  getOfficer(Integer.valueOf(cons));
								}else{
									// Unpacks a generated officer. Example: cons "-786" gives
									// conss 786 = 3*256 + 18, so xmlId 3 and namePosition 18.
									// findCaoGenName then joins surname 18 >> 4 = 1 of list C with
									// given name 18 & 7 = 2 of list C.
									int conss = -Integer.parseInt(cons);
									int xmlId = conss >> 8;											
									int namePosition = conss & 0xFF;
									name_gm = findCaoGenName(xmlId,namePosition);
								}
						    		style.insert(len,name_gm);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}else{
						    		style.insert(len,cons);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					       	}
					    }
				   }
			  
		    } else if ( xmlid == 43 ){
			  // Record 43 inserts every value as it is, one per placeholder in order.
			  for ( int i = 0 ; i < xf_con.size() ; i++ ){
					String cons = xf_con.get(i);
					int len = 0;				
					if ( s.contains("{") ){
				    	String lm1 = style.toString();
				    	if ( lm1.contains("{") ){
				    	len = lm1.indexOf("{");
				    	style.delete(len, len+3);
				    	}else{
				    		return;
				    	}
				    		style.insert(len,cons);
					    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    }
			   }
			  
		      }else if ( xmlid == 44 ){
				  // Record 44 resolves an officer only for the "{1}" placeholder, with the same id
				  // rules as 72.
				  for ( int i = 0 ; i < xf_con.size() ; i++ ){
						String cons = xf_con.get(i);
						String num_s = null;
						int len = 0;				
						if ( s.contains("{") ){
					    	String lm1 = style.toString();
					    	if ( lm1.contains("{") ){
					    	len = lm1.indexOf("{");
					    	num_s = lm1.substring(len+1, len+2);
					    	style.delete(len, len+3);
					    	}else{
					    		return;
					    	}
					    	if ( num_s.equals("1") && isNumeric(cons) ){
								String name_gm = null;
								if ( Integer.valueOf(cons) >= 10){
									name_gm =  getOfficer(Integer.valueOf(cons));
								}else{
									int conss = -Integer.parseInt(cons);
									int xmlId = conss >> 8;											
									int namePosition = conss & 0xFF;
									name_gm = findCaoGenName(xmlId,namePosition);
								}
						    		
						    		style.insert(len,name_gm);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}else{
						    		style.insert(len,cons);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}
						    }
					   }
				  
			      }else if ( xmlid == 73 ){
					  // Record 73 follows the same rules as 72 and 49: a numeric "{0}" becomes an
					  // officer name.
					  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							String num_s = null;
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	num_s = lm1.substring(len+1, len+2);
						    	style.delete(len, len+3);
						    	}else{
						    		return;
						    	}
						    	if ( num_s.equals("0") && isNumeric(cons) ){
						    		String name_gm = null;
									if ( Integer.valueOf(cons) >= 10){
										name_gm =  getOfficer(Integer.valueOf(cons));
									}else{
										int conss = -Integer.parseInt(cons);
										int xmlId = conss >> 8;											
										int namePosition = conss & 0xFF;
										name_gm = findCaoGenName(xmlId,namePosition);
									}
							    		style.insert(len,name_gm);
								    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							    	}else{
							    		style.insert(len,cons);
								    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						       	}
						    }
					   }
				  
			      }else if ( xmlid == 41 ){
					  // Record 41 resolves "{1}" as an item name; other placeholders take the raw
					  // value.
					  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							String num_s = null;
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	num_s = lm1.substring(len+1, len+2);
						    	style.delete(len, len+3);
						        }else{
						    		return;
						    	}
						    	if ( num_s.equals("1") && isNumeric(cons) ){
						    		String name_gm =  getItemdate(Integer.valueOf(cons));
						    		style.insert(len,name_gm);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}else{
						    		style.insert(len,cons);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}
						    }
					   }
					  
				  
			      }else if ( xmlid == 45 ){
					  // Record 45 resolves "{1}" as an officer name, with the same id rules as 72.
					  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							String num_s = null;
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	num_s = lm1.substring(len+1, len+2);
						    	style.delete(len, len+3);	
						    	}else{
						    		return;
						    	}
						        if ( num_s.equals("1") && isNumeric(cons) ){						        			
						    		String name_gm = null ;
						    		if ( Integer.valueOf(cons) >= 10){
										name_gm =  getOfficer(Integer.valueOf(cons));
									}else{
										int conss = -Integer.parseInt(cons);
										int xmlId = conss >> 8;											
										int namePosition = conss & 0xFF;
										name_gm = findCaoGenName(xmlId,namePosition);
									}
						    	
						    		style.insert(len,name_gm);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}else{
						    		style.insert(len,cons);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    	}
					    }
				   }
				  
			      }else if( xmlid == 77 || xmlid == 75 ){
			    	  // Records 77 and 75 fill only the first placeholder: the break ends the loop
			    	  // once it has been replaced.
			    	  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	style.delete(len, len+3);
						    	}else{
						    		return;
						    	}
						    		style.insert(len,cons);
							    	style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							 break;   
						     }
			    	  }
			    	  
			      }else if( xmlid == 46 || xmlid == 47 ){
			    	  // Records 46 and 47 fill only the first placeholder. Whatever its index, a
			    	  // numeric value there is resolved as an officer and a non-numeric value is
			    	  // inserted as it is.
			    	  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							String num_s = null;
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	num_s = lm1.substring(len+1, len+2);
						    	style.delete(len, len+3);
						    	}else{
						    		return;
						    	}
						        String  name_gm = cons;
						        if ( isNumeric(cons) ){  
						        	if ( Integer.valueOf(cons) >= 10){
										name_gm =  getOfficer(Integer.valueOf(cons));
									}else{
										int conss = -Integer.parseInt(cons);
										int xmlId = conss >> 8;											
										int namePosition = conss & 0xFF;
										name_gm = findCaoGenName(xmlId,namePosition);
									}
						    	}
						        style.insert(len, name_gm);
						        style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						     break;
						     }
			    	  }
			    	  
			      }else if( xmlid == 42 ){
			    	  // Record 42 puts the first value, unchanged, into the first placeholder and
			    	  // stops.
			    	  for ( int i = 0 ; i < xf_con.size() ; i++ ){
							String cons = xf_con.get(i);
							String num_s = null;
							int len = 0;				
							if ( s.contains("{") ){
						    	String lm1 = style.toString();
						    	if ( lm1.contains("{") ){
						    	len = lm1.indexOf("{");
						    	num_s = lm1.substring(len+1, len+2);
						    	style.delete(len, len+3);
						    	}else{
						    		return;
						    	}
						        style.insert(len, cons);
						        style.setSpan(new ForegroundColorSpan(Color.BLUE), len, len+cons.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						     break;
						     }
			    	  }
			    	  
			      }else if ( xmlid == 100 || xmlid == 101 ){
			    	    // Intelligence records 100 and 101 replace only the targetName token, and
			    	    // only when a target name was given.
			    	    if ( s.contains("targetName") && targetName != null ){
							String vas = style.toString();
							int post = vas.indexOf("targetName");
							style.delete(post, post+"targetName".length());
							style.insert(post,targetName);
							style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
			      }else if ( xmlid == 104 || xmlid == 105 ){
			    	  if ( s.contains("officerName")?true:false){
							String vas = style.toString();
							int post = vas.indexOf("officerName");
							style.delete(post, post+"officerName".length());
						    String name_gm = null;
							// A numeric officerName is an id to resolve. Any other non-null text
							// is shown as is; a null officerName is shown as empty text.
							if (officerName != null && isNumeric(officerName)) {
									if ( Integer.valueOf(officerName) >= 10){
										name_gm =  getOfficer(Integer.parseInt(officerName));
									}else{
										int conss = -Integer.parseInt(officerName);
										int xmlId = conss >> 8;											
										int namePosition = conss & 0xFF;
										name_gm = findCaoGenName(xmlId,namePosition);
									}
							}else{
								name_gm = officerName != null ? officerName : "";
							}
							style.insert(post,name_gm);
							style.setSpan(new ForegroundColorSpan(Color.RED), post, post+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}	
							// The token here is "targetUserName", a different word from the
							// "targetName" used by other records. It is filled from the same
							// targetName argument.
							if ( s.contains("targetUserName")?true:false ){
								if ( targetName != null ){
									String vas = style.toString();
									int post = vas.indexOf("targetUserName");
									style.delete(post, post+"targetUserName".length());
									style.insert(post,targetName);
									style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
							
			      }else if ( xmlid == 50 ){
			    	 
			    		// Record 50 has no tokens; the whole text, time included, is coloured
			    		// blue.
			    		String vas = style.toString();
			    		style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, vas.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    	 
			    	  
			      }else if ( xmlid == 19 || xmlid == 20 || xmlid == 21 || xmlid == 22 ){
			    	
							// Intelligence records 19 to 22 fill officerName in red and
							// battleRoomLevel and targetName in blue. The target name may also
							// become a link.
							if ( s.contains("officerName")){
								String vas = style.toString();
								int post = vas.indexOf("officerName");
								style.delete(post, post+"officerName".length());
								String name_gm = null;
								if (officerName != null && isNumeric(officerName)) {
								
										if ( Integer.valueOf(officerName) >= 10){
											name_gm =  getOfficer(Integer.parseInt(officerName));
										}else{
											int conss = -Integer.parseInt(officerName);
											int xmlId = conss >> 8;											
											int namePosition = conss & 0xFF;
											name_gm = findCaoGenName(xmlId,namePosition);
										}
								}else{
									name_gm = officerName != null ? officerName : "";
								}
									style.insert(post,name_gm);
									style.setSpan(new ForegroundColorSpan(Color.RED), post, post+name_gm.length(),Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);						
							}
							// battleRoomLevel arrives already turned into a string by getDate_QB,
							// so it can be inserted directly.
							if (  s.contains("battleRoomLevel") ){
								String vas = style.toString();
								int post = vas.indexOf("battleRoomLevel");
								style.delete(post, post+"battleRoomLevel".length());
								style.insert(post,battleRoomLevel);
								style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+battleRoomLevel.length(),Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
							}		
							if ( s.contains("targetName") ){
								if ( targetName != null ){
									String vas = style.toString();
								int post = vas.indexOf("targetName");
								style.delete(post, post+"targetName".length());
								style.insert(post,targetName);
								style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										// When MessagePanel.state is 112 the target name stays
										// plain coloured text with no link.
										if(MessagePanel.state != 112){
								    		// Without LinkMovementMethod, the TextView would not
								    		// pass touches to the ClickableSpan, and the link
								    		// would not respond.
								    		qb_1.setMovementMethod(LinkMovementMethod.getInstance());			    		 
						    				// The link span sits over the same range as the colour
						    				// span; clicking it sends the target user's id to the
						    				// owner.
						    				URLSpan myURLSpan=new URLSpan (String.valueOf(userId),targetUserId);
						    				style.setSpan(myURLSpan, post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						    			}								
								}
							}					 
				      }else if ( xmlid >= 1 && xmlid <= 18 ){
							 
								// Records 1 to 18 fill officerName (red), targetName (blue, and a
								// link unless state is 112), cityOwnerName (blue) and cityType
								// (red) when each token is in the template.
								if ( s.contains("officerName")){
									String vas = style.toString();
									int post = vas.indexOf("officerName");
									style.delete(post, post+"officerName".length());
									String name_gm = null;	
									if (officerName != null && isNumeric(officerName)) {
											if ( Integer.valueOf(officerName) >= 10){
												name_gm =  getOfficer(Integer.parseInt(officerName));
											}else{
												int conss = -Integer.parseInt(officerName);
												int xmlId = conss >> 8;											
												int namePosition = conss & 0xFF;
												name_gm = findCaoGenName(xmlId,namePosition);
											}
									}else{
										name_gm = officerName != null ? officerName : "";
									}
									
										style.insert(post,name_gm);
										style.setSpan(new ForegroundColorSpan(Color.RED), post, post+name_gm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					
								}
								 if ( s.contains("targetName") && targetName != null ){
									String vas = style.toString();
									int post = vas.indexOf("targetName");
									style.delete(post, post+"targetName".length());
									style.insert(post,targetName);
									style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									if(MessagePanel.state != 112){
							    		qb_1.setMovementMethod(LinkMovementMethod.getInstance());	    		
					    				URLSpan myURLSpan=new URLSpan (String.valueOf(userId),targetUserId);
					    				style.setSpan(myURLSpan, post, post+targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					    			}								
								}
								if ( s.contains("cityOwnerName")){
									String vas = style.toString();
									int post = vas.indexOf("cityOwnerName");
									style.delete(post, post+"cityOwnerName".length());
									style.insert(post,cityOwnerName);
									style.setSpan(new ForegroundColorSpan(Color.BLUE), post, post+cityOwnerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								// cityType here is the label built in setView, for example the
								// main-city string for type 1.
								if ( s.contains("cityType") ){
									String vas = style.toString();
									int post = vas.indexOf("cityType");
									style.delete(post, post+"cityType".length());
									style.insert(post,cityType);
									style.setSpan(new ForegroundColorSpan(Color.RED), post, post+cityType.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
					}
			      // Uses the TextView parameter, which shadows the field of the same name, so the
			      // text goes to the view passed in by the caller.
			      xf_times.setText(style);
     }

	 private void getDate_XF(int xmlid,List<String> consumes,String time){
		// Looks up the spending template by xml id, then calls getInfo with empty strings for the
		// intelligence-only arguments, which the spending branches do not read.
		String s = (String)map.get(xmlid+"");
	    getInfo(s, xmlid,"","" ,"" ,"" ,0, consumes, time, xf_times,""); 	
	 }
	 /**
	  * Passes null for the value list and passes the real officer, target, city and level values,
	  * which only the named-token branches read.
	  */
	 private void getDate_QB(int xmlid,String officerName1,String targetName1,String queType,String time,String cityOwnerName1,int targetUserId,int battleRoomLevel){
		String s = (String)map.get(xmlid+"");	
		getInfo(s, xmlid, officerName1,targetName1,queType ,cityOwnerName1,targetUserId, null, time, qb_1,String.valueOf(battleRoomLevel));
	 }
	 private void getDate_DT(int xmlid, List<String> con,String time1){
		// Activity updates use the same placeholder branches as spending records, but write to
		// textview_dt.
		String s = (String) map.get(xmlid+"");
		Log.i("wjl", "s ======= "+s);
		getInfo(s, xmlid,"","" ,"" ,"" ,0, con, time1, textview_dt,"");
				  
	}
	 
	 /**
	  * Returns the first "|"-separated field of the officer's native data record, used as its
	  * display name. If the record has no "|", the whole string is returned.
	  */
	 private String getOfficer(int xmlId) {
		 return Tool.getOfficerDataByXmlIdNative(xmlId).split("\\|")[0];
	 }
	 
	 /**
	  * Returns the first "|"-separated field of the item's native data record.
	  */
	 private String getItemdate(int xmlId) {
		return Tool.getItemDataByXmlIdNative(xmlId).split("\\|")[0];
	 }
	 
	 /**
	  * Builds a generated officer name. xmlId picks the surname and given-name lists (1 to 6 maps
	  * to A to F). The high four bits of namePosition index the surname array and the low three
	  * bits index the given-name array.
	  */
	 private String findCaoGenName(int xmlId,int namePosition){
			return officerSurnames.get(xmlId-1)[namePosition >> 4] + officerNames.get(xmlId-1)[namePosition & 7];
	 }
	 
	 
/**
 * Clickable span over a target user's name. It is an inner class, so a click uses the adapter's
 * handler. The URL holds the viewer's user id and the click sends targetUserId.
 */
public class URLSpan extends ClickableSpan implements ParcelableSpan {
	 	  private final String mURL;
	 	  private  int targetUserId;
	 	  public URLSpan(String url,int targetUserId) {
	 	  	   mURL = url;
	 	  	   this.targetUserId = targetUserId;
	 	  }	 
	 	  /**
	 	   * Only the URL is read back from the Parcel. targetUserId is not written to it, so a
	 	   * span rebuilt this way carries 0.
	 	   */
	 	  public URLSpan(Parcel src) {
	 	   mURL = src.readString();
	 	  }	 
	 	  @Override
	 	  public int getSpanTypeId() {
	 	   // Type id 0 is the value this span reports to the span framework.
	 	   return 0;
	 	  }	 
	 	  @Override
	 	  public int describeContents() {
	 	   return 0;
	 	  }	 
	 	  @Override
	 	  public void writeToParcel(Parcel dest, int flags) {
	 	                                        dest.writeString(mURL);
	 	                                     }
	 	                               
	 	  // ParcelableSpan's two hidden methods, abstract in the Android 35 platform classes.
	 	  public int getSpanTypeIdInternal() {
	 	   return getSpanTypeId();
	 	  }
	 	  public void writeToParcelInternal(Parcel dest, int flags) {
	 	   writeToParcel(dest, flags);
	 	  }
	 	  public String getURL() {
	 	  	    return mURL;
	     }
	 	  @Override
	 	  public void onClick(View widget) {

	 			// Code 15 with the target user's id, boxed as an Integer in obj, asks the owner to
	 			// act on that user.
	 			Message msg = myHandler.obtainMessage(15,targetUserId);
				myHandler.dispatchMessage(msg);    				
	 	  }
  }  
}

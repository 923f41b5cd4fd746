/*
 * Shows a game's union screen: it loads the player's own union, or a list of unions to join when
 * the server reports none. From there members can view details and manage members, and players can
 * approve applicants or create, join, quit or dismiss a union. Each server call runs on Tool's
 * thread pool through service.getPrivateData and is parsed off the UI thread. Results reach the
 * views through myHandler, either as numbered messages handled in one switch or as posted
 * Runnables. close_union_view picks which stacked layer is visible, and the ticked rows in
 * my_union_MemberID and my_union_Membername feed the leader's action buttons.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.packForSango;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.SangoBaseView;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟信息界面
 */
public class UnionPanel extends SangoBaseView{
	/**
	 * Holds the panel last built by get; each get call replaces it with a new instance.
	 */
	private static UnionPanel view;
	
	/*主界面*/
	private ListView unionlist_listview;//联盟列表
	/**
	 * Stacked layers of the screen; close_union_view shows one combination of them at a time and
	 * hides the rest.
	 */
	private RelativeLayout union_listview,unioninfo_view,union_view,union_infoview,union_memberview,union_war_view,
	union_member_approval_view;
	private TextView union_progress,union_leve_progress,union_name,unioninfo_text;
	private ImageView union_qizhi,union_biaozhi,union_hall,union_fenghuotai,union_yanwuchang,union_zizhongying;
	private Button union_listbut,union_infobut,union_memberbut,union_recordbut,union_approvebut,union_list_searchbut,
	bt_delet,bt_exit_union,bt_union_gou1,union_member_search_but,
	bt_union_gou2,bt_union_make_over,bt_union_zhuchu,bt_union_refuse,bt_union_approval,union_approval_member_search_but,
	union_list_cancelbut,	create_union,refresh_union;
	
	private EditText union_list_search,union_info_intro,union_info_notice,
    	union_member_search,union_approval_member_search;	
	
	/**
	 * Row models as string-valued maps: union_data feeds the union list, union_member_data the
	 * member list and union_unmember_data the applicant list. Worker threads build new lists and
	 * the UI thread copies them in with clear and addAll, so the adapters, which hold these same
	 * list objects, see the new rows.
	 */
	private List<HashMap<String, Object>> union_data,union_member_data,union_unmember_data;
	/**
	 * adapter1 shows union_member_data and adapter2 shows union_unmember_data; both are rebuilt in
	 * handler cases 8 and 11, and the two search methods call notifyDataSetChanged on them, so a
	 * search expects its list to have been loaded once.
	 */
	private MyUnionMemberAdapter adapter1;
	private MyUnionMemberAdapter adapter2;
	/**
	 * Cached user record loaded in initView; its rank, gold, honor and diamonds are checked before
	 * creating a union and lowered after a successful creation or welfare claim.
	 */
	com.belrevex.sango.model.proto.UserInfo userInfo;
	/**
	 * Becomes true when the own-union query answers with errorcode 40011 and false once a union is
	 * parsed; it picks the no-union list screen, the back button's behaviour and whether the join
	 * button is offered.
	 */
	private boolean no_union=false;
	
	//联盟信息
	private List<Long> my_union_MemberID = new ArrayList<Long>();
	/**
	 * Names ticked in the member list, in the same order as my_union_MemberID; the applicant
	 * adapter adds no names, so only the make-over prompt and its success step read it.
	 */
	private List<String> my_union_Membername = new ArrayList<String>();
	/**
	 * Id of the player's own union from myunion_Parser; stays 0 until that parse runs.
	 */
	private long my_union_id = 0;
	/**
	 * Id of the union whose main view is on screen. myunion_Parser sets it equal to my_union_id
	 * and the view button in show_union_info sets it to the viewed union. The hall and welfare
	 * taps act only while the two ids match, so with the start values 0 and -1 they do nothing
	 * until the own union has loaded.
	 */
	private long other_union_id = -1;
	/**
	 * Display copies of the own union, written by myunion_Parser and shown by handler case 3 and
	 * the info tab; the defaults only show before a reply arrives.
	 */
	private String my_union_name="我的地盘";
	private String my_union_leader_name="我的地盘";
	/**
	 * Compared with NetWork.getUserIdNative() wherever leader-only controls are shown or hidden; a
	 * successful make-over replaces it with the chosen member's id.
	 */
	private long my_union_leader_id=0L;
	private int my_union_leve=1;
	/**
	 * my_union_surface and my_union_logo index qizhi_icon and huibiao_icon, which have four
	 * entries each, so the server values have to lie in 0..3.
	 */
	private int my_union_surface=1;
	private int my_union_logo=1;
	/**
	 * All member ids from the own union's memberIds array, rebuilt on each myunion_Parser call.
	 */
	private List<Long> my_union_maxMemberID = new ArrayList<Long>();
	private long my_union_createtime=0l;
	private String my_union_desc="";
	private String my_union_notice="";
	/**
	 * Member count over capacity, for example "12/30", built in myunion_Parser.
	 */
	private String my_union_peoplenumb="";
	/**
	 * Tells handler case 1004 which action to resume after the security-password dialog: true
	 * resumes dismissing the union, false resumes the make-over.
	 */
	private boolean is_quite=false;
	/**
	 * Pending join request, with appliedUnionId 0 meaning none. A successful join or a
	 * random-union reply that names one sets them, case 12 resets them, and the no-union screen's
	 * text and cancel button follow them.
	 */
	private String appliedUnionName="";
	private long appliedUnionId=0L;
	// 背包
	public List<Item> m_ItemList;

	//联盟信息
	private TextView union_infoleve,union_info_user_name,union_no,union_infounionleader,union_peoplenumb,union_infocreatetime;
	private ImageView union_infoqizhi,union_infobiaozhi;
	
	//联盟成员
	private ListView union_member_listview;
	
	//联盟审批
	private ListView union_approval_member_listview;
	
	//联盟福利
	private TextView union_welfare_count;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the panel; workers reach that thread through sendEmptyMessage or post. The message numbers
	 * are private to this class, each worker reply choosing one of the codes below.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			// The own-union load got no reply object: stop the spinner and close the whole panel.
			case 1:
				MyProgressDialog.stopbroadsword();
				sango.sangoinstance.removePanel();
				break;
			// The server reported no union: stop the spinner and show the joinable-union list
			// screen.
			case 2:
				MyProgressDialog.stopbroadsword();
				close_union_view(2);
				break;
			// Own union parsed: show the main view with its level, name and the two images picked
			// by my_union_surface and my_union_logo.
			case 3:
				MyProgressDialog.stopbroadsword();
				close_union_view(1);
				union_progress.setText("0");
				union_leve_progress.setText(my_union_leve+"");
				union_name.setText(my_union_name);
				union_qizhi.setBackgroundResource(qizhi_icon[my_union_surface]);
				union_biaozhi.setBackgroundResource(huibiao_icon[my_union_logo]);
				break;
			// Welfare claim accepted: count it locally, so the counter goes from 0/1 to 1/1
			// without asking the server again.
			case 4:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.union_get_succeed));
				welfareTime = welfareTime+1;
				union_welfare_count.setText(welfareTime+"/"+welfareMaxTimes);
				break;
			// New union rows have been copied into union_data: build a fresh adapter on it. The
			// status text and cancel button change only when the player has no union.
			case 5:
				MyAppAdapter adapter=new MyAppAdapter(activity,union_data);
				unionlist_listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				unionlist_listview.postInvalidate();
				// The else below binds to the inner appliedUnionId test, so when no_union is false
				// neither branch runs.
				if(no_union)
					if (appliedUnionId!=0L) {
						unioninfo_text.setText(""+String.format(Tool.GetTool().getResourceString(R.string.already_apply_join_union), appliedUnionName));
						union_list_cancelbut.setVisibility(View.VISIBLE);
					}else {
						unioninfo_text.setText(""+Tool.GetTool().getResourceString(R.string.unioninfo_text));
						union_list_cancelbut.setVisibility(View.INVISIBLE);
					}
				break;
			// Join request accepted; request_join set appliedUnionId and appliedUnionName on the
			// worker before sending this, so the pending-request text shows unless the id parsed
			// to 0.
			case 6:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.request_join_success));
				if (appliedUnionId!=0L) {
					unioninfo_text.setText(""+String.format(Tool.GetTool().getResourceString(R.string.already_apply_join_union), appliedUnionName));
					union_list_cancelbut.setVisibility(View.VISIBLE);
				}else {
					unioninfo_text.setText(""+Tool.GetTool().getResourceString(R.string.unioninfo_text));
					union_list_cancelbut.setVisibility(View.INVISIBLE);
				}
				break;
			// Union created: subtract the costs bt_sure checked, which are 200000 gold in every
			// case plus 1000 honor when choose is 2, or 300 diamonds when choose is 1. For the
			// three channel names tested below, a call on sango.sangoinstance takes the place of
			// the diamond change. The record is then saved and USER_PROPERTY_CHANGE_NOTIFY posted
			// before the create dialog closes.
			case 7:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.create_union_success));
				userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold()-200000);
				if(choose==2){
					userInfo.getUser().getUserproperty().setHonor(userInfo.getUser().getUserproperty().getHonor()-1000);
				}else{
					if (packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")||packForSango.channel.equals("qqQzone")) {
						sango.sangoinstance.getQQMoney();
					}else{
						userInfo.getUser().getUserproperty().setDiamond(userInfo.getUser().getUserproperty().getDiamond()-300);
					}
				}
				UserInfo.saveUserInfo_(userInfo);
				SGNotificationCenter
				.defaultCenter()
				.postNotification(
						"USER_PROPERTY_CHANGE_NOTIFY");
				if (create_union_dialog!=null) {
					create_union_dialog.dismiss();
					create_union_dialog=null;
				}
				break;
			// Member list arrived: make-over and expel are shown only to the leader, rows are
			// sorted by rank from high to low, and the leader's row is moved to the top. Example:
			// leader rank 5 with others at 9 and 7 sorts to 9, 7, 5 and then becomes 5, 9, 7.
			case 8:
				if (NetWork.getUserIdNative()!=my_union_leader_id) {
					bt_union_make_over.setVisibility(View.INVISIBLE);
					bt_union_zhuchu.setVisibility(View.INVISIBLE);
				}else {
					bt_union_make_over.setVisibility(View.VISIBLE);
					bt_union_zhuchu.setVisibility(View.VISIBLE);
				}
				if (union_member_data.size()>1) {
					sort_unionList(union_member_data);
					// Removing index i and inserting at 0 shifts rows 0..i-1 down by one, while
					// rows after i keep their places, so the loop goes on with them.
					for (int i=0; i<union_member_data.size();i++) {
						if (Long.parseLong(union_member_data.get(i).get("userId").toString())==my_union_leader_id) {
							HashMap<String, Object> my_union = union_member_data.get(i);
							union_member_data.remove(i);
							union_member_data.add(0, my_union);
						}
					}
				}
				// getView rebuilds each checkmark from my_union_MemberID, so the new adapter still
				// shows any ids that stay selected.
				adapter1=new MyUnionMemberAdapter(activity, union_member_data,union_member_listview);
				union_member_listview.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
				union_member_listview.postInvalidate();
				break;
			// Make-over accepted: my_union_leader_id now holds the new leader's id, so for the
			// previous leader the make-over, expel and approval-tab buttons are hidden.
			case 9:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.make_over_success));
				if (NetWork.getUserIdNative()!=my_union_leader_id) {
					bt_union_make_over.setVisibility(View.INVISIBLE);
					bt_union_zhuchu.setVisibility(View.INVISIBLE);
					union_approvebut.setVisibility(View.INVISIBLE);
				}else {
					bt_union_make_over.setVisibility(View.VISIBLE);
					bt_union_zhuchu.setVisibility(View.VISIBLE);
					union_approvebut.setVisibility(View.VISIBLE);
				}
				break;
			// Expel accepted; request_union_handle_member has already started a member-list
			// reload.
			case 10:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.make_over_expel));
				break;
			// Applicant list arrived: sort by rank only, as applicants have no leader row to move.
			case 11:
				if (union_unmember_data.size()>1) {
					sort_unionList(union_unmember_data);
				}
				adapter2=new MyUnionMemberAdapter(activity, union_unmember_data,union_approval_member_listview);
				union_approval_member_listview.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				union_approval_member_listview.postInvalidate();
				break;
			// Application withdrawn: the pending fields are reset first, so the test below falls
			// to the plain no-union text and hides the cancel button.
			case 12:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.cancel_join_union_success));
				appliedUnionId=0L;
				appliedUnionName="";
				if(no_union){
				if (appliedUnionId!=0L) {
					unioninfo_text.setText(""+String.format(Tool.GetTool().getResourceString(R.string.already_apply_join_union), appliedUnionName));
					union_list_cancelbut.setVisibility(View.VISIBLE);
				}else {
					unioninfo_text.setText(""+Tool.GetTool().getResourceString(R.string.unioninfo_text));
					union_list_cancelbut.setVisibility(View.INVISIBLE);
				}}
				break;
			case 13:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.approved_success));
				break;
			case 14:
				ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.refuse_success));
				break;
			// Resumes an action held back for the security password. is_quite true dismisses the
			// union; otherwise leadership passes to the first ticked member, with
			// Constants.screctPassword sent as the security value in both cases.
			case 1004:
				if (is_quite) {
					request_exit_union(0,Constants.screctPassword);
				} else {
					request_union_handle_member(my_union_MemberID.get(0).toString(), Constants.screctPassword, 0);
				}
				break;
			}
		}
	};
	/**
	 * 初始化控件
	 */
	private void init_View() {
		// The three row lists are created before any view lookup, and init_View runs before
		// loaddata, so adapters and handler cases find a list even before a reply comes.
		union_data =new  ArrayList<HashMap<String,Object>>();
		union_member_data= new ArrayList<HashMap<String, Object>>();
		union_unmember_data= new ArrayList<HashMap<String, Object>>();
		union_listview=(RelativeLayout) contentView.findViewById(R.id.union_listview);
		unioninfo_view=(RelativeLayout) contentView.findViewById(R.id.unioninfo_view);
		union_view=(RelativeLayout) contentView.findViewById(R.id.union_view);
		union_infoview=(RelativeLayout) contentView.findViewById(R.id.union_infoview);
		union_memberview=(RelativeLayout) contentView.findViewById(R.id.union_memberview);
		union_war_view=(RelativeLayout) contentView.findViewById(R.id.union_war_view);
		union_member_approval_view=(RelativeLayout) contentView.findViewById(R.id.union_member_approval_view);
		union_progress=(TextView) contentView.findViewById(R.id.union_progress);
		union_leve_progress=(TextView) contentView.findViewById(R.id.union_leve_progress);
		union_name=(TextView) contentView.findViewById(R.id.union_name);
		union_qizhi=(ImageView) contentView.findViewById(R.id.union_qizhi);
		union_biaozhi=(ImageView) contentView.findViewById(R.id.union_biaozhi);
		union_hall=(ImageView) contentView.findViewById(R.id.union_hall);
		union_fenghuotai=(ImageView) contentView.findViewById(R.id.union_fenghuotai);
	    union_yanwuchang=(ImageView) contentView.findViewById(R.id.union_yanwuchang);
	    union_zizhongying=(ImageView) contentView.findViewById(R.id.union_zizhongying);
	    // The four building images and every button below share MyListener, which dispatches on
	    // the view id.
	    union_hall.setOnClickListener(MyListener);
	    union_fenghuotai.setOnClickListener(MyListener);
	    union_yanwuchang.setOnClickListener(MyListener);
	    union_zizhongying.setOnClickListener(MyListener);
		union_listbut=(Button) contentView.findViewById(R.id.union_listbut);
		union_infobut=(Button) contentView.findViewById(R.id.union_infobut);
		union_memberbut=(Button) contentView.findViewById(R.id.union_memberbut);
		union_recordbut=(Button) contentView.findViewById(R.id.union_recordbut);
		union_approvebut=(Button) contentView.findViewById(R.id.union_approvebut);
		bt_delet=(Button) contentView.findViewById(R.id.bt_delet);
		union_listbut.setOnClickListener(MyListener);
		union_infobut.setOnClickListener(MyListener);
		union_memberbut.setOnClickListener(MyListener);
		union_recordbut.setOnClickListener(MyListener);
		union_approvebut.setOnClickListener(MyListener);
		bt_delet.setOnClickListener(MyListener);
		
		unioninfo_text=(TextView) contentView.findViewById(R.id.unioninfo_text);
		union_list_cancelbut= (Button) contentView.findViewById(R.id.union_list_cancelbut);
		union_list_search=(EditText) contentView.findViewById(R.id.union_list_search);
		union_list_searchbut=(Button) contentView.findViewById(R.id.union_list_searchbut);
		unionlist_listview=(ListView) contentView.findViewById(R.id.unionlist_listview);
		
		create_union=(Button) contentView.findViewById(R.id.create_union);
		refresh_union=(Button) contentView.findViewById(R.id.refresh_union);
		
		union_list_cancelbut.setOnClickListener(MyListener);
		union_list_searchbut.setOnClickListener(MyListener);
		create_union.setOnClickListener(MyListener);
		refresh_union.setOnClickListener(MyListener);
		
		
		
		union_infoleve=(TextView) contentView.findViewById(R.id.union_infoleve);
		union_info_user_name=(TextView) contentView.findViewById(R.id.union_info_user_name);
		union_infoqizhi=(ImageView) contentView.findViewById(R.id.union_infoqizhi);
		union_infobiaozhi=(ImageView) contentView.findViewById(R.id.union_infobiaozhi);
		union_no=(TextView) contentView.findViewById(R.id.union_no);
		union_infounionleader=(TextView) contentView.findViewById(R.id.union_infounionleader);
		union_peoplenumb=(TextView) contentView.findViewById(R.id.union_peoplenumb);
		union_infocreatetime=(TextView) contentView.findViewById(R.id.union_infocreatetime);
		bt_exit_union=(Button) contentView.findViewById(R.id.bt_exit_union);
		bt_union_gou1=(Button) contentView.findViewById(R.id.bt_union_gou1);
		bt_union_gou2=(Button) contentView.findViewById(R.id.bt_union_gou2);
		union_info_intro=(EditText) contentView.findViewById(R.id.union_info_intro);
		union_info_notice=(EditText) contentView.findViewById(R.id.union_info_notice);
		bt_exit_union.setOnClickListener(MyListener);
		bt_union_gou1.setOnClickListener(MyListener);
		bt_union_gou2.setOnClickListener(MyListener);
		
		
		union_member_search = (EditText)contentView.findViewById(R.id.union_member_search);
		union_member_search_but = (Button)contentView.findViewById(R.id.union_member_search_but);
		union_member_listview = (ListView) contentView.findViewById(R.id.union_member_listview);
		bt_union_make_over = (Button)contentView.findViewById(R.id.bt_union_make_over);
		bt_union_zhuchu = (Button)contentView.findViewById(R.id.bt_union_zhuchu);
		union_member_search_but.setOnClickListener(MyListener);
		bt_union_make_over.setOnClickListener(MyListener);
		bt_union_zhuchu.setOnClickListener(MyListener);
		
		
		union_approval_member_search = (EditText)contentView.findViewById(R.id.union_approval_member_search);
		union_approval_member_search_but = (Button)contentView.findViewById(R.id.union_approval_member_search_but);
		union_approval_member_listview = (ListView) contentView.findViewById(R.id.union_approval_member_listview);
		bt_union_approval = (Button)contentView.findViewById(R.id.bt_union_approval);
		bt_union_refuse = (Button)contentView.findViewById(R.id.bt_union_refuse);
		union_approval_member_search_but.setOnClickListener(MyListener);
		bt_union_approval.setOnClickListener(MyListener);
		bt_union_refuse.setOnClickListener(MyListener);
		
	
		// Every layer starts hidden; the own-union reply later picks what appears through
		// close_union_view.
		union_view.setVisibility(View.INVISIBLE);
		unioninfo_view.setVisibility(View.INVISIBLE);
		union_infoview.setVisibility(View.INVISIBLE);
		union_memberview.setVisibility(View.INVISIBLE);
		union_war_view.setVisibility(View.INVISIBLE);
		union_member_approval_view.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Switches the screen by type: 1 shows only the main union view; 2 the joinable-union list for
	 * a player without a union; 3 the same list with the union tabs; 4 the info tab; 5 the member
	 * tab; 6 union_war_view, opened by union_recordbut; 7 the approval tab. In types 3 to 7 the
	 * drawable ending in 2 goes to the button of the tab being shown.
	 */
	private void close_union_view(int type) {
		if(type==1){
			union_view.setVisibility(View.VISIBLE);
			union_listview.setVisibility(View.INVISIBLE);
			unioninfo_view.setVisibility(View.INVISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
		}else if(type==2){
			union_view.setVisibility(View.INVISIBLE);
			union_listview.setVisibility(View.VISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
			// Type 2 is the no-union screen: only the list tab and the create button show, and the
			// status text follows appliedUnionId.
			unioninfo_text.setVisibility(View.VISIBLE);
			create_union.setVisibility(View.VISIBLE);
			union_infobut.setVisibility(View.INVISIBLE);
			union_listbut.setVisibility(View.VISIBLE);
			union_memberbut.setVisibility(View.INVISIBLE);
			union_recordbut.setVisibility(View.INVISIBLE);
			union_approvebut.setVisibility(View.INVISIBLE);
			AbstractDataProvider.printfortest("appliedUnionIdappliedUnionId=="+appliedUnionId);
			if (appliedUnionId!=0L) {
				AbstractDataProvider.printfortest("already_apply_join_union="+String.format(Tool.GetTool().getResourceString(R.string.already_apply_join_union), appliedUnionName));
				unioninfo_text.setText(String.format(Tool.GetTool().getResourceString(R.string.already_apply_join_union), appliedUnionName));
				union_list_cancelbut.setVisibility(View.VISIBLE);
			}else {
				AbstractDataProvider.printfortest("unioninfo_text="+Tool.GetTool().getResourceString(R.string.unioninfo_text));
				unioninfo_text.setText(Tool.GetTool().getResourceString(R.string.unioninfo_text));
				union_list_cancelbut.setVisibility(View.INVISIBLE);
			}
		}else if(type==3){
			union_view.setVisibility(View.INVISIBLE);
			union_listview.setVisibility(View.VISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
			unioninfo_text.setVisibility(View.INVISIBLE);
			create_union.setVisibility(View.INVISIBLE);
			union_infobut.setVisibility(View.VISIBLE);
			union_listbut.setVisibility(View.VISIBLE);
			union_memberbut.setVisibility(View.VISIBLE);
			union_recordbut.setVisibility(View.VISIBLE);
			union_list_cancelbut.setVisibility(View.INVISIBLE);
			// The approval tab button is offered only when the viewer's id equals the leader id.
			if (NetWork.getUserIdNative()==my_union_leader_id) {
				union_approvebut.setVisibility(View.VISIBLE);
			}else {
				union_approvebut.setVisibility(View.INVISIBLE);
			}
			union_listbut.setBackgroundResource(R.drawable.lianmongliebiaobutton2);
			union_infobut.setBackgroundResource(R.drawable.lianmongxinxibutton);
			union_memberbut.setBackgroundResource(R.drawable.lianmongchengyuanbutton);
			union_recordbut.setBackgroundResource(R.drawable.lianmongjilubutton);
			union_approvebut.setBackgroundResource(R.drawable.lianmongshenpibutton);
		}else if(type==4){
			union_view.setVisibility(View.INVISIBLE);
			union_listview.setVisibility(View.INVISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_infoview.setVisibility(View.VISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
			union_listbut.setBackgroundResource(R.drawable.lianmongliebiaobutton);
			union_infobut.setBackgroundResource(R.drawable.lianmongxinxibutton2);
			union_memberbut.setBackgroundResource(R.drawable.lianmongchengyuanbutton);
			union_recordbut.setBackgroundResource(R.drawable.lianmongjilubutton);
			union_approvebut.setBackgroundResource(R.drawable.lianmongshenpibutton);
		}else if(type==5){
			union_listview.setVisibility(View.INVISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_view.setVisibility(View.INVISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.VISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
			// Make-over and expel stay hidden here; handler case 8 rechecks leadership once the
			// member list has loaded.
			bt_union_make_over.setVisibility(View.INVISIBLE);
			bt_union_zhuchu.setVisibility(View.INVISIBLE);
			union_listbut.setBackgroundResource(R.drawable.lianmongliebiaobutton);
			union_infobut.setBackgroundResource(R.drawable.lianmongxinxibutton);
			union_memberbut.setBackgroundResource(R.drawable.lianmongchengyuanbutton2);
			union_recordbut.setBackgroundResource(R.drawable.lianmongjilubutton);
			union_approvebut.setBackgroundResource(R.drawable.lianmongshenpibutton);
		}else if(type==6){
			union_listview.setVisibility(View.INVISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_view.setVisibility(View.INVISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.VISIBLE);
			union_member_approval_view.setVisibility(View.INVISIBLE);
			union_listbut.setBackgroundResource(R.drawable.lianmongliebiaobutton);
			union_infobut.setBackgroundResource(R.drawable.lianmongxinxibutton);
			union_memberbut.setBackgroundResource(R.drawable.lianmongchengyuanbutton);
			union_recordbut.setBackgroundResource(R.drawable.lianmongjilubutton2);
			union_approvebut.setBackgroundResource(R.drawable.lianmongshenpibutton);
		}else if(type==7){
			union_listview.setVisibility(View.INVISIBLE);
			unioninfo_view.setVisibility(View.VISIBLE);
			union_view.setVisibility(View.INVISIBLE);
			union_infoview.setVisibility(View.INVISIBLE);
			union_memberview.setVisibility(View.INVISIBLE);
			union_war_view.setVisibility(View.INVISIBLE);
			union_member_approval_view.setVisibility(View.VISIBLE);
			union_listbut.setBackgroundResource(R.drawable.lianmongliebiaobutton);
			union_infobut.setBackgroundResource(R.drawable.lianmongxinxibutton);
			union_memberbut.setBackgroundResource(R.drawable.lianmongchengyuanbutton);
			union_recordbut.setBackgroundResource(R.drawable.lianmongjilubutton);
			union_approvebut.setBackgroundResource(R.drawable.lianmongshenpibutton2);
		}
	}

	/**
	 * One click handler for every panel button; each case switches layers, opens a dialog or
	 * prompt, or starts a server call.
	 */
	public View.OnClickListener MyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Back button: without a union it closes the panel. With one it first returns to the
			// main view and closes the panel only when the main view is already showing.
			case R.id.bt_delet:
			if (no_union) {
				sango.sangoinstance.removePanel();
			}else{
				if(union_view.getVisibility()==View.INVISIBLE){
					close_union_view(1);
				}else{
					sango.sangoinstance.removePanel();
				}}
				break;
			// Opens the union list with the tabs and loads random unions, only while the shown
			// union is the player's own.
			case R.id.union_hall:
				if (my_union_id==other_union_id) {
					close_union_view(3);
					getRandomUnions();
				}
				break;
			case R.id.union_fenghuotai:{
				ShowDialogTool.showDialog(activity, "",
						Tool.GetTool().getResourceString(
								R.string.union_soon_open));
				break;
			}
			case R.id.union_yanwuchang:{
				ShowDialogTool.showDialog(activity, "",
						Tool.GetTool().getResourceString(
								R.string.union_soon_open));
				break;
			}
			// Opens the welfare dialog, again only for the player's own union.
			case R.id.union_zizhongying:
				if (my_union_id==other_union_id) {
				show_union_wefare();
				}
				break;
			case R.id.union_listbut:
				close_union_view(3);
				break;
			// Fills the info tab from the cached my_union_* fields without a server call.
			case R.id.union_infobut:
				close_union_view(4);
				union_infoleve.setText(my_union_leve+"级");
				union_info_user_name.setText("【" + my_union_name + "】");
				union_infoqizhi.setBackgroundResource(qizhi_icon[my_union_surface]);
				union_infobiaozhi.setBackgroundResource(huibiao_icon[my_union_logo]);
				union_no.setText(my_union_id+"");
				union_infounionleader.setText(my_union_leader_name);
				union_peoplenumb.setText(my_union_peoplenumb);
				// SimpleDateFormat.format accepts a Number as epoch milliseconds, so a createTime
				// of 0 prints the epoch in the device's time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(my_union_createtime);
				union_infocreatetime.setText(time);
				// Non-leaders get read-only intro and notice fields and no save buttons; for the
				// leader the fields keep their current state.
				if (NetWork.getUserIdNative()!=my_union_leader_id) {
					bt_union_gou1.setVisibility(View.INVISIBLE);
					bt_union_gou2.setVisibility(View.INVISIBLE);
					union_info_intro.clearFocus();
					union_info_intro.setEnabled(false);
					union_info_intro.setInputType(InputType.TYPE_NULL);
					union_info_notice.clearFocus();
					union_info_notice.setEnabled(false);
					union_info_notice.setInputType(InputType.TYPE_NULL);
				}
				// org.json returns the text "null" for a JSON null, and that text is shown as
				// empty.
				if (my_union_desc.equals("null")) {
					union_info_intro.setText("");
				}else {
					union_info_intro.setText(my_union_desc);
				}
				if (my_union_notice.equals("null")) {
					union_info_notice.setText("");
				}else {
					union_info_notice.setText(my_union_notice);
				}
				
				break;
			// The selection is cleared before the reload so ticks from the approval tab do not
			// carry into the member tab.
			case R.id.union_memberbut:
				close_union_view(5);
				my_union_MemberID.clear();
				my_union_Membername.clear();
				request_union_member(my_union_id+"");
				break;
			case R.id.union_recordbut:
				close_union_view(6);
				break;
			case R.id.union_approvebut:
				close_union_view(7);
				my_union_MemberID.clear();
				my_union_Membername.clear();
				request_applyfor_union_member(my_union_id+"");
				break;
			case R.id.union_list_cancelbut:
				cancelApplication();
				break;
			// Empty search text only plays the inputnull animation on the field; any other text
			// goes to show_id_union as the union id.
			case R.id.union_list_searchbut:
				if(union_list_search.getText().toString().equals("")){
					Animation anim;
					anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
					union_list_search.startAnimation(anim);
				}else{
				show_id_union(union_list_search.getText().toString());}
				break;
			case R.id.create_union:
				show_create_union();
				break;
			case R.id.refresh_union:
				getRandomUnions();
				break;

			// Members quit, the leader dismisses. On the leader path, a user whose security
			// password is set and differs from Constants.screctPassword is asked for it first, and
			// the dismissal resumes in handler case 1004.
			case R.id.bt_exit_union:
				if(NetWork.getUserIdNative()!=my_union_leader_id){
					ShowDialogTool.showPrompt(activity, Tool.GetTool().getResourceString(R.string.quit_union_prompt), new View.OnClickListener() {
						public void onClick(View v) {
							ShowDialogTool.closePrompt();
							request_exit_union(1,"");
						}
					});
					
				}else{
					ShowDialogTool.showPrompt(activity, Tool.GetTool().getResourceString(R.string.quit_union_leader_prompt), new View.OnClickListener() {
						public void onClick(View v) {
							ShowDialogTool.closePrompt();
							String securityPassWord = Constants.screctPassword;
							if (userInfo.getUser().getSecuritypassword()!=null&&
									!securityPassWord.equals(userInfo.getUser().getSecuritypassword())) {
								is_quite = true;
								ShowDialogTool.showPassWordDialog(activity, myHandler);
							} else {						
								request_exit_union(0,"");
								}
						}
					});
				}
				break;
			// Saves the description as type 0; bt_union_gou2 below saves the notice as type 1.
			// Empty text is refused with the inputnull animation.
			case R.id.bt_union_gou1:
				if(union_info_intro.getText().toString().equals("")){
					Animation anim;
					anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
					union_info_intro.startAnimation(anim);
				}else{
				request_edit_union(my_union_id+"", union_info_intro.getText().toString(), 0);}
				break;
			case R.id.bt_union_gou2:
				if(union_info_notice.getText().toString().equals("")){
					Animation anim;
					anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
					union_info_notice.startAnimation(anim);
				}else{
				request_edit_union(my_union_id+"", union_info_notice.getText().toString(), 1);}
				break;
			// Filters the loaded member list to the row whose userId text equals the input
			// exactly.
			case R.id.union_member_search_but:		
				if(union_member_search.getText().toString().equals("")){
					Animation anim;
					anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
					union_member_search.startAnimation(anim);
				}else{
				search_member_union(union_member_search.getText().toString());}
				break;			
			// Make-over needs exactly one ticked member; none or more than one shows a message
			// instead.
			case R.id.bt_union_make_over:
				if(my_union_MemberID.size()<1){
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.un_choose_member));
				}else if(my_union_MemberID.size()>1){
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.replace_unionmember));
				}else{
					// String.format puts the ticked member's name into the confirmation prompt.
					ShowDialogTool.showPrompt(activity, String.format(Tool.GetTool().getResourceString(R.string.replace_union_member), my_union_Membername.get(0).toString()), new View.OnClickListener() {
						public void onClick(View v) {
							ShowDialogTool.closePrompt();
							String securityPassWord = Constants.screctPassword;
							if (userInfo.getUser().getSecuritypassword() != null
									&& !securityPassWord
											.equals(userInfo
													.getUser()
													.getSecuritypassword())) {
								// Marks the make-over as the action handler case 1004 should
								// resume.
								is_quite = false;
								ShowDialogTool
										.showPassWordDialog(activity,
												myHandler);
							} else {
								// For a make-over the first argument carries the member's id, and
								// the security value is empty because no password step was needed.
								request_union_handle_member(my_union_MemberID.get(0).toString(), "", 0);
							}
							
						}
					});
					
				}
				break;
			// Expel sends every ticked id. Example: ticks 11, 12 and 13 build "11,12,13", with no
			// comma after the last one.
			case R.id.bt_union_zhuchu:
				if(my_union_MemberID.size()<1){
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.un_choose_member));
				}else{
					ShowDialogTool.showPrompt(activity, Tool.GetTool().getResourceString(R.string.expel_unionmember), new View.OnClickListener() {
						public void onClick(View v) {
							ShowDialogTool.closePrompt();
							StringBuffer stringBuffer = new StringBuffer();
							for (int i=0;i<my_union_MemberID.size();i++) {
								if (i!=my_union_MemberID.size()-1)
								{
									stringBuffer.append(my_union_MemberID.get(i)+",");
								}else {
									stringBuffer.append(my_union_MemberID.get(i)+"");
								}
							}
							
							// Here the first argument is the union id, unlike the make-over call,
							// which passes a member id in that place.
							request_union_handle_member(""
									+ my_union_id, stringBuffer
									.toString(), 1);
						}
					});
					
				}
				break;
				
			case R.id.union_approval_member_search_but:		
				if(union_approval_member_search.getText().toString().equals("")){
					Animation anim;
					anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
					union_approval_member_search.startAnimation(anim);
				}else{
				search_pproval_member_union(union_approval_member_search.getText().toString());}
				break;
			// Approve and refuse build the same comma list from the ticked applicant ids and
			// differ only in the type passed, 0 or 1.
			case R.id.bt_union_approval:
				if(my_union_MemberID.size()<1){
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.un_choose_member));
				}else{
				StringBuffer stringBuffer = new StringBuffer();
				for(int i=0;i<my_union_MemberID.size();i++){
					if(i!=my_union_MemberID.size()-1){
					stringBuffer.append(my_union_MemberID.get(i)+",");}else{
						stringBuffer.append(my_union_MemberID.get(i)+"");
					}
				}			
				request_union_handle_unmember(""+my_union_id,stringBuffer.toString(),0); 
				}  
				break;
			case R.id.bt_union_refuse:
				if(my_union_MemberID.size()<1){
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.un_choose_member));
				}else{
				StringBuffer stringBuffer1 = new StringBuffer();
				for(int i=0;i<my_union_MemberID.size();i++){
					if(i!=my_union_MemberID.size()-1){
					stringBuffer1.append(my_union_MemberID.get(i)+",");}else{
						stringBuffer1.append(my_union_MemberID.get(i)+"");
					}
				}			
				request_union_handle_unmember(""+my_union_id,stringBuffer1.toString(),1); 
				}
				break;
			}
			
		}
	};
	
	/**
	 * Payment choice for creating a union, set by the radio buttons: 2 (radio1) checks and spends
	 * honor, 1 (radio2) diamonds. It survives closing the dialog and picks the checked radio
	 * button the next time it opens.
	 */
	private int choose=2;
	/**
	 * 创建联盟
	 */
	
	private int qizhi_type=0;
	/**
	 * qizhi_type and huibiao_type are the picked image indexes, kept between 0 and 3 by the arrow
	 * buttons to match the four-entry arrays below, and sent in the flags string on creation.
	 */
	private int huibiao_type=0;
	/**
	 * Parallel four-entry tables: index i gives the image and the title text of choice i for qizhi
	 * and for huibiao.
	 */
	int[] qizhi_icon={R.drawable.qizhi1,R.drawable.qizhi2,R.drawable.qizhi3,R.drawable.qizhi4};
	int[] huibiao_icon={R.drawable.biaozhi1,R.drawable.biaozhi2,R.drawable.biaozhi3,R.drawable.biaozhi4};
	int[] qizhi_title={R.string.union_flag1,R.string.union_flag2,R.string.union_flag3,R.string.union_flag4};
	int[] huibiao_title={R.string.union_logo1,R.string.union_logo2,R.string.union_logo3,R.string.union_logo4};
	/**
	 * Diamond balance used for both the red label and the creation check; read once, when the
	 * dialog is built.
	 */
	private int user_diamod;
	/**
	 * Toggles the creation dialog: a call while none exists builds and shows it, a call while it
	 * exists dismisses it and drops the reference. The close button and handler case 7 also drop
	 * the reference, so the next call builds a fresh dialog that starts from the last picked
	 * images and payment.
	 */
	private void show_create_union() {
		if(create_union_dialog==null){
			create_union_dialog=new Dialog(activity, R.style.MyTransparentPanel);
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View mPopView = mInflater.inflate(R.layout.create_union, null);
			ViewGroup.LayoutParams mPopLayout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			create_union_dialog.addContentView(mPopView, mPopLayout);
			Button bt_delet = (Button)mPopView.findViewById(R.id.bt_delet);
			bt_delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					create_union_dialog.dismiss();
					create_union_dialog=null;
				}
			});
			final ImageView union_infoqizhi = (ImageView)mPopView.findViewById(R.id.union_infoqizhi);
			final ImageView union_infobiaozhi = (ImageView)mPopView.findViewById(R.id.union_infobiaozhi);
			
			final TextView create_unionflag = (TextView)mPopView.findViewById(R.id.create_unionflag);
			final TextView create_unionlogo = (TextView)mPopView.findViewById(R.id.create_unionlogo);
			
			final TextView create_unionleve = (TextView)mPopView.findViewById(R.id.create_unionleve);
			final TextView create_uniongold = (TextView)mPopView.findViewById(R.id.create_uniongold);
			final TextView create_uniongonxun = (TextView)mPopView.findViewById(R.id.create_uniongonxun);
			final TextView create_uniondiamond = (TextView)mPopView.findViewById(R.id.create_uniondiamond);
			
			Button cerate_unionleftbut1 = (Button)mPopView.findViewById(R.id.cerate_unionleftbut1);
			Button cerate_unionrightbut1 = (Button)mPopView.findViewById(R.id.cerate_unionrightbut1);
			Button cerate_unionleftbut2 = (Button)mPopView.findViewById(R.id.cerate_unionleftbut2);
			Button cerate_unionrightbut2 = (Button)mPopView.findViewById(R.id.cerate_unionrightbut2);
			final EditText create_unionEditText = (EditText)mPopView.findViewById(R.id.create_unionEditText);
			Button bt_sure = (Button)mPopView.findViewById(R.id.bt_sure);
			final RadioGroup radioGroup = (RadioGroup)mPopView.findViewById(R.id.radioGroup);
			final RadioButton radio1 = (RadioButton)mPopView.findViewById(R.id.radio1);
			final RadioButton radio2 = (RadioButton)mPopView.findViewById(R.id.radio2);
			
			// Shows the images and titles left from the last time the dialog was used.
			union_infoqizhi.setBackgroundResource(qizhi_icon[qizhi_type]);
			union_infobiaozhi.setBackgroundResource(huibiao_icon[huibiao_type]);
			create_unionflag.setText(qizhi_title[qizhi_type]);
			create_unionlogo.setText(huibiao_title[huibiao_type]);
			// choose 1 checks radio2 and any other value radio1, matching the listener below that
			// sets 2 for radio1.
			if (choose==1) {
				radio2.setChecked(true);
			} else {
				radio1.setChecked(true);
			}
			
			// Requirement labels turn red when the user falls short: rank below 7, gold below
			// 200000, honor below 1000, diamonds below 300. bt_sure uses the same limits.
			if (userInfo!=null&&userInfo.getUser().getUserproperty()!=null) {
			// Each requirement label turns red when the player falls short of the limit that
			// bt_sure checks.
			if (userInfo.getUser().getUserproperty().getGold()<200000) {
				create_uniongold.setTextColor(activity.getResources().getColor(R.color.red));
			}else {
				create_uniongold.setTextColor(activity.getResources().getColor(R.color.black));
			}
			if (userInfo.getUser().getUserproperty().getRank()<7) {
				create_unionleve.setTextColor(activity.getResources().getColor(R.color.red));
			}else {
				create_unionleve.setTextColor(activity.getResources().getColor(R.color.black));
			}
			if (userInfo.getUser().getUserproperty().getHonor()<1000) {
				create_uniongonxun.setTextColor(activity.getResources().getColor(R.color.red));
			}else {
				create_uniongonxun.setTextColor(activity.getResources().getColor(R.color.black));
			}
			}
			// For the three channel names tested here the diamond balance comes from
			// sango.sangoinstance.qqnub instead of the user record.
			if(packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")||packForSango.channel.equals("qqQzone")){
				user_diamod=sango.sangoinstance.qqnub;
			}else{
				user_diamod=userInfo.getUser().getUserproperty().getDiamond();
			}
			if (user_diamod<300) {
				create_uniondiamond.setTextColor(activity.getResources().getColor(R.color.red));
			}else {
				create_uniondiamond.setTextColor(activity.getResources().getColor(R.color.black));
			}
			
			
			// Arrow buttons step an index by one and stop at 0 or 3 instead of wrapping, then
			// redraw the image and its title.
			cerate_unionleftbut1.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(qizhi_type>0){
						qizhi_type--;
						union_infoqizhi.setBackgroundResource(qizhi_icon[qizhi_type]);
						create_unionflag.setText(qizhi_title[qizhi_type]);}
				}
			});
			cerate_unionrightbut1.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(qizhi_type<3){
						qizhi_type++;
						union_infoqizhi.setBackgroundResource(qizhi_icon[qizhi_type]);
						create_unionflag.setText(qizhi_title[qizhi_type]);
					}
				}
			});
			cerate_unionleftbut2.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(huibiao_type>0){
						huibiao_type--;
						union_infobiaozhi.setBackgroundResource(huibiao_icon[huibiao_type]);
						create_unionlogo.setText(huibiao_title[huibiao_type]);
					}
				}
			});
			cerate_unionrightbut2.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(huibiao_type<3){
						huibiao_type++;
						union_infobiaozhi.setBackgroundResource(huibiao_icon[huibiao_type]);
						create_unionlogo.setText(huibiao_title[huibiao_type]);
					}
					
				}
			});
			
			// Checks in order: non-empty name, length 2 to 6 chars, rank at least 7, gold at least
			// 200000, then honor at least 1000 when choose is 2 or diamonds at least 300 when
			// choose is 1. The first failed check shows its message. Example: rank 8, gold 250000,
			// choose 2 and honor 900 give Honor_NO_Full.
			bt_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(create_unionEditText.getText().toString().equals("")){
						Animation anim;
						anim = AnimationUtils.loadAnimation(activity, R.anim.inputnull);
						create_unionEditText.startAnimation(anim);
					}else if(create_unionEditText.getText().toString().length()<2||
							create_unionEditText.getText().toString().length()>6){
						ShowDialogTool.showDialog(activity, "",
								Tool.GetTool().getResourceString(R.string.union_createinfo));
					}else{
						
						// When userInfo or its property object is missing, confirming does nothing
						// past the name checks.
						if (userInfo!=null&&userInfo.getUser().getUserproperty()!=null) {
							if (userInfo.getUser().getUserproperty().getRank()<7) {
								ShowDialogTool.showDialog(activity, "",
										Tool.GetTool().getResourceString(R.string.NESD_LEVEL_UNENOUGH));
							}else if (userInfo.getUser().getUserproperty().getGold()<200000) {
								ShowDialogTool.showDialog(activity, "",
										Tool.GetTool().getResourceString(R.string.Gold_NO_Full));
							}else if(choose==2){
								if (userInfo.getUser().getUserproperty().getHonor()<1000) {
									ShowDialogTool.showDialog(activity, "",
											Tool.GetTool().getResourceString(R.string.Honor_NO_Full));
								}else {
									// The flags are four comma-separated numbers with the picked
									// indexes in the middle: qizhi_type 2 and huibiao_type 0 give
									// "1,2,0,1". choose is sent as the money type.
									createUnion(create_unionEditText.getText().toString(), "1,"+qizhi_type+","+huibiao_type+","+"1",choose+"");
								}
							}else if(choose==1){
								if (user_diamod<300) {
									ShowDialogTool.showDialog(activity, "",
											Tool.GetTool().getResourceString(R.string.Gem_NO_Full));
								}else {
									createUnion(create_unionEditText.getText().toString(), "1,"+qizhi_type+","+huibiao_type+","+"1",choose+"");
								}
							}else{
								ShowDialogTool.showDialog(activity, "",
										Tool.GetTool().getResourceString(R.string.unknow_err));
							}
						}
					}
				}
			});
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==radio1.getId()){
						choose=2;
						AbstractDataProvider.printfortest("选中了一");
					}else if(checkedId==radio2.getId()){
						choose=1;
						AbstractDataProvider.printfortest("选中了二");
					}
				}
			});
			try{
				create_union_dialog.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
		}else {
			create_union_dialog.dismiss();
			create_union_dialog=null;
		}
	}

	/**
	 * 创建联盟请求
	 */
	private void createUnion(final String union_name,final String flags,final String moneyType){
		// Puts up the spinner; the handler cases reached from unionParser take it down again.
		AbstractDataProvider.setContext(null);
		MyProgressDialog.showbroadsword(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData;
						// The channel decides the query: two channel names send p4=0 plus the
						// sango token pair as p5 and p6, the third sends p4=1 with the same pair,
						// and any other channel sends only p0 to p3. Only the name is URL-encoded.
						if (packForSango.channel.equals("qqHall")||packForSango.channel.equals("qqGame")) {
							privateData = UnionPanel.this.service.getPrivateData("unionService", "createUnion",
									"?p0=" + NetWork.getUserIdNative()
									+ "&p1=" + encodeParam(union_name)
									+ "&p2=" + flags
									+ "&p3=" + moneyType
									+ "&p4=0&p5=" + sango.sangoinstance.token
									+ "&p6=" + sango.sangoinstance.tokenSecret);
						}else if (packForSango.channel.equals("qqQzone")) {
							privateData = UnionPanel.this.service.getPrivateData("unionService", "createUnion",
									"?p0=" + NetWork.getUserIdNative()
									+ "&p1=" + encodeParam(union_name)
									+ "&p2=" + flags
									+ "&p3=" + moneyType
									+ "&p4=1&p5=" + sango.sangoinstance.token
									+ "&p6=" + sango.sangoinstance.tokenSecret);
						}else {
							privateData = UnionPanel.this.service.getPrivateData("unionService", "createUnion",
									"?p0=" + NetWork.getUserIdNative()
									+ "&p1=" + encodeParam(union_name)
									+ "&p2=" + flags
									+ "&p3=" + moneyType);
						}
						// Type 1 makes unionParser also send case 7, which takes the costs after
						// case 3 has shown the new union.
						unionParser(privateData,1);
					}
				});
	}

	/**
	 * Encodes in the form-urlencoded style, so a space becomes + and non-ASCII text becomes
	 * %-escaped UTF-8 bytes. UTF-8 support is required of every Java platform, and the checked
	 * exception is rethrown unchecked as IllegalStateException.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Pop-up detail card for one union from the list or a search. The values come from a row map,
	 * and surface and logo index the four-entry image tables.
	 */
	private void show_union_info(final String name, final String level, final int surface, final int logo, 
			final long union_id, final String leader, final String peopleNumb, final long createTime,final String desc) {
		final Dialog reNameDialog=new Dialog(activity, R.style.MyTransparentPanel);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mPopView = mInflater.inflate(R.layout.union_info, null);
		ViewGroup.LayoutParams mPopLayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(mPopView, mPopLayout);
		Button bt_delet = (Button)mPopView.findViewById(R.id.bt_delet);
		bt_delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
		TextView union_infolevel =(TextView)mPopView.findViewById(R.id.union_infolevel);
		TextView union_infoname =(TextView)mPopView.findViewById(R.id.union_infoname);
		ImageView union_infoqizhi =(ImageView)mPopView.findViewById(R.id.union_infoqizhi);
		ImageView union_infobiaozhi =(ImageView)mPopView.findViewById(R.id.union_infobiaozhi);
		TextView union_id_text =(TextView)mPopView.findViewById(R.id.union_id);
		Button union_into =(Button)mPopView.findViewById(R.id.union_into);
		Button request_join =(Button)mPopView.findViewById(R.id.request_join);
		TextView union_infounionleader =(TextView)mPopView.findViewById(R.id.union_infounionleader);
		TextView union_infounionpeoplenumb =(TextView)mPopView.findViewById(R.id.union_infounionpeoplenumb);
		TextView union_infocreatetime =(TextView)mPopView.findViewById(R.id.union_infocreatetime);
		TextView union_infointro =(TextView)mPopView.findViewById(R.id.union_infointro);
		
		// Join is offered only to a player without a union and without a pending application; the
		// view button shows in every case.
		if(no_union){
			union_into.setVisibility(View.VISIBLE);
			request_join.setVisibility(View.VISIBLE);
		}else{
			union_into.setVisibility(View.VISIBLE);
			request_join.setVisibility(View.INVISIBLE);
		}
		if (appliedUnionId!=0L) {
			union_into.setVisibility(View.VISIBLE);
			request_join.setVisibility(View.INVISIBLE);
		}
		
		union_infolevel.setText(level+"级");
		union_infoname.setText(name);
		union_infoqizhi.setBackgroundResource(qizhi_icon[surface]);
		union_infobiaozhi.setBackgroundResource(huibiao_icon[logo]);
		union_id_text.setText(union_id+"");
		union_infounionleader.setText(leader);
		union_infounionpeoplenumb.setText(peopleNumb);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(createTime);
		union_infocreatetime.setText(time);
		if (desc.equals("null")) {
			union_infointro.setText("");
		}else {
			union_infointro.setText(desc);
		}
		
		// Viewing points other_union_id at this union and shows its main view; for any union but
		// the player's own, the hall and welfare taps on that view then do nothing.
		union_into.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				other_union_id = union_id;
				close_union_view(1);
				union_progress.setText("0");
				union_leve_progress.setText(level+"");
				union_name.setText(name);
				union_qizhi.setBackgroundResource(qizhi_icon[surface]);
				union_biaozhi.setBackgroundResource(huibiao_icon[logo]);
				reNameDialog.dismiss();
			}
		});
		// The card stays open after a join tap; handler case 6 reports the result and updates the
		// list screen.
		request_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request_join(union_id+"",name);
			}
		});
		try{
			reNameDialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 联盟福利
	 */
	private void  show_union_wefare() {
		// Builds the welfare dialog and shows it with the counter at 1/1; a viewWelfare reply with
		// status 2 then overwrites the counter with the server's counts.
		final Dialog reNameDialog=new Dialog(activity, R.style.MyTransparentPanel);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mPopView = mInflater.inflate(R.layout.union_welfare, null);
		ViewGroup.LayoutParams mPopLayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(mPopView, mPopLayout);
		Button bt_delet = (Button)mPopView.findViewById(R.id.bt_delet);
		bt_delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
		Button union_linqu_but = (Button)mPopView.findViewById(R.id.union_welfare_linqu_but);
		union_linqu_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// welfareTime 1 shows the already-claimed message, 0 starts a claim, and other
				// values do nothing. A successful claim raises it to 1 in case 4, so a second tap
				// gets the message.
				if (welfareTime==1) {
					ShowDialogTool.showDialog(activity, "",Tool.GetTool().getResourceString(R.string.union_welfare1_today_do));	
				}else if (welfareTime==0) {
					getWelfare();
				}	
			}
		});
		ImageView union_itemkuang =(ImageView)mPopView.findViewById(R.id.union_itemkuang);
		// The pictured item comes from plist entry 4: the text is split on | and its second field
		// names an image file under itemicon/.
		String itemDatas=DownLoadPlist.getPlist().getItemStringByPlist(4);
		String[] array = itemDatas.split("\\|");
		AbstractDataProvider.printfortest("itemDatas=="+array);
		
		union_itemkuang.setImageBitmap(ViewUtils.createImage("itemicon/"+array[1], activity));
		union_welfare_count = (TextView)mPopView.findViewById(R.id.union_welfare_count);
		union_welfare_count.setText("1/1");
		AbstractDataProvider.setContext(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData = UnionPanel.this.service
								.getPrivateData("unionService", "viewWelfare",
										"?p0="
												+ NetWork.getUserIdNative()+ "&p1="
												+ my_union_id);
						if (privateData != null) {
							try {
								// Like the other requests, only status "2" is acted on; the counts
								// arrive as strings and are parsed to int.
								if (privateData.has("status")&& privateData.getString("status").toString().equals("2")) {
									welfareTime =Integer.parseInt(privateData.getString("welfareTime").toString());
									welfareMaxTimes =Integer.parseInt(privateData.getString("welfareMaxTimes").toString());
									// Posted so the counter TextView is changed on the handler's
									// thread.
									myHandler.post(new Runnable() {

										@Override
										public void run() {
											union_welfare_count.setText(welfareTime+"/"+welfareMaxTimes);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		try{
			reNameDialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	
	/**
	 * 获取福利
	 */
	int welfareTime=0;
	/**
	 * welfareTime and welfareMaxTimes are claims used and allowed, shown as used/allowed;
	 * viewWelfare fills both and case 4 raises welfareTime.
	 */
	int welfareMaxTimes=0;
	/**
	 * Claims welfare for the own union. On status 2 the worker adds 1 to dayfightcount and takes 5
	 * honor in the cached record, saves it and posts USER_PROPERTY_CHANGE_NOTIFY, then case 4
	 * updates the dialog.
	 */
	private void getWelfare() {
		// m_ItemList ends up as the user record's item list.
		m_ItemList = new ArrayList<Item>();
		m_ItemList = userInfo.getItemlistVector();
		AbstractDataProvider.setContext(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData = UnionPanel.this.service.getPrivateData("unionService", "receiveWelfare",
										"?p0="
												+ NetWork.getUserIdNative()+ "&p1="+ my_union_id );
						if (privateData != null) {
							try {
								if (privateData.has("status")&& privateData.getString("status").toString().equals("2")) {
									userInfo.setDayfightcount(userInfo.getDayfightcount()+1);
									userInfo.getUser().getUserproperty().setHonor(userInfo.getUser().getUserproperty().getHonor()-5);
									UserInfo.saveUserInfo_(userInfo);
									SGNotificationCenter
									.defaultCenter()
									.postNotification(
											"USER_PROPERTY_CHANGE_NOTIFY");
									myHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	
	
	/**
	 * Inflates R.layout.union as contentView and runs initView, which starts the first server
	 * load; the context is cast, so it has to be an Activity.
	 */
	public UnionPanel(Context context) {
		super();
		activity =  (Activity)context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.union, null);
		initView();
	}

	/**
	 * Builds a new panel on every call and stores it in the static field, replacing any earlier
	 * one.
	 */
	public static UnionPanel get(Context context) {
		view = new UnionPanel(context);
		return view;
	}

	/**
	 * Empty for this panel.
	 */
	@Override
	public void initCrusade(String title,int pveFrom){
		
	}
	
	@Override
	public void initView() {
		// Order matters: service and userInfo have to exist before init_View binds the views, and
		// loaddata runs last because its reply writes into those views through the handler.
		service = new SangoHkeeDataServiceImpl();
		userInfo=UserInfo.getUserInfo_();
		init_View();
		loaddata();//先load登录用户的联盟信息；
	}
	
	/**
	 * 放弃申请
	 */
	private void cancelApplication(){
		// Withdraws the pending join request; only a status 2 reply changes anything, through case
		// 12.
		AbstractDataProvider.setContext(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData = UnionPanel.this.service.getPrivateData("unionService", "cancelApplication",
										 "?p0="
												 + NetWork.getUserIdNative() );
						if (privateData != null) {
							try {
								if (privateData.has("status")&& privateData.getString("status").toString().equals("2")) {
									myHandler.sendEmptyMessage(12);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 加载登录用户联盟信息
	 */
	private void loaddata(){
		// Starts the own-union query with the spinner up; unionParser with type 0 then chooses
		// case 1, 2 or 3 or an error dialog.
		AbstractDataProvider.setContext(null);
		MyProgressDialog.showbroadsword(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData = UnionPanel.this.service.getPrivateData("unionService", "viewUnionByUserId",
										"?p0="
												+ NetWork.getUserIdNative());
						unionParser(privateData,0);
					}
				});
		
	}
	/**
	 * 联盟解析
	 */
	private void myunion_Parser(JSONObject privateData) {
		// Marks that the player has a union before reading any field. A missing key throws
		// JSONException, which is printed here, and fields assigned before that key keep their new
		// values.
		no_union = false;
		try {
			JSONObject UnionObject = privateData.getJSONObject("union");
			my_union_createtime = Long.parseLong(UnionObject
					.getString("createTime").toString());
			my_union_leader_name = UnionObject.getString("createrName");
			my_union_leader_id = UnionObject.getLong("createrId");
			my_union_leve = Integer.parseInt(UnionObject
					.getString("level").toString());
			my_union_name = UnionObject.getString("name").toString();
			my_union_desc = UnionObject.getString("desc").toString();
			my_union_notice = UnionObject.getString("notice").toString();
			// Both ids take the same parsed value, which makes the hall and welfare taps act for
			// the own union.
			my_union_id = Integer.parseInt(UnionObject
					.getString("id").toString());
			other_union_id = Integer.parseInt(UnionObject
					.getString("id").toString());
			JSONArray jsonArray = new JSONArray(
					UnionObject.getString("memberIds"));
			my_union_maxMemberID.clear();
			for (int j = 0; j < jsonArray.length(); j++) {
				AbstractDataProvider.printfortest("jsonArray=="+ jsonArray.getLong(j));
				my_union_maxMemberID.add(jsonArray.getLong(j));
			}
			// Example: memberIds of length 12 and maxMemberSize 30 give "12/30".
			my_union_peoplenumb = jsonArray.length()
					+ "/"
					+ UnionObject.get("maxMemberSize")
							.toString();
			JSONObject jsonflag = UnionObject.getJSONObject("flag");
			my_union_surface = Integer.parseInt(jsonflag
					.getString("surface").toString());
			my_union_logo = Integer.parseInt(jsonflag
					.getString("logo").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 加载推荐联盟
	 */
	private void getRandomUnions(){
		AbstractDataProvider.setContext(activity);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject privateData = UnionPanel.this.service.getPrivateData("unionService", "randomUnions",
										"?p0="
												+ NetWork.getUserIdNative());
						randomunionParser(privateData,0);
					}
				});
	}
	/**
	 * 联盟解析
	 */
	
	private void randomunionParser(JSONObject privateData,int type) {
		// Turns a union reply into union_data rows. Type 0 reads the unions array of a
		// randomUnions reply, type 1 the single union object of a viewUnion search. Each row
		// stores the name, id, flag surface and logo, level, createTime, desc, notice, member
		// count over maxMemberSize and createrName as strings.
		try {
				if (privateData!=null) 
				if (privateData.has("status") && privateData.getString("status").toString().equals("2")) {
					// The pending application is read from this reply when present; when absent,
					// the earlier values stay.
					if (privateData.has("appliedUnionName")) {
						appliedUnionName=privateData.getString("appliedUnionName");
						appliedUnionId=Long.parseLong(privateData.getString("appliedUnionId").toString());
					}
					final List<HashMap<String, Object>> new_data = new ArrayList<HashMap<String, Object>>();
					if(type==0){
					JSONArray UnionArray = new JSONArray(privateData.getString("unions"));
					for (int i = 0; i < UnionArray.length(); i++) {
						HashMap<String, Object> union = new HashMap<String, Object>();
						union.put("name", UnionArray.getJSONObject(i).get("name").toString());
						union.put("union_id", UnionArray.getJSONObject(i).get("id").toString());
						union.put("surface", ((JSONObject)UnionArray.getJSONObject(i).get("flag")).get("surface").toString());
						union.put("logo", ((JSONObject)UnionArray.getJSONObject(i).get("flag")).get("logo").toString());
						union.put("level", UnionArray.getJSONObject(i).get("level").toString());
						union.put("createTime", UnionArray.getJSONObject(i).get("createTime").toString());
						union.put("desc", UnionArray.getJSONObject(i).get("desc").toString());
						union.put("notice", UnionArray.getJSONObject(i).get("notice").toString());
						JSONArray jsonArray = new JSONArray(UnionArray.getJSONObject(i).getString("memberIds"));
						union.put("union_peoplenumb", jsonArray.length()+ "/"+ UnionArray.getJSONObject(i).get("maxMemberSize").toString());
						union.put("createrName", UnionArray.getJSONObject(i).get("createrName").toString());
						new_data.add(union);
					}}else{JSONObject UnionObject = privateData.getJSONObject("union");
					HashMap<String, Object> union = new HashMap<String, Object>();
					union.put("name", UnionObject.get("name").toString());
					union.put("union_id", UnionObject.get("id").toString());
					union.put("surface", ((JSONObject)UnionObject.get("flag")).get("surface").toString());
					union.put("logo", ((JSONObject)UnionObject.get("flag")).get("logo").toString());
					union.put("level", UnionObject.get("level").toString());
					union.put("createTime", UnionObject.get("createTime").toString());
					union.put("desc", UnionObject.get("desc").toString());
					union.put("notice", UnionObject.get("notice").toString());
					JSONArray jsonArray = new JSONArray(UnionObject.getString("memberIds"));
					union.put("union_peoplenumb", jsonArray.length()+ "/"+ UnionObject.get("maxMemberSize").toString());
					union.put("createrName", UnionObject.get("createrName").toString());
					new_data.add(union);}
					// The swap and the case 5 refresh run in the same UI-thread pass, because
					// handleMessage is called directly instead of queuing a message.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							union_data.clear();
							union_data.addAll(new_data);
							myHandler.handleMessage(myHandler.obtainMessage(5));
						}
					});
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
	}
	
	
	/**
	 * 联盟解析
	 */
	private void unionParser(JSONObject privateData,int type) {
		// Turns an own-union or creation reply into UI messages. No reply closes the panel through
		// case 1. Status 2 parses the union and shows it through case 3, plus case 7 for a
		// creation. Status 1 with errorcode 40011 switches to the no-union list and loads random
		// unions, and any other errorcode is turned into text by ErrorCode and shown as the
		// spinner stops.
		if (privateData == null) {
			myHandler.sendEmptyMessage(1);
		} else {
			try {
				if (privateData.has("status")&& privateData.getString("status").toString().equals("2")) {
					myunion_Parser(privateData);
					Message msg1 = new Message();
					msg1.what = 3;
					myHandler.sendMessage(msg1);
					if(type==1){//创建联盟成功时扣除消耗并关闭创建窗口
						myHandler.sendEmptyMessage(7);
					}
				}else if (privateData.getString("status").toString().equals("1")) {
					if (Integer.parseInt(privateData.get("errorcode").toString()) == 40011) {
						no_union = true;
						myHandler.sendEmptyMessage(2);
						getRandomUnions();
					} else {
						final String errorCode = ErrorCode.getErrorStringByCode(Integer.parseInt(privateData.get("errorcode").toString()));
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowDialogTool.showDialog(activity, "",errorCode);
								MyProgressDialog.stopbroadsword();
							}
						});
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
		 * 自定义适配器
		 */
		class MyAppAdapter extends BaseAdapter {
			/**
			 * Rows are the maps from randomunionParser; the list object is union_data itself.
			 */
			private List<HashMap<String, Object>> union_ItemList;

			public MyAppAdapter(Context context, List<HashMap<String, Object>> list) {
				union_ItemList = list;
			}

			public int getCount() {
				return union_ItemList.size();
			}

			public Object getItem(int position) {
				return union_ItemList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Reuses row views through ViewHolder. The look listener is set again on each bind, so
			 * a recycled row opens the union now at its position.
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view1 = convertView;
				ViewHolder holder = null;
				if (view1 == null) {
					view1 = LayoutInflater.from(activity).inflate(R.layout.union_listviewitem, null);
					holder = new ViewHolder();
					holder.unionlist_name = (TextView) view1.findViewById(R.id.union_listname);
					holder.unionlist_leve = (TextView) view1.findViewById(R.id.union_listlevel);
					holder.unionlist_memberNub = (TextView) view1.findViewById(R.id.union_listpeople);
					holder.unionlist_gonxuandu = (TextView) view1.findViewById(R.id.union_listjiangshe);
					holder.unionlist_look = (Button) view1.findViewById(R.id.union_listlook);
					view1.setTag(holder);
				} else {
					holder = (ViewHolder) view1.getTag();
				}
				 holder.unionlist_gonxuandu.setText("0");
				 holder.unionlist_name.setText(union_ItemList.get(position).get("name").toString());
				 holder.unionlist_leve.setText(union_ItemList.get(position).get("level").toString());
				 holder.unionlist_memberNub.setText(union_ItemList.get(position).get("union_peoplenumb").toString());
				 holder.unionlist_look.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The map strings are parsed back to numbers here; non-numeric surface,
						// logo, union_id or createTime text would make the tap throw
						// NumberFormatException.
						show_union_info(union_ItemList.get(position).get("name").toString(),
								union_ItemList.get(position).get("level").toString(), 
								Integer.parseInt(union_ItemList.get(position).get("surface").toString()),
								Integer.parseInt(union_ItemList.get(position).get("logo").toString()), 
								Long.parseLong(union_ItemList.get(position).get("union_id").toString()), 
								union_ItemList.get(position).get("createrName").toString(),
								union_ItemList.get(position).get("union_peoplenumb").toString(), 
								Long.parseLong(union_ItemList.get(position).get("createTime").toString()),
								union_ItemList.get(position).get("desc").toString());
					}
				});
				return view1;
			}
		}

		/**
		 * holder 自定义适配器
		 */
		class ViewHolder {
			/**
			 * Cached child views of one union_listviewitem row.
			 */
			private TextView unionlist_gonxuandu,unionlist_leve,unionlist_name,unionlist_memberNub;
			private Button unionlist_look;
		}
		
		/**
		 * 排配
		 */
		private void sort_unionList(List<HashMap<String, Object>> list) {
			// Orders by the numeric rank text, highest first. Equal ranks compare as 0, and
			// Collections.sort is stable, so they keep their server order. Example: ranks 3, 9, 3
			// become 9, 3, 3 with the two 3s in their old order.
			Collections.sort(list, new Comparator<HashMap<String, Object>>() {
				@Override
				public int compare(HashMap<String, Object> object1,
						HashMap<String, Object> object2) {
					int result = 0;
					int level_name1 = Integer.parseInt(object1.get("rank")
							.toString());
					int level_name2 = Integer.parseInt(object2.get("rank")
							.toString());
					if (level_name1 != level_name2) {
						if (level_name1 > level_name2) {
							result = -1;
						} else  if (level_name1 < level_name2) {
							result = 1;
						} 
					}
					return result;
				}
			});
		}
		
		
		
		/**
		 * 自定义适配器
		 */
		class MyUnionMemberAdapter extends BaseAdapter {
			/**
			 * Serves both the member list (adapter1) and the applicant list (adapter2); ticks
			 * write into the shared my_union_MemberID and my_union_Membername.
			 */
			private List<HashMap<String, Object>> union_ItemList;
			/**
			 * Kept so the tick listener can find a row's checkmark by its position tag.
			 */
			private ListView listview;

			public MyUnionMemberAdapter(Context context, List<HashMap<String, Object>> list,ListView listview) {
				union_ItemList = list;
				this.listview=listview;
			}

			public int getCount() {
				return union_ItemList.size();
			}

			public Object getItem(int position) {
				return union_ItemList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Binds one row: rank, name, a checkmark shown when the userId is ticked, and an image
			 * chosen by country, where 1 and 2 each have a drawable and every other value gets the
			 * third.
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view1 = convertView;
				Union_member_ViewHolder holder = null;
				if (view1 == null) {
					view1 = LayoutInflater.from(activity).inflate(R.layout.union_member_item, null);
					holder = new Union_member_ViewHolder();
					holder.union_member_name = (TextView) view1.findViewById(R.id.union_list_member_name);
					holder.union_member_leve = (TextView) view1.findViewById(R.id.union_list_member_level);
					holder.union_member_gonxuandu = (TextView) view1.findViewById(R.id.union_list_member_data);
					holder.union_member_kuang = (ImageView) view1.findViewById(R.id.union_member_choose);
					holder.union_member_gou= (ImageView) view1.findViewById(R.id.union_member_gou);
					holder.union_member_country= (ImageView) view1.findViewById(R.id.union_list_member_country);
					view1.setTag(holder);
				} else {
					holder = (Union_member_ViewHolder) view1.getTag();
				}
				holder.union_member_gonxuandu.setText("0");
				 holder.union_member_leve.setText(union_ItemList.get(position).get("rank").toString());
				 holder.union_member_name.setText(union_ItemList.get(position).get("name").toString());
				 AbstractDataProvider.printfortest("userId="+union_ItemList.get(position).get("userId")+"position="+position
						 +"my_union_leader_id="+my_union_leader_id+"username=="+union_ItemList.get(position).get("name"));
				 // The checkmark is tagged with the Integer position; findViewWithTag matches tags
				 // by equals, so the autoboxed position in the listener finds this same view.
				 holder.union_member_gou.setTag(Integer.valueOf(position));
				 holder.union_member_gou.setVisibility(View.INVISIBLE);
				 for (int i=0;i<my_union_MemberID.size();i++) {
						// The stored Long is unboxed for this comparison, so ids compare by value.
						if (my_union_MemberID.get(i)==Long.parseLong(union_ItemList.get(position).get("userId").toString())) {
							holder.union_member_gou.setVisibility(View.VISIBLE);
							break;
						}
					}
				 if (Integer.parseInt(union_ItemList.get(position).get("country").toString())==1) {
					 holder.union_member_country.setBackgroundResource(R.drawable.weiguo);
				 }else  if (Integer.parseInt(union_ItemList.get(position).get("country").toString())==2) {
					 holder.union_member_country.setBackgroundResource(R.drawable.shuguo);
				 }else {
					 holder.union_member_country.setBackgroundResource(R.drawable.wuguo);
				 }
				 // 盟主本人不可被选中
				 if (Long.parseLong(union_ItemList.get(position).get("userId").toString())==my_union_leader_id) {
					 holder.union_member_gou.setVisibility(View.INVISIBLE);
					 holder.union_member_kuang.setVisibility(View.INVISIBLE);
				 }else {
					 holder.union_member_kuang.setVisibility(View.VISIBLE);
				 }
				 // Non-leaders get no tick boxes at all, so they cannot fill the selection from
				 // this list.
				 if (NetWork.getUserIdNative()!=my_union_leader_id) {
					 holder.union_member_kuang.setVisibility(View.INVISIBLE);
				 }
				 // Toggles this row's checkmark and the matching selection entries; on untick only
				 // the first equal id and the first equal name are removed.
				 holder.union_member_kuang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AbstractDataProvider.printfortest("是否可见"+MyUnionMemberAdapter.this.listview.findViewWithTag(position).getVisibility());
						if(MyUnionMemberAdapter.this.listview.findViewWithTag(Integer.valueOf(position)).getVisibility()==View.INVISIBLE)
						{
							MyUnionMemberAdapter.this.listview.findViewWithTag(position).setVisibility(View.VISIBLE);
							my_union_MemberID.add(Long.parseLong(union_ItemList.get(position).get("userId").toString()));
							my_union_Membername.add(union_ItemList.get(position).get("name").toString());
						}else if(MyUnionMemberAdapter.this.listview.findViewWithTag(Integer.valueOf(position)).getVisibility()==View.VISIBLE)
						{
							MyUnionMemberAdapter.this.listview.findViewWithTag(position).setVisibility(View.INVISIBLE);
							for (int i=0;i<my_union_MemberID.size();i++) {
								if (my_union_MemberID.get(i)==Long.parseLong(union_ItemList.get(position).get("userId").toString())) {
									my_union_MemberID.remove(i);
									break;
								}
							}
							for (int i=0;i<my_union_Membername.size();i++) {
								if (my_union_Membername.get(i).equals(union_ItemList.get(position).get("name").toString())) {
									my_union_Membername.remove(i);
									break;
								}
							}
						}
						MyUnionMemberAdapter.this.listview.postInvalidate();
					}
				});
				 // A tap elsewhere on the row closes the panel and passes the userId, parsed as an
				 // int, to FriendListAdapter.visit.
				 view1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sango.sangoinstance.removePanel();
						FriendListAdapter.visit(Integer.parseInt(union_ItemList.get(position)
								.get("userId").toString()));
					}
				});
				return view1;
			}
		}

		/**
		 * holder 自定义适配器
		 */
		class Union_member_ViewHolder {
			/**
			 * Cached child views of one union_member_item row.
			 */
			private TextView union_member_gonxuandu,union_member_leve,union_member_name;
			private ImageView union_member_kuang,union_member_gou,union_member_country;
		}
		
		/**
		 * 自定义适配器
		 */
		class MyUnionunMemberAdapter extends BaseAdapter {
			/**
			 * Same row layout as MyUnionMemberAdapter, but ticks add only ids, not names, and the
			 * leader's row gets no special handling.
			 */
			private List<HashMap<String, Object>> union_ItemList;
			private ListView listview;

			public MyUnionunMemberAdapter(Context context, List<HashMap<String, Object>> list,ListView listview) {
				union_ItemList = list;
				this.listview=listview;
			}
			
			public int getCount() {
				return union_ItemList.size();
			}
			
			public Object getItem(int position) {
				return union_ItemList.get(position);
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			/**
			 * The tick box is set visible only for a viewer who is not the leader; for the leader
			 * it keeps whatever visibility the layout or a reused row had.
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view1 = convertView;
				Union_unmember_ViewHolder holder = null;
				if (view1 == null) {
					view1 = LayoutInflater.from(activity).inflate(R.layout.union_member_item, null);
					holder = new Union_unmember_ViewHolder();
					holder.union_member_name = (TextView) view1.findViewById(R.id.union_list_member_name);
					holder.union_member_leve = (TextView) view1.findViewById(R.id.union_list_member_level);
					holder.union_member_gonxuandu = (TextView) view1.findViewById(R.id.union_list_member_data);
					holder.union_member_kuang = (ImageView) view1.findViewById(R.id.union_member_choose);
					holder.union_member_gou= (ImageView) view1.findViewById(R.id.union_member_gou);
					holder.union_member_country= (ImageView) view1.findViewById(R.id.union_list_member_country);
					view1.setTag(holder);
				} else {
					holder = (Union_unmember_ViewHolder) view1.getTag();
				}
				holder.union_member_gonxuandu.setText("0");
				 holder.union_member_leve.setText(union_ItemList.get(position).get("rank").toString());
				 holder.union_member_name.setText(union_ItemList.get(position).get("name").toString());
				 holder.union_member_gou.setTag(Integer.valueOf(position));
				 holder.union_member_gou.setVisibility(View.INVISIBLE);
				 for (int i=0;i<my_union_MemberID.size();i++) {
						if (my_union_MemberID.get(i)==Long.parseLong(union_ItemList.get(position).get("userId").toString())) {
							holder.union_member_gou.setVisibility(View.VISIBLE);
							break;
						}
					}
				 if (NetWork.getUserIdNative()!=my_union_leader_id) {
					 holder.union_member_kuang.setVisibility(View.VISIBLE);
				}
				 if (Integer.parseInt(union_ItemList.get(position).get("country").toString())==1) {
					 holder.union_member_country.setBackgroundResource(R.drawable.weiguo);
				 }else  if (Integer.parseInt(union_ItemList.get(position).get("country").toString())==2) {
					 holder.union_member_country.setBackgroundResource(R.drawable.shuguo);
				 }else {
					 holder.union_member_country.setBackgroundResource(R.drawable.wuguo);
				 }
				 // Same toggle as the member adapter, limited to my_union_MemberID.
				 holder.union_member_kuang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AbstractDataProvider.printfortest("是否可见"+MyUnionunMemberAdapter.this.listview.findViewWithTag(position).getVisibility());
						AbstractDataProvider.printfortest("是否可见"+MyUnionunMemberAdapter.this.listview.findViewWithTag(position).getVisibility());
						if(MyUnionunMemberAdapter.this.listview.findViewWithTag(Integer.valueOf(position)).getVisibility()==View.INVISIBLE)
						{
							MyUnionunMemberAdapter.this.listview.findViewWithTag(position).setVisibility(View.VISIBLE);
							my_union_MemberID.add(Long.parseLong(union_ItemList.get(position).get("userId").toString()));
						}else if(MyUnionunMemberAdapter.this.listview.findViewWithTag(Integer.valueOf(position)).getVisibility()==View.VISIBLE)
						{
							MyUnionunMemberAdapter.this.listview.findViewWithTag(position).setVisibility(View.INVISIBLE);
							for (int i=0;i<my_union_MemberID.size();i++) {
								if (my_union_MemberID.get(i)==Long.parseLong(union_ItemList.get(position).get("userId").toString())) {
									my_union_MemberID.remove(i);
									break;
								}
							}
						}
						listview.postInvalidate();
					}
				});
				 // Row tap works as in the member adapter.
				 view1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sango.sangoinstance.removePanel();
						FriendListAdapter.visit(Integer.parseInt(union_ItemList.get(position)
								.get("userId").toString()));
					}
					
				});
				return view1;
			}
		}

		/**
		 * holder 自定义适配器
		 */
		class Union_unmember_ViewHolder {
			/**
			 * Cached child views for MyUnionunMemberAdapter rows.
			 */
			private TextView union_member_gonxuandu,union_member_leve,union_member_name;
			private ImageView union_member_kuang,union_member_gou,union_member_country;
		}
		
		
		
		/**
		 * 联盟申请者信息
		 */
		private void request_applyfor_union_member(final String union_id) {
			// Loads the given union's pending applicants. A status 2 reply without an applicants
			// key changes nothing. Otherwise each applicant becomes a map with name, rank,
			// country, userId taken from id and union_id taken from unionId, and the swap and case
			// 11 run together on the UI thread.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData = UnionPanel.this.service
									.getPrivateData("unionService",
											"viewApplicants",
											"?p0="
													+ NetWork
															.getUserIdNative()
													+ "&p1=" + union_id);
							if (privateData != null) {
								try {
									if (privateData.has("status")
											&& privateData
													.getString("status")
													.toString()
													.equals("2")) {
										if (privateData.has("applicants")) {
											final List<HashMap<String, Object>> new_applicants = new ArrayList<HashMap<String, Object>>();
											JSONArray UnionMemberArray = new JSONArray(
													privateData
															.getString("applicants"));
											for (int i = 0; i < UnionMemberArray
													.length(); i++) {
												HashMap<String, Object> unionmember = new HashMap<String, Object>();
												unionmember.put("name",
														UnionMemberArray
																.getJSONObject(
																		i).get(
																		"name")
																.toString());
												unionmember.put("rank",
														UnionMemberArray
																.getJSONObject(
																		i).get(
																		"rank")
																.toString());
												unionmember.put("country",
														UnionMemberArray
																.getJSONObject(
																		i).get(
																		"country")
																.toString());
												unionmember.put("userId",
														UnionMemberArray
																.getJSONObject(
																		i).get(
																		"id")
																.toString());
												unionmember.put("union_id",
														UnionMemberArray
																.getJSONObject(
																		i).get(
																		"unionId")
																.toString());
												
												new_applicants
														.add(unionmember);
											}
											myHandler.post(new Runnable() {
												@Override
												public void run() {
													union_unmember_data.clear();
													union_unmember_data.addAll(new_applicants);
													myHandler.handleMessage(myHandler.obtainMessage(11));
												}
											});
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		/**
		 * 联盟成员信息
		 */
		private void request_union_member(final String union_id) {
			// Same shape as the applicant load, but it reads the members array and ends in case 8,
			// which also sets the leader-only buttons.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData = UnionPanel.this.service
									.getPrivateData("unionService",
											"viewMembers",
											"?p0="
													+ NetWork
															.getUserIdNative()
													+ "&p1=" + union_id);
							if (privateData != null) {
								try {
									if (privateData.has("status")
											&& privateData
													.getString("status")
													.toString()
													.equals("2")) {
										final List<HashMap<String, Object>> new_members = new ArrayList<HashMap<String, Object>>();
										JSONArray UnionMemberArray = new JSONArray(
												privateData
														.getString("members"));
										for (int i = 0; i < UnionMemberArray
												.length(); i++) {
											HashMap<String, Object> unionmember = new HashMap<String, Object>();
											unionmember.put("name",
													UnionMemberArray
															.getJSONObject(
																	i).get(
																	"name")
															.toString());
											unionmember.put("rank",
													UnionMemberArray
															.getJSONObject(
																	i).get(
																	"rank")
															.toString());
											unionmember.put("country",
													UnionMemberArray
															.getJSONObject(
																	i).get(
																	"country")
															.toString());
											unionmember.put("userId",
													UnionMemberArray
															.getJSONObject(
																	i).get(
																	"id")
															.toString());
											unionmember.put("union_id",
													UnionMemberArray
															.getJSONObject(
																	i).get(
																	"unionId")
															.toString());
											new_members
													.add(unionmember);
										}
										myHandler.post(new Runnable() {
											@Override
											public void run() {
												union_member_data.clear();
												union_member_data.addAll(new_members);
												myHandler.handleMessage(myHandler.obtainMessage(8));
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		/**
		 * 联盟删除
		 */
		private void request_exit_union(final int type,final String securityKey) {
			// Type 0 dismisses the union and sends the security key; type 1 quits and sends only
			// the user id. On status 2 the panel is removed and the success dialog is shown on
			// sango.sangoinstance instead of this panel's activity.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
							if(type==0){
								privateData = UnionPanel.this.service
										.getPrivateData("unionService",
												"dismissUnion",
												"?p0=" + NetWork.getUserIdNative()
													+ "&p1=" + securityKey);
							}else{
								privateData = UnionPanel.this.service
										.getPrivateData("unionService",
												"quitUnion",
												"?p0="
														+ NetWork
																.getUserIdNative());
							}
								try {
									if (privateData != null&& privateData.has("status")
											&& privateData.getString("status").toString().equals("2")) {
										myHandler.post(new Runnable() {
											@Override
											public void run() {
												sango.sangoinstance.removePanel();
												if(type==0){
												ShowDialogTool.showDialog(sango.sangoinstance, "",
														Tool.GetTool().getResourceString(R.string.dismiss_union_Success));}
												else{
													ShowDialogTool.showDialog(sango.sangoinstance, "",
															Tool.GetTool().getResourceString(R.string.quit_union_Success));
												}
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
		}

		
		/**
		 * 联盟描述编辑
		 */
		private void request_edit_union(final String id,final String context,final int type) {
			// Type 0 saves the description through editDesc, type 1 the notice through editNotice,
			// with the text URL-encoded. On success the cache takes the field's text as it reads
			// at that moment, not the text that was sent.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
							if(type==0){
								 privateData = UnionPanel.this.service
												.getPrivateData("unionService",
														"editDesc",
														"?p0=" + NetWork.getUserIdNative()
														+ "&p1=" + id
														+ "&p2=" + encodeParam(context));
							}else{
								privateData = UnionPanel.this.service
										.getPrivateData("unionService",
												"editNotice",
												"?p0=" + NetWork.getUserIdNative()
												+ "&p1=" + id
												+ "&p2=" + encodeParam(context));
							}
								try {
									if (privateData != null&& privateData.has("status")
											&& privateData.getString("status").toString().equals("2")) {
										myHandler.post(new Runnable() {
											@Override
											public void run() {
												ShowDialogTool.showDialog(activity, "",
														Tool.GetTool().getResourceString(R.string.edit_union_Success));
												if(type==0){
												my_union_desc=union_info_intro.getText().toString();}
												else{
													 my_union_notice=union_info_notice.getText().toString();
												}
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
		}
		
		
		
		/**
		 * 联盟请求加入
		 */
		private void request_join(final String id,final String name) {
			// Sends a join request; on status 2 the worker records the id and name as the pending
			// application before case 6 reads them.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
								privateData = UnionPanel.this.service
												.getPrivateData("unionService", "apply",
														"?p0=" + NetWork.getUserIdNative()
														+ "&p1=" + id);
							if (privateData != null) {
								try {
									if (privateData.has("status")
											&& privateData.getString("status").toString().equals("2")) {
										appliedUnionId=Long.parseLong(id);
										appliedUnionName=name;
										myHandler.sendEmptyMessage(6);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		
		/**
		 * 联盟查找
		 */
		private void show_id_union(final String id) {
			// Looks a union up by the typed text, URL-encoded, and parses the reply as a single
			// union, so a found union replaces the whole list.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
								 privateData = UnionPanel.this.service
												.getPrivateData("unionService", "viewUnion",
														"?p0=" + NetWork.getUserIdNative()
														+ "&p1=" + encodeParam(id));
								randomunionParser(privateData,1);
						}
					});
		}
		
		/**
		 * 联盟成员搜索操作
		 */
		private void search_member_union(String id) {
			// Keeps only the member whose userId text equals the input. A match clears the list
			// and puts that row back, which leaves one row and ends the loop; the list stays that
			// way until it is reloaded. No match leaves the list as it was and shows
			// no_union_member.
			boolean head=false;
			for(int i=0;i<union_member_data.size();i++){
				if(union_member_data.get(i).get("userId").equals(id)){
					head=true;
					HashMap<String, Object> map=union_member_data.get(i);
					union_member_data.clear();
					union_member_data.add(map);
				}
			}
			if(head)
			{
				adapter1.notifyDataSetChanged();
				union_member_listview.postInvalidate();
			}
			else{
				ShowDialogTool.showDialog(activity, "",
						Tool.GetTool().getResourceString(R.string.no_union_member));
			}
		}
		
		/**
		 * 联盟审批搜索操作
		 */
		private void search_pproval_member_union(String id) {
			// Same filter over the applicant list, refreshing adapter2.
			boolean head=false;
			for(int i=0;i<union_unmember_data.size();i++){
				if(union_unmember_data.get(i).get("userId").equals(id)){
					head=true;
					HashMap<String, Object> map = union_unmember_data.get(i);
					union_unmember_data.clear();
					union_unmember_data.add(map);
				}
			}
			if(head)
			{
				adapter2.notifyDataSetChanged();
				union_approval_member_listview.postInvalidate();
			}
			else{
				ShowDialogTool.showDialog(activity, "",
						Tool.GetTool().getResourceString(R.string.no_union_member));
			}
		}
		
		/**
		 * 联盟君王操作
		 */
		private void request_union_handle_member(final String union_id,final String other_identify,final int type) {
			// Leader actions. Type 0 calls transferUnion with a member id in the first argument
			// (sent as p1) and the security value as p2; on success that id becomes
			// my_union_leader_id, case 9 updates the buttons and the member list reloads. Type 1
			// calls banishMembers with the union id and the comma id list, then case 10 and a
			// reload.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
							if(type==0){
							privateData = UnionPanel.this.service.getPrivateData("unionService",
											"transferUnion",
											"?p0="+ NetWork.getUserIdNative()
													+ "&p1=" + union_id
													+ "&p2="+other_identify);
							}else{
								privateData = UnionPanel.this.service.getPrivateData("unionService",
										"banishMembers",
										"?p0="+ NetWork.getUserIdNative()
												+ "&p1=" + union_id
												+ "&p2="+other_identify);
							}
							try {
								if (privateData != null&&privateData.has("status")
										&& privateData.getString("status").toString().equals("2")) {
									if(type==0){
									// my_union_Membername.get(0) is still the ticked name here,
									// because the selection is cleared only later, on the UI
									// thread.
									my_union_leader_name=my_union_Membername.get(0).toString();
									my_union_leader_id=Long.parseLong(union_id);
									myHandler.sendEmptyMessage(9);
									request_union_member(my_union_id+"");}
									else{
										myHandler.sendEmptyMessage(10);
										request_union_member(my_union_id+"");
									}
									// The selection lists are emptied on the UI thread only
									// after a successful reply. On failure the selection stays as
									// it was.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											my_union_MemberID.clear();
											my_union_Membername.clear();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * 联盟审批操作
		 */
		private void request_union_handle_unmember(final String union_id,final String other_identify,final int type) {
			// Approves (type 0) or refuses (type 1) the applicants in the comma id list. On status
			// 2 the selection is cleared on the UI thread, case 13 or 14 reports, and the
			// applicant list reloads. An approval also runs myunion_Parser on this same reply,
			// which needs a union object in it.
			AbstractDataProvider.setContext(activity);
			Tool.GetTool().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject privateData;
							if(type==0){
							privateData = UnionPanel.this.service.getPrivateData("unionService",
										"approveApplicants",
										"?p0="+ NetWork.getUserIdNative()
												+ "&p1=" + union_id
												+ "&p2="+other_identify);
							}else{
								privateData = UnionPanel.this.service.getPrivateData("unionService",
										"declineApplicants",
										"?p0="+ NetWork.getUserIdNative()
												+ "&p1=" + union_id
												+ "&p2="+other_identify);
							}
							try {
								if (privateData != null&&privateData.has("status")
										&& privateData.getString("status").toString().equals("2")) {
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											my_union_MemberID.clear();
											my_union_Membername.clear();
										}
									});
								if(type==0){
									myHandler.sendEmptyMessage(13);
									myunion_Parser(privateData);
								}else{
									myHandler.sendEmptyMessage(14);
								}
								request_applyfor_union_member(my_union_id+"");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	
		/**
		 * Non-null only while the creation dialog exists; show_create_union uses it to choose
		 * between building the dialog and dismissing it.
		 */
		private Dialog create_union_dialog = null;

	/**
	 * Empty; this panel's data is loaded from initView through loaddata.
	 */
	@Override
	public void loadData() {
		
	}
	
	/**
	 * Server access object created in initView and used by every request method through
	 * getPrivateData.
	 */
	private SangoHkeeDataService service;
}

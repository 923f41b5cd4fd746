/*
 * Lets the player redeem a CD key and applies the returned awards to the saved user data, plus a
 * static helper that shows a separate share dialog. showCDKEYDialog stores the context, shows the
 * input dialog and, on submit, sends the key through SangoHkeeDataService on a pool thread. The
 * response is kept in the json field and GET_CDKEY is posted to myHandler, whose handler calls
 * parseCdkeyAward. parseCdkeyAward updates UserInfo, saves it, posts USER_PROPERTY_CHANGE_NOTIFY
 * and shows the awards. The json, context and reNameDialog fields are shared across these steps.
 */
package com.belrevex.sango.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog {
	/**
	 * Holds the last server response; it is written on the pool thread and read by
	 * parseCdkeyAward.
	 */
	private  JSONObject json = null;
	private Dialog reNameDialog;
	private SangoHkeeDataService service;
	public  ActivityDialog(){}
	/**
	 * Shared instance handed out by getActivityDialog_instance; the public constructor still
	 * allows separate instances.
	 */
	public   static   ActivityDialog   ActivityDialog_instance =null ;
	public static ActivityDialog getActivityDialog_instance() {
		if (ActivityDialog_instance==null) {
			ActivityDialog_instance= new ActivityDialog();
		}
		return ActivityDialog_instance;
	}
private Context context;
private  final     int  GET_CDKEY=0 ;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * parseCdkeyAward runs there and not on the pool thread.
	 */
	Handler   myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case	GET_CDKEY   :
 				
				parseCdkeyAward() ;
				
				break;

			default:
				break;
			}
		}
		
	};

	/**
	 * Applies awards only when status is "2" and otherwise returns silently. If cdKeyAwards is
	 * missing, getJSONObject throws, ending in the printed JSONException with nothing applied.
	 */
	private void     parseCdkeyAward (){
		UserInfo userInfo;
		try {
			userInfo= com.belrevex.sango.model.UserInfo.getUserInfo_() ;
			if(json == null || !json.has("status") || !json.getString("status").equals("2"))
			{
				return  ;
			}
			JSONObject awards = json.getJSONObject("cdKeyAwards");
			List<HashMap<String,String>> awardList = new ArrayList<HashMap<String,String>>();

			if(awards != null){

				// Equipment is appended as parsed but never added to awardList, so it does not
				// appear in the awards dialog.
				if(awards.has("awardEquips")){
					JSONArray itemArray = awards.getJSONArray("awardEquips");
					if(itemArray.length()>0){
						JSONObject[] objArray = new JSONObject[itemArray.length()];
						for(int i=0;i<itemArray.length();i++){
							objArray[i] = itemArray.getJSONObject(i);
							userInfo.addEquiplist(TransferAPI.parseEquip(objArray[i]));
						}
					}
				}

				if(awards.has("awardItems")){
					JSONArray itemArray = awards.getJSONArray("awardItems");
					if(itemArray.length()>0){
						System.out.println("====>"+itemArray.toString());
						JSONObject[] objArray = new JSONObject[itemArray.length()];

						m_ItemList  = new ArrayList<Item>();
						// Points at the user's current item list so awarded items can be merged by
						// xmlId.
						m_ItemList =  userInfo.getItemlistVector() ;  

						for(int i=0;i<itemArray.length();i++){
							boolean isNoItem = true;//0代表有这个道具 1代表没有

							objArray[i] = itemArray.getJSONObject(i);
							HashMap<String,String> awardItem = new HashMap<String,String>();

							Item  itemToUser  =   new Item() ;
							itemToUser.setNum(objArray[i].getInt("num")) ;
							itemToUser.setXmlid(objArray[i].getInt("itemXmlId"));

							awardItem.put("xmlId",objArray[i].getInt("itemXmlId") +"");
							awardItem.put("num",objArray[i].getInt("num") +"");

							// Merges by xmlId. If the user holds xmlId 5 with num 3 and the award
							// is xmlId 5 with num 2, that entry becomes 5; with no match the award
							// is appended as a new Item.
							for (int j = 0; j < m_ItemList.size(); j++) {
								if (m_ItemList.get(j).getXmlid()==itemToUser.getXmlid()) {  //当前奖励的  道具已经存在 ，更新 数量
									 
									((Item) userInfo.getItemlistVector().get(j)).setNum(   m_ItemList.get(j).getNum()+ itemToUser.getNum()     ) ;
									isNoItem =false ;
								}
							}
							
							if (isNoItem) {
								userInfo.addItemlist(itemToUser);
							}

							awardList.add(awardItem);
						}
					}
					// Saved here right after the item merge, and again at the end.
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
				}

				// Soldier awards are only listed for the dialog; no soldier count is added to the
				// user data here.
				if(awards.has("awardSoldiers")){

					JSONArray itemArray = awards.getJSONArray("awardSoldiers");

					if(itemArray.length()>0){
						JSONObject[] objArray = new JSONObject[itemArray.length()];

						for(int i=0;i<itemArray.length();i++){
							HashMap<String,String> awardItem = new HashMap<String,String>();

							objArray[i] = itemArray.getJSONObject(i);


							awardItem.put("xmlId",objArray[i].getInt("itemXmlId") +"");
							awardItem.put("num",objArray[i].getInt("num") +"");
							awardItem.put("soldierType",objArray[i].getString("soldierType"));
							userInfo.setBarrack(userInfo.getBarrack()) ;
	 						awardList.add(awardItem);
						}
					}
				}


				// Officers are appended without a dialog entry, like equipment.
				if(awards.has("awardOfficers")){
					JSONArray itemArray = awards.getJSONArray("awardOfficers");
					if(itemArray.length()>0){
						JSONObject[] objArray = new JSONObject[itemArray.length()];
						for(int i=0;i<itemArray.length();i++){
							objArray[i] = itemArray.getJSONObject(i);
							userInfo.addOfficerlist(  TransferAPI.parseOfficer( objArray[i]  )    );
						}
					}
				}
				// Saved before the notification and the dialog; the dialog lists only item and
				// soldier entries.
				com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);

				SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
				
				
				ShowDialogTool.ShowAwardsDialog1(context, awardList);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private List<Item>   m_ItemList ;

	/**
	 * Clears and drops m_ItemList; called when the CD key dialog is closed.
	 */
	private void releace() {
		if ( m_ItemList!=null ){ 
			m_ItemList.clear() ;
			m_ItemList=null ;
		} 
		
	}
	
	/**
	 * 
	 * 显示分享与赠送礼物对话框
	 * 
	 ***/
	public static void showDialogForQzone(Context context){
		final Context dialogContext = context;
		// Creates a new local Dialog on each call, separate from the instance field of the same
		// name.
		final Dialog    reNameDialog = new Dialog(dialogContext,
				R.style.MyTransparentPanel);
		
		// 构造Dialog视图
		LayoutInflater mInflater = (LayoutInflater) dialogContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.dialogforqzone, null);// 得到加载view
		reNameDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
		reNameDialog.show();

		// 确定按钮事件
		Button debutton = (Button) view.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});  
		
		Button rules_button  = (Button) view.findViewById(R.id.fengxiang_button);
		Button rendouban_button  = (Button) view.findViewById(R.id.giving_presents);
		Button yaoqingfriends_button  = (Button) view.findViewById(R.id.yaoqingfriends_button);

	}
	/**
	 * Sets service, context and reNameDialog, which the submit path and parseCdkeyAward rely on.
	 */
	public void showCDKEYDialog(Context context ){
		service = new SangoHkeeDataServiceImpl();
		this.context = context;
		final    ViewGroup.LayoutParams   params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		final Context dialogContext = context;
		reNameDialog = new Dialog(dialogContext,
				R.style.MyTransparentPanel);
		
		// 构造Dialog视图
		LayoutInflater mInflater = (LayoutInflater) dialogContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.cdkey_dialog, null);// 得到加载view
		reNameDialog.addContentView(view, params);// 设置布局
		reNameDialog.show();

		// 确定按钮事件
		final EditText content=(EditText) view.findViewById(R.id.text) ;
		ImageButton  btnTiShiKuang=(ImageButton) view.findViewById(R.id.tishikuang_bg) ; 
		Button debutton = (Button) view.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				// Nulling the field and releasing m_ItemList leaves the instance ready for the
				// next showCDKEYDialog call.
				reNameDialog=null ;
				releace() ;
			}
		});  
		btnTiShiKuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没有输入cdkey，提示输入
				if ( content.getText().toString().length()<1) {
 					ShowDialogTool.showDialog(ActivityDialog.this.context, "", "请输入验证码") ;
					return  ;			
				} ; 
				
				// Gives the data provider the current context before the request runs.
				AbstractDataProvider.setContext(ActivityDialog.this.context);
				Tool.GetTool().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
		  				String cdKey=content.getText().toString() ;
		  				

		  				try {
							// Query for cdkeyService: p0 is the user id and p1 the URL-encoded
							// key, so "AB 12" is sent as "AB+12".
							String   cdKeyToServer="?p0="+sango.userId+"&p1="+URLEncoder.encode(cdKey, "UTF-8")   ;
						
	 						AbstractDataProvider.printfortest("userObj="+String.valueOf(json));
							if(json == null)
							{
	  							json = new JSONObject();
							}  
							
							reNameDialog.dismiss() ;
							// Blocking network call, which is why it runs on the pool thread. The
							// result replaces json before GET_CDKEY is posted.
							json = service.getPrivateData("cdkeyService", "cdkey", cdKeyToServer) ;
							
							myHandler.sendEmptyMessage(GET_CDKEY) ;
							
	 					} catch (Exception e) {
	 						// The error dialog is posted to the UI thread because this catch runs
	 						// on the pool thread.
	 						sango.sangoinstance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
	 									ShowDialogTool.showDialog(ActivityDialog.this.context, "", "服务器数据异常") ; 
								}
							});
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	
}

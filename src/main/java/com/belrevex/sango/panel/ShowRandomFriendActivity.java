/*
 * Shows a full-screen dialog that lists up to six other players from the server in a grid and lets
 * the user occupy or scheme against the selected one. The constructor inflates the layout and
 * calls initView, which wires the buttons, fills four index-aligned lists with six placeholder
 * slots and starts getUsers on a pool thread. Each background fetch stores its JSON in a field and
 * posts a message to myHandler. The handler parses on the thread that built this object: the
 * player list overwrites the placeholders and rebuilds the grid, then one player's main city is
 * fetched. parseOneUser sets the city image and the ids that both action buttons read.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRandomFriendActivity {
	private Activity activty;
	private Intent intent;
	private GridView gv;
	private Button debutton;
	private SangoHkeeDataService service;
	
	/**
	 * Message codes for myHandler: GET_USER follows the list fetch and GET_ONE_USER follows the
	 * single-player fetch.
	 */
	private final int GET_USER = 1;
	private final int GET_ONE_USER = 2;
	/**
	 * Id of the logged-in player, sent as p0 in both server queries.
	 */
	private String userId;
	private String currentUserId;
	/**
	 * Id of an unowned sub city, passed to the occupy panel; stays 0 if initView finds none with
	 * owner id -1.
	 */
	private int kongdiId;
	private int categoryId = 0;
	
	private Bundle mBundle;

	private JSONObject userObj;
	private JSONObject oneUserObj;
	private int resultCode;
	
	private ImageButton btn_zhanling;
	private ImageButton btn_jimou;
	private Intent bundleIntent;
	
	/**
	 * Nulled by removeDialog, so later removeDialog calls do nothing.
	 */
	private Dialog reNameDialog = null;

	
	private ImageView img_city;
	private int currentCityLevel;
	
	private UserInfo userInfo;
	
	/**
	 * Static copy of categoryId, set in initView.
	 */
	public static int collectId;
	public static ImageView image;
	
	private int mainCityLordId;
	private int mainCityOfficerId;
	private Officer maincityOfficer;
	private int mainCityPropId;
	private int mainCityId;
	
	/**
	 * Parallel lists: index i of each describes the player in grid slot i, and id "0" marks an
	 * empty slot.
	 */
	public List<String> list_lv;
	public List<String> list_logo;
	public List<String> list_name;
	public List<String> list_id;
	
	/**
	 * The dialog must have its content view before initView, because initView finds all its
	 * widgets inside it. A failing show() is caught and printed, so construction still completes.
	 */
	public ShowRandomFriendActivity(Activity activty, Intent intent,int requestCode) {
		if (activty != null) {
			this.activty = activty;
			this.intent = intent;
			if( reNameDialog == null ){
				reNameDialog = new Dialog(activty, R.style.FullScreenDialog);
			}
			LayoutInflater inflater = (LayoutInflater) activty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.main_random_collect, null);
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			reNameDialog.setContentView(contentView, mParams);
			initView();
			try {
				reNameDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	public static ShowRandomFriendActivity create(Activity activity,Intent intent , int requestCode) {
		return new ShowRandomFriendActivity(activity, intent,requestCode);
	}

	
	private native int[] getPlistDataNative();
	
	/**
	 * The response is written on a pool thread and read later on the handler thread. A null
	 * response becomes an empty object, so parseGetUsers fails its "status" check instead of
	 * dereferencing null. If service is null, no message is posted and the grid is never built.
	 */
	private void getUsers(){
		AbstractDataProvider.setContext(sango.sangoinstance);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (service != null) {
					userObj = service.getPrivateData("collectService","assistUsers", "?p0="+userId+"&p1=" +categoryId+"&p2=" + isRobbed);
					AbstractDataProvider.printfortest("userObj="+String.valueOf(userObj));
					if(userObj == null){
						userObj = new JSONObject();
					}
					myHandler.sendEmptyMessage(GET_USER);
				}
			}
		});
	}
	
	/**
	 * Same pattern as getUsers, but the query asks for the chosen player's city data; p1 is that
	 * player's id.
	 */
	private void getOneUser(final String friendUserId){
		AbstractDataProvider.setContext(sango.sangoinstance);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (service != null) {
					oneUserObj = service.getPrivateData("collectService","getCollectUserInfo", "?p0="+userId+"&p1=" +friendUserId);
					if(oneUserObj == null){
						oneUserObj = new JSONObject();
					}
					myHandler.sendEmptyMessage(GET_ONE_USER);
				}
			}
		});
	}
	
	/**
	 * Only a response with status "2" is used. Slots are overwritten with set, so the lists must
	 * already hold six entries and keep that size. With 4 users, slots 0-3 are filled and slots
	 * 4-5 keep their placeholders (id "0"); with 8 users, only the first six are used.
	 */
	private void parseGetUsers() {
		AbstractDataProvider.printfortest(userObj.toString());
		try {
			if (userObj.has("status") && userObj.getString("status").equals("2")) {
				JSONArray userarray = userObj.getJSONArray("users");
				if(userarray.length() > 0){
					// at most six slots are shown
					int num = userarray.length() > 6?6:userarray.length();
					for(int i=0;i<num;i++){
						JSONObject tempObj = userarray.getJSONObject(i);
						list_name.set(i, tempObj.getString("nameWithCurrentPlatformType"));
						list_logo.set(i, tempObj.getString("image"));
						list_lv.set(i, tempObj.getString("rank"));
						list_id.set(i,tempObj.getString("id"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every target field is reset before parsing, so a failed or non-"2" response leaves no
	 * earlier player selected. A null currentUserId blocks the occupy button. If a key is missing
	 * partway through, the fields assigned before it keep their new values.
	 */
	private void parseOneUser(){
		try {
			img_city.setBackgroundResource(0);
			currentUserId = null;
			currentCityLevel = 0;
			mainCityId = 0;
			mainCityPropId = 0;
			mainCityLordId = 0;
			mainCityOfficerId = 0;
			
			if(oneUserObj.has("status") && oneUserObj.getString("status").equals("2")){
				JSONObject cityObj = oneUserObj.getJSONObject("mainCity");
				currentCityLevel = Integer.parseInt(cityObj.getString("level"));
				currentUserId = cityObj.getString("userId");
				System.out.println("currentUserId=="+currentUserId);
				mainCityId = Integer.parseInt(cityObj.getString("id"));
				mainCityPropId = Integer.parseInt(cityObj.getString("propId"));
				mainCityLordId = Integer.parseInt(cityObj.getString("lordCityId"));
				mainCityOfficerId = Integer.parseInt(cityObj.getString("officerId"));
				// Level picks the city picture: 1-3 uses tier 1, 4-5 tier 2, 6-7 tier 3, 8-9 tier
				// 4, 10-11 tier 5, and 12 or more tier 6. For example, level 6 gives guandi3_1. A
				// level of 0 or less leaves the background cleared.
				if(currentCityLevel>0){
					if(currentCityLevel<=3){
						img_city.setBackgroundResource(R.drawable.guandi1_1);
					}else if(currentCityLevel<=5){
						img_city.setBackgroundResource(R.drawable.guandi2_1);
					}else if(currentCityLevel<=7){
						img_city.setBackgroundResource(R.drawable.guandi3_1);
					}else if(currentCityLevel<=9){
						img_city.setBackgroundResource(R.drawable.guandi4_1);
					}else if(currentCityLevel<=11){
						img_city.setBackgroundResource(R.drawable.guandi5_1);
					}else {
						img_city.setBackgroundResource(R.drawable.guandi6_1);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs parsing and view changes on the handler's thread, not on the pool thread that fetched
	 * the data.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_USER://更新界面
				parseGetUsers();
				addView();
				break;
			case GET_ONE_USER://更新界面
				AbstractDataProvider.printfortest(oneUserObj.toString());
				parseOneUser();
				break;
			}
		}
	};
	
	/**
	 * Builds a new adapter over the current lists. A tap loads that slot's player unless the slot
	 * is empty. The first slot is loaded right away so city details appear without a tap.
	 */
	private void addView(){
		GridViewAdapter gridviewadapter = new GridViewAdapter(sango.sangoinstance, list_lv, list_logo, list_name, list_id);
		gv.setAdapter(gridviewadapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				if(!list_id.get(position).equals("0")){
					getOneUser(list_id.get(position));
				}
			}
		});
		if(!list_id.get(0).equals("0")){
			getOneUser(list_id.get(0));
		}
	}
	
	
	/**
	 * Row count comes from list_lv, which initView gives six entries, so the grid always has six
	 * cells.
	 */
	class GridViewAdapter extends BaseAdapter {
		List list_lv;
		List list_logo;
		List list_name;
		LayoutInflater inflater;
		
		public GridViewAdapter(Context context, List list_lv, List list_logo,List list_name, List list_id) {
			inflater = LayoutInflater.from(context);
			this.list_lv = list_lv;
			this.list_logo = list_logo;
			this.list_name = list_name;
		}
		
		private void updateView() {
		}
		@Override
		public int getCount() {
			return list_lv.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's ViewHolder instead of inflating again. Every call starts a fresh
		 * download task for the logo.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.collect_gridview_item, null);
				viewHolder.random_lv = (TextView) convertView.findViewById(R.id.grid_lv);
				viewHolder.random_logo = (ImageView) convertView.findViewById(R.id.grid_icon);
				viewHolder.random_name = (TextView) convertView.findViewById(R.id.grid_name);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.random_lv.setText(list_lv.get(position)+"");
			viewHolder.random_name.setText(list_name.get(position)+"");
			setViewImage(viewHolder.random_logo, list_logo.get(position)+"");
			
			return convertView;
		}

		public final class ViewHolder {
			public TextView random_lv;
			public ImageView random_logo;
			public ImageView random_country;
			public TextView random_name;
		}

		
		public void setViewImage(ImageView v, String url) {
			
			new ImageDownloadTask().execute(new Object[] { url, v });
		}

		private class ImageDownloadTask extends
				AsyncTask<Object, Object, Bitmap> {
			private ImageView imageView = null;

			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bitmap = null;
				imageView = (ImageView) params[1];
				try {
					Boolean isDefault = ((String) params[0]).contains("unknown.png");
	                if(isDefault){
	                	bitmap = Tool.GetTool().getBitmapforDecodeStream(sango.sangoinstance,R.drawable.unknown);
					}else{
						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_4444;
						options.inPurgeable = true;
						options.inInputShareable = true;
						InputStream in = new URL((String) params[0]).openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in,null, options);
						} finally {
							in.close();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A null result, from a failed download or a placeholder, clears the slot's image.
				imageView.setImageBitmap(result);
			}

		}
	}
	
	
	
	
	
	/**
	 * Sent as p2 in the player-list query.
	 */
	public static String isRobbed = "no";
	/**
	 * Lists are filled with placeholders before getUsers, so parseGetUsers' set calls and the
	 * adapter both see six entries.
	 */
	public void initView(){
			userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
			gv = (GridView) reNameDialog.findViewById(R.id.collect_gridview);
			image = (ImageView) reNameDialog.findViewById(R.id.chengci_iamge);
			list_logo = new ArrayList<String>();
			list_lv = new ArrayList<String>();
			list_name = new ArrayList<String>();
			list_id = new ArrayList<String>();
			
			userId = NetWork.getUserIdNative()+"";
			service = new SangoHkeeDataServiceImpl();
			categoryId = intent.getIntExtra("categoryid",0);
			collectId = categoryId;
			// the last unowned sub city is used as the target plot
			for(int i=0;i<userInfo.getSubcitylistCount();i++){
				if(userInfo.getSubcitylist(i).getOwnerid() == -1){
					kongdiId = userInfo.getSubcitylist(i).getId();
				}
			}
			
			btn_zhanling = (ImageButton) reNameDialog.findViewById(R.id.collectbtn_zhanling);
			btn_jimou = (ImageButton) reNameDialog.findViewById(R.id.collectbtn_jimou);
			img_city = (ImageView)reNameDialog.findViewById(R.id.wanjiacity);
			
			btn_zhanling.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AbstractDataProvider.printfortest("currentUserId="+currentUserId+"currentCityLevel="+currentCityLevel);
					// Acts only after parseOneUser has loaded a city with level above 0. The
					// native call supplies the two position values passed to the panel, and the
					// dialog is then dismissed.
					if(currentUserId != null&currentCityLevel > 0){
							int postion[] = getPlistDataNative();
					    	TransfersoldiersActivity.ZHENBAOZHANLING=1;
					    	Cocos2dxActivity.showGeneralPanel(100001,-100,"m",currentUserId,kongdiId,postion[0],postion[1]);		
						removeDialog();
					}
				}
			});
			
			btn_jimou.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				// The bundle carries whatever parseOneUser last stored: zeros and a null user id
				// before any city has loaded.
				Intent bundleIntent = new Intent(sango.sangoinstance, TreasureDialog.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dialog", "JiMou");
				mBundle.putString("cityId", mainCityId+"");
				mBundle.putInt("lordid", mainCityLordId);
				mBundle.putInt("propid", mainCityPropId);
				mBundle.putInt("officerId", mainCityOfficerId);
				mBundle.putByteArray("officer", null);
				mBundle.putString("target", "m");
				mBundle.putString("targetUserId", currentUserId);
				mBundle.putBoolean("isRandomAct", true);
				bundleIntent.putExtras(mBundle);
				// Opens a TreasureDialog only when none is already open.
				if(sango.treasureDialog == null){
					sango.treasureDialog = TreasureDialog.create(sango.sangoinstance,bundleIntent, 1);
					sango.PanleIndex = 21;
				}
				}
			});
			
			
		debutton = (Button)reNameDialog.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				removeDialog();
			}
		});
		
			// Placeholder slots have a blank name and level, a logo of "a" and an id of "0", which
			// the click handlers skip.
			list_name.add(" ");
			list_name.add(" ");
			list_name.add(" ");
			list_name.add(" ");
			list_name.add(" ");
			list_name.add(" ");
			list_lv.add(" ");
			list_lv.add(" ");
			list_lv.add(" ");
			list_lv.add(" ");
			list_lv.add(" ");
			list_lv.add(" ");
			list_logo.add("a");
			list_logo.add("a");
			list_logo.add("a");
			list_logo.add("a");
			list_logo.add("a");
			list_logo.add("a");
			list_id.add("0");
			list_id.add("0");
			list_id.add("0");
			list_id.add("0");
			list_id.add("0");
			list_id.add("0");
			getUsers();
	}
	
	
	/**
	 * Dismisses the dialog once; any later call finds the field null and returns.
	 */
	public void removeDialog() {
		if (reNameDialog != null) {
			reNameDialog.dismiss();
			reNameDialog = null;
		}
	}
}

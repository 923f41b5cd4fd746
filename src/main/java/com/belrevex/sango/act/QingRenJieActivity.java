/*
 * Shows a gift-sending event screen: it loads the event's received counts and gift records on a
 * pool thread, then fills the labels and the bag counts on the UI thread through myHandler. Each
 * send button checks the typed target id and opens a quantity dialog whose count lives in the
 * shared field num and is capped by the matching bag count. Confirming calls songHua, which posts
 * the request in the background; on success it lowers the local item count and sends MSG_SONG_OK.
 * The handler then resets num, applies the returned rewards and reloads the event data.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情人节
 */
public class QingRenJieActivity extends Activity {
	
	/**
	 * Received counts come straight from the getEvents response; the bag counts below are read
	 * from the user's item list in the MSG_OPEN_MIANBAN branch, using xmlid 121005 for the first
	 * and 121006 for the second.
	 */
	private int shoudao_meiguishu;//收到的玫瑰数
	private int shoudao_yaojishu;//收到的妖姬数
	/**
	 * Upper bound for num in the type 1 quantity dialog; baoguo_yaojishu bounds type 2.
	 */
	private int baoguo_meiguishu;//背包玫瑰数
	private int baoguo_yaojishu;//背包妖姬数
	
	private TextView baoguo_meigui_num;//背包里玫瑰数
	/**
	 * Both this field and huodongshijian are bound to the same view id in onCreate, and no shown
	 * code writes to either.
	 */
	private TextView huodongshijian_text;//活动时间
	private TextView baoguo_yaoji_num;//背包里妖姬数
	private TextView shoudao_meigui_num;//收到的玫瑰数
	private TextView shoudao_yaoji_num;//收到的妖姬数
	private TextView huodongshijian;//活动时间
	
	private ImageButton songmeigui;//送玫瑰
	private ImageButton songyaoji;//送妖姬
	private ImageButton chakanxiangqing;
	private ImageButton ib_back;
	/**
	 * Read once when a send button is clicked to validate it, and again in songHua on confirm, so
	 * a change made while the dialog is open is what gets sent.
	 */
	private EditText shuruid;
	
	/**
	 * Backs the details list; it is only changed on the UI thread, except for the clear at the
	 * start of openHongBaoActivities, which also runs there.
	 */
	private List<Map<String,Object>> listXiangQing;
	
	/**
	 * Only set once the details dialog has been opened, so it is null before that, and the handler
	 * checks for null.
	 */
	private ListView rank_ListView;
	
	/**
	 * Replaced with the user's item vector each time MSG_OPEN_MIANBAN is handled.
	 */
	private List<Item> m_ItemList;
	
	private SangoHkeeDataService service;
	private static final int MSG_OPEN_MIANBAN  				   = 0x01;
	private static final int MSG_EXCHANGE_PAOZHU_OK  			   = 0x02;
	private static final int MSG_SONG_OK  			   		   = 0x03;
	
	/**
	 * Filled from the response's "evnetsDate" key in openHongBaoActivities.
	 */
	private String eventsDate;
	
	private JSONObject jSONObject = null;
	/**
	 * Holds the latest getEvents response and is written on the pool thread.
	 */
	private JSONObject json = null;
	
	/**
	 * Quantity chosen in the send dialog. As a field it outlives one dialog, and it is reset to 0
	 * on cancel, on back, after a send, on a failed reply (from the worker thread) and in
	 * MSG_SONG_OK.
	 */
	private int num = 0;
	/**
	 * Set in onDestroy so that a late MSG_SONG_OK does not try to show the reward dialog on a
	 * finished activity.
	 */
	private boolean destroyed = false;
	/**
	 * Taken once when the activity is built; songHua saves this instance, and
	 * judgeparseJsonResultForDialog uses it for the diamond change.
	 */
	private com.belrevex.sango.model.proto.UserInfo userInfo = UserInfo.getUserInfo_();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qingrenjie);
		
		baoguo_meigui_num = (TextView) findViewById(R.id.baoguo_meigui_num);
		huodongshijian_text = (TextView) findViewById(R.id.huodongshijian);
		baoguo_yaoji_num = (TextView) findViewById(R.id.baoguo_yaoji_num);
		shoudao_meigui_num = (TextView) findViewById(R.id.shoudao_meigui_num);
		shoudao_yaoji_num = (TextView) findViewById(R.id.shoudao_yaoji_num);
		huodongshijian = (TextView) findViewById(R.id.huodongshijian);
		
		songmeigui = (ImageButton) findViewById(R.id.songmeigui);
		shuruid = (EditText) findViewById(R.id.etx_shuruid);
		songmeigui.setOnClickListener(btn_click);
		songyaoji = (ImageButton) findViewById(R.id.songyaoji);
		songyaoji.setOnClickListener(btn_click);
		chakanxiangqing = (ImageButton) findViewById(R.id.chakanxiangqing);
		chakanxiangqing.setOnClickListener(btn_click);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(btn_click);
		
		
		// The service and both lists must exist before openHongBaoActivities, because its worker
		// and the handler use them.
		service = new SangoHkeeDataServiceImpl();
		m_ItemList = new ArrayList<Item>();
		listXiangQing = new ArrayList<Map<String,Object>>();
		
		openHongBaoActivities();
	}
	
	/**
	 * One listener for all four buttons, dispatching on the clicked view's id.
	 */
	private View.OnClickListener btn_click = new View.OnClickListener() {
		
		// True only if Integer.parseInt accepts the text: "-5" gives true, while "12a" and
		// "3000000000" (beyond int range) throw NumberFormatException and give false.
		public boolean isInteger(String str) { 
			  try { 
			    Integer.parseInt(str); 
			    return true; 
			  } catch (NumberFormatException e) { 
			    return false; 
			  }
			} 
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.songmeigui:
			{
				String username = shuruid.getText().toString();//输入的目标id
				// An empty id is also accepted, so the dialog opens and songHua later sends an
				// empty p1.
				if (isInteger(username)||username.equals("")) { 
					showSongHua(1);
		        }else{
		        	ShowDialogTool.showDialog(QingRenJieActivity.this, "", "请输入合法的id");
		        }
			}
				break;
			case R.id.songyaoji:
			{
				String username = shuruid.getText().toString();//输入的目标id
				if (isInteger(username)||username.equals("")) { 
					showSongHua(2);
		        }else{
		        	ShowDialogTool.showDialog(QingRenJieActivity.this, "", "请输入合法的id");
		        }
			}
				break;
				
			case R.id.chakanxiangqing:
			{
				showXiangQingDialog();
			}
				break;
			case R.id.ib_back:
			{
				finish();
			}
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * Builds the quantity dialog for type 1 or type 2. The plus and minus buttons change the
	 * shared num within 0 and the matching bag count, and swap backgrounds to show when a limit is
	 * reached.
	 */
	private void showSongHua(int type)
	{
		final Dialog reNameDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = flater.inflate(R.layout.songmeiguidialog, null);
		reNameDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A failure in show() is only printed, and the view setup below still runs.
		try {
			reNameDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView textname = (TextView) view.findViewById(R.id.mallbuy_wupinming);
		ImageView imageview = (ImageView) view.findViewById(R.id.mallbuy_icon);
		ImageButton shanchu = (ImageButton) view.findViewById(R.id.zengsong);
		ImageButton quxiao = (ImageButton) view.findViewById(R.id.quxiao);
		ImageButton back = (ImageButton) view.findViewById(R.id.btn_back);
		
		final TextView text_num = (TextView) view.findViewById(R.id.mallbuy_number);
		final ImageButton btn_jianshao = (ImageButton) view.findViewById(R.id.s_mallbuy_jianshao);//减少按钮
		final ImageButton btn_zengjia = (ImageButton) view.findViewById(R.id.s_mallbuy_zengjia);//增加按钮
		
		// num may still hold a value from earlier, so the dialog starts from it rather than from
		// 0.
		text_num.setText(num + "");
		
		if (num <= 0) {
			btn_jianshao.setBackgroundResource(R.drawable.zuobutton2);
		}
		
		if (type == 1) {
			if (baoguo_meiguishu <= 0) {
				btn_zengjia.setBackgroundResource(R.drawable.youbutton2);
			}
		}
		
		if (type == 2) {
			if (baoguo_yaojishu <= 0) {
				btn_zengjia.setBackgroundResource(R.drawable.youbutton2);
			}
		}
		
		btn_jianshao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// num never drops below 0: at 0 a press only swaps the minus button's background.
				if (num >= 1) {
					num--;
					btn_zengjia.setBackgroundResource(R.drawable.right_button);
				}else if (num == 0) {
					btn_jianshao.setBackgroundResource(R.drawable.zuobutton2);
				}
				text_num.setText(num + "");
			}
		});
		
		btn_zengjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// && binds tighter than ||, so each type is compared with its own bag count. With
				// a bag count of 3, presses take num 0→1→2→3, and a fourth press only swaps the
				// background.
				if (type == 1 && num >= baoguo_meiguishu||
					type == 2 && num >= baoguo_yaojishu){
					btn_zengjia.setBackgroundResource(R.drawable.youbutton2);
				}else if(num >= 0){
					btn_jianshao.setBackgroundResource(R.drawable.zuobutton);
					num++;
					text_num.setText(num + "");
				}
			}
		});
		
		if (type == 1) {
			textname.setText("红玫瑰");
			// The icon is decoded from a file path through createImage and may be null if loading
			// fails.
			imageview.setImageBitmap(createImage("itemicon/meigui.png"));
		}else if (type == 2) {
			textname.setText("蓝色妖姬");
			imageview.setImageBitmap(createImage("itemicon/yaoji.png"));
		}
		shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A send goes out only for 1 or more. num is reset to 0 as soon as the send goes
				// out, together with the display.
				if(num >= 1){
					songHua(type, num);
					num = 0;
					text_num.setText("0");
				}
			}
		});
		
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				num = 0;
				text_num.setText("0");
				reNameDialog.dismiss();
			}
		});
		
		// Unlike cancel, this resets num without updating the text, since the dialog is closing
		// anyway.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				num = 0;
				reNameDialog.dismiss();
			}
		});
	}
	
	/**
	 * Decodes an image as ARGB_4444, which uses 2 bytes per pixel instead of 4 for ARGB_8888. It
	 * returns null when an IOException occurs, and also when decodeStream returns null.
	 */
	private Bitmap createImage(String picname) {
		Bitmap b = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			SGFileInputStream fis = new SGFileInputStream(picname);
			try {
				b = BitmapFactory.decodeStream(fis, null, opt);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * The adapter wraps listXiangQing itself rather than a copy, so later handler updates reach
	 * the list through notifyDataSetChanged.
	 */
	private void showXiangQingDialog()
	{
		final Dialog reNameDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = flater.inflate(R.layout.chakanxiangqingdialog, null);
		reNameDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		try {
			reNameDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageButton back = (ImageButton) view.findViewById(R.id.btn_back);
		rank_ListView = (ListView) view.findViewById(R.id.xiangqing_list);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
		
		
		ListViewAdapter rank_adpter = new ListViewAdapter(QingRenJieActivity.this, listXiangQing);
		rank_ListView.setAdapter(rank_adpter);
		rank_adpter.notifyDataSetChanged();
	}
	
	/**
	 * Sends num items of the given type to the typed id on a pool thread. Here the parameter num
	 * shadows the field num, which is why the field is referred to as QingRenJieActivity.this.num.
	 */
	private void songHua(final int type,final int num)
	{
		final String targetuserId = shuruid.getText().toString();
		AbstractDataProvider.printfortest("targetuserId=====" + targetuserId);
		AbstractDataProvider.setContext(QingRenJieActivity.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// For example, own id 1001, target 2002, 3 items of type 1 gives
				// "?p0=1001&p1=2002&p2=3&p3=1".
				String a =  "?p0=" + NetWork.getUserIdNative() + "&p1=" + targetuserId + "&p2=" +
						num+ "&p3=" + type;
				final JSONObject jSONObject = service.getWithoutMissionData("eventsService", "sendRose", a);
				if(jSONObject != null)
				{
					try {
						// Only status "2" counts as success; any other status, or a null reply,
						// just clears the field num.
						if (jSONObject.has("status") && jSONObject.getString("status").equals("2")) {
							if (type == 1) {
								for(int i=0;i<m_ItemList.size();i++)
								{
									// Sets the count to the bag count minus the amount sent, e.g.
									// 5 − 3 = 2; this write happens on the worker thread.
									if(m_ItemList.get(i).getXmlid()==121005)
									{
										m_ItemList.get(i).setNum(baoguo_meiguishu-num);
									}
								}
							}
							else if (type == 2) {
								for(int i=0;i<m_ItemList.size();i++)
								{
									if(m_ItemList.get(i).getXmlid()==121006)
									{
										m_ItemList.get(i).setNum(baoguo_yaojishu-num);
									}
								}
							}
							
							// The response is parsed on the UI thread through the handler, because
							// the reward dialog must be shown there. The response travels in the
							// message, so each send is handled with its own reply.
							UserInfo.saveUserInfo_(userInfo);
							
							Message msg = new Message();
							msg.what = MSG_SONG_OK;
							msg.obj = jSONObject;
							myHandler.sendMessage(msg);
						}else {
							QingRenJieActivity.this.num = 0;	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					QingRenJieActivity.this.num = 0;
				}
			}
		});
	}
	
	/**
	 * Fetches the event data in the background. Records are collected into a new local list and
	 * handed over in the message, so listXiangQing is only refilled on the UI thread.
	 */
	private void openHongBaoActivities()
	{
		listXiangQing.clear();
		AbstractDataProvider.setContext(QingRenJieActivity.this);
		Tool.GetTool().getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				String a =  "?p0=" + NetWork.getUserIdNative() + "&p1=" + "VALENTINE_DAY_ROSE_AWARDS_EVENT";
				final List<Map<String,Object>> records = new ArrayList<Map<String,Object>>();
				json = service.getWithoutMissionData("eventsService", "getEvents", a);
				try {
					// A null reply, another status or a missing event key sends no message, so the
					// labels keep their previous values.
					if (json != null && json.has("status") && json.getString("status").equals("2")&& json.has("VALENTINE_DAY_ROSE_AWARDS_EVENT")) {
						JSONObject qingrenjie = json.getJSONObject("VALENTINE_DAY_ROSE_AWARDS_EVENT");
						
						// getString and getInt throw JSONException when a key is absent; that
						// exception is caught below, and no message is sent.
						eventsDate = qingrenjie.getString("evnetsDate");
						shoudao_meiguishu = qingrenjie.getInt("receivedRedRoseNum");
						shoudao_yaojishu = qingrenjie.getInt("receivedBlueRoseNum");
						
						JSONObject xiangqing = qingrenjie.getJSONObject("giftRecords");
						
						JSONArray re = xiangqing.getJSONArray("records");
						if (re.length() > 0) {
							for (int i=0; i<re.length(); i++) {
								// 收到的资源
								JSONObject yihuobao = re.getJSONObject(i);
								Map<String, Object> yihuobao_map = new HashMap<String, Object>();
								
								// Each value is joined with "" so that it is stored as a String; a
								// JSON null becomes the text "null".
								yihuobao_map.put("shijian", yihuobao.get("time") + "");
								yihuobao_map.put("shijianStr", yihuobao.get("timeStr") + "");
								yihuobao_map.put("zhuangtai", yihuobao.get("type") + "");
								yihuobao_map.put("id", yihuobao.get("targetUserId") + "");
								yihuobao_map.put("itemId", yihuobao.get("itemId") + "");
								yihuobao_map.put("shuliang", yihuobao.get("num") + "");
								records.add(yihuobao_map);
							}
						}
						
						Message msg = new Message();
						msg.what = MSG_OPEN_MIANBAN;
						msg.obj = records;
						myHandler.sendMessage(msg);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Built while the activity is being constructed on the main thread, so messages from the pool
	 * threads are handled on the UI thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_OPEN_MIANBAN:
			{
				listXiangQing.clear();
				listXiangQing.addAll((List<Map<String,Object>>) msg.obj);
				if (rank_ListView != null && rank_ListView.getAdapter() instanceof ListViewAdapter) {
					((ListViewAdapter) rank_ListView.getAdapter()).notifyDataSetChanged();
				}
				// If an xmlid appears more than once, the last match wins; if none matches, the
				// previous bag count stays.
				m_ItemList = userInfo.getItemlistVector();
				for(int i=0;i<m_ItemList.size();i++)
				{
					if(m_ItemList.get(i).getXmlid()==121005)
					{
						baoguo_meiguishu = m_ItemList.get(i).getNum();
					}
				}
				baoguo_meigui_num.setText("" + baoguo_meiguishu);
				for(int i=0;i<m_ItemList.size();i++)
				{
					if(m_ItemList.get(i).getXmlid()==121006)
					{
						baoguo_yaojishu = m_ItemList.get(i).getNum();
					}
				}
				 baoguo_yaoji_num.setText("" + baoguo_yaojishu);
				 shoudao_meigui_num.setText("" + shoudao_meiguishu);
				 shoudao_yaoji_num.setText("" + shoudao_yaojishu);
			}
				break;
				
			case MSG_SONG_OK:
			{
				// Order matters: num is cleared, the rewards are applied to the model, and only
				// then is the event reloaded, which rereads the bag counts from the updated item
				// list.
				QingRenJieActivity.this.num = 0;
				judgeparseJsonResultForDialog((JSONObject) msg.obj);
				openHongBaoActivities();
			}
				break;
			default:
				break;
			}
		}
	};
	
	/** 分析 JSON对象 */
	private void judgeparseJsonResultForDialog(JSONObject json)
	{
		// Reads each reward key of a successful send reply, applies it to the user model and adds
		// a display entry. It then saves the model, applies Fame, posts a change notification and
		// shows the reward dialog.
		if(json == null)
		{
			return;
		}
		
		//活动物品奖励列表
		List<HashMap<String,Object>> getList = new ArrayList<HashMap<String,Object>>();
		
		com.belrevex.sango.model.proto.UserInfo userInfo = UserInfo.getUserInfo_();
		List<Map<String,Object>> mapRewardItemList = new ArrayList<Map<String,Object>>();
		List<Item> m_ItemList = userInfo.getItemlistVector();
		
		try {
			boolean Fame = false;
			int fame = 0;
			//钻石
			if(json.has("consumeDomaind"))
			{
				// The cost is subtracted from the field userInfo, while the rewards below go to
				// the local userInfo fetched above.
				int v = Integer.parseInt(json.getString("consumeDomaind"));
				this.userInfo.getUser().getUserproperty().setDiamond(this.userInfo.getUser().getUserproperty().getDiamond() - v);
			}
			if (json.has("awardSoldiers")) {
				// Reward arrays arrive as strings and are parsed again; a soldierType matching
				// none of the four names is skipped.
				JSONArray awardSoldiers = new JSONArray(json.getString("awardSoldiers"));
				// 一堆soldiers
				JSONObject[] soldiersjson;
				
				if (awardSoldiers.length() > 0) {
					soldiersjson = new JSONObject[awardSoldiers.length()];
					for (int i = 0; i < awardSoldiers.length(); i++) {
						soldiersjson[i] = awardSoldiers.getJSONObject(i);
						int soldiernum = Integer.parseInt(soldiersjson[i].getString("num"));
						String soldiertype = soldiersjson[i].getString("soldierType");
						
						if (soldiertype.equals("rider")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "骑兵");
							map.put("numb", soldiernum);
							getList.add(map);
							userInfo.getBarrack().setRidernum(soldiernum + userInfo.getBarrack().getRidernum());
						}else if (soldiertype.equals("archer")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "弓箭兵");
							map.put("numb", soldiernum);
							getList.add(map);
							userInfo.getBarrack().setArchernum(soldiernum + userInfo.getBarrack().getArchernum());
						}else if (soldiertype.equals("special")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "特种兵");
							map.put("numb", soldiernum);
							getList.add(map);
							userInfo.getBarrack().setSpecialnum(soldiernum + userInfo.getBarrack().getSpecialnum());
						}else if (soldiertype.equals("footman")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "步兵");
							map.put("numb", soldiernum);
							getList.add(map);
							userInfo.getBarrack().setFootmannum(soldiernum + userInfo.getBarrack().getFootmannum());
						}
					}
				}
			}
			//判断是否有领取到将领
			if (json.has("awardOfficers")) {
				JSONArray awardOfficers = new JSONArray(json.getString("awardOfficers"));
					// 一堆officer
					JSONObject[] officerjson ;
					if (awardOfficers.length() > 0) {
					officerjson = new JSONObject[awardOfficers.length()];
					for (int i = 0; i < awardOfficers.length(); i++) {
						officerjson[i] = awardOfficers.getJSONObject(i);
						//供model层更改
						userInfo.addOfficerlist(TransferAPI.parseOfficer(officerjson[i]));
						
						//供显示
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("type", "将领");
						map.put("itemXmlId", officerjson[i].getInt("xmlId"));
						getList.add(map);
					}
				}
			}
			//判断是否有领取到装备
			if (json.has("awardEquips")) {
				JSONArray awardEquips = new JSONArray(json.getString("awardEquips"));
				// 一堆装备
				JSONObject[] equipjson;
				if (awardEquips.length() > 0) {
					equipjson = new JSONObject[awardEquips.length()];
					for (int i = 0; i < awardEquips.length(); i++) {
						equipjson[i] = awardEquips.getJSONObject(i);
						//供model层更改
						userInfo.addEquiplist(TransferAPI.parseEquip(equipjson[i]));
						//供显示
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("type", "装备");
						map.put("itemXmlId", equipjson[i].getInt("xmlId"));
						getList.add(map);
					}
				}
			}
			//判断是否有领取到物品
			if (json.has("awardItems")) {
				JSONArray awardItems = new JSONArray(json.getString("awardItems"));
				// 一堆物品
				JSONObject[] itemjson;
				if (awardItems.length() > 0) {
					itemjson = new JSONObject[awardItems.length()];
					boolean addItem = true;
					for (int i = 0; i < awardItems.length(); i++) {
						itemjson[i] = awardItems.getJSONObject(i);
						int itemnum = itemjson[i].getInt("num");
						String itemType = itemjson[i].getString("awardType");
						
						// Honor and Gold are added to the model at once. Fame amounts are summed
						// and applied in one call after saving, e.g. entries of 50 and 30 give
						// addUserFameNative(80).
						if (itemType.equals("Honor")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "功勋");
							map.put("numb", itemnum);
							getList.add(map);
							userInfo.getUser().getUserproperty().setHonor(userInfo.getUser().getUserproperty().getHonor() + itemnum);
						}else if (itemType.equals("Fame")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "经验");
							map.put("numb", itemnum);
							getList.add(map);
							fame += itemnum;
							Fame = true;
						}else if (itemType.equals("Gold")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "黄金");
							map.put("numb", itemnum);
							getList.add(map);
							userInfo.getUser().getUserproperty().setGold(userInfo.getUser().getUserproperty().getGold() + itemnum);
						}else if (itemType.equals("ItemBag")) {
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("type", "物品");
							map.put("numb", itemnum);
							map.put("itemXmlId", itemjson[i].getInt("itemXmlId"));
							getList.add(map);
							Item item2 = new Item();
							item2.setNum(itemnum);
							item2.setXmlid(itemjson[i].getInt("itemXmlId"));
							addItem = true;
							//用于判断物品是否存在
							for (int j = 0; j < m_ItemList.size(); j++) {
								if (m_ItemList.get(j).getXmlid() == item2.getXmlid()) {
									userInfo.getItemlistVector().get(j).setNum(m_ItemList.get(j).getNum() + itemnum);
									addItem = false;
								}
							}
							if (addItem) {
								if (item2.getXmlid() != -1)
								{
									userInfo.addItemlist(item2);
								}
							}
						}
					}
				}
			}
			// Saved before Fame is applied and before the notification, so listeners of
			// USER_PROPERTY_CHANGE_NOTIFY read the updated model.
			UserInfo.saveUserInfo_(userInfo);
			if (Fame) {
				Tool.addUserFameNative(fame);
			}
			SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
			for(int i =0;i<getList.size();i++)
				AbstractDataProvider.printfortest("开出来=="+getList.get(i).get("type"));
			if (!destroyed) {
				ShowDialogTool.showRewardDialog(this,getList);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy so that a message still queued finds it set.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Shows a full-screen dialog listing the items in a "buy N, get M free" promotion, with a buy
 * button for each item. The constructor inflates the layout and calls initView, which reads the
 * offer type from the intent, sets the title image and the rule text, then starts sysLoadData. A
 * pooled worker thread builds mallList from the current user's promotion id list and the plist
 * item maps, then posts SHOW_DATA to myHandler. The handler calls initViews, which splits the list
 * into pages of eight, one GridView per page, inside the ScrollLayout. The close button calls back
 * into sango and then releaseResource; removeDialog dismisses the dialog.
 */
package com.belrevex.sango.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.MallBuyDialog;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Buy5Give2Activity {
	private static final String TAG = "Buy5Give2Activity";
	/**
	 * context对象
	 */
	private Activity activty;
	private int resultCode;
	private Intent intent;
	private Button btn_close;//关闭按钮
	private TextView tv_explain;//说明
	private ImageView iv_buygive_title;//活动内容
	private int act_buy_num=0;//购买的道具数量(买多少个送多少个)
	private int act_give_num=0;//赠送的道具数量
	/**
	 * Holds the string resource id of the chosen offer; initView and initialItemList both switch
	 * on it, and an unmatched id leaves both counts at 0.
	 */
	private int type;

	private static final int SHOW_DATA = 0;
	/**
	 * releaseResource does nothing while this is true.
	 */
	private boolean loading;//是否正在加载数据标识，默认为false
	private ScrollLayout mScrollLayout;
	private Dialog activityDialog = null;
	/**
	 * Static, so it is shared by all instances; each initViews call with a non-null list replaces
	 * it.
	 */
	public static MyPageControlView pageView;
	private LinearLayout bagPage;

	private List<Integer> functionList = null;
	private List<Map<String, Object>> mallList = null; //显示内容的列表
	private UserInfo userInfo = null;

	/**
	 * Builds everything only when activity is non-null; initView runs after addContentView so that
	 * findViewById can find the inflated views.
	 */
	public Buy5Give2Activity(sango activity, Intent intent){
		if(activity != null){
			activty = activity;
			this.resultCode = resultCode;
			this.intent = intent;
			if (activityDialog == null) {
				activityDialog = new Dialog(activity, R.style.FullScreenDialog); 
				LayoutInflater act_LayoutInflater = (LayoutInflater)activity.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View addView = act_LayoutInflater.inflate(R.layout.buyfivegive2, null); 
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				activityDialog.addContentView(addView, layoutParams);
				initView();
				try {
					// A failed show is only printed, and the key listener below is still attached.
					activityDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean flag = false;
						// Back opens the exit dialog and returns true, so the dialog is not
						// dismissed; other keys return false and get default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							sango.sangoinstance.showExitDialog(sango.sangoinstance);
							flag = true;
						}
						return flag;
					}
				});
			}
		}
	}

	public static Buy5Give2Activity create(sango activity, Intent intent) {
		Buy5Give2Activity buyFiveGive2 = new Buy5Give2Activity(activity, intent);
		return buyFiveGive2;
	}


	//初始化界面
	protected void initView() {
		
		// With no "type" extra, the buy-5-give-2 offer is used.
		type = intent.getIntExtra("type", R.string.act_entry_buy5give2);
		
		iv_buygive_title = (ImageView) activityDialog.findViewById(R.id.iv_buygive_title);
		switch (type) {
		case R.string.act_entry_buy1give1:
			iv_buygive_title.setBackgroundResource(R.drawable.text_buy1give1);
			act_buy_num = 1;
			act_give_num = 1;
			break;
		case R.string.act_entry_buy5give2:
			iv_buygive_title.setBackgroundResource(R.drawable.text_buy5give2);
			act_buy_num = 5;
			act_give_num = 2;
			break;
		case R.string.act_entry_buy5give4:
			iv_buygive_title.setBackgroundResource(R.drawable.text_buy5give4);
			act_buy_num = 5;
			act_give_num = 4;
			break;
		}
		tv_explain = (TextView) activityDialog.findViewById(R.id.tv_explain);
		// For buy5give2 the counts are 5 and 2, so the text offers 2 free for 5 bought and 4 free
		// for 10 bought.
		tv_explain.setText("活动时间：见公告\n活动规则：活动期间，一次性购买"+act_buy_num+"个以上道具，将额外获赠"+act_give_num+"个该道具；"+
				"一次性购买"+(act_buy_num*2)+"个将额外获赠"+(act_give_num*2)+"个，以此类推。");
		
		btn_close=(Button) activityDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(btn_click);
		mScrollLayout = (ScrollLayout) activityDialog.findViewById(R.id.ScrollLayoutTest);
		bagPage=(LinearLayout) activityDialog.findViewById(R.id.bagpanelpage);
		//载入数据
		sysLoadData();

	}
	/**
	 * 填充数据，将数据填充进每一个ScrollView页面，数据源为list
	 */
	public void initViews(List<Map<String, Object>> list) {
		// Page count is the ceiling of size/8, so 17 items give 2 + 1 = 3 pages. A null list only
		// clears the views. An empty list adds a page control with 0 pages and no grids.
		if (mScrollLayout != null) {
			mScrollLayout.removeAllViews();
			// Resets the static screen index so the rebuilt pages start at the first screen.
			ScrollLayout.mCurScreen = 0;
			if(bagPage!=null){
				bagPage.removeAllViews();
				int pagenum;
				if(list == null){

				}else{
					if(list.size()%8==0){
						pagenum=(int)(list.size()/8);
					}else{
						pagenum=(int)(list.size()/8)+1;
					}

					pageView = new MyPageControlView(activty);
					pageView.pageNumber = pagenum;
					pageView.setCurrentPage(0);
					bagPage.addView(pageView);
					bagPage.postInvalidate();
					if(list.size()>0){
						for(int i = 0; i < pagenum; i++){
							GridView items = new GridView(activty);
							items.setHorizontalSpacing(30);
							items.setVerticalSpacing(2);
							items.setNumColumns(4);
							Buy5Give2Adapter gridAdapter = new Buy5Give2Adapter(activty, list, i);
							items.setAdapter(gridAdapter);
							items.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
							mScrollLayout.addView(items);
						}
						mScrollLayout.postInvalidate();
						mScrollLayout.whitchActivity = 8;
					}
				}
			}
		}
	}

	//适配器
	class Buy5Give2Adapter extends BaseAdapter {
		/**
		 * Must match the divisor of 8 in initViews; with 4 columns a page shows two rows.
		 */
		public static final int APP_PAGE_SIZE = 8;
		private Context mContext;

		private List<Map<String, Object>> list_mallPanel;

		public Buy5Give2Adapter(Context c, List<Map<String, Object>> list, int i) {
			mContext = c;
			list_mallPanel = new ArrayList<Map<String, Object>>();
			// Page i = 2 copies indices 16 to 23, stopping early at the end of the list.
			int startIndex = i * APP_PAGE_SIZE;
			int endIndex = startIndex + APP_PAGE_SIZE;
			for (int indexList = startIndex; indexList < list.size() && indexList < endIndex;indexList++) {
				list_mallPanel.add(list.get(indexList));
			}
		}

		public int getCount() {
			return list_mallPanel.size();
		}

		public Object getItem(int position) {
			return list_mallPanel.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// 初始化布局和缓存
			final ViewHolder holder;
			// Inflates and caches the child views only for a new row; a recycled view reuses its
			// holder from the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mallpanelview_item_buy5give2, null);
				holder = new ViewHolder();
				holder.iv_wupinkuang = (ImageView)convertView.findViewById(R.id.iv_wupinkuang);
				holder.tv_wupinming = (TextView)convertView.findViewById(R.id.tv_wupinming);
				holder.btn_goumai = (ImageButton)convertView.findViewById(R.id.btn_goumai);				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			final int xmlId = Integer.parseInt(list_mallPanel.get(position).get("xmlId").toString());

			holder.iv_wupinkuang.setImageBitmap((Bitmap)list_mallPanel.get(position).get("bitMap"));
			// 物品图标吞掉所有触摸事件
			holder.iv_wupinkuang.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			holder.btn_goumai.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// Copies the item's fields into the bundle under the keys MallBuyDialog is
					// started with, and always sets type to 1.
					Intent intent = new Intent(activty, MallBuyDialog.class);           
					Bundle bundle = new Bundle();
					bundle.putString("xmlId", list_mallPanel.get(position).get("xmlId").toString());
					bundle.putString("icon", list_mallPanel.get(position).get("icon").toString());
					bundle.putInt("type", 1);
					bundle.putString("instruction", list_mallPanel.get(position).get("instruction").toString());
					bundle.putString("name", list_mallPanel.get(position).get("name").toString());
					bundle.putString("price", list_mallPanel.get(position).get("price").toString());
					// For items of type "zhuangbei", value is appended to the description after
					// four spaces.
					if(list_mallPanel.get(position).get("type").equals("zhuangbei")){
						bundle.putString("description", list_mallPanel.get(position).get("description").toString()+"    "+list_mallPanel.get(position).get("value").toString());
					}else{
						bundle.putString("description", list_mallPanel.get(position).get("description").toString());
					}
					bundle.putString("honorPrice", list_mallPanel.get(position).get("honorPrice").toString());
					intent.putExtras(bundle);
					// Only one buy dialog is held, in a static field; a tap while one exists does
					// nothing.
					if(sango.mallBuyDialog==null){
						sango.mallBuyDialog = MallBuyDialog.create(sango.sangoinstance,intent);
					}
				}
			});

			holder.tv_wupinming.setText(list_mallPanel.get(position).get("name").toString());

			return convertView;

		}

	}

	public final class ViewHolder {
		public ImageView iv_wupinkuang; //物品框
		public ImageButton btn_goumai; //购买按钮
		public TextView tv_wupinming; //文字名称
	}

	//点击事件
	private View.OnClickListener btn_click = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_close: //关闭
				sango.sangoinstance.removeBuy5Give2Activity();
				// Runs after sango removes this object; if loading is still true, nothing is
				// freed.
				releaseResource();
				break;
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * initViews runs on that thread and not on the worker.
	 */
	Handler myHandler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DATA:
				// mallList is fully built by the worker before it sends this message.
				initViews(mallList);//加载数据，显示用户界面
				loading = false;//数据加载完毕
				break;
			}
		}      
	};

	//启动线程加载数据
	private void sysLoadData() {
		loading = true;//数据正在加载标志
		// initialItemList runs off the calling thread, then it signals the handler.
		Tool.GetTool().getThreadPool().execute(new Runnable() {		
			@Override
			public void run() {
				initialItemList();
				myHandler.sendEmptyMessage(SHOW_DATA);
			}
		});
	}

	//初始化要显示的物品列表
	private void initialItemList() {
		// A fresh list on each call, so items never pile up from an earlier load.
		mallList = new ArrayList<Map<String, Object>>();
		UserInfo currentUser = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();

		// An unmatched type leaves functionList as it was.
		switch (type) {
		case R.string.act_entry_buy1give1:
			functionList = currentUser.getPromotionb1G1IdsVector();
			break;
		case R.string.act_entry_buy5give2:
			functionList = currentUser.getPromotionidsVector();
			break;
		case R.string.act_entry_buy5give4:
			functionList = currentUser.getPromotionb5G4IdsVector();
			break;
		}

		if(functionList != null){
			int pageSize = functionList.size();
			if(pageSize == 0){

			}else{
				for(int i = 0; i < pageSize; i++){
					Log.i("showbuy5give2", "functionList"+i+"="+functionList.get(i));
					int j = functionList.get(i);
					// Ids of 0 or less are skipped, and so are ids with no plist map; the rest
					// keep their order.
					if(j>0){
						Map<String, Object> itemMap = DownLoadPlist.getPlist().getItemMapByPlist(j);
						if(itemMap != null){
							// Stored as a string; getView parses it back with Integer.parseInt and
							// copies it into the buy bundle.
							itemMap.put("xmlId", ""+j);
							// The icon bitmap is loaded from "itemicon/" plus the item's icon name
							// and stored under "bitMap", which getView reads.
							itemMap.put("bitMap",ViewUtils.createImage(""+"itemicon/"+itemMap.get("icon").toString(),(Activity)activty));
							mallList.add(itemMap);
						}
					}
				}
			}
		}
	}

	public void releaseResource(){
		// The lists are cleared in place as well as dropped, so any holder of the same list
		// objects sees them empty.
		if(!loading){
			if(mallList != null){
				mallList.clear();
				mallList = null;
			}
			if(bagPage != null){
				bagPage.destroyDrawingCache();
				bagPage = null;
			}
			if(functionList != null){
				functionList.clear();
				functionList = null;
			}
			// Only a request; the VM may ignore it.
			System.gc();
		}
	}

	//移除对话框
	public void removeDialog(){
		// Safe to call twice, since the field is nulled after dismiss; it is separate from
		// releaseResource, which does not dismiss.
		if(activityDialog != null){
			activityDialog.dismiss();
			activityDialog = null;
		}
	}
}

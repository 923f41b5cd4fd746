/*
 * Shows a full-screen ranking dialog over the given sango activity, loads ranking data in the
 * background and lists one five-place band of players at a time. The constructor inflates the
 * layout into the dialog and calls initView. initView binds the views and creates the eight empty
 * band lists, then starts a pool task that fetches the data into jsonObj and posts GET_TOP to
 * myHandler. The handler runs parseObj, which fills the lists and shows the first weekly band.
 * btn_index is shared by the click listener, initialViews, gotoMine and the adapter, and it picks
 * both the list set and the score key shown. removeDialog dismisses the dialog.
 */
package com.belrevex.sango.panel;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity{
	
	/**
	 * Tab values held in btn_index; onClick, initialViews, gotoMine, getView and
	 * refreshButtonDrawable all compare against these three constants.
	 */
	private final  int ZHOU_INDEX=1;
	private final  int YUE_INDEX=2;
	private final  int JIESHAO_INDEX=3;
	
	/**
	 * Message code the background fetch sends to myHandler once jsonObj has been assigned.
	 */
	private final  int GET_TOP=1;

	ImageButton btn_zhoupaihang, btn_yuepaihang, btn_jieshao, btn_myself, btn_6,
			btn_11, btn_16, btn_21;//btn_11,btn_16,btn_21分别表示第11-15名，第16-20名，第21-25名
	TextView tv_jifen;
	RelativeLayout paihang_layout1;
	ListView rank_ListView;
	/**
	 * Besides choosing the list set, this decides which score key getView reads; under
	 * JIESHAO_INDEX the band buttons and gotoMine leave the list untouched.
	 */
	private int btn_index; // 记录当前点击按钮的下标,默认为周排行点击：
	/**
	 * The eight band lists are created empty in initView and appended to by parseObj; each element
	 * is a map with "name", "userId" and either "scoresOfMonth" or "scoresOfWeek".
	 */
	private List<Map<String, Object>> top6To10_OfMonth;
	private List<Map<String, Object>> top11To15_OfMonth;
	private List<Map<String, Object>> top16To20_OfMonth;
	private List<Map<String, Object>> top21To25_OfMonth;
	private List<Map<String, Object>> top6To10_OfWeek;
	private List<Map<String, Object>> top11To15_OfWeek;
	private List<Map<String, Object>> top16To20_OfWeek;
	private List<Map<String, Object>> top21To25_OfWeek;
	/**
	 * Parsed from the response and shown in tv_jifen by initialViews according to the selected
	 * tab.
	 */
	private int monthlyScores;
	private int weeklyScores;
	/**
	 * Written on the pool thread and read by the handler; the message is only sent after the
	 * assignment, so the handler sees the fetched object.
	 */
	private JSONObject jsonObj;
	private int userId;
	
	private SangoHkeeDataService Dataservice;
	/**
	 * Source of the current user's rank and name for gotoMine.
	 */
	private UserInfo userInfo=com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();

	private Dialog activityDialog=null;
	private Activity activty;
	private Intent intent;
	private int resultCode;
	/**
	 * Created by the field initializer with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that constructs this object, and parseObj's view updates run there
	 * instead of on the pool thread.
	 */
	public Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GET_TOP:
				parseObj(jsonObj);
				break;
			}
		}
	};
	/**
	 * Plain factory; it does nothing beyond calling the constructor.
	 */
	public static RankActivity create(sango activty, Intent intent) {

		return new RankActivity(activty, intent);
	}

	/**
	 * With a null activity it returns at once, so no dialog is built, no views are bound and no
	 * fetch starts. Otherwise the layout must be added to the dialog before initView, because
	 * initView looks up every view through activityDialog.
	 */
	public RankActivity(sango activity, Intent intent) {
		if (activity == null) {
			return;
		}
		this.activty = activity;
		this.resultCode = resultCode;
		this.intent = intent;

		if (activityDialog == null) {
			activityDialog = new Dialog(activity, R.style.FullScreenDialog);
		}

		// 为Dialog加载自己定义的布局文件。
		LayoutInflater factory = LayoutInflater.from(activity);
		// Inflated without a parent; the size comes from the wrap-content params passed to
		// addContentView.
		View view = factory.inflate(R.layout.rank, null);
		// 设置窗口的属性 布局等
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 添加进到dialog
		activityDialog.addContentView(view, layoutParams);

		// Without the content added above, the findViewById calls in initView would return null
		// and the first setOnClickListener would throw.
		this.initView();

		// A failure to show is only printed; construction carries on, the key listener below is
		// still attached and the fetch started in initView still runs.
		try {
			activityDialog.show(); // 要捕获这个异常
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 屏蔽手机中的返回键
		activityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key so the dialog is not cancelled and the exit
				// dialog handles it; any other key returns false and keeps its normal handling.
				boolean bRet = true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					sango.sangoinstance.showExitDialog(sango.sangoinstance);
				} else {
					bRet = false;
				}
				return bRet;
			}
		});

	}

	/**
	 * Chooses the band from the user's rank: 6–10, 11–15, 16–20, or 21 and above. It shows that
	 * band for the selected tab and then scrolls to the row whose name equals the user's name. For
	 * example, rank 13 on YUE_INDEX shows top11To15_OfMonth, and if the user is its third entry
	 * the list selects position 2. A rank below 6, or JIESHAO_INDEX, changes nothing.
	 */
	private void gotoMine() {
		// 根据下标跳到相应位置
		int ranks = userInfo.getUser().getUserproperty().getRank();// 获取当前用户在等级表中的位置
		
		if ((ranks<=10)&(ranks>=6)) {
			if (btn_index == ZHOU_INDEX) {
				initialViews(top6To10_OfWeek);
				for (int i = 0; i < top6To10_OfWeek.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top6To10_OfWeek.get(i).get("name")
									.toString())) {
						// The loop keeps going after a match, so if two rows share the user's name
						// the last one ends up selected; with no match the list stays at its top.
						rank_ListView.setSelection(i);
					}

				}
			} else if (btn_index == YUE_INDEX) {
				initialViews(top6To10_OfMonth);
				for (int i = 0; i < top6To10_OfMonth.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top6To10_OfMonth.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}

				}

			}
		} else if ((ranks<=15)&(ranks>=11)) {
			if (btn_index == ZHOU_INDEX) {
				initialViews(top11To15_OfWeek);
				for (int i = 0; i < top11To15_OfWeek.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top11To15_OfWeek.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			} else if (btn_index == YUE_INDEX) {
				initialViews(top11To15_OfMonth);
				for (int i = 0; i < top11To15_OfMonth.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top11To15_OfMonth.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			}
		} else if ((ranks<=20)&(ranks>=16)) {
			if (btn_index == ZHOU_INDEX) {
				initialViews(top16To20_OfWeek);
				for (int i = 0; i < top16To20_OfWeek.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top16To20_OfWeek.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			} else if (btn_index == YUE_INDEX) {
				initialViews(top16To20_OfMonth);
				for (int i = 0; i < top16To20_OfMonth.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top16To20_OfMonth.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			}
		} else if (ranks>=21) {
			if (btn_index == ZHOU_INDEX) {
				initialViews(top21To25_OfWeek);
				for (int i = 0; i < top21To25_OfWeek.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top21To25_OfWeek.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			} else if (btn_index == YUE_INDEX) {
				initialViews(top21To25_OfMonth);
				for (int i = 0; i < top21To25_OfMonth.size(); i++) {
					if (userInfo
							.getUser()
							.getName()
							.equals(top21To25_OfMonth.get(i).get("name")
									.toString())) {
						rank_ListView.setSelection(i);
					}
				}
			}
		}
	}

	

	// 输入参数为当前月或者上个月的集合
	private void initialViews(List<Map<String, Object>> list) {
		
		// Under JIESHAO_INDEX neither branch runs and the label keeps whatever score it showed
		// before.
		if (btn_index == ZHOU_INDEX) {
			tv_jifen.setText("我的积分：" + weeklyScores);
		} else if (btn_index == YUE_INDEX) {
			tv_jifen.setText("我的积分：" + monthlyScores);
		}
		AbstractDataProvider.printfortest(btn_index+"====   "+weeklyScores);
		// 产生ListView
		ListViewAdapter listViewAdapter = new ListViewAdapter(activty, list);
		// Each call builds a new adapter around the same list object it was given, so rows are
		// read from that list when they are drawn.
		rank_ListView.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Row count is the band list's size, and each row is numbered from 1 within the band. getView
	 * reads btn_index from the enclosing object at draw time, so the score column follows the tab
	 * that is selected when the row is drawn.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer;// 视图容器listContainer用来装载xml文件中的布局
		private List<Map<String, Object>> m_List;

		public ListViewAdapter(Context context,
				List<Map<String, Object>> m_List) {
			listContainer = LayoutInflater.from(context);
			this.m_List = m_List;
		}

		@Override
		public int getCount() {
			return m_List.size();
			
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer
					.inflate(R.layout.rank_listitem, null);
			// 获取控件对象
			listItemView.rank_xuhao = (TextView) convertView
					.findViewById(R.id.rank_xuhao);
			listItemView.rank_name = (TextView) convertView
					.findViewById(R.id.rank_name);
			listItemView.rank_jifen = (TextView) convertView
					.findViewById(R.id.rank_jifen);

			// 设置控件集
			listItemView.rank_xuhao.setText((position + 1) + "");
			listItemView.rank_name.setText(m_List.get(position).get("name")
					.toString());
			// Weekly lists carry only "scoresOfWeek" and monthly lists only "scoresOfMonth", so
			// this key must match the list the adapter was given; under JIESHAO_INDEX the score
			// text keeps its layout default.
			if (btn_index == ZHOU_INDEX) {
				listItemView.rank_jifen.setText(m_List.get(position)
						.get("scoresOfWeek").toString());
			} else if (btn_index == YUE_INDEX) {
				listItemView.rank_jifen.setText(m_List.get(position)
						.get("scoresOfMonth").toString());
			}
			convertView.setTag(listItemView);
			return convertView;
		}

		/**
		 * Holder for the three text views of one row; it is stored as the row's tag.
		 */
		public final class ListItemView { // 自定义控件集合
			public TextView rank_xuhao;
			public TextView rank_name;
			public TextView rank_jifen;
		}
	}

	/**
	 * One listener serves every button on the dialog. A tab button does nothing if its tab is
	 * already selected. Otherwise it sets its own background, restores the previous tab's button,
	 * records the new tab and shows or hides the overlay layout. Switching to either list tab
	 * always starts again at the 6–10 band.
	 */
	private View.OnClickListener rank_onTouchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rank_btn_zhoupaihang:
				if (btn_index == ZHOU_INDEX) {
					;
				} else {
					btn_zhoupaihang
							.setBackgroundResource(R.drawable.rank_zhoupaihangbutton);
					// Must run before btn_index is overwritten, since it needs the previous tab to
					// know which button to restore.
					refreshButtonDrawable(btn_index);
					btn_index = ZHOU_INDEX;
					// Hidden so the list below is visible for the weekly and monthly tabs.
					paihang_layout1.setVisibility(paihang_layout1.INVISIBLE);
					initialViews(top6To10_OfWeek);
				}
				break;
			case R.id.rank_btn_yuepaihang:
				if (btn_index == YUE_INDEX) {
					;
				} else {
					btn_yuepaihang
							.setBackgroundResource(R.drawable.rank_yuepaihangbutton);
					refreshButtonDrawable(btn_index);
					btn_index = YUE_INDEX;
					paihang_layout1.setVisibility(paihang_layout1.INVISIBLE);
					initialViews(top6To10_OfMonth);
				}
				break;
			case R.id.rank_btn_jieshao:
				if (btn_index == JIESHAO_INDEX) {
					;
				} else {
					btn_jieshao
							.setBackgroundResource(R.drawable.paihangjianglibut);
					refreshButtonDrawable(btn_index);
					btn_index = JIESHAO_INDEX;
					// The overlay is shown over the list, and the list keeps its last adapter
					// underneath it.
					paihang_layout1.setVisibility(paihang_layout1.VISIBLE);
					paihang_layout1
							.setBackgroundResource(R.drawable.rank_jiangli);
				}
				break;
			case R.id.rank_btn_myself:
				gotoMine();
				break;
			// The four band buttons redraw the matching band for the current tab and do nothing
			// under JIESHAO_INDEX.
			case R.id.rank_btn_6:
				if (btn_index == ZHOU_INDEX) {
					initialViews(top6To10_OfWeek);
				} else if (btn_index == YUE_INDEX) {
					initialViews(top6To10_OfMonth);
				}
				break;
			case R.id.rank_btn_11:
				if (btn_index == ZHOU_INDEX) {
					initialViews(top11To15_OfWeek);
				} else if (btn_index == YUE_INDEX) {
					initialViews(top11To15_OfMonth);
				}
				break;
			case R.id.rank_btn_16:
				if (btn_index == ZHOU_INDEX) {
					initialViews(top16To20_OfWeek);
				} else if (btn_index == YUE_INDEX) {
					initialViews(top16To20_OfMonth);
				}
				break;
			case R.id.rank_btn_21:
				if (btn_index == ZHOU_INDEX) {
					initialViews(top21To25_OfWeek);
				} else if (btn_index == YUE_INDEX) {
					initialViews(top21To25_OfMonth);
				}
				break;

			default:
				break;

			}

		}
	};

	/**
	 * Acts only when "status" equals the string "2". It parses both score totals, then appends
	 * every element of each band array found under "worldArenaTopInfo" to its list. A
	 * JSONException, for example from an element missing "name", stops parsing at that point, and
	 * entries already appended remain.
	 */
	private void parseObj(JSONObject jObject) {// 解析jsonObject

		try {
			int len = 0;
			// Starts as an empty object so that, when "worldArenaTopInfo" is absent, every has()
			// check below is false and all lists stay empty.
			JSONObject jObject1=new JSONObject();

			if (jObject.has("status")) 
			{
					String status = jObject.getString("status");
					// Any other status, or no status at all, leaves scores, lists and views
					// unchanged.
					if (status.equals("2")) {
					weeklyScores = Integer.parseInt(jObject
							.getString("weeklyScores"));
					monthlyScores = Integer.parseInt(jObject
							.getString("monthlyScores"));

					if (jObject.has("worldArenaTopInfo"))
					{
						jObject1 = jObject
								.getJSONObject("worldArenaTopInfo");
					}
					if (jObject1.has("top6To10_OfMonth")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top6To10_OfMonth");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								// Only this band stores toString values; the others store the raw
								// JSON values. getView calls toString on whatever is stored, so
								// rows display the same either way.
								item.put("scoresOfMonth",
										jsonObject.get("scoresOfMonth")
												.toString());
								item.put("userId", jsonObject.get("userId")
										.toString());
								item.put("name", jsonObject.get("name")
										.toString());
								top6To10_OfMonth.add(item);

							}
						}
					}
					if (jObject1.has("top11To15_OfMonth")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top11To15_OfMonth");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfMonth",
										jsonObject.get("scoresOfMonth"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top11To15_OfMonth.add(item);
							}
						}
					}

					if (jObject1.has("top16To20_OfMonth")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top16To20_OfMonth");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfMonth",
										jsonObject.get("scoresOfMonth"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top16To20_OfMonth.add(item);

							}
						}
					}

					if (jObject1.has("top21To25_OfMonth")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top21To25_OfMonth");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfMonth",
										jsonObject.get("scoresOfMonth"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top21To25_OfMonth.add(item);

							}
						}
					}

					if (jObject1.has("top6To10_OfWeek")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top6To10_OfWeek");
						len = jsonArray.length();
						AbstractDataProvider.printfortest(len+"");
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfWeek",
										jsonObject.get("scoresOfWeek"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								AbstractDataProvider.printfortest(item+"");
								top6To10_OfWeek.add(item);

							}
						}
					}

					if (jObject1.has("top11To15_OfWeek")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top11To15_OfWeek");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfWeek",
										jsonObject.get("scoresOfWeek"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top11To15_OfWeek.add(item);
							}
						}
					}

					if (jObject1.has("top16To20_OfWeek")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top16To20_OfWeek");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfWeek",
										jsonObject.get("scoresOfWeek"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top16To20_OfWeek.add(item);
							}
						}
					}
					if (jObject1.has("top21To25_OfWeek")) {
						JSONArray jsonArray = jObject1
								.getJSONArray("top21To25_OfWeek");
						len = jsonArray.length();
						if (len > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("scoresOfWeek",
										jsonObject.get("scoresOfWeek"));
								item.put("userId", jsonObject.get("userId"));
								item.put("name", jsonObject.get("name"));
								top21To25_OfWeek.add(item);
							}
						}
					}

					// Sets the label to the weekly score, then shows the first weekly band only
					// when it has entries; otherwise the list keeps no adapter.
					tv_jifen.setText("我的积分：" + weeklyScores);
					if (top6To10_OfWeek.size() > 0) {
						AbstractDataProvider.printfortest("top6To10_OfWeek>0");
						initialViews(top6To10_OfWeek);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the "2" drawable on the button of the given tab, pairing with onClick, which puts the
	 * plain drawable on the newly chosen one; an index outside the three constants does nothing.
	 */
	private void refreshButtonDrawable(int previousIndex) {
		switch (previousIndex) {
		case ZHOU_INDEX:
			btn_zhoupaihang
					.setBackgroundResource(R.drawable.rank_zhoupaihangbutton2);
			break;
		case YUE_INDEX:
			btn_yuepaihang
					.setBackgroundResource(R.drawable.rank_yuepaihangbutton2);
			break;
		case JIESHAO_INDEX:
			btn_jieshao.setBackgroundResource(R.drawable.paihangjianglibut2);
			break;

		}

	}

	/**
	 * Binds the dialog's views and listeners, and creates the band lists before the fetch starts,
	 * so parseObj never finds a null list. It then reads the user id and starts the background
	 * request.
	 */
	protected void initView() {

		btn_zhoupaihang = (ImageButton) activityDialog
				.findViewById(R.id.rank_btn_zhoupaihang);
		btn_zhoupaihang.setOnClickListener(rank_onTouchListener);
		btn_yuepaihang = (ImageButton) activityDialog
				.findViewById(R.id.rank_btn_yuepaihang);
		btn_yuepaihang.setOnClickListener(rank_onTouchListener);
		btn_jieshao = (ImageButton) activityDialog
				.findViewById(R.id.rank_btn_jieshao);
		btn_jieshao.setOnClickListener(rank_onTouchListener);
		btn_6 = (ImageButton) activityDialog.findViewById(R.id.rank_btn_6);
		btn_6.setOnClickListener(rank_onTouchListener);
		btn_11 = (ImageButton) activityDialog.findViewById(R.id.rank_btn_11);
		btn_11.setOnClickListener(rank_onTouchListener);
		btn_16 = (ImageButton) activityDialog.findViewById(R.id.rank_btn_16);
		btn_16.setOnClickListener(rank_onTouchListener);
		btn_21 = (ImageButton) activityDialog.findViewById(R.id.rank_btn_21);
		btn_21.setOnClickListener(rank_onTouchListener);
		btn_myself = (ImageButton) activityDialog
				.findViewById(R.id.rank_btn_myself);
		btn_myself.setOnClickListener(rank_onTouchListener);

		tv_jifen = (TextView) activityDialog.findViewById(R.id.rank_tv_jifen);
		paihang_layout1 = (RelativeLayout) activityDialog
				.findViewById(R.id.paihang_layout1);

		rank_ListView = (ListView) activityDialog.findViewById(R.id.paihang_list);

		top21To25_OfMonth = new ArrayList<Map<String, Object>>();
		top21To25_OfWeek = new ArrayList<Map<String, Object>>();

		top6To10_OfMonth = new ArrayList<Map<String, Object>>();
		top6To10_OfWeek = new ArrayList<Map<String, Object>>();

		top11To15_OfMonth = new ArrayList<Map<String, Object>>();
		top11To15_OfWeek = new ArrayList<Map<String, Object>>();

		top16To20_OfMonth = new ArrayList<Map<String, Object>>();
		top16To20_OfWeek = new ArrayList<Map<String, Object>>();

		// Matches the weekly band parseObj shows first once data arrives.
		btn_index = ZHOU_INDEX; // 默认显示周排行

		//请求属于个人的数据

		Tool.GetTool().getNewWork();

		userId = NetWork.getUserIdNative();
		// This extra button asks the sango instance to remove the rank screens instead of
		// dismissing this dialog directly.
		Button btn_test=(Button)activityDialog.findViewById(R.id.debutton);
		btn_test.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sango.sangoinstance.removeRankActivitys();
			}
		});
		// 初始化网络请求变量
		Dataservice = new SangoHkeeDataServiceImpl();
		// The request carries the user id read above as query parameter p0, so user 42 sends
		// "?p0=42". A null result sends no message, leaving the dialog with an empty list and its
		// layout's default score text.
		Tool.GetTool().getThreadPool().execute((new Runnable() {
			@Override
			public void run() {
				jsonObj = Dataservice.getPrivateData(
						"worldArenaService", "getTopInfo", "?p0=" + userId);
				if (jsonObj != null) {
					myHandler.sendEmptyMessage(GET_TOP);
				}
			}
		}));
	}

	/**
	 * Dismisses and drops the dialog; a second call finds null and does nothing.
	 */
	public void removeDialog() {
		if(activityDialog!=null){
			activityDialog.dismiss();
			activityDialog = null;
		}
		
	}
}

/*
 * Builds and drives a panel that lists a player's collectible categories, each as a row of five
 * item slots, in two modes: a collect view showing server status per item and a present view
 * showing one row per owned copy. The constructor inflates the layout and initView wires the
 * buttons, loads category names and tips from a plist into mapAll and keys, and starts the first
 * fetch. Network calls run on a shared thread pool, store their JSON in fields and post a message
 * code to the Handler, which parses and binds on the Handler's thread. The protect flow opens
 * TreasureDialog, gets its result through onActivityResultCallBack and calls
 * protectItemByYixingshu, whose success triggers a refetch.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.Category;
import com.belrevex.sango.model.CategoryItem;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.SangoBaseView;
import com.belrevex.util.BasePlistParser;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity, inflater and contentView are inherited from SangoBaseView and are set in the
 * constructor before initView runs, because every later step reads them.
 */
public class TreasurePavilion extends SangoBaseView {
	public static final String TAG = "TreasurePavilion";
	/**
	 * Cached instance handed out by get(); it is replaced only when absent or when its activity is
	 * finishing.
	 */
	private static TreasurePavilion view;
	public CollectAdapter collectAdapter;
	public Presentdapter presentAdapter;
	private SangoHkeeDataService service;
	private SaxPlistParser sfp;
	/**
	 * The same list object is kept for the panel's lifetime: parseCollectItemJsonData clears and
	 * refills it, and CollectAdapter holds a reference to it rather than a copy.
	 */
	private List<Category> collectList = new ArrayList<Category>();
	private List<Category> presentList = new ArrayList<Category>();
	/**
	 * Written by the worker thread in getTreasuresJsonData and read on the Handler's thread after
	 * GET_COLLECT_ITEM is posted; it is null if the service returned nothing.
	 */
	private JSONObject collectObj = null;
	private JSONObject yixingshuObj;
	private JSONObject userObj;
	/**
	 * Parsed plist keyed by category id as a string; each value is a map with "name", "tip" and
	 * "items", a list of maps carrying "id", "name" and "tip".
	 */
	private Map mapAll;
	/**
	 * Copy of mapAll's key set; each key is parsed with Integer.parseInt and compared to a
	 * category id, so every key must be numeric.
	 */
	private LinkedList<String> keys;
	private Button debutton;
	private ListView categoryListView;
	private TextView yixingshuLeftNum;
	private TextView tv_left_protect_num;
	private ImageView img_kong;
	private int protectedItemId = 0; // 被保护的收集品ID
	/**
	 * Set from collectionsInfo.protectNum on each fetch and from the "num" field of a successful
	 * protect response; shown in tv_left_protect_num.
	 */
	private int num = 0; // 剩余保护次数
	public Toast toast = null;
	public View toastView = null;
	private String userId;
	/**
	 * Sent as the p2 parameter of the assistUsers query.
	 */
	public static String isRobbed = "false";
	/**
	 * Set by a slot click to position * 5 + slot + 1 and read later by parseUsersHaveThisItem when
	 * it opens the friend picker.
	 */
	private int categoryItemId = 0; // 收集品块ID
	public UserInfo userInfo = null;
	/**
	 * Message codes for the Handler; the Handler matches COLLECT_ITEM and PRESENT_ITEM by their
	 * literal values 3 and 4.
	 */
	private static final int GET_COLLECT_ITEM = 1;
	private static final int PROTECT_ITEM = 2;
	private static final int COLLECT_ITEM = 3;
	private static final int PRESENT_ITEM = 4;
	private static final int REFRESH_DATA = 5;
	private static final int GET_USERS_HAVE_THIS_ITEM = 6;
	private static final int MSG_USE_YIXINGSHU_SUCCESS = 7;

	public static final int YIXINGSHU_XMLID = 8889; // 异兴术
	public static Timer timer;
	private ImageButton btn_present;
	private ImageButton btn_collect;
	private ImageButton btn_refresh;

	public TreasurePavilion(Context context) {
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.treasurepavilion, null);
		initView();
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the panel; workers post codes here so that all view updates run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COLLECT_ITEM:
				parseCollectItemJsonData();
				addCollectView();
				break;

			// Collect and refresh both refetch from the server; the reply comes back as
			// GET_COLLECT_ITEM, which parses and rebuilds the collect list.
			case 3:
			case REFRESH_DATA:
				getTreasuresJsonData();
				break;

			case MSG_USE_YIXINGSHU_SUCCESS:
				getTreasuresJsonData();
				ShowDialogTool.showDialog(sango.sangoinstance, "",
						"计谋使用成功！主公可在珍宝阁中查看此类收集品的保护次数 ");
				break;
			case GET_USERS_HAVE_THIS_ITEM:
				parseUsersHaveThisItem();
				break;
			// Present mode makes no network call; it rebuilds its rows from the collectList cached
			// by the last fetch.
			case 4:
				addPresentView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The collect button hides itself and shows refresh and present; the present button hides
	 * itself and refresh and shows collect, so only one mode switch is visible at a time and
	 * refresh exists only in collect mode.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_collect:
				btn_collect.setVisibility(View.GONE);
				btn_refresh.setVisibility(View.VISIBLE);
				btn_present.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(COLLECT_ITEM);
				break;
			case R.id.btn_zhanshi:
				btn_present.setVisibility(View.GONE);
				btn_refresh.setVisibility(View.GONE);
				btn_collect.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(PRESENT_ITEM);
				break;
			case R.id.btn_shuaxin:
				handler.sendEmptyMessage(REFRESH_DATA);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Request code 1 is the code both TreasureDialog and ShowRandomFriendActivity are created with
	 * here; the result extras are expected to hold the chosen item id as the string "xmlId", which
	 * is forwarded unchanged to the protect request.
	 */
	public void onActivityResultCallBack(int requestCode, Intent data) {

		if (null == data) {
			return;
		}
		switch (requestCode) {
		case 1:
			Bundle bundle = data.getExtras();
			String xmlIdStr = bundle.getString("xmlId");
			protectItemByYixingshu(xmlIdStr); // 异兴术
			break;
		}
	}

	private void addCollectView() {
		// Refreshes the yixingshu count from the item store on each rebuild; a missing item is
		// shown as 0.
		yixingshuItem = Tool.getToolSingleton().getItemDataByXmlId(
				YIXINGSHU_XMLID);

		if (yixingshuItem == null) {
			yixingshuNum = 0;
			yixingshuLeftNum.setText("" + yixingshuNum);
		} else {
			yixingshuNum = yixingshuItem.getNum();
			yixingshuLeftNum.setText("" + yixingshuNum);
		}
		tv_left_protect_num.setText("剩余保护次数：" + num);
		// Fills in display names and tips, which the server JSON lacks: for each category, the
		// plist key equal to its id supplies the name and tip, and each of its items takes the
		// name and tip of the plist entry whose "id" matches.
		for (int i = 0; i < collectList.size(); i++) {
			for (String s : keys) {
				if (Integer.parseInt(s.toString()) == collectList.get(i).getId()) {
					collectList.get(i).setName(
							((Map) mapAll.get(s)).get("name").toString());
					collectList.get(i).setTip(
							((Map) mapAll.get(s)).get("tip").toString());
					ArrayList arrayList = (ArrayList) ((Map) mapAll.get(s))
							.get("items");
					List<CategoryItem> categoryItemList = collectList.get(i)
							.getCategoryItemList();
					for (int j = 0; j < categoryItemList.size(); j++) {
						for (int k = 0; k < arrayList.size(); k++) {
							if (categoryItemList.get(j).getId() == Integer
									.parseInt(((Map) arrayList.get(k)).get("id")
											.toString())) {
								categoryItemList.get(j).setName(
										((Map) arrayList.get(k)).get("name")
												.toString());
								categoryItemList.get(j).setTip(
										((Map) arrayList.get(k)).get("tip")
												.toString());
							}
						}
					}
				}
			}
		}
		// When empty, the existing adapter still points at the cleared collectList, so notifying
		// it empties the list under the placeholder image; otherwise a fresh adapter is bound,
		// which also replaces a present-mode adapter.
		if(collectList.size()<=0){
			img_kong.setVisibility(View.VISIBLE);
			if (collectAdapter != null) {
				collectAdapter.notifyDataSetChanged();
			}
		}else{
			img_kong.setVisibility(View.GONE);
			collectAdapter = new CollectAdapter(sango.sangoinstance,
					collectList);
			categoryListView.setAdapter(collectAdapter);
		}

	}

	private void addPresentView() {
		yixingshuItem = Tool.getToolSingleton().getItemDataByXmlId(
				YIXINGSHU_XMLID);

		if (yixingshuItem == null) {
			yixingshuNum = 0;
			yixingshuLeftNum.setText("" + yixingshuNum);
		} else {
			yixingshuNum = yixingshuItem.getNum();
			yixingshuLeftNum.setText("" + yixingshuNum);
		}
		tv_left_protect_num.setText("剩余保护次数：" + num);
		// Present rows are rebuilt from scratch each time, so the old ones are dropped first.
		if (!presentList.isEmpty()) {
			presentList.clear();
		}
		// Each category contributes one row per owned copy, built only from plist data: a category
		// with id 2 and num 3 yields three identical rows listing every plist item under key "2".
		// Server item state is not used, and categories with num 0 or less add nothing.
		for (int i = 0; i < collectList.size(); i++) {
			// This local num shadows the protect-count field, which the text set just above still
			// uses.
			int num = collectList.get(i).getNum();
			if (num > 0) {
				for (int j = 0; j < num; j++) {
					for (String s : keys) {
						if (Integer.parseInt(s) == collectList.get(i).getId()) {
							Category category = new Category();
							category.setName(((Map) mapAll.get(s)).get("name")
									.toString());
							category.setTip(((Map) mapAll.get(s)).get("tip")
									.toString());
							category.setId(Integer.parseInt(s));
							ArrayList arrayList = (ArrayList) ((Map) mapAll
									.get(s)).get("items");

							List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
							for (int k = 0; k < arrayList.size(); k++) {
								CategoryItem categoryItem = new CategoryItem();
								categoryItem.setName(((Map) arrayList.get(k))
										.get("name").toString());
								categoryItem.setTip(((Map) arrayList.get(k))
										.get("tip").toString());

								categoryItem.setId(Integer
										.parseInt(((Map) arrayList.get(k))
												.get("id").toString()));
								categoryItemList.add(categoryItem);
							}
							category.setCategoryItemList(categoryItemList);
							presentList.add(category);
						}
					}
				}

			}
		}

		presentAdapter = new Presentdapter(sango.sangoinstance, presentList);
		categoryListView.setAdapter(presentAdapter);
	}

	/**
	 * The timer is stored as the TextView's tag so a recycled row can find and cancel it; ticks
	 * arrive every 1000 ms and the remaining milliseconds are converted to whole seconds before
	 * formatting.
	 */
	private void customCountDownTimer(long millisInFuture, final TextView tv,
			final int color) {
		// Cancels any countdown already attached to this view, so a reused row never runs two
		// timers writing the same text.
		cancelCountDownTimer(tv);
		tv.setTag(new CountDownTimer(millisInFuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				String timeFormat = Tool.getToolSingleton().timeFormatter(
						millisUntilFinished / 1000);
				tv.setTextColor(color);
				tv.setText(timeFormat);
			}

			// On completion the text is pinned to zero instead of keeping the last tick, which can
			// be up to a second early.
			@Override
			public void onFinish() {
				tv.setTextColor(color);
				tv.setText("00:00:00");
			}
		}.start());
	}

	private void cancelCountDownTimer(TextView tv) {
		// The instanceof check makes this a no-op for views with no tag or a tag of another type.
		Object tag = tv.getTag();
		if (tag instanceof CountDownTimer) {
			((CountDownTimer) tag).cancel();
			tv.setTag(null);
		}
	}

	public static TreasurePavilion get(Context context) {
		// A finishing activity can no longer host the views, so a new panel is built for the new
		// context.
		if (view == null || view.activity.isFinishing())
			view = new TreasurePavilion(context);
		return view;
	}

	private void getTreasuresJsonData() {
		// The provider context is set to the parent of the main instance before the request;
		// protectItemByYixingshu sets it to null instead.
		AbstractDataProvider
				.setContext(sango.sangoinstance.getParent());
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// GET_COLLECT_ITEM is posted even when the service returns null; the parser
				// tolerates a null collectObj and then yields an empty list.
				if (service != null) {
					collectObj = service
							.getPrivateData(
									"collectService",
									"getAllCategorys",
									"?p0="
											+ userId);
					handler.sendEmptyMessage(GET_COLLECT_ITEM);
				}

			}

		});

	}

	private void getUsersHaveThisItem(final int categoryItemId) {
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				if (service != null) {
					userObj = service
							.getPrivateData(
									"collectService",
									"assistUsers",
									"?p0="
											+ userId
											+ "&p1="
											+ categoryItemId
											+ "&p2="
											+ isRobbed);
					// A null reply is replaced by an empty object, so parseUsersHaveThisItem finds
					// no "status" and does nothing.
					if (userObj == null) {
						userObj = new JSONObject();
					}
					handler.sendEmptyMessage(GET_USERS_HAVE_THIS_ITEM);
				}
			}

		});
	}

	/**
	 * Order matters: userId and service must be set before the fetch thread reads them, and the
	 * views and plist keys must exist before the reply reaches addCollectView.
	 */
	@Override
	public void initView() {

		userId = "" + NetWork.getUserIdNative();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		service = new SangoHkeeDataServiceImpl();
		initMainUI();
		parsePlistData();
		getTreasuresJsonData();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initCrusade(String name, int number) {
		
	}

	private void initMainUI() {
		img_kong =(ImageView)contentView.findViewById(R.id.img_kong);
		btn_present = (ImageButton) contentView.findViewById(R.id.btn_zhanshi);
		btn_collect = (ImageButton) contentView.findViewById(R.id.btn_collect);
		btn_refresh = (ImageButton) contentView.findViewById(R.id.btn_shuaxin);
		debutton = (Button) contentView.findViewById(R.id.debutton);
		debutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sango.sangoinstance.removePanel();
			}
		});
		btn_collect.setOnClickListener(listener);
		btn_present.setOnClickListener(listener);
		btn_refresh.setOnClickListener(listener);
		categoryListView = (ListView) contentView
				.findViewById(R.id.baozangge_listView);
		yixingshuLeftNum = (TextView) contentView
				.findViewById(R.id.tv_yixingshu_left_num);
		tv_left_protect_num = (TextView) contentView
				.findViewById(R.id.tv_left_protect_num);
	}

	private void parsePlistData() {
		try {
			mapAll = (Map) BasePlistParser.parse("collection.plist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// keys is built right after parsing, so it reflects the plist as loaded when the panel was
		// created.
		keys = new LinkedList<String>();
		keys.addAll(mapAll.keySet());
	}

	private void parseCollectItemJsonData() {
		// Clearing here rather than replacing the list keeps CollectAdapter's reference valid.
		if (!collectList.isEmpty()) {
			collectList.clear();
		}
		// A missing collectionsInfo, missing protectNum or null collectObj throws here and is
		// silently ignored, leaving num at its previous value.
		try {
			num = collectObj.getJSONObject("collectionsInfo").getInt(
					"protectNum");
		} catch (Exception e) {
		}

		if (collectObj != null && collectObj.has("categorys")) {
			try {
				JSONArray jsonArray;
				jsonArray = collectObj.getJSONArray("categorys");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Category category = new Category();
						// getString returns the text form of numeric JSON values too, so these
						// fields parse whether the server sends them as numbers or as digit
						// strings.
						category.setId(Integer
								.parseInt(jsonObj.getString("id")));
						category.setUserId(Integer.parseInt(jsonObj
								.getString("userId")));
						category.setProtectNum(Integer.parseInt(jsonObj
								.getString("protectNum")));
						category.setNum(Integer.parseInt(jsonObj
								.getString("num")));
						// The item list stays empty when the category has no "items" array.
						List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
						if (jsonObj.has("items")) {
							JSONArray jsonArray2 = jsonObj
									.getJSONArray("items");

							categoryItemList = new ArrayList<CategoryItem>();
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject = jsonArray2
										.getJSONObject(j);
								CategoryItem item = new CategoryItem();
								// Item fields use typed getters, so a missing or non-numeric id,
								// robbedUserId, beginTime or leftTime throws JSONException and
								// ends parsing with only the earlier categories in the list.
								item.setId(jsonObject.getInt("id"));
								item.setRobbedUserId(jsonObject
										.getInt("robbedUserId"));
								item.setStatus(jsonObject.getString("status"));
								item.setBeginTime(jsonObject
										.getLong("beginTime"));
								item.setLeftTime(jsonObject.getLong("leftTime"));
								categoryItemList.add(item);
							}
						}
						category.setCategoryItemList(categoryItemList);
						collectList.add(category);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseUsersHaveThisItem() {
		try {
			if (userObj.has("status")) {
				// Status "2" is treated as success, as in the protect response; any other status
				// shows nothing.
				if (userObj.getString("status").equals("2")) {
					// With at least one user, the friend picker opens with the clicked item id as
					// "categoryid" and request code 1; with none, a dialog says no user holds this
					// item.
					if (userObj.getJSONArray("users").length() > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("categoryid", categoryItemId);
						Intent intent = new Intent(sango.sangoinstance,
								ShowRandomFriendActivity.class);
						intent.putExtras(bundle);
						ShowRandomFriendActivity.create(sango.sangoinstance,
								intent, 1);
					} else {
						ShowDialogTool.getShowDialogToolSingleton()
								.showDialog(sango.sangoinstance,
										R.string.NO_USER_HAVE_THIS_COLLECT_ITEM);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showCategoryInfoToast(String name, String tip) {
		// The toast and its view are created once and reused; each call only rewrites the two
		// texts and shows it again.
		if (toast == null) {
			toastView = inflater.inflate(R.layout.baozang_collect_tip, null);
			toast = new Toast(sango.sangoinstance);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastView);
		}
		TextView collect_category_name = (TextView) toastView
				.findViewById(R.id.collect_category_name);
		TextView collect_category_tip = (TextView) toastView
				.findViewById(R.id.collect_category_tip);
		collect_category_name.setText(name);
		collect_category_tip.setText(tip);
		toast.show();
	}

	/**
	 * View holder for one row; each array has one entry per slot, looked up from sango.box_id in
	 * the same order, so index i always means slot i.
	 */
	class ListItemView {
		public LinearLayout baozanglistLayout;
		public RelativeLayout rl_collect_category_bg;
		public ImageView titleIcon;
		public TextView collectNum;
		public TextView categoryName;
		public ImageView img_yixingshu;
		public ImageView img_yixingshu_lock;
		public ImageView iv_pic[] = new ImageView[5];
		public TextView tv_name[] = new TextView[5];
		public TextView tv_time[] = new TextView[5];
		public TextView tv_robbeding[] = new TextView[5];
		public LinearLayout ll_box[] = new LinearLayout[5];
	}

	public class CollectAdapter extends BaseAdapter {

		private List<Category> m_CategoryList;

		public CollectAdapter(Context context, List<Category> appList) {
			this.m_CategoryList = appList;
		}

		@Override
		public int getCount() {
			return m_CategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_CategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled by the ListView, so the holder is built once per inflated view and
		 * stored as its tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ListItemView listItemView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.baozang_listitem, null);

				listItemView = new ListItemView();
				listItemView.rl_collect_category_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_collect_category_bg);
				listItemView.baozanglistLayout = (LinearLayout) convertView
						.findViewById(R.id.baozanglist);
				listItemView.titleIcon = (ImageView) convertView
						.findViewById(R.id.title_img);
				listItemView.collectNum = (TextView) convertView
						.findViewById(R.id.tv_collect_num);
				listItemView.categoryName = (TextView) convertView
						.findViewById(R.id.tv_category_name);
				listItemView.img_yixingshu = (ImageView) convertView
						.findViewById(R.id.img_yixingshu);

				for (int i = 0; i < 5; i++) {
					listItemView.ll_box[i] = (LinearLayout) convertView
							.findViewById(sango.box_id[i]);
					listItemView.iv_pic[i] = (ImageView) listItemView.ll_box[i]
							.findViewById(R.id.iv_pic);
					listItemView.tv_name[i] = (TextView) listItemView.ll_box[i]
							.findViewById(R.id.tv_name);
					listItemView.tv_time[i] = (TextView) listItemView.ll_box[i]
							.findViewById(R.id.tv_time);
					listItemView.tv_robbeding[i] = (TextView) listItemView.ll_box[i]
							.findViewById(R.id.tv_robbeding);
				}
				listItemView.img_yixingshu_lock = (ImageView) convertView
						.findViewById(R.id.img_yixingshu_lock);

				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Every slot is reset before binding because a recycled row still carries the previous
			// category's images, texts, disabled state, box listeners and running countdowns.
			for (int i = 0; i < 5; i++) {
				listItemView.iv_pic[i].setClickable(true);
				listItemView.iv_pic[i].setEnabled(true);
				listItemView.tv_time[i].setVisibility(View.INVISIBLE);
				listItemView.tv_robbeding[i].setVisibility(View.INVISIBLE);
				listItemView.ll_box[i].setOnClickListener(null);
				listItemView.ll_box[i].setClickable(false);
				cancelCountDownTimer(listItemView.tv_time[i]);
				listItemView.iv_pic[i].setImageResource(R.drawable.shoujikuang2);
				listItemView.tv_name[i].setText("");
			}

			listItemView.baozanglistLayout.setBackgroundResource(R.drawable.titledi);
			// titleIcon
			if (m_CategoryList.get(position).getNum() < 1) {
				listItemView.titleIcon.setImageBitmap(ViewUtils.createImage(
						"itemicon/titleIconh_"
								+ (m_CategoryList.get(position).getId() - 1)
								+ ".png", sango.sangoinstance));

			} else {
				listItemView.titleIcon.setImageBitmap(ViewUtils.createImage(
						"itemicon/titleIcon_"
								+ (m_CategoryList.get(position).getId() - 1)
								+ ".png", sango.sangoinstance));
			}
			listItemView.categoryName.setText(m_CategoryList.get(position)
					.getName());
			listItemView.collectNum.setText("" + m_CategoryList.get(position)
					.getNum());

			listItemView.img_yixingshu
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("dialog", "pavilion");
							Intent intent = new Intent(sango.sangoinstance,
									TreasureDialog.class);
							intent.putExtras(bundle);
							// Set from the list position plus one rather than the category id.
							protectedItemId = position + 1;
							// The dialog opens only while sango.treasureDialog is null, so
							// repeated taps do not stack dialogs.
							if (sango.treasureDialog == null) {
								sango.treasureDialog = TreasureDialog
										.create(sango.sangoinstance, intent, 1);
								sango.PanleIndex = 21;
							}
						}
					});
			listItemView.rl_collect_category_bg
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean isOnclick = false;
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								showCategoryInfoToast(
										m_CategoryList.get(position).getName(),
										m_CategoryList.get(position).getTip());
								isOnclick = false;
							}
							if (event.getAction() == MotionEvent.ACTION_UP) {
								isOnclick = true;
							}
							return isOnclick;
						}
					});
			getCollectData(position, listItemView);
			return convertView;
		}

		/**
		 * 获取收集品图片及其是否被抢夺
		 * 
		 * @param position
		 * @param listItemView
		 */
		@SuppressWarnings("unused")
		private void getCollectData(final int position,
				final ListItemView listItemView) {
			// One listener serves all five slots and maps the clicked slot to an item id by list
			// position: position 2, slot 3 gives 2 * 5 + 4 = 14. Disabled slots never reach it.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v == listItemView.iv_pic[0]) {
						categoryItemId = position * 5 + 1;
					} else if (v == listItemView.iv_pic[1]) {
						categoryItemId = position * 5 + 2;
					} else if (v == listItemView.iv_pic[2]) {
						categoryItemId = position * 5 + 3;
					} else if (v == listItemView.iv_pic[3]) {
						categoryItemId = position * 5 + 4;
					} else if (v == listItemView.iv_pic[4]) {
						categoryItemId = position * 5 + 5;
					}
					getUsersHaveThisItem(categoryItemId);
				}
			};
			for (int i = 0; i < 5; i++) {
				listItemView.iv_pic[i].setOnClickListener(listener);
			}
			// Only items the server returned are drawn; slots without one keep the empty frame set
			// during the reset.
			for (int i = 0; i < m_CategoryList.get(position)
					.getCategoryItemList().size(); i++) {
				// Item ids run five per category starting at 1, so (id - 1) % 5 picks the slot: id
				// 14 goes to slot 13 % 5 = 3.
				int collect_item_pos = (m_CategoryList.get(position)
						.getCategoryItemList().get(i).getId() - 1) % 5;

				AbstractDataProvider.printfortest("id==---"
						+ (m_CategoryList.get(position).getCategoryItemList()
								.get(i).getId() - 1));
				Log.i(TAG,
						"pos--id--name--status--leftTime\n"
								+ collect_item_pos
								+ ""
								+ m_CategoryList.get(position)
										.getCategoryItemList().get(i).getId()
								+ "--"
								+ m_CategoryList.get(position)
										.getCategoryItemList().get(i).getName()
								+ "--"
								+ m_CategoryList.get(position)
										.getCategoryItemList().get(i)
										.getStatus()
								+ "--"
								+ m_CategoryList.get(position)
										.getCategoryItemList().get(i)
										.getLeftTime());
				String status = m_CategoryList.get(position)
						.getCategoryItemList().get(i).getStatus();
				long leftTime = m_CategoryList.get(position)
						.getCategoryItemList().get(i).getLeftTime();
				String CategoryItemName = m_CategoryList.get(position)
						.getCategoryItemList().get(i).getName();
				String showCategoryItemName;
				// Names of six or more characters are cut to their first four plus "...", so a
				// six-character name shows four characters and a five-character name shows in
				// full.
				if (CategoryItemName.length() >= 6) {
					showCategoryItemName = CategoryItemName.substring(0, 4)
							+ "...";
				} else {
					showCategoryItemName = CategoryItemName;
				}

				AbstractDataProvider.printfortest("position==" + position + "collect_item_pos=="
						+ collect_item_pos);
				listItemView.iv_pic[collect_item_pos]
						.setImageBitmap(ViewUtils
								.createImage(
										"itemicon/partIcon_"
												+ m_CategoryList.get(position)
														.getCategoryItemList()
														.get(i).getId() + ".png",
										sango.sangoinstance));
				listItemView.tv_name[collect_item_pos]
						.setText(showCategoryItemName);
				{
					// Collected items are disabled; any status not matched below leaves the slot
					// enabled with its item image.
					if (status.equals("Collected")) {
						listItemView.iv_pic[collect_item_pos]
								.setClickable(false);
						listItemView.iv_pic[collect_item_pos]
								.setEnabled(false);
					} else if (status.equals("Robbeding")) {
						// Being robbed: a blue countdown, the robbing label, and a box click that
						// opens a dialog about the robbing user, while the image itself is
						// disabled.
						listItemView.tv_time[collect_item_pos]
								.setVisibility(View.VISIBLE);
						// 被抢状态
						final int robbedUserId = m_CategoryList.get(position)
								.getCategoryItemList().get(i).getRobbedUserId();
						listItemView.tv_robbeding[collect_item_pos]
								.setVisibility(View.VISIBLE);
						listItemView.iv_pic[collect_item_pos]
								.setClickable(false);
						listItemView.iv_pic[collect_item_pos]
								.setEnabled(false);
						listItemView.ll_box[collect_item_pos]
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ShowDialogTool
												.getShowDialogToolSingleton()
												.showBZGRobbedingDialog(
														sango.sangoinstance,
														robbedUserId);
									}
								});
						// leftTime is passed straight in as milliseconds.
						customCountDownTimer(leftTime,
								listItemView.tv_time[collect_item_pos],
								Color.BLUE);
					} else if (status.equals("Robbing")) {
						// 抢夺状态
						listItemView.tv_time[collect_item_pos]
								.setVisibility(View.VISIBLE);
						listItemView.iv_pic[collect_item_pos]
								.setClickable(false);
						listItemView.iv_pic[collect_item_pos].setEnabled(false);
						customCountDownTimer(leftTime,
								listItemView.tv_time[collect_item_pos],
								Color.RED);
					} else if (status.equals("Robbed")) {
						// Robbed: the image is replaced and the time view is made visible, but no
						// countdown is started for it.
						listItemView.tv_time[collect_item_pos]
								.setVisibility(View.VISIBLE);
						// 被夺成功状态
						listItemView.iv_pic[collect_item_pos]
								.setImageResource(R.drawable.isrobbed);
					}

				}

			}

		}

	}

	/**
	 * Present-mode adapter: rows are owned copies built from plist data, so every filled slot is
	 * shown disabled and no server status is applied.
	 */
	public class Presentdapter extends BaseAdapter {

		private List<Category> m_CategoryList;

		public Presentdapter(Context context, List<Category> list) {
			this.m_CategoryList = list;
		}

		@Override
		public int getCount() {
			return m_CategoryList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return m_CategoryList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ListItemView listItemView;
			if (convertView == null) {
				listItemView = new ListItemView();

				convertView = inflater.inflate(R.layout.baozang_listitem, null);
				listItemView.baozanglistLayout = (LinearLayout) convertView
						.findViewById(R.id.baozanglist);
				listItemView.titleIcon = (ImageView) convertView
						.findViewById(R.id.title_img);
				listItemView.collectNum = (TextView) convertView
						.findViewById(R.id.tv_collect_num);
				listItemView.categoryName = (TextView) convertView
						.findViewById(R.id.tv_category_name);
				listItemView.img_yixingshu = (ImageView) convertView
						.findViewById(R.id.img_yixingshu);
				for (int i = 0; i < 5; i++) {
					listItemView.ll_box[i] = (LinearLayout) convertView
							.findViewById(sango.box_id[i]);
					listItemView.iv_pic[i] = (ImageView) listItemView.ll_box[i]
							.findViewById(R.id.iv_pic);
					listItemView.tv_name[i] = (TextView) listItemView.ll_box[i]
							.findViewById(R.id.tv_name);
					listItemView.tv_time[i] = (TextView) listItemView.ll_box[i]
							.findViewById(R.id.tv_time);
				}
				listItemView.img_yixingshu_lock = (ImageView) convertView
						.findViewById(R.id.img_yixingshu_lock);
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Reset of each slot for recycled rows; no countdowns run in this mode, so none are
			// cancelled here.
			for (int i = 0; i < 5; i++) {
				listItemView.iv_pic[i].setClickable(true);
				listItemView.iv_pic[i].setEnabled(true);
				listItemView.tv_time[i].setVisibility(View.INVISIBLE);
				listItemView.iv_pic[i].setImageResource(R.drawable.shoujikuang2);
				listItemView.tv_name[i].setText("");
			}
			listItemView.baozanglistLayout.setBackgroundResource(R.drawable.titledi);
			// titleIcon
			listItemView.titleIcon.setImageBitmap(ViewUtils.createImage(
					"itemicon/titleIcon_"
							+ (m_CategoryList.get(position).getId() - 1)
							+ ".png", sango.sangoinstance));

			listItemView.categoryName.setText(""
					+ m_CategoryList.get(position).getName());
			// Fixed at 1 because addPresentView emits one row per owned copy.
			listItemView.collectNum.setText("1");

			listItemView.img_yixingshu
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AbstractDataProvider.printfortest("-----------------");
							Bundle bundle = new Bundle();
							bundle.putString("dialog", "pavilion");
							Intent intent = new Intent(sango.sangoinstance,
									TreasureDialog.class);
							intent.putExtras(bundle);
							protectedItemId = position + 1;
							if (sango.treasureDialog == null) {
								sango.treasureDialog = TreasureDialog
										.create(sango.sangoinstance, intent, 1);
								sango.PanleIndex = 21;
							}
						}
					});
			getPresentData(position, listItemView);

			return convertView;
		}

		public void getPresentData(final int position,
				final ListItemView listItemView) {
			String showCategoryItemName;
			String CategoryItemName;
			// Every plist item of the category is drawn, placed by the same (id - 1) % 5 slot rule
			// and name truncation as the collect view.
			for (int i = 0; i < m_CategoryList.get(position)
					.getCategoryItemList().size(); i++) {
				int collect_item_pos = (m_CategoryList.get(position)
						.getCategoryItemList().get(i).getId() - 1) % 5;

				CategoryItemName = m_CategoryList.get(position)
						.getCategoryItemList().get(i).getName();

				if (CategoryItemName.length() >= 6) {
					showCategoryItemName = CategoryItemName.substring(0, 4)
							+ "...";
				} else {
					showCategoryItemName = CategoryItemName;
				}

				listItemView.iv_pic[collect_item_pos]
						.setImageBitmap(ViewUtils
								.createImage(
										"itemicon/partIcon_"
												+ m_CategoryList.get(position)
														.getCategoryItemList()
														.get(i).getId() + ".png",
										sango.sangoinstance));
				listItemView.tv_name[collect_item_pos]
						.setText(showCategoryItemName);
				listItemView.iv_pic[collect_item_pos].setClickable(false);
				listItemView.iv_pic[collect_item_pos].setEnabled(false);
			}
		}
	}

	/**
	 * Refreshed from the item store each time either view is rebuilt.
	 */
	public Item yixingshuItem;
	public int yixingshuNum;

	private void protectItemByYixingshu(final String xmlId) {

		// Runs with the provider context cleared, unlike the fetch, which sets the parent
		// activity.
		AbstractDataProvider.setContext(null);
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {

				if (service != null) {
					yixingshuObj = service.getPrivateData(
							"collectService",
							"userProtectedItem",
							"?p0="
									+ userId
									+ "&p1="
									+ xmlId);
					if (yixingshuObj != null) {
						try {
							// On status "2" the protect count is taken from the response, each
							// local item entry with xmlid 8889 loses one from its count, the user
							// info is saved, and the success message triggers a refetch and a
							// dialog. Any other status, or a null reply, changes nothing.
							if (yixingshuObj.getString("status").equals("2")) {
								num = yixingshuObj.getInt("num");
								for (int i = 0; i < userInfo.getItemlistCount(); i++) {
									if (userInfo.getItemlist(i).getXmlid() == YIXINGSHU_XMLID) {
										int tempNum = userInfo.getItemlist(i)
												.getNum();
										userInfo.getItemlist(i)
												.setNum(tempNum - 1);
									}
								}

								com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
								handler.sendEmptyMessage(MSG_USE_YIXINGSHU_SUCCESS);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			}

		});

	}
}

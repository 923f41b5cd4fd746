/*
 * Shows the player's main-line missions and daily missions as swipeable pages, one page per
 * mission. A background thread calls the mission service, and the JSON parsers fill parallel lists
 * keyed by position: xml ids, three reward slots per mission, and daily progress. getHashMap then
 * matches each xml id against a parsed plist to build display maps, and getIcon builds reward
 * bitmaps. The worker then posts ADDView, and the UI-thread handler builds the pages in initViews.
 * The index field selects the tab (1 main, 2 daily). Switching tabs clears the shared lists before
 * reloading, and releaseResource nulls them all when the panel closes.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.DailyMission;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.MissionLimitList;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.sango.view.myNewGuideOther1;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 任务主面板
 * <p>1.显示日常任务和主线任务的信息。</p>	 
 */
@SuppressWarnings("unchecked")
public class MissionActivity extends Activity {
	/**声明Private私有变量*/
	/**任务页数*/
	private static int PageCount;
	/**服务器返回的json数据*/
	private JSONObject result;
	/**任务List*/
	private List<HashMap<String, Object>> missionList;
	/**记录本地XMLID列表，根据得到的XMLID找到数据信息*/
	private ArrayList<String> xmlIdList;

	/**奖励、道具的xmlid列表*/
	private ArrayList<Integer> awardList;
	/**奖励列表的数量*/
	private ArrayList<Integer> awardList_num;
	/**奖励列表的HashMap*/
	private List<HashMap<String,Object>> tryList;
	/**
	 * Progress value ("current") of each daily mission's first limit entry, aligned by position
	 * with xmlIdList.
	 */
	private List<String> current;
	/**
	 * Target count ("awardLimit") of each daily mission's first limit entry; it is shown as the
	 * denominator of the progress text and fills description templates.
	 */
	private List<String> leftLimit;
	/**日常任务List*/
	private List<HashMap<String,Object>> dayList;
	/**
	 * Container whose child views are the mission pages; the current page number picks the mission
	 * for instant completion.
	 */
	private ScrollLayout mScrollLayout;
	 private FrameLayout myFrameLayout;
	/**
	 * True while a worker thread is fetching; tab buttons ignore presses until it is cleared, so
	 * two loads never fill the shared lists at once.
	 */
	private boolean loading;
	/**存放解析整理后的数据集合*/
	Map mapMission;
	/**
	 * Parsed dailyMission.plist, keyed by the daily index with its "9999" prefix removed; it is
	 * parsed only when the daily tab is first opened.
	 */
	Map dayMission;
	/**日常任务按钮和主线任务按钮*/
	private ImageButton btn_back,btn_day,btn_zhuxian;
    /**
     * Active tab: 1 for main-line missions, 2 for daily missions. It chooses the parser, the plist
     * and the page layout.
     */
    private int index;
    private SangoHkeeDataService service;
    private long userId;
    
    UserInfo userInfo;
    /**显示页数的指示条*/
    public static MyPageControlView pageView;
    /**
     * Holder for the page indicator; initViews replaces its only child on every render.
     */
    private static LinearLayout bagPage;
    /**
     * Limit description of each daily mission, aligned with xmlIdList. jsonCheckDay does not clear
     * it, so callers clear it before loadDay.
     */
    private List<String>Description;
    MyHandlerThread localHandlerThread;
    private Thread.UncaughtExceptionHandler previousUncaughtHandler;
    private Thread.UncaughtExceptionHandler uncaughtHandler;
    /**
     * Handler bound to the looper of the thread started in doUncaughtException; onDestroy quits
     * that looper through it.
     */
    Handler handler0;
    Thread thread;
    
    /**刷新任务页面的消息编号*/
    private final int ADDView = 7;
    /**
     * Wraps each mission description in an HTML page that declares UTF-8, so the WebView renders
     * Chinese text correctly.
     */
    private String webHead = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>";
    private String webView_end = "</body></html>";
    /**
     * Set by the worker after a paid daily completion succeeds; the next onResume reloads the
     * daily tab.
     */
    private boolean isfinish = false;
    
    /**
     * Created during construction on the main thread, so messages from worker threads run their UI
     * work on the main thread.
     */
    private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
					// Starts the main-line load on a new thread that in turn starts loadData's own
					// thread.
					case 2000:
						trueLoadData();
						break;
					case ADDView:
						// Skipped once releaseResource has run.
						if(mScrollLayout==null)
							break;
						// The same ADDView message renders whichever tab is active when it
						// arrives, not the tab that requested it.
						if(index==1)
							initViews(missionList);
						else {
							initViews(dayList);
						}
						// A zero-distance scroll starting at 0,0 restarts the layout's scroller at
						// the origin after the pages change.
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						break;
					// Sent by finishMission after the server accepts a paid daily completion.
					case 1:
						ShowDialogTool.showDialog(MissionActivity.this, "", "恭喜君主，  已完成当前的这个日常任务");
						mScrollLayout.mScroller.startScroll(0, 0, 0, 0);
						break;
					default:
						break;
				}
     	};
    
    };
    
    /**
		 *<p>重写onCreate方法,设置窗口无标题
		 *<p>加载界面资源文件，以便获取相应的id值
		 *<p>检查未完成的主线任务
		 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission);
		
		loading = true;
		// The shared lists must exist before any worker thread starts, because the parsers add to
		// them without null checks.
		initButton();
		
		service = new SangoHkeeDataServiceImpl();
		
		AbstractDataProvider.setContext(this);
		
		// Parsed synchronously so that mapMission is ready before the worker reaches getHashMap.
		getMissionPlist();
		
		loadData();
		
		NewGuideHardView.getNewGuideHardView().closeAbout();
		// Tutorial hook: at guide step 26, with xml ids 6 and 10 passing compareXmlid, it reports
		// the click, advances to step 27 and shows that step's overlay in the guide frame.
		if(NewGuideHardView.getNewGuideHardView().currentMission==26&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10)){
			Tool.GetTool().sendRequest("tutorial:zhankai:click_renwu_button");
			NewGuideHardView.getNewGuideHardView().currentMission++;
			myNewGuideOther1.getNewGuideHardView().closeAbout();
			myNewGuideOther1.getNewGuideHardView().showAboult(MissionActivity.this, myFrameLayout, 27);
		}
		// Installed last, so the crash handler covers this panel only after its views and first
		// load are set up.
		doUncaughtException();

	}

	/**
	 * Fetches main-line missions with the "checkMissions" call. On a non-null parse result it
	 * builds display maps and icons on the worker thread, then asks the UI thread to render.
	 */
	private void loadData(){
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				loading = true;
				result = service.getPrivateDate("missionService","checkMissions",getBarrack(userId));
				
				try {
						// A null response renders nothing and leaves the lists as they are. If
						// parsing throws, nothing is rendered.
						if(jsonCheckMissions(result)!=null) {
							getHashMap();
							getIcon();
							handler.sendEmptyMessage(ADDView);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading = false;
			}
		});
		thread.start();
	}
	
	/**
	 * Same flow as loadData but with the "getDailyMissionInfo" call and jsonCheckDay. Here loading
	 * is raised on the calling thread before the worker starts.
	 */
	private void loadDay(){
		AbstractDataProvider.setContext(this);
		loading = true;
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				result = service.getPrivateDate("missionService","getDailyMissionInfo",getBarrack(userId));
				try {
					if(jsonCheckDay(result)!=null){
						getHashMap();
						getIcon();
						handler.sendEmptyMessage(ADDView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading = false;
			}
		});
		thread.start();
	}
	
	/**
	 * Parses the daily mission response into the shared parallel lists and into the user's daily
	 * mission vector. For each mission it reads only the first missionLimitList entry and at most
	 * the first three rewards into awardList, while the item vector keeps every reward. It returns
	 * xmlIdList, or null when the response is null.
	 */
	public ArrayList<String> jsonCheckDay(JSONObject jo) throws Exception{
		if(jo!=null){
		xmlIdList.clear();
		awardList_num.clear();
		awardList.clear();
		tryList.clear();
		leftLimit.clear();
		current.clear();
		userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		Vector<DailyMission>DailyMissionVector = new Vector<DailyMission>();
		JSONArray ja = new JSONArray(jo.getString("dailyMissionList").toString());
		// An absent value, whether the text "null" or an empty string, counts as zero remaining
		// daily attempts.
		if("null".equals(jo.getString("dailyMissionLeftTimes"))||"".equals(jo.getString("dailyMissionLeftTimes"))){
			userInfo.setDailymissionlefttimes(0);
		}else {
		userInfo.setDailymissionlefttimes(Integer.parseInt(jo.getString("dailyMissionLeftTimes")));
		}
		JSONObject[] jObject = new JSONObject[ja.length()];
		for(int i=0;i<ja.length();i++){
			userInfo.getDailymissionlistVector().clear();
			DailyMission dailyMission = new DailyMission();
			
			jObject[i] = ja.getJSONObject(i);
			// The mission's position in the server array is stored as its current index.
			dailyMission.setCurrentindex(i);
		    dailyMission.setMissionlimitlistVector(null);
		    jObject[i] = ja.getJSONObject(i);
			dailyMission.setIndex(Integer.parseInt(""+jObject[i].getString("index")));
			boolean b;
			if(jObject[i].getString("completed").toString().equals("true"))
				b = true;
			else {
				b = false;
			}
			dailyMission.setIscompleted(b);
			Vector<Item>itemVector = new Vector<Item>();
			
			String frist = jObject[i].getString("index");
			// The server index carries a "9999" prefix that the plist keys lack: "999912" becomes
			// key "12". finishMission adds the prefix back when it reports a completion.
			frist = frist.replace("9999", "");
			xmlIdList.add(frist);
		    
			JSONArray ja1 = new JSONArray(jObject[i].getString("missionLimitList").toString());
			// Only the first limit entry of each mission feeds leftLimit, Description and current,
			// so all three stay one entry per mission.
			JSONObject jObject3 = new JSONObject(ja1.get(0).toString());
			leftLimit.add(jObject3.getString("awardLimit"));
			Description.add(jObject3.getString("description"));
			JSONArray ja11 = new JSONArray(jObject[i].getString("awards").toString());
			JSONObject[] jObject2 = new JSONObject[ja11.length()];
			for(int z=0;z<ja11.length();z++){
				jObject2[z] = ja11.getJSONObject(z);
				// Rewards beyond the third still go into the item vector but get no display slot.
				if(z<3){
					awardList.add((Integer) jObject2[z].get("itemXmlId"));
					awardList_num.add((Integer) jObject2[z].get("num"));
				}
				
				Item item = new Item();
				item.setXmlid((Integer) jObject2[z].get("itemXmlId"));
				item.setNum((Integer) jObject2[z].get("num"));
				
				itemVector.add(item);
			}
			// Each daily mission takes exactly three reward slots, and missing slots get xmlid 0
			// and count 0.
			for(int z=ja11.length();z<3;z++){
				awardList.add(0);
				awardList_num.add(0);
			}
			dailyMission.setAwardsVector(itemVector);
			Vector<MissionLimitList>missLimitListVector = new Vector<MissionLimitList>();
			MissionLimitList missList = new MissionLimitList();
			System.out.println("awardLimit=="+Integer.parseInt(jObject3.getString("awardLimit")));
			// awardLimit and current arrive as strings and are parsed as integers; a non-numeric
			// value throws, and loadDay's catch then skips rendering.
			missList.setAwardlimit(Integer.parseInt(jObject3.getString("awardLimit")));
			missList.setDescription(jObject3.getString("description").toString());
			current.add(""+jObject3.getString("current"));
			missList.setCurrent(Integer.parseInt(jObject3.getString("current")));
			missList.setLimitid(Integer.parseInt(jObject3.getString("limitId")));
			missLimitListVector.add(missList);
			
			dailyMission.setMissionlimitlistVector(missLimitListVector);
			DailyMissionVector.add(dailyMission);
		}
			// Replaces the user's daily mission vector with the one built from this response.
			userInfo.setDailymissionlistVector(DailyMissionVector);
		}else {
			return null;
		}
		return xmlIdList;
	}
	/**
	 * Parses dailyMission.plist into dayMission. If the file cannot be opened the parser stays
	 * null, and the parse call then fails.
	 */
	private void getDayPlist(){
		SaxPlistParser saxMission = null;
		try {
			saxMission = new SaxPlistParser(new SGFileInputStream("dailyMission.plist"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		dayMission = saxMission.parse();
	}
	/**
	 * Finds the buttons and containers, attaches the shared touch listener, creates the empty
	 * shared lists, and starts on the main-line tab (index 1) with the user id read through
	 * NetWork.
	 */
	private void initButton(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnTouchListener(mission_OnTouchListener);
		tryList = new ArrayList<HashMap<String,Object>>();
		awardList = new ArrayList<Integer>();
		awardList_num = new ArrayList<Integer>();
		missionList = new ArrayList<HashMap<String,Object>>();
		dayList = new ArrayList<HashMap<String,Object>>();
		xmlIdList = new ArrayList<String>();
		current = new ArrayList<String>();
		leftLimit = new ArrayList<String>();
		
		index = 1;
		Tool.GetTool().getNewWork();
		// The user id becomes the p0 parameter of every mission service call.
		userId = NetWork.getUserIdNative();
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutmalltext); 
		bagPage = (LinearLayout)findViewById(R.id.mallpanelpage);
		
		btn_day = (ImageButton) findViewById(R.id.btn_day);
		 myFrameLayout = (FrameLayout) findViewById(R.id.guideFrameLayout);
		btn_day.setOnTouchListener(mission_OnTouchListener);
		btn_zhuxian = (ImageButton) findViewById(R.id.btn_zhuxian);
		btn_zhuxian.setOnTouchListener(mission_OnTouchListener);
		Description = new ArrayList<String>();
	}
	
	@Override
	protected void onResume() {
		System.out.println("onResume");
		// After a paid completion the daily tab is shown again, so the left-times and progress
		// texts reflect the server's new state. current and leftLimit are cleared by jsonCheckDay.
		if(isfinish){
			index = 2;
			btn_day.setBackgroundResource(R.drawable.richang2);
			btn_zhuxian.setBackgroundResource(R.drawable.zhuxian);
			dayList.clear();
			xmlIdList.clear();
			awardList_num.clear();
			awardList.clear();
			tryList.clear();
			missionList.clear();
			Description.clear();
			loadDay();
		}
		isfinish = false;
		super.onResume();
	}
	/**
	 * Adds one extra thread layer around loadData; the actual fetch still runs on loadData's own
	 * thread.
	 */
	private void trueLoadData() {
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadData();
			}
		});
		thread.start();
	}


	/**重写onTouch事件-监听抬起事件*/
	private View.OnTouchListener mission_OnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int id = view.getId();
			switch (id) {
			case R.id.btn_back: 
				// Returning false on down leaves the press to the button's own touch handling;
				// each action below runs on the up event.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Leaving at guide step 27 advances the tutorial and shows the next guide step
					// before the panel closes.
					if(NewGuideHardView.getNewGuideHardView().currentMission==27&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10)){
						NewGuideHardView.getNewGuideHardView().currentMission++;
						sango.showNewGuide();
					}
					MissionActivity.this.finish();
					// Runs after finish() so that a render message still in the queue finds
					// mScrollLayout null and is skipped.
					releaseResource();
					return true;
				}
				
				break;
			case R.id.btn_zhuxian:
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Switching tabs is ignored while a load is running or when this tab is
					// already active. current, leftLimit and Description are not cleared here;
					// they are only used by the daily tab, which clears them before it loads
					// again.
					if(index!=1&&!loading){
						index = 1;
						btn_day.setBackgroundResource(R.drawable.richang);
						btn_zhuxian.setBackgroundResource(R.drawable.zhuxian2);
						dayList.clear();
						if(xmlIdList!=null)
							xmlIdList.clear();
						if(awardList_num!=null)
							awardList_num.clear();
						if(awardList!=null)
							awardList.clear();
						if(tryList!=null)
							tryList.clear();
						System.gc();
						trueLoadData();
						return true;
					}
					return true;
				}
				break;
			case R.id.btn_day:
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(!loading&&index!=2){
						index = 2;
						btn_day.setBackgroundResource(R.drawable.richang2);
						btn_zhuxian.setBackgroundResource(R.drawable.zhuxian);

						xmlIdList.clear();
						awardList_num.clear();
						awardList.clear();
						tryList.clear();
						missionList.clear();
						Description.clear();
						System.gc();
						// The daily plist is parsed lazily on the first daily switch; onResume's
						// reload relies on it having been parsed here.
						if(dayMission==null){
							getDayPlist();
						}
						loadDay();
						return true;
					}
					return true;
				}
				break;
			default:
				break;
			}
        return false;
	}
	
	};
	/**
	 *<p>把奖励对应的资源文件转成Bitmap形式.
	 */
	private void getIcon(){
		// Builds one icon entry in tryList per reward slot, so tryList index 3*page+k matches
		// awardList index 3*page+k. A value of -1 gives the ingot frame, -3 gives the experience
		// image, a positive value gives the item's icon file, and 0 (an empty slot) gives a null
		// bitmap.
		for(int y=0;y<awardList.size();y++){
			HashMap<String,Object> hm = new HashMap<String,Object>();
			if(awardList.get(y)==-1){
				hm.put("icon", BitmapFactory.decodeResource(getResources(), R.drawable.daojukuangyuanbao));
			}else if (awardList.get(y)==-3) {
				hm.put("icon", BitmapFactory.decodeResource(getResources(), R.drawable.jingyan));
			}else if(awardList.get(y)>0){
				// Item data is a "|"-separated record whose second field names the icon file under
				// itemicon/.
				String []itemData = Tool.getItemDataByXmlIdNative(awardList.get(y)).split("\\|");
				hm.put("icon", creatImage("itemicon/"+itemData[1]));
			}else if (awardList.get(y)==0) {
				hm.put("icon", null);
			}
			// Stops if releaseResource has nulled the list while this worker is still running.
			if(tryList==null)break;
			tryList.add(hm);
		}
	}

	/**
	 * Parses missions.plist into mapMission. If the file cannot be opened the parser stays null,
	 * and the parse call then fails.
	 */
	private void getMissionPlist(){

		SaxPlistParser saxMission = null;
		try {
			saxMission = new SaxPlistParser(new SGFileInputStream("missions.plist"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mapMission = saxMission.parse();
	}
	/**
	 *<p>把获得的数据和显示在UI里的数据进行匹配。
	 */
	public void getHashMap(){
		// Turns each xml id into a display map with keys "titile", "img", "ag_title" and
		// "description", appending to missionList or dayList according to the tab. It relies on
		// the plist holding an entry for every id returned by the server.
		if(index==1){
			for(int i=0;i<xmlIdList.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				// When mapMission is null, an empty map is still added, so missionList keeps one
				// entry per xml id.
				if(mapMission!=null&&xmlIdList.size()>0){
				map.put("titile", ((Map)mapMission.get(xmlIdList.get(i))).get("subTabName").toString());
				map.put("img", ((Map)mapMission.get(xmlIdList.get(i))).get("img").toString());
				map.put("ag_title", ((Map)mapMission.get(xmlIdList.get(i))).get("opSumDesc").toString());
				map.put("description", ((Map)mapMission.get(xmlIdList.get(i))).get("description").toString());
				}
				missionList.add(map);
			}
		}else if (index==2) {
			for(int i=0;i<xmlIdList.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("titile", ((Map)dayMission.get(xmlIdList.get(i))).get("name").toString());
				map.put("img", ((Map)dayMission.get(xmlIdList.get(i))).get("picName").toString());
				String frist = ((Map)dayMission.get(xmlIdList.get(i))).get("opSumDesc").toString();
				// The daily summary template holds either {{limit}} or {{desc}}. Only {{limit}} is
				// replaced when present, otherwise {{desc}}. With no description the limit count
				// fills it, e.g. template "Win {{limit}} battles" with awardLimit "5" gives "Win 5
				// battles".
				if(Description.get(i).equals("")||Description.get(i).equals("null")){
					if(frist.contains("{{limit}}"))
						frist =frist.replace("{{limit}}","" +	leftLimit.get(i) );
						else {
							frist =frist.replace("{{desc}}","" +	leftLimit.get(i) );
						}
				}else {
					// Only daily key 12 parses a non-empty description as an integer.
					String[] itemData= null;
				// For this key the description is an item xml id, and the first field of that
				// item's data is put into the template.
				if(Integer.parseInt(xmlIdList.get(i).toString())==12){
					itemData= Tool.getItemDataByXmlIdNative(Integer.parseInt(Description.get(i))).split("\\|");
					if(frist.contains("{{limit}}"))
						frist =frist.replace("{{limit}}","" + itemData [0]);
					else {
						frist =frist.replace("{{desc}}","" + itemData [0] );
					}
				}else {
					if(frist.contains("{{limit}}"))
						frist =frist.replace("{{limit}}","" + Description.get(i) );
						else {
							frist =frist.replace("{{desc}}","" + Description.get(i) );
						}
				}
				}
				System.out.println("frist="+frist);
				map.put("ag_title",frist);
				map.put("description", ((Map)dayMission.get(xmlIdList.get(i))).get("description").toString());
				dayList.add(map);
			}
		}
	}
    /**加载并列表显示mission信息*/
	@SuppressWarnings("deprecation")
	public void initViews(List<HashMap<String,Object>> missionList_) {
		// Rebuilds all pages from scratch and resets the shared static current screen to 0, so the
		// page indicator and the current-page lookup for completion start at the first page.
		mScrollLayout.removeAllViews();
		ScrollLayout.mCurScreen = 0;
		if(bagPage!=null){
			bagPage.removeAllViews();
		}
		PageCount = missionList_.size();
		// A new indicator is created each render, and its page count equals the number of
		// missions.
		pageView = new MyPageControlView(this);
		pageView.pageNumber = PageCount;
		pageView.setCurrentPage(0);
		bagPage.addView(pageView);
		bagPage.postInvalidate();
		if(missionList_.size()>0){
		View myView;
		for (int i = 0; i < PageCount; i++) {
			myView = null;
			// Main-line pages use mission_item1 and daily pages use mission_item; only the daily
			// layout is queried for the counter texts and the complete button.
			if(index == 1){
				myView = LayoutInflater.from(this).inflate(R.layout.mission_item1,null);
			}else {
				myView = LayoutInflater.from(this).inflate(R.layout.mission_item,null); 	

			}	mScrollLayout.addView(myView);
			ViewHolder holder = new ViewHolder();
			holder.img_logo = (ImageView) myView.findViewById(R.id.mission_item_logo);
			holder.img_equip = (ImageView) myView.findViewById(R.id.mission_item_equip);
			holder.img_gold = (ImageView) myView.findViewById(R.id.mission_item_gold);
			holder.img_exp = (ImageView) myView.findViewById(R.id.mission_item_exp);
			holder.tv_equip_num = (TextView) myView.findViewById(R.id.mission_item_equip_num);
			holder.tv_exp_num = (TextView) myView.findViewById(R.id.mission_item_exp_num);
			holder.tv_gold_num = (TextView) myView.findViewById(R.id.mission_item_gold_num);
			holder.tv_title = (TextView) myView.findViewById(R.id.mission_item_title);
			holder.tv_again_title = (TextView) myView.findViewById(R.id.mission_item_again_title);
			holder.webView = (WebView) myView.findViewById(R.id.mission_webView);
			if(index==2){
				holder.tv_can = (TextView) myView.findViewById(R.id.ninhaikeyiwancheng);
				holder.tv_havemuch = (TextView) myView.findViewById(R.id.wanchengcishu);
				holder.lijiwangcheng_button = (Button) myView.findViewById(R.id.lijiwangcheng_button);
			}
			
			// The image name from the plist is loaded from the mission/ directory.
			holder.img_logo.setImageBitmap(creatImage("mission/"+missionList_.get(i).get("img").toString()));
			holder.tv_title.setText(missionList_.get(i).get("titile").toString());
			holder.tv_again_title.setText(missionList_.get(i).get("ag_title").toString());

			holder.webView.getSettings().setDefaultTextEncodingName("UTF-8");
			holder.webView.setFocusableInTouchMode(false);
			holder.webView.setFocusable(false);
			holder.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	        holder.webView.setVerticalScrollbarOverlay(true);
	        // A null base URL with UTF-8 data loads the wrapped description directly, without any
	        // network request.
	        holder.webView.loadDataWithBaseURL(null, webHead+missionList_.get(i).get("description").toString()+webView_end, "text/html", "UTF-8", null);
			
			if(index==2){
				// The left-times text comes from the user info that jsonCheckDay updated.
				holder.tv_can.setText("您今天还可以完成"+userInfo.getDailymissionlefttimes()+"次日常训练");
				holder.tv_havemuch.setText("任务完成"+current.get(i)+"/"+leftLimit.get(i));
				// Instant completion costs 10 diamonds. The confirm prompt checks the locally
				// stored diamond count first, and a shortfall opens the payment dialog instead of
				// calling the server.
				holder.lijiwangcheng_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println(""+xmlIdList.get(ScrollLayout.mCurScreen));
						ShowDialogTool.showPrompt(MissionActivity.this, "亲爱的君主,若直接完成此次任务需要花费10钻石",
								new View.OnClickListener() {
									/***
									 * YES按钮监听事件
									 */
									@Override
									public void onClick(View v) {
										System.out.println("回调成功");
										ShowDialogTool.closePrompt();
										if(userInfo.getUser().getUserproperty().getDiamond()<10){
											ShowDialogTool.showNoDiamondPrompt(MissionActivity.this, "抱歉，您没有足够的钻石。",
													new View.OnClickListener() {
														
														@Override
														public void onClick(View arg0) {
															ShowDialogTool.closeNoDiamondPrompt();
															sango sangoinstance;
															sangoinstance = sango.sangoinstance;
															sango.showChinaPaymentDialog();
															
														}
													});
											return;
										}
										// The mission is chosen by the page on screen when Yes is
										// pressed, not by the page that built this listener;
										// xmlIdList holds the key without the "9999" prefix.
										int currentMission = Integer.parseInt(xmlIdList.get(mScrollLayout.getCurScreen()));
										finishMission(currentMission);
									}
								});
					}
				});
			}
			// Page i takes reward slots 3i, 3i+1 and 3i+2 (gold, exp and equip views). Only the
			// first three pages are filled, so a fourth mission shows no rewards. An equip count
			// of 0 leaves its text unset.
			if(i==0){
				holder.img_gold.setImageBitmap((Bitmap)tryList.get(0).get("icon"));
				holder.tv_gold_num.setText(""+String.valueOf(awardList_num.get(0)));
				holder.img_exp.setImageBitmap((Bitmap)tryList.get(1).get("icon"));
				holder.tv_exp_num.setText(""+String.valueOf(awardList_num.get(1)));
		
				holder.img_equip.setImageBitmap((Bitmap)tryList.get(2).get("icon"));
				if(awardList_num.get(2)!=0)
					holder.tv_equip_num.setText(""+String.valueOf(awardList_num.get(2)));
			}
			if(i==1){
				holder.img_gold.setImageBitmap((Bitmap)tryList.get(3).get("icon"));
				holder.tv_gold_num.setText(""+String.valueOf(awardList_num.get(3)));
				holder.img_exp.setImageBitmap((Bitmap)tryList.get(4).get("icon"));
				holder.tv_exp_num.setText(""+String.valueOf(awardList_num.get(4)));
		
				holder.img_equip.setImageBitmap((Bitmap)tryList.get(5).get("icon"));
				if(awardList_num.get(5)!=0){
				Log.d("5", ""+String.valueOf(awardList_num.get(5)));
				holder.tv_equip_num.setText(""+String.valueOf(awardList_num.get(5)));
				}
			}
			 // Page 2 is filled only when at least three missions put nine counts in the list; the
			 // check is count > 6, so fewer slots skip it.
			 if(awardList_num.size()>6){
				if(i==2){
					holder.img_gold.setImageBitmap((Bitmap)tryList.get(6).get("icon"));
					holder.tv_gold_num.setText(""+String.valueOf(awardList_num.get(6)));
					holder.img_exp.setImageBitmap((Bitmap)tryList.get(7).get("icon"));
					holder.tv_exp_num.setText(""+String.valueOf(awardList_num.get(7)));
			
					holder.img_equip.setImageBitmap((Bitmap)tryList.get(8).get("icon"));
							if(awardList_num.get(8)!=0)
							holder.tv_equip_num.setText(""+String.valueOf(awardList_num.get(8)));
				}
			}
		}
		// Set only when at least one page was added; an empty list leaves the layout without pages
		// and with the value it had before.
		mScrollLayout.whitchActivity=4;
		}
	}
	/**用来保存控件的名称和Id的类*/
	public final class ViewHolder
	{
		/**
		 * Views of one mission page; the counter texts and complete button are looked up only for
		 * daily pages.
		 */
		public ImageView img_logo,img_equip,img_gold,img_exp;
		public TextView tv_title,tv_equip_num,tv_gold_num,tv_exp_num,tv_again_title;
		public TextView tv_can,tv_havemuch;
		public Button lijiwangcheng_button;
		public WebView webView;
	}
	/**
	 * <p>获取主线任务JsonArray数据并解析数据,保存解析后的数据列表
	 * <p>加载显示本地数据
	 * */
	public ArrayList<String> jsonCheckMissions(JSONObject jo) throws Exception{
		// A null response returns null, so loadData renders nothing.
		if(jo==null)
			return null;
		// Any status other than "2" still returns the non-null list, so loadData goes on to render
		// whatever the lists already hold.
		if(!jo.has("status")||!jo.getString("status").toString().equals("2")){
			loading = false;
			return xmlIdList;
		}
		// Each mission appends its xmlId and exactly three reward slots, so slot 3i belongs to the
		// i-th mission.
		JSONArray ja = new JSONArray(jo.getString("missions").toString());
		JSONObject[] jObject = new JSONObject[ja.length()];
		for(int i=0;i<ja.length();i++){
			jObject[i] = ja.getJSONObject(i);
			xmlIdList.add(jObject[i].getString("xmlId"));
			JSONArray ja1 = new JSONArray(jObject[i].getString("awardList").toString());
			JSONObject[] jObject2 = new JSONObject[ja1.length()];
			// 每个主线任务固定占三个奖励位，只有两个奖励时补一个空位
			for(int z=0;z<3;z++){
				// Exactly two rewards get an empty third slot (xmlid 0, count 0). Any other count
				// reads entries 0 to 2 directly.
				if(ja1.length()==2){
					if(z<2){
						jObject2[z] = ja1.getJSONObject(z);
						awardList.add((Integer) jObject2[z].get("itemXmlId"));
						awardList_num.add((Integer) jObject2[z].get("num"));
					}
					if(z==2){
						awardList.add(0);
						awardList_num.add(0);
					}
				}else {
						jObject2[z] = ja1.getJSONObject(z);
						awardList.add((Integer) jObject2[z].get("itemXmlId"));
						awardList_num.add((Integer) jObject2[z].get("num"));
				}
				
			}
		}
		return xmlIdList;
	}
	
	/**
	 *<p>activity销毁时关闭对话框和新手引导.
	 */
	@Override
	protected void onDestroy() {
		// Closes the dialog of type 1 that this panel may have left open, such as the completion
		// notice.
		ShowDialogTool.closeDialog(1);
		if(NewGuideHardView.getNewGuideHardView().currentMission==27){
			myNewGuideOther1.getNewGuideHardView().closeAbout();;
		}
		// Stops the looper thread started in doUncaughtException so it does not outlive the
		// activity.
		if(handler0!=null)
			handler0.getLooper().quit();
		// The previous handler is restored only if this panel's handler is still the default, so a
		// handler installed later by other code is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtHandler);
		super.onDestroy();
	}

	/**
	 * <p>拼接用户ID请求参数
	 */
	private String getBarrack(long userIdStr){
		// Builds the query string for the user id, e.g. 1234 gives "?p0=1234".
		String getBarrackURLstr="?p0="+userIdStr;
		return getBarrackURLstr;
	}

	/**转换资源文件成Bitmap形式*/
	private Bitmap creatImage(String path){
		// Decodes a bitmap from the given file path. On high-end devices with ScreenreSolution 32
		// it scales the bitmap by 1.5 (40x40 becomes 60x60) and recycles the unscaled one. An
		// IOException yields null, and the stream is closed in all cases.
		Bitmap bitmaptemp = null;
		SGFileInputStream in = null;
		try {
			in = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory.decodeStream(in);
			if (sango.ishigh_end && sango.ScreenreSolution == 32) {
				Bitmap bitmaptemp1 = ShowDialogTool.resizeImage(bitmaptemp, (int)(bitmaptemp.getWidth()*1.5), (int)(bitmaptemp.getHeight()*1.5));
				if(!bitmaptemp.isRecycled())
					bitmaptemp.recycle();
				return bitmaptemp1;
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Tool.closeQuietly(in);
		}
		return bitmaptemp;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: it advances a tutorial at step 27, reports the click, then
		// finishes and releases the panel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(NewGuideHardView.getNewGuideHardView().currentMission==27&&ViewUtils.compareXmlid(6)&&ViewUtils.compareXmlid(10)){
				NewGuideHardView.getNewGuideHardView().currentMission++;
				Tool.GetTool().sendRequest("tutorial:zhankai:click_fanhui_button");
				sango.showNewGuide();
			}
			finish();
			releaseResource();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	};
	
	/**
	 * Asks the server to complete a daily task. The parameter is the key with "9999" prefixed,
	 * e.g. user 1234 and key 12 give "?p0=1234&p1=999912".
	 */
	private void finishMission(final int taskId){
		AbstractDataProvider.setContext(this);
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				result = service.getPrivateDate("missionService","doCompleteDailyTask",getBarrack(userId)+"&p1="+"9999"+taskId);
				try {
					// On status "2" the 10 diamonds are deducted locally and saved, without
					// waiting for a fresh user record from the server; any other status changes
					// nothing.
					if(result.has("status")&&result.getString("status").equals("2")){
						userInfo.getUser().getUserproperty().setDiamond(userInfo.getUser().getUserproperty().getDiamond()-10);
						com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
						isfinish = true;
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Clears and nulls every shared list, the plist maps and the views, so pending handler
	 * messages and late worker steps see null. This must run only after the panel is finished,
	 * because nothing here rebuilds the state.
	 */
	public void releaseResource(){
		if(pageView!=null){
			pageView.destroyDrawingCache();
			pageView = null;
		}
		
		if(bagPage!=null){
			bagPage.destroyDrawingCache();
			bagPage = null;
		}
		
		if(mapMission!=null){
			mapMission.clear();
			mapMission = null;
		}
		
		if(dayList!=null){
			dayList.clear();
			dayList = null;
		}
		
		if(xmlIdList!=null){
			xmlIdList.clear();
			xmlIdList = null;
		}
		
		if(awardList!=null){
			awardList.clear();
			awardList = null;
		}
		
		if(awardList_num!=null){
			awardList_num.clear();
			awardList_num = null;
		}
		
		if(tryList!=null){
			tryList.clear();
			tryList = null;
		}
		
		if(missionList!=null){
			missionList.clear();
			missionList = null;
		}
		
		if(dayMission!=null){
			dayMission.clear();
			dayMission = null;
		}
		
		if(btn_zhuxian!=null){
			btn_zhuxian.destroyDrawingCache();
		}
		btn_zhuxian = null;
		
		if(btn_day!=null){
			btn_day.destroyDrawingCache();
		}
		btn_day = null;
		
		if(Description != null){
			Description.clear();
			Description = null;
		}
		
		if(current != null){
			current.clear();
			current = null;
		}
		
		if(leftLimit != null){
			leftLimit.clear();
			leftLimit = null;
		}
		
		if(mScrollLayout!=null){
			mScrollLayout.destroyDrawingCache();
			mScrollLayout = null;
		}
		
		if(myFrameLayout!=null){
			myFrameLayout.destroyDrawingCache();
		}
		myFrameLayout = null;
		
		result = null;
		// Marks the game's panel flag as off now that the mission panel is gone.
		Cocos2dxActivity.isPanelOn = false;
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.gc();
	}
	
    private void doUncaughtException()
    {
    	// Each creation starts a new handler thread and replaces the process-wide default uncaught
    	// exception handler; onDestroy quits the thread and puts the previous handler back.
    	localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		uncaughtHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }
}

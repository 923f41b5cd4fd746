/*
 * Drives an Android panel for picking a building from three plist-backed catalogues and passing
 * the choice to native game code. The constructor inflates the layout, wires listeners and starts
 * loadData, whose background thread parses jianzhu.plist into the function, success and decorate
 * maps and then posts a message to myHandler so the CoverFlow gallery gets an adapter. Tab clicks
 * set the static index, swap button and theme drawables and post the same message. Selecting a
 * gallery item fills the detail widgets from the map of the current index, and clicking one checks
 * rank, gold or honor before calling buildingSelectedNative. Tab and item choices are also
 * reported to native code through Cocos2dxRenderer.postMessage.
 */
package com.belrevex.sango.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.adapter.ImageAdapter;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Building;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.sango;
import com.belrevex.util.SGFileInputStream;
import com.belrevex.util.SaxPlistParser;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class SangoBuildView extends SangoBaseView{
	
	/**
	 * Single cached instance returned by get; replaced when its activity is finishing.
	 */
	private static SangoBuildView view;
	/**
	 * 0 means no tab yet, 1 function, 2 success, 3 decorate, 4 remove, 5 quit. It is static and is
	 * reset to 0 whenever the view is created.
	 */
	public static int index=0;   //建筑页面功能选项
	
	/**
	 * Message codes for myHandler and values of index share these numbers, so a tab's index can be
	 * sent directly as the message that fills its gallery.
	 */
	private static final int BUILD_SHOW_FUNCTION= 1;
	private static final int BUILD_SHOW_SUCCESS = 2;
	private static final int BUILD_SHOW_DECORATE = 3;
	/**
	 * Equals the index set by the orremoved button; refreshButtonDrawable uses it to restore that
	 * button, and myHandler has no case for it.
	 */
	private static final int BUILD_LOAD_DATA = 4;
	/**
	 * Detail frame opened by the function, success and decorate buttons and closed after a passing
	 * pick or by the orremoved and queit buttons.
	 */
	private LinearLayout buildFrame; 
	
	private TextView buildItemName;     //建筑物名
	private CoverFlow galleryFlow = null;//建筑图书馆滚动词条
	private ImageButton function;//建筑选项
	private ImageButton success;
	private ImageButton decorate;
	private ImageButton orremoved;
	private ImageButton queit;
	private ImageView build_theme;    //底部主题图片
	private ImageView build_money;   //货币类型
	private LinearLayout build_lv_numb;   //建筑所需要的等级numb
	private LinearLayout build_moneynumb;  //花费所需货币
	private LinearLayout build_moneynumb1; //玩家当前货币
	private LinearLayout build_counttoplimitView;
	private LinearLayout build_toplimitnumb;   //上限所占区域
	private LinearLayout build_toplimitnumb1;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView build_counttoplimit;  //最大建设数量
	private TextView  build_beneficial;//有益效果
	private TextView  build_explain; //说明
	private ImageView build_moneydivisionline;
	
	private FrameLayout buildparentView;  //建筑图书馆主界面

	/**
	 * Number of function buildings the user owns, refreshed only when an item is selected in the
	 * function tab; the item click compares it with the cap.
	 */
	private int buildCount;//建筑物个数
	
	/**
	 * Catalogue maps keyed by each plist entry's name, which must match the strings in the
	 * matching Constants image-name array. They are volatile because the loader thread writes them
	 * and the main thread reads them, and they stay null until parsing finishes or if the plist is
	 * not found.
	 */
	private volatile HashMap<String, Map<String, String>> build_function;//建筑图书馆数据
	private volatile HashMap<String, Map<String, String>> build_success;
	private volatile HashMap<String, Map<String, String>> build_decorate;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final int CWJ_HEAP_SIZE = 6 *1024 *1024 ;
	private sango act;
	
	/**
	 * index is reset before initView because initView starts the loader thread, which reads index
	 * to decide which gallery message to post; with 0 it posts none and the first tab click fills
	 * the gallery.
	 */
	public SangoBuildView(Context context){
		activity = (Activity) context;
		act = (sango) activity;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.sangobuild, null);
		index = 0;
		initView();
	}

	/**
	 * Reuses the cached view unless none exists or its activity is finishing; a new instance
	 * starts with null maps, so it parses the plist again and resets the static index to 0.
	 */
	public static SangoBuildView get(Context context){
		if(view == null || view.activity.isFinishing() == true){
			view = new SangoBuildView(context);
		}
		return view;
	}
	
	@Override
	public void initView(){
		buildparentView = (FrameLayout) contentView.findViewById(R.id.build_parentView);
		buildparentView.setVisibility(View.VISIBLE);
		buildFrame = (LinearLayout) contentView.findViewById(R.id.buildFrame);
		buildFrame.setVisibility(View.GONE);
		
		// Cleared here and again whenever the detail frame closes; the tab buttons set it to true
		// while the frame is open.
		MyHardGuide.isStopEvent = false;
		buildItemName =  (TextView) contentView.findViewById(R.id.build_itemName);
		galleryFlow = (CoverFlow) contentView.findViewById(R.id.build_gallery);
		function = (ImageButton) contentView.findViewById(R.id.build_function);   //建筑物图标
		success = (ImageButton) contentView.findViewById(R.id.build_success);
		decorate = (ImageButton) contentView.findViewById(R.id.build_decorate);
		orremoved = (ImageButton) contentView.findViewById(R.id.build_orremoved);
		queit = (ImageButton) contentView.findViewById(R.id.build_queit);
		
		function.setOnClickListener(myBuildOnClickListener);
		success.setOnClickListener(myBuildOnClickListener);
		decorate.setOnClickListener(myBuildOnClickListener);
		orremoved.setOnClickListener(myBuildOnClickListener);
		queit.setOnClickListener(myBuildOnClickListener);
		
		//以下是跟随着功能动态变动的控件图片
		build_theme= (ImageView) contentView.findViewById(R.id.build_title);
		build_money = (ImageView) contentView.findViewById(R.id.build_money);
		build_counttoplimitView =(LinearLayout) contentView.findViewById(R.id.build_counttoplimitView);
		leftImage = (ImageView) contentView.findViewById(R.id.build_percent);
		rightImage = (ImageView) contentView.findViewById(R.id.build_percent1);
		build_counttoplimit = (ImageView) contentView.findViewById(R.id.build_counttoplimit);
		build_beneficial = (TextView) contentView.findViewById(R.id.build_buildReferral);
		build_explain = (TextView) contentView.findViewById(R.id.build_buildExplain);
		
		// Gallery positions index the Constants name arrays for the current tab, which in turn key
		// the catalogue map. A failed check shows a dialog and returns with the frame still open;
		// only a passing choice reaches the native call and closes the frame.
		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View gallery_arg1,
					final int positon, long arg3) {
				
				UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
				switch(index){
				case BUILD_SHOW_FUNCTION:
					// The cap for function buildings is rank*2+4, e.g. rank 3 allows 10.
					// buildCount holds the value from the last item selection in this tab, and a
					// count equal to the cap blocks the purchase.
					if(buildCount == userInfo.getUser().getUserproperty().getRank()*2 + 4){
						ShowDialogTool.showDialog(activity, "",
								Tool.GetTool().getResourceString(R.string.TOP_NUMBER));
						return;
					}
					// cost is parsed from the plist string and compared with gold; equal values
					// pass.
					if(Integer.parseInt(build_function
							.get(Constants.functionImageName[positon]).get("cost")) >
					   userInfo.getUser().getUserproperty().getGold()){
						ShowDialogTool.showDialog(activity, "",
								Tool.GetTool().getResourceString(R.string.MONEY_UNENOUGH));
						return;
					}
					buildingSelected(Integer.parseInt(build_function
							.get(Constants.functionImageName[positon]).get("id")));
					break;
				case BUILD_SHOW_SUCCESS:
					// Success buildings need rank at least needlevel and enough honor for the
					// escalated cost from successHonorCost.
					if(Integer.parseInt(build_success
							.get(Constants.successImageName[positon]).get("needlevel")) >
							   userInfo.getUser().getUserproperty().getRank()){
						
						ShowDialogTool.showDialog(activity, "",
							    Tool.GetTool().getResourceString(R.string.NESD_LEVEL_UNENOUGH));
						return;
					}
					if(successHonorCost(build_success
							.get(Constants.successImageName[positon]).get("honorCost"),
							Constants.successImageId[positon]) >
							   userInfo.getUser().getUserproperty().getHonor()){
						
						ShowDialogTool.showDialog(activity, "",
								Tool.GetTool().getResourceString(R.string.FEATS_UNENOUGH));
						return;
					}
					buildingSelected(Integer.parseInt(build_success
							.get(Constants.successImageName[positon]).get("id")));
					break;
				// Decorate items check gold only, with no rank or count check here.
				case BUILD_SHOW_DECORATE:
					if(Integer.parseInt(build_decorate
							.get(Constants.decorateImageName[positon]).get("cost")) >
					   userInfo.getUser().getUserproperty().getGold()){
						ShowDialogTool.showDialog(activity, "",
								Tool.GetTool().getResourceString(R.string.MONEY_UNENOUGH));
						return;
					}
					buildingSelected(Integer.parseInt(build_decorate
							.get(Constants.decorateImageName[positon]).get("id")));
					break;
				}
				// Reached after a case passed its checks, or when index is 0, 4 or 5, where no
				// case matches.
				buildFrame.setVisibility(View.GONE);
				MyHardGuide.isStopEvent = false;
			}
		});
		// Scrolling the gallery refreshes the detail widgets for the newly selected item of the
		// current tab.
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				setContentImageData(index, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		build_lv_numb=(LinearLayout)contentView.findViewById(R.id.build_lvnumb);
		build_moneynumb= (LinearLayout)contentView.findViewById(R.id.build_moneynumb);
		build_moneynumb1=(LinearLayout)contentView.findViewById(R.id.build_moneynumb1);
		build_toplimitnumb = (LinearLayout) contentView.findViewById(R.id.build_toplimitnumb);
		build_toplimitnumb1 = (LinearLayout) contentView.findViewById(R.id.build_toplimitnumb1);
		build_moneydivisionline = (ImageView) contentView.findViewById(R.id.build_moneydivisionline);
		
		// Called last so that every widget the handler and listeners use is already bound.
		loadData();

	}
    /**
     * 刷新数据
     * @param index
     * @param position
     */
	private void setContentImageData(int index,int position){
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		// Each case does nothing while its map is still null, so selections made before parsing
		// finishes leave the widgets unchanged.
		switch(index){
		case 1:
			if(build_function!=null){
				buildItemName.setText(Constants.functionImageName[position]);  //设置建筑物名字
			    setWhiteNumbImage(build_lv_numb,build_function
				    .get(Constants.functionImageName[position]).get("needlevel")
				    ,Constants.yellowNumb);                                   //设置建筑物等级需求
			    build_beneficial.setText(build_function
					.get(Constants.functionImageName[position]).get("des"));     //有益效果
			    				
			    setWhiteNumbImage(build_moneynumb, build_function
	                    .get(Constants.functionImageName[position]).get("cost")
	                    ,Constants.yellowNumb);                                   //设置建筑物花费
			    setWhiteNumbImage(build_moneynumb1, String.valueOf(userInfo.getUser()
                        .getUserproperty().getGold())
                        ,Constants.yellowNumb);                                   //玩家当前金币
			    // The cap rank*2+4 goes into build_toplimitnumb1 and the owned count into
			    // build_toplimitnumb, both drawn in white digits.
			    setWhiteNumbImage(build_toplimitnumb1, String.valueOf(userInfo.getUser()
                        .getUserproperty().getRank()*2+4)
                        ,Constants.whiteNumb);  
			    // Recomputing here keeps buildCount current for the cap check in the item click
			    // listener.
			    buildCount = buildFunctionCount();
			    setWhiteNumbImage(build_toplimitnumb, String.valueOf(buildCount)
                        ,Constants.whiteNumb);  
			}
			break;
		case 2:
			if(build_success!=null){
				// The rate string is a fraction turned into whole percent by truncation, e.g. 0.25
				// gives 25; toopnumb1 is the user's existing income scale, and the sum is shown as
				// the total after building.
				int toopnumb = (int) (Float.parseFloat(build_success
						.get(Constants.successImageName[position]).get("incomeenhancerate"))*100);
				int toopnumb1 = (int) userInfo.getIncomeaddscale();
				buildItemName.setText(Constants.successImageName[position]);  //设置建筑物名字
			    setWhiteNumbImage(build_lv_numb,build_success
				    .get(Constants.successImageName[position]).get("needlevel")
				    ,Constants.yellowNumb);                                   //设置建筑物等级需求
			    build_beneficial.setText(build_success
					.get(Constants.successImageName[position]).get("des"));   //有益效果
			    // The honor cost is drawn by setmoneyNumb, which also picks the digit color from
			    // how many of this building the user already owns.
			    setmoneyNumb(build_success
						.get(Constants.successImageName[position]).get("honorCost").toString(),Constants.successImageId[position]);   //花费功勋
			    			    
			    setWhiteNumbImage(build_moneynumb1, String.valueOf(userInfo.getUser().getUserproperty().getHonor())
				                    ,Constants.whiteNumb);   	
			    setWhiteNumbImage(build_toplimitnumb, String.valueOf(toopnumb)
                        ,Constants.whiteNumb);                 //收益提升
			    setWhiteNumbImage(build_toplimitnumb1, String.valueOf(toopnumb+toopnumb1)
                        ,Constants.whiteNumb);
			}
			break;
		case 3:
			// Decorate items hide the count view in showDecorate, so neither top-limit layout is
			// updated here.
			if(build_decorate!=null){
				buildItemName.setText(Constants.decorateImageName[position]);  //设置建筑物名字
			    setWhiteNumbImage(build_lv_numb,build_decorate
				    .get(Constants.decorateImageName[position]).get("needlevel")
				    ,Constants.yellowNumb);                                   //设置建筑物等级需求
			    build_beneficial.setText(build_decorate
					.get(Constants.decorateImageName[position]).get("des"));  
				setWhiteNumbImage(build_moneynumb, build_decorate
	                    .get(Constants.decorateImageName[position]).get("cost")
	                    ,Constants.yellowNumb);                                   //设置建筑物花费
			    setWhiteNumbImage(build_moneynumb1, String.valueOf(userInfo.getUser()
                         .getUserproperty().getGold())
                         ,Constants.yellowNumb);   
			}    
			break;
		}

	}
	/**
	 * 显示功能建筑界面
	 */
	private void showFunction(){
		build_theme.setBackgroundResource(R.drawable.function2);
		build_money.setBackgroundResource(R.drawable.money);
		build_counttoplimitView.setVisibility(View.VISIBLE);
		build_counttoplimit.setBackgroundResource(R.drawable.build_counttoplimit);
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
		build_explain.setVisibility(View.INVISIBLE);
		build_moneydivisionline.setBackgroundResource(R.drawable.build_yellowline);
	}
	/**
	 * 计算currentcount
	 * @return 
	 */
    private int buildFunctionCount(){
    	// Counts user buildings whose xmlid equals any id in Constants.functionImageId; the ids
    	// are strings parsed on each comparison, so each must be a plain integer.
    	UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		Vector buildCount = userInfo.getBuildinglistVector();
		int nub = 0;
		for(int i = 0; i < buildCount.size(); i++){
			Building building = (Building) buildCount.elementAt(i);

			for(int j = 0; j<Constants.functionImageId.length; j++){
				if(building.getXmlid() ==  Integer.parseInt(Constants.functionImageId[j])){
					nub++;
				}
			}
		}
		return nub;
	}
    /**
     * 计算并显示honorcost
     */
    private void setmoneyNumb(String honorCost,int xmlId){
    	// Counts owned buildings with this xmlId to choose both cost and color: fewer than 4 shows
    	// the base cost in blue, 4 to 7 the escalated cost in yellow, and 8 or more in red. The
    	// escalated value uses the same formula as successHonorCost, so what is shown equals what
    	// the click checks.
    	UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader();
		Vector buildCount = userInfo.getBuildinglistVector();
		int nub = 0;
		for(int i = 0; i < buildCount.size(); i++){
			Building building = (Building) buildCount.elementAt(i);
			if(building.getXmlid() == xmlId){
				nub++;
			}
		}
		if(nub<4){
			setWhiteNumbImage(build_moneynumb, honorCost
                    ,Constants.blueNumb);
		}else if(nub>3&&nub<8){
			if(nub>4){
    			nub=nub;
    		}else{ 
    			nub = 4;
    		}
			int myhonorCost = Integer.parseInt(honorCost);
			// Escalation adds 5% of the base per square of (owned minus 3), truncated: base 200
			// with 5 owned gives 200 + (int)(0.05*200*4) = 240.
			String myHonorCost =String.valueOf((int)(0.05*myhonorCost*((nub+1-4)*(nub+1-4)))+myhonorCost);
    		setWhiteNumbImage(build_moneynumb, myHonorCost
                    ,Constants.yellowNumb);
        }else if(nub>7){
    		if(nub>4){
    			nub=nub;
    		}else{ 
    			nub = 4;
    		}
    		int myhonorCost = Integer.parseInt(honorCost);
    		String myHonorCost =String.valueOf((int)(0.05*myhonorCost*((nub+1-4)*(nub+1-4)))+myhonorCost);
    		setWhiteNumbImage(build_moneynumb,myHonorCost ,Constants.redNumb);
        }
	}
	/**
	 * Returns the honor needed for one more building of xmlId: the base while fewer than 4 are
	 * owned, else base plus (int)(0.05*base*(nub-3)^2); e.g. base 200 with 4 owned gives 210.
	 */
	private int successHonorCost(String honorCost, int xmlId){
		Vector buildCount = com.belrevex.sango.model.UserInfo.getUserInfo_OnlyReader().getBuildinglistVector();
		int nub = 0;
		for(int i = 0; i < buildCount.size(); i++){
			if(((Building) buildCount.elementAt(i)).getXmlid() == xmlId){
				nub++;
			}
		}
		int myhonorCost = Integer.parseInt(honorCost);
		if(nub<4){
			return myhonorCost;
		}
		return (int)(0.05*myhonorCost*((nub+1-4)*(nub+1-4)))+myhonorCost;
	}
	/**
	 * The success tab shows the honor icon, the income-boost label, the two percent images and the
	 * explanation text, unlike the other two tabs.
	 */
	private void showSuccess(){
		build_theme.setBackgroundResource(R.drawable.success2);
		build_money.setBackgroundResource(R.drawable.gongxun);
		build_counttoplimitView.setVisibility(View.VISIBLE);
		build_counttoplimit.setBackgroundResource(R.drawable.boostincome);
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		build_explain.setVisibility(View.VISIBLE);
		build_moneydivisionline.setBackgroundResource(R.drawable.build_whiteline);
	}
	
	/**
	 * Hides the count view, since setContentImageData writes no limit numbers for decorate items.
	 */
	private void showDecorate(){
		build_theme.setBackgroundResource(R.drawable.decorate2);
		build_money.setBackgroundResource(R.drawable.money);
		build_counttoplimitView.setVisibility(View.INVISIBLE);
		build_explain.setVisibility(View.INVISIBLE);
		build_moneydivisionline.setBackgroundResource(R.drawable.build_yellowline);
	}
		
	/**
	 * 解析data
	 */
    private void PlistParserData(){
    	
    	// Fills local maps and publishes them only after all three are built, so readers never see
    	// a half-filled map.
    	HashMap<String, Map<String,String>> functionData = new HashMap<String, Map<String,String>>();
    	HashMap<String, Map<String,String>> successData = new HashMap<String, Map<String,String>>();
    	HashMap<String, Map<String,String>> decorateData = new HashMap<String, Map<String,String>>();
		
		SaxPlistParser sfp = null;
		try {
			sfp = new SaxPlistParser(
					new SGFileInputStream("jianzhu.plist"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Map map = sfp.parse();
		// The plist's root dictionary holds three arrays of entry dictionaries under these keys,
		// one per tab.
		List mapChengjiu =(List) map.get("chengjiu");
    	List mapgongneng = (List) map.get("gongneng");
    	List mapzhuangshi = (List) map.get("zhuangshi");
    	addDataToMap(functionData,mapgongneng);
    	addDataToMap(successData,mapChengjiu);
    	addDataToMap(decorateData,mapzhuangshi);
    	build_success = successData;
    	build_decorate = decorateData;
    	// build_function is assigned last because loadData tests it for null; once it is non-null
    	// the other two volatile fields are already set.
    	build_function = functionData;
    }
    
    /**
     * Keys each entry by its name value; a duplicate name replaces the earlier entry.
     */
    private void addDataToMap(Map<String,Map<String,String>> bulidData,List maplsit){
    	for(int i = 0; i < maplsit.size(); i++){
    		Map<String, String>map = (Map<String, String>) maplsit.get(i);
    		String id = map.get("name").toString();
    		bulidData.put(id, map);
    	}
    }
    
	/**
	 * Draws a number as one ImageView per character, using the digit as an index into colorNumb,
	 * e.g. "305" shows colorNumb[3], colorNumb[0], colorNumb[5]. numb must contain only decimal
	 * digits or parseInt throws; null returns early and leaves the old images in place.
	 */
	private void setWhiteNumbImage(LinearLayout layout,String numb,
			int[] colorNumb){
		if(numb == null){
			return;
		}
		layout.removeAllViews();
		int imageSize = numb.length();
		for(int i = 0; i < imageSize; i++){
			int shownumb = Integer.parseInt(numb.substring(i, i + 1));
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(colorNumb[shownumb]);
			layout.addView(imageView, i);
		}
	}
	
	/**
	 * Restores the normal drawable of the button for a previous index; index 0 and 5 match no
	 * case, so nothing changes for them.
	 */
	private void refreshButtonDrawable(int _index){
		switch(_index){
		case BUILD_SHOW_FUNCTION:
			function.setBackgroundResource(R.drawable.function);
			break;
		case BUILD_SHOW_SUCCESS:
			success.setBackgroundResource(R.drawable.success);
			break;
		case BUILD_SHOW_DECORATE:
			decorate.setBackgroundResource(R.drawable.decorate);
			break;
		// Here 4 stands for the orremoved tab's index, not a load request.
		case BUILD_LOAD_DATA:
			orremoved.setBackgroundResource(R.drawable.orremoved);
			break;				
		}
	}
	
	@Override
	public void loadData(){
		// Parsing runs off the main thread; afterward a message for the tab chosen meanwhile fills
		// its gallery, since a click made before the data arrived found the map null.
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Once parsing has succeeded the map is set, so later runs skip all work.
				if(build_function == null){
					PlistParserData();
					if(index == 1){
						myHandler
								.sendEmptyMessage(BUILD_SHOW_FUNCTION);
					}else if(index == 2){
						myHandler
						.sendEmptyMessage(BUILD_SHOW_SUCCESS);
					}else if(index == 3){
						myHandler
						.sendEmptyMessage(BUILD_SHOW_DECORATE);
					}
				}
			}
		}).start();
		
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener myBuildOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The three tab cases follow one pattern: notify native code, open the frame, and when
			// the tab changes give the pressed button its active drawable, reset the old tab's
			// button before index changes, and apply the theme. The gallery message is posted even
			// for the same tab, which resets the adapter.
			switch(view.getId()){
			    case R.id.build_function:
			    	buildingButtonSelected(BUILD_SHOW_FUNCTION);
			    	MyHardGuide.isStopEvent = true;
			    	buildFrame.setVisibility(View.VISIBLE);
			    	if(index != 1){
			    		function.setBackgroundResource(R.drawable.function1);			    		
						// Must run before index is overwritten, because it restores the button of
						// the tab being left.
						refreshButtonDrawable(index);
						index = 1;
						showFunction();
			    	}
	    			myHandler.sendEmptyMessage(BUILD_SHOW_FUNCTION);
				    break;
			    case R.id.build_success:
			    	buildingButtonSelected(BUILD_SHOW_SUCCESS);
			    	MyHardGuide.isStopEvent = true;
			    	buildFrame.setVisibility(View.VISIBLE);
		    		if(index != 2){
		    			success.setBackgroundResource(R.drawable.success1);
		    			refreshButtonDrawable(index);
			    		index = 2;
			    		showSuccess();
			    	}
	    			myHandler.sendEmptyMessage(BUILD_SHOW_SUCCESS);
				    break;
			    case R.id.build_decorate:
			    	buildingButtonSelected(BUILD_SHOW_DECORATE);
			    	MyHardGuide.isStopEvent = true;
			    	buildFrame.setVisibility(View.VISIBLE);
			    	if(index != 3){
			    		decorate.setBackgroundResource(R.drawable.decorate1);
			    		refreshButtonDrawable(index);
			    		index = 3;
			    		showDecorate();
			    	}
	    			myHandler.sendEmptyMessage(BUILD_SHOW_DECORATE);
				    break;
			    // Closes the detail frame and sets the active drawable even when already on index
			    // 4; no gallery message is sent.
			    case R.id.build_orremoved:
			    	buildingButtonSelected(BUILD_LOAD_DATA);
			    	MyHardGuide.isStopEvent = false;
			    	buildFrame.setVisibility(View.GONE);
					orremoved.setBackgroundResource(R.drawable.orremoved1);
			    	if(index != 4){
						refreshButtonDrawable(index);
			    		index = 4;
			    	}
			    	break;
			    // Hides the whole building panel; 5 is passed to native code as the button code
			    // and has no drawable case in refreshButtonDrawable.
			    case R.id.build_queit:
			    	buildingButtonSelected(5);
			    	MyHardGuide.isStopEvent = false;
			    	buildparentView.setVisibility(View.GONE);
			    	if(index != 5){
						refreshButtonDrawable(index);
			    		index = 5;
			    	}
				    break;
		    }
		}
	};
	
	
	/**
	 * 刷新UI
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case BUILD_SHOW_FUNCTION:
				if(build_function != null){
					if(build_function.size()>=1){
						galleryFlow.setAdapter(new ImageAdapter(activity,Constants.buildFunctionImage));
					}
				}
				break;
				
			case BUILD_SHOW_SUCCESS:
				if(build_success != null){
					if(build_success.size()>=1){
						galleryFlow.setAdapter(new ImageAdapter(activity,Constants.buildSuccessImage));
					}
				}
				break;
				
			case BUILD_SHOW_DECORATE:
				if(build_decorate != null){
					if(build_decorate.size()>=1){
						galleryFlow.setAdapter(new ImageAdapter(activity,Constants.buildDecorateImage));
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Hands the chosen catalogue id to native code through Cocos2dxRenderer.postMessage instead of
	 * calling it directly from the click.
	 */
	private void buildingSelected(final int id){
		Cocos2dxRenderer.postMessage(new Runnable() {
			
			@Override
			public void run() {
				buildingSelectedNative(id);
			}
		});
	}
	
	private native void buildingSelectedNative(int id);

	/**
	 * Reports the pressed button code, 1 to 5, to native code the same way.
	 */
	private void buildingButtonSelected(final int index){
		Cocos2dxRenderer.postMessage(new Runnable() {
			
			@Override
			public void run() {
				buildingButtonSelectedNative(index);
			}
			
			
		});
		
	}
	
	private native void buildingButtonSelectedNative(final int index);


	@Override
	public void initCrusade(String result, int chater) {
		
	}
}

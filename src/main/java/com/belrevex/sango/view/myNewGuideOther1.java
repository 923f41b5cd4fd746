/*
 * Adds a guide overlay to a caller-supplied FrameLayout and later removes it, through one shared
 * instance from getNewGuideHardView. showAboult adds a text prompt at fixed padding.
 * showAboultForInn adds an animated arrow and a highlight circle placed by ViewUtils. Both pick
 * high-end or low-end coordinates from sango.ishigh_end and do nothing while a view is already
 * shown. closeAbout removes the view from the stored layout and clears the references so the next
 * show call builds a new one.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.sango;
import com.belrevex.util.ViewUtils;

/**
 * 新手引导布局器
 */
public class myNewGuideOther1 {

	private ImageView guideBoult;
	private View myView;
	private TextView guidePrompt;
	private LinearLayout mImageView;
	private LinearLayout lin;
	private LinearLayout relativelayout;
	private static myNewGuideOther1 GuideView;
	private Context mContext;
	public int currentMission;
	private NewGuideView mainLay;
	private FrameLayout passOnView1;
	public int xmlId;
	
	/**
	 * 显示引导信息
	 * 
	 * @param context
	 * @param myLayout
	 * @param current
	 */
	public void showAboult(Context context, FrameLayout myLayout,int current) {
		// A second call before closeAbout is ignored, even with a different layout or mission
		// number.
		if (myView == null) {
			passOnView1 = myLayout;
			mContext = context;
			myView = LayoutInflater.from(context).inflate(R.layout.newguide1,
					null);
			
			guidePrompt = (TextView) myView.findViewById(R.id.newguidePrompt);
			relativelayout = (LinearLayout) myView
					.findViewById(R.id.newguide_parentRe);
			guidePrompt.setText(R.string.TASK2_INTRO2);
			// Clears MyHardGuide.isStopEvent whenever this prompt is shown.
			MyHardGuide.isStopEvent = false;
			if(sango.ishigh_end){
				relativelayout.setPadding(350,50,-2,-2);
			}else{
				relativelayout.setPadding(213,20,-2,-2);
			}
			myLayout.addView(myView);
			myLayout.postInvalidate();
		}
	}
	
	/**
	 * 显示引导信息
	 * 
	 * @param context
	 * @param myLayout
	 * @param current
	 */
	public void showAboultForInn(Context context, FrameLayout myLayout,int current) {
		if (myView == null) {
			passOnView1 = myLayout;
			mContext = context;
			myView = LayoutInflater.from(context).inflate(R.layout.newguide,
					null);
			guideBoult = (ImageView) myView.findViewById(R.id.newguidyindao);
			guidePrompt = (TextView) myView.findViewById(R.id.newguidePrompt);
			mainLay = (NewGuideView) myView.findViewById(R.id.newguideview);
			mImageView = (LinearLayout) myView.findViewById(R.id.newguidquan);
			if(sango.ishigh_end){
			// The circle is placed for the given mission, using the high-end or low-end coordinate
			// set.
			ViewUtils.setCircleLocation(current, mainLay, mImageView,context);
			}else{
				ViewUtils.setCircleLocation1(current, mainLay, mImageView,context);
			}
			lin = (LinearLayout) myView
					.findViewById(R.id.newguide_parentLin);
			relativelayout = (LinearLayout) myView
					.findViewById(R.id.newguide_parentRe);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.translate_top);
			// -1 equals Animation.INFINITE, so the arrow keeps moving until the view is removed.
			animation.setRepeatCount(-1);
			animation.setRepeatMode(0);
			guideBoult.setAnimation(animation);
			if(sango.ishigh_end){
			// Only mission 5 changes the layout; any other value leaves both blocks as the layout
			// file defines them.
			regulationLayout(current);
			}else{
				regulationLayout1(current);
			}
			myLayout.addView(myView);
			myLayout.postInvalidate();
		}
	}
	
	
	
	/**
	 * Lazily creates the single shared instance, so myView and the stored layout are shared by all
	 * callers.
	 */
	public static myNewGuideOther1 getNewGuideHardView(){
		if(GuideView==null){
			GuideView=new myNewGuideOther1();
		}
		return GuideView;
	}

	
	
	/**
	 * 关闭引导信息
	 * 
	 */
	public void closeAbout() {
		// No-op when nothing is shown; passOnView1 is the layout the view was added to, and
		// clearing myView lets a later show call rebuild it.
		if (myView != null) {
		
			passOnView1.removeView(myView);
			passOnView1 = null;
			myView = null;
			mContext = null;
		}
	}

	
	// 兼容低分辨率，调整坐标
	/**
	 * 关于任务引导的位置设置
	 * @param current
	 */
	private void regulationLayout1(int current) {
		// For mission 5, shows the arrow block and hides the text block. If getWide1 returns 300
		// and getHigh1 returns 100, the padding is 280 left and 127 top.
		switch (current) {
		
		case 5:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1()-20, ViewUtils.getHigh1()+27, -2, -2);
			relativelayout.setVisibility(View.GONE);
			break;
		}
	}
	
	// 兼容高分辨率，调整坐标
	/**
	 * 关于任务引导的位置设置
	 * @param current
	 */
	private void regulationLayout(int current) {
		// Same as the low-end version but with offsets -30 and +40; for example, 300 and 100 give
		// 270 left and 140 top.
		switch (current) {
		
		case 5:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1()-30, ViewUtils.getHigh1()+40, -2, -2);
			relativelayout.setVisibility(View.GONE);
			break;
		}
	}
	
}

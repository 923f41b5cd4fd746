/*
 * Shows and removes a guide overlay through one shared instance. showAboult inflates the newguide
 * layout, places the highlight circle for the given mission through ViewUtils, starts a repeating
 * translate animation and adds the overlay to the supplied FrameLayout. While the overlay exists,
 * further calls do nothing. closeAbout removes it and clears the references, so the next
 * showAboult builds it again.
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

public class NewGuideOtherView {
	
	private ImageView guideBoult;
	private TextView guidePrompt;
	private LinearLayout mImageView;
	private NewGuideView mainLay;	
	public int xmlId;
	private LinearLayout relativelayout;
	private Context mContext;
	public int currentMission;
	private View myView;
	private LinearLayout lin;
	private static NewGuideOtherView GuideView;
	private FrameLayout passOnView1;
	
	public void showAboult(Context context, FrameLayout myLayout, int currentMission){
		if(myView==null){  
			passOnView1=myLayout;
			mContext = context;
			LayoutInflater factory=LayoutInflater.from(context);
        	myView = factory.inflate(R.layout.newguide,null);
        	guideBoult = (ImageView) myView.findViewById(R.id.newguidyindao);
        	guidePrompt = (TextView) myView.findViewById(R.id.newguidePrompt);
        	mainLay = (NewGuideView)myView.findViewById(R.id.newguideview);
        
        	mImageView = (LinearLayout)myView.findViewById(R.id.newguidquan);
	    	if(sango.ishigh_end){
	    		ViewUtils.setCircleLocation(currentMission, mainLay, mImageView, context);
	    	}else{
	    		ViewUtils.setCircleLocation1(currentMission, mainLay, mImageView, context);
	    	}
        
	    	lin = (LinearLayout) myView.findViewById(R.id.newguide_parentLin);
        	relativelayout = (LinearLayout)myView.findViewById(R.id.newguide_parentRe);
        
	    	Animation animation = AnimationUtils.loadAnimation(context,R.anim.translate_top);
	        animation.setRepeatCount(Animation.INFINITE);
	        animation.setRepeatMode(0);
	        guideBoult.setAnimation(animation);
        
	        // Hides the second container and shows lin. Its padding then places it relative to
	        // ViewUtils.getWide1 and getHigh1, with larger offsets on high-end devices.
	        relativelayout.setVisibility(View.GONE);
	        lin.setVisibility(View.VISIBLE);
	        if(sango.ishigh_end){
	        	// The right and bottom padding are zero.
	        	lin.setPadding(ViewUtils.getWide1()-30, ViewUtils.getHigh1()-20, 0, 0);
	        }else{
	        	lin.setPadding(ViewUtils.getWide1()-17, ViewUtils.getHigh1()-13, 0, 0);
	        }
	        myLayout.addView(myView);
	     	myLayout.postInvalidate(); 
		}
	}
	
	/**
	 * Lazily creates the single shared instance; the null check is not synchronized.
	 */
	public static NewGuideOtherView getNewGuideHardView(){
		if(GuideView==null){
			GuideView = new NewGuideOtherView();
		}
		return GuideView;
	}
	
	public void closeAbout(){
		if(myView!=null){
			// Removes the overlay from the container saved by showAboult, which may differ from
			// any layout passed in later.
			passOnView1.removeView(myView);
			passOnView1.destroyDrawingCache();
			passOnView1=null;
			myView = null;
			mContext = null;
		}	
	}
}

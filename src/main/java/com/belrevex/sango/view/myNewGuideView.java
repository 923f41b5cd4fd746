/*
 * Shows a guide overlay on top of a caller-supplied FrameLayout and removes it again. The overlay
 * has an image that loops an animation, and a LinearLayout whose left and top padding place it for
 * one of several direction codes and screen-width ranges. All state is held by one shared instance
 * from getNewGuideHardView. showAboult attaches the overlay only while nothing is shown, and
 * closeAbout detaches it and drops every reference, so the next showAboult inflates it again.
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

import com.belrevex.sango.R;
import com.belrevex.util.ViewUtils;

public class myNewGuideView {
	
	/**
	 * Created on the first call to getNewGuideHardView and then kept in this static field, so
	 * every later caller gets the same object and the same shown or closed state.
	 */
	private static myNewGuideView GuideView=null;
	
	/**
	 * Non-null exactly while an overlay is attached. showAboult and closeAbout both use it as
	 * their guard.
	 */
	private View myView=null;
	/**
	 * The parent passed to showAboult, kept so that closeAbout removes the overlay from the same
	 * container it was added to.
	 */
	private FrameLayout otherView=null;
	private ImageView myImageView=null;
	private LinearLayout myLinerLayout=null;
	
	/**
	 * Does nothing while an overlay is already shown, so a second call with another direction does
	 * not move it until closeAbout runs. Direction codes 31 to 38 choose the padding. Any other
	 * code keeps the layout's own padding, but the overlay is still added.
	 */
	public void showAboult(Context context, FrameLayout myLayout,int direction) {	
		if(myView==null){
		   otherView = myLayout;
		   // Inflated without a parent, so the root's layout_ attributes from the XML are not
		   // applied. addView below attaches it with the FrameLayout's default params.
		   myView =LayoutInflater.from(context).inflate(R.layout.mynewguide, null);
		   myImageView=(ImageView)myView.findViewById(R.id.myNewGuidBoult);
		   myLinerLayout=(LinearLayout)myView.findViewById(R.id.myLinear);
		   Animation animation =  AnimationUtils.loadAnimation(context,R.anim.translate_top); 
		   // The image keeps animating for as long as the overlay stays up, because the repeat
		   // count is infinite.
		   animation.setRepeatCount(Animation.INFINITE);
		   animation.setRepeatMode(0);
		   myImageView.startAnimation(animation);
		   // Printed to standard output only and has no effect on layout.
		   System.out.println("宽度=="+ViewUtils.getHigh1()+"高度=="+ViewUtils.getWide1());
		   // Each case tests getWide1() against open ranges in this order: (410,430), (470,490),
		   // (390,410), (220,250). Because the bounds are exclusive, edge values fall through to
		   // the later branches. For example, in case 31 a width of 420 gives padding
		   // getWide(145), getHigh(30). A width of exactly 410 matches none of the ranges and
		   // takes the final else.
		   switch (direction) {
			case 31://背包指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					// Only left and top padding are set, with right and bottom at 0, so these two
					// values alone shift the content inside the overlay. Each offset goes through
					// ViewUtils.getWide or getHigh before use.
					myLinerLayout.setPadding(ViewUtils.getWide(145), ViewUtils.getHigh(30), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(170), ViewUtils.getHigh(40), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(120), ViewUtils.getHigh(30), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(90), ViewUtils.getHigh(30), 0, 0);
				}else if(ViewUtils.getHigh1() >=400){
					// The extra 20 is added after getHigh, so it is not passed through ViewUtils
					// like the rest of the offset.
					myLinerLayout.setPadding(ViewUtils.getWide(170),ViewUtils.getHigh(30)+20, 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(170),ViewUtils.getHigh(30)+20, 0, 0);
				}
				break;
			case 32://战法指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(540), ViewUtils.getHigh(210), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(480), ViewUtils.getHigh(180), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(570), ViewUtils.getHigh(210), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(635), ViewUtils.getHigh(200), 0, 0);
				}else if(ViewUtils.getHigh1() >=400){
					myLinerLayout.setPadding(ViewUtils.getWide(470), ViewUtils.getHigh(180), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(470), ViewUtils.getHigh(180), 0, 0);//x 左 y 上
				}
				break;
			case 33://合成指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(370), ViewUtils.getHigh(65), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(330), ViewUtils.getHigh(60), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(394), ViewUtils.getHigh(70), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(425), ViewUtils.getHigh(55), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(322), ViewUtils.getHigh(60), 0, 0);
				}
				break;
			case 34://将魂指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(300), ViewUtils.getHigh(325), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(275), ViewUtils.getHigh(300), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(330), ViewUtils.getHigh(325), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(350), ViewUtils.getHigh(325), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(265), ViewUtils.getHigh(300), 0, 0);
				}
				break;
			case 35://副本指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(130), ViewUtils.getHigh(40), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(115), ViewUtils.getHigh(30), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(140), ViewUtils.getHigh(40), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(150), ViewUtils.getHigh(40), 0, 0);
				}	
				else{
					myLinerLayout.setPadding(ViewUtils.getWide(110), ViewUtils.getHigh(40), 0, 0);
				}
				break;
			case 36://绘卷指示
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(535), ViewUtils.getHigh(290), 0, 0);	
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(475), ViewUtils.getHigh(270), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(575), ViewUtils.getHigh(290), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(635), ViewUtils.getHigh(290), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(480), ViewUtils.getHigh(270), 0, 0);
				}
				break;
			case 37:
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(306), ViewUtils.getHigh(235), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(315), ViewUtils.getHigh(235), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(300), ViewUtils.getHigh(240), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(290), ViewUtils.getHigh(230), 0, 0);
				}else if(ViewUtils.getHigh1() >=400){
					myLinerLayout.setPadding(ViewUtils.getWide(315), ViewUtils.getHigh(240), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(315), ViewUtils.getHigh(240), 0, 0);
				}
				break;
			case 38://强化
				if(ViewUtils.getWide1()<430 &&ViewUtils.getWide1() >410){
					myLinerLayout.setPadding(ViewUtils.getWide(60), ViewUtils.getHigh(65), 0, 0);
				}else if(ViewUtils.getWide1()<490 &&ViewUtils.getWide1() >470){
					myLinerLayout.setPadding(ViewUtils.getWide(50), ViewUtils.getHigh(50), 0, 0);
				}else if(ViewUtils.getWide1()<410 &&ViewUtils.getWide1() >390){
					myLinerLayout.setPadding(ViewUtils.getWide(60), ViewUtils.getHigh(70), 0, 0);
				}else if(ViewUtils.getWide1()<250 &&ViewUtils.getWide1() >220){
					myLinerLayout.setPadding(ViewUtils.getWide(70), ViewUtils.getHigh(70), 0, 0);
				}else{
					myLinerLayout.setPadding(ViewUtils.getWide(50), ViewUtils.getHigh(65), 0, 0);
				}
				break;
			// Unknown codes leave the padding as it was inflated.
			default:
				
			   break;
			}
		   // The view is attached only on the first showAboult, after its padding is set.
		   // postInvalidate then asks the parent to redraw.
		   myLayout.addView(myView);
		   myLayout.postInvalidate();
		}
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same object on every call
	 * after it.
	 */
	public static myNewGuideView getNewGuideHardView() {
		if(GuideView==null){
			GuideView = new myNewGuideView();
		}
		return GuideView;
	}
	
	/**
	 * Does nothing when no overlay is shown. Otherwise it removes the view from the saved parent
	 * and nulls all four view fields, so the next showAboult inflates a fresh overlay with the new
	 * context, container and direction.
	 */
	public void closeAbout(){
		if(myView!=null){
			otherView.destroyDrawingCache();
			// Must run before otherView is cleared on the next line, since the saved parent is the
			// only way to reach the container.
			otherView.removeView(myView);
			otherView=null;
			myImageView.destroyDrawingCache();
			myImageView=null;
			myLinerLayout.destroyDrawingCache();
			myLinerLayout=null;
			myView.destroyDrawingCache();
			myView=null;
		}
	}
	
}

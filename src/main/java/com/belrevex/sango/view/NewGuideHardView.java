/*
 * Builds and positions a tutorial overlay on top of a FrameLayout that the caller passes in. One
 * shared instance, from getNewGuideHardView, holds the inflated view and its parent, so only one
 * overlay is tracked at a time. showAboult inflates the newguide layout once and places its parts
 * for a numbered step; the placement table depends on sango.ishigh_end and on
 * Cocos2dxActivity.screenHeight. showAboult1 shows the simpler showgirl layout, and closeAbout
 * detaches whichever one is attached. getCurrentMission turns xmlId into a step number, and
 * showAboult ignores new calls until closeAbout has cleared the current view.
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

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds view references between calls, so the order of calls matters: a show method sets myView
 * and passOnView1, and closeAbout uses them to detach the view. Every layout field is filled by
 * findViewById on the layout inflated last.
 */
public class 	NewGuideHardView {

	/**
	 * Set by both show methods and cleared by closeAbout; no other method in this class reads it.
	 */
	private Context mContext;
	/**
	 * The parent that the overlay was added to. closeAbout needs it to remove myView, so it must
	 * stay paired with myView until then.
	 */
	private FrameLayout passOnView1;
	/**
	 * The inflated overlay root. Non-null means an overlay is attached: showAboult checks it to
	 * skip re-inflating, and closeAbout checks it to decide whether there is anything to remove.
	 */
	private View myView;
	/**
	 * Read only by getCurrentMission; it is set from outside this class, and values outside the
	 * mapped set lead to the default step.
	 */
	public int xmlId;
	/**
	 * Written by getCurrentMission as a side effect, so it keeps the last computed step until that
	 * method runs again.
	 */
	public int currentMission;
	/**
	 * The newguide_parentRe container that holds the prompt text. The regulation tables set its
	 * visibility and its left and top padding for each step.
	 */
	private LinearLayout relativelayout;
	private ImageView guideBoult;
	private TextView guidePrompt;
	/**
	 * Passed to ViewUtils together with mainLay when the circle location is set; nothing else in
	 * this class reads it.
	 */
	private LinearLayout mImageView;
	/**
	 * The newguide_parentLin container. Almost every step shows it and moves it with padding
	 * computed from ViewUtils.getWide1() and getHigh1().
	 */
	private LinearLayout lin;
	/**
	 * Raw list created on demand by getXmlIdList and returned through an ArrayList<Integer> view,
	 * so callers must put only Integer values in it.
	 */
	public ArrayList mArrayList;
	public static boolean isLeUp = false;
	/**
	 * Set in showAboult and released in closeAbout, which also destroys its drawing cache first.
	 */
	private NewGuideView mainLay;
	
	/**
	 * Creates the list on the first call and returns that same list on every later call. Changes
	 * made by one caller are therefore seen by every other caller until mArrayList is replaced.
	 */
	public ArrayList<Integer> getXmlIdList(){
		if(mArrayList==null){
			mArrayList = new ArrayList();	
		}
		
		return mArrayList;
	}
	private static NewGuideHardView GuideView;
	
	
	/**
	 * Lazy singleton: the first call creates the instance and later calls return it. Because of
	 * this, every caller shares the overlay fields above.
	 */
	public static NewGuideHardView getNewGuideHardView(){
		
		if(GuideView==null){
			GuideView = new NewGuideHardView();
		}
		
		return GuideView;
	}

	/**
	 * Shows the simpler showgirl overlay. type 1, 2 or 3 chooses the padding of newguide_parentRe,
	 * and any other type leaves the padding from the layout file. Unlike showAboult, this method
	 * always replaces an attached overlay, because it calls closeAbout first.
	 */
	public void showAboult1(Context context, FrameLayout myLayout, int type) {
		// Runs first so that a previously attached overlay, of either kind, is removed from its
		// old parent before passOnView1 and myView are overwritten. Otherwise the old view would
		// stay on screen with no reference left to remove it.
		closeAbout();
		passOnView1 = myLayout;
		mContext = context;
		// Inflated with a null root, so it gets no parent layout params; addView below attaches it
		// to myLayout.
		myView = LayoutInflater.from(context).inflate(
				R.layout.showgirl, null);
		relativelayout = (LinearLayout) myView
				.findViewById(R.id.newguide_parentRe);
		// Kept only as a local variable. Only type 3 changes its text, and later calls cannot
		// change it through a field.
		TextView textView = (TextView) myView.findViewById(R.id.newguidePrompt) ;

		// Right and bottom padding are passed as -2 in every branch. Only left and top vary: type
		// 1 uses getWide(200) and getWide(110), type 2 uses getWide(30) and getWide(130), and type
		// 3 uses getWide(150) and getWide(30).
		if (type == 1) {
			relativelayout.setPadding(ViewUtils.getWide(200),
					ViewUtils.getWide(110), -2, -2);
		} else if (type == 2) {
			relativelayout.setPadding(ViewUtils.getWide(30),
					ViewUtils.getWide(130), -2, -2);
		} else if (type == 3) {
			relativelayout.setPadding(ViewUtils.getWide(150),
					ViewUtils.getWide(30), -2, -2);
			textView.setText(R.string.TADK13_INTRO1);
		}

		// Attaching the view after all padding and text are set means the first layout pass
		// already uses them. postInvalidate requests a redraw and can be called from outside the
		// UI thread.
		myLayout.addView(myView);
		myLayout.postInvalidate();
	}

	/**
	 * Shows the guide overlay for step current. If an overlay is already attached (myView
	 * non-null), the whole body is skipped and the new current is ignored, so moving to another
	 * step requires calling closeAbout first.
	 */
	public void showAboult(Context context, FrameLayout myLayout, int current) {
		// This guard also applies after showAboult1: its showgirl view sets myView, so showAboult
		// does nothing until closeAbout clears it.
		if(myView==null){
			passOnView1 = myLayout;
			mContext = context;
			// Every findViewById below must run before regulationLayout or regulationLayout1,
			// because those methods use guidePrompt, lin and relativelayout without checking for
			// null.
			myView = LayoutInflater.from(context).inflate(
					R.layout.newguide, null);
			guideBoult = (ImageView) myView.findViewById(R.id.newguidyindao);
			guidePrompt = (TextView) myView.findViewById(R.id.newguidePrompt);
			// mainLay and mImageView are set here, before the circle location call that receives
			// them.
			mainLay = (NewGuideView) myView.findViewById(R.id.newguideview);
			mImageView = (LinearLayout) myView.findViewById(R.id.newguidquan);

			// The same sango.ishigh_end flag chooses both the circle-location helper here and the
			// regulation table below, so the two are always taken from the same branch.
			if (sango.ishigh_end) {
				ViewUtils.setCircleLocation(current, mainLay, mImageView,context);
			}else {
				ViewUtils.setCircleLocation1(current, mainLay, mImageView, context);
			}
			lin = (LinearLayout) myView.findViewById(R.id.newguide_parentLin);
			relativelayout = (LinearLayout) myView
					.findViewById(R.id.newguide_parentRe);
			// The pointer animation repeats without end (INFINITE) and is attached with
			// setAnimation. The repeat mode is set to 0 exactly as given.
			Animation mF = AnimationUtils.loadAnimation(context, R.anim.translate_top);
			mF.setRepeatCount(Animation.INFINITE);
			mF.setRepeatMode(0);
			guideBoult.setAnimation(mF);
	        // regulationLayout is called only from this point and only when ishigh_end is true;
	        // regulationLayout1 covers every other case.
	        if (sango.ishigh_end) {
	        	regulationLayout(current);
			}else {
				regulationLayout1(current);
			}
	        
	        // The view is added only after the padding and text for the step are in place, so it
	        // appears already positioned.
	        myLayout.addView(myView);
	         myLayout.postInvalidate();
		}
		
	}
	

	/**
	 * Detaches the current overlay and clears the references that mark it as shown. A second call
	 * finds myView null and does nothing. guideBoult, guidePrompt, lin, relativelayout and
	 * mImageView keep pointing at the detached views until the next show method reassigns them.
	 */
	public void closeAbout() {
		// myView and passOnView1 are always set together by the show methods, so when myView is
		// non-null passOnView1 is expected to be non-null too.
		if (myView != null) {
			passOnView1.removeView(myView);
			// Releases the parent's cached drawing after the overlay is removed, before the
			// reference to the parent is dropped.
			passOnView1.destroyDrawingCache();
			passOnView1 = null;
			myView = null;
			mContext = null;
			// mainLay is set only by showAboult, so after an overlay from showAboult1 it may
			// already be null; this check handles that case.
			if (mainLay!=null) {
				mainLay.destroyDrawingCache();
				mainLay = null;
			}
		}
	}
	
	/**
	 * Step table used when sango.ishigh_end is false. lin gets padding as small offsets from
	 * ViewUtils.getWide1() and getHigh1(); for example, step 1 gives getWide1() - 75 and
	 * getHigh1() - 160. relativelayout gets its own left and top padding together with the prompt
	 * text. Right and bottom padding are -2 throughout.
	 */
	private void regulationLayout1(int current){
		
		// Steps 7, 24 and 27, anything above 35, and zero or negative values match no case. For
		// those, visibility, padding and text keep the values from the inflated layout.
		switch (current) {
		// In a case that shows both containers, the order is: make both visible, set the prompt
		// text, then set lin's padding and then relativelayout's padding.
		case 1:	
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK1_INTRO);
			lin.setPadding(ViewUtils.getWide1() - 75, ViewUtils.getHigh1() - 160, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(370), ViewUtils.getWide(150), -2, -2);
			break;
		case 2:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK1_INTRO1);
			lin.setPadding(ViewUtils.getWide1() - 20, ViewUtils.getHigh1() +27, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(130), -2, -2);
			break;
		case 3:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK2_INTRO);
			lin.setPadding(ViewUtils.getWide1() + 32, ViewUtils.getHigh1() - 140, -2, -2);
			// Here the top padding goes through getHigh, while most neighbouring steps pass their
			// top value through getWide.
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getHigh(200), -2, -2);
			break;
		case 4:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK2_INTRO1);
			lin.setPadding(ViewUtils.getWide1() - 166, ViewUtils.getHigh1()+13, -2, -2);
			// The top value 150 is a raw number and does not go through ViewUtils.
			relativelayout.setPadding(ViewUtils.getWide(250), 150, -2, -2);
			break;
		// Steps that only point at something (5, 6, 11, 12, 17, 19, 28, 29 and 30) hide
		// relativelayout with GONE and leave guidePrompt's text unchanged. GONE also removes its
		// space from the layout.
		case 5:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 20, ViewUtils.getHigh1() + 27, -2, -2);
			relativelayout.setVisibility(View.GONE);			
			break;
		case 6:
			relativelayout.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 17, ViewUtils.getHigh1() - 13, -2, -2);
			break;
		case 8:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK3_INTRO);
			lin.setPadding(ViewUtils.getWide1()- 92, ViewUtils. getHigh1() - 73, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(360), ViewUtils.getHigh(150), -2, -2);
			break;
		case 9:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK3_INTRO1);
			lin.setPadding(ViewUtils.getWide1() - 177, ViewUtils. getHigh1() - 23, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(220), ViewUtils.getWide(120), -2, -2);
			break;
		case 10:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK3_INTRO2);
			lin.setPadding(ViewUtils.getWide1() + 118, ViewUtils. getHigh1() - 93, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
			break;
		case 11:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 23, ViewUtils. getHigh1() + 2, -2, -2);
			relativelayout.setVisibility(View.GONE);
			break;
		case 12:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 17, ViewUtils. getHigh1() + 33, -2, -2);
			relativelayout.setVisibility(View.GONE);
			break;
		case 13:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK3_INTRO3);
			lin.setPadding(ViewUtils.getWide1() - 23, ViewUtils. getHigh1() + 33, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(180), ViewUtils.getWide(50), -2, -2);
			break;
		case 14:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO);
			lin.setPadding(ViewUtils.getWide1() - 75, ViewUtils. getHigh1() - 120, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
			break;
		case 15:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO1);
			lin.setPadding(ViewUtils.getWide1() - 91, ViewUtils. getHigh1() - 173, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
			break;
		case 16:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO2);
			lin.setPadding(ViewUtils.getWide1() -185, ViewUtils. getHigh1() + 33, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
			break;
		case 17:
			relativelayout.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 175, ViewUtils. getHigh1(), -2, -2);
			break;
		case 18:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO3);
			lin.setPadding(ViewUtils.getWide1() + 115, ViewUtils. getHigh1() - 100, -2, -2);
			// The top padding of 30 is raw, as in step 4, while the left value still goes through
			// getWide.
			relativelayout.setPadding(ViewUtils.getWide(200), 30, -2, -2);
			break;
		case 19:
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 23, ViewUtils. getHigh1() + 2, -2, -2);
			relativelayout.setVisibility(View.GONE);
			break;
		case 20:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO4);
			lin.setPadding(ViewUtils.getWide1() - 17, ViewUtils. getHigh1() + 48, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
			break;
		case 21:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO5);
			lin.setPadding(ViewUtils.getWide1() - 20, ViewUtils. getHigh1() + 53, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
			break;
		// Step 22 hides both containers with INVISIBLE rather than GONE. The views keep their
		// place in the layout while nothing is drawn.
		case 22:		
			relativelayout.setVisibility(View.INVISIBLE);
			lin.setVisibility(View.INVISIBLE);
			break;
		case 23:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO6);
			lin.setPadding(ViewUtils.getWide1() - 20, ViewUtils. getHigh1() +27,-2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(150), -2, -2);
			break;
		case 25:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO7);
			// Step 25 uses a fixed left padding of 10 instead of a value from getWide1(), so lin
			// keeps the same horizontal position whatever getWide1() returns.
			lin.setPadding(10, ViewUtils. getHigh1() + 60,-2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(120), -2, -2);
			break;
		case 26:
			lin.setVisibility(View.VISIBLE);
			relativelayout.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TASK4_INTRO8);
			// The bounds are strict, so only getWide1() from 471 to 489 takes the first branch.
			// The division is integer division: with getHigh1() = 301, the top is 150 + 10 = 160
			// inside that range and 150 - 13 = 137 outside it.
			if(ViewUtils.getWide1()<490&&ViewUtils.getWide1()>470)
				lin.setPadding(10, ViewUtils. getHigh1()/2+10,-2, -2);
			else
				lin.setPadding(10, ViewUtils. getHigh1()/2-13,-2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
			break;
		case 28:
			relativelayout.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() + 32, ViewUtils. getHigh1() - 140, -2, -2);
			break;
		case 29:
			relativelayout.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() + 52, ViewUtils. getHigh1() + 47, -2, -2);
			break;
		case 30:
			relativelayout.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			lin.setPadding(ViewUtils.getWide1() - 55, ViewUtils. getHigh1() - 110, -2, -2);			
			break;
		case 31:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TADK6_INTRO1);
			lin.setPadding(ViewUtils.getWide1() - 22, ViewUtils. getHigh1() + 5, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
			break;
		case 32:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TADK7_INTRO1);
			lin.setPadding(ViewUtils.getWide1() + 85, ViewUtils. getHigh1() - 98, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getHigh(200), -2, -2);
			break;
		case 33:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TADK7_INTRO2);
			lin.setPadding(ViewUtils.getWide1() + 110, ViewUtils. getHigh1() - 140, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getWide(200), -2, -2);
			break;
		case 34:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TADK7_INTRO3);
			lin.setPadding(ViewUtils.getWide1() + 92, ViewUtils. getHigh1() - 180, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
			break;
		case 35:
			relativelayout.setVisibility(View.VISIBLE);
			lin.setVisibility(View.VISIBLE);
			this.guidePrompt.setText(R.string.TADK7_INTRO4);
			lin.setPadding(ViewUtils.getWide1() - 185, ViewUtils. getHigh1() + 33, -2, -2);
			relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
			break;

		// Unmatched steps fall through here without changes, so a wrong step number fails quietly
		// instead of throwing.
		default:
			break;
		}
	}

	/**
	 * Step table for sango.ishigh_end devices. It has the same step numbers and texts as
	 * regulationLayout1 but larger offsets, and it splits once more on
	 * Cocos2dxActivity.screenHeight.
	 */
	private void regulationLayout(int current) {
		// The first table handles every screen height except exactly 720 and 800; those two take
		// the else table. For example, a screenHeight of 1080 takes this first branch, and 800
		// takes the second one.
		if (Cocos2dxActivity.screenHeight != 720&&Cocos2dxActivity.screenHeight != 800) {
			// This switch has the same cases as regulationLayout1: 7, 24, 27 and values outside 1
			// to 35 fall to default and change nothing.
			switch (current) {
			case 1:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK1_INTRO);
				lin.setPadding(ViewUtils.getWide1() - 120, ViewUtils
						.getHigh1()
						- 240, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(370),
						ViewUtils.getWide(150), -2, -2);
				break;
			case 2:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK1_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils.getHigh1() + 40, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200),
						ViewUtils.getWide(130), -2, -2);
				break;
			case 3:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK2_INTRO);
				lin.setPadding(ViewUtils.getWide1() + 55, ViewUtils.getHigh1() - 210, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200),
						ViewUtils.getHigh(200), -2, -2);
				break;
			case 4:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK2_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 250, ViewUtils.getHigh1() + 20, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250),
						150, -2, -2);
				break;
			case 5:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils.getHigh1()
						+ 40, -2, -2);
				relativelayout.setVisibility(View.GONE);

				break;
			case 6:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				// The offsets for the same step differ by table. Step 6 moves lin by -17 and -13
				// in the low-end table, by -25 and -20 here, and by -35 and -20 in the 720/800
				// table.
				lin.setPadding(ViewUtils.getWide1() - 25, ViewUtils.getHigh1() - 20, -2, -2);
				break;
			case 8:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO);
				lin.setPadding(ViewUtils.getWide1()- 145, ViewUtils. getHigh1() - 106, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(360), ViewUtils.getHigh(150), -2, -2);
				break;
			case 9:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 268, ViewUtils. getHigh1() - 20, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(220), ViewUtils.getWide(120), -2, -2);
				break;
			case 10:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO2);
				lin.setPadding(ViewUtils.getWide1() + 172, ViewUtils. getHigh1() - 140, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
				break;
			case 11:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 35, ViewUtils. getHigh1() + 10, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 12:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 25, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 13:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO3);
				lin.setPadding(ViewUtils.getWide1() - 35, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(180), ViewUtils.getWide(50), -2, -2);
				break;
			case 14:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO);
				lin.setPadding(ViewUtils.getWide1() - 115, ViewUtils. getHigh1() - 180, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
				break;
			case 15:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 160, ViewUtils. getHigh1() - 260, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
				break;
			case 16:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO2);
				lin.setPadding(ViewUtils.getWide1() -283, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
				break;
			case 17:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 265, ViewUtils. getHigh1(), -2, -2);
				break;
			case 18:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO3);
				lin.setPadding(ViewUtils.getWide1() + 170, ViewUtils. getHigh1() - 140, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), 30, -2, -2);
				break;
			case 19:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 35, ViewUtils. getHigh1() + 10, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 20:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO4);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() + 80, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
				break;
			case 21:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO5);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() + 80, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
				break;
			case 22:		
				relativelayout.setVisibility(View.INVISIBLE);
				lin.setVisibility(View.INVISIBLE);
				break;
			case 23:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO6);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() +40,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(150), -2, -2);
				break;
			case 25:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO7);
				lin.setPadding(15, ViewUtils. getHigh1() + 90,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(120), -2, -2);
				break;
			case 26:
				lin.setVisibility(View.VISIBLE);
				relativelayout.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO8);
				// Same strict 471 to 489 check on getWide1() as in regulationLayout1. Here the two
				// tops are getHigh1()/2 + 5 and getHigh1()/2 - 20, and the left padding is a fixed
				// 15.
				if(ViewUtils.getWide1()<490&&ViewUtils.getWide1()>470)
					lin.setPadding(15, ViewUtils. getHigh1()/2+5,-2, -2);
				else
					lin.setPadding(15, ViewUtils. getHigh1()/2-20,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
				break;
			case 28:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() + 55, ViewUtils. getHigh1() - 210, -2, -2);
				break;
			case 29:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() + 75, ViewUtils. getHigh1() + 70, -2, -2);
				break;
			case 30:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 88, ViewUtils. getHigh1() - 170, -2, -2);
				break;
			case 31:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK6_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() + 15, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
				break;
			case 32:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO1);
				lin.setPadding(ViewUtils.getWide1() + 138, ViewUtils. getHigh1() - 140, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getHigh(200), -2, -2);
				break;
			case 33:
				// This method runs only when ishigh_end is true, so in practice the outcome
				// depends on sango.ScreenreSolution being 32. The inner else and the outer else
				// set the same values, so only a screenWidth above 900 gives a different position:
				// getWide1() + 215 and getHigh1() - 230 instead of + 175 and - 220.
				if (sango.ishigh_end&&sango.ScreenreSolution==32) {
					if (Cocos2dxActivity.screenWidth>900) {
						relativelayout.setVisibility(View.VISIBLE);
						lin.setVisibility(View.VISIBLE);
						this.guidePrompt.setText(R.string.TADK7_INTRO2);
						lin.setPadding(ViewUtils.getWide1() + 215, ViewUtils. getHigh1() - 230, -2, -2);
						relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getWide(200), -2, -2);
					}else {
						relativelayout.setVisibility(View.VISIBLE);
						lin.setVisibility(View.VISIBLE);
						this.guidePrompt.setText(R.string.TADK7_INTRO2);
						lin.setPadding(ViewUtils.getWide1() + 175, ViewUtils. getHigh1() - 220, -2, -2);
						relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getWide(200), -2, -2);
					}
				}else {
					relativelayout.setVisibility(View.VISIBLE);
					lin.setVisibility(View.VISIBLE);
					this.guidePrompt.setText(R.string.TADK7_INTRO2);
					lin.setPadding(ViewUtils.getWide1() + 175, ViewUtils. getHigh1() - 220, -2, -2);
					relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getWide(200), -2, -2);
				}
				break;
			case 34:
				// Same structure as step 33: only ScreenreSolution 32 together with a screenWidth
				// above 900 changes the result, giving lin getWide1() + 175 and getHigh1() - 300.
				// Both else branches give + 150 and - 290.
				if (sango.ishigh_end&&sango.ScreenreSolution==32) {
					if (Cocos2dxActivity.screenWidth>900) {
						relativelayout.setVisibility(View.VISIBLE);
						lin.setVisibility(View.VISIBLE);
						this.guidePrompt.setText(R.string.TADK7_INTRO3);
						lin.setPadding(ViewUtils.getWide1() + 175, ViewUtils. getHigh1() - 300, -2, -2);
						relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
					}else {
						relativelayout.setVisibility(View.VISIBLE);
						lin.setVisibility(View.VISIBLE);
						this.guidePrompt.setText(R.string.TADK7_INTRO3);
						lin.setPadding(ViewUtils.getWide1() + 150, ViewUtils. getHigh1() - 290, -2, -2);
						relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
					}
				}else {
					relativelayout.setVisibility(View.VISIBLE);
					lin.setVisibility(View.VISIBLE);
					this.guidePrompt.setText(R.string.TADK7_INTRO3);
					lin.setPadding(ViewUtils.getWide1() + 150, ViewUtils. getHigh1() - 290, -2, -2);
					relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
				}
				break;
			case 35:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO4);
				lin.setPadding(ViewUtils.getWide1() - 283, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
				break;
			// As in the other tables, an unknown step leaves the overlay exactly as it was
			// inflated.
			default:
				break;
			}
		}else {
			// Table for screenHeight exactly 720 or 800. Steps 33 and 34 have no screenWidth split
			// here, and most offsets are larger than in the first table; for example, step 1 uses
			// getWide1() - 125 instead of - 120.
			switch (current) {
			case 1:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK1_INTRO);
				lin.setPadding(ViewUtils.getWide1() - 125, ViewUtils
						.getHigh1()
						- 240, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(370),
						ViewUtils.getWide(150), -2, -2);
				break;
			case 2:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK1_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils.getHigh1() + 50, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200),
						ViewUtils.getWide(130), -2, -2);
				break;
			case 3:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK2_INTRO);
				lin.setPadding(ViewUtils.getWide1() + 50, ViewUtils.getHigh1() - 210, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200),
						ViewUtils.getHigh(200), -2, -2);
				break;
			case 4:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK2_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 330, ViewUtils.getHigh1() + 20, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250),
						150, -2, -2);
				break;
			case 5:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils.getHigh1()
						+60, -2, -2);
				relativelayout.setVisibility(View.GONE);

				break;
			case 6:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 35, ViewUtils.getHigh1() - 20, -2, -2);
				break;
			case 8:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO);
				lin.setPadding(ViewUtils.getWide1()- 160, ViewUtils. getHigh1() - 110, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(360), ViewUtils.getHigh(150), -2, -2);
				break;
			case 9:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 355, ViewUtils. getHigh1() - 20, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(220), ViewUtils.getWide(120), -2, -2);
				break;
			case 10:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO2);
				lin.setPadding(ViewUtils.getWide1() + 230, ViewUtils. getHigh1() - 170, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
				break;
			case 11:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 45, ViewUtils. getHigh1() + 10, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 12:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 13:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK3_INTRO3);
				lin.setPadding(ViewUtils.getWide1() - 45, ViewUtils. getHigh1() + 70, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(180), ViewUtils.getWide(50), -2, -2);
				break;
			case 14:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO);
				lin.setPadding(ViewUtils.getWide1() - 125, ViewUtils. getHigh1() - 200, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
				break;
			case 15:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 160, ViewUtils. getHigh1() - 270, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(400), ViewUtils.getWide(60), -2, -2);
				break;
			case 16:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO2);
				lin.setPadding(ViewUtils.getWide1() -363, ViewUtils. getHigh1() + 50, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
				break;
			case 17:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 355, ViewUtils. getHigh1(), -2, -2);
				break;
			case 18:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO3);
				lin.setPadding(ViewUtils.getWide1() + 230, ViewUtils. getHigh1() - 170, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), 30, -2, -2);
				break;
			case 19:
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 50, ViewUtils. getHigh1() + 10, -2, -2);
				relativelayout.setVisibility(View.GONE);
				break;
			case 20:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO4);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() + 88, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
				break;
			case 21:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO5);
				lin.setPadding(ViewUtils.getWide1() - 35, ViewUtils. getHigh1() + 100, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(190), ViewUtils.getWide(150), -2, -2);
				break;
			case 22:		
				relativelayout.setVisibility(View.INVISIBLE);
				lin.setVisibility(View.INVISIBLE);
				break;
			case 23:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO6);
				lin.setPadding(ViewUtils.getWide1() - 30, ViewUtils. getHigh1() +50,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(150), -2, -2);
				break;
			case 25:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO7);
				lin.setPadding(15, ViewUtils. getHigh1() + 150,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(120), -2, -2);
				break;
			case 26:
				lin.setVisibility(View.VISIBLE);
				relativelayout.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TASK4_INTRO8);
				// The in-range top getHigh1()/2 + 5 matches the first table, but outside the range
				// this table uses /2 + 50. With getHigh1() = 400, that gives 205 or 250.
				if(ViewUtils.getWide1()<490&&ViewUtils.getWide1()>470)
					lin.setPadding(15, ViewUtils. getHigh1()/2+5,-2, -2);
				else
					lin.setPadding(15, ViewUtils. getHigh1()/2+50,-2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(30), -2, -2);
				break;
			case 28:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() + 55, ViewUtils. getHigh1() - 210, -2, -2);
				break;
			case 29:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() + 110, ViewUtils. getHigh1() + 95, -2, -2);
				break;
			case 30:
				relativelayout.setVisibility(View.GONE);
				lin.setVisibility(View.VISIBLE);
				lin.setPadding(ViewUtils.getWide1() - 120, ViewUtils. getHigh1() - 205, -2, -2);
				break;
			case 31:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK6_INTRO1);
				lin.setPadding(ViewUtils.getWide1() - 42, ViewUtils. getHigh1() + 12, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
				break;
			case 32:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO1);
				lin.setPadding(ViewUtils.getWide1() + 138, ViewUtils. getHigh1() - 155, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getHigh(200), -2, -2);
				break;
			case 33:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO2);
				lin.setPadding(ViewUtils.getWide1() + 185, ViewUtils. getHigh1() - 240, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(100), ViewUtils.getWide(200), -2, -2);
				break;
			case 34:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO3);
				lin.setPadding(ViewUtils.getWide1() + 150, ViewUtils. getHigh1() - 350, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(200), ViewUtils.getWide(100), -2, -2);
				break;
			case 35:
				relativelayout.setVisibility(View.VISIBLE);
				lin.setVisibility(View.VISIBLE);
				this.guidePrompt.setText(R.string.TADK7_INTRO4);
				lin.setPadding(ViewUtils.getWide1() - 368, ViewUtils. getHigh1() + 40, -2, -2);
				relativelayout.setPadding(ViewUtils.getWide(250), ViewUtils.getWide(200), -2, -2);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Maps xmlId to a starting step number, stores it in currentMission and returns it. The
	 * mapping is 1→1, 2→3, 3→8, 4→14, 7→31, 8→35, 9→36, 11→37, 12→38 and 13→39; every other value,
	 * including 0, 5, 6 and 10, gives 76.
	 */
	public int  getCurrentMission() {
		// Each branch adds a fixed amount to xmlId rather than using a lookup table. For example,
		// xmlId 4 gives 4 + 10 = 14, which is the TASK4_INTRO step in the regulation tables.
		if (xmlId==1) {
			currentMission=xmlId;
			return currentMission;
		}else if (xmlId==2) {
			currentMission= xmlId+1;
			return currentMission;

		}else if (xmlId==3) {
			currentMission= xmlId+5;
			return currentMission;
		}else if (xmlId==4) {
			currentMission=xmlId+10;
			return currentMission;
		}else if (xmlId==7) {
			// xmlId 7 gives 7 + 24 = 31, the step that shows TADK6_INTRO1.
			currentMission=xmlId+24;
			return currentMission;
		}else if (xmlId==8) {
			// xmlId 8 gives 35, the last step the regulation tables handle. xmlId 9 and 11 to 13
			// give 36 to 39, which have no case in either table and therefore reach default there.
			currentMission=xmlId+27;
			return currentMission;
		}else if (xmlId==9) {
			currentMission=xmlId+27;
			return currentMission;
		}else if (xmlId==11) {
			currentMission=xmlId+26;
			return currentMission;
		}else if (xmlId==12) {
			currentMission=xmlId+26;
			return currentMission;
		}else if (xmlId==13) {
			currentMission=xmlId+26;
			return currentMission;
		}else{
			// The result 76 also has no case in any regulation table, so passing it to showAboult
			// places the overlay only through the circle-location call.
			currentMission=76;// 其他情况的默认值
			return currentMission;

		}
	}

}

/*
 * Decides, for each touch on a full-size guide overlay, whether the overlay swallows it or lets it
 * through to the views beneath. onTouchEvent reads the current guide step (currentMission, xmlId)
 * from NewGuideHardView's shared instance. It also reads the flags sango.ishigh_end and
 * sango.ScreenreSolution and Cocos2dxActivity's screen size. It then compares the press point
 * against a rectangle built from offsets around ViewUtils.getWide1() and getHigh1(). A press
 * inside that step's rectangle, or any press on certain steps, returns false so the views
 * underneath handle it; other touches return the static isStopEvent flag. There are three
 * coordinate tables: one for devices where ishigh_end is false, one for high-end devices 720 or
 * 800 pixels high, and one for other high-end devices.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belrevex.sango.sango;
import com.belrevex.util.ViewUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds no per-instance state. Every decision comes from static fields here and in
 * NewGuideHardView, sango and Cocos2dxActivity, so several instances would answer a touch at the
 * same point identically.
 */
public class MyHardGuide extends FrameLayout {
	/**
	 * The result returned for every touch the guide does not let through, including each
	 * ACTION_MOVE. True, the default, makes the overlay consume those touches. If it is set false
	 * elsewhere, onTouchEvent returns false on every path and the overlay blocks nothing. Being
	 * static, it is shared by all instances.
	 */
	public static boolean isStopEvent=true;
	
	/**
	 * The three constructors only pass through to FrameLayout, so the overlay can be built in code
	 * or inflated from XML, with or without a default style.
	 */
	public MyHardGuide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyHardGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyHardGuide(Context context) {
		super(context);
	}

	/**
	 * The guide that this overlay follows (NewGuideHardView's single instance).
	 */
	public static NewGuideHardView getNewGuideHardView() {
		// Plain delegation with no caching or null handling of its own, so callers get whatever
		// NewGuideHardView.getNewGuideHardView() returns.
		return NewGuideHardView.getNewGuideHardView();
	}
	
	/***
	 * 按钮范围：按下点落在当前引导步骤的按钮范围内时不拦截事件
	 * ***/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getX and getY are relative to this view's top-left corner and are truncated to int here.
		// The rectangle tests below therefore compare against the overlay's own coordinate space.
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// Moves are answered before any step check. A view that returns false for ACTION_DOWN gets
		// no later events of that gesture, so DOWN is what decides whether a press reaches the
		// views beneath. Every rectangle test below is gated on DOWN; only the xmlId 4 rule is
		// not.
		if(event.getAction()==MotionEvent.ACTION_MOVE)
			return isStopEvent;
		
		// Low-end table. Each branch pairs a step number with a DOWN press, and the first matching
		// step wins. If the point lies outside that step's rectangle, control falls through to
		// return isStopEvent. Steps 7, 22 and 27, and any step above 35, have no branch, so on
		// those steps a press gets through only by the xmlId 4 rule.
		if(!sango.ishigh_end){
			// Every non-move touch position on this path is printed to standard output.
			System.out.println("x=="+x+"y=="+y);
			// Step 1 lets through only presses inside a small box left of and above the point
			// given by getWide1() and getHigh1().
			if(NewGuideHardView.getNewGuideHardView().currentMission==1 && event.getAction()==MotionEvent.ACTION_DOWN){//控制按钮范围
				// Bounds are strict on both sides, so a press exactly on an edge is blocked.
				// Example with assumed values getWide1()=240 and getHigh1()=400: the window is x
				// 161..199 and y 311..349. A press at (180, 330) returns false and reaches the
				// views beneath, while one at (200, 330) falls through to isStopEvent.
				if( (x<ViewUtils.getWide1()-40 && x>ViewUtils.getWide1()-80) && (y<ViewUtils.getHigh1()-50 && y>ViewUtils.getHigh1()-90))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==2 && event.getAction()==MotionEvent.ACTION_DOWN){
				// Any press passes on step 2. The same holds for steps 6, 12 and 23 in this table,
				// and for step 13 through its combined branch below.
				return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==3 && event.getAction()==MotionEvent.ACTION_DOWN){
				// Positive x offsets put this box to the right of getWide1(). Negative y offsets
				// put it above getHigh1(), because view y grows downward.
				if((x>ViewUtils.getWide1()+30 && x<ViewUtils.getWide1()+70)&&(y<ViewUtils.getHigh1()-35 && y>ViewUtils.getHigh1()-75))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==4 && event.getAction()==MotionEvent.ACTION_DOWN){
				// This step's box lies left of getWide1() and below getHigh1(), since both y
				// bounds are positive offsets.
				if((x<ViewUtils.getWide1()-130 && x>ViewUtils.getWide1()-168) && (y>ViewUtils.getHigh1()+66 && y<ViewUtils.getHigh1()+106))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==5&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-13 && x<ViewUtils.getWide1()+20) && (y>ViewUtils.getHigh1()+93 && y<ViewUtils.getHigh1()+127))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==6&&event.getAction()==MotionEvent.ACTION_DOWN){
				return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==8&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-55 && x>ViewUtils.getWide1()-95)&&(y>ViewUtils.getHigh1()-5 && y<ViewUtils.getHigh1()+34))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==9&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-140 && x>ViewUtils.getWide1()-180)&&(y>ViewUtils.getHigh1()+37 && y<ViewUtils.getHigh1()+77))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==10&&event.getAction()==MotionEvent.ACTION_DOWN){
				// The y range straddles getHigh1() slightly, from getHigh1()-34 to getHigh1()+4,
				// both exclusive.
				if((x>ViewUtils.getWide1()+115 && x<ViewUtils.getWide1()+153)&&(y<ViewUtils.getHigh1()+4 && y>ViewUtils.getHigh1()-34))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==11&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-22 && x<ViewUtils.getWide1()+13)&&(y>ViewUtils.getHigh1()+60 && y<ViewUtils.getHigh1()+100))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==12&&event.getAction()==MotionEvent.ACTION_DOWN){
				return false;
			}
			else if((NewGuideHardView.getNewGuideHardView().currentMission==13
					&&event.getAction()==MotionEvent.ACTION_DOWN)||(NewGuideHardView.getNewGuideHardView().xmlId==4&&
							NewGuideHardView.isLeUp)){
				// This is reached for non-DOWN events too. Any UP or CANCEL fails every earlier
				// branch, since they all require DOWN, and lands here. So while xmlId is 4 and
				// NewGuideHardView.isLeUp is set, those events are let through whatever the step.
				// A DOWN on steps 1 to 12 takes its own branch first and never reaches this test.
				return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==14&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-40 && x>ViewUtils.getWide1()-80)&&(y<ViewUtils.getHigh1()-20 && y>ViewUtils.getHigh1()-60))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==15&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-54 && x>ViewUtils.getWide1()-94)&&(y<ViewUtils.getHigh1()-65 && y>ViewUtils.getHigh1()-107))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==16&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-146 && x>ViewUtils.getWide1()-187)&&(y>ViewUtils.getHigh1()+100 && y<ViewUtils.getHigh1()+133))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==17&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x<ViewUtils.getWide1()-140 && x>ViewUtils.getWide1()-180)&&(y>ViewUtils.getHigh1()+60 && y<ViewUtils.getHigh1()+100))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==18&&event.getAction()==MotionEvent.ACTION_DOWN){
				// Close to step 10's box: two pixels wider on the left, and its y range runs from
				// getHigh1()-40 to getHigh1()+2.
				if((x>ViewUtils.getWide1()+113 && x<ViewUtils.getWide1()+153)&&(y<ViewUtils.getHigh1()+2 && y>ViewUtils.getHigh1()-40))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==19&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-27 && x<ViewUtils.getWide1()+13)&&(y>ViewUtils.getHigh1()+67 && y<ViewUtils.getHigh1()+105))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==20&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-18 && x<ViewUtils.getWide1()+20)&&(y>ViewUtils.getHigh1()+105 && y<ViewUtils.getHigh1()+150))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==21&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-13 && x<ViewUtils.getWide1()+25)&&(y>ViewUtils.getHigh1()+112 && y<ViewUtils.getHigh1()+153))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==23&&event.getAction()==MotionEvent.ACTION_DOWN){
				return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==24&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+20)&&(y<ViewUtils.getHigh1()+93 && y>ViewUtils.getHigh1()+55))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==25&&event.getAction()==MotionEvent.ACTION_DOWN){
				// Unlike the other steps, x is an absolute band from the left edge, 1..49. The y
				// range is taken around twice getHigh1(): with getHigh1()=400 it is 701..849.
				if((x<50 && x>0)&&(y<ViewUtils.getHigh1()*2+50 && y>ViewUtils.getHigh1()*2-100))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==26&&event.getAction()==MotionEvent.ACTION_DOWN){
				// Also anchored to the left edge, x 11..49, with y strictly between getHigh1()-75
				// and getHigh1()+75.
				if((x<50 && x>10)&&(y<ViewUtils.getHigh1()+75 && y>ViewUtils.getHigh1()-75))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==28&&event.getAction()==MotionEvent.ACTION_DOWN){
				if((x>ViewUtils.getWide1()+30 && x<ViewUtils.getWide1()+73)&&(y<ViewUtils.getHigh1()-32 && y>ViewUtils.getHigh1()-80))
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==29&&event.getAction()==MotionEvent.ACTION_DOWN){
				// From here the conditions drop the grouping parentheses. Every part is joined by
				// &&, so the meaning matches the grouped form used above.
				if(x<ViewUtils.getWide1()+85&&x>ViewUtils.getWide1()+43&&y<ViewUtils.getHigh1()+145&&y>ViewUtils.getHigh1()+113)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==30&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()-20&&x>ViewUtils.getWide1()-58&&y<ViewUtils.getHigh1()-5&&y>ViewUtils.getHigh1()-50)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==31&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()+20&&x>ViewUtils.getWide1()-25&&y<ViewUtils.getHigh1()+110&&y>ViewUtils.getHigh1()+60)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==32&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()+130&&x>ViewUtils.getWide1()+85&&y<ViewUtils.getHigh1()&&y>ViewUtils.getHigh1()-40)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==33&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()+153&&x>ViewUtils.getWide1()+107&&y<ViewUtils.getHigh1()-45&&y>ViewUtils.getHigh1()-87)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==34&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()+127&&x>ViewUtils.getWide1()+88&&y<ViewUtils.getHigh1()-100&&y>ViewUtils.getHigh1()-133)
					return false;
			}
			else if(NewGuideHardView.getNewGuideHardView().currentMission==35&&event.getAction()==MotionEvent.ACTION_DOWN){
				if(x<ViewUtils.getWide1()-153&&x>ViewUtils.getWide1()-187&&y<ViewUtils.getHigh1()+130&&y>ViewUtils.getHigh1()+95)
					return false;
			}
		}else{
			// High-end devices split on exact screen heights. Heights 720 and 800 use this table;
			// any other height uses the table in the else branch. Offsets here are larger than in
			// the low-end table: step 1's box is 60 wide (getWide1()-120 to -60) instead of 40.
			if(Cocos2dxActivity.screenHeight==720 || Cocos2dxActivity.screenHeight==800){
				// This path also prints getWide1() and getHigh1() next to the touch point.
				System.out.println("x=="+x+"y=="+y+"getWide1=="+ViewUtils.getWide1()+"getHigh1=="+ViewUtils.getHigh1());
				if(NewGuideHardView.getNewGuideHardView().currentMission==1 && event.getAction()==MotionEvent.ACTION_DOWN){//控制按钮范围
					if( (x<ViewUtils.getWide1()-60 && x>ViewUtils.getWide1()-120) && (y<ViewUtils.getHigh1()-100 && y>ViewUtils.getHigh1()-150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==2 && event.getAction()==MotionEvent.ACTION_DOWN){
					// Any press passes on step 2. The same holds for steps 5, 12 and 23 in this
					// table, and for step 13 through its combined branch.
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==3 && event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()+60 && x<ViewUtils.getWide1()+110)&&(y<ViewUtils.getHigh1()-70 && y>ViewUtils.getHigh1()-120))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==4 && event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-270 && x>ViewUtils.getWide1()-330) && (y>ViewUtils.getHigh1()+140 && y<ViewUtils.getHigh1()+210))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==5&&event.getAction()==MotionEvent.ACTION_DOWN){
					// In this table step 5 lets every press through and step 6 has a box, the
					// reverse of the low-end table.
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==6&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+20) && (y>ViewUtils.getHigh1()+110 && y<ViewUtils.getHigh1()+150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==8&&event.getAction()==MotionEvent.ACTION_DOWN){
					// The lower y bound is getHigh1() itself, exclusive, so a press on that exact
					// row is blocked.
					if((x<ViewUtils.getWide1()-100 && x>ViewUtils.getWide1()-140)&&(y>ViewUtils.getHigh1() && y<ViewUtils.getHigh1()+40))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==9&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-310 && x>ViewUtils.getWide1()-370)&&(y>ViewUtils.getHigh1()+110 && y<ViewUtils.getHigh1()+150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==10&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()+245 && x<ViewUtils.getWide1()+285)&&(y<ViewUtils.getHigh1()-20 && y>ViewUtils.getHigh1()-70))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==11&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-30 && x<ViewUtils.getWide1()+10)&&(y>ViewUtils.getHigh1()+150 && y<ViewUtils.getHigh1()+200))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==12&&event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				else if((NewGuideHardView.getNewGuideHardView().currentMission==13
						&&event.getAction()==MotionEvent.ACTION_DOWN)||(NewGuideHardView.getNewGuideHardView().xmlId==4&&
								NewGuideHardView.isLeUp)){
					// The same xmlId 4 rule as in the low-end table: UP and CANCEL events reach
					// this point and pass while xmlId is 4 and isLeUp is set.
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==14&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-60 && x>ViewUtils.getWide1()-120)&&(y<ViewUtils.getHigh1()-40 && y>ViewUtils.getHigh1()-90))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==15&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-110 && x>ViewUtils.getWide1()-160)&&(y<ViewUtils.getHigh1()-110 && y>ViewUtils.getHigh1()-160))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==16&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-310 && x>ViewUtils.getWide1()-350)&&(y>ViewUtils.getHigh1()+220 && y<ViewUtils.getHigh1()+270))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==17&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-300 && x>ViewUtils.getWide1()-340)&&(y>ViewUtils.getHigh1()+145 && y<ViewUtils.getHigh1()+185))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==18&&event.getAction()==MotionEvent.ACTION_DOWN){
					// Step 18 reuses step 10's x range in this table, with a y range that starts
					// 10 pixels lower, at getHigh1()-60 instead of -70.
					if((x>ViewUtils.getWide1()+245 && x<ViewUtils.getWide1()+285)&&(y<ViewUtils.getHigh1()-20 && y>ViewUtils.getHigh1()-60))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==19&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-30 && x<ViewUtils.getWide1()+30)&&(y>ViewUtils.getHigh1()+140 && y<ViewUtils.getHigh1()+180))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==20&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y>ViewUtils.getHigh1()+222 && y<ViewUtils.getHigh1()+262))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==21&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y>ViewUtils.getHigh1()+254 && y<ViewUtils.getHigh1()+294))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==23&&event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==24&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y<ViewUtils.getHigh1()+140 && y>ViewUtils.getHigh1()+90))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==25&&event.getAction()==MotionEvent.ACTION_DOWN){
					// A left-edge band, x 21..69, with y between twice getHigh1() minus 70 and
					// minus 20.
					if((x<70 && x>20)&&(y<ViewUtils.getHigh1()*2-20 && y>ViewUtils.getHigh1()*2-70))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==26&&event.getAction()==MotionEvent.ACTION_DOWN){
					// Both arms test the same rectangle, so heights 720 and 800 behave alike for
					// this step.
					if(Cocos2dxActivity.screenHeight==800){
						if((x<100 && x>30)&&(y<ViewUtils.getHigh1() && y>ViewUtils.getHigh1()-60))
							return false;
					}else{
						if((x<100 && x>30)&&(y<ViewUtils.getHigh1() && y>ViewUtils.getHigh1()-60))
							return false;
					}
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==28&&event.getAction()==MotionEvent.ACTION_DOWN){
					// The same box as step 3 in this table.
					if((x>ViewUtils.getWide1()+60 && x<ViewUtils.getWide1()+110)&&(y<ViewUtils.getHigh1()-70 && y>ViewUtils.getHigh1()-120))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==29&&event.getAction()==MotionEvent.ACTION_DOWN){
					// For height 800 the left x limit is getWide1()+110; for 720 it is +120, so
					// the 720 box is 45 pixels wide instead of 55. The y range is the same for
					// both.
					if(Cocos2dxActivity.screenHeight==800){
						if(x<ViewUtils.getWide1()+165&&x>ViewUtils.getWide1()+110&&y<ViewUtils.getHigh1()+276&&y>ViewUtils.getHigh1()+226)
							return false;
					}else{
						if(x<ViewUtils.getWide1()+165&&x>ViewUtils.getWide1()+120&&y<ViewUtils.getHigh1()+276&&y>ViewUtils.getHigh1()+226)
							return false;
					}
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==30&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()-40&&x>ViewUtils.getWide1()-90&&y<ViewUtils.getHigh1()-35&&y>ViewUtils.getHigh1()-90)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==31&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+30&&x>ViewUtils.getWide1()-15&&y<ViewUtils.getHigh1()+182&&y>ViewUtils.getHigh1()+142)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==32&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+195&&x>ViewUtils.getWide1()+150&&y<ViewUtils.getHigh1()-10&&y>ViewUtils.getHigh1()-55)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==33&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+255&&x>ViewUtils.getWide1()+200&&y<ViewUtils.getHigh1()-85&&y>ViewUtils.getHigh1()-140)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==34&&event.getAction()==MotionEvent.ACTION_DOWN){
					// This box is only 30 pixels tall, y strictly between getHigh1()-240 and
					// getHigh1()-210.
					if(x<ViewUtils.getWide1()+220&&x>ViewUtils.getWide1()+170&&y<ViewUtils.getHigh1()-210&&y>ViewUtils.getHigh1()-240)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==35&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()-320&&x>ViewUtils.getWide1()-370&&y<ViewUtils.getHigh1()+250&&y>ViewUtils.getHigh1()+195)
						return false;
				}
			}else{
				// The table for high-end devices whose height is neither 720 nor 800. It prints
				// only the touch point.
				System.out.println("x=="+x+"y=="+y);
				if(NewGuideHardView.getNewGuideHardView().currentMission==1 && event.getAction()==MotionEvent.ACTION_DOWN){//控制按钮范围
					if( (x<ViewUtils.getWide1()-80 && x>ViewUtils.getWide1()-130) && (y<ViewUtils.getHigh1()-90 && y>ViewUtils.getHigh1()-140))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==2 && event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==3 && event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()+60 && x<ViewUtils.getWide1()+110)&&(y<ViewUtils.getHigh1()-70 && y>ViewUtils.getHigh1()-120))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==4 && event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-200 && x>ViewUtils.getWide1()-250) && (y>ViewUtils.getHigh1()+110 && y<ViewUtils.getHigh1()+160))
						return false;
				}else if(NewGuideHardView.getNewGuideHardView().currentMission==5&&event.getAction()==MotionEvent.ACTION_DOWN){
					// As in the 720/800 table, step 5 passes any press here and step 6 uses a box.
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==6&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30) && (y>ViewUtils.getHigh1()+90 && y<ViewUtils.getHigh1()+140))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==8&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-100 && x>ViewUtils.getWide1()-150)&&(y>ViewUtils.getHigh1() && y<ViewUtils.getHigh1()+50))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==9&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-220 && x>ViewUtils.getWide1()-270)&&(y>ViewUtils.getHigh1()+70 && y<ViewUtils.getHigh1()+110))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==10&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()+180 && x<ViewUtils.getWide1()+230)&&(y<ViewUtils.getHigh1()-10 && y>ViewUtils.getHigh1()-60))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==11&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-30 && x<ViewUtils.getWide1()+20)&&(y>ViewUtils.getHigh1()+100 && y<ViewUtils.getHigh1()+150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==12&&event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				else if((NewGuideHardView.getNewGuideHardView().currentMission==13
						&&event.getAction()==MotionEvent.ACTION_DOWN)||(NewGuideHardView.getNewGuideHardView().xmlId==4&&
								NewGuideHardView.isLeUp)){
					// The same xmlId 4 rule again, reached by every non-DOWN event while xmlId is
					// 4 and isLeUp is set.
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==14&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-60 && x>ViewUtils.getWide1()-120)&&(y<ViewUtils.getHigh1()-40 && y>ViewUtils.getHigh1()-90))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==15&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-110 && x>ViewUtils.getWide1()-160)&&(y<ViewUtils.getHigh1()-110 && y>ViewUtils.getHigh1()-160))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==16&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-230 && x>ViewUtils.getWide1()-280)&&(y>ViewUtils.getHigh1()+150 && y<ViewUtils.getHigh1()+200))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==17&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<ViewUtils.getWide1()-210 && x>ViewUtils.getWide1()-260)&&(y>ViewUtils.getHigh1()+100 && y<ViewUtils.getHigh1()+150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==18&&event.getAction()==MotionEvent.ACTION_DOWN){
					// Identical to step 10's box in this table.
					if((x>ViewUtils.getWide1()+180 && x<ViewUtils.getWide1()+230)&&(y<ViewUtils.getHigh1()-10 && y>ViewUtils.getHigh1()-60))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==19&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-30 && x<ViewUtils.getWide1()+20)&&(y>ViewUtils.getHigh1()+100 && y<ViewUtils.getHigh1()+150))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==20&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y>ViewUtils.getHigh1()+180 && y<ViewUtils.getHigh1()+230))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==21&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y>ViewUtils.getHigh1()+190 && y<ViewUtils.getHigh1()+250))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==23&&event.getAction()==MotionEvent.ACTION_DOWN){
					return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==24&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x>ViewUtils.getWide1()-20 && x<ViewUtils.getWide1()+30)&&(y<ViewUtils.getHigh1()+140 && y>ViewUtils.getHigh1()+90))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==25&&event.getAction()==MotionEvent.ACTION_DOWN){
					if((x<70 && x>20)&&(y<ViewUtils.getHigh1()*2-20 && y>ViewUtils.getHigh1()*2-70))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==26&&event.getAction()==MotionEvent.ACTION_DOWN){
					// A left-edge band, x 21..69, with y in the 50 pixels just above getHigh1().
					if((x<70 && x>20)&&(y<ViewUtils.getHigh1() && y>ViewUtils.getHigh1()-50))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==28&&event.getAction()==MotionEvent.ACTION_DOWN){
					// The same box as step 3 in this table.
					if((x>ViewUtils.getWide1()+60 && x<ViewUtils.getWide1()+110)&&(y<ViewUtils.getHigh1()-70 && y>ViewUtils.getHigh1()-120))
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==29&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+130&&x>ViewUtils.getWide1()+80&&y<ViewUtils.getHigh1()+220&&y>ViewUtils.getHigh1()+170)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==30&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()-30&&x>ViewUtils.getWide1()-80&&y<ViewUtils.getHigh1()-40&&y>ViewUtils.getHigh1()-90)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==31&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+30&&x>ViewUtils.getWide1()-15&&y<ViewUtils.getHigh1()+165&&y>ViewUtils.getHigh1()+115)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==32&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(x<ViewUtils.getWide1()+195&&x>ViewUtils.getWide1()+150&&y<ViewUtils.getHigh1()-10&&y>ViewUtils.getHigh1()-55)
						return false;
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==33&&event.getAction()==MotionEvent.ACTION_DOWN){
					// This branch runs only when sango.ishigh_end is true, so this test comes down
					// to ScreenreSolution being 32. In that case a screenWidth above 900 picks a
					// box 37 pixels further right and 10 pixels higher. Otherwise, and for any
					// other ScreenreSolution, the narrower box below applies.
					if(sango.ishigh_end&&sango.ScreenreSolution==32){
						if(Cocos2dxActivity.screenWidth>900){
							if(x<ViewUtils.getWide1()+267&&x>ViewUtils.getWide1()+227&&y<ViewUtils.getHigh1()-100&&y>ViewUtils.getHigh1()-140)
								return false;
						}else{
							if(x<ViewUtils.getWide1()+230&&x>ViewUtils.getWide1()+190&&y<ViewUtils.getHigh1()-90&&y>ViewUtils.getHigh1()-130)
								return false;
						}
					}else{
						if(x<ViewUtils.getWide1()+230&&x>ViewUtils.getWide1()+190&&y<ViewUtils.getHigh1()-90&&y>ViewUtils.getHigh1()-130)
							return false;
					}
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==34&&event.getAction()==MotionEvent.ACTION_DOWN){
					// The same split as step 33. On screens wider than 900 the box shifts right,
					// to getWide1()+170..+212, and its y range stays the same.
					if(sango.ishigh_end&&sango.ScreenreSolution==32){
						if(Cocos2dxActivity.screenWidth>900){
							if(x<ViewUtils.getWide1()+212&&x>ViewUtils.getWide1()+170&&y<ViewUtils.getHigh1()-160&&y>ViewUtils.getHigh1()-200)
								return false;
						}else{
							if(x<ViewUtils.getWide1()+190&&x>ViewUtils.getWide1()+140&&y<ViewUtils.getHigh1()-160&&y>ViewUtils.getHigh1()-200)
								return false;
						}
					}else{
						if(x<ViewUtils.getWide1()+190&&x>ViewUtils.getWide1()+140&&y<ViewUtils.getHigh1()-160&&y>ViewUtils.getHigh1()-200)
							return false;
					}
				}
				else if(NewGuideHardView.getNewGuideHardView().currentMission==35&&event.getAction()==MotionEvent.ACTION_DOWN){
					// This is the last step with a box. Any higher step has no branch here, and
					// its presses are handled by the fallback below.
					if(x<ViewUtils.getWide1()-230&&x>ViewUtils.getWide1()-270&&y<ViewUtils.getHigh1()+190&&y>ViewUtils.getHigh1()+150)
						return false;
				}
			}
		}
		// The fallback for presses outside the step's box, for steps with no branch, and for
		// non-DOWN events outside the xmlId 4 rule. Returning true keeps the gesture on this
		// overlay, so the views beneath receive nothing from it.
		return isStopEvent ;
	}
	
}

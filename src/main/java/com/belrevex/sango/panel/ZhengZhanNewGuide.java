/*
 * Drives a guide screen over five campaign strongholds. Tapping a stronghold slides an attack
 * button and a scheme button out from it and advances the MyHardGuide overlay to a matching step.
 * The screen keeps itself in a static WeakReference and pushes itself onto the container stack.
 * maxFightedRebelCityId chooses both the first guide step and which stronghold a raw touch is
 * tested against. A hit, or a tap on the attack button, opens the attack dialog for the next city
 * using the plist data from native code.
 */
package com.belrevex.sango.panel;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyHardGuide;
import com.belrevex.sango.view.MyMilitaryPlanView;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ZhengZhanNewGuide extends ContainerActivity {
	
	public static WeakReference<ZhengZhanNewGuide> INSTANCE;
	/**
	 * Seven slots, but onCreate fills only indices 0–4 from JUDIAN.
	 */
	private ImageView judian[] = new ImageView[7];
	private ImageView taofaBtn = null;
	private ImageView jimouBtn = null;
	FrameLayout  myLayout = null;
	private final int[] JUDIAN = { R.id.judian_1, R.id.judian_2, R.id.judian_3,
			R.id.judian_4,R.id.judian_5};
	
	/**
	 * Filled once in onCreate; data[0] and data[1] are passed to the attack dialog from
	 * onTouchEvent.
	 */
	private int[] data = null;
	private int i = 1;
	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The strongholds are numbered in reverse: judian_1 is 5 and judian_5 is 1, which
			// matches 4 - cityId in onTouchEvent.
			int num = 0;
			switch (v.getId()) {
			case R.id.judian_1:
				num = 5;
				showMenu(v, num);
				break;
			case R.id.judian_2:
				num = 4;
				showMenu(v, num);
				break;
			case R.id.judian_3:
				num = 3;
				showMenu(v, num);
				break;
			case R.id.judian_4:
				num = 2;
				showMenu(v, num);
				break;
			case R.id.judian_5:
				num = 1;
				showMenu(v, num);
				break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * Both buttons are hidden and placed at the tapped view's top-left, then slide out from there.
	 * The attack button moves left taofaBian dp and the scheme button moves right jimouBian dp,
	 * and both move up 52 dp. The defaults are 40 and 10, or 10 and 50 on high-end devices. Every
	 * num branch plays the same animations, so num only changes the guide step.
	 */
	private void showMenu(View v,int num){
		int leftTop[] = new int[2];
		int leftx = v.getLeft();
		int lefty = v.getTop();
		leftTop[0] = leftx;
		leftTop[1] = lefty;
		// 4 is View.INVISIBLE; starAnima makes each button visible again when its slide starts.
		taofaBtn.setVisibility(4);
		jimouBtn.setVisibility(4);
		AbstractDataProvider.printfortest("===>1x:" + leftTop[0] + "======>:"
				+ leftTop[1]);
		taofaBtn.clearAnimation();
		ViewGroup.LayoutParams taofaparams = taofaBtn.getLayoutParams();
		AbsoluteLayout.LayoutParams taofaparambtn = new AbsoluteLayout.LayoutParams(
				taofaparams.width, taofaparams.height, leftTop[0],
				leftTop[1]);
		taofaBtn.setLayoutParams(taofaparambtn);
		jimouBtn.clearAnimation();
		ViewGroup.LayoutParams jimouparams = jimouBtn.getLayoutParams();
		AbsoluteLayout.LayoutParams jimouparambtn = new AbsoluteLayout.LayoutParams(
				jimouparams.width, jimouparams.height, leftTop[0],
				leftTop[1]);
		jimouBtn.setLayoutParams(jimouparambtn);
		int jimouBian = 10,taofaBian = 40;
		if (sango.ishigh_end) {
			jimouBian = 50;
			taofaBian = 10;
		}
		if (num == 1) {
			starAnima(taofaBtn, 0, -ViewUtils.dip2px(this, taofaBian),
					0, -ViewUtils.dip2px(this, 52), v);
			starAnima(jimouBtn, 0, ViewUtils.dip2px(this, jimouBian),
					0, -ViewUtils.dip2px(this, 52), v);
		} else if (num == 2) {
			starAnima(taofaBtn, 0, -ViewUtils.dip2px(this, taofaBian),
					0, -ViewUtils.dip2px(this, 52), v);
			starAnima(jimouBtn, 0, ViewUtils.dip2px(this, jimouBian),
					0, -ViewUtils.dip2px(this, 52), v);
		} else if (num == 3) {
			starAnima(taofaBtn, 0, -ViewUtils.dip2px(this, taofaBian),
					0, -ViewUtils.dip2px(this, 52), v);
			starAnima(jimouBtn, 0, ViewUtils.dip2px(this, jimouBian),
					0, -ViewUtils.dip2px(this, 52), v);
		} else if (num == 4) {
			starAnima(taofaBtn, 0, -ViewUtils.dip2px(this, taofaBian),
					0, -ViewUtils.dip2px(this, 52), v);
			starAnima(jimouBtn, 0, ViewUtils.dip2px(this, jimouBian),
					0, -ViewUtils.dip2px(this, 52), v);
		}  else {
			starAnima(taofaBtn, 0, -ViewUtils.dip2px(this, taofaBian),
					0, -ViewUtils.dip2px(this, 52), v);
			starAnima(jimouBtn, 0, ViewUtils.dip2px(this, jimouBian),
					0, -ViewUtils.dip2px(this, 52), v);
		}
		
		// For city id k, onCreate shows step 2k; tapping its stronghold (num k+1) shows step 2k+1.
		// For example, id 2 gives 4 and then 5.
		showNewguide(num*2-1);
	}
	private void showNewguide(int num){

		// The guide's mission numbers for this screen start at 40, so step 5 becomes mission 45;
		// the old overlay is closed before the new one is shown in myLayout.
		MyHardGuide.getNewGuideHardView().currentMission = num+40;	
		MyHardGuide.getNewGuideHardView().closeAbout();
		MyHardGuide.getNewGuideHardView().showAboult(sango.sangoinstance,
				myLayout,MyHardGuide.getNewGuideHardView().currentMission);
	}
	

	
	/**
	 * Returns null if the screen was never created or has been garbage collected.
	 */
	public static ZhengZhanNewGuide getInstance(){
		return INSTANCE!=null?INSTANCE.get():null;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhannewguide);
		INSTANCE = new WeakReference<ZhengZhanNewGuide>(this);
		pushToStack(INSTANCE.get());
		data = TransfersoldiersActivity.getPlistDataNative();
		for (int i = 0; i < 5; i++) {
			judian[i] = (ImageView) findViewById(JUDIAN[i]);
			judian[i].setOnClickListener(myClickListener);
		}
		Button debtn = (Button) findViewById(R.id.debutton);
		debtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		myLayout = (FrameLayout) findViewById(R.id.xuzhangframe);
		taofaBtn = (ImageView) findViewById(R.id.taofabtn);
		taofaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the plist data again on each tap rather than reusing the field, and opens
				// the dialog for the city after the furthest one fought.
				int[] data = TransfersoldiersActivity.getPlistDataNative();
				Cocos2dxActivity.showTaoFaDialog(MyMilitaryPlanView.maxFightedRebelCityId+1, data[0], data[1]);				
			}
		});
		jimouBtn = (ImageView) findViewById(R.id.jimoubtn);
		// The scheme button is shown but never takes taps.
		jimouBtn.setClickable(false);
		showNewguide(MyMilitaryPlanView.maxFightedRebelCityId*2);
	}
	/**
	 * Keys go to the main activity's handler; returning false leaves the event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		sango.sangoinstance.MyonKeyDown(event, this);
		return false;
	}
	/**
	 * Only touches that no child view consumes reach here.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int rebelCityId = MyMilitaryPlanView.maxFightedRebelCityId;
			// Needs maxFightedRebelCityId from 0 to 4 so that the index lands on one of the five
			// filled slots; id 0 tests judian_5.
			int rebelCityViewId = 4 - rebelCityId;
			int[] rebelPostion = new int[2];
			judian[rebelCityViewId].getLocationInWindow(rebelPostion);

			// The hit box is offset 40 px left and 70 px up from the stronghold's window position.
			// Its size is the attack button's size in pixels.
			Rect rect = new Rect(rebelPostion[0] - 40,
					rebelPostion[1] - 70,
					rebelPostion[0] + taofaBtn.getWidth()
							- 40, rebelPostion[1]
							+ taofaBtn.getHeight() - 70);
			// With the stronghold at (300, 200) and an 80 × 40 button, the box spans (260, 130) to
			// (340, 170).
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				// The panel flag is cleared before finishing so the attack dialog opens with no
				// panel marked as showing.
				Cocos2dxActivity.isPanelOn = false;
				finish();
				Cocos2dxActivity.showTaoFaDialog(MyMilitaryPlanView.maxFightedRebelCityId+1, data[0], data[1]);
				
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 
	 * @Description:将动画添加给view
	 * @param xFrom
	 *            x点开始动画前的位置
	 * @param xTo
	 *            x点开始动画后的位置
	 * @param yFrom
	 *            y点开始动画前的位置
	 * @param yTo
	 *            y点开始动画后的位置
	 */
	public void starAnima(ImageView myimageview, float xFrom, float xTo,
			float yFrom, float yTo, final View anchorView) {
		if (myimageview != null) {
			myimageview.clearAnimation();
			myimageview.setVisibility(View.VISIBLE);
			TranslateAnimation anima = new TranslateAnimation(xFrom, xTo,
					yFrom, yTo);
			// The 700 ms slide stays at its end position because of fillAfter, but a view
			// animation moves only the drawing, so the button's touch area stays at its laid-out
			// spot.
			anima.setDuration(700);
			anima.setFillAfter(true);

			anima.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The anchor stronghold ignores taps while the buttons slide, so a second tap
					// cannot restart the animation halfway through.
					anchorView.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					anchorView.setClickable(true);

				}
			});
			myimageview.startAnimation(anima);
		}
	}
}

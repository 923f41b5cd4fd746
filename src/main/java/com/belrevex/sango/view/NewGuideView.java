/*
 * Draws a translucent black layer with a round hole at (circlex, circley), whose radius depends on
 * the device class and screen height.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NewGuideView extends View{

	public int circlex;
	public int circley;
	public float mHight;
	public float mWith;
	public NewGuideView(Context context) {
		super(context);
	}

	public NewGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		
		/*画背景*/
		Paint pant = new Paint();
		pant.setAntiAlias(true);
		pant.setColor(Color.BLACK);  
		pant.setAlpha(80);
		// The rectangle is clockwise and the circle counter-clockwise, so under the default
		// winding fill the circle is left unpainted. The rectangle's right edge is mHight and its
		// bottom is mWith.
		Path path = new Path();
		path.addRect(0, 0, mHight,mWith ,Path.Direction.CW);
		/*画圆*/
		if(sango.ishigh_end){
			// Radius is 52 on 720 or 800 pixel screen heights, 45 on other high-end screens, and
			// 30 otherwise.
			if(Cocos2dxActivity.screenHeight==720||Cocos2dxActivity.screenHeight==800){
				path.addCircle(circlex, circley, 52, Path.Direction.CCW);
			}else{
				path.addCircle(circlex, circley, 45, Path.Direction.CCW);
			}
		}else{
			path.addCircle(circlex, circley, 30, Path.Direction.CCW);
		}
		canvas.drawPath(path, pant);
	};
}

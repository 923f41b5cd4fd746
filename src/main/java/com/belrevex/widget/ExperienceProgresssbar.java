/*
 * Draws an experience bar as a custom Android view: a background strip, a fill bitmap clipped to
 * the current fill width, and, depending on progress_type, a level badge with the level text and a
 * "now/max" count label. setMaxNowProgress turns the pixel width maxValue into pixels per
 * experience unit (widthPercent). setProgress uses that ratio to turn a raw value into a clamped
 * fill width, and onDraw reads the result. setCurProgressBarImage changes maxValue, so call it
 * before setMaxNowProgress, because the ratio is computed only at that time. Sizes and offsets
 * branch on sango.ishigh_end and on a screen height of 720 or 800.
 */
package com.belrevex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrevex.sango.R;
import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ExperienceProgresssbar extends View{
	/**
	 * The style decides what onDraw adds over the bar: 1 draws the badge with the level text, 2
	 * draws the badge plus the count label, and 3 draws only the count label.
	 */
	public final static byte TYPE_NOR_ABOVE_TEXT=1;
	public final static byte TYPE_ABOVE_TEXT=2;//常规情况的样式
	public final static byte TYPE_NO_LEVEL=3;//没有等级背景的样式
	private final float minValue = 0f;
	/**
	 * Pixel width of a full fill; setCurProgressBarImage replaces the default with 80, 158.40001
	 * or 120.
	 */
	private float maxValue = 112f;
	public Bitmap progress_bg ;
	private Bitmap current_progress_bar;
	private float current_progress = 0f;
	private Bitmap level_bg;
	private Paint mPaint;
	private int provison;
	private String level = "12";//默认12级
	/**
	 * LEVEL_BG_W is the badge width and also the height of the band the bar is centred in. With
	 * the defaults, the bar top is y + (34 - 16) / 2 = y + 9.
	 */
	public float LEVEL_BG_W = 34f,BG_W=112,BG_H=16;
	public float widthPercent;
	private float now_Value;
	private int max_Value;
	private float x= 0f;
	private float y= 0f;
	private float bg_y = y;
	public boolean playStatus = true;
	private int measureWidht = 146,measureHeight = 34;
	
	private Context mContext;

	public byte progress_type=1;//进度条的样式类型,默认是1
	
	/**
	 * temp must be non-null, because its width and height are read in two of the branches.
	 */
	public void setCurProgressBarImage(Bitmap temp){
		current_progress_bar = temp;
		if(!sango.ishigh_end){
			BG_H =  current_progress_bar.getHeight();
			BG_W = current_progress_bar.getWidth();
			maxValue = 80f;
		}else{
			// High-end at 720 or 800 takes the image size; other high-end screens use a fixed
			// 120x20 with the fill width equal to the image width.
			if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
				BG_H =  current_progress_bar.getHeight();
				BG_W = current_progress_bar.getWidth();
				maxValue = 158.40001f;
			}else{
				BG_H =  20;
				BG_W = 120;
				maxValue = 120f;
			}
		}
	}
	
	public ExperienceProgresssbar(Context context,int progress_type){
		super(context);
		mContext = context;
		this.progress_type = (byte)progress_type;
		initRes();
	}
	public ExperienceProgresssbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.progress_type = TYPE_NOR_ABOVE_TEXT;
		initRes();
	}
	/**
	 * Each bitmap is decoded only if it is still null. level_bg must decode, because its width is
	 * read without a check.
	 */
	private void initRes() {
		if(mContext != null ){
			if(progress_bg == null)
				progress_bg = creatImage(mContext,R.drawable.progress_bg);
			if(current_progress_bar == null)
				current_progress_bar = creatImage(mContext,R.drawable.progress_current);
			if(level_bg == null)
				level_bg = creatImage(mContext,R.drawable.general_level_bg);
			if(mPaint == null)
				mPaint = new Paint();
			
			LEVEL_BG_W = level_bg.getWidth();
            if(!sango.ishigh_end){
            	LEVEL_BG_W = level_bg.getWidth();
            }else{
            	if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
            		LEVEL_BG_W = level_bg.getWidth();
            	}
            }
		}
	}

	private final Bitmap creatImage(Context context,int bitAdress){
		return BitmapFactory.decodeResource(context.getResources(), bitAdress);
	}
	/**
	 * 设置最大经验值
	 */
	public void setMaxNowProgress(int max){
		max_Value=max;
		// Pixels per experience unit. For example, maxValue 120 and max 240 give 0.5. A max of 0
		// makes this float division yield Infinity.
		widthPercent = maxValue/max_Value;
	}
	/**
	 * 设置进度
	 * @param value : 进度值
	 */
	public void setProgress(int value){
		provison=value;
		// Example with a ratio of 0.5: value 300 gives 150, which is clamped to 120, so now_Value
		// becomes 240 and the label shows the maximum. A negative value gives 0.
		current_progress = (value)*widthPercent;
		if(current_progress > maxValue){
			current_progress = maxValue;
		}else if(current_progress < 0){
			current_progress = 0;
		}
		// provison keeps the raw input, which style 3 shows unclamped; now_Value is the clamped
		// value mapped back to units.
		now_Value=current_progress/widthPercent;
	}

	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored; the view is always 146x34, or 193x45 on 720/800 screens.
		if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
			measureWidht = 193;
			measureHeight = 45;
		 }
		setMeasuredDimension(measureWidht, measureHeight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bg_y = y;
		// The background starts 10 px left of the badge's right edge, so it sits under the badge;
		// the fill starts 1 px further right.
		drawImage(canvas,progress_bg,x+LEVEL_BG_W-10,y+(LEVEL_BG_W-BG_H)/2);		
		canvas.save();
		
		mPaint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 过滤
		// Clipping to current_progress pixels shows only that much of the fill bitmap; save and
		// restore keep the clip from hiding the badge and text drawn afterwards.
		canvas.clipRect(x +LEVEL_BG_W-9, y+(LEVEL_BG_W-BG_H)/2, x + LEVEL_BG_W - 9 + current_progress, y+(LEVEL_BG_W-BG_H)/2 + BG_H);
		// Style 3 draws the fill at the bar top; the other styles draw it 2 px lower.
		if(progress_type==TYPE_NO_LEVEL)
			canvas.drawBitmap(current_progress_bar, x+LEVEL_BG_W-9, y+(LEVEL_BG_W-BG_H)/2, mPaint);
		else
			canvas.drawBitmap(current_progress_bar, x+LEVEL_BG_W-9, y+(LEVEL_BG_W-BG_H)/2+2, mPaint);
		canvas.restore();

		if(progress_type==TYPE_ABOVE_TEXT||progress_type==TYPE_NOR_ABOVE_TEXT){
			canvas.drawBitmap(level_bg, x + 8, bg_y, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setAntiAlias(true);  
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);  
			mPaint.setStrokeWidth(1);  
			 
			mPaint.setTextSize(18.0f);
			
			// The text size is 12 off high-end, 25 at 720/800, and otherwise the 18 set above. The
			// baseline is the band top plus the text height plus half the leftover band height,
			// which centres the text vertically. reset clears the colour and size before the label
			// section.
			if(!sango.ishigh_end){//根据不同的分辨率去修改属性
				mPaint.setTextSize(12.0f);
				Rect rect = new Rect();  
				mPaint.getTextBounds(level, 0, level.length(), rect);  
				canvas.drawText(level,x + (LEVEL_BG_W-rect.width())/2 + 3, bg_y + rect.height() + (LEVEL_BG_W-rect.height())/2, mPaint);
				mPaint.reset();
			}else{
				if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
					mPaint.setTextSize(25.0f);
					Rect rect = new Rect();  
					mPaint.getTextBounds(level, 0, level.length(), rect);  
					canvas.drawText(level,x + (LEVEL_BG_W-rect.width())/2 + 6, bg_y + rect.height() + (LEVEL_BG_W-rect.height())/2, mPaint);
					mPaint.reset();
				 }else{
					 Rect rect = new Rect();  
					 mPaint.getTextBounds(level, 0, level.length(), rect);  
					 canvas.drawText(level,x + (LEVEL_BG_W-rect.width())/2 + 6, bg_y + rect.height() + (LEVEL_BG_W-rect.height())/2, mPaint);
					 mPaint.reset();
				 }
			}
		}
		
		if(progress_type==TYPE_ABOVE_TEXT||progress_type==TYPE_NO_LEVEL){
			if(progress_type==TYPE_NO_LEVEL){
				mPaint.setColor(Color.rgb(238, 118, 33));
				// Style 3 labels the raw value passed to setProgress, so it can exceed max; style
				// 2 uses the clamped value.
				now_Value = provison;
			}else{
				mPaint.setColor(Color.WHITE);
			}
			// The int cast truncates; for example, 239.6 gives "239/240".
			String str = (int) now_Value + "/"+max_Value;
			mPaint.setAntiAlias(true);  
			// At resolution 32, style 3 uses size 10 in black, while style 2 keeps the size left
			// by the earlier reset. The label is centred on the measured width, shifted 10 px left
			// and raised 2 px.
			if(sango.ScreenreSolution == 32){
				if(progress_type==TYPE_NO_LEVEL){
					mPaint.setTextSize(10.0f);
					mPaint.setColor(Color.BLACK);
				}
				Rect rect_above = new Rect();  
				mPaint.getTextBounds(str, 0, str.length(), rect_above);  
				canvas.drawText(str, x + (measureWidht-rect_above.width())/2 - 10,
						bg_y + rect_above.height() + (LEVEL_BG_W-rect_above.height())/2 - 2, mPaint);
				mPaint.reset();//根据不同的分辨率去修改属性
			}else{
				if(Cocos2dxActivity.screenHeight == 720 || Cocos2dxActivity.screenHeight == 800){
					mPaint.setTextSize(25.0f);
					Rect rect_above = new Rect();  
					mPaint.getTextBounds(str, 0, str.length(), rect_above);  
					canvas.drawText(str, x + (measureWidht-rect_above.width())/2 + 6,
							bg_y + rect_above.height() + (LEVEL_BG_W-rect_above.height())/2, mPaint);
					mPaint.reset();
				 }else{
					 mPaint.setTextSize(15.0f);
					 Rect rect_above = new Rect();  
					 mPaint.getTextBounds(str, 0, str.length(), rect_above);  
					 canvas.drawText(str, x + (measureWidht-rect_above.width())/2 + 6,
								bg_y + rect_above.height() + (LEVEL_BG_W-rect_above.height())/2, mPaint);
					 mPaint.reset();
				 }
			}
		}
	
	}

	private void drawImage(Canvas canvas, Bitmap bitmap,float x, float y) {	
		canvas.drawBitmap(bitmap, x, y, null);
	}
	/**
	 * postInvalidate allows a redraw request from a thread other than the UI thread.
	 */
	public void redraw(){
		postInvalidate();
	}

	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Offsets for everything drawn; bg_y is refreshed from y on each draw.
	 */
	public void setXY(float mx,float my){
		x= mx;
		y= my;
	}
	/**释放资源*/
	public void destroyRes(){
		if(mContext != null ) mContext = null;
		if(progress_bg != null) {
			progress_bg.recycle();
			progress_bg = null;
		}
		if(current_progress_bar != null) {
			current_progress_bar.recycle();
			current_progress_bar = null;
		}
		if(level_bg != null) level_bg.recycle();
		mPaint = null;
	}
}

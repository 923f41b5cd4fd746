package com.belrevex.sango.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyPageControlView extends View{
	private Paint mPaint;
	public int pageNumber = 1;
	int currentPage = 0;
	private int pageView_type;
	private int bg_y;
	private int left_x;
	private int reight_x;

	public MyPageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MyPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MyPageControlView(Context context) {
		super(context);
		init();
	}
	
    private void init(){
    	setFocusable(true);
        setBackgroundDrawable(null);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    @Override
    public void draw(Canvas canvas){
    	// A single page draws nothing. super.draw is never called, so the background is not drawn
    	// either.
    	if(pageNumber == 1){
    		return;
    	}
    	
    	int startX = 0;
    	// Type 0 centers across the full view width, type 1 between left_x and reight_x, and any
    	// other type starts at x 0. For example, width 480 with 3 pages gives (480 - 10 - 30)/2 =
    	// 220.
    	if(pageView_type == 0){
    		//从整个屏幕开始算
    		startX = (getRight() - getLeft() - 5*2 - (pageNumber-1)*15)/2;
    	}else if(pageView_type == 1){
    		//从指定矩阵中心开始算
    		startX = getLeft_x() + (getReight_x()-getLeft_x() - 5*2 - (pageNumber-1)*15)/2;
    	}
        for(int i = 0; i < pageNumber; i++){
        	if(currentPage == i){
        		mPaint.setARGB(255, 53, 193, 253);
        	}else{
        		mPaint.setARGB(255, 204, 204, 204);
        	}
    		// Dots have radius 5 and their centers are 15 apart, so the example gives centers at
    		// 225, 240 and 255, at height bg_y + 8.
    		canvas.drawCircle(startX + 5 + i*15, getBg_y() + 8, 5, mPaint);
        }
    }
    
    /**
     * 设置当前页面指示图标
     */
    public void setCurrentPage(int page){
    	this.currentPage = page;
    	// Forces draw to run again with the new highlight.
    	invalidate();
    }
    
	public int getPageView_type() {
		return pageView_type;
	}

	public void setPageView_type(int pageView_type) {
		this.pageView_type = pageView_type;
	}
    
	public int getBg_y() {
		return bg_y;
	}

	public void setBg_y(int bg_y) {
		this.bg_y = bg_y;
	}

	public int getLeft_x() {
		return left_x;
	}

	public void setLeft_x(int left_x) {
		this.left_x = left_x;
	}

	public int getReight_x() {
		return reight_x;
	}

	public void setReight_x(int reight_x) {
		this.reight_x = reight_x;
	}
}

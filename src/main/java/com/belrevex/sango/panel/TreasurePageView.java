/*
 * Draws a row of page-indicator dots, with the current page in blue and the others in grey.
 * Callers set listSize, bg_y, the layout type and, for type 1, the left and right bounds;
 * setCurrentPage then triggers a redraw. Dots are drawn only when listSize is at least 8.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TreasurePageView extends View {

	private Paint mPaint;

	private int listSize;
	private int pageView_type;
	
	private int bg_y;
	private int left_x;
	private int reight_x;
	
	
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
	int pageNumber=1;
	int currentPage=0;
	
	public int getListSize() {
		return listSize;
	}
	public void setListSize(int listSize) {
		this.listSize = listSize;
	}
	public int getBg_y() {
		return bg_y;
	}
	public void setBg_y(int bg_y) {
		this.bg_y = bg_y;
	}
	public int getPageView_type() {
		return pageView_type;
	}
	public void setPageView_type(int pageView_type) {
		this.pageView_type = pageView_type;
	}
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
		this.invalidate();
	}
	public TreasurePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TreasurePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TreasurePageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 构造时 进行相关成员的初始化
		setFocusable(true);
		setBackgroundDrawable(null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔初始化 无锯齿
	}

	@Override
	public void draw(Canvas canvas) {
		int left_x=0;
		if(pageView_type==0){
			// Dots are 10 wide with 15 between them, so the row spans
			// pageNumber*10+(pageNumber-1)*15. Type 0 centres the row in the view; for example, a
			// 200-wide view with one page gives (200-10)/2 = 95. Type 1 centres it between left_x
			// and reight_x, and any other type starts at 0.
			left_x=(getRight()-getLeft()-pageNumber*5*2-(pageNumber-1)*15)/2;
		}else if(pageView_type==1){
			left_x=getLeft_x()+(getReight_x()-getLeft_x()-pageNumber*5*2-(pageNumber-1)*15)/2;
		}
		
		Log.i("wjl","listSize ===="+listSize);
		if(listSize>=8){
			for(int i=0;i<pageNumber;i++){
				if(currentPage==i){
				   mPaint.setARGB(255, 53, 193, 253);
				}else{
				   mPaint.setARGB(255, 204, 204, 204);
				}
				Log.i("wjl","lem = "+bg_y+"8");
				// Each dot has radius 5, its centre moves 25 per page, and it sits 8 below bg_y.
				canvas.drawCircle(left_x+5+i*25, bg_y+8, 5, mPaint);
			}
		}

	}

	
	
	
}

/*
 * Draws a row of four barracks panels on a plain Android View, each made of a background, a _zi
 * image, a _shanchang image and three number labels. The constructor reads the country from the
 * read-only user info to choose the fourth panel's images and numbers. It then picks pixel layout
 * values from Cocos2dxActivity.screenHeight and sango.ishigh_end. draw() paints from those fields
 * each time the view is drawn, and destroy() recycles the bitmaps, after which draw() paints
 * nothing of its own.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belrevex.sango.R;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BarrackView extends View {

	private Paint paint;
	private int JIANGE=4;
	private int WIDTH=155;
	private Bitmap bitmap_footman;
	private Bitmap bitmap_footman_zi;
	private Bitmap bitmap_footman_shanchang;
	
	private Bitmap bitmap_rider;
	private Bitmap bitmap_rider_zi;
	private Bitmap bitmap_rider_shanchang;
	
	private Bitmap bitmap_archer;
	private Bitmap bitmap_archer_zi;
	private Bitmap bitmap_archer_shanchang;
	
	private Bitmap bitmap_special;
	private Bitmap bitmap_special_zi;
	private Bitmap bitmap_special_shanchang;
	
	/**
	 * Text for the fourth panel's three labels. They are set only for country 1, 2 or 3, the same
	 * cases that load bitmap_special, so draw() never reads them while null.
	 */
	private String shengming;
	private String gongji;
	private String fangyu;
	/**
	 * Layout values: BarrackSize is the step between panels and nengliX the step between label
	 * groups. nengli is the first label's x, JianGe the gap between labels and nengliY the label
	 * baseline. miaoshuY is the top of the _shanchang images and ShanChang their x offset.
	 */
	private int BarrackSize;
	private int nengliY;
	private int nengliX;
	private int miaoshuY;
	private int nengli;
	private int JianGe;
	private int ShanChang;
	/**
	 * Stays 0 when the user info or its user is null; for 0 or any value other than 1 to 3, no
	 * fourth panel is loaded.
	 */
	private int country;
	private com.belrevex.sango.model.proto.UserInfo uerInfo = UserInfo
			.getUserInfo_OnlyReader();
	public BarrackView(Context context, AttributeSet att) {
		super(context, att);
				if (uerInfo != null&&uerInfo.getUser()!=null) {
					country=uerInfo.getUser().getCountry();
				}
		paint = new Paint();
		paint.setTextSize(15);
		paint.setAntiAlias(true);
		//各个兵营的位图
		bitmap_footman = BitmapFactory.decodeResource(getResources(),
				R.drawable.bingyingbubingxinxi);
		bitmap_footman_zi = BitmapFactory.decodeResource(getResources(),
				R.drawable.bubingzi);
		bitmap_footman_shanchang=BitmapFactory.decodeResource(getResources(),
				R.drawable.wenzijunduibubing);
		
		bitmap_rider = BitmapFactory.decodeResource(getResources(),
				R.drawable.bingyingqibingxinxi);
		bitmap_rider_zi = BitmapFactory.decodeResource(getResources(),
				R.drawable.qibingzi);
		bitmap_rider_shanchang=BitmapFactory.decodeResource(getResources(),
				R.drawable.wenzijunduiqibing);
		
		bitmap_archer = BitmapFactory.decodeResource(getResources(),
				R.drawable.bingyinggongjianbingxinxi);
		bitmap_archer_zi = BitmapFactory.decodeResource(getResources(),
				R.drawable.gongjianbingzi);
		bitmap_archer_shanchang=BitmapFactory.decodeResource(getResources(),
				R.drawable.wenzijunduigongjianbing);
		//国家兵营类型不同
		if(country==1){
			bitmap_special = BitmapFactory.decodeResource(getResources(),
					R.drawable.bingyingqinzhouqixinxi);
			bitmap_special_zi = BitmapFactory.decodeResource(getResources(),
					R.drawable.qingzhouqizi);
			bitmap_special_shanchang=BitmapFactory.decodeResource(getResources(),
					R.drawable.wenzijunduiqingzhouqi);
			
			shengming="10";
			gongji="9";
			fangyu="7";
		}else if(country==2){
			bitmap_special = BitmapFactory.decodeResource(getResources(),
					R.drawable.bingyinghubenyongxinxi);
			bitmap_special_zi = BitmapFactory.decodeResource(getResources(),
					R.drawable.hubenyongzi);
			bitmap_special_shanchang=BitmapFactory.decodeResource(getResources(),
					R.drawable.wenzijunduihubenyong);
			
			shengming="10";
			gongji="8";
			fangyu="8";
		}else if(country==3){
			bitmap_special = BitmapFactory.decodeResource(getResources(),
					R.drawable.bingyingyulinweixinxi);
			bitmap_special_zi = BitmapFactory.decodeResource(getResources(),
					R.drawable.yulinweizi);
			bitmap_special_shanchang=BitmapFactory.decodeResource(getResources(),
					R.drawable.wenzijunduiyulinwei);
			
			shengming="10";
			gongji="7";
			fangyu="9";
		}
		//按屏幕分辨率设置布局参数
		if(Cocos2dxActivity.screenHeight == 720|Cocos2dxActivity.screenHeight == 800){
			BarrackSize=208;
			nengliY=190;
			nengliX=216;
			miaoshuY=220;
			nengli=40;
			JianGe=62;
			ShanChang=20;
		}else{
			// Screens of other heights use the medium values when sango.ishigh_end is set, and the
			// smallest ones otherwise.
			if (sango.ishigh_end) {
				nengliY=140;
				miaoshuY=160;
				BarrackSize=155;
				nengliX=160;
				JianGe=50;
				nengli=30;
				ShanChang=25;
			} else {
				BarrackSize=100;
				nengliY=95;
				miaoshuY=110;
				nengliX=105;
				JianGe=30;
				nengli=20;
				ShanChang=18;
			}
		}
		
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The country panel is drawn only when it loaded. The three fixed panels are drawn until
		// destroy() releases them.
		if (bitmap_special != null) {
			canvas.drawBitmap(bitmap_special,BarrackSize*3+12,0,paint);
			if(bitmap_special_zi!=null)
			canvas.drawBitmap(bitmap_special_zi,BarrackSize*3+12+10,10,paint);
			if(bitmap_special_shanchang!=null)
				canvas.drawBitmap(bitmap_special_shanchang,BarrackSize*3+ShanChang+5, miaoshuY,paint);
			
			// Label x is nengli + nengliX*panel + JianGe*column; on a 720 or 800 screen the fourth
			// panel's labels land at 688, 750 and 812.
			canvas.drawText(shengming, nengli+nengliX*3, nengliY, paint);
			canvas.drawText(gongji, nengli+nengliX*3+JianGe, nengliY, paint);
			canvas.drawText(fangyu, nengli+nengliX*3+JianGe*2, nengliY, paint);
		}
		// One check on bitmap_footman covers all nine base bitmaps, which destroy() nulls in the
		// same call.
		if (bitmap_footman != null) {
		//各兵营图片
		canvas.drawBitmap(bitmap_footman,0,0,paint);
		canvas.drawBitmap(bitmap_footman_zi,10,10,paint);
		canvas.drawBitmap(bitmap_footman_shanchang,ShanChang-3, miaoshuY,paint);
		
		// The first three panels use fixed label values, in the same column order as shengming,
		// gongji and fangyu for the fourth.
		canvas.drawText("10", nengli, nengliY, paint);
		canvas.drawText("7", nengli+JianGe, nengliY, paint);
		canvas.drawText("8", nengli+JianGe*2, nengliY, paint);
		
		canvas.drawBitmap(bitmap_rider,BarrackSize+4,0,paint);
		canvas.drawBitmap(bitmap_rider_zi,BarrackSize+4+10,10,paint);
		canvas.drawBitmap(bitmap_rider_shanchang,BarrackSize+ShanChang, miaoshuY,paint);
		
		canvas.drawText("10", nengli+nengliX, nengliY, paint);
		canvas.drawText("8", nengli+nengliX+JianGe, nengliY, paint);
		canvas.drawText("7", nengli+nengliX+JianGe*2, nengliY, paint);
		
		canvas.drawBitmap(bitmap_archer,BarrackSize*2+8,0,paint);
		canvas.drawBitmap(bitmap_archer_zi,BarrackSize*2+8+10,10,paint);
		canvas.drawBitmap(bitmap_archer_shanchang,BarrackSize*2+ShanChang, miaoshuY,paint);
		
		
		canvas.drawText("10", nengli+nengliX*2, nengliY, paint);
		canvas.drawText("7", nengli+nengliX*2+JianGe, nengliY, paint);
		canvas.drawText("7", nengli+nengliX*2+JianGe*2, nengliY, paint);
		}
	
		
	}

	/**
	 * Recycles every bitmap and nulls its field. Since bitmap_special and bitmap_footman end up null,
	 * a later draw() touches none of the recycled bitmaps. Call this at most once, because a second call
	 * dereferences the base bitmaps that are already null.
	 */
	public void destroy() {
				// Base bitmaps are recycled without null checks, while the country bitmaps are
				// checked because they stay null for countries other than 1 to 3.
				bitmap_footman.recycle();
				bitmap_footman=null;
				bitmap_rider.recycle();
				bitmap_rider=null;
				bitmap_archer.recycle();
				bitmap_archer=null;
				if(bitmap_special!=null)
				bitmap_special.recycle();
				bitmap_special=null;
				
				bitmap_footman_zi.recycle();
				bitmap_footman_zi=null;
				bitmap_rider_zi.recycle();
				bitmap_rider_zi=null;
				bitmap_archer_zi.recycle();
				bitmap_archer_zi=null;
				if(bitmap_special_zi!=null)
				bitmap_special_zi.recycle();
				bitmap_special_zi=null;
				
				bitmap_footman_shanchang.recycle();
				bitmap_footman_shanchang=null;
				bitmap_rider_shanchang.recycle();
				bitmap_rider_shanchang=null;
				bitmap_archer_shanchang.recycle();
				bitmap_archer_shanchang=null;
				if(bitmap_special_shanchang!=null)
				bitmap_special_shanchang.recycle();
				bitmap_special_shanchang=null;
	}
	
}

/*
 * Draws the standard seek bar mirrored left to right, so progress fills from the right edge.
 */
package com.belrevex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 从右往左画的进度条：签到界面用 100 减去已签天数作进度，进度部分画在右侧。
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// A negative x scale about the centre mirrors only what super draws; save and restore
		// confine it to this call.
		canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}

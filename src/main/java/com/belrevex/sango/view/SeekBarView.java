/*
 * A SeekBar that installs its own change listener and forwards each event to an optional onChange
 * callback, passing itself typed as SeekBarView.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarView extends SeekBar {
	private int max;
	private onChange SeekBarChange;

	public SeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (SeekBarChange !=null){
					// With a maximum of 0 the callback always gets progress 0, whatever the bar
					// reported.
					if (SeekBarView.this.max == 0){
						SeekBarChange.onProgressChanged(SeekBarView.this, 0, fromUser);
					}else{
						SeekBarChange.onProgressChanged(SeekBarView.this, progress, fromUser);
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (SeekBarChange !=null){
					SeekBarChange.onStartTrackingTouch(SeekBarView.this);
				}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (SeekBarChange != null) {
					SeekBarChange.onStopTrackingTouch(SeekBarView.this);
				}
			}
		});
	}
	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		// Keeps a copy of the maximum that the listener tests for zero.
		this.max = max;
	}
	/**
	 * Passing null stops forwarding, since each listener method checks the callback for null.
	 */
	public void setOnSeekBarChange(onChange SeekBarChange){
		this.SeekBarChange = SeekBarChange;
	}
	public interface onChange{
		public void onProgressChanged(SeekBarView seekBar, int progress,
				boolean fromUser);
		public void onStartTrackingTouch(SeekBarView seekBar);
		public void onStopTrackingTouch(SeekBarView seekBar);

	}
}

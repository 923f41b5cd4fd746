/*
 * Lets the player choose how many soldiers of each of four types to transfer, bounded both by a
 * general's total capacity and by each type's stock. The current counts and the capacity come from
 * the launching intent's extras, and the stock totals come from static fields of
 * TransfersoldiersActivity. The gallery picks which type the seek bar edits. Selecting an item
 * recomputes the bar's maximum from the other three counts. Bar changes write back into the
 * selected type's count, and confirming returns all four counts to the caller.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.view.SeekBarView;

public class TransferSoldierCountActvity extends Activity implements
		SeekBarView.onChange {

	private Gallery gallery;
	/**
	 * Total capacity shared by all four types. Each type's bar maximum is this value minus the
	 * other three chosen counts, capped by that type's stock.
	 */
	private int jiangling_maxnum;// 把将领的人数放到这里，方便

	private SeekBarView seekbar;

	private TextView tv_num;
	private Button bt_queding, bt_train, bt_jiasu;
	private Button bt_max, bt_jianshao, bt_zengjia;
	private LinearLayout train_LinearLayout;
	/**
	 * Chosen counts, one per gallery position: 0 footman, 1 rider, 2 archer, 3 special. They start
	 * from the caller's extras and are overwritten by bar progress.
	 */
	private int footman_num = 0;
	private int rider_num = 0;
	private int archer_num = 0;
	private int special_num = 0;
	/**
	 * Stock totals copied once in onCreate. They bound each type independently of the shared
	 * capacity.
	 */
	private int footman_zong_count;
	private int rider_zong_count;
	private int archer_zong_count;
	private int special_zong_count;

	private ImageView iv_left, iv_right;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置界面没有标题
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setBackgroundDrawableResource(R.drawable.erjimianban);
		w.setAttributes(wl);
		setContentView(R.layout.train);

		initView();
		// The caller must put the four counts, max_diaobing and bingzhong into the extras; getInt
		// yields 0 for any missing key.
		Bundle bundle = this.getIntent().getExtras();
		footman_num = bundle.getInt("bubing_diaobing_num");
		rider_num = bundle.getInt("qingbing_diaobing_num");
		archer_num = bundle.getInt("gongjianbing_diaobing_num");
		special_num = bundle.getInt("tezhongbing_diaobing_num");
		jiangling_maxnum = bundle.getInt("max_diaobing");
		// These statics must already be filled by TransfersoldiersActivity before this screen
		// starts.
		footman_zong_count = TransfersoldiersActivity.footman_zong_count;
		rider_zong_count = TransfersoldiersActivity.rider_zong_count;
		archer_zong_count = TransfersoldiersActivity.archer_zong_count;
		special_zong_count = TransfersoldiersActivity.special_zong_count;
		int bingzhong = bundle.getInt("bingzhong");

		// bingzhong selects the initial soldier type and is expected to be 0 to 3.
		gallery.setSelection(bingzhong);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 步兵
				if (arg2 == 0) {
					// The maximum is min(room left, stock). Example: capacity 1000 with rider 200,
					// archer 100 and special 0 leaves room 700. A stock of 500 gives max 500,
					// while a stock of 900 gives max 700.
					if (jiangling_maxnum - rider_num - archer_num - special_num < footman_zong_count) {
						seekbar.setMax(jiangling_maxnum - rider_num
								- archer_num - special_num);
					} else {
						seekbar.setMax(footman_zong_count);
					}
					// Arrows hint at the scroll direction. The left arrow is hidden on the first
					// item and the right arrow on the last.
					iv_left.setVisibility(View.GONE);
					iv_right.setVisibility(View.VISIBLE);
					// The maximum is set before progress, so the bar shows the stored count for
					// this type.
					seekbar.setProgress(footman_num);
				}
				// 轻骑
				else if (arg2 == 1) {
					Log.d("soldiertag", "rider_num2 = " + rider_num);
					if (jiangling_maxnum - footman_num - archer_num
							- special_num < rider_zong_count) {
						seekbar.setMax(jiangling_maxnum - footman_num
								- archer_num - special_num);
					} else {
						seekbar.setMax(rider_zong_count);
					}
					iv_left.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.VISIBLE);
					seekbar.setProgress(rider_num);
				}
				// 弓箭兵
				else if (arg2 == 2) {
					if (jiangling_maxnum - rider_num - footman_num
							- special_num < archer_zong_count) {
						seekbar.setMax(jiangling_maxnum - rider_num
								- footman_num - special_num);
					} else {
						seekbar.setMax(archer_zong_count);
					}
					iv_left.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.VISIBLE);
					seekbar.setProgress(archer_num);
				}
				// 特种兵
				else if (arg2 == 3) {
					if (jiangling_maxnum - rider_num - archer_num
							- footman_num < special_zong_count) {
						seekbar.setMax(jiangling_maxnum - rider_num
								- archer_num - footman_num);
					} else {
						seekbar.setMax(special_zong_count);
					}
					iv_left.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.GONE);
					seekbar.setProgress(special_num);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	private void initView() {
		MyListener myListener = new MyListener();
		ImageView iv_zi = (ImageView) this.findViewById(R.id.iv_zi);
		iv_zi.setBackgroundResource(R.drawable.diaobingzi);
		bt_queding = (Button) this.findViewById(R.id.bt_queding);
		bt_queding.setVisibility(View.VISIBLE);
		bt_queding.setOnClickListener(myListener);
		train_LinearLayout = (LinearLayout) this
				.findViewById(R.id.train_LinearLayout04);
		train_LinearLayout.setVisibility(View.INVISIBLE);
		bt_train = (Button) this.findViewById(R.id.bt_train);
		bt_train.setVisibility(View.GONE);
		bt_jiasu = (Button) this.findViewById(R.id.bt_jiasu);
		bt_jiasu.setVisibility(View.GONE);
		bt_zengjia = (Button) this.findViewById(R.id.bt_zengjia);
		bt_zengjia.setOnClickListener(myListener);
		bt_jianshao = (Button) this.findViewById(R.id.bt_jianshao);
		bt_jianshao.setOnClickListener(myListener);
		bt_max = (Button) this.findViewById(R.id.bt_max);
		bt_max.setOnClickListener(myListener);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_num.setText("0");
		gallery = (Gallery) this.findViewById(R.id.Gallery01);
		// ImageAdapter supplies the gallery items whose positions map to the four soldier types.
		gallery.setAdapter(new ImageAdapter(this));

		seekbar = (SeekBarView) this.findViewById(R.id.seekbar);
		// Registers this activity so its onProgressChanged receives every bar change, including
		// button-driven ones.
		seekbar.setOnSeekBarChange(this);

		iv_left = (ImageView) this.findViewById(R.id.iv_left1);
		iv_right = (ImageView) this.findViewById(R.id.iv_right);

		// The same fade animation runs on both arrows.
		animation = AnimationUtils.loadAnimation(this, R.anim.jianbian);
		iv_left.startAnimation(animation);

		iv_left.setVisibility(View.VISIBLE);
		iv_right.startAnimation(animation);

	}

	/**
	 * Handles confirm, the step buttons and the max button. The step and max buttons only move the
	 * bar, and the counts update through onProgressChanged.
	 */
	public class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_queding: {
				Intent intent = new Intent(
						TransferSoldierCountActvity.this,
						TransfersoldiersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("footman_num", footman_num);
				bundle.putInt("rider_num", rider_num);
				bundle.putInt("archer_num", archer_num);
				bundle.putInt("special_num", special_num);
				intent.putExtras(bundle);
				// Result code 1 carries the four counts under footman_num, rider_num, archer_num
				// and special_num.
				setResult(1, intent);
				finish();
				break;
			}
			case R.id.bt_jianshao:
				// Steps in units of 100 soldiers.
				seekbar.setProgress(seekbar.getProgress() - 100);
				break;
			case R.id.bt_zengjia:
				seekbar.setProgress(seekbar.getProgress() + 100);
				break;
			case R.id.bt_max:
				// Jumps to the maximum computed when the current type was selected, i.e. min(room,
				// stock).
				seekbar.setProgress(seekbar.getMax());
				break;

			}

		}

	}

	@Override
	public void onStopTrackingTouch(SeekBarView seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBarView seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBarView seekBar, int progress,
			boolean fromUser) {

		// Routes the progress into the count of the currently selected type. A position outside 0
		// to 3 changes nothing.
		switch (gallery.getSelectedItemPosition()) {
		case 0:
			footman_num = progress;
			tv_num.setText("" + footman_num);
			break;
		case 1:
			rider_num = progress;
			tv_num.setText("" + rider_num);
			break;
		case 2:
			archer_num = progress;
			tv_num.setText("" + archer_num);
			break;
		case 3:
			special_num = progress;
			tv_num.setText("" + special_num);
			break;
		}
	}

	/**
	 * Listener for a standard SeekBar that applies the same mapping but forces the count to 0 when
	 * either the room left or the stock is zero.
	 */
	private SeekBar.OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			switch (gallery.getSelectedItemPosition()) {
			case 0:
				// Example: capacity 600 with rider, archer and special summing to 600 leaves room
				// 0, so footman_num becomes 0 whatever the progress.
				if (jiangling_maxnum - rider_num - archer_num - special_num != 0
						&& footman_zong_count != 0) {
					footman_num = progress;
				} else {
					footman_num = 0;
				}
				tv_num.setText("" + footman_num);
				break;
			case 1:
				if (jiangling_maxnum - footman_num - archer_num - special_num != 0
						&& rider_zong_count != 0) {
					rider_num = progress;
				} else {
					rider_num = 0;
				}
				tv_num.setText("" + rider_num);
				break;
			case 2:
				if (jiangling_maxnum - rider_num - footman_num - special_num != 0
						&& archer_zong_count != 0) {
					archer_num = progress;
				} else {
					archer_num = 0;
				}
				tv_num.setText("" + archer_num);
				break;
			case 3:
				if (jiangling_maxnum - rider_num - archer_num - footman_num != 0
						&& special_zong_count != 0) {
					special_num = progress;
				} else {
					special_num = 0;
				}
				tv_num.setText("" + special_num);
				break;
			}
		}
	};
}

/*
 * Backs a month grid for daily check-in, where each cell is either a leading blank or a day of the
 * month drawn with one of three frame backgrounds. The constructor turns the weekday code of the
 * 1st (startDay) and the month length into a cell count, and getView reverses that offset to find
 * the day for a position. Days before currentDay get the make-up marker, today gets its own frame,
 * and days in the checked-in list override both. Tapping a day cell passes its grid position to
 * the supplied Handler with message code 10112.
 */
package com.belrevex.sango.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;

import java.util.ArrayList;

public class RegisterAdapter extends BaseAdapter {
	private Context mContext;
	private int daysOfFirstWeek;
	private int daysOfThisMonth;
	private int gridSize;
	private Handler myHandler;
	private ArrayList<Integer> checkedInDaysArrayList;
	private ArrayList<Integer> reCheckedInDaysArrayList;
	private int currentDay;

	public RegisterAdapter(Context context, int thisMonth,
			int startDay, ArrayList<Integer> checkedInDaysArrayList,ArrayList<Integer> reCheckedInDaysArrayList,int currentDay, Handler handler) {
		super();
		this.mContext = context;
		this.daysOfFirstWeek = startDay;
		this.daysOfThisMonth = thisMonth;
		this.myHandler = handler;
		this.checkedInDaysArrayList = checkedInDaysArrayList;
		this.reCheckedInDaysArrayList=reCheckedInDaysArrayList;
		this.currentDay=currentDay;
		// For startDay 1 to 6, that many leading cells come before day 1, so startDay 3 with 30
		// days gives 33 cells. startDay 7 adds none, and any other value leaves gridSize at 0,
		// which makes the grid empty.
		switch (startDay) {
		case 1:
			gridSize = 1 + thisMonth;
			break;

		case 2:
			gridSize = 2 + thisMonth;
			break;
		case 3:
			gridSize = 3 + thisMonth;
			break;
		case 4:
			gridSize = 4 + thisMonth;
			break;
		case 5:
			gridSize = 5 + thisMonth;
			break;
		case 6:
			gridSize = 6 + thisMonth;
			break;
		case 7:
			gridSize = 0 + thisMonth;
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return gridSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.timeitem, null);
		}

		ImageView img = (ImageView) convertView
				.findViewById(R.id.imageview_timeid);
		TextView daytextview=(TextView) convertView.findViewById(R.id.timetextviewid);
		ImageView buqianImageView=(ImageView) convertView.findViewById(R.id.timebuqian);

		int day = 0;
		// Reverses the constructor's offset: with startDay 3, position 2 gives day 0 (a blank
		// cell) and position 3 gives day 1; with startDay 7, position 0 maps straight to day 1.
		switch (daysOfFirstWeek) {
		case 1:
			day = position;

			break;

		case 2:
			day = position - 1;

			break;
		case 3:
			day = position - 2;

			break;
		case 4:
			day = position - 3;

			break;
		case 5:
			day = position - 4;

			break;
		case 6:
			day = position - 5;

			break;
		case 7:
			day = position - 0 + 1;

			break;
		default:
			break;
		}
		
		// A recycled cell keeps the previous cell's state, so the marker, text and frame are reset
		// here before the day-specific rules below run.
		buqianImageView.setVisibility(View.GONE);
		AbstractDataProvider.printfortest("---------dayNum---"+day);
		daytextview.setText(""+day);
		img.setBackgroundResource(R.drawable.riqikuang1);
		if (day > 0) {//本月一号起开始创建GridView
			// Restores visibility, because a recycled cell may have been a blank one set
			// INVISIBLE.
			img.setVisibility(View.VISIBLE);
			if(day<currentDay){//补签
				img.setBackgroundResource(R.drawable.riqikuang2);
				daytextview.setText(" ");
				buqianImageView.setVisibility(View.VISIBLE);
			}
			if (day==currentDay) {//今天增加今字
				img.setBackgroundResource(R.drawable.riqikuang);//本月的当前日期改变背景
			}
			// Runs after the make-up rule, so a past day that is already checked in ends up with
			// its number shown and the marker hidden again.
			for(int i=0;i<checkedInDaysArrayList.size();i++){//遍历已签到的日期
				if(checkedInDaysArrayList.get(i)==day){
					img.setBackgroundResource(R.drawable.riqikuang2);
					daytextview.setText(""+day);
					buqianImageView.setVisibility(View.GONE);
					break;
				}
			}
			img.setOnClickListener(new View.OnClickListener() {//当点击签到

						@Override
						public void onClick(View v) {
							// dispatchMessage handles the message at once on the calling thread
							// rather than queueing it, and the payload is the grid position, not
							// the day number.
							Message msg = myHandler.obtainMessage(10112,position);//把当前点击的位置传过去
							myHandler.dispatchMessage(msg);
							return;
						}
					});
		} else {
			daytextview.setText("");
			img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}

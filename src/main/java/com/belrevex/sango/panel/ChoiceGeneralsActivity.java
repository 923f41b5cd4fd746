/*
 * Lets the player pick one officer from a paged grid of four per page and hands it back to the
 * caller as bytes. onCreate binds the views and the four highlight images, then reads the
 * "choiceOfficer" extra. A pool thread then builds the candidate list from the user's officers and
 * posts message 1. The handler turns that list into one GridView page per four officers, or shows
 * the hint layout when the list is empty. Tapping a cell stores the officer in mainOfficerItem or
 * legatusOfficerItem, by mode, and moves the highlight; the confirm button returns that officer
 * with result code 12 or 13, falling back to the first candidate.
 */
package com.belrevex.sango.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;
import com.belrevex.widget.ExperienceProgresssbar;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 选择武将
 */
public class ChoiceGeneralsActivity extends ContainerActivity {

	/**
	 * Set in onCreate from this activity; the grid adapter inflates its cells through its own
	 * context instead.
	 */
	private LayoutInflater factory;

	/**
	 * Cells per grid page; it matches the four grid columns and the four highlight images.
	 */
	public static final int APP_PAGE_SIZE = 4;

	/**
	 * Highlight images, one per column of a page; the index is a cell's position inside its page,
	 * not its index in the whole list.
	 */
	private ImageView[] mImageView = new ImageView[4];

	/**
	 * Replaced with a new indicator every time getRefleshGridView runs.
	 */
	public static MyPageControlView pageView;

	private LinearLayout gouLayout = null;

	private LinearLayout tishiLayout = null;

	private LinearLayout bagpanelpage = null;

	/**
	 * Number of grid pages, rounded up: 9 officers give 9/4+1 = 3 pages.
	 */
	public static int PageCount;

	private ScrollLayout chioseGeneralsScroll; // 装有Grid的scrollLayout
	private ChioseGeneralsAdatper myAppAdapter; // 显示appItem的为gridView的Adapter
	private ImageButton chioseGeneralsButton;

	/**
	 * Mode from the "choiceOfficer" extra; only "mainOfficer" and "legatusOfficer" are acted on,
	 * and with any other value, or none, taps and the confirm button do nothing.
	 */
	private String choiceFlag;

	/**
	 * Officer tapped in main mode; null until a tap, and cleared again after the confirm button
	 * returns it.
	 */
	private Officer mainOfficerItem;

	/**
	 * Officer tapped in legatus mode; unlike mainOfficerItem, it is not reset after being
	 * returned.
	 */
	private Officer legatusOfficerItem;

	/**
	 * Main officer decoded from the "OfficerLieutenant" extra, only in legatus mode;
	 * loadGeneralsInfo filters candidates against it.
	 */
	private Officer selectedMainGenerals;

	/**
	 * Candidates shown in the grid; filled on a pool thread and then replaced by the filtered list
	 * before message 1 is posted.
	 */
	private Vector<Officer> list_awaitorders;

	private UserInfo user;

	/**
	 * Weakly held, so the static field alone does not keep a finished activity from being
	 * collected.
	 */
	public static WeakReference<ChoiceGeneralsActivity> INSTANCE;

	/**
	 * Skill-slot backgrounds: can_learn_bg marks learnable slots and can_learn_bg_moren the rest;
	 * both are decoded again each time a page adapter is built.
	 */
	private Bitmap can_learn_bg, can_learn_bg_moren;

	/**
	 * Returns null if no instance was created or it has been collected.
	 */
	public static ChoiceGeneralsActivity getInstance() {
		return INSTANCE != null ? INSTANCE.get() : null;
	}

	
	/**
	 * Confirm button: returns the tapped officer, or the first candidate when nothing was tapped,
	 * to the caller and closes.
	 */
	private View.OnClickListener myOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.chioseGeneralsButtonId) {
				if (choiceFlag != null && choiceFlag.equals("mainOfficer")) {
					if (mainOfficerItem != null) {
						Intent intent = new Intent(ChoiceGeneralsActivity.this,
								InnPanel.class);
						intent.putExtra("officer", mainOfficerItem.toBytes());
						// Result code 12 tells the caller a main officer was chosen; the "officer"
						// extra carries it serialized with toBytes.
						ChoiceGeneralsActivity.this.setResult(12, intent);
						ChoiceGeneralsActivity.this.finish();
						mainOfficerItem = null;
					} else {
						// Nothing tapped: with an empty list the activity closes without setting a
						// result; otherwise index 0 is returned, the same cell that gets
						// highlighted on the first grid build.
						if (list_awaitorders.size() == 0) {
							ChoiceGeneralsActivity.this.finish();
						} else {
							mainOfficerItem = list_awaitorders.get(0);
							Intent intent = new Intent(
									ChoiceGeneralsActivity.this,
									InnPanel.class);
							intent.putExtra("officer", mainOfficerItem.toBytes());
							ChoiceGeneralsActivity.this.setResult(12, intent);
							ChoiceGeneralsActivity.this.finish();
						}
						mainOfficerItem = null;
					}
				} else if (choiceFlag != null
						&& choiceFlag.equals("legatusOfficer")) {
					if (legatusOfficerItem != null) {
						Intent intent = new Intent(ChoiceGeneralsActivity.this,
								InnPanel.class);
						intent.putExtra("officer",
								legatusOfficerItem.toBytes());
						// Result code 13 marks a legatus pick, with the same "officer" extra.
						ChoiceGeneralsActivity.this.setResult(13, intent);
						ChoiceGeneralsActivity.this.finish();
					} else {
						if (list_awaitorders.size() == 0) {

							ChoiceGeneralsActivity.this.finish();

						} else {

							legatusOfficerItem = list_awaitorders.get(0);
							Intent intent = new Intent(
									ChoiceGeneralsActivity.this,
									InnPanel.class);
							intent.putExtra("officer",
									legatusOfficerItem.toBytes());
							ChoiceGeneralsActivity.this.setResult(13, intent);
							ChoiceGeneralsActivity.this.finish();
						}
					}
				}
			}
		}
	};

	/**
	 * Created with the activity, so messages run on the main thread; the pool thread in
	 * loadGeneralsInfo posts message 1 here so the views are only touched on the UI thread.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A non-empty list builds the grid and shows gouLayout; an empty one hides it and
				// shows tishiLayout instead.
				if (list_awaitorders.size() > 0) {
					getRefleshGridView();
					gouLayout.setVisibility(View.VISIBLE);
					tishiLayout.setVisibility(View.INVISIBLE);
				} else {
					gouLayout.setVisibility(View.INVISIBLE);
					tishiLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:

			}

		}
	};

	/**
	 * Rebuilds the indicator and all grid pages from scratch, clearing both containers first so a
	 * repeated call does not stack pages. With 5 officers, 5%4 is 1, so 5/4+1 = 2 pages: page 0
	 * shows indices 0 to 3 and page 1 shows index 4.
	 */
	private void getRefleshGridView() {
		chioseGeneralsScroll.removeAllViews();
		bagpanelpage.removeAllViews();
		if (list_awaitorders.size() % APP_PAGE_SIZE == 0) {
			PageCount = list_awaitorders.size() / APP_PAGE_SIZE;
		} else {
			PageCount = list_awaitorders.size() / APP_PAGE_SIZE + 1;
		}
		pageView = new MyPageControlView(this);
		pageView.pageNumber = PageCount;
		pageView.setCurrentPage(0);
		bagpanelpage.addView(pageView);
		bagpanelpage.postInvalidate();
		chioseGeneralsScroll.whitchActivity = 10;
		int pages = 0;
		// Same rounded-up page count as PageCount, computed again with a literal 4.
		if (list_awaitorders.size() % 4 == 0) {
			pages = list_awaitorders.size() / 4;
		} else {
			pages = list_awaitorders.size() / 4 + 1;
		}
		for (int i = 0; i < pages; i++) {
			GridView appPage = new GridView(this);
			appPage.setNumColumns(4);
			appPage.setHorizontalSpacing(ViewUtils.dip2px(this, 5));
			appPage.setVerticalSpacing(0);
			appPage.setAdapter(new ChioseGeneralsAdatper(this, list_awaitorders, i));
			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT)); // click
																		// 背景透明
			chioseGeneralsScroll.addView(appPage);
		}
		// Shows the highlight at index changeItemPostion; before any tap it is 0, so the first
		// column is marked, matching the confirm button's fallback to the first candidate.
		mImageView[changeItemPostion].setVisibility(View.VISIBLE);
	}

	/**
	 * Child views of one grid cell, kept as the cell's tag so a recycled cell skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView blood_value;
		public TextView defense_value;
		public TextView kill_value;
		public TextView left_value;
		public TextView choiceGeneralsName;
		public ImageView choiceGeneralsImage;
		public ImageView choiceGenerals_kill_1;
		public ImageView choiceGenerals_kill_2;
		public ImageView choiceGenerals_kill_3;
		public ImageView choiceGenerals_kill_4;
		public ImageView choiceGenerals_kill_5;
		public ImageView officerStar_flag;
		public ExperienceProgresssbar choiceGeneralsProgressBar;
		RelativeLayout choiceGeneralsLayout;
	}

	/**
	 * Adapter for one grid page; it keeps its own copy of just that page's officers, and getView
	 * indexes into that slice.
	 */
	class ChioseGeneralsAdatper extends BaseAdapter {

		private Vector<Officer> arrayListCurrent;

		private int mPage;

		long start = 0;

		public ChioseGeneralsAdatper(Context c,
				Vector<Officer> arrayListCurrent, int page) {
			this.mContext = c;
			this.arrayListCurrent = new Vector<Officer>();
			// These bitmaps go into the activity's fields, so every page's adapter shares them,
			// and the last adapter built replaces the earlier ones.
			can_learn_bg = Tool.GetTool().getBitmapforDecodeStream(
					ChoiceGeneralsActivity.this, R.drawable.general_list_canlearn);

			can_learn_bg_moren = Tool.GetTool().getBitmapforDecodeStream(
					ChoiceGeneralsActivity.this, R.drawable.bukeyongjinengkuang);
			this.mPage = page;
			// Slice bounds: page 1 covers indices 4 to 7 but stops at the list's end, so with 6
			// officers it holds indices 4 and 5.
			int max = page * APP_PAGE_SIZE + APP_PAGE_SIZE;
			for (int i = page * APP_PAGE_SIZE; i < arrayListCurrent.size()
					&& i < max; i++) {
				this.arrayListCurrent.add(arrayListCurrent.get(i));
			}
		}

		public int getCount() {
			return arrayListCurrent.size();
		}

		public Object getItem(int arg0) {
			return arrayListCurrent.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		private Context mContext;

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choicegeneralgrid_item, null);
				holder = new ViewHolder();
				holder.choiceGeneralsName = (TextView) convertView
						.findViewById(R.id.choiceGeneralsNameId);
				holder.choiceGeneralsImage = (ImageView) convertView
						.findViewById(R.id.choiceGeneralsImage);

				holder.choiceGeneralsProgressBar = (ExperienceProgresssbar) convertView
						.findViewById(R.id.choiceGeneralsProgress);

				holder.choiceGenerals_kill_1 = (ImageView) convertView
						.findViewById(R.id.choiceGenerals_kill_id1);

				holder.choiceGenerals_kill_2 = (ImageView) convertView
						.findViewById(R.id.choiceGenerals_kill_id2);
				holder.choiceGenerals_kill_3 = (ImageView) convertView
						.findViewById(R.id.choiceGenerals_kill_id3);
				holder.choiceGenerals_kill_4 = (ImageView) convertView
						.findViewById(R.id.choiceGenerals_kill_id4);
				holder.choiceGenerals_kill_5 = (ImageView) convertView
						.findViewById(R.id.choiceGenerals_kill_id5);

				holder.kill_value = (TextView) convertView
						.findViewById(R.id.choiceGenerals_power_id);
				holder.defense_value = (TextView) convertView
						.findViewById(R.id.choiceGenerals_kill_defense_id);
				holder.blood_value = (TextView) convertView
						.findViewById(R.id.choiceGenerals_hp_id);
				holder.left_value = (TextView) convertView
						.findViewById(R.id.choiceGenerals_left_id);

				holder.choiceGeneralsLayout = (RelativeLayout) convertView
						.findViewById(R.id.choiceGeneralsLayoutId);
				holder.officerStar_flag = (ImageView) convertView.findViewById(R.id.general_starflag_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final int itemsPosition = mPage * APP_PAGE_SIZE + position;
			Officer item = this.arrayListCurrent.get(position);
			if (item != null) {
				// The officer's data string is split on '|'; here field 0 is read as the name, 1
				// as the head-icon file, and 2, 3 and 4 as the values used for hp, attack and
				// defence.
				String officerPlist = Tool.getOfficerDataByXmlIdNative(item
						.getXmlid());
				String[] str = officerPlist.split("\\|");
				String plistIcon = str[1];

				// Officers with xmlid below 10 take their name from Tool.getOfficerName using
				// their name position; the rest use field 0. Either way the name is written back
				// into the officer.
				if (item.getXmlid() < 10) {
					item.setName(Tool.getOfficerName(item.getXmlid(), item.getNameposition()));
				} else {
					item.setName(str[0]);
				}
				holder.choiceGeneralsName.setText(item.getName());

				// off, def and hp are base values plus star bonuses and only choose text colours;
				// the numbers shown are the officer's own attack, defence and hp.
				float off = Float.parseFloat(str[3]);
				float def = Float.parseFloat(str[4]);
				float hp = Float.parseFloat(str[2]);
				if (item.getOfficerstar() != null) {
					off += item.getOfficerstar().getStarattackadd();
					def += item.getOfficerstar().getStardefenceadd();
					hp += item.getOfficerstar().getStarhpadd();
				}

				if (!TextUtils.isEmpty(plistIcon)) {
					holder.choiceGeneralsImage
							.setImageBitmap(Tool.initAssetBitmap(
									ChoiceGeneralsActivity.this,
									"headicon/" + plistIcon));
					holder.choiceGeneralsImage.setAdjustViewBounds(true);
				}

				// Every slot is reset to the locked background first, because a recycled cell may
				// still show another officer's slots.
				if (can_learn_bg_moren != null) {
					holder.choiceGenerals_kill_1
							.setImageBitmap(can_learn_bg_moren);

					holder.choiceGenerals_kill_2
							.setImageBitmap(can_learn_bg_moren);
					holder.choiceGenerals_kill_3
							.setImageBitmap(can_learn_bg_moren);
					holder.choiceGenerals_kill_4
							.setImageBitmap(can_learn_bg_moren);
					holder.choiceGenerals_kill_5
							.setImageBitmap(can_learn_bg_moren);
				}

				// 点亮可学习图片
				int skillnum = item.getSkillnum();

				if (skillnum >= 5) {
					if (can_learn_bg != null) {
						holder.choiceGenerals_kill_1
								.setImageBitmap(can_learn_bg);
						holder.choiceGenerals_kill_2
								.setImageBitmap(can_learn_bg);
						holder.choiceGenerals_kill_3
								.setImageBitmap(can_learn_bg);
						holder.choiceGenerals_kill_4
								.setImageBitmap(can_learn_bg);
						holder.choiceGenerals_kill_5
								.setImageBitmap(can_learn_bg);
					}
				} else {
					for (int i = 0; i < skillnum; i++) {
						switch (i) {
						case 0:
							holder.choiceGenerals_kill_1
									.setImageBitmap(can_learn_bg);
							break;
						case 1:
							holder.choiceGenerals_kill_2
									.setImageBitmap(can_learn_bg);
							break;
						case 2:
							holder.choiceGenerals_kill_3
									.setImageBitmap(can_learn_bg);
							break;
						case 3:
							holder.choiceGenerals_kill_4
									.setImageBitmap(can_learn_bg);
							break;
						case 4:
							holder.choiceGenerals_kill_5
									.setImageBitmap(can_learn_bg);
							break;

						default:
							break;
						}
					}
				}

				// 战法ID
				int howMany = item.getSkillsVector().size();

				if (howMany <= 5) {
					for (int i = 0; i < howMany; i++) {

						/**
						 * get skill_icon name by skill_id
						 */
						String itemPlist = DownLoadPlist
								.getPlist()
								.getItemStringByPlist(
										Integer.parseInt(item
												.getSkillsVector().get(i)
												.toString()));
						String[] s = itemPlist.split("\\|");
						String iconPlist = "itemicon/"+s[1];

						if (!TextUtils.isEmpty(iconPlist)) {
							switch (i) {
							case 0:
								holder.choiceGenerals_kill_1
										.setImageBitmap(Tool
												.initAssetBitmap(
														ChoiceGeneralsActivity.this,
														iconPlist));
								break;
							case 1:
								holder.choiceGenerals_kill_2
										.setImageBitmap(Tool
												.initAssetBitmap(
														ChoiceGeneralsActivity.this,
														iconPlist));
								break;
							case 2:
								holder.choiceGenerals_kill_3
										.setImageBitmap(Tool
												.initAssetBitmap(
														ChoiceGeneralsActivity.this,
														iconPlist));
								break;
							case 3:
								holder.choiceGenerals_kill_4
										.setImageBitmap(Tool
												.initAssetBitmap(
														ChoiceGeneralsActivity.this,
														iconPlist));
								break;
							case 4:
								holder.choiceGenerals_kill_5
										.setImageBitmap(Tool
												.initAssetBitmap(
														ChoiceGeneralsActivity.this,
														iconPlist));
								break;
							}
						}

					}
				}

				// The cell frame depends on the same xmlid-below-10 split used for the name.
				if (item.getXmlid() < 10) {
					holder.choiceGeneralsLayout
							.setBackgroundResource(R.drawable.xunliancaogenjianglingkuang);
				} else {
					holder.choiceGeneralsLayout
							.setBackgroundResource(R.drawable.xunlianmingjiangjianglingkuang);
				}
				// Star levels 1 to 3 show a badge; any other level, or no star data, hides it
				// explicitly so a recycled cell does not keep an old badge.
				if (item.getOfficerstar() != null) {
					if (item.getOfficerstar().getStarlevel() == 1) {
						holder.officerStar_flag
								.setImageResource(R.drawable.star1);
						holder.officerStar_flag.setVisibility(View.VISIBLE);
					} else if (item.getOfficerstar().getStarlevel() == 2) {
						holder.officerStar_flag
								.setImageResource(R.drawable.star2);
						holder.officerStar_flag.setVisibility(View.VISIBLE);
					} else if (item.getOfficerstar().getStarlevel() == 3) {
						holder.officerStar_flag
								.setImageResource(R.drawable.star3);
						holder.officerStar_flag.setVisibility(View.VISIBLE);
					} else {
						holder.officerStar_flag
								.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.officerStar_flag.setVisibility(View.INVISIBLE);
				}

				// The bar runs from 0 to 10. The countExperience result is scaled by 10 and
				// truncated, so a result of 0.37 would show 3.
				holder.choiceGeneralsProgressBar.setMaxNowProgress(10);
				holder.choiceGeneralsProgressBar
						.setProgress((int) (Tool.countExperience(
								item.getExperience(), item.getLevel()) * 10.0F));
				holder.choiceGeneralsProgressBar.setLevel(""
						+ item.getLevel());

				holder.choiceGeneralsProgressBar.redraw();
				holder.kill_value.setText("" + item.getAttack());
				// Attack colour tiers step every half point from 4.5, orange from 6 to below 7,
				// and black at 7 or more; off = 5.2 falls in the blue tier.
				if (off < 4.5) {
					holder.kill_value.setTextColor(Color.WHITE);
				} else if (off >= 4.5 && off < 5) { // 绿色
					holder.kill_value.setTextColor(Color.GREEN);
				} else if (off >= 5 && off < 5.5) { // 蓝色
					holder.kill_value.setTextColor(Color.BLUE);
				} else if (off >= 5.5 && off < 6) { // 紫色
					holder.kill_value.setTextColor(Color.parseColor("#986bbe"));
				} else if (off >= 6 && off < 7.0) { // 橙色
					holder.kill_value.setTextColor(Color.parseColor("#ee7621"));
				} else if (off >= 7.0) {
					holder.kill_value.setTextColor(Color.BLACK);
				}

				holder.defense_value.setText("" + item.getDefence());
				// Defence uses the same tiers shifted down to start at 2.5, with orange from 4 to
				// below 5.
				if (def < 2.5) {
					holder.defense_value.setTextColor(Color.WHITE);
				} else if (def >= 2.5 && def < 3) { // 绿色
					holder.defense_value.setTextColor(Color.GREEN);
				} else if (def >= 3 && def < 3.5) { // 蓝色
					holder.defense_value.setTextColor(Color.BLUE);
				} else if (def >= 3.5 && def < 4) { // 紫色
					holder.defense_value.setTextColor(Color.parseColor("#986bbe"));
				} else if (def >= 4 && def < 5) { // 橙色
					holder.defense_value.setTextColor(Color.parseColor("#ee7621"));
				} else if (def >= 5) {
					holder.defense_value.setTextColor(Color.BLACK);
				}

				holder.blood_value.setText("" + item.getHp());

				// Hp tiers step by whole points from 12, with orange from 15 to below 17.
				if (hp < 12.0) {
					holder.blood_value.setTextColor(Color.WHITE);
				} else if (hp >= 12 && hp < 13) { // 绿色
					holder.blood_value.setTextColor(Color.GREEN);
				} else if (hp >= 13 && hp < 14) { // 蓝色
					holder.blood_value.setTextColor(Color.BLUE);
				} else if (hp >= 14 && hp < 15) { // 紫色
					holder.blood_value.setTextColor(Color.parseColor("#986bbe"));
				} else if (hp >= 15 && hp < 17) { // 橙色
					holder.blood_value.setTextColor(Color.parseColor("#ee7621"));
				} else if (hp >= 17) {
					holder.blood_value.setTextColor(Color.BLACK);
				}

				// Shows the sum of the four troop counts.
				holder.left_value.setText(""
						+ (item.getArchernum() + item.getFootmannum()
								+ item.getSpecialnum() + item.getRidernum()));
				holder.left_value.setTextColor(Color.WHITE);

				// A tap records the officer for the current mode and stores its whole-list index.
				// Page 2, position 1 gives 2*4+1 = 9, and highlight image 1 is shown while the
				// other three are hidden.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (choiceFlag != null
								&& choiceFlag.equals("mainOfficer")) {

							mainOfficerItem = arrayListCurrent.get(position);
							AbstractDataProvider.printfortest("mainOfficerItem.getXmlid()==="
									+ mainOfficerItem.getXmlid()
									+ "  position== " + position);

							changeItemPostion = mPage * APP_PAGE_SIZE
									+ position;
							for (int i = 0; i < 4; i++) {

								if (position == i) {
									mImageView[i].setVisibility(View.VISIBLE);
								} else {
									mImageView[i].setVisibility(View.INVISIBLE);
								}
							}
						} else if (choiceFlag != null
								&& choiceFlag.equals("legatusOfficer")) {

							legatusOfficerItem = arrayListCurrent.get(position);
							changeItemPostion = mPage * 4 + position;
							for (int i = 0; i < 4; i++) {

								if (position == i) {
									mImageView[i].setVisibility(View.VISIBLE);
								} else {
									mImageView[i].setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Whole-list index (page*4 + position) of the last tapped cell; 0 until a tap.
	 */
	private int changeItemPostion = 0;

	/**
	 * Hides all four highlight images.
	 */
	public void allInvisible() {
		for (int i = 0; i < 4; i++) {
			mImageView[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the highlight only when ScrollLayout's current screen holds changeItemPostion;
	 * screen 2 covers indices 8 to 11, so index 9 shows image 1. On any other screen the images
	 * are left as they are.
	 */
	public void allInvisibleBut() {
		if (ScrollLayout.mCurScreen * 4 <= changeItemPostion
				&& ScrollLayout.mCurScreen * 4 + 3 >= changeItemPostion) {
			int c = changeItemPostion % 4;
			for (int i = 0; i < 4; i++) {
				if (c == i)
					mImageView[i].setVisibility(View.VISIBLE);
				else
					mImageView[i].setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Views, highlight images, mode and the empty list are all set before loadGeneralsInfo,
	 * because the handler it triggers uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicegeneralsactivity);

		this.findViewById(R.id.debutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChoiceGeneralsActivity.this.finish();
					}
				});

		INSTANCE = new WeakReference<ChoiceGeneralsActivity>(this);
		this.pushToStack(INSTANCE.get());

		gouLayout = (LinearLayout) this.findViewById(R.id.gouLayout);
		tishiLayout = (LinearLayout) this.findViewById(R.id.tishiLayout);

		bagpanelpage = (LinearLayout) this
				.findViewById(R.id.generalselectpanelpage);

		Intent intent = getIntent();
		int[] officerId = { R.id.choiceOfficer1, R.id.choiceOfficer2,
				R.id.choiceOfficer3, R.id.choiceOfficer4 };
		for (int i = 0; i < APP_PAGE_SIZE; i++) {
			mImageView[i] = (ImageView) findViewById(officerId[i]);
		}

		mainOfficerItem = null;

		choiceFlag = intent.getStringExtra("choiceOfficer");

		// Only legatus mode needs an extra: the main officer to match candidates against.
		if (choiceFlag != null && choiceFlag.equals("mainOfficer")) {

		} else if (choiceFlag != null && choiceFlag.equals("legatusOfficer")) {
			byte[] officerIntent = intent.getByteArrayExtra("OfficerLieutenant");
			selectedMainGenerals = Officer.fromBytes(officerIntent);
		}


		list_awaitorders = new Vector<Officer>();

		chioseGeneralsScroll = (ScrollLayout) findViewById(R.id.chioseGeneralsScrollLayout);
		chioseGeneralsButton = (ImageButton) findViewById(R.id.chioseGeneralsButtonId);
		chioseGeneralsButton.setOnClickListener(myOnClick);
		factory = LayoutInflater.from(this);

		// Only exceptions raised while submitting the task are caught here; anything thrown inside
		// the task runs on the pool thread.
		try {

			loadGeneralsInfo();

		} catch (Exception e) {

		}

	}

	/**
	 * Builds the candidate list off the UI thread. It keeps stationed officers, keeps only those
	 * with a matching partner, drops duplicates and, in legatus mode, keeps only partners of the
	 * chosen main officer. Then it posts message 1. If there is no user info, nothing is posted
	 * and the grid is never built.
	 */
	private void loadGeneralsInfo() {
		Tool.GetTool().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				user = com.belrevex.sango.model.UserInfo.getUserInfo_();
				if (user != null) {
					Vector<Officer> officerlistVector = user
							.getOfficerlistVector();
					Vector<Officer> tempOfficerList = new Vector<Officer>();
					for (int i = 0; i < officerlistVector.size(); i++) {

						// Only officers with station 1 and xmlid above 10 become candidates.
						if (officerlistVector.get(i).getStation() == 1
								&& officerlistVector.get(i).getXmlid() > 10) {
							list_awaitorders.add(officerlistVector.get(i));
						}
					}
					// Each officer is paired with the first later officer that has the same xmlid
					// and either the same star level or, with the first at 3, the second at 2.
					// Missing star data counts as level 0. Three one-star officers A, B and C give
					// A+B and B+C, so the list is [A,B,B,C]; an officer with no partner is
					// dropped.
					int star1Count = 0;
					for (int i = 0; i < list_awaitorders.size(); i++) {
						Officer officer_1 = list_awaitorders.get(i);
						for (int j = i + 1; j < list_awaitorders.size(); j++) {
							Officer officer_2 = list_awaitorders.get(j);
							if (officer_1.getXmlid() == officer_2.getXmlid()) {
								int starlevel1 = 0;
								if (officer_1.getOfficerstar() == null) {
									
									Log.e("devlog", "####### officer_1 officerstar is null ");
								} else {
									starlevel1 = officer_1.getOfficerstar().getStarlevel();
								}
								int starlevel2 = 0;
								if (officer_2.getOfficerstar() == null) {

									Log.e("devlog", "####### officer_2 officerstar is null ");
								} else {
									starlevel2 = officer_2.getOfficerstar().getStarlevel();
								}
								
								if (starlevel1 == starlevel2 || (starlevel1 == 3 && starlevel2 == 2)) {
									tempOfficerList.add(officer_1);
									tempOfficerList.add(officer_2);
									star1Count++;
									break;
								} 
							}
						}
					}
					// Duplicates by id are removed, keeping the first occurrence; the inner loop
					// runs backwards so each removal does not shift indices still to be checked.
					// [A,B,B,C] becomes [A,B,C].
					if (tempOfficerList != null) {
						for (int i = 0; i < tempOfficerList.size(); i++) {
							for (int j = tempOfficerList.size() - 1 ; j > i; j--) {
								if (tempOfficerList.get(i).getId() == tempOfficerList.get(j).getId()) {
									tempOfficerList.remove(j);
								}
							}
						}
						list_awaitorders = tempOfficerList;
						Log.d("devlog", "========tempOfficerList.size()  ===="+ tempOfficerList.size());
					}
					if (choiceFlag != null && choiceFlag.equals("mainOfficer")) {

					} else if (choiceFlag != null
							&& choiceFlag.equals("legatusOfficer")) {
						// Legatus mode first removes the main officer itself by id. With a
						// three-star main officer, only two-star officers of the same xmlid stay;
						// otherwise only those with the same xmlid and star level stay, where no
						// star data counts as 0.
						int selectedMainGenerals_id = selectedMainGenerals
								.getId();
						int selectedMainGenerals_xmlid = selectedMainGenerals
								.getXmlid();
						int selectedMainGenerals_starlevel = 0;
						if (selectedMainGenerals.getOfficerstar() == null) {
							
						} else {
							selectedMainGenerals_starlevel = selectedMainGenerals
									.getOfficerstar().getStarlevel();
						}
						// Backwards loops let remove(i) run without skipping the next element.
						for (int i = list_awaitorders.size()-1; i >=0; i--) {
							if (list_awaitorders.get(i).getId() == selectedMainGenerals_id) {
								AbstractDataProvider.printfortest("--remove-----------");
								list_awaitorders.remove(i);
								break;
							}
						}
						int temp_select_general_star = 0;
						if (selectedMainGenerals.getOfficerstar() == null) {
							
						} else {
							temp_select_general_star = selectedMainGenerals.getOfficerstar().getStarlevel();
						}
						if (temp_select_general_star == 3) {
							for (int j = list_awaitorders.size()-1; j >=0; j--) {
								int temp_general_star = 0;
								if (list_awaitorders.get(j).getOfficerstar() == null) {
									
								} else {
									temp_general_star = list_awaitorders.get(j).getOfficerstar().getStarlevel();
								}
								if (list_awaitorders.get(j).getXmlid() == selectedMainGenerals_xmlid
										&& temp_general_star == 2) {

								} else {
									list_awaitorders.remove(j);
								}
							}
						} else {
							for (int j = list_awaitorders.size()-1; j >= 0; j--) {
								int temp_general_star = 0;
								if (list_awaitorders.get(j).getOfficerstar() == null) {
									
								} else {
									temp_general_star = list_awaitorders.get(j).getOfficerstar().getStarlevel();
								}
								if (list_awaitorders.get(j).getXmlid() == selectedMainGenerals_xmlid
										&& temp_general_star == selectedMainGenerals_starlevel) {

								} else {
									list_awaitorders.remove(j);
								}
							}
						}
					}
					// Posted even for an empty list, so the handler can show the hint layout.
					myHandler.sendEmptyMessage(1);
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}

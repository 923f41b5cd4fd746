/*
 * Shows one officer's details, decoded from the Officer bytes in the launching Intent, and swaps
 * between a details layout and a change-clothes layout in the same Activity. switchPanel picks the
 * layout from the static panel_index. Leaving the details layout by the back key or the shared
 * button writes the officer back into the cached user data and saves it. Item results from another
 * Activity set xmlID and then either show a dialog or start a learn request; a background thread
 * parses the reply into pending fields and posts message 5, whose main-thread handling uses up the
 * item, updates the officer, saves and rebuilds the layout. The Activity installs its own default
 * uncaught-exception handler on create and puts the previous one back on destroy.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.SangoOfficerDetaisNetAPI;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.myNewGuideView;
import com.belrevex.util.MyHandlerThread;
import com.belrevex.util.MyUncaughtExceptionHandler;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 武将详情activity
 */
public class GeneralDetailsActivity extends Activity {
	private GeneralDetailsPanel detailsPanel;

	private GeneralChangeClothes changeClothesPanel;

	private Officer mGeneral;

	private LayoutInflater inflater;

	/**
	 * Static, so it is shared by every instance; DETAIPANEL_IDX and CHANGECLOTHESPNAEL_IDX pick a
	 * layout in switchPanel, and any other value leaves the content unchanged.
	 */
	private static int panel_index;

	public static final int DETAIPANEL_IDX = 1;

	public static final int CHANGECLOTHESPNAEL_IDX = 2;

	/**
	 * Held weakly so the static accessor does not keep a finished Activity alive; releaseResource
	 * clears it.
	 */
	public static WeakReference<GeneralDetailsActivity> instance;

	public static int screen_width = 0;

	public static int screen_height = 0;

	public static final String TACTICS_TYPE_KEY = "TACTICS";

	/**
	 * Static, set whenever the change-clothes layout is shown and cleared in releaseResource.
	 */
	public static FrameLayout myFrameLayout2;

	private FrameLayout myFrameLayout1;

	MyHandlerThread localHandlerThread;

	Handler handler0;

	private Thread.UncaughtExceptionHandler previousExceptionHandler;

	private Thread.UncaughtExceptionHandler exceptionHandler;

	com.belrevex.sango.model.proto.UserInfo user;

	/**
	 * 是否是战术栏(0、武将详情，1、战术)
	 */
	private int type = -1;// 默认是武将详情

	/**
	 * Id string of the item chosen in onActivityResult; repaeart_kill_finsh consumes it and resets
	 * it to null.
	 */
	private String xmlID;

	private String userid;// 用户ID

	/**
	 * Returns null both when no instance was registered and when the referenced Activity has been
	 * collected.
	 */
	public static final GeneralDetailsActivity getInstance() {
		if (instance != null)
			return instance.get();
		return null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Set by the request thread when the reply reports skillExtended as true; the handler uses it
	 * to show the extension dialog and then clears it.
	 */
	public static boolean skillExtendedIng = false;

	public Officer getmGeneral() {
		return mGeneral;
	}

	public void setmGeneral(Officer mGeneral) {
		this.mGeneral = mGeneral;
	}

	/**
	 * Only records the index; switchPanel must be called afterwards for the layout to change.
	 */
	public void changeType(int type) {
		panel_index = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		instance = new WeakReference<GeneralDetailsActivity>(this);
		user = UserInfo.getUserInfo_();
		type = this.getIntent().getIntExtra(TACTICS_TYPE_KEY, -1);
		if (type != 1) {
			userid = "" + NetWork.getUserIdNative();
		}
		// Must come before setContentView, which switchPanel calls a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		// Always starts on the details layout, even if an earlier instance left the static index
		// at the change-clothes value.
		panel_index = DETAIPANEL_IDX;
		byte[] buffer = this.getIntent().getByteArrayExtra("TYPE");
		// If the bytes decode to null, the details case inflates nothing and no layout is set.
		mGeneral = Officer.fromBytes(buffer);
		switchPanel();// 显示基本信息面板
		doUncaughtException();
	}

	/**
	 * 面板转换
	 */
	public void switchPanel() {
		Button button;
		// Tears down the change-clothes panel and drops myFrameLayout1 before building either
		// layout, so its resources are freed on each switch.
		if (changeClothesPanel != null) {
			changeClothesPanel.DestroyRes();
			changeClothesPanel = null;
			if (myFrameLayout1 != null) {
				myFrameLayout1.destroyDrawingCache();
				myFrameLayout1 = null;
			}
			System.gc();
		}
		View view;
		switch (panel_index) {
		case DETAIPANEL_IDX:
			if (mGeneral != null) {
				// 综合信息面板
				view = null;
				// Any previous details panel is destroyed, so each switch builds a fresh one from
				// the current mGeneral.
				if (detailsPanel != null) {
					detailsPanel.DestroyRes();
					detailsPanel = null;
				}
				if (inflater != null) {
					view = inflater.inflate(R.layout.generaldetailspanel, null);
				}
				setContentView(view);
				detailsPanel = (GeneralDetailsPanel) view
						.findViewById(R.id.general_detailspanel);

				myFrameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
				// Guide step 32 is shown only while the guide id is below 14 and getSmallXmlId()
				// returns 7 (7 + 25 = 32).
				if (NewGuideHardView.getNewGuideHardView().xmlId < 14) {
					myNewGuideView.getNewGuideHardView().closeAbout();
					if (ViewUtils.getSmallXmlId() + 25 == 32) {
						myNewGuideView
								.getNewGuideHardView()
								.showAboult(GeneralDetailsActivity.this,
										myFrameLayout1, 32);
					}
				}

				button = (Button) findViewById(R.id.debutton);
				// panel_index is read at click time; from the details layout the officer replaces
				// the entry with the same id in the user's list, the data is saved and the
				// Activity finishes.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (panel_index == CHANGECLOTHESPNAEL_IDX) {
							panel_index = DETAIPANEL_IDX;
							switchPanel();
						} else if (panel_index == DETAIPANEL_IDX) {
							if (mGeneral != null && user != null
									&& user.getOfficerlistVector() != null) {
								// Only the first entry with a matching id is replaced; if none
								// matches, the list is unchanged but the user data is still saved.
								for (int i = 0; i < user.getOfficerlistCount(); i++) {
									if (user.getOfficerlist(i).getId() == mGeneral
											.getId()) {
										user.getOfficerlistVector().set(i,
												mGeneral);
										break;
									}
								}
								UserInfo.saveUserInfo_(user);
							}
							GeneralDetailsActivity.this.finish();
						}

					}
				});
			}
			break;
		case CHANGECLOTHESPNAEL_IDX:
			// 更换服饰面板
			setContentView(R.layout.generalchangeclothes);
			changeClothesPanel = (GeneralChangeClothes) findViewById(R.id.general_changeclothespanel);

			myFrameLayout2 = (FrameLayout) this.findViewById(R.id.frameLayout2);
			// Also true only when getSmallXmlId() returns 7 (7 + 26 = 33); guide 33 is then placed
			// over frameLayout2.
			if (ViewUtils.getSmallXmlId() + 26 == 33) {
				myNewGuideView.getNewGuideHardView().closeAbout();
				myNewGuideView.getNewGuideHardView().showAboult(
						GeneralDetailsActivity.this, myFrameLayout2, 33);
			}

			button = (Button) findViewById(R.id.debutton);
			// Same logic as the details button; from this layout it returns to the details layout
			// instead of finishing.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (panel_index == CHANGECLOTHESPNAEL_IDX) {
						panel_index = DETAIPANEL_IDX;
						switchPanel();
					} else if (panel_index == DETAIPANEL_IDX) {
						if (mGeneral != null && user != null
								&& user.getOfficerlistVector() != null) {
							for (int i = 0; i < user.getOfficerlistCount(); i++) {
								if (user.getOfficerlist(i).getId() == mGeneral
										.getId()) {
									user.getOfficerlistVector().set(i, mGeneral);
									break;
								}
							}
							UserInfo.saveUserInfo_(user);
						}
						GeneralDetailsActivity.this.finish();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from change-clothes consumes the event (returns true) and stays open; back from
		// details saves the officer and falls through to super, which handles the back key itself.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (panel_index == CHANGECLOTHESPNAEL_IDX) {
				panel_index = DETAIPANEL_IDX;
				switchPanel();
				return true;
			} else if (panel_index == DETAIPANEL_IDX) {
				if (mGeneral != null && user != null
						&& user.getOfficerlistVector() != null) {
					for (int i = 0; i < user.getOfficerlistCount(); i++) {
						if (user.getOfficerlist(i).getId() == mGeneral.getId()) {
							user.getOfficerlistVector().set(i, mGeneral);
							break;
						}
					}
					UserInfo.saveUserInfo_(user);
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs the request on a new thread; demo is both the service action and the selector:
	 * "resetSkill" uses the reset parameters, anything else the learn parameters. Results go into
	 * fields and reach the UI thread via message 5.
	 */
	private void repeart_kill_net(final String demo) {

		AbstractDataProvider.setContext(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = SangoOfficerDetaisNetAPI.getInstance()
						.learnSkillRestSkill("officerService", demo,
								demo.equals("resetSkill") ? getRestSkillParams()
										: getLearnSkillParams(), 0);
				if (result != null && !result.equals("{}")) {
					String status = null;
					String skillExtended = null;
					try {
						// If "skillExtended" is missing, status keeps its value, so a reply with
						// status "2" still counts as success.
						status = result.getString("status");
						skillExtended = result.getString("skillExtended");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only status "2" is handled; any other status posts nothing, so the item is
					// not consumed and the layout is not refreshed.
					if ("2".equals(status)) {
						if (!TextUtils.isEmpty(skillExtended)
								&& Boolean.parseBoolean(skillExtended))
							skillExtendedIng = true;

						// A parse error part way through leaves a partial skills list and possibly
						// res_Skill null; message 5 is still sent, so the item is consumed while
						// the officer may stay unchanged.
						resh_General = new Vector<Integer>();
						try {
							JSONObject OfficerData = result
									.getJSONObject("officer");
							JSONArray skills = OfficerData
									.getJSONArray("skills");
							// Read only when the skills were extended; otherwise skillNum stays
							// -1, which the handler treats as no change.
							if (skillExtendedIng) {
								skillNum = OfficerData.getInt("skillNum");
							}
							for (int i = 0; i < skills.length(); i++) {
								resh_General.add(skills.getInt(i));
							}

							res_Skill = new Officer.SkillEnhance();
							JSONObject skillEnhanceData = OfficerData
									.getJSONObject("skillEnhance");
							res_Skill
									.setTraingtimeenhancerate((float) skillEnhanceData
											.getDouble("traingTimeEnhanceRate"));
							res_Skill
									.setHpenhancerate((float) skillEnhanceData
											.getDouble("hpEnhanceRate"));
							res_Skill
									.setRecoverenergyenhancerate((float) skillEnhanceData
											.getDouble("recoverEnergyEnhanceRate"));
							res_Skill
									.setCaptainshipenhancerate((float) skillEnhanceData
											.getDouble("captainShipEnhanceRate"));
							res_Skill
									.setHurtenhancerate((float) skillEnhanceData
											.getDouble("hurtEnhanceRate"));
							res_Skill
									.setTargetattibutereducerate((float) skillEnhanceData
											.getDouble("targetAttibuteReduceRate"));
							res_Skill
									.setAttackenhancerate((float) skillEnhanceData
											.getDouble("attackEnhanceRate"));
							res_Skill
									.setDefenceenhancerate((float) skillEnhanceData
											.getDouble("defenceEnhanceRate"));
							res_Skill
									.setEquipdefenceenhancerate((float) skillEnhanceData
											.getDouble("equipDefenceEnhanceRate"));
							res_Skill
									.setEquipattackenhancerate((float) skillEnhanceData
											.getDouble("equipAttackEnhanceRate"));
							res_Skill
									.setOtherattackenhancerate((float) skillEnhanceData
											.getDouble("otherAttackEnhanceRate"));
							res_Skill
									.setOtherdefenceenhancerate((float) skillEnhanceData
											.getDouble("otherDefenceEnhanceRate"));
							res_Skill
									.setBehurtenhancerate((float) skillEnhanceData
											.getDouble("beHurtEnhanceRate"));
							res_Skill
									.setExpenhancerate((float) skillEnhanceData
											.getDouble("expEnhanceRate"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						handler.sendEmptyMessage(5);
					}
				}

			}
		}).start();
	}

	private Vector<Integer> resh_General = null;

	private Officer.SkillEnhance res_Skill;

	/**
	 * Example: userid "1001", officer id 5 and xmlID "3002" give "?p0=1001&p1=5&p2=3002&p3=" with
	 * an empty p3; null if any of the three is missing.
	 */
	private String getLearnSkillParams() {
		String params = null;
		if (userid != null && mGeneral != null && xmlID != null) {
			params = "?p0=" + userid + "&p1=" + mGeneral.getId() + "&p2="
					+ xmlID + "&p3=";
		}
		return params;
	}

	/**
	 * Same as the learn parameters but without the trailing p3.
	 */
	private String getRestSkillParams() {
		String params = null;
		if (userid != null && mGeneral != null && xmlID != null) {
			params = "?p0=" + userid + "&p1=" + mGeneral.getId() + "&p2="
					+ xmlID;
		}
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result clears both loading flags on the details panel.
		if (GeneralDetailsPanel.repeart_kill_loading_baowu)
			GeneralDetailsPanel.repeart_kill_loading_baowu = false;
		if (GeneralDetailsPanel.learn_kill_loading_baowu)
			GeneralDetailsPanel.learn_kill_loading_baowu = false;
		switch (resultCode) {
		// Result 1 stores the item id but shows a dialog, bound to handler, only for the ids "753"
		// and "3002"; other ids do nothing more.
		case 1:
			xmlID = data.getExtras().getString("xmlId");
			if (!TextUtils.isEmpty(xmlID)) {
				if (xmlID.equals("753")) {
					ShowDialogTool.showMessageClearDialog(
							GeneralDetailsActivity.this, Tool.GetTool()
									.getResourceString(R.string.USE_FORGET_DELETE),
							handler);
				} else if (xmlID.equals("3002")) {
					ShowDialogTool.showMessageClearDialog(
							GeneralDetailsActivity.this, Tool.GetTool()
									.getResourceString(R.string.USE_FORGET_SINGLE),
							handler);
				}
			}
			break;

		// Result 2 starts the learn request at once, without a dialog.
		case 2:
			xmlID = data.getExtras().getString("xmlId");
			if (!TextUtils.isEmpty(xmlID))
				repeart_kill_net("learnSkill");
			break;

		}

	}

	/**
	 * -1 means no new skill count is pending.
	 */
	private int skillNum = -1;

	/**
	 * Created on the main thread, so its messages run there: 4 starts a reset request, 5 applies a
	 * finished reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				repeart_kill_net("resetSkill");
				break;
			case 5:
				// user is nulled by releaseResource, so a reply that arrives after destroy is
				// dropped.
				if (user == null)
					break;
				repaeart_kill_finsh();
				switchPanel();
				if (skillExtendedIng) {
					if (mGeneral != null) {
						skillExtendedIng = false;
						String str = String
								.format(Tool.GetTool().getResourceString(
										R.string.SKILLEXTENDED), mGeneral
										.getName());
						SpannableStringBuilder style = new SpannableStringBuilder(
								str);
						// Colours the first name-length characters blue, which matches the name
						// only when the format string puts it first.
						style.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
								mGeneral.getName().length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ShowDialogTool.showDialog(GeneralDetailsActivity.this,
								style);
					}
				}
				break;

			}
		}

		// Decrements the first matching item with a positive count; for example entries with
		// counts 0 and 2 leave 0 and 1. xmlID is then nulled so a repeated message cannot consume
		// twice.
		private void repaeart_kill_finsh() {
			if (xmlID != null) {
				final int xmlid = Integer.parseInt(xmlID);
				Vector<Item> itemlist = user.getItemlistVector();
				for (int i = 0; i < itemlist.size(); i++) {
					if (itemlist.get(i).getXmlid() == xmlid) {
						Item item = itemlist.get(i);
						if (item.getNum() > 0) {
							item.setNum(item.getNum() - 1);
							break;
						}

					}
				}
			}

			xmlID = null;
			// Pending results are applied only when both skills and enhancements were parsed, then
			// cleared so they apply once.
			if (resh_General != null && resh_General.size() >= 0
					&& mGeneral != null && res_Skill != null) {
				mGeneral.setSkillsVector(resh_General);

				mGeneral.setSkillenhance(res_Skill);
				if (skillNum != -1) {
					mGeneral.setSkillnum(skillNum);
					skillNum = -1;
				}
				resh_General = null;
				res_Skill = null;

			}
			// Saves the user data whether or not the officer was updated.
			UserInfo.saveUserInfo_(user);
		}

	};

	/**
	 * 关闭处理
	 */
	@Override
	protected void onDestroy() {
		releaseResource();
		if (handler0 != null) {
			// Quitting the helper thread's looper lets that thread end.
			handler0.getLooper().quit();
		}
		// Restores the previous handler only if ours is still installed, so a handler set later
		// elsewhere is not replaced.
		if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// While the guide id is below 14, steps 8 and 9 show guides 35 and 36 over myFrameLayout1;
		// the two checks are independent.
		if (NewGuideHardView.getNewGuideHardView().xmlId < 14) {
			if (ViewUtils.getSmallXmlId() == 8
					|| NewGuideHardView.getNewGuideHardView().xmlId == 8) {
				myNewGuideView.getNewGuideHardView().closeAbout();
				myNewGuideView.getNewGuideHardView().showAboult(this,
						myFrameLayout1, 35);
			}
			if (ViewUtils.getSmallXmlId() == 9
					|| NewGuideHardView.getNewGuideHardView().xmlId == 9) {
				myNewGuideView.getNewGuideHardView().closeAbout();
				myNewGuideView.getNewGuideHardView().showAboult(this,
						myFrameLayout1, 36);
			}

		}
		super.onResume();
	}

	public void releaseResource() {
		if (detailsPanel != null) {
			detailsPanel.DestroyRes();
			detailsPanel = null;
		}
		if (changeClothesPanel != null) {
			changeClothesPanel.DestroyRes();
			changeClothesPanel = null;
		}
		if (mGeneral != null)
			mGeneral = null;
		if (instance != null)
			instance = null;
		if (user != null)
			user = null;
		if (myFrameLayout1 != null) {
			myFrameLayout1.destroyDrawingCache();
			myFrameLayout1 = null;
		}
		if (myFrameLayout2 != null) {
			myFrameLayout2.destroyDrawingCache();
			myFrameLayout2 = null;
		}
		System.gc();
	}

	/**
	 * Starts a helper looper thread for handler0 and records the previous default handler so
	 * onDestroy can restore it.
	 */
	private void doUncaughtException() {
		localHandlerThread = new MyHandlerThread("com.belrevex.sango");
		localHandlerThread.start();
		handler0 = new Handler(localHandlerThread.getLooper());
		previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		exceptionHandler = new MyUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}

}

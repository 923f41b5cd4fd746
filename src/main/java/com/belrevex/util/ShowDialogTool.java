/*
 * Builds and shows the game's Android dialogs: loading overlays, message boxes, confirm prompts,
 * security password checks, the battle result panel, award and reward panels, and an exit prompt.
 * Most methods inflate a layout into a new Dialog, fill in its views, show it, and attach button
 * listeners that dismiss it. A few dialogs are kept in static fields so a matching close method
 * can dismiss them later, and so a repeated show call is ignored or closes the open one. Confirm
 * and cancel results go back either to native code through onConfirmNative/onCancelNative with the
 * caller's target and tag, or to a Handler as message codes. Award paths first update the shared
 * UserInfo from getUserInfo_, save it with saveUserInfo_, and then show the items through
 * showRewardDialog or the award panels. showFightingDialog chains into judgeMissions,
 * ShowAwardsDialog, showKaiQiaoDialog and the per-type result dialogs, in that order.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sango.LoadingActivity;
import com.belrevex.sango.LoadingForSangoActivity;
import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.R;
import com.belrevex.sango.adapter.MyAppAdapter;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.apis.TransferAPI;
import com.belrevex.sango.constants.Constants;
import com.belrevex.sango.model.proto.Barrack;
import com.belrevex.sango.model.proto.Email_Activate_Event;
import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Item;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.sango.model.proto.RegistrationEvents;
import com.belrevex.sango.model.proto.Registration_Event;
import com.belrevex.sango.model.proto.User;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.InnPanel;
import com.belrevex.sango.panel.SangoMallPanel;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyPageControlView;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.sango.view.NewGuideOtherView;
import com.belrevex.sango.view.ScrollLayout;
import com.belrevex.sango.view.myDialog;
import com.belrevex.widget.ExperienceProgresssbar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//弹出框的封装类
public class ShowDialogTool {
	
	static Timer timer = null;
  /**
   * Replaced on every showRewardDialog call with that dialog's page indicator, so it always refers
   * to the reward dialog built most recently, even after that dialog is closed.
   */
  public static MyPageControlView pageView = null;
  /**
   * The single message box of showDialog(Context, String, String). It is non-null while that box
   * is open and is cleared by its OK button, by the next showDialog(Context, String, String) call,
   * or by closeDialog(1).
   */
  private static Dialog nameDialog = null;
  /**
   * Held by showloading(Context, int) and cleared only by closeLoadingDialog(1); while it is
   * non-null, further showloading(Context, int) calls return without doing anything.
   */
  private static DialogforLoading loadingDialog = null;
  /**
   * Held by showloading(Context) and cleared by closeLoadingDialog(); while it is non-null, the
   * image loading overlay is not built again.
   */
  private static DialogforLoading loadingpngDialog = null;
  /**
   * Each of the three prompt fields is overwritten by its show method on every call, and its close
   * method dismisses whichever dialog that field holds at that moment.
   */
  private static Dialog promptDialog = null;
  private static Dialog promptNoDiamondDialog = null;
  private static Dialog promptNolicu = null;
  /**
   * Set to true when the battle result or level-up dialog opens. In this class, only the battle
   * result OK handler sets it back to false, as the last step of its work.
   */
  public static boolean is_fighting = false;
  /**
   * Read by the battle result OK handler. When it is true, mission checking is skipped for that
   * one dialog and the flag is reset to false, so the next battle is checked again.
   */
  public static boolean   isReview = false;
  private Dialog dialogSimple = null;
  /**
   * The instance returned by getShowDialogToolSingleton; it is needed for the instance methods and
   * for creating the inner class myDialog1.
   */
  private static ShowDialogTool showDialogTool = null;

  /**
   * The one instance, for the instance dialogs (showTreasureDialog, showBZGRobbedingDialog).
   */
  public static ShowDialogTool getShowDialogToolSingleton() {
	  // Created on the first call and reused on every later call. This is the only place in the
	  // class that constructs a ShowDialogTool.
	  if (showDialogTool == null) {
		  showDialogTool = new ShowDialogTool();
	  }
	  return showDialogTool;
  }
  public static boolean writeIn = false;
  
  /**
   * Shows a full-screen loading dialog at most once. A null context, or a loadingDialog that is
   * still open, makes the call return without effect.
   */
  public static void showloading(Context mcontext, int type){
	  if(mcontext != null && loadingDialog == null){
		  loadingDialog = new DialogforLoading(mcontext, R.style.FullScreenDialog);
		  LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View dialogView = null;
		  // Type 1 is the only case that inflates the loading layout here and replaces its text
		  // with the first-launch resource check message.
		  if(type == 1){
		  dialogView = mLayoutInflater.inflate(R.layout.seloadingdialog, null);
		  TextView loading_text = (TextView)dialogView.findViewById(R.id.loading_text);
		  loading_text.setText("首次进入游戏需要检查资源请稍后...");
		  }
		  
		  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		  
		  loadingDialog.addContentView(dialogView, params);
		  // Dialog.show can throw, for example when the window token belongs to an activity that
		  // is finishing. The exception is only printed, and loadingDialog stays non-null, so
		  // later calls keep returning early until closeLoadingDialog(1) runs.
		  try{
			  loadingDialog.show();
		  }catch (Exception e) {
			e.printStackTrace();
		  }
	  }
	
}
  
  /**
   * Only position 1 has an effect: it dismisses the type-based loading dialog and clears the
   * field, so the next showloading(Context, int) can build a new one. Any other value does
   * nothing.
   */
  public static void  closeLoadingDialog(int position){
	  if(position == 1){
			if (null!= loadingDialog) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
  }

  
  /**
   * Shows a transparent overlay whose only content is a full-screen splash image read from the
   * assets. Like the other overload, it does nothing when the context is null or the overlay is
   * already open.
   */
  public static void showloading(Context mcontext){
	  
	  // The guard keeps one overlay at a time. Without the closeLoadingDialog() call, every later
	  // showloading(Context) call is ignored.
	  if(mcontext != null && loadingpngDialog == null){
		  loadingpngDialog = new DialogforLoading(mcontext, R.style.TransparentPanel);
		  LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View dialogView = null;
		  dialogView = mLayoutInflater.inflate(R.layout.showloadingpng, null);
		  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		  ImageView show_loading  = (ImageView)dialogView.findViewById(R.id.show_loadingPng);
		 // High-end devices get loading.png and others get loading32.png. Both branches stretch
		 // the bitmap to the full screen size through resizeImage.
		 if (sango.ishigh_end) {
			 // An IOException while reading the asset is printed and leaves the ImageView empty.
			 // The overlay is still added and shown below.
			 try {
	             InputStream  is = mcontext.getAssets().open("loading.png");
	             Bitmap currentBitmap = BitmapFactory.decodeStream(is);
	             is.close();
	             System.out.println("screenWidth=="+Cocos2dxActivity.screenWidth+"screenHeight"+Cocos2dxActivity.screenHeight);
	             // The Cocos2d-x screen size is used once it is known, and a zero width selects
	             // the ViewUtils sizes instead. The height source follows the width check, so a
	             // known width with a zero height still passes that zero height through.
	             if (Cocos2dxActivity.screenWidth != 0) {
                     show_loading.setImageBitmap(resizeImage(currentBitmap, Cocos2dxActivity.screenWidth, Cocos2dxActivity.screenHeight));
				}else {
					int screenWidth = ViewUtils.getWide1();
					int screenHeight = ViewUtils.getHigh1();
					show_loading.setImageBitmap(resizeImage(currentBitmap, screenWidth, screenHeight));
				}				
	      } catch (IOException e) {
	             e.printStackTrace();
	      }
		}else {
			 try {
	             InputStream  is = mcontext.getAssets().open("loading32.png");
	             Bitmap currentBitmap = BitmapFactory.decodeStream(is);
	             is.close();
	             // Same fallback rule as the high-end branch, written as two conditional
	             // expressions that both test screenWidth.
	             show_loading.setImageBitmap(resizeImage(currentBitmap,
	            		 Cocos2dxActivity.screenWidth != 0 ? Cocos2dxActivity.screenWidth : ViewUtils.getWide1(),
	            		 Cocos2dxActivity.screenWidth != 0 ? Cocos2dxActivity.screenHeight : ViewUtils.getHigh1()));
	      } catch (IOException e) {
	             e.printStackTrace();
	      }			
		}
		  // The content is attached only after the image is set, so the overlay appears with its
		  // final picture.
		  loadingpngDialog.addContentView(dialogView, params);
		  try{
			  loadingpngDialog.show();
		  }catch (Exception e) {
			e.printStackTrace();
		  }
	  }
	
}
	/**
	 * 缩放图片
	 * @param bitmap 原图片
	 * @param w  新尺寸的宽
	 * @param h  新尺寸的高
	 * @return  缩放好的图片
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int w,int h) {		
		// Stretches to exactly w by h, with separate x and y factors, so the aspect ratio is not
		// kept. The bitmap must be non-null: decodeStream returns null for data it cannot decode,
		// and getWidth would then throw.
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		// Float division gives the factors. For example, a 960x640 source resized to 1280x720 gets
		// 1.333 horizontally and 1.125 vertically.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns on filtering for smoother scaling. When w and h equal the source
		// size, the matrix is the identity, and Android may return the source bitmap itself
		// instead of a copy.
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		System.out.println("resizedBitmapwww=="+resizedBitmap.getWidth()+"resizedBitmaphhh=="+resizedBitmap.getHeight());
		return resizedBitmap;
	}
  
  /**
   * The counterpart of showloading(Context): it dismisses the image overlay and clears the field,
   * so the next call can build it again.
   */
  public static void  closeLoadingDialog(){
		if (null != loadingpngDialog) {
			loadingpngDialog.dismiss();
			loadingpngDialog = null;
		}
}
  
  //点击确定销毁dialog
	public static void showDialog(Context mcontext, String titles, String mess) {
		// Behaves as a toggle. If nameDialog is already open, this call only closes it and shows
		// no new text, so two calls in a row leave no box on screen. A null context does nothing.
		if (mcontext != null) {
			// Only the branch with no open box builds and shows a dialog. The title argument is
			// not placed in any view.
			if (nameDialog == null) {
				nameDialog = new Dialog(mcontext, R.style.FullScreenDialog);
				LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = mLayoutInflater.inflate(
						R.layout.custom_dialog_activity, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				nameDialog.addContentView(dialogView, params);
				// A failed show is only printed. The views are still filled and nameDialog stays
				// set, so the next call takes the closing branch.
				try {
					nameDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				TextView content = (TextView) dialogView.findViewById(R.id.text);
				content.setText(mess);
				ImageButton sure_statement = (ImageButton) dialogView
						.findViewById(R.id.tishikuang_bg);
				// OK uses cancel, which also dismisses the dialog, and then clears the field so
				// the next showDialog call opens a fresh box.
				sure_statement.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (nameDialog != null) {
							nameDialog.cancel();
							nameDialog = null;
						}
					}
				});
			} else {
				// This is the closing branch of the toggle. The message passed in this call is
				// dropped.
				nameDialog.dismiss();
				nameDialog = null;
			}
		}
	}

	//开窍提示,文字开头部分标红
	public static void showKaiQiaoDialog(Context mcontext, String officerName, String mess) {

		// Each call creates an independent dialog that closes only through its OK button or the
		// back key.
		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.custom_dialog_activity,
				null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView content = (TextView) dialogView.findViewById(R.id.text);
		// The officer name and the message are joined, and only the name part is colored. The call
		// from the battle OK handler passes "提示" as the name, so its first two characters turn
		// red. officerName must be non-null, because its length is read.
		SpannableString ss = new SpannableString(new StringBuilder().append(officerName)
				.append(mess).toString());
		// 0xffff0000 is opaque red in ARGB. SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from
		// spreading to text inserted at either edge.
		ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, officerName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		content.setText(ss);
		ImageButton sure_statement = (ImageButton) dialogView
				.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Unlike the String overload, this one is not tracked in a static field, so several of these
	 * boxes can stack on screen.
	 */
	public static void showDialog(Context mcontext, int mess) {

		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.custom_dialog_activity,
				null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView content = (TextView) dialogView.findViewById(R.id.text);
		// mess is a string resource id, and TextView.setText(int) resolves it. An id that is
		// missing from the resources throws Resources.NotFoundException.
		content.setText(mess);
		ImageButton sure_statement = (ImageButton) dialogView
				.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The same one-button box, with its text taken from an error code.
	 */
	public static void showDialogByCode(Context mcontext, int errorcode) {

		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.custom_dialog_activity,
				null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView content = (TextView) dialogView.findViewById(R.id.text);

		// ErrorCode maps the numeric code to the text that is displayed, and the OK button only
		// closes the box.
		String errorStr = ErrorCode.getErrorStringByCode(errorcode);
		content.setText(errorStr);
		ImageButton sure_statement = (ImageButton) dialogView
				.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 升级dialog 分为 1.做升级 2.取消升级
	public static void showUpgradeDialog(Context mcontext, int cityId, int level) {

		// Shows the cost and benefit of raising an auxiliary city from level to level+1. The
		// upgrade button is enabled only when the main city rank is above level+1 and that city's
		// remaining upgrade time has run out.
		final UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();

		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.shengjidialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		ImageView iv_city = (ImageView) dialogView.findViewById(R.id.iv_fucheng);

		// The city picture follows level bands: 1; 2 to 5; 6 to 9; 10 to 13; 14 to 17; 18 to 20. A
		// level of 0 or less, or 21 or more, keeps the layout's default background.
		if (level == 1) {
			iv_city.setBackgroundResource(R.drawable.guandi1_1);

		} else if (level > 1 && level < 6) {
			iv_city.setBackgroundResource(R.drawable.guandi2_1);

		} else if (level > 5 && level < 10) {
			iv_city.setBackgroundResource(R.drawable.guandi3_1);

		} else if (level > 9 && level < 14) {
			iv_city.setBackgroundResource(R.drawable.guandi4_1);

		} else if (level > 13 && level < 18) {
			iv_city.setBackgroundResource(R.drawable.guandi5_1);

		} else if (level > 17 && level < 21) {
			iv_city.setBackgroundResource(R.drawable.guandi6_1);
		}

		TextView tv_shuishou = (TextView) dialogView
				.findViewById(R.id.tv_shuishou);
		// Tax for the next level is (level + 1) * 500 + 1500. For example, level 3 gives 4 * 500 +
		// 1500 = 3500.
		tv_shuishou.setText(new StringBuilder()
				.append((level + 1) * 500 + 1500).toString());

		TextView tv_shuishoujiange = (TextView) dialogView
				.findViewById(R.id.tv_shuishoujiange);

		// The upgrade time is level * 5 minutes, split into hours and minutes. For example, level
		// 15 gives 75 minutes, so hour 1 and min 15, shown as "01:15:00" in tv_time.
		int hour = (level * 5) / 60;
		int min = (level * 5) % 60;
		String hour_xiaoshi = null;
		String min_fenzhong = null;
		// Values below 10 get a leading zero so each field has two digits. From 100 hours on,
		// which needs level 1200 or more, the hour field grows to three digits.
		if (hour < 10) {
			hour_xiaoshi = new StringBuilder().append("0").append(hour)
					.toString();
		} else {
			hour_xiaoshi = new StringBuilder().append(hour).toString();
		}
		if (min < 10) {
			min_fenzhong = new StringBuilder().append("0").append(min)
					.toString();
		} else {
			min_fenzhong = new StringBuilder().append(min).toString();
		}
		// The interval field shows the same fixed text for every level.
		tv_shuishoujiange.setText("06:00:00");

		LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.ll_dengji);
		// The next level is drawn as digit images through setWhiteNumbImage. Level 9 becomes "10",
		// which adds two images.
		setWhiteNumbImage(mcontext, ll, new StringBuilder().append(
				(level + 1)).toString());
		TextView tv_money = (TextView) dialogView.findViewById(R.id.tv_money);
		// Cost is level * 100 + 400. For example, level 3 gives 700.
		tv_money.setText(new StringBuilder().append(
				level * 100 + 400).toString());
		TextView tv_time = (TextView) dialogView.findViewById(R.id.tv_shijian);
		tv_time.setText(new StringBuilder().append(hour_xiaoshi).append(":").append(min_fenzhong).append(":").append("00").toString());
		Button bt_shengji = (Button) dialogView.findViewById(R.id.bt_shengji);
		Button bt_cha = (Button) dialogView.findViewById(R.id.bt_delet);
		bt_cha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// 判断主城等级是否小于当前辅城等级 来控制按钮状态
		if (userInfo.getUser().getUserproperty().getRank() > level + 1) {
			// This loop runs only when the rank check passes. It looks for the city with this id.
			// If none matches, the upgrade button keeps its layout default state.
			for (int i = 0; i < userInfo.getAuxiliarycitylistCount(); i++) {

				if (userInfo.getAuxiliarycitylist(i).getId() == cityId) {

					// Remaining time is the stored left time minus the seconds since its
					// timestamp. For example, with 600 s stored 250 s ago, 350 s remain and the
					// button is disabled.
					double leftUpgradeTime = userInfo.getAuxiliarycitylist(i)
							.getLeftupgradetime()
							- ((System.currentTimeMillis() / 1000) - userInfo
									.getAuxiliarycitylist(i).getTimestamp());
					Log.e("leftUpgradeTime",
							new StringBuilder().append(leftUpgradeTime)
									.toString());
					// Zero or a negative remainder means the previous upgrade has finished, so a
					// new one may start.
					if (leftUpgradeTime <= 0) {
						bt_shengji.setEnabled(true);
					} else {
						bt_shengji.setEnabled(false);
					}
					break;
				}

			}
		} else {
			// 城池等级大于辅城等级 不能升级
			bt_shengji.setEnabled(false);
		}

		// Every press closes the dialog at the end. A request is sent only for a target level of 4
		// or less, once the server check below returns a result.
		bt_shengji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For a target level of 5 or more, no check or request is made, and the press only
				// closes the dialog.
				if (level + 1 <= 4) {
					HashMap<String, Object> hm = new HashMap<String, Object>();
					 hm = TransferAPI.buildingIsUpgrade(cityId, 2,level+1);//辅助城市
					  // buildingIsUpgrade returns a map with a Boolean "isExist" and an Integer
					  // "status". A null map skips everything but the dismiss.
					  if(hm != null){
						  boolean isExist = ((Boolean)hm.get("isExist")).booleanValue();
						  int status = ((Integer)hm.get("status")).intValue();
						  System.out.println("isExist=="+isExist+"status =="+status);
						  // When isExist is true, the status, city id and two fixed arguments go
						  // to Tool's password dialog instead of starting the upgrade.
						  if(isExist ){
							  Tool.GetTool().showPasseworldDialog(mcontext, status,cityId,2,5);  
						  }else{
							  // The rank and connection check is repeated at click time. Low-end
							  // devices run AuxiliaryCityClickListener with this dialog, and
							  // high-end devices hand the city id to native code.
							  if (!sango.ishigh_end) {
									if (userInfo.getUser().getUserproperty().getRank() > level + 1
											&& Cocos2dxActivity.isConnected) {
										// Cocos button clicks are turned off before the upgrade
										// request starts.
										Cocos2dxActivity.setButtonClicable(false);
										new AuxiliaryCityClickListener(mcontext, userInfo, cityId, level, dialog).onClick(arg0);
									}

								} else {
									if (userInfo.getUser().getUserproperty().getRank() > level + 1
											&& Cocos2dxActivity.isConnected) {
										Cocos2dxActivity.setButtonClicable(false);
										sango.upgradeAuxiliaryCityNative(cityId);

									}
								}
						  } 
					  }
				}

				// Reached on every path, so the dialog closes even when no request was sent.
				dialog.dismiss();

			}
		});

	}

	// 提示弹出框
	public static void showTiShiDialog(Context mcontext, int target, int tag, int titles, int mess) {

		// Both the title and the message are error codes resolved through ErrorCode. Confirm and
		// cancel report back to native code with the caller's target and tag.
		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.tanchukuang, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView title = (TextView) dialogView.findViewById(R.id.tishi_text);
		TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
		// ErrorCode turns both codes into display text. The same code table serves titles and
		// messages.
		String titleStr = ErrorCode.getErrorStringByCode(titles);
		title.setText(titleStr);
		String messStr = ErrorCode.getErrorStringByCode(mess);
		content.setText(messStr);

		ImageButton sure = (ImageButton) dialogView.findViewById(R.id.tanchuk_qued);
		// The native call runs before the dismiss. A dialog closed with the back key reaches
		// neither native method, because Dialog is cancelable by default.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmNative(target, tag);
				dialog.dismiss();
			}
		});

		// Cancel reports the same target and tag, so native code can tell which prompt was
		// declined.
		ImageButton cancle = (ImageButton) dialogView.findViewById(R.id.tanchuk_qx);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancelNative(target, tag);
				dialog.dismiss();
			}
		});
	}
	
	//带参数的提示框
	public static void showOtherTiShiDialog(Context mcontext, final int target,final int tag,final int titles,final int mess,final int messNum) {
		// The same prompt as showTiShiDialog, with one number inserted into the message.
		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.tanchukuang, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView title = (TextView) dialogView.findViewById(R.id.tishi_text);
		TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
		String titleStr = ErrorCode.getErrorStringByCode(titles);
		title.setText(titleStr);
		String messStr = ErrorCode.getErrorStringByCode(mess);
		// The message text is used as a format template. For example, a template "cost %d" with
		// messNum 5 gives "cost 5". A template without a specifier ignores the number, and %f
		// throws IllegalFormatConversionException for an int.
		String messStr_ = String.format(messStr,messNum);
		content.setText(messStr_);

		ImageButton sure = (ImageButton) dialogView.findViewById(R.id.tanchuk_qued);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmNative(target, tag);
				dialog.dismiss();
			}
		});

		ImageButton cancle = (ImageButton) dialogView.findViewById(R.id.tanchuk_qx);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancelNative(target, tag);
				dialog.dismiss();
			}
		});
	}
	
	//确认提示框,设有安全密码时先验证密码
	public static void showTiShiDialog(final Context mcontext, String titles, String mess, final Handler handler){
		// A confirm box whose result goes to a Handler: message 1004 after a confirm that passes
		// the password rule, and message 1001 on cancel.
		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.tanchukuang, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView title = (TextView) dialogView.findViewById(R.id.tishi_text);
		TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
		
		title.setText(titles);
		content.setText(mess);

		ImageButton sure = (ImageButton) dialogView.findViewById(R.id.tanchuk_qued);
		// The password prompt is skipped when no security password is stored, or when the stored
		// value equals the hash cached by an earlier successful entry.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Constants.screctPassword holds the hash saved by showPassWordDialog. After one
				// correct entry in a session, later confirms go straight to 1004 for as long as
				// the stored value still matches.
				if(com.belrevex.sango.model.UserInfo.getUserInfo_().getUser().getSecuritypassword()!=null && !Constants.screctPassword.equals(com.belrevex.sango.model.UserInfo.getUserInfo_().getUser().getSecuritypassword())){
					showPassWordDialog(mcontext, handler);
				}else{
				handler.sendEmptyMessage(1004);
				}
				dialog.dismiss();
			}
		});

		ImageButton cancle = (ImageButton) dialogView.findViewById(R.id.tanchuk_qx);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel always sends 1001 and never asks for the password.
				handler.sendEmptyMessage(1001);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * An instance method with no buttons. The caller gets the dialog back and closes it; otherwise
	 * only the back key closes it.
	 */
	public Dialog showTreasureDialog(Context mcontext,String title,String content){

		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.treasure_showdialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		TextView treasure_title = (TextView)dialogView.findViewById(R.id.title);
		final TextView treasure_content = (TextView)dialogView.findViewById(R.id.content);
		treasure_title.setText(title);
		treasure_content.setText(content);

		// Returning the dialog lets the caller keep a handle and dismiss it when the situation it
		// describes ends.
		return dialog;
		
	}
	
	/**
	 * 珍宝阁：a collection box that another player (robbedUserId) is robbing.
	 */
	public void showBZGRobbedingDialog(Context mcontext, int robbedUserId) {
		showTreasureDialog(mcontext, "被抢夺", "玩家 " + robbedUserId + " 正在抢夺这件收集品");
	}

		/**
		 * Like showDialog(Context, int), but the builder keeps its spans, so colored or styled
		 * text is shown as built.
		 */
		public static void showDialog(Context mcontext,SpannableStringBuilder style){

			final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
			LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(R.layout.custom_dialog_activity, null);
			
			
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(dialogView, params);
			dialog.show();
			TextView content = (TextView) dialogView.findViewById(R.id.text);
			content.setText(style);
			ImageButton sure_statement = (ImageButton) dialogView
					.findViewById(R.id.tishikuang_bg);
			sure_statement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		}

	/**
	 * A two-button confirm. The text comes from the caller, and only the confirm button notifies
	 * the Handler.
	 */
	public static void showMessageClearDialog(Context mcontext, String s,
			final Handler myHandler) {
		
			final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
			LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(R.layout.message_clear, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(dialogView, params);
			dialog.show();
			TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
			content.setText(s);
			ImageButton messClearNo = (ImageButton) dialogView
					.findViewById(R.id.message_clear_no);
			ImageButton messClearSure = (ImageButton) dialogView
					.findViewById(R.id.message_clear_sure);
			// Confirm sends message 4 before the dismiss; the no button closes the box without any
			// message.
			messClearSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					myHandler.sendEmptyMessage(4);
					dialog.dismiss();
				}
			});
			messClearNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					dialog.dismiss();
				}

			});

		
	}

	/**
	 * Draws a decimal string as digit images from bao0 to bao9, indexed by each digit's value.
	 * Existing children of the layout are not removed.
	 */
	private static void setWhiteNumbImage(Context mcontext, LinearLayout layout,
			String numb) {

		// The array index is the digit value, so the order of these ten drawables must stay 0
		// through 9.
		int[] yellowNumb = { R.drawable.bao0, R.drawable.bao1, R.drawable.bao2,
				R.drawable.bao3, R.drawable.bao4, R.drawable.bao5,
				R.drawable.bao6, R.drawable.bao7, R.drawable.bao8,
				R.drawable.bao9 };
		// A null string adds nothing. Any non-digit character, such as a minus sign, makes
		// parseInt throw NumberFormatException.
		if (numb != null) {
			int imageSize = numb.length();

			for (int i = 0; i < imageSize; i++) {
				// Each character is parsed alone. For "12", i = 0 gives 1 and i = 1 gives 2.
				int shownumb = Integer.parseInt(numb.substring(i, i + 1));
				ImageView imageView = new ImageView(mcontext);
				imageView.setImageResource(yellowNumb[shownumb]);
				// Inserting at index i places the digits in reading order at the start of the
				// layout, ahead of any children it already had.
				layout.addView(imageView, i);
			}
		}
	}

	/**
	 * Builds a two-parameter query string. For example, ("42", 7) gives "?p0=42&p1=7". The user id
	 * is inserted as given, without URL encoding.
	 */
	static String upgradeAuxiliaryCity(String userIdStr, int cityId) {
		String upgradeAuxiliaryURL = "?p0=" + userIdStr + "&p1=" + cityId;
		return upgradeAuxiliaryURL;
	}

	/**
	 * Returns exactly the same format as upgradeAuxiliaryCity.
	 */
	static String finishUpgradeAuxiliaryCity(String userIdStr, int cityId) {
		String upgradeAuxiliaryURL = "?p0=" + userIdStr + "&p1=" + cityId;
		return upgradeAuxiliaryURL;
	}
	
	//显示强化的对话框
	public static void showPromptDialog(Context mcontext,int resource,int type) {
		
		// The caller supplies the layout resource. It must contain the qianghuashibai ImageView
		// and the btn_queding button, or the lookups return null and the calls below throw.
		final Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(resource, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		ImageView imageview =(ImageView)dialogView.findViewById(R.id.qianghuashibai);
		ImageButton imageButton = (ImageButton)dialogView.findViewById(R.id.btn_queding);
		// Types 1, 0 and 2 each select one message image. Any other type keeps the image defined
		// in the layout.
		if(type ==1){
			imageview.setImageResource(R.drawable.zuigaodengji);
		}else if(type ==0){
			imageview.setImageResource(R.drawable.wenziqianghuashibai);
		}else if(type ==2){
			imageview.setImageResource(R.drawable.xiufuzhuangbeichenggong);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	//弹出密码显示框
	public static void showPassWordDialog(final Context mcontext,final  Handler handler){
		// Asks for the security password and sends 1004 to the Handler only after the typed value
		// matches the stored one. A wrong entry leaves this dialog open for another try.
		final  Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.passworddialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		// dialog.findViewById works here because the content view was added and the dialog shown
		// just before.
		final EditText text = (EditText) dialog.findViewById(R.id.pass_text);
		ImageButton btn_sure = (ImageButton) dialog.findViewById(R.id.pass_sure);
		ImageButton btn_cancel = (ImageButton) dialog.findViewById(R.id.pass_cancel);
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fixed suffix is appended to the typed text before MD5. The stored security
				// password is expected to be the MD5 of text plus this same suffix.
				String top = "sango!@#";
				com.belrevex.sango.model.UserInfo.getUserInfo_();
				// The hash is compared to the stored value with equals, so a null stored password
				// never matches and always shows the error box.
				if(Tool.GetTool().getMD5Str(text.getText()
						.toString() + top).equals(com.belrevex.sango.model.UserInfo.getUserInfo_().getUser().getSecuritypassword())){
					dialog.dismiss();
					Constants.screctPassword = Tool.GetTool().getMD5Str(text.getText()
							.toString() + top);
					handler.sendEmptyMessage(1004);
				}else {
					// The error uses the toggling showDialog(Context, String, String). A second
					// wrong attempt while that box is still open closes it instead of showing it
					// again.
					showDialog(mcontext, "", "原密码错误");
				}
				
			}
		});
		// Cancel only closes the dialog and sends nothing, so the Handler receives neither 1004
		// nor 1001 from this path.
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	//弹出密码的提示框  target tag
	public static void showPassWordDialog(final Context mcontext,final int target,final int tag){
		// The same password check as the Handler overload. On success it reports the caller's
		// target and tag to native code instead.
		final  Dialog dialog = new Dialog(mcontext, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.passworddialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		final EditText text = (EditText) dialog.findViewById(R.id.pass_text);
		ImageButton btn_sure = (ImageButton) dialog.findViewById(R.id.pass_sure);
		ImageButton btn_cancel = (ImageButton) dialog.findViewById(R.id.pass_cancel);
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String top = "sango!@#";
				// Matching uses the same suffix and MD5 as the Handler overload, so both accept
				// the same input.
				if(Tool.GetTool().getMD5Str(text.getText()
						.toString() + top).equals(com.belrevex.sango.model.UserInfo.getUserInfo_().getUser().getSecuritypassword())){
					Constants.screctPassword = Tool.GetTool().getMD5Str(text.getText()
							.toString() + top);
					// The hash is cached before the native confirm, so later showTiShiDialog
					// confirms in this session skip the prompt.
					onConfirmNative(target, tag);
					dialog.dismiss();
				}else {
					showDialog(mcontext, "", "原密码错误");
				}
				
			}
		});
		// Cancel calls neither native method, so native code is not told that the prompt was
		// declined.
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
		
	}

	
	//战斗结果的弹出框
	public static void showFightingDialog(Context mcontext,JSONObject jo,final int type,final int target,final boolean  Animation){
		// Marks a battle result as on screen. Only the OK handler below clears the flag again.
		is_fighting = true;
		UserInfo userInfo  = com.belrevex.sango.model.UserInfo.getUserInfo_();
		// A myDialog with the transparent style, filled to match the parent size so the result
		// panel covers the screen.
		final myDialog dialog = new myDialog(mcontext, R.style.TransparentPanel);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(
				R.layout.fighting, null);
		final  FrameLayout myFrameLayout = (FrameLayout)dialogView.findViewById(R.id.myGuideFrameLayout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addContentView(dialogView, params);
		
		try {
			// judgeparseJsonResult turns the battle JSON into a map of display values. If it
			// throws, the dialog is never shown and no OK listener is attached, but the new-guide
			// step at the end of the method still runs.
			final HashMap<String, Object> map = (HashMap<String, Object>) TransferAPI.judgeparseJsonResult(jo);
			dialog.show();
			
			// With a null map, the dialog shows the layout defaults. The OK button still works,
			// and types 1 and 11 still show their message.
			if (map != null) {
				//攻击方的信息
				User user = (User) map.get("attackuser");
		        TextView tv_gong_name = (TextView)dialogView.findViewById(R.id.tv_username);
		        tv_gong_name.setText(""+user.getName());

		        TextView tv_gong_jingyan = (TextView)dialogView.findViewById(R.id.tv_jingyan);
		        tv_gong_jingyan.setText("+"+map.get("attackUserFameAdd"));

		        TextView tv_gong_gongxun = (TextView)dialogView.findViewById(R.id.tv_gongxun);
		        tv_gong_gongxun.setText("+"+map.get("attackUserHonorAdd"));
		        
		        ImageView iv_gong_generalImage = (ImageView)dialogView.findViewById(R.id.iv_gongjiangling);
		        TextView  tv_gong_generalName = (TextView)dialogView.findViewById(R.id.tv_jiangling_name);
		        ExperienceProgresssbar pb_gong = (ExperienceProgresssbar)dialogView.findViewById(R.id.gong_jiangliang_level);
		        TextView tv_gong_ExperienceAdd = (TextView)dialogView.findViewById(R.id.tv_level);
		        TextView tv_gong_Experience = (TextView)dialogView.findViewById(R.id.tv_gongjianglingdengji);
		        tv_gong_Experience.setText("+"+map.get("attackOfficerExperienceAdd"));
		        
		        TextView tv_gong_footmanShang = (TextView)dialogView.findViewById(R.id.tv_bubing_shang);
		        tv_gong_footmanShang.setText("-"+map.get("attackFootmanLostPoint"));
		        TextView  tv_gong_riderShang = (TextView)dialogView.findViewById(R.id.tv_qibing_shang);
		        tv_gong_riderShang.setText("-"+map.get("attackRiderLostPoint"));
		        TextView tv_gong_archerShang = (TextView)dialogView.findViewById(R.id.tv_gongjianbing_shang);
		        tv_gong_archerShang.setText("-"+map.get("attackArcherLostPoint"));
		        TextView tv_gong_specialShang = (TextView)dialogView.findViewById(R.id.tv_tezhongbing_shang);
		        tv_gong_specialShang.setText("-"+map.get("attackSpecialLostPoint"));
		        
		        TextView tv_gong_footmanJiu = (TextView)dialogView.findViewById(R.id.tv_bubing_jiu);
		        tv_gong_footmanJiu.setText("+"+map.get("attackFootmanJiuPoint"));
		        TextView tv_gong_riderJiu = (TextView)dialogView.findViewById(R.id.tv_qibing_jiu);
		        tv_gong_riderJiu.setText("+"+map.get("attackRiderJiuPoint"));
		        TextView  tv_gong_archerJiu = (TextView)dialogView.findViewById(R.id.tv_gongjianbing_jiu);
		        tv_gong_archerJiu.setText("+"+map.get("attackArcherJiuPoint"));
		        TextView  tv_gong_specialJiu = (TextView)dialogView.findViewById(R.id.tv_tezhongbing_jiu);
		        tv_gong_specialJiu.setText("+"+map.get("attackSpecialJiuPoint"));
		        
		        
		      //被攻击方信息
		        TextView tv_shou_name = (TextView)dialogView.findViewById(R.id.tv_shou_username);
		        User defenceUser = (User) map.get("user");
		        tv_shou_name.setText(""+defenceUser.getName());
		        
		        TextView tv_shou_jingyan = (TextView)dialogView.findViewById(R.id.tv_shou_jingyan);
		        // The defending side's fame and honor are always shown as "+0"; they are not read
		        // from the map.
		        tv_shou_jingyan.setText("+"+0);
		        
		        TextView tv_shou_gongxun = (TextView)dialogView.findViewById(R.id.tv_shou_gongxun);
		        tv_shou_gongxun.setText("+"+0);
		        ImageView iv_shou_generalImage = (ImageView)dialogView.findViewById(R.id.iv_shoujiangling);
		        TextView  tv_shou_generalName = (TextView)dialogView.findViewById(R.id.tv_shou_jiangling_name);
		        TextView  tv_shou_ExperienceAdd = (TextView)dialogView.findViewById(R.id.tv_shou_level);
		        ExperienceProgresssbar pb_shou = (ExperienceProgresssbar)dialogView.findViewById(R.id.shou_jiangliang_level);
		        TextView tv_shou_Experience = (TextView)dialogView.findViewById(R.id.tv_shoujianglingdengji);
		        tv_shou_Experience.setText("+"+map.get("defenseOfficerExperienceAdd"));

		        TextView tv_shou_footmanShang = (TextView)dialogView.findViewById(R.id.tv_shou_bubing_shang);
		        tv_shou_footmanShang.setText("-"+map.get("defenseFootmanLostPoint"));
		        TextView  tv_shou_riderShang = (TextView)dialogView.findViewById(R.id.tv_shou_qibing_shang);
		        tv_shou_riderShang.setText("-"+map.get("defenseRiderLostPoint"));
		        TextView tv_shou_archerShang = (TextView)dialogView.findViewById(R.id.tv_shou_gongjianbing_shang);
		        tv_shou_archerShang.setText("-"+map.get("defenseArcherLostPoint"));
		        TextView tv_shou_specialShang = (TextView)dialogView.findViewById(R.id.tv_shou_tezhongbing_shang);
		        tv_shou_specialShang.setText("-"+map.get("defenseSpecialLostPoint"));
		        
		        TextView tv_shou_footmanJiu = (TextView)dialogView.findViewById(R.id.tv_shou_bubing_jiu);
		        tv_shou_footmanJiu.setText("+"+map.get("defenseFootmanJiuPoint"));
		        TextView tv_shou_riderJiu = (TextView)dialogView.findViewById(R.id.tv_shou_qibing_jiu);
		        tv_shou_riderJiu.setText("+"+map.get("defenseRiderJiuPoint"));
		        TextView  tv_shou_archerJiu = (TextView)dialogView.findViewById(R.id.tv_shou_gongjianbing_jiu);
		        tv_shou_archerJiu.setText("+"+map.get("defenseArcherJiuPoint"));
		        TextView  tv_shou_specialJiu = (TextView)dialogView.findViewById(R.id.tv_shou_tezhongbing_jiu);
		        tv_shou_specialJiu.setText("+"+map.get("defenseSpecialJiuPoint"));
		        
		        ImageView iv_result = (ImageView)dialogView.findViewById(R.id.iv_result);
		        ImageView iv_shou_result = (ImageView)dialogView.findViewById(R.id.iv_shou_result);
		        // The outcome flag is compared with the string "false". Any other value, including
		        // "true", shows the attacker as the winner. A missing key makes equals throw on
		        // null.
		        if(map.get("isAttackPartyFightingWin").equals("false")){
		        	iv_result.setBackgroundResource(R.drawable.wenzishibai);
		        	iv_shou_result.setBackgroundResource(R.drawable.wenzishenglizi);
		        }else{
		        	iv_shou_result.setBackgroundResource(R.drawable.wenzishibai);
		        	iv_result.setBackgroundResource(R.drawable.wenzishenglizi);
		        }
				//获取将领信息
				Officer attackOfficer = (Officer) map.get("attackOfficer");
				Officer denfenceOfficer = (Officer) map.get("defenceOfficer"); 
				if(attackOfficer != null && denfenceOfficer != null){


					// Needed experience is 0.25 * L * L + 11 * L + 17, rounded by Tool.mround with
					// a step of 5 below level 31 and 10 from level 31 on. Level 10 gives 25 + 110
					// + 17 = 152, passed with step 5.
					int level = attackOfficer.getLevel();
					float num = (float)(0.25*level*level + level*11 + 17);
					if(level < 31){
						level = 5;	
					}else{
						level = 10;
					}
					// level now holds the rounding step rather than the officer level, so the
					// displayed level below is read again from getLevel.
					int attackexperience_max = (int) Tool.mround(num, level); 
					tv_gong_ExperienceAdd.setText(""+attackOfficer.getExperience()+"/"+attackexperience_max);
					pb_gong.setMaxNowProgress(attackexperience_max);
					pb_gong.setProgress(attackOfficer.getExperience());
					pb_gong.setLevel(""+attackOfficer.getLevel());
					pb_gong.redraw();
					// The defender uses the same formula and step rule as the attacker.
					int shou_level = denfenceOfficer.getLevel();
					float shou_num = (float)(0.25*shou_level*shou_level + shou_level*11 + 17);
					if(shou_level < 31){
						shou_level = 5;	
					}else{
						shou_level = 10;
					}
					int defenseexperience_max = (int) Tool.mround(shou_num, shou_level); 
					pb_shou.setMaxNowProgress(defenseexperience_max);
					pb_shou.setProgress(denfenceOfficer.getExperience());
					pb_shou.setLevel(""+denfenceOfficer.getLevel());
					pb_shou.redraw();
					
					
					tv_shou_ExperienceAdd.setText((denfenceOfficer.getExperience()+"/"+defenseexperience_max));
					
					// Native data for an officer is split on "|". Field 0 is a display name and
					// field 1 is the head icon file under headicon/. Fewer than two fields throws
					// ArrayIndexOutOfBoundsException.
					String [] officerDatas =Tool.getOfficerDataByXmlIdNative(attackOfficer.getXmlid()).split("\\|");
					String officerData = officerDatas[1]; 
					iv_gong_generalImage.setImageBitmap(creatImage(mcontext, "headicon/" + officerData));
					String name;
					// Officers with xmlid above 10 take their name from the data string. xmlid 10
					// and below go through Tool.getOfficerName with the officer's name position.
					if (attackOfficer.getXmlid() > 10){
						name = officerDatas[0];
					}else{
						name = Tool.getOfficerName(attackOfficer.getXmlid(), attackOfficer.getNameposition());
					}
					tv_gong_generalName.setText(""+name);
					String[] officerDatas1 = Tool.getOfficerDataByXmlIdNative(denfenceOfficer.getXmlid()).split("\\|");
					String  pngpath = officerDatas1[1];
					iv_shou_generalImage.setImageBitmap(creatImage(mcontext, "headicon/" + pngpath));
					String name1;
					if (denfenceOfficer.getXmlid() > 10){
						name1 = officerDatas1[0];
					}else{
						name1 = Tool.getOfficerName(denfenceOfficer.getXmlid(), denfenceOfficer.getNameposition());
					}
					tv_shou_generalName.setText(""+name1);
				}
				ImageView iv_special_tupian = (ImageView)dialogView.findViewById(R.id.iv_tezhongbing_tupian);
				ImageView iv_special_shou_tupian = (ImageView)dialogView.findViewById(R.id.iv_shou_tezhongbing_tupian);
				//攻击方的特种兵
				if(user.getCountry() == 1){
					// Country 1, 2 and 3 each choose a special-soldier icon color. Any other
					// country keeps the layout's icon.
					iv_special_tupian.setBackgroundResource(R.drawable.zongsetezhongbingtubiao);
				}else if(user.getCountry() == 2){
					iv_special_tupian.setBackgroundResource(R.drawable.lvsetezhongbingtubiao);
				}else if(user.getCountry() ==3 ){
					iv_special_tupian.setBackgroundResource(R.drawable.ongsetezhongbingtubiao);
				}
				
				if(defenceUser.getCountry() == 1){
					iv_special_shou_tupian.setBackgroundResource(R.drawable.zongsetezhongbingtubiao);
				}else if(defenceUser.getCountry() == 2){
					iv_special_shou_tupian.setBackgroundResource(R.drawable.lvsetezhongbingtubiao);
				}else if(defenceUser.getCountry() ==3 ){
					iv_special_shou_tupian.setBackgroundResource(R.drawable.ongsetezhongbingtubiao);
				}
				
				ImageView iv_gong_zhongshang = (ImageView)dialogView.findViewById(R.id.gong_zhongshang);
				ImageView iv_shou_zhongshang = (ImageView)dialogView.findViewById(R.id.shou_zhongshang);
				
				// Any isdead value above 0 adds the injury mark on that side.
				if(attackOfficer != null && attackOfficer.getIsdead() > 0){
					iv_gong_zhongshang.setBackgroundResource(R.drawable.zhongshang);
				}
				if(denfenceOfficer != null && denfenceOfficer.getIsdead() > 0){
					iv_shou_zhongshang.setBackgroundResource(R.drawable.zhongshang);
				}
				
		        TextView tv = (TextView)dialogView.findViewById(R.id.shilixuanshu);
		        // When Animation is true, the shilixuanshu text is hidden; otherwise it is shown.
		        if(Animation){
		        	tv.setVisibility(View.GONE);
		        }else{
		        	tv.setVisibility(View.VISIBLE);
		        }
		        
		        TextView tv_dengjishangxian = (TextView)dialogView.findViewById(R.id.tv_gong_dengjishangxian);
		        // The level-cap notice appears once the attacking officer's level reaches three
		        // times the player's rank. For example, at rank 5 it appears from level 15.
		        if(attackOfficer != null && attackOfficer.getLevel() >= userInfo.getUser().getUserproperty().getRank()*3){
		        	tv_dengjishangxian.setVisibility(View.VISIBLE);
		        }else{
		        	tv_dengjishangxian.setVisibility(View.GONE);
		        }
		        
		        TextView tv_mosun = (TextView)dialogView.findViewById(R.id.tv_moshun);
		        boolean is = false;
		        // The null check sits in the loop condition, so a missing attacking officer skips
		        // the scan. The loop stops at the first piece of equipment with durability 0 or
		        // less.
		        for(int i = 0; attackOfficer != null && i < attackOfficer.getEquiplistCount(); i++){
		        	Equip ep = attackOfficer.getEquiplist(i);
		        	if(ep.getDurability() <= 0){
		        		is = true;
		        		break;
		        	}
		        }
		        // When such equipment is found, is is reset and setVisibility receives 0, which is
		        // View.VISIBLE, so the wear warning is shown.
		        if(is){
		        	is = false;
		        	tv_mosun.setVisibility(is ? 1 : 0);
		        }else{
		        	tv_mosun.setVisibility(View.GONE);
		        }
		        
		        //连胜n次
		        TextView tv_liansheng = (TextView) dialogView.findViewById(R.id.tv_liansheng);
		        LinearLayout ll_liansheng = (LinearLayout)dialogView.findViewById(R.id.liansheng);
		        // The win-streak row is made visible only for STRONGHOLD battles, with winNum
		        // placed into the LIANSHENG template.
		        if(map.containsKey("battleType") && map.get("battleType").equals("STRONGHOLD")){
		        	ll_liansheng.setVisibility(View.VISIBLE);
		        	tv_liansheng.setText(String.format(Tool.GetTool().getResourceString(R.string.LIANSHENG),map.get("winNum")));
		        }

		        //阵亡将领救回百分比
		        TextView tv_gong_rate = (TextView)dialogView.findViewById(R.id.tv_gong_rate);
		        // The rate arrives as a decimal string and is shown as a whole percentage. The int
		        // cast truncates: "0.5" gives 50, and "0.257" gives 25.7, shown as 25.
		        int num1 =(int)(Double.parseDouble((String)map.get("attackUserRevivalRate"))*100);
		        tv_gong_rate.setText(String.format(Tool.GetTool().getResourceString(R.string.jiuzhibili),num1));
		        
		        TextView tv_shou_rate = (TextView)dialogView.findViewById(R.id.tv_shou_rate);
		        double num2 = Double.parseDouble((String)map.get("defenderRevivalRate"))*100;
		        tv_shou_rate.setText(String.format(Tool.GetTool().getResourceString(R.string.jiuzhibili),(int)num2));
		        
			}
			
			//点击确定按钮实现的功能
			Button bt_dialog_queding = (Button) dialogView.findViewById(R.id.bt_queding);
			// Order on OK: the native result call, the guide step, the dismiss, then missions and
			// awards for normal battles, then the per-type message, and last is_fighting = false.
			bt_dialog_queding.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(Animation){
					sango.fightingResultQueDing(target , type);
					}
					// Guide mission 21 jumps to 23. showSuccessDialog then recognises 23 and shows
					// guide step 22.
					if(NewGuideHardView.getNewGuideHardView().currentMission == 21){
						NewGuideHardView.getNewGuideHardView().currentMission = NewGuideHardView.getNewGuideHardView().currentMission+2;
					}
					
					dialog.dismiss();
					Log.d("devA","type  showfightingDialog()======="+type);
					// Battle types 111 and 113, and a null map, skip mission checks, award boxes
					// and the skill notice.
					if(map!=null && 111 != type&&type!=113){
					 // A JSONException from judgeMissions is only printed, and the rest of the
					 // handler still runs.
					 if(!isReview){
						 try {
							judgeMissions(AbstractDataProvider.josnObjectDataForMission);
						} catch (JSONException e) {
							e.printStackTrace();
						}
							 }
					 else {
						isReview = false;
					}
					 
						List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						// Each award box id arrives as a string, and only values above 0 add a
						// list entry with num "1". A missing key makes parseInt throw
						// NumberFormatException.
						if (Integer.parseInt(((String) map.get("awardBrocadeboxId"))) > 0) {
							HashMap<String, String> map_ = new HashMap<String, String>();
							map_.put("xmlId",(String) map.get("awardBrocadeboxId"));
							map_.put("num", "1");
							list.add(map_);
						}

						if ( Integer.parseInt(((String) map.get("awardJewelBoxId")))> 0) {
							HashMap<String, String> map_ = new HashMap<String, String>();
							map_.put("xmlId",(String) map.get("awardJewelBoxId"));
							map_.put("num", "1");
							list.add(map_);
						}
						if (Integer.parseInt(((String) map.get("awardJewelBoxKeyId")))> 0) {
							HashMap<String, String> map_ = new HashMap<String, String>();
							map_.put("xmlId",(String) map.get("awardJewelBoxKeyId"));
							map_.put("num", "1");
							list.add(map_);
						}
						// The award panel opens only when at least one of the three box ids was
						// positive.
						if (null != list && list.size() > 0) {
							ShowAwardsDialog(sango.sangoinstance, list);
						}
						// 添加技能开窍提示
						if(map.get("skillExtended").equals("true")){
							// The skill notice is built from the attacking officer's name. It
							// opens after the award panel, so it sits on top.
							showKaiQiaoDialog(sango.sangoinstance,"提示",String.format(Tool.GetTool().getResourceString(R.string.SKILLEXTENDED),((Officer)map.get("attackOfficer")).getName()));
						}
				
						
				}
				// Each case shows its own message on sango.sangoinstance, not on the dialog's
				// context. Dialogs opened in this handler stack in the order they are shown.
				switch (type) {
				// Support battles, types 1 and 11, always report success and are the only cases
				// that run with a null map.
				case 1://支援
				case 11:
					showDialog(sango.sangoinstance,R.string.zhufangSuccess);
					break;
				case 2://光复
				case 12:
					// Recapture failures use a plain message box. A success goes through
					// showSuccessDialog, which also moves the guide forward.
					if(map == null) break;
					if(map.get("isAttackPartyFightingWin").equals("false")){
						showDialog(sango.sangoinstance,R.string.recuptureFail);
					}else{
						showSuccessDialog(sango.sangoinstance,R.string.recuptureSuccess);
					}
					break;
				case 3://攻城
				case 13:
				case 21:
					if(map == null) break;
					// When the map has no "battleResult" key, occupy types 3, 13 and 21 report
					// success without checking the outcome flag.
					if(map.containsKey("battleResult")){
						if(map.get("isAttackPartyFightingWin").equals("false")){
							showDialog(sango.sangoinstance,R.string.occupyFail);
						}else{
							showDialog(sango.sangoinstance,R.string.occupySuccess);
						}
					}else{
						showDialog(sango.sangoinstance,R.string.occupySuccess);
					}
					break;
				case 4:
				case 14:
					if(map == null) break;
					// Rescue compares the flag with "true", unlike the other cases, so any value
					// other than "true" shows the failure message.
					if(map.get("isAttackPartyFightingWin").equals("true")){
						showDialog(sango.sangoinstance,R.string.resuceSuccess);
					}else{
						showDialog(sango.sangoinstance,R.string.resuceFail);
					}
					break;
				case 31://討伐
					if(map == null) break;
					if(map.get("isAttackPartyFightingWin").equals("false")){
						showDialog(sango.sangoinstance,R.string.recuptureFail);
					}
					// Any fightId other than "-1" sets GlSurfaceView_type to 1.
					// TAOFA_CHANGED_NOTIFY is posted whatever the outcome.
					if(!map.get("fightId").equals("-1")){
					sango.GlSurfaceView_type=1;
					}
					SGNotificationCenter.defaultCenter().postNotification("TAOFA_CHANGED_NOTIFY");
					break;
				
				default:
					break;
				}
				// Cleared only here, so a battle dialog that is closed without OK leaves
				// is_fighting true.
				is_fighting = false;
			}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs after the listener is set, and also when parsing failed. At guide mission 21 the
		// guide overlay is placed inside this dialog's frame.
		if(NewGuideHardView.getNewGuideHardView().currentMission == 21){
			NewGuideHardView.getNewGuideHardView().closeAbout();
			NewGuideHardView.getNewGuideHardView().showAboult(mcontext,myFrameLayout, NewGuideHardView.getNewGuideHardView().currentMission );
			}
	}
	
	/**
	 * Returns null when the file cannot be read or decoded. setImageBitmap then shows no icon.
	 */
	private static Bitmap creatImage(Context context, String path) {
		Bitmap bitmaptemp = null;
		try {
			// SGFileInputStream resolves path to the game's resource file, for example "headicon/"
			// plus the officer's icon name.
			InputStream localInputStream = new SGFileInputStream(path);
			bitmaptemp = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return bitmaptemp;
	}
	/**
	 * Shows the newcomer gift for one count key and adds its items to the saved player data. The
	 * plist entry under count must hold an itemList of maps with "id" and "quantity".
	 */
	public static void ShowNewUserAwardDialog(Context context, String count) {
		final myDialog dialog = new myDialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.box_jewel, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		final LinearLayout absLayout = (LinearLayout) dialogView
				.findViewById(R.id.box_jewel_layout);
		ImageView iv_wenzi = (ImageView) dialogView
				.findViewById(R.id.iv_wenzijiangli);
		iv_wenzi.setBackgroundResource(R.drawable.wenzixinshoulibaotupian);
		RelativeLayout rel_bg = (RelativeLayout) dialogView
				.findViewById(R.id.rel_bg);
		rel_bg.setBackgroundResource(R.drawable.xinshoulibaotupian);
		ImageView iv_wenzi2 = (ImageView) dialogView
				.findViewById(R.id.iv_wenzihuode);
		iv_wenzi2.setBackgroundResource(R.drawable.wenzixinshoulibaotupian2);

		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();

		StringBuilder filePath = new StringBuilder()
				.append("newComerGiftList.plist");

		// The whole plist is parsed into a map keyed by the count values passed in by callers.
		SaxPlistParser sfp_newComerGiftList = null;
		try {
			sfp_newComerGiftList = new SaxPlistParser(new SGFileInputStream(
					filePath.toString()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Map map_award = sfp_newComerGiftList.parse();
		// The count argument selects the entry, so it must match a key in the plist exactly.
		Map curMap = (Map) map_award.get(count);
		ArrayList list_itemList = (ArrayList) curMap.get("itemList");

		for (int i = 0; i < list_itemList.size(); i++) {
			boolean is = false;
			int xmlId = Integer.parseInt(((Map) (list_itemList.get(i))).get(
					"id").toString());
			final int Num = Integer
					.parseInt(((Map) (list_itemList.get(i))).get("quantity")
							.toString());
			absLayout.addView(addView(context, xmlId, Num));

			// A quantity is added to an existing item with the same xmlid. For example, 3 held
			// plus 2 given gives 5. Otherwise a new Item is appended.
			for (int j = 0; j < userInfo.getItemlistCount(); j++) {
				if (userInfo.getItemlist(j).getXmlid() == xmlId) {
					userInfo.getItemlist(j).setNum(
							userInfo.getItemlist(j).getNum() + Num);
					is = true;
					break;
				}
			}
			//有这个道具就添加数量，如果没有就添加这个道具
			if (is == false) {
				Item item = new Item();
				item.setXmlid(xmlId);
				item.setNum(Num);
				userInfo.addItemlist(item);
			}
			// Saved inside the loop, so every merged item is written before the next one is
			// processed.
			com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
		}

		Button bt = (Button) dialogView.findViewById(R.id.bt_queding);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the level-up panel with the new rank in digit images and two fixed item rewards. It
	 * only displays those rewards and does not add them to UserInfo here.
	 */
	static public void ShowLevelUpDialog(final Context context) {
		// Set on open, but this method never clears it. Only the battle OK handler resets the
		// flag.
		is_fighting = true;
			int xmlId_LanTianYu =  770;
			int xmlId_ZhaoXianBang = 752;
			int Num_LanTianYu = 2;
			int Num_ZhaoXianBang = 2;
			final myDialog dialog = new myDialog(context, R.style.TransparentPanel);
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(R.layout.box_jewel, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			dialog.addContentView(dialogView, params);
			dialog.show();
			final FrameLayout myGuideFrameLayout = (FrameLayout) dialogView
					.findViewById(R.id.guideFrameLayout1);
			final LinearLayout absLayout = (LinearLayout) dialogView
					.findViewById(R.id.box_jewel_layout);
			ImageView iv_wenzi = (ImageView) dialogView
					.findViewById(R.id.iv_wenzijiangli);
			iv_wenzi.setBackgroundResource(R.drawable.wenzishengjilatupian1);
			RelativeLayout rel_bg = (RelativeLayout) dialogView
					.findViewById(R.id.rel_bg);
			rel_bg.setBackgroundResource(R.drawable.shengjilatupian);

			LinearLayout ll_level = (LinearLayout) dialogView
					.findViewById(R.id.ll_level);
			ll_level.setVisibility(View.VISIBLE);
			
			UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
			setWhiteNumbImage(context, ll_level, "" + userInfo.getUser().getUserproperty().getRank());
			ImageView iv_wenzi2 = (ImageView) dialogView
					.findViewById(R.id.iv_wenzihuode);
			iv_wenzi2.setBackgroundResource(R.drawable.wenzishengjilatupian2);
			// The item ids and counts are fixed in this method, and addView looks up each item's
			// name and icon.
			final View view = addView(context, xmlId_LanTianYu, Num_LanTianYu);
			absLayout.addView(view);
			final View view1 = addView(context, xmlId_ZhaoXianBang, Num_ZhaoXianBang);
			absLayout.addView(view1);
			Button bt = (Button) dialogView.findViewById(R.id.bt_queding);
			// The OK handler closes the panel, resumes the new-player guide while its xmlId is
			// below 5, and clears the Cocos panel flag.
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// While the guide's xmlId is below 5, closing the panel shows the next guide
					// step and clears isLeUp.
					if (NewGuideHardView.getNewGuideHardView().xmlId < 5) {
						sango.showNewGuide();
						NewGuideHardView.isLeUp = false;
					}
					if( Cocos2dxActivity.isPanelOn){
					Cocos2dxActivity.isPanelOn = false;}
					

				}
			});
			// The same xmlId test shows guide step 13 over this panel and sets isLeUp, which the
			// OK handler clears.
			if (NewGuideHardView.getNewGuideHardView().xmlId < 5 ) {
				NewGuideHardView.getNewGuideHardView().closeAbout();
				NewGuideHardView.isLeUp = true;
				NewGuideHardView.getNewGuideHardView().showAboult(context,myGuideFrameLayout, 13);
			}
			
			// Guest logins, loginType 2, that reach rank 6 or more are sent back to the login
			// screen after a notice.
			if(sango.loginType == 2 && userInfo.getUser().getUserproperty().getRank()>=6){
				showDialog(sango.sangoinstance, "", "试玩账号只能升到6级，快去绑定注册账号吧");
				
				try {
					// The calling thread waits 2000 ms between the notice and the logout.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(userInfo.getUser().getUserproperty().getRank()>=6){
					if(sango.myDrawer.isOpened()){
						sango.myDrawer.close(); 
					}
					SetUpActivity.isQuite= true;
					sango.sangoinstance.fetchData=true;
					// Logout order: close the drawer, set the quit and fetch flags, start
					// LoginActivity, finish the loading activity, then sangoLogout.
					Intent i = new Intent(sango.sangoinstance,
							LoginActivity.class);
					sango.sangoinstance.startActivity(i);
					if(null != LoadingForSangoActivity.Loadinginstance){
						LoadingForSangoActivity.Loadinginstance.finish();
					}
					sango.sangoinstance.sangoLogout();

				}
				
			}
	}

	/**
	 * Each list entry needs string values for "xmlId" and "num", both parsed with parseInt. One
	 * cell per entry is added through addView, in list order.
	 */
	static public void ShowAwardsDialog(Context context,
			List<HashMap<String, String>> list) {
		final myDialog dialog = new myDialog(context, R.style.FullScreenDialog);
		System.out.println("asdfasfasfasfas");
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.box_jewel, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		
		
		
		dialog.addContentView(dialogView, params);
		dialog.show();
		FrameLayout layout= (FrameLayout)dialogView.findViewById(R.id.guideFrameLayout1);
		final LinearLayout absLayout = (LinearLayout) dialogView
				.findViewById(R.id.box_jewel_layout);
		ImageView iv_wenzi1 = (ImageView) dialogView
				.findViewById(R.id.iv_wenzijiangli);
		iv_wenzi1.setBackgroundResource(R.drawable.wenzizhandoujianglitupian);
		RelativeLayout rel_bg = (RelativeLayout) dialogView
				.findViewById(R.id.rel_bg);
		rel_bg.setBackgroundResource(R.drawable.zhandoujianglitupian);
		ImageView iv_wenzi2 = (ImageView) dialogView
				.findViewById(R.id.iv_wenzihuode);
		iv_wenzi2.setBackgroundResource(R.drawable.wenzizhandoujianglitupian2);
		// A non-numeric xmlId or num throws NumberFormatException before the panel gets that cell.
		for (int i = 0; i < list.size(); i++) {
			View view = addView(context,
					Integer.parseInt(list.get(i).get("xmlId")),
					Integer.parseInt(list.get(i).get("num")));
			absLayout.addView(view);
		}
		Button bt = (Button) dialogView.findViewById(R.id.bt_queding);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Same flow as ShowAwardsDialog, with the box_jewel1 layout and a different title image.
	 */
	static public void ShowAwardsDialog1(Context context,
			List<HashMap<String, String>> list) {
		final myDialog dialog = new myDialog(context, R.style.FullScreenDialog);
		System.out.println("asdfasfasfasfas");
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// box_jewel1 must hold the same view ids as box_jewel, because every lookup below is
		// shared.
		View dialogView = mLayoutInflater.inflate(R.layout.box_jewel1, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		FrameLayout layout= (FrameLayout)dialogView.findViewById(R.id.guideFrameLayout1);
		final LinearLayout absLayout = (LinearLayout) dialogView
				.findViewById(R.id.box_jewel_layout);
		ImageView iv_wenzi1 = (ImageView) dialogView
				.findViewById(R.id.iv_wenzijiangli);
		iv_wenzi1.setBackgroundResource(R.drawable.wenzihuodonglibaotupian);
		RelativeLayout rel_bg = (RelativeLayout) dialogView
				.findViewById(R.id.rel_bg);
		rel_bg.setBackgroundResource(R.drawable.zhandoujianglitupian);
		ImageView iv_wenzi2 = (ImageView) dialogView
				.findViewById(R.id.iv_wenzihuode);
		iv_wenzi2.setBackgroundResource(R.drawable.wenzizhandoujianglitupian2);
		for (int i = 0; i < list.size(); i++) {
			View view = addView(context,
					Integer.parseInt(list.get(i).get("xmlId")),
					Integer.parseInt(list.get(i).get("num")));
			absLayout.addView(view);
		}
		Button bt = (Button) dialogView.findViewById(R.id.bt_queding);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * The check-in awards, listed like ShowAwardsDialog1 ({xmlId, num} per item).
	 */
	static public void ShowRegisterAwardsDialog(Context context,
			List<HashMap<String, String>> list) {
		ShowAwardsDialog1(context, list);
	}

	/**
	 * 群雄争霸: this version has no screen for the event; the notice points to the announcement.
	 */
	public static void showEntryDialog(Context context) {
		showDialog(context, "", "群雄争霸：见公告");
	}

	/**
	 * 神兵天降: this version has no screen for the event; the notice points to the announcement.
	 */
	public static void fallingFromTheSkySoldiers(Context context) {
		showDialog(context, "", "神兵天降：见公告");
	}

	/**
	 * Builds one bag cell for an item. Its name and icon come from native item data split on "|":
	 * field 0 is the name and field 1 is the icon file under itemicon/.
	 */
	private static View addView(Context context, final int xmlId, final int Num) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.bagpanelview_item, null);
		RelativeLayout myLayout = (RelativeLayout) view
				.findViewById(R.id.bagpanel_relata);
		ImageView img_itemResource = (ImageView) view
				.findViewById(R.id.bag_item_img);
		TextView tv_itemName = (TextView) view.findViewById(R.id.bag_item_text);
		TextView img_itemNum = (TextView) view.findViewById(R.id.bag_item_num);
		ImageView imageView = (ImageView) view.findViewById(R.id.bag_item_lv);

		myLayout.setVisibility(View.VISIBLE);
		System.out.println("战斗奖励的xmlid==" + xmlId);
		// Fewer than two fields in the item data throws ArrayIndexOutOfBoundsException.
		String[] itemDatas = Tool.getItemDataByXmlIdNative(xmlId)
				.split("\\|");
		img_itemResource.setImageBitmap(ViewUtils.creatImage("itemicon/"
				+ itemDatas[1], context));
		// Names shorter than 6 characters are shown whole. Longer ones are cut to the first 2
		// characters plus "...". For example, a 7-character name shows 2 characters and the dots.
		if (itemDatas[0].length() < 6) {
			tv_itemName.setText(itemDatas[0]);
		} else {
			tv_itemName.setText(itemDatas[0].substring(0, 2) + "...");
		}

		img_itemNum.setVisibility(View.VISIBLE);
		// INVISIBLE hides the level badge but keeps its space, so cells line up with bag cells
		// that show one.
		imageView.setVisibility(View.INVISIBLE);
		img_itemNum.setText("" + Num);
		return view;
	}

	/**
	 * Implemented in the native library through JNI. The confirm handlers call it with the target
	 * and tag given to the dialog, unchanged.
	 */
	static public native void onCancelNative(int target, int tag);

	/**
	 * Called on confirm, and in the password overload only after a correct password.
	 */
	static public native void onConfirmNative(int target, int tag);

	/**
	 * A one-button success box that also moves the new-player guide forward. It shows a guide step
	 * on open and reports a completed tutorial on OK.
	 */
	public static void showSuccessDialog(Context mcContext, final int mss) {
		final myDialog dialog = new myDialog(mcContext, R.style.TransparentPanel);
		LayoutInflater mLayoutInflater = (LayoutInflater) mcContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(
				R.layout.custom_dialog_activity, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		FrameLayout myFrameLayout = (FrameLayout) dialogView.findViewById(R.id.guideFrameLayout);
		
		// Any other guide overlay is closed first, so at most one step is drawn inside this box.
		NewGuideOtherView.getNewGuideHardView().closeAbout();
		// Mission 5 shows step 6 and mission 23 shows step 22. Other missions show no overlay.
		if(NewGuideHardView.getNewGuideHardView().currentMission == 5){
			NewGuideOtherView.getNewGuideHardView().showAboult(mcContext, myFrameLayout, 6);
		}else if(NewGuideHardView.getNewGuideHardView().currentMission == 23){
			NewGuideOtherView.getNewGuideHardView().showAboult(mcContext, myFrameLayout, 22);
		}
		
		TextView content = (TextView) dialogView.findViewById(R.id.text);
		content.setText(mss);
		ImageButton sure_statement = (ImageButton) dialogView
				.findViewById(R.id.tishikuang_bg);
		sure_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mission is read at click time. At 6 it reports the recruit tutorial as
				// complete, advances to 7 and closes the overlay.
				if(NewGuideHardView.getNewGuideHardView().currentMission == 6){
					Tool.GetTool().sendRequest("tutorial:zhaomu:complete");
					NewGuideHardView.getNewGuideHardView().currentMission++;
					NewGuideOtherView.getNewGuideHardView().closeAbout();
					
				}else if(NewGuideHardView.getNewGuideHardView().currentMission == 24){
					// At 24 it reports the other tutorial as complete, advances to 25 and closes
					// the overlay.
					Tool.GetTool().sendRequest("tutorial:shoufu:complete");
				    NewGuideHardView.getNewGuideHardView().currentMission++;
				    NewGuideOtherView.getNewGuideHardView().closeAbout();
				    // The next guide starts only when ViewUtils.compareXmlid(6) holds and the inn
				    // panel is not open.
				    if(ViewUtils.compareXmlid(6)&&!InnPanel.isonpen ){
				    	sango.showNewGuide();
				    }
				    
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Same clearing as the OK button of showDialog(Context, String, String). Only position 1 acts,
	 * and isShowing avoids dismissing a box that is already hidden.
	 */
	public static void closeDialog(int position) {
		if (position == 1) {
			if (null != nameDialog) {
				if (nameDialog.isShowing()) {
					nameDialog.dismiss();
				}
				nameDialog = null;
			}
		}
	}
	
	/**
	 * A non-static inner class, so an outer ShowDialogTool instance is needed to create it. It
	 * replaces the back, menu and search keys with an exit confirm.
	 */
	class myDialog1 extends Dialog {

		public myDialog1(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Keycode 84 is KEYCODE_SEARCH. Returning true below consumes these keys, so the
			// dialog does not close on back.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
					|| 84 == keyCode) {
				// Each press builds a new exit confirm. Pressing back again while it is open adds
				// another one.
				final Dialog dialog = new Dialog(getContext(),
						R.style.FullScreenDialog);
				LayoutInflater mLayoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = mLayoutInflater.inflate(R.layout.message_clear, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.addContentView(dialogView, params);
				dialog.show();

				TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
				content.setText(R.string.return_dialog);

				ImageButton messClearNo = (ImageButton) dialogView
						.findViewById(R.id.message_clear_no);
				ImageButton messClearSure = (ImageButton) dialogView
						.findViewById(R.id.message_clear_sure);
				messClearSure.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only a finger lifted inside the button's bounds counts, so sliding off
						// the button cancels the exit.
						if (event.getAction() != MotionEvent.ACTION_UP || event.getX() < 0 || event.getY() < 0
								|| event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
							return false;
						}
						// Each activity is finished only if its static instance is set. Music
						// stops first.
						if (sango.sangoinstance != null) {
							Log.e("exit", "sango.instance");
							sango.stopBackgroundMusic();
							sango.sangoinstance.finish();
						}

						if ( Cocos2dxActivity.instance != null) {
							Log.e("exit", "Cocos2dxActivity.instance");
							 Cocos2dxActivity.instance.finish();
						}
						
						
						if (null!= LoadingForSangoActivity.Loadinginstance) {
							LoadingForSangoActivity.Loadinginstance.finish();
						}
						if (null != LoadingActivity.Loadinginstance) {
							LoadingActivity.Loadinginstance.finish();
						}
						if (null != LoginActivity.instancefordownload) {
							LoginActivity.instancefordownload.finish();
						}

						// The process is killed after the activities are asked to finish, so no
						// later lifecycle step is relied on.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
						return false;
					}
				});
				messClearNo.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Runs on the first touch event, usually the press itself, and returns
						// false so the touch is not consumed.
						dialog.dismiss();
						return false;
					}
				});
				// Returning true tells Android the key was handled. Any other key goes to Dialog's
				// default handling.
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	//社区弹出框
	public static void showCommunity(Context mContext){
		// Shows the community entry dialog. The entry button delegates to CommunityEntryListener,
		// and the prompt row is always hidden.
		final Dialog dialog = new Dialog(mContext, R.style.MyTransparentPanel);
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.communtiydialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params); 
		dialog.show();

		Button inito_commun = (Button)dialogView.findViewById(R.id.into_communtiy);
		Button button = (Button)dialogView.findViewById(R.id.debutton);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		inito_commun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is created on each press and given the dialog's context. This
				// dialog stays open afterwards.
				new CommunityEntryListener(mContext).onClick(v);
			}
		});
		
		LinearLayout  communtiy_prompt = (LinearLayout)dialogView.findViewById(R.id.communtiy_prompt);
		// The communtiy_prompt row is hidden every time the dialog opens.
		communtiy_prompt.setVisibility(View.GONE);
		
	}
	
	/**
	 * Posts to the UI thread, which then starts a background Thread for CommunityDownloadTask, so
	 * the task itself never runs on the UI thread. sango.sangoinstance must be non-null.
	 */
	static void donloadCommutiy(){
		sango.sangoinstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Thread(new CommunityDownloadTask()).start();
            }
        });
	}
	
	/**
	 * Opens award screens for finished tasks found in the mission JSON. Daily tasks and active
	 * daily missions use kind 2, and newcomer missions use kind 1. A null object does nothing, and
	 * JSONException goes to the caller.
	 */
	private static void  judgeMissions(JSONObject jsonObjData) throws JSONException{
		
		if(jsonObjData != null){
			
			//领取的是每日任务的奖励
			if(jsonObjData.has("completeDailyTaskIds")){
				// The value is turned into a string and parsed again, so either a JSON array or a
				// string holding one is accepted. Every id opens its own award screen.
				JSONArray completeDailyTaskIds = new JSONArray(jsonObjData.get("completeDailyTaskIds").toString());
				for(int i=0;i<completeDailyTaskIds.length();i++){
					Cocos2dxActivity.showReceiveAwardsActivity(completeDailyTaskIds.getInt(i)+"", 2);
				}
			}
			//领取的是每日活跃度的奖励
			if(jsonObjData.has("dailyMissionList")){
				// Each daily mission whose "completed" parses as true opens one screen.
				// parseBoolean accepts "true" in any letter case and treats everything else as
				// false.
				JSONArray dailyMissionList = new JSONArray(jsonObjData.get("dailyMissionList").toString());
				for(int i=0;i<dailyMissionList.length();i++){
					JSONObject obj=dailyMissionList.getJSONObject(i);
					// getString throws JSONException when a mission has no "completed" field,
					// which ends the whole check.
					Boolean completed = Boolean.parseBoolean(obj.getString("completed"));
					if(completed==true)
					Cocos2dxActivity.showReceiveAwardsActivity(obj.getString("index"), 2);
				}
			}
			
			if(jsonObjData.has("completeMissions")){//新手任务奖励提示
				
				// completeMissions takes priority over missions. Only the first finished mission's
				// xmlId is shown, even when the array holds several.
				JSONArray arrCompleteMissions = new JSONArray(jsonObjData.getString("completeMissions"));
				// An empty array opens nothing and does not fall back to the missions list.
				if(arrCompleteMissions.length() > 0){
					int xmlId = Integer.parseInt(arrCompleteMissions.getJSONObject(0).getString("xmlId"));
					Cocos2dxActivity.showReceiveAwardsActivity(xmlId+"", 1);
				}
				
			}else if(jsonObjData.has("missions")){
				
				JSONArray arrMissions = new JSONArray(jsonObjData.getString("missions"));
				
				if(arrMissions.length() > 0){
					
					for(int i=0;i<arrMissions.length();i++){
						
						JSONObject joMissions = arrMissions.getJSONObject(i);
						
						int totalCondition = Integer.parseInt(joMissions.getString("totalCondition"));
						int currentCondition = Integer.parseInt(joMissions.getString("currentCondition"));
						
						//判断任务是否完成
						if(totalCondition == currentCondition){
							
							// Only an exact match of total and current counts. For example, [{5,
							// 3}, {2, 2, xmlId 9}] shows 9, and the loop stops at the first match.
							int xmlId = Integer.parseInt(joMissions.getString("xmlId"));
							Cocos2dxActivity.showReceiveAwardsActivity(xmlId+"", 1);
							
							break;
						}
						
					}
				}
			}
			
			
			
		}
	}
	
	/**
	 * A two-button prompt whose confirm action belongs to the caller. The confirm does not close
	 * the prompt; closePrompt does.
	 */
	public static void showPrompt(Context context,String mis,View.OnClickListener onClickListener){
		promptDialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.message_clear, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		promptDialog.addContentView(dialogView, params);
		promptDialog.show();
		TextView content = (TextView) dialogView.findViewById(R.id.tishi_cont);
		content.setText(mis);
		ImageButton messClearNo = (ImageButton) dialogView
				.findViewById(R.id.message_clear_no);
		ImageButton messClearSure = (ImageButton) dialogView
				.findViewById(R.id.message_clear_sure);
		// The caller's listener is attached unchanged, and promptDialog still refers to this
		// prompt when it runs.
		messClearSure.setOnClickListener(onClickListener );
		messClearNo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The no button dismisses on its first touch event without clearing promptDialog.
				// A later closePrompt dismisses again, which Dialog ignores when already hidden.
				promptDialog.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * Dismisses and forgets the prompt stored by the latest showPrompt. It is a no-op when none is
	 * stored.
	 */
	public static void closePrompt(){
		if(promptDialog != null){
			promptDialog.dismiss();
			promptDialog = null;
		}
	}
	
	/**
	 * The no-diamond prompt: the buy button runs the caller's listener, and the other button,
	 * restyled as give-up, closes the prompt.
	 */
	public static void showNoDiamondPrompt(Context context,String mis,View.OnClickListener onClickListener){
		promptNoDiamondDialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.nodiamondpromt, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		promptNoDiamondDialog.addContentView(dialogView, params);
		promptNoDiamondDialog.show();
		TextView content = (TextView) dialogView.findViewById(R.id.text);
		content.setText(mis);
		
		ImageButton messClearSure = (ImageButton) dialogView.findViewById(R.id.tishikuang_bg);
		// The plain OK button of nodiamondpromt becomes the give-up button here. showNolicui keeps
		// its original look.
		messClearSure.setBackgroundResource(R.drawable.giveup);
		
		ImageButton tihsigoumai = (ImageButton) dialogView.findViewById(R.id.tishigoumai_bg);
		tihsigoumai.setOnClickListener(onClickListener );
		// Dismisses on the first touch event and keeps the field set until closeNoDiamondPrompt.
		messClearSure.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				promptNoDiamondDialog.dismiss();
				return false;
			}
		});
	}

	/**
	 * Same layout and wiring as showNoDiamondPrompt, stored in its own field and closed by
	 * closeNolicui.
	 */
	public static void showNolicui(Context context,String mis,View.OnClickListener onClickListener){
		promptNolicu = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.nodiamondpromt, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		promptNolicu.addContentView(dialogView, params);
		promptNolicu.show();
		TextView content = (TextView) dialogView.findViewById(R.id.text);
		content.setText(mis);
		
		ImageButton messClearSure = (ImageButton) dialogView.findViewById(R.id.tishikuang_bg);
		
		ImageButton tihsigoumai = (ImageButton) dialogView.findViewById(R.id.tishigoumai_bg);
		tihsigoumai.setOnClickListener(onClickListener );
		messClearSure.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				promptNolicu.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * Dismisses and forgets the dialog stored by the latest showNolicui.
	 */
	public static void closeNolicui(){
		if(promptNolicu != null){
			promptNolicu.dismiss();
			promptNolicu = null;
		}
	}
	public static void closeNoDiamondPrompt(){
		if(promptNoDiamondDialog != null){
			promptNoDiamondDialog.dismiss();
			promptNoDiamondDialog = null;
		}
	}
	
	/**
	 * A promotion dialog. One button closes it, and the other opens the mall panel.
	 */
	public static void showbuy5give2(final Context context){
		final Dialog myialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.buyfivegive2, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		myialog.addContentView(dialogView, params);
		myialog.show();
		Button button = (Button)dialogView.findViewById(R.id.debutton);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myialog.dismiss();
			}
		});
		final Button messClearSure = (Button) dialogView.findViewById(R.id.gomallPanel);
		// This runs on every touch event the button receives, not only on a completed click. Each
		// run dismisses the dialog and starts SangoMallPanel.
		messClearSure.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				myialog.dismiss();
				Intent intent = new Intent(context, SangoMallPanel.class);
				context.startActivity(intent);
				return false;
			}
		});
	}
  
  /**
   * Applies gift results to the saved player data and then lists them in showRewardDialog. It acts
   * only when status is "2", and each processResult entry may carry soldiers, officers, equipment
   * and item awards.
   */
  public static void judgeparseJsonResultForDialog(JSONObject result,Context context)
	{
		if (null != result) {
			List<HashMap<String, Object>> bagItemList = new ArrayList<HashMap<String, Object>>();
			UserInfo userInfo1 = com.belrevex.sango.model.UserInfo.getUserInfo_();
			List<Item> m_ItemList = userInfo1.getItemlistVector();
			boolean isFame = false;
			int fame = 0;
			try {
				// A null result, a missing status or any other status does nothing. A
				// JSONException anywhere stops the work before the save and the dialog.
				if( result.has("status") && result.getString("status").toString().equals("2") ){
					//赠送东西后返回弹窗
					JSONArray jsonArray = new JSONArray(result.getString("processResult"));
					// processResult is read as a string and parsed into an array of award groups,
					// processed in order.
					System.out.println("jsonArray.length()=="+jsonArray.length());
					if (jsonArray.length() > 0) {
						JSONObject jo[] = new JSONObject[jsonArray.length()];
						// Every award group is merged into the same bagItemList, so one dialog
						// shows all groups together.
						for (int c = 0; c < jsonArray.length(); c++) {
							jo[c] = jsonArray.getJSONObject(c);
							JSONObject[] joAwardSoldiers;
							if( jo[c].has("awardSoldiers"))
							{
								JSONArray SoldiersArr = new JSONArray(jo[c].getString("awardSoldiers"));
								if(SoldiersArr.length()>0)
								{
									joAwardSoldiers = new JSONObject[SoldiersArr.length()];
									for( int i=0; i<SoldiersArr.length(); i++ )
									{
										joAwardSoldiers[i] = SoldiersArr.getJSONObject(i);
										// The summary map gets the awarded count before nub is
										// overwritten with the new barrack total. For example, 20
										// riders added to 100 store 20 in the summary and 120 in
										// the barrack.
										int nub = Integer.parseInt(joAwardSoldiers[i].getString("num"));
										String type = joAwardSoldiers[i].getString("soldierType");
										if(type.equals("rider")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "骑兵");
											// An unknown soldierType is skipped, with no summary
											// entry and no barrack change.
											map.put("numb", nub);
											bagItemList.add(map);
											Barrack barrack = userInfo1
													.getBarrack();
											nub = nub
													+ userInfo1.getBarrack()
															.getRidernum();
											barrack.setRidernum(nub);
										}else if(type.equals("archer")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "弓箭兵");
											map.put("numb", nub);
											bagItemList.add(map);
											Barrack barrack = userInfo1
													.getBarrack();
											nub = nub
													+ userInfo1.getBarrack()
															.getArchernum();
											barrack.setArchernum(nub);
										}else if(type.equals("special")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "特种兵");
											map.put("numb", nub);
											bagItemList.add(map);
											Barrack barrack = userInfo1
													.getBarrack();
											nub = nub
													+ userInfo1.getBarrack()
															.getSpecialnum();
											barrack.setSpecialnum(nub);
										}else if(type.equals("footman")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "步兵");
											map.put("numb", nub);
											bagItemList.add(map);
											Barrack barrack = userInfo1
													.getBarrack();
											nub = nub
													+ userInfo1.getBarrack()
															.getFootmannum();
											barrack.setFootmannum(nub);
										}
									}
								}
							}
							JSONObject[] joAwardOfficers;
							if(jo[c].has("awardOfficers")){
								JSONArray OfficersArr = new JSONArray(jo[c].getString("awardOfficers"));
								if(OfficersArr.length()>0)
								{
									joAwardOfficers = new JSONObject[OfficersArr.length()];
									for( int i=0; i<OfficersArr.length(); i++ )
									{
										joAwardOfficers[i] = OfficersArr.getJSONObject(i);
	
										// Each awarded officer is built field by field from
										// strings with parseInt. A missing required field throws
										// JSONException and ends the whole call.
										Officer officer = new Officer();
										officer.setArchernum(Integer.parseInt(joAwardOfficers[i].getString("archerNum")));
										officer.setAttack(Integer.parseInt(joAwardOfficers[i].getString("attack")));
										officer.setCaptainship(Integer.parseInt(joAwardOfficers[i].getString("captainShip")));
										officer.setCityid(Integer.parseInt(joAwardOfficers[i].getString("cityId")));
										officer.setDefence(Integer.parseInt(joAwardOfficers[i].getString("defence")));
										// An energy of zero or less is stored as 10. Positive
										// values are kept as sent.
										if(Integer.parseInt(joAwardOfficers[i].getString("energy")) <= 0)
										{
											officer.setEnergy(10);
										}
										else
										{
											officer.setEnergy(Integer.parseInt(joAwardOfficers[i].getString("energy")));
										}
	
										officer.setEnergyrecoverat(Double.parseDouble(joAwardOfficers[i].getString("energyRecoverAt")));
										officer.setExperience(Integer.parseInt(joAwardOfficers[i].getString("experience")));
										officer.setFootmannum(Integer.parseInt(joAwardOfficers[i].getString("footmanNum")));
										officer.setHp(Integer.parseInt(joAwardOfficers[i].getString("hp")));
										officer.setId(Integer.parseInt(joAwardOfficers[i].getString("id")));
										if(joAwardOfficers[i].getString("isDead").equals("true"))
										{
											officer.setIsdead(1);
										}
										else
										{
											officer.setIsdead(0);
										}
	
										officer.setLastuseproptime(Integer.parseInt(joAwardOfficers[i].getString("lastUsePropTime")));
										officer.setLevel(Integer.parseInt(joAwardOfficers[i].getString("level")));
										officer.setName(joAwardOfficers[i].getString("name"));
										officer.setNameposition(Integer.parseInt(joAwardOfficers[i].getString("namePosition")));
										// nextBehavedAt is optional and defaults to 0.
										// showBehavior is set only when the field is present.
										if(joAwardOfficers[i].has("nextBehavedAt"))
										{
											officer.setNextbehavedat(Double.parseDouble(joAwardOfficers[i].getString("nextBehavedAt")));
										}
										else
										{
											officer.setNextbehavedat(0);
										}
										officer.setRecoverlefttime(Integer.parseInt(joAwardOfficers[i].getString("recoverLeftTime")));
										officer.setRidernum(Integer.parseInt(joAwardOfficers[i].getString("riderNum")));
										// When showBehavior is absent, the officer keeps the
										// Officer object's default for that field.
										if(joAwardOfficers[i].has("showBehavior"))
										{
											if(joAwardOfficers[i].getString("showBehavior").equals("true"))
											{
												officer.setShowbehavior(1);
											}
											else
											{
												officer.setShowbehavior(0);
											}
										}
										officer.setSkillnum(Integer.parseInt(joAwardOfficers[i].getString("skillNum")));
										officer.setSpecialnum(Integer.parseInt(joAwardOfficers[i].getString("specialNum")));
										officer.setStartbusytime(Integer.parseInt(joAwardOfficers[i].getString("startBusyTime")));
										officer.setStation(Integer.parseInt(joAwardOfficers[i].getString("station")));
										officer.setTofreelefttime(Integer.parseInt(joAwardOfficers[i].getString("toFreeLeftTime")));
										officer.setUserid(Integer.parseInt(joAwardOfficers[i].getString("userId")));
										officer.setWithdrawtype(Integer.parseInt(joAwardOfficers[i].getString("withdrawType")));
										officer.setXmlid(Integer.parseInt(joAwardOfficers[i].getString("xmlId")));
										
										// Skill ids are appended in array order, and an empty or
										// absent list adds none.
										if(joAwardOfficers[i].has("skills"))
										{
											JSONArray jaSkills = new JSONArray(joAwardOfficers[i].getString("skills"));
											if(jaSkills.length() > 0)
											{
												for(int j=0; j<jaSkills.length(); j++)
												{
													officer.addSkills(Integer.parseInt(jaSkills.getString(j)));
												}
											}
										}
										Log.e("devB","skill--ssss=="+officer.getSkillsCount());
										// skillEnhance must be present and hold the required
										// rates. The rates set inside has() checks are optional.
										JSONObject joEquips = new JSONObject(joAwardOfficers[i].getString("skillEnhance"));
										Officer.SkillEnhance skillEnhance = new Officer.SkillEnhance();
										skillEnhance.setAttackenhancerate(Float.parseFloat(joEquips.getString("attackEnhanceRate")));
										//设置被攻击增幅
										if(joEquips.has("beHurtEnhanceRate"))
										{
											skillEnhance.setBehurtenhancerate(Float.parseFloat(joEquips.getString("beHurtEnhanceRate")));
										}
										
										skillEnhance.setCaptainshipenhancerate(Float.parseFloat(joEquips.getString("captainShipEnhanceRate")));
										skillEnhance.setDefenceenhancerate(Float.parseFloat(joEquips.getString("defenceEnhanceRate")));
										skillEnhance.setEquipattackenhancerate(Float.parseFloat(joEquips.getString("equipAttackEnhanceRate")));
										skillEnhance.setEquipdefenceenhancerate(Float.parseFloat(joEquips.getString("equipDefenceEnhanceRate")));
										//设置经验增幅
										if(joEquips.has("expEnhanceRate"))
										{
											skillEnhance.setExpenhancerate(Float.parseFloat(joEquips.getString("expEnhanceRate")));
										}
										skillEnhance.setHpenhancerate(Float.parseFloat(joEquips.getString("hpEnhanceRate")));
										//设置伤害增幅
										if(joEquips.has("hurtEnhanceRate"))
										{
											skillEnhance.setHurtenhancerate(Float.parseFloat(joEquips.getString("hurtEnhanceRate")));
										}
										//设置外在攻击增幅比例
										if(joEquips.has("otherAttackEnhanceRate"))
										{
											skillEnhance.setOtherattackenhancerate(Float.parseFloat(joEquips.getString("otherAttackEnhanceRate")));
										}
										//设置外在防御增幅比例
										if(joEquips.has("otherDefenceEnhanceRate"))
										{
											skillEnhance.setOtherdefenceenhancerate(Float.parseFloat(joEquips.getString("otherDefenceEnhanceRate")));
										}
										skillEnhance.setRecoverenergyenhancerate(Float.parseFloat(joEquips.getString("recoverEnergyEnhanceRate")));
										//设置目标属性削减比例
										if(joEquips.has("targetAttibuteReduceRate"))
										{
											skillEnhance.setTargetattibutereducerate(Float.parseFloat(joEquips.getString("targetAttibuteReduceRate")));
										}
										skillEnhance.setTraingtimeenhancerate(Float.parseFloat(joEquips.getString("traingTimeEnhanceRate")));
	
										officer.setSkillenhance(skillEnhance);
										// Four default equipment entries with ids -1 to -4 and
										// durability 1 are attached. Durability 1 keeps them out
										// of the wear warning in showFightingDialog, which flags 0
										// or less.
										Equip ep1 = new Equip();
										ep1.setXmlid(2300);
										ep1.setEquipid(-1);
										ep1.setDurability(1);
										officer.addEquiplist(ep1);
										Equip ep2 = new Equip();
										ep2.setXmlid(2100);
										ep2.setEquipid(-2);
										ep2.setDurability(1);
										officer.addEquiplist(ep2);
										Equip ep3 = new Equip();
										ep3.setXmlid(2000);
										ep3.setEquipid(-3);
										ep3.setDurability(1);
										officer.addEquiplist(ep3);
										Equip ep4 = new Equip();
										ep4.setXmlid(2200);
										ep4.setEquipid(-4);
										ep4.setDurability(1);
										officer.addEquiplist(ep4);
	
	
										// The officer joins the player's list, and the summary
										// records only its xmlId.
										userInfo1.addOfficerlist(officer);
	
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("type", "将领");
										map.put("itemXmlId",Integer.parseInt(joAwardOfficers[i].getString("xmlId")));
										bagItemList.add(map);
									}
								}
							}
							JSONObject[] joAwardEquips;
							if( jo[c].has("awardEquips"))
							{
								JSONArray awardArr = new JSONArray(jo[c].getString("awardEquips"));
								if(awardArr.length()>0)
								{
									joAwardEquips = new JSONObject[awardArr.length()];
									for(int i=0; i<awardArr.length(); i++)
									{
										joAwardEquips[i] = awardArr.getJSONObject(i);
										// Equipment fields are parsed as strings, and "inBag" goes
										// through parseBoolean, so anything but "true" means not
										// in the bag.
										Equip equip = new Equip();
										equip.setDurability(Integer.parseInt(joAwardEquips[i].getString("durability")));
										equip.setDurabilityrevertat(Integer.parseInt(joAwardEquips[i].getString("durabilityRevertAt")));
										equip.setEquipid(Integer.parseInt(joAwardEquips[i].getString("equipId")));
										equip.setInbag(Boolean.parseBoolean(joAwardEquips[i].getString("inBag")));
										equip.setLevel(Integer.parseInt(joAwardEquips[i].getString("level")));
										equip.setXposition(Integer.parseInt(joAwardEquips[i].getString("position")));
										equip.setXmlid(Integer.parseInt(joAwardEquips[i].getString("xmlId")));
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("type", "装备");
										map.put("itemXmlId",Integer.parseInt(joAwardEquips[i].getString("xmlId")));
										userInfo1.addEquiplist(equip);
										bagItemList.add(map);
									}
								}
							}
							JSONObject[] joAwardItems;
							if(jo[c].has("awardItems"))
							{
								JSONArray ItemsArr = new JSONArray(jo[c].getString("awardItems"));
								if(ItemsArr.length()>0)
								{
									joAwardItems = new JSONObject[ItemsArr.length()];
									for(int i=0; i<ItemsArr.length(); i++)
									{
										joAwardItems[i] = ItemsArr.getJSONObject(i);
										// num is parsed before awardType is checked, so every item
										// award needs a numeric "num" even when its type is
										// unknown.
										int nub = Integer.parseInt(joAwardItems[i].getString("num"));
										String type = joAwardItems[i].getString("awardType");
										if(type.equals("Honor")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "功勋");
											map.put("numb", nub);
											bagItemList.add(map);
											userInfo1.getUser().getUserproperty().setHonor(userInfo1.getUser().getUserproperty().getHonor() + nub);
										}else if(type.equals("Fame")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "经验");
											map.put("numb", nub);
											bagItemList.add(map);
											// Fame is only added up here, and the total goes to
											// native code once after the loop. For example, awards
											// of 30 and 20 give one call with 50.
											isFame = true;
											fame = fame + nub;
										}else if(type.equals("Gold")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "黄金");
											map.put("numb", nub);
											bagItemList.add(map);
											userInfo1.getUser().getUserproperty().setGold(userInfo1.getUser().getUserproperty().getGold() + nub);
										}else if(type.equals("ItemBag")){
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("type", "物品");
											map.put("numb", nub);
											map.put("itemXmlId",Integer.parseInt(joAwardItems[i].getString("itemXmlId")));

											bagItemList.add(map);
											// ifNew decides between raising an existing count and
											// appending a new Item.
											boolean ifNew = true;
	
											Item item = new Item();
											item.setNum(nub);
											item.setXmlid(Integer.parseInt(joAwardItems[i].getString("itemXmlId")));
											
											// The scan does not stop at the first match, so every
											// held entry with the same xmlid is increased. For
											// example, 4 held plus 3 gives 7.
											for(int x=0;x<m_ItemList.size();x++){
												if(m_ItemList.get(x).getXmlid()==item.getXmlid()){
													((Item) userInfo1.getItemlistVector().get(x)).setNum(m_ItemList.get(x).getNum()+nub);
													ifNew=false;
												}
											}
											// A new entry is appended only when nothing matched
											// and its xmlid is not -1.
											if(ifNew)
											if(item.getXmlid()!=-1){
												userInfo1.addItemlist(item);
											}
											
	
										}
									}
								}
							}
						}
					}
					// Saved once, after all groups are applied. The fame change and the
					// notification follow, and the dialog comes last.
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo1);
					// Fame reaches native code only when at least one Fame award was seen.
					if(isFame){
						Tool.addUserFameNative(fame);
					}
					// USER_PROPERTY_CHANGE_NOTIFY is posted after the save, so listeners read the
					// updated values.
					SGNotificationCenter.defaultCenter().postNotification( "USER_PROPERTY_CHANGE_NOTIFY");				
					for(int j=0;j<bagItemList.size();j++){
						System.out.println("开出来=="+bagItemList.get(j).get("type"));
					}
					//显示获得的奖励
					showRewardDialog(context, bagItemList);
					
				}
				
			} catch (JSONException e) {
				// The exception is only printed. Nothing was saved, and no dialog opens.
				e.printStackTrace();
			} 
			
			
		}
	}
  
  //注册领取,激活领取
	public static void showDialogForRegistration(int type,Context context) {
		// Lists the registration awards (type 1) or the email activation awards (any other type)
		// from the saved player data. It only reads UserInfo and does not change it.
		UserInfo userInfo1 = com.belrevex.sango.model.UserInfo.getUserInfo_();
		RegistrationEvents registrationEvents = userInfo1.getRegistrationevents();
		//注册
		Registration_Event registration_Event  = registrationEvents.getRegistrationEvent();
		//账号激活
		Email_Activate_Event activate_Event = registrationEvents.getEmailActivateEvent();
		
		List<HashMap<String, Object>> bagItemList = new ArrayList<HashMap<String, Object>>();
		//注册的
		if (type == 1) {
			// Award items with itemxmlid -1 are labelled as gold, and all others as items. Both
			// keep their count and xmlid.
			System.out.println("注册的集合的大小1=="+registration_Event.getAwarditemsCount());
			for (int i = 0; i < registration_Event.getAwarditemsCount(); i++) {
				Registration_Event.AwardItems awardItems=registration_Event.getAwarditems(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The same -1 rule appears in the activation branch below.
				if(awardItems.getItemxmlid()==-1){
					map.put("type", "黄金");
				}else{
					map.put("type", "物品");
				}
				map.put("numb",awardItems.getNum());
				map.put("itemXmlId", awardItems.getItemxmlid());
				bagItemList.add(map);
			}
			System.out.println("注册的集合的大小2=="+registration_Event.getEquiplistCount());
			for (int i = 0; i < registration_Event.getEquiplistCount(); i++) {
				Equip equip=registration_Event.getEquiplist(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", "装备");
				map.put("itemXmlId",equip.getXmlid());
				bagItemList.add(map);
			}
			System.out.println("注册的集合的大小3=="+registration_Event.getOfficerCount());
			for (int i = 0; i < registration_Event.getOfficerCount(); i++) {
				Officer officer=registration_Event.getOfficer(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", "将领");
				map.put("itemXmlId",officer.getXmlid());
				bagItemList.add(map);
			}
		} else {
			{
				//账号激活领取的
				System.out.println("激活的集合的大小1=="+activate_Event.getAwarditemsCount());
				// The activation branch builds the same three kinds of entries as the registration
				// branch, from the email activation event.
				for (int i = 0; i < activate_Event.getAwarditemsCount(); i++) {
					Email_Activate_Event.AwardItems awardItems=activate_Event.getAwarditems(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					if(awardItems.getItemxmlid()==-1){
						map.put("type", "黄金");
					}else{
						map.put("type", "物品");
					}
					map.put("numb",awardItems.getNum());
					map.put("itemXmlId", awardItems.getItemxmlid());
					bagItemList.add(map);
				}
				System.out.println("激活的集合的大小2=="+activate_Event.getEquiplistCount());
				for (int i = 0; i < activate_Event.getEquiplistCount(); i++) {
					Equip equip=activate_Event.getEquiplist(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", "装备");
					map.put("itemXmlId",equip.getXmlid());
					bagItemList.add(map);
				}
				System.out.println("注册的集合的大小3=="+activate_Event.getOfficerCount());
				for (int i = 0; i < activate_Event.getOfficerCount(); i++) {
					Officer officer=activate_Event.getOfficer(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", "将领");
					map.put("itemXmlId",officer.getXmlid());
					bagItemList.add(map);
				}
			}
		}

		//领取所有的dialog
		showRewardDialog(context, bagItemList);
		
	}
  
  /**
   * Shows the entries in pages of 15 cells in a 5-column grid, with a page indicator stored in
   * pageView. Each entry is a map with "type" and either "numb", "itemXmlId" or both.
   */
  public static void showRewardDialog(Context context,List<HashMap<String, Object>> bagItemList){
		// A fresh dialog per call. Only the debutton button closes it, apart from the back key.
		final Dialog RewardDialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.rewarddialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RewardDialog.addContentView(dialogView, params);
		RewardDialog.show();


		Button button = (Button)dialogView.findViewById(R.id.debutton);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RewardDialog.dismiss();
				
			}
		});
	
		ScrollLayout mScrollLayout = (ScrollLayout)dialogView.findViewById( R.id.ScrollLayoutTest ); 
		// Both containers are cleared before filling, so only this call's pages and indicator are
		// shown.
		mScrollLayout.removeAllViews();
		LinearLayout bagPage = (LinearLayout)dialogView.findViewById(R.id.bagpanelpage);
		bagPage.removeAllViews();
		int PageCount;
		// The page count is size / 15 rounded up. 15 entries give 1 page, 16 give 2, and an empty
		// list gives 0 pages with no grid.
		if(bagItemList.size()%15==0){
		PageCount = (bagItemList.size()/15);
		}else {
			PageCount = (bagItemList.size()/15)+1;
		}
		
		// The indicator starts at page 0 and replaces the static pageView.
		pageView = new MyPageControlView(context);
		pageView.pageNumber = PageCount;
		pageView.setCurrentPage(0);
		bagPage.addView(pageView);
		bagPage.postInvalidate();
		// One GridView per page, with spacing converted from dp to pixels for the device density.
		for (int i = 0; i < PageCount; i++) {
			GridView appPage = new GridView(context);
			appPage.setNumColumns(5);
			appPage.setHorizontalSpacing(ViewUtils.dip2px(context, 20.0F));
			appPage.setVerticalSpacing(ViewUtils.dip2px(context, 5.0F));
			// Every adapter gets the full list and its page index i; the adapter picks which
			// entries to show.
			MyAppAdapter myAppAdapder = new MyAppAdapter(context, bagItemList,i);
			appPage.setAdapter(myAppAdapder);
			appPage.setSelector(new ColorDrawable(0));
			mScrollLayout.addView(appPage);  
		}
		mScrollLayout.whitchActivity = 7;
			

  }
  
}

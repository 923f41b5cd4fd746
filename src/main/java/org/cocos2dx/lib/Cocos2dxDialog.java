/*
 * Opens game screens and dialogs on request. Most show methods build an Intent for one activity,
 * pack their arguments into a Bundle under fixed string keys, and start it from the Context given
 * to the constructor. Others pass the same Context to ShowDialogTool or MyProgressDialog, which
 * show dialogs or a progress spinner. Some methods first check the tutorial state held in
 * NewGuideHardView's singleton: they may advance currentMission before opening a panel, or clear
 * Cocos2dxActivity.isPanelOn and open nothing. The Handler from setHandler is stored statically,
 * so it is shared by every instance.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belrevex.sangguo.pay.PayViewActivity;
import com.belrevex.sango.SelectCountry;
import com.belrevex.sango.panel.GeneralPanel;
import com.belrevex.sango.panel.InnPanel;
import com.belrevex.sango.panel.MessageActivity;
import com.belrevex.sango.panel.MessagePanel;
import com.belrevex.sango.panel.MissionActivity;
import com.belrevex.sango.panel.PointShow;
import com.belrevex.sango.panel.RandomNetFriend;
import com.belrevex.sango.panel.ReceiveAwardsActivity;
import com.belrevex.sango.panel.SangoBlacksmithActivity;
import com.belrevex.sango.panel.SangoMallPanel;
import com.belrevex.sango.panel.SangonBagPanel;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.sango.panel.SoldierActivity;
import com.belrevex.sango.panel.TransfersoldiersActivity;
import com.belrevex.sango.panel.TreasureDialog;
import com.belrevex.sango.panel.TurntablePanelActivity;
import com.belrevex.sango.sango;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.util.ErrorCode;
import com.belrevex.util.ShowDialogTool;

/**
 * cocos2dx的弹出窗口类   JAVA弹出窗口类
 * 在cocos2dx的JNI中有的地方用到
 *
 */
public class Cocos2dxDialog {
	
	/**
	 * Every Intent here is started from this context without FLAG_ACTIVITY_NEW_TASK, and Android
	 * requires that flag when starting from a non-Activity context, so this should be an Activity.
	 */
	private  Context mContext;
	/**
	 * A single static slot: each call to setHandler replaces the previous handler for all
	 * instances.
	 */
	private static Handler cocos2dxDialogHandler;
	
	public static void setHandler(Handler handler){
		
		cocos2dxDialogHandler=handler;
	}
	
	public Cocos2dxDialog(Context context) {
        	mContext = context;
       }
	
	public void showMallPanel() {		
		Intent i = new Intent(mContext, SangoMallPanel.class);			
		mContext.startActivity(i);	
	}
	
	
	
	public void showBagPanel() {		
		Intent i = new Intent(mContext, SangonBagPanel.class);			
		mContext.startActivity(i);	
	}
	public void showNetFriendsDialog(){
		Log.e("building", "==showNetFriendsDialog==");
		// During tutorial missions 25 to 27 no panel opens and isPanelOn is cleared instead.
		// Outside them, the panel opens only when sango.isOpenJunjiying() returns false; otherwise
		// nothing happens and isPanelOn is left as it was.
		if(NewGuideHardView.getNewGuideHardView().currentMission==25 || NewGuideHardView.getNewGuideHardView().currentMission==26
				|| NewGuideHardView.getNewGuideHardView().currentMission==27
				)
			Cocos2dxActivity.isPanelOn=false;
		else if(!sango.isOpenJunjiying()){
			Intent i = new Intent(mContext, RandomNetFriend.class);			
			mContext.startActivity(i);
		}
	}
	 public void showCnPaymentDialog(Context context){
		Intent i = new Intent(mContext, PayViewActivity.class);			
		mContext.startActivity(i);	
	 }
	
	 public void showGeneralPanel(final int type,final int cityId,String target,String targetUserId,int kongDiID,int plistTarget,int plistTarget2){
		// A negative type opens nothing and leaves all state unchanged.
		if(type >=0){
			Intent i = new Intent(mContext, GeneralPanel.class);		
			// The key names TYPE, CITYID, generalList_target and GENERAL_TARGETUSERID are reused
			// by showTransfersoldiersActivity, so both senders must keep the same spelling.
			Bundle mBundle = new Bundle();
			mBundle.putInt("TYPE", type);
			mBundle.putInt("CITYID", cityId);
			mBundle.putString("generalList_target", target);
			mBundle.putString("GENERAL_TARGETUSERID", targetUserId);
			mBundle.putInt("kongDiID", kongDiID);
			mBundle.putInt("plistTarget", plistTarget);
			mBundle.putInt("plistTarget2", plistTarget2);
			
			i.putExtras(mBundle);
			mContext.startActivity(i);	
		}

	}
	
	
	public void showSelectWar(){		
		// Defers to sango, which decides how the battlefield is shown.
		sango.showBattlefield();
	}
	public void showChangeZhanChang(){
	}
	 /**
	  * 显示消息面板
	  * @param type 消息类型
	  */
	 public void showMessagePanel(int type){
		 // The message type is the only extra, under the key "type".
		 Intent i = new Intent(mContext, MessagePanel.class);
		 Bundle b = new Bundle();
		 b.putInt("type", type);
		 i.putExtras(b);
		 mContext.startActivity(i);		
	 }
	 
	 public void showInnPanel(int level){
		// While the tutorial's xmlId is 4, the inn stays closed and isPanelOn is cleared.
		// Otherwise, tutorial mission 3 is advanced to 4 before the activity starts, so the
		// guide's next step is already current.
		if(NewGuideHardView.getNewGuideHardView().xmlId!=4){
			Intent i = new Intent(mContext, InnPanel.class);		
			Bundle b = new Bundle();
			b.putInt("level", level);
			i.putExtras(b);
			if(NewGuideHardView.getNewGuideHardView().currentMission==3){
				NewGuideHardView.getNewGuideHardView().currentMission++;
			}
			mContext.startActivity(i);
		}else
			Cocos2dxActivity.isPanelOn=false;
	 }

	  public void showSoldierActivity(){
		  Intent i = new Intent(mContext, SoldierActivity.class);
		  // Opening the soldier screen during tutorial mission 8 advances the guide to mission 9
		  // before the activity starts.
		  if(NewGuideHardView.getNewGuideHardView().currentMission==8)
			  NewGuideHardView.getNewGuideHardView().currentMission++;
		  mContext.startActivity(i);
	 }
	  public void showMessageActivity(int userId){
		  // The extra is named "UserId" with that exact capitalisation.
		  Intent i = new Intent(mContext, MessageActivity.class);	
		  Bundle mBundle = new Bundle();
		  mBundle.putInt("UserId", userId);
		  i.putExtras(mBundle);
		  mContext.startActivity(i);
	 }

	  public void showTransfersoldiersActivity(int officerid ,int cityId,String target,String targetUserId){
		  Intent i = new Intent(mContext, TransfersoldiersActivity.class);
		  Bundle mBundle = new Bundle();
		  mBundle.putInt("officerid", officerid);
		  mBundle.putInt("CITYID", cityId);
		  mBundle.putString("generalList_target", target);
		  mBundle.putString("GENERAL_TARGETUSERID", targetUserId);
		  // TYPE is fixed at 41 here instead of being passed by the caller.
		  mBundle.putInt("TYPE", 41);
		  i.putExtras(mBundle);
		  mContext.startActivity(i);
	 }
	  
     /**
      * cityId is stored as a String, unlike the other ints, and "dialog" is always the literal
      * "JiMou". This variant also carries officerId.
      */
     public void TreasureDialog(int cityId,int propid,int lordid,int officerId,byte[] by,String target,String targetUserId) {
		Intent i = new Intent(mContext, TreasureDialog.class);		
		Bundle mBundle = new Bundle();
		mBundle.putString("dialog", "JiMou");
		mBundle.putString("cityId", cityId+"");
		mBundle.putInt("lordid", lordid);
		mBundle.putInt("propid", propid);
		mBundle.putInt("officerId", officerId);
		mBundle.putByteArray("officer", by);
		mBundle.putString("target", target);
		mBundle.putString("targetUserId", targetUserId);
        i.putExtras(mBundle);
		mContext.startActivity(i);
	 }
     /**
      * Same extras as TreasureDialog except officerId, so the receiver gets no value under that
      * key.
      */
     public void TreasureDialog2(int cityId,int propid,int lordid,byte[] by,String target,String targetUserId) {
    		Intent i = new Intent(mContext, TreasureDialog.class);		
    		Bundle mBundle = new Bundle();
    		mBundle.putString("dialog", "JiMou");
    		mBundle.putString("cityId", cityId+"");
    		mBundle.putInt("lordid", lordid);
    		mBundle.putInt("propid", propid);
    		mBundle.putString("target", target);
    		mBundle.putString("targetUserId", targetUserId);
    		mBundle.putByteArray("officer", by);
            i.putExtras(mBundle);
    		mContext.startActivity(i);
    	}
     public void showOfficerTrainingStopOrOverDialog(String jsonStr){
    	 // PointShow receives the JSON text unparsed under the key "jsonStr".
    	 Intent i = new Intent(mContext, PointShow.class);	
    	 Bundle mBundle = new Bundle();
    	 mBundle.putString("jsonStr", jsonStr);
    	 i.putExtras(mBundle);
    	 mContext.startActivity(i);
     }
     /**
      * Overloaded with the five-int version below, which adds messNum and calls
      * showOtherTiShiDialog instead.
      */
     public void showAlertDialog(int target,int tag,int title,int msg) {
  		ShowDialogTool.showTiShiDialog(mContext, target, tag, title, msg);
  	 }
     public void ShowLevelUpDialog( int tag){
    	  ShowDialogTool.ShowLevelUpDialog(mContext);
     }
     public void showNewGift( int tag){
    	  // The tag is sent as its decimal string, so 7 becomes "7".
    	  ShowDialogTool.ShowNewUserAwardDialog(mContext, tag+"");
     }
     public void showCompleteMissionAwards( String reslut){
     }
     /**
      * The fifth int, messNum, is what selects this overload over the four-int showAlertDialog.
      */
     public void showAlertDialog(int target,int tag,int titles,int mess,int messNum) {
   		ShowDialogTool.showOtherTiShiDialog(mContext, target, tag,titles, mess,messNum);
   	 }
     public void showAlertDialogResponse(String title,String msg) {
   		// Shows the given title and message strings as they are.
   		ShowDialogTool.showDialog(mContext, title, msg);
    	 }
    
     
     
     public void showDialogByCode(int msg) {
    	 // Only the int code is passed on; ShowDialogTool resolves the text.
    	 ShowDialogTool.showDialogByCode(mContext, msg);
    	 }
     public void showUpgradeDialog(int cityId,int leve){
    	 // Forwards the city id and level unchanged.
    	 ShowDialogTool.showUpgradeDialog(mContext,cityId,leve);
     }
     public void showPassWordDialog(int target,int tag){
	 ShowDialogTool.showPassWordDialog(mContext, target, tag);
     }
     public void showBlacksmithActivity(){
    	 Intent i = new Intent(mContext, SangoBlacksmithActivity.class);			
 		 mContext.startActivity(i);	
     }
     
     public void showMissionActivity(){
    	 Intent i = new Intent(mContext, MissionActivity.class);			
  		 mContext.startActivity(i);	
     }
     
     public void showSetUpActivity(){
    	 Intent i = new Intent(mContext, SetUpActivity.class);			
  		 mContext.startActivity(i);	
     }
     public void showSelectCountry(){
    	 Intent i = new Intent(mContext, SelectCountry.class);			
  		 mContext.startActivity(i);	
     }
     public void showReceiveAwardsActivity(String json,int type){
    	 // The json argument is stored under the key "xmlid", not "json".
    	 Intent i = new Intent(mContext, ReceiveAwardsActivity.class);	
    	 Bundle mBundle = new  Bundle();
    	 mBundle.putString("xmlid", json);
    	 mBundle.putInt("type", type);
    	 i.putExtras(mBundle);
  		 mContext.startActivity(i);	
     }
     /**
      * 显示菊花
      */
     public void showBroadsword(){
    	 // Pair every call with stopBroadsword; the stop takes no context, so the spinner is
    	 // tracked statically by MyProgressDialog.
    	 MyProgressDialog.showbroadsword(mContext);
     }
     /**
      * 取消菊花
      */
     public void stopBroadsword(){
    	 MyProgressDialog.stopbroadsword();
     }
     /**
      * error
      * @param errorCode
      */
     public void showErrorDialog(int errorCode){
    	 // The title is empty and the body is the text ErrorCode maps the code to.
    	 ShowDialogTool.showDialog(mContext, "", ErrorCode.getErrorStringByCode(errorCode));
     }
     //转盘
     public void showTurntablePanelActivity(){
    	 Log.e("network", "zhuanpan...");
    	 // Starts the turntable activity with no extras.
    	 Intent i = new Intent(mContext, TurntablePanelActivity.class);			
  		 mContext.startActivity(i);	
     }
     /**
      * 提示弹窗
      */
     public void notice(String title,String msg){
    	 // Same call as showAlertDialogResponse, under a second name.
    	 ShowDialogTool.showDialog(mContext, title, msg);
     }
 	
}

package com.belrevex.sango;

import android.content.Intent;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.panel.SetUpActivity;
import com.belrevex.util.ShowDialogTool;

/**
 * Posted to the UI thread by MissionCheckTask for trial logins, since it shows dialogs and starts
 * activities.
 */
class TrialRankNotifier implements Runnable {
	final MissionCheckTask outerTask;

	TrialRankNotifier(final MissionCheckTask outer) {
		outerTask = outer;
	}

	@Override
	public void run() {
		UserInfo userInfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
		// Rank 6 is the trial cap. At or above it the player is told to bind an account and is
		// logged out to LoginActivity (the drawer is closed first if it is open).
		if (userInfo.getUser().getUserproperty().getRank()>=6){
			ShowDialogTool.showDialog(sango.sangoinstance, "", "试玩账号只能升至6级，快去绑定注册账号吧");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (sango.myDrawer.isOpened()) {
				sango.myDrawer.close();
			}
			SetUpActivity.isQuite = true;				
			sango.sangoinstance.fetchData = true;
			Intent outLogin = new Intent(sango.sangoinstance, LoginActivity.class);
			sango.sangoinstance.startActivity(outLogin);						
			if (LoadingForSangoActivity.Loadinginstance != null) {
				LoadingForSangoActivity.Loadinginstance.finish();
			}					
			sango.sangoinstance.sangoLogout();
		}else{
			ShowDialogTool.showDialog(sango.sangoinstance, "", "亲爱的玩家，赶紧去注册账号吧，会有丰厚的礼包赠送哦");
		}
	}
}

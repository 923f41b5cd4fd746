/*
 * Refreshes the user id, requests a mission check for the user's barrack, evaluates the mission
 * data, then drives the new-player guide from the guide view's current mission, xml id and xml id
 * list. When this is the first loop and the login type is 2 (a trial account, per the comment
 * below), it hands a TrialRankNotifier to the UI thread.
 */
package com.belrevex.sango;

import com.belrevex.network.NetWork;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.view.NewGuideHardView;
import com.belrevex.util.Tool;
import com.belrevex.util.ViewUtils;

class MissionCheckTask implements Runnable {

	@Override
	public void run() {		
		Tool.GetTool().getNewWork();
		sango.userId = NetWork.getUserIdNative();
		sango.service.getAuthToken("missionService",
				"checkMissions", sango.getBarrack(sango.userId));	
		ViewUtils.judgeMissions(AbstractDataProvider.josnObjectDataForMission);
		// Missions 13 and 14 are the only ones for which the guide is not shown again.
		if (NewGuideHardView.getNewGuideHardView().currentMission!=14&&NewGuideHardView.getNewGuideHardView().currentMission!=13) {
			sango.showNewGuide();
		}

		// Entered when a list exists or xmlId is above 5: a list with more than one entry is
		// passed as it is; otherwise the single xmlId is first added to getXmlIdList().
		if (NewGuideHardView.getNewGuideHardView().mArrayList != null|| NewGuideHardView.getNewGuideHardView().xmlId > 5){
			if (NewGuideHardView.getNewGuideHardView().mArrayList != null
					&& NewGuideHardView.getNewGuideHardView().mArrayList.size() >1) {
				ViewUtils.passXmlId(NewGuideHardView.getNewGuideHardView().mArrayList);
			} else {
				NewGuideHardView.getNewGuideHardView().getXmlIdList().add(NewGuideHardView
								.getNewGuideHardView().xmlId);
				ViewUtils
						.passXmlId(NewGuideHardView.getNewGuideHardView().mArrayList);
			}
		}

		if (NewGuideHardView.getNewGuideHardView().xmlId > 4){
		}	
		/**
		* 试玩账号玩家等级升到6级将出现弹框，不可进游戏。
	 	*/
		if (sango.firstloop&&sango.loginType == 2) {
			// TrialRankNotifier shows dialogs and starts an activity, so it is posted with
			// runOnUiThread.
			sango.sangoinstance.runOnUiThread(new TrialRankNotifier(this));
		}	
	}
}

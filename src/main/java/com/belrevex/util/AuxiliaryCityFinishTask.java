/*
 * Completes an auxiliary city upgrade when its timer fires. It raises the matching city's level by
 * one in the cached user info and saves it, then adds fame and posts two change notifications.
 * Last, it tells the server that the upgrade is finished.
 */
package com.belrevex.util;

import android.util.Log;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;

import java.util.TimerTask;

class AuxiliaryCityFinishTask extends TimerTask {
    private final UserInfo userInfo;
    private final int cityId;
    private final int level;
    private final SangoHkeeDataServiceImpl service;

    public AuxiliaryCityFinishTask(UserInfo userInfo, int cityId, int level,
                                   SangoHkeeDataServiceImpl service) {
        super();
        this.userInfo = userInfo;
        this.cityId = cityId;
        this.level = level;
        this.service = service;
    }

    public void run() {
        // Only the first city whose id matches is changed; if none matches, the fame gain and the
        // server call still happen.
        for (int i = 0; i < userInfo.getAuxiliarycitylistCount(); i++) {
            if (userInfo.getAuxiliarycitylist(i).getId() == cityId) {
                userInfo.getAuxiliarycitylist(i).setLevel(level + 1);
                break;
            }
        }
        // Fame grows with the square of the new level plus ten, e.g. level 3 gives 4 × 4 + 10 =
        // 26.
        float addExp = Math.round(Math.pow((level + 1), 2.0) + 10.0);
        com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
        Tool.addUserFameNative((int) addExp);// 用户声望值增加
        SGNotificationCenter.defaultCenter().postNotification("A_CHANGED_NOTIFY");
        SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
        service.finishUpgradeAuxiliarycity(
                "cityService", "finishUpgradeAuxiliaryCity",
                ShowDialogTool.finishUpgradeAuxiliaryCity(userInfo.getUser().getId() + "", cityId));
        Log.d("auxiliarycity", "finishUpgradeAuxiliaryCity");
    }
}

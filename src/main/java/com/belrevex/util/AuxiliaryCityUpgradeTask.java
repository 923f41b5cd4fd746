/*
 * Sends the upgrade request for one auxiliary city. When the server answers "2", it closes the
 * dialog, stores the remaining time on the city and saves the user info. It then schedules an
 * AuxiliaryCityFinishTask on a fresh timer kept in ShowDialogTool.timer.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.util.Log;

import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;

import java.util.Timer;

class AuxiliaryCityUpgradeTask implements Runnable {
    private final UserInfo userInfo;
    private final int cityId;
    private final int level;
    private final Dialog dialog;

    public AuxiliaryCityUpgradeTask(UserInfo userInfo, int cityId, int level, Dialog dialog) {
        this.userInfo = userInfo;
        this.cityId = cityId;
        this.level = level;
        this.dialog = dialog;
    }

    public void run() {
        SangoHkeeDataServiceImpl service = new SangoHkeeDataServiceImpl();
        String auxiliaryCityJsonString = service.TransferSoldier(
                "cityService", "upgradeAuxiliaryCity",
                ShowDialogTool.upgradeAuxiliaryCity(userInfo.getUser().getId() + "", cityId));
        // 升级耗时：等级 × 5 分钟（毫秒）
        long upgradeTime = level * 5 * 60 * 1000;
        Log.d("auxiliarycity", "+++++++++++++ cityId is:" + cityId);
        // Any reply other than "2", including null, leaves the dialog open and schedules nothing.
        if (auxiliaryCityJsonString != null) {
            if (auxiliaryCityJsonString.equals("2")) {
                dialog.dismiss();
                for (int i = 0; i < userInfo.getAuxiliarycitylistCount(); i++) {
                    if (userInfo.getAuxiliarycitylist(i).getId() == cityId) {
                        // Stored in seconds: level 3 gives 3 × 5 × 60 × 1000 = 900000 ms, so 900
                        // is stored.
                        userInfo.getAuxiliarycitylist(i).setLeftupgradetime((int) upgradeTime / 1000);
                        com.belrevex.sango.model.UserInfo.saveUserInfo_(userInfo);
                        ShowDialogTool.timer = new Timer();
                        // The same service instance is passed along, so the finish task reuses it
                        // for its own server call.
                        ShowDialogTool.timer.schedule(
                                new AuxiliaryCityFinishTask(userInfo, cityId, level, service),
                                upgradeTime);
                        break;
                    }
                }
            }
        }
    }
}

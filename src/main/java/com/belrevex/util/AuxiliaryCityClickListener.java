/*
 * Handles a tap that starts an auxiliary city upgrade: it hands the context to the data provider,
 * then runs the upgrade request on a new thread so the network call stays off the UI thread.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;

class AuxiliaryCityClickListener implements View.OnClickListener {

    private final Context context;
    private final UserInfo userInfo;
    private final int cityId;
    private final int level;
    private final Dialog dialog;

    public AuxiliaryCityClickListener(Context context, UserInfo userInfo, int cityId, int level,
                                      Dialog dialog) {
        this.context = context;
        this.userInfo = userInfo;
        this.cityId = cityId;
        this.level = level;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // Set before the worker thread starts, so the provider already holds this context when the
        // request runs.
        AbstractDataProvider.setContext(context);
        new Thread(new AuxiliaryCityUpgradeTask(userInfo, cityId, level, dialog)).start();
    }
}

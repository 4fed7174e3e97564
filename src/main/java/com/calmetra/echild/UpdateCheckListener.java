/*
 * Receives update info for the settings screen: on success it stores the info on the activity and
 * passes it to handleUpdateInfo; failures are ignored.
 */
package com.calmetra.echild;

import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.http.HttpModuleHandleListener;

class UpdateCheckListener implements HttpModuleHandleListener {
    final SettingActivity activity;

    UpdateCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object module, String errorMsg) {
    }

    @Override
    public void onComplete(Object module, Object data) {
        // Stored first, so UpdateRetryClickListener can show it again later without a new request.
        activity.appUpdate = (AppUpdate) data;
        activity.handleUpdateInfo(activity.appUpdate);
    }
}

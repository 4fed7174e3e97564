/*
 * On tap, shows the stored update info again; the listener does nothing while activity.appUpdate
 * is null.
 */
package com.calmetra.echild;

import android.view.View;

class UpdateRetryClickListener implements View.OnClickListener {
    final SettingActivity activity;

    UpdateRetryClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.appUpdate != null) {
            activity.handleUpdateInfo(activity.appUpdate);
        }
    }
}

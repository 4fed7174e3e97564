/*
 * On tap, starts downloading the update this listener was built with, passing the title and
 * version code joined by a space; for example, "Demo" and 12 give "Demo 12".
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.appupdate.AppUpdate;

class UpdateDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final AppUpdate update;

    UpdateDialogClickListener(SettingActivity activity, AppUpdate update) {
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        activity.downloadUpdate(update.getTitle() + " " + update.getVerCode());
    }
}

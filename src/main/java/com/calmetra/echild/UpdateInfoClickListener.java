/*
 * On tap, asks Tabhome to download the update this listener was built with, passing the title and
 * version code joined by a space, as in "Demo 12".
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.appupdate.AppUpdate;

class UpdateInfoClickListener implements View.OnClickListener {
    final Tabhome tabHome;
    private final AppUpdate update;

    UpdateInfoClickListener(Tabhome tabHome, AppUpdate update) {
        this.tabHome = tabHome;
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        tabHome.downloadUpdate(update.getTitle() + " " + update.getVerCode());
    }
}

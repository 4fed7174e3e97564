/*
 * On tap, starts an update check by delegating to Tabhome.checkUpdate.
 */
package com.calmetra.echild;

import android.view.View;

class DrawerCheckUpdateClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    DrawerCheckUpdateClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        tabHome.checkUpdate();
    }
}

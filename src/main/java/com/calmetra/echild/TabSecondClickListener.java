/*
 * Switches Tabhome to tab index 1 on tap, returning early when that tab is already current so
 * switchTab does not run again.
 */
package com.calmetra.echild;

import android.view.View;

class TabSecondClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    TabSecondClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        if (tabHome.currentTab == 1) {
            return;
        }
        tabHome.switchTab(1);
    }
}

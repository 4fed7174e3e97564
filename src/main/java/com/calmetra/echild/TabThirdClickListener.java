/*
 * Switches Tabhome to tab index 2 on tap, returning early when that tab is already current so
 * switchTab does not run again.
 */
package com.calmetra.echild;

import android.view.View;

class TabThirdClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    TabThirdClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        if (tabHome.currentTab == 2) {
            return;
        }
        tabHome.switchTab(2);
    }
}

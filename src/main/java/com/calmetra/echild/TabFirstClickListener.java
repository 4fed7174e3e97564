/*
 * Switches Tabhome to tab index 0 on tap, returning early when that tab is already current so
 * switchTab does not run again.
 */
package com.calmetra.echild;

import android.view.View;

class TabFirstClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    TabFirstClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        if (tabHome.currentTab == 0) {
            return;
        }
        tabHome.switchTab(0);
    }
}

/*
 * Switches Tabhome to tab index 3 on tap, returning early when that tab is already current so
 * switchTab does not run again.
 */
package com.calmetra.echild;

import android.view.View;

class TabFourthClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    TabFourthClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        if (tabHome.currentTab == 3) {
            return;
        }
        tabHome.switchTab(3);
    }
}

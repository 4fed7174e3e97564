/*
 * On tap, clears Tabhome.drawerOpen first and then closes every open drawer, so the flag is false
 * before the close animation ends.
 */
package com.calmetra.echild;

import android.view.View;

class DrawerCloseClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    DrawerCloseClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        tabHome.drawerOpen = false;
        tabHome.drawerLayout.closeDrawers();
    }
}

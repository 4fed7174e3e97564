/*
 * Keeps Tabhome.drawerOpen in step with the drawer: any slide marks it open and a full close marks
 * it closed.
 */
package com.calmetra.echild;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final Tabhome tabHome;

    DrawerStateListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Set on every slide step, so a drawer that is only partly dragged already counts as open.
        tabHome.drawerOpen = true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        tabHome.drawerOpen = false;
    }
}

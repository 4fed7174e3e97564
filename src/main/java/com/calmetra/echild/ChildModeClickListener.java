/*
 * Switches the home screen from home mode to child mode on tap. It swaps the tab icons and text
 * colors, shows the child-mode fragment in place of the home-mode one, records the mode on the
 * shared Tabhome state and locks the drawer closed.
 */
package com.calmetra.echild;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ChildModeClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    ChildModeClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        // Acts only while in home mode, so repeated taps start no extra fragment transactions.
        if (!tabHome.homeMode) {
            return;
        }
        tabHome.indexImage.setBackgroundResource(R.drawable.icon_home);
        tabHome.indexText.setTextColor(Color.parseColor("#999999"));
        tabHome.streetImage.setBackgroundResource(R.drawable.icon_child_street_checked);
        tabHome.streetText.setTextColor(Color.parseColor("#333333"));
        // The fragment is added on first use and only shown after that, so the container never
        // holds it twice.
        if (tabHome.childModeFragment.isAdded()) {
            tabHome.fragmentManager.beginTransaction().hide(tabHome.homeModeFragment).show(tabHome.childModeFragment).commit();
        } else {
            tabHome.fragmentManager.beginTransaction().hide(tabHome.homeModeFragment).add(R.id.fragment_container, tabHome.childModeFragment).commit();
        }
        tabHome.homeMode = false;
        // Locked closed so the drawer cannot be swiped open in child mode; HomeModeClickListener
        // unlocks it again.
        tabHome.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}

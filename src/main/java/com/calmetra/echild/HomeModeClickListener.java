package com.calmetra.echild;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

class HomeModeClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    HomeModeClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        if (tabHome.homeMode) {
            return;
        }
        tabHome.indexImage.setBackgroundResource(R.drawable.icon_home_checked);
        tabHome.indexText.setTextColor(Color.parseColor("#333333"));
        tabHome.streetImage.setBackgroundResource(R.drawable.icon_child_street);
        tabHome.streetText.setTextColor(Color.parseColor("#999999"));
        // The fragment is added only once. Later switches just show it again, because adding an
        // already added fragment throws.
        if (tabHome.homeModeFragment.isAdded()) {
            tabHome.fragmentManager.beginTransaction().hide(tabHome.childModeFragment).show(tabHome.homeModeFragment).commit();
        } else {
            tabHome.fragmentManager.beginTransaction().hide(tabHome.childModeFragment).add(R.id.fragment_container, tabHome.homeModeFragment).commit();
        }
        tabHome.homeMode = true;
        // In home mode only the start drawer is unlocked.
        tabHome.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }
}

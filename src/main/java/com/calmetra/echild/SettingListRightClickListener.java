/*
 * Holds a reference to a SettingListActivity; a tap on the view it is attached to runs no action.
 */
package com.calmetra.echild;

import android.view.View;

class SettingListRightClickListener implements View.OnClickListener {
    final SettingListActivity settingList;

    SettingListRightClickListener(SettingListActivity settingList) {
        this.settingList = settingList;
    }

    @Override
    public void onClick(View view) {
    }
}

/*
 * Holds a reference to a SettingListActivity; a tap on the view it is attached to runs no action.
 */
package com.calmetra.echild;

import android.view.View;

class SettingListLeftClickListener implements View.OnClickListener {
    final SettingListActivity settingList;

    SettingListLeftClickListener(SettingListActivity settingList) {
        this.settingList = settingList;
    }

    @Override
    public void onClick(View view) {
    }
}

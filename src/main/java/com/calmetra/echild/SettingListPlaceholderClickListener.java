package com.calmetra.echild;

import android.view.View;

class SettingListPlaceholderClickListener implements View.OnClickListener {
    final SettingListActivity settingList;

    SettingListPlaceholderClickListener(SettingListActivity settingList) {
        this.settingList = settingList;
    }

    /**
     * Clicks are taken and have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}

package com.calmetra.echild;

import android.view.View;

class SettingListSecondPlaceholderClickListener implements View.OnClickListener {
    final SettingListActivity settingList;

    SettingListSecondPlaceholderClickListener(SettingListActivity settingList) {
        this.settingList = settingList;
    }

    /**
     * Clicks are taken and have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}

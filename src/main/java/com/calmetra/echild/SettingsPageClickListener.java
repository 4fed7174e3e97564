package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class SettingsPageClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingsPageClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedbackToMe(activity);
    }
}

package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class SettingsPageClickListener2 implements View.OnClickListener {
    final Tabhome tabHome;

    SettingsPageClickListener2(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedbackToMe(tabHome);
    }
}

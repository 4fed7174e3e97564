package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class SettingsPageClickListener3 implements View.OnClickListener {
    final Tabhome tabHome;

    SettingsPageClickListener3(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedback(tabHome);
    }
}

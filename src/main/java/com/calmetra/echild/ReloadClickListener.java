package com.calmetra.echild;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    ReloadClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        tabHome.checkUpdate();
    }
}

package com.calmetra.echild;

import android.view.View;

import com.tormevex.market.MarketUtils;

class DialogOpenClickListener implements View.OnClickListener {
    final SettingActivity activity;

    DialogOpenClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MarketUtils.openAppMarketPage(activity);
    }
}

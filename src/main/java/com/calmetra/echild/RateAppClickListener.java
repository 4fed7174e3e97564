/*
 * On tap, opens the app market page through MarketUtils from the settings activity, the same
 * action as the drawer's rate item.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.market.MarketUtils;

class RateAppClickListener implements View.OnClickListener {
    final SettingActivity activity;

    RateAppClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MarketUtils.openAppMarketPage(activity);
    }
}

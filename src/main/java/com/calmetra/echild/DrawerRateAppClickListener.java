/*
 * On tap, opens the app market page through MarketUtils, launched from the Tabhome activity.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.market.MarketUtils;

class DrawerRateAppClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    DrawerRateAppClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        MarketUtils.openAppMarketPage(tabHome);
    }
}

package com.calmetra.echild;

import android.view.View;

import com.tormevex.market.MarketUtils;

class HomeDialogClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    HomeDialogClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        MarketUtils.openAppMarketPage(tabHome);
    }
}

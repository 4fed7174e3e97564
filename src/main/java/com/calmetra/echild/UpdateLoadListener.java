/*
 * Handles the update check on the home activity. A result is stored on Tabhome and passed to
 * handleUpdateInfo, while a failed request shows the market rating dialog instead.
 */
package com.calmetra.echild;

import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.market.MarketUtils;

class UpdateLoadListener implements HttpModuleHandleListener {
    final Tabhome tabHome;

    UpdateLoadListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onFail(Object module, String errorMsg) {
        MarketUtils.showMarketScoresDialog(tabHome);
    }

    @Override
    public void onComplete(Object module, Object data) {
        tabHome.appUpdate = (AppUpdate) data;
        tabHome.handleUpdateInfo(tabHome.appUpdate);
    }
}

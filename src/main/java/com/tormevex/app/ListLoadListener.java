/*
 * Receives the app list request's result for TataAppActivity and stops the pull-to-refresh spinner
 * on both success and failure.
 */
package com.tormevex.app;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class ListLoadListener implements HttpModuleHandleListener {
    final TataAppActivity activity;

    ListLoadListener(TataAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object tag, String fail) {
        activity.descText.setText("当前列表没有内容");
        activity.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onComplete(Object tag, Object response) {
        // A null list leaves the shown rows unchanged, since showList ignores null.
        List<AppInfo> appInfoList = (List<AppInfo>) response;
        activity.showList(appInfoList);
        activity.swipeRefresh.setRefreshing(false);
    }
}

/*
 * Runs when the user confirms the download dialog: it records a monitoring event, starts
 * downloading the app's URL under its name, then logs a page statistic.
 */
package com.tormevex.app;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.view.SwDialog;
import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class DownloadDialogListener implements SwDialog.DialogListener {
    final TataAppActivity activity;
    private final AppInfo appInfo;

    DownloadDialogListener(TataAppActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void handle() {
        //加入统计
        MonitorDataMan.getDataMan().transfer(appInfo.getName(), "tata-app-download");

        // The app name serves both as the download label and as the key in both statistics calls.
        AppDData appDData = new AppDData(appInfo.getUrl(), appInfo.getName());
        AppDownload appDownload = new AppDownload(activity, appDData);
        appDownload.startDownload();

        StatGraph.doPageStat(activity, "tata-app-download", appInfo.getName(), new HashMap<String, String>());
    }
}

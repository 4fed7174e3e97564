package com.tormevex.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.ForwardHelper;
import com.tormevex.base.util.Utils;
import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final TataAppActivity activity;

    ItemClickListener(TataAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAt returns null for positions outside the list, so clicks there do nothing.
        AppInfo appInfo = activity.adapter.getItemAt(position);
        if (appInfo != null) {
            // An installed app is launched if it has a screen to launch. Otherwise type 1 asks to
            // download it, type 0 opens its URL in a web page, and any other type does nothing.
            if (!TextUtils.isEmpty(appInfo.getPackageName()) && Utils.isAppInstall(appInfo.getPackageName(), activity)) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
                if (intent != null) {
                    activity.startActivity(intent);
                    StatGraph.doPageStat(activity, "tata-app-open", appInfo.getName(), new HashMap<String, String>());
                }
            } else {
                if (appInfo.getType() == 1) {
                    activity.showDownloadDialog(appInfo);
                } else if (appInfo.getType() == 0) {
                    ForwardHelper.toWebActivity(activity, appInfo.getUrl(), appInfo.getName());
                }
            }
        }
    }
}

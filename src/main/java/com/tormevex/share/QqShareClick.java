/*
 * Handles the QQ entry of the share popup. It closes the popup, makes a fresh Tencent instance
 * from the application context, and sends the title and link through shareToQQ with a
 * QqShareListener for the outcome. It then logs a "share_qq" page stat keyed by id and type.
 */
package com.tormevex.share;

import android.os.Bundle;
import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.stat.graph.StatGraph;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

class QqShareClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    QqShareClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();
        // Replaces the instance made in ShareDialog.init, so later Qzone clicks use this one.
        shareDialog.tencentApi = Tencent.createInstance(UserConfig.QQ_APP_ID, shareDialog.activity.getApplicationContext());

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareDialog.title);
        params.putString("targetUrl", shareDialog.url);
        shareDialog.tencentApi.shareToQQ(shareDialog.activity, params, new QqShareListener(this, shareDialog));
        // The stat key joins id and type with a dash: id 42 and type "news" give "42-news", and a
        // null id gives "null-news".
        StatGraph.doPageStat(shareDialog.activity, "share_qq", String.valueOf(shareDialog.id) + "-" + shareDialog.type, new HashMap<>());
    }
}

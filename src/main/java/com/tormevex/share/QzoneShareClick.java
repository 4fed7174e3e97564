/*
 * Handles the Qzone entry. It sends the title and link with cflag set through the dialog's
 * existing tencentApi, then closes the popup and logs a "share_qzone" stat keyed by id and type.
 */
package com.tormevex.share;

import android.os.Bundle;
import android.view.View;

import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class QzoneShareClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    QzoneShareClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putInt("cflag", 1);
        params.putString("title", shareDialog.title);
        params.putString("targetUrl", shareDialog.url);

        // Uses the tencentApi made in ShareDialog.init or, after a QQ click, the one QqShareClick
        // stored there.
        shareDialog.tencentApi.shareToQQ(shareDialog.activity, params, new QzoneShareListener(this, shareDialog));
        shareDialog.popupWindow.dismiss();
        StatGraph.doPageStat(shareDialog.activity, "share_qzone", String.valueOf(shareDialog.id) + "-" + shareDialog.type, new HashMap<>());
    }
}

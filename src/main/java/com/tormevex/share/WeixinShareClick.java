/*
 * Handles the WeChat session entry. It closes the popup, uses the launcher icon when no thumbnail
 * has loaded yet, sends title, url and description as a webpage and logs "share_wx".
 */
package com.tormevex.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.UserResources;

import java.util.HashMap;

class WeixinShareClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    WeixinShareClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();

        // Decoding the icon ensures shareWxWebpage gets a non-null bitmap; otherwise its PNG
        // encoding would throw and nothing would be sent.
        if (shareDialog.thumbnail == null){
            shareDialog.thumbnail = BitmapFactory.decodeResource(shareDialog.activity.getResources(), UserResources.drawable.ic_launcher);
        }

        // false selects WXSceneSession rather than WXSceneTimeline.
        ShareHelper.shareWxWebpage(shareDialog.wxApi, shareDialog.thumbnail, false, shareDialog.title, shareDialog.url, shareDialog.description);
        shareDialog.popupWindow.dismiss();
        StatGraph.doPageStat(shareDialog.activity, "share_wx", String.valueOf(shareDialog.id) + "-" + shareDialog.type, new HashMap<>());
    }
}

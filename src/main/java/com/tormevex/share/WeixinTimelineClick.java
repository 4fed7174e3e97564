/*
 * Handles the WeChat timeline entry. It closes the popup, uses the launcher icon when no thumbnail
 * has loaded, sends title, url and description as a webpage and logs "share_wx_timeline".
 */
package com.tormevex.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.UserResources;

import java.util.HashMap;

class WeixinTimelineClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    WeixinTimelineClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();

        // Decoding the icon ensures shareWxWebpage gets a non-null bitmap; the icon is stored in
        // the dialog and kept until ThumbnailTarget replaces it.
        if (shareDialog.thumbnail == null){
            shareDialog.thumbnail = BitmapFactory.decodeResource(shareDialog.activity.getResources(), UserResources.drawable.ic_launcher);
        }

        // true selects WXSceneTimeline; otherwise the request matches the one WeixinShareClick
        // sends.
        ShareHelper.shareWxWebpage(shareDialog.wxApi, shareDialog.thumbnail, true, shareDialog.title, shareDialog.url, shareDialog.description);
        shareDialog.popupWindow.dismiss();
        StatGraph.doPageStat(shareDialog.activity, "share_wx_timeline", String.valueOf(shareDialog.id) + "-" + shareDialog.type, new HashMap<>());
    }
}

/*
 * Handles the Weibo entry. It closes the popup and fills a missing thumbnail with the launcher
 * icon. When weiboApi.b() returns true, it sends a text share through ShareHelper.shareWeiboText;
 * otherwise it shows a toast. The "share_weibo" stat is logged in both cases.
 */
package com.tormevex.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.UserResources;

import java.util.HashMap;

class WeiboShareClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    WeiboShareClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();

        // The fallback is stored in the dialog, so later clicks on any target reuse it until
        // ThumbnailTarget replaces it.
        if (shareDialog.thumbnail == null){
            shareDialog.thumbnail = BitmapFactory.decodeResource(shareDialog.activity.getResources(), UserResources.drawable.ic_launcher);
        }
        if (shareDialog.weiboApi.b()) {
            // Only the text flag is set, and the text argument is the item's id. With id 42 and
            // title "Hi", the link ends "?nId=42&nTitle=Hi&osType=ANDROID".
            ShareHelper.shareWeiboText(true, false, false, false, false, false, String.valueOf(shareDialog.id), shareDialog.title,
                    shareDialog.weiboApi, shareDialog.activity);
        } else {
            ToastUtils.show(shareDialog.activity, "需要客户端的支持，请确保已安装微博客户端");
        }
        // Logged after the branch, so it counts the click even when nothing was sent.
        StatGraph.doPageStat(shareDialog.activity, "share_weibo", String.valueOf(shareDialog.id) + "-" + shareDialog.type, new HashMap<>());
    }
}

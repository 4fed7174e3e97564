/*
 * Shares the popup's page to WeChat Moments, falling back to the launcher icon as thumbnail, and
 * logs a share_wx_timeline stat.
 */
package com.calmetra.echild.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.calmetra.echild.R;
import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

/**
 * Same as the WeChat chat share, but with timeline true so the page goes to Moments.
 */
class TimelineClickListener implements View.OnClickListener {
		final SharePopup owner;

		TimelineClickListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			owner.popupWindow.dismiss();
			// The decoded icon is cached on the popup, so later taps on any button reuse it.
			if (owner.bitmap == null) {
                owner.bitmap = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.ic_launcher);
            }
            ShareHelper.shareWebpageToWx(owner.wxApi, owner.bitmap, true, owner.title, owner.url, owner.newsId);


            owner.popupWindow.dismiss();
            // Logged whether or not the request was sent, since ShareHelper only prints
            // exceptions.
            StatGraph.doPageStat(owner.activity, "share_wx_timeline", owner.articleId + "-" + owner.channel, new HashMap<String, String>());
		}
	}

/*
 * Shares the popup's page to a single WeChat chat, with the launcher icon as thumbnail when none
 * is cached, and logs share_wx.
 */
package com.calmetra.echild.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.calmetra.echild.R;
import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class WeixinClickListener implements View.OnClickListener {
		final SharePopup owner;

		WeixinClickListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			owner.popupWindow.dismiss();
			// Without this fallback compressThumbnail would throw on a null bitmap and the share
			// would fail with no message.
			if (owner.bitmap == null) {
	            owner.bitmap = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.ic_launcher);
	        }
			ShareHelper.shareWebpageToWx(owner.wxApi, owner.bitmap, false, owner.title, owner.url, owner.newsId);

            owner.popupWindow.dismiss();
            StatGraph.doPageStat(owner.activity, "share_wx", owner.articleId + "-" + owner.channel, new HashMap<String, String>());
		}

	}

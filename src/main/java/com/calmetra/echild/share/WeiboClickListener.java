/*
 * Shares the article to Weibo when weiboApi.b() returns true, otherwise asks the user to install
 * the Weibo client, and logs share_weibo either way.
 */
package com.calmetra.echild.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.calmetra.echild.R;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class WeiboClickListener implements View.OnClickListener {
		final SharePopup owner;

		WeiboClickListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			owner.popupWindow.dismiss();
			if (owner.bitmap == null) {
				owner.bitmap = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.ic_launcher);
			}

			// The articleId passes through String.valueOf, so a null id becomes the text null in
			// the link.
			if (owner.weiboApi.b()) {
				// The link carries the article id and the title.
				ShareHelper.shareNewsToWeibo(true, false, false, false, false, false, String.valueOf(owner.articleId), owner.title, owner.weiboApi, owner.activity);
			} else {
				ToastUtils.show(owner.activity, "需要客户端的支持，请确保已安装微博客户端");
			}
			// Recorded even when no share request was sent.
			StatGraph.doPageStat(owner.activity, "share_weibo", owner.articleId + "-" + owner.channel, new HashMap<String, String>());
		}

	}

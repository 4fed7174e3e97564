/*
 * Shares the popup's title and link to QQ when the QQ button is tapped, then logs a share_qq stat
 * keyed by article id and channel.
 */
package com.calmetra.echild.share;

import android.os.Bundle;
import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.stat.graph.StatGraph;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

class QqClickListener implements View.OnClickListener {
		final SharePopup owner;

		QqClickListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			owner.popupWindow.dismiss();
			// Replaces the popup's shared tencent instance with one built on the application
			// context; the Qzone listener reads whichever instance owner.tencent holds at that
			// moment.
			owner.tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, owner.activity.getApplicationContext());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", owner.title);
			params.putString("targetUrl", owner.url);
			owner.tencent.shareToQQ(owner.activity, params, new QqCallback(this, owner));
			StatGraph.doPageStat(owner.activity, "share_qq", owner.articleId + "-" + owner.channel, new HashMap<String, String>());
		}

	}

/*
 * Sends the popup's title and link through the current tencent instance with cflag set, then
 * dismisses the popup and logs share_qzone.
 */
package com.calmetra.echild.share;

import android.os.Bundle;
import android.view.View;

import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;

class QzoneClickListener implements View.OnClickListener {
		final SharePopup owner;

		QzoneClickListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			Bundle params = new Bundle();
			params.putInt("cflag", 1);
			params.putString("title", owner.title);
			params.putString("targetUrl", owner.url);
			// Uses owner.tencent from setup, or the instance left by an earlier QQ tap.
			owner.tencent.shareToQQ(owner.activity, params, new QzoneCallback(this, owner));
			owner.popupWindow.dismiss();
			StatGraph.doPageStat(owner.activity, "share_qzone", owner.articleId + "-" + owner.channel, new HashMap<String, String>());
		}

	}

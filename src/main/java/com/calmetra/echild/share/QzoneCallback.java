/*
 * Shows a success toast after a non-empty Qzone share response, or a failure toast on error;
 * unlike the QQ callback it passes no context to ToastUtils.
 */
package com.calmetra.echild.share;

import com.tormevex.base.util.ToastUtils;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QzoneCallback extends SharePopup.UiCallback {
		final QzoneClickListener listener;
    	
    	QzoneCallback(QzoneClickListener listener, SharePopup owner) {
    		owner.super();
			this.listener = listener;
		}
    	
		@Override
		protected void onJsonResult(JSONObject response) {
			super.onJsonResult(response);
			ToastUtils.show("分享成功");
		}
    	@Override
    	public void onError(UiError e) {
    		super.onError(e);
    		ToastUtils.show("分享失败");
    	}
    }

/*
 * Reports the result of a QQ share with a toast, using the popup's activity as context, after the
 * base callback's empty-response checks.
 */
package com.calmetra.echild.share;

import com.tormevex.base.util.ToastUtils;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqCallback extends SharePopup.UiCallback {
		final QqClickListener listener;
    	
    	QqCallback(QqClickListener listener, SharePopup owner) {
    		// The qualified superclass call binds the inner UiCallback to this popup.
    		owner.super();
			this.listener = listener;
		}
    	
		@Override
		protected void onJsonResult(JSONObject jsonObject) {
			super.onJsonResult(jsonObject);
			ToastUtils.show(listener.owner.activity, "分享成功");
		}
    	@Override
    	public void onError(UiError error) {
    		super.onError(error);
    		ToastUtils.show(listener.owner.activity, "分享失败");
    	}
    }

/*
 * Reports the outcome of a shareToQQ call started by QqShareClick. After the base ShareUiListener
 * handling, it toasts on the activity: success in onResult, failure in onError.
 */
package com.tormevex.share;

import com.tormevex.base.util.ToastUtils;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqShareListener extends ShareDialog.ShareUiListener {
    final QqShareClick qqClick;

    QqShareListener(QqShareClick qqClick, ShareDialog shareDialog) {
        // ShareUiListener is an inner class of ShareDialog, so its constructor needs the enclosing
        // dialog given this way.
        shareDialog.super();
        this.qqClick = qqClick;
    }

    @Override
    protected void onResult(JSONObject response) {
        super.onResult(response);
        ToastUtils.show(qqClick.shareDialog.activity, "分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        super.onError(uiError);
        ToastUtils.show(qqClick.shareDialog.activity, "分享失败");
    }
}

/*
 * Toasts the Qzone share outcome after ShareUiListener's own handling; unlike QqShareListener, it
 * calls ToastUtils.show without the activity.
 */
package com.tormevex.share;

import com.tormevex.base.util.ToastUtils;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QzoneShareListener extends ShareDialog.ShareUiListener {
    final QzoneShareClick qzoneClick;

    QzoneShareListener(QzoneShareClick qzoneClick, ShareDialog shareDialog) {
        // Binds the inner-class superclass to the given dialog.
        shareDialog.super();
        this.qzoneClick = qzoneClick;
    }

    @Override
    protected void onResult(JSONObject response) {
        super.onResult(response);
        ToastUtils.show("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        super.onError(uiError);
        ToastUtils.show("分享失败");
    }
}

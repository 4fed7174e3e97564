/*
 * QQ user-info callback. A JSONObject response is saved through UserManager together with the open
 * id and the product, while other response types, errors and cancels are ignored.
 */
package com.tormevex.user;

import com.tormevex.base.UserConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
    final LoginActivity outer;
    final LoginActivity activity;

    QqUserInfoListener(LoginActivity outer, LoginActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject) {
            // The open id comes from the activity's Tencent session, not from the response.
            UserManager.getInstance().saveQqUser(activity.tencent.getOpenId(), (JSONObject) response, UserConfig.product);
        }
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}

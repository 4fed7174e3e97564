/*
 * HTTP result handler for a login request that reports the outcome only as a toast. onFail shows a
 * fixed failure text. onComplete shows a fixed success text when the result equals "ok" in any
 * letter case, and otherwise shows the result string itself.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class LoginResultListener implements HttpModuleHandleListener {
    final LoginActivity activity;

    LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object request, String message) {
        ToastUtils.show("登录失败");
    }

    @Override
    public void onComplete(Object request, Object result) {
        String message = (String) result;
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("登录成功");
        } else {
            ToastUtils.show(message);
        }
    }
}

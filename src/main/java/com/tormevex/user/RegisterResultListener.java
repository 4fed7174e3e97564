/*
 * Handles the outcome of the registration request. A result of "ok" in any case shows success and
 * closes the activity, and any other string is shown as the error. A network failure shows a fixed
 * message instead.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class RegisterResultListener implements HttpModuleHandleListener {
    final RegisterActivity activity;

    RegisterResultListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onFail(Object request, String message) {
        ToastUtils.show("注册失败");
        // Cleared on every outcome so the activity's submitting flag does not stay set after a
        // response.
        this.activity.submitting = false;
    }

    public void onComplete(Object request, Object result) {
        String message = (String) result;
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("注册成功");
            this.activity.finish();
        } else {
            ToastUtils.show(message);
        }
        this.activity.submitting = false;
    }
}

/*
 * Handles the reply to a send-code request, showing a toast and clearing the activity's submitting
 * flag on every outcome.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class SendCodeResultListener implements HttpModuleHandleListener {
    final RegisterActivity activity;

    SendCodeResultListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onFail(Object request, String message) {
        ToastUtils.show("发送验证码失败");
        this.activity.submitting = false;
    }

    public void onComplete(Object request, Object result) {
        String message = (String) result;
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("发送验证码成功");
            // Only an "ok" reply starts the 60-second wait checked by SendCodeClickListener, so a
            // failed or rejected send can be retried at once.
            RegisterActivity.lastSendTime = System.currentTimeMillis();
        } else {
            ToastUtils.show(message);
        }
        this.activity.submitting = false;
    }
}

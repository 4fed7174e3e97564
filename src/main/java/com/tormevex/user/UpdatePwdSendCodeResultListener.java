/*
 * Handles the reply to a password-screen send-code request. It shows a toast for the outcome,
 * clears submitting and records a page stat tagged with statTag and the activity's stat map.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;

class UpdatePwdSendCodeResultListener implements HttpModuleHandleListener {
    final UpdatePwdActivity activity;
    private final String statTag;

    UpdatePwdSendCodeResultListener(UpdatePwdActivity activity, String statTag) {
        this.activity = activity;
        this.statTag = statTag;
    }

    public void onFail(Object request, String message) {
        ToastUtils.show("发送验证码失败");
        this.activity.submitting = false;
        StatGraph.doPageStat(activity, "update_pwd_send_valid_bad", statTag, activity.getStatMap());
    }

    public void onComplete(Object request, Object result) {
        String message = (String) result;
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("发送验证码成功");
            // Writes the register screen's static timestamp, the same one
            // UpdatePwdSendCodeListener reads for its 60-second wait.
            RegisterActivity.lastSendTime = System.currentTimeMillis();
        } else {
            ToastUtils.show(message);
        }
        this.activity.submitting = false;
        // The ok stat is recorded for every completed reply, including replies whose message is
        // not "ok".
        StatGraph.doPageStat(activity, "update_pwd_send_valid_ok", statTag, activity.getStatMap());
    }
}

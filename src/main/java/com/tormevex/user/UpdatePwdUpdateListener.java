/*
 * Handles the reply to the password change. A result of "ok" in any case shows success and closes
 * the activity, and other strings are shown as errors. A failure shows a fixed message.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;

class UpdatePwdUpdateListener implements HttpModuleHandleListener {
    final UpdatePwdActivity activity;
    private final String statTag;

    UpdatePwdUpdateListener(UpdatePwdActivity activity, String statTag) {
        this.activity = activity;
        this.statTag = statTag;
    }

    public void onFail(Object request, String message) {
        ToastUtils.show("修改密码失败");
        this.activity.submitting = false;
        StatGraph.doPageStat(activity, "update_pwd_update_bad", statTag, activity.getStatMap());
    }

    public void onComplete(Object request, Object result) {
        String message = (String) result;
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("修改成功");
            this.activity.finish();
        } else {
            ToastUtils.show(message);
        }
        // Each path clears submitting before it logs its stat: the failure path logs
        // update_pwd_update_bad, and any completed reply logs update_pwd_update_ok.
        this.activity.submitting = false;
        StatGraph.doPageStat(activity, "update_pwd_update_ok", statTag, activity.getStatMap());
    }
}

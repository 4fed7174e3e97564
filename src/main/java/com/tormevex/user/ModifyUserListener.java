/*
 * Reports the outcome of a profile edit with a toast and a page statistic tagged with the given
 * tag and the activity's suffix. The activity is finished only on success.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.graph.StatGraph;

class ModifyUserListener implements HttpModuleHandleListener{
    final UserEditActivity activity;
    private final String  tag;

    ModifyUserListener(UserEditActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onFail(Object request, String message) {
        ToastUtils.show("修改失败");
        StatGraph.doPageStat(activity, "user_edit_bad", tag + "-" + activity.statSuffix, activity.getStatMap());

    }

    @Override
    public void onComplete(Object request, Object result) {
        String ret = (String) result;
        // Any non-null result other than the converter's success text is a server message and is
        // shown as is. A null result is treated as success.
        if(ret!=null && !"操作成功".equalsIgnoreCase(ret)) {
            ToastUtils.show(ret);
        } else {
            ToastUtils.show("修改成功");
            activity.finish();
        }
        // The statistic is recorded on both branches, as "<tag>-<statSuffix>".
        StatGraph.doPageStat(activity, "user_edit_ok", tag + "-" + activity.statSuffix, activity.getStatMap());

    }
}

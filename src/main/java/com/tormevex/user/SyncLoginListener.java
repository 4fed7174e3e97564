/*
 * HTTP result handler for a login sync; both of its callbacks finish the login activity. On
 * failure it shows a toast and logs the user out. On completion it shows success for code 200, and
 * otherwise shows the server's msg.
 */
package com.tormevex.user;

import android.text.TextUtils;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.Map;

class SyncLoginListener implements HttpModuleHandleListener {
    final LoginActivity activity;

    SyncLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object request, String message) {
        ToastUtils.show("登录失败");
        UserManager.getInstance().logout();
        activity.finish();
    }

    @Override
    public void onComplete(Object request, Object result) {
        Map<?, ?> data = (Map<?, ?>) result;
        Integer code = (Integer) data.get("code");
        String msg = (String) data.get("msg");
        // code is boxed, so the null check avoids unboxing a missing value. A code other than 200
        // with an empty msg shows no toast at all.
        if (code != null && code == 200) {
            ToastUtils.show("登录成功!");
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        activity.finish();
    }
}

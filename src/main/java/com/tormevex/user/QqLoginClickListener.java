/*
 * Click handler that starts QQ login only when AppUtils reports the QQ package as installed.
 * Otherwise it shows a toast asking the user to install QQ.
 */
package com.tormevex.user;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class QqLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    QqLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isInstalled(activity, "com.tencent.mobileqq")) {
            activity.qqLogin();
        } else {
            ToastUtils.show("请安装qq再登陆");
        }
    }
}

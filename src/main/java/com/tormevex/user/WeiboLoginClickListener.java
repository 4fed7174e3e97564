/*
 * Click handler that starts Weibo login when the activity reports Weibo as supported. Otherwise it
 * shows a toast asking the user to install the Weibo client.
 */
package com.tormevex.user;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class WeiboLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    WeiboLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isWeiboSupported()) {
            activity.weiboLogin();
        } else {
            ToastUtils.show("请安装新浪微博客户端以后，再使用新浪微博登录");
        }
    }
}

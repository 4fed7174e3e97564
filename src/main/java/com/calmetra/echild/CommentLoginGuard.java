/*
 * Gates commenting on login. When no user is logged in, it shows a toast asking the user to log in
 * first and opens the login screen; otherwise it does nothing.
 */
package com.calmetra.echild;

import android.content.Context;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.publish.view.CommentActionListener;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.UserManager;

class CommentLoginGuard implements CommentActionListener {
    final XiaoYouApplication application;

    CommentLoginGuard(XiaoYouApplication application) {
        this.application = application;
    }

    @Override
    public void requireLogin(Context context) {
        if (UserManager.getInstance().getLoginUser() == null) {
            ToastUtils.show("请先登录，再评论");
            LoginNavigator.openLogin(context);
        }
    }

    @Override
    public void requireLoginIf(Context context, boolean isToAll) {
        if (isToAll && UserManager.getInstance().getLoginUser() == null) {
            ToastUtils.show("请先登录，再评论");
            LoginNavigator.openLogin(context);
        }
    }
}

/*
 * Weibo request listener for a profile load. It saves the returned data string through UserManager
 * as the Weibo user for this uid and product, and it ignores an exception.
 */
package com.tormevex.user;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tormevex.base.UserConfig;

class WeiboUserCallback implements RequestListener {
    final LoginActivity.WeiboAuthCallback callback;
    private final long uid;

    WeiboUserCallback(LoginActivity.WeiboAuthCallback callback, long uid) {
        this.callback = callback;
        this.uid = uid;
    }

    @Override
    public void onComplete(String data) {
        UserManager.getInstance().saveWeiboUser(String.valueOf(uid), data, UserConfig.product);
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}

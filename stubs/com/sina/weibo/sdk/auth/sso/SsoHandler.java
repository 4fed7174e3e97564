// Stand-in for the Weibo SDK's SsoHandler: the Weibo app is not installed, so sign-in reports an error.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    /** No Weibo screen was started, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the Weibo SDK's AsyncWeiboRunner: Weibo's open API can't be reached, so requests fail.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public String request(String url, WeiboParameters params, String httpMethod) {
        throw unreachable();
    }

    /** The listener gets the failure. */
    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Fails at once on this thread; the SDK requests in the background.
        listener.onWeiboException(unreachable());
    }

    private static WeiboException unreachable() {
        return new WeiboException("Weibo's service is not available");
    }
}

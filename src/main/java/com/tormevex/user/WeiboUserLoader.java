/*
 * Sends an asynchronous GET to users/show.json under the base class's BASE_URL, with the uid as a
 * string parameter, and hands the response to the given listener.
 */
package com.tormevex.user;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/** Loads a Weibo user's profile (users/show). */
public class WeiboUserLoader extends WeiboRequestBase {

    public WeiboUserLoader(Context context, String appKey, Oauth2AccessToken token) {
        super(context, appKey, token);
    }

    public void loadUser(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.put("uid", String.valueOf(uid));
        requestAsync(BASE_URL + "/users/show.json", params, METHOD_GET, listener);
    }
}

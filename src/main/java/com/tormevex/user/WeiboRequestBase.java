/*
 * Shared base for Weibo API calls: it keeps the context, app key and OAuth token given to the
 * constructor, and its two request helpers add the token to the parameters before handing them to
 * AsyncWeiboRunner.
 */
package com.tormevex.user;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 操作类基类。主要是封装了一些通用的方法。
 */
public abstract class WeiboRequestBase{
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";
    /**
     * The helpers use the url exactly as passed and do not prepend this root.
     */
    protected static final String BASE_URL = "https://api.weibo.com/2";
    protected static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String TAG = WeiboRequestBase.class.getName();
    protected Oauth2AccessToken token;
    protected String appKey;
    protected Context context;

    public WeiboRequestBase(Context context, String appKey, Oauth2AccessToken token) {
        this.context = context;
        this.appKey = appKey;
        this.token = token;
    }

    /**
     * A null token, params or listener, or an empty url or method, logs an error and returns
     * without ever calling the listener. Otherwise access_token is put into the caller's params
     * object, which is thus changed.
     */
    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        if (token == null || TextUtils.isEmpty(url) || params == null
                || TextUtils.isEmpty(httpMethod) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
               return ;
        }
        
        params.put(PARAM_ACCESS_TOKEN, token.getToken());
        new AsyncWeiboRunner(this.context).requestAsync(url, params, httpMethod, listener);
    }

    /**
     * Blocking variant with the same checks minus the listener; bad arguments return an empty
     * string, otherwise the runner's result is returned.
     */
    protected String requestSync(String url, WeiboParameters params, String httpMethod) {
        if (token == null || TextUtils.isEmpty(url) || params == null
                || TextUtils.isEmpty(httpMethod)) {
            LogUtil.e(TAG, "Argument error!");
            return "";
        }
        
        params.put(PARAM_ACCESS_TOKEN, token.getToken());
        return new AsyncWeiboRunner(this.context).request(url, params, httpMethod);
    }
}

// Stand-in for the QQ open SDK's Tencent: the QQ app is not installed, so sign-in and share report an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** The code the listeners get when there is no QQ app. */
    public static final int ERROR_NOT_INSTALLED = -1;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(notInstalled());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notInstalled());
    }

    /** No QQ screen was started, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * expiresIn is ignored, so a session never expires here, unlike in the QQ SDK.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    static UiError notInstalled() {
        return new UiError(ERROR_NOT_INSTALLED, "QQ is not installed");
    }
}

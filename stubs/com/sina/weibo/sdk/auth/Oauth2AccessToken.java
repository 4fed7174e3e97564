// Stand-in for the Weibo SDK's Oauth2AccessToken: the uid and access token of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;

    private Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"));
    }

    /**
     * Expiry is ignored, though the Weibo SDK also checks it.
     */
    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}

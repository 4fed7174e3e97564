// Stand-in for the QQ open SDK's session token (app id, access token, open id).
package com.tencent.tauth;

public class QQToken {
    final String appId;
    String accessToken;
    String openId;

    QQToken(String appId) {
        this.appId = appId;
    }
}

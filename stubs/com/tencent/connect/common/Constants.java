// Stand-in for the QQ open SDK's Constants: the keys of the sign-in response.
package com.tencent.connect.common;

public class Constants {
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}

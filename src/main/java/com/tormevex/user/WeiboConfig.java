package com.tormevex.user;

/** Weibo app key and the OAuth redirect page registered for it. */
public class WeiboConfig {
    public static String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}

/*
 * Holds app-wide static settings: the product name and version code that
 * SuperDataMan.fullRequestParams sends with API requests, login and sharing app keys, feature
 * switches, and the user recorded at login.
 */
package com.tormevex.base;

/** App-wide settings: product name, version, sharing/login app keys and feature switches. */
public class UserConfig {

    public static String product = "echild";
    public static int verCode = 1;

    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_SCOPE = "all";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_SECRET_KEY = "YOUR_WX_SECRET_KEY";

    public static boolean TATA_MENU_FAVOR_SUPPORT = true;
    public static boolean TATA_SUPPORT_TATA_SHARE = true;

    private static String openId;
    private static String source;
    private static String nickName;

    /**
     * All three fields are replaced together, so a later call overwrites the whole previous login,
     * nulls included.
     */
    public static void setLoginUser(String openId, String source, String nickName) {
        UserConfig.openId = openId;
        UserConfig.source = source;
        UserConfig.nickName = nickName;
    }
}

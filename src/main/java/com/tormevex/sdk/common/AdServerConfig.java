package com.tormevex.sdk.common;

/**
 * 广告服务器配置
 */
public class AdServerConfig {

    /**
     * 广告服务器host地址
     */
    public static String host = "ads.adserver.example";

}

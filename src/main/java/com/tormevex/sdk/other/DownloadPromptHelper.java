/*
 * Builds a fixed-format download confirmation prompt containing the app name and one of two
 * network labels, picked by whether DeviceInfo reports WIFI.
 */
package com.tormevex.sdk.other;

import android.content.Context;

public class DownloadPromptHelper {

    public static String buildDownloadPrompt(String appName, Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        return "当前为" + (DeviceInfo.NetworkType.WIFI == deviceInfo.getNetworkType()? "wifi" : "非wifi") + "网络，开始下载'" + appName + "'应用？";
    }
}

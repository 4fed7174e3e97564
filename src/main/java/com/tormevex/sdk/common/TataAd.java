/*
 * Keeps one TataOptions and one NativeDownloadOptions in static fields created when the class
 * loads, hands out those same instances, and stops all downloads through NativeDownloadManager.
 */
package com.tormevex.sdk.common;

import com.tormevex.sdk.other.NativeDownloadManager;

@Deprecated
public class TataAd {

    private static final TataOptions tataOptions = new TataOptions();
    private static final NativeDownloadOptions nativeDownloadOptions = new NativeDownloadOptions();

    public static TataOptions getTataOptions() {
        return tataOptions;
    }

    /**
     * TataAd's NativeAdOptions:NativeDownloadOptions
     */
    @Deprecated
    public static NativeDownloadOptions getNativeDownloadOptions() {
        return nativeDownloadOptions;
    }

    public static void stopDownload() {
        NativeDownloadManager.getInstance().stopAll();
    }

}

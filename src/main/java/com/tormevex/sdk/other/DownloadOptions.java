/*
 * Describes what an app download shows and where its files go; DownloadStarter passes the url's
 * MD5 name as adId to the two path getters.
 */
package com.tormevex.sdk.other;

/** Texts and file places of an ad's app download. */
public interface DownloadOptions {

    boolean isConfirmDialogEnabled();

    String getTitle();

    String getStartTips();

    String getApkDownloadPath();

    String getApkTempPath(String adId);

    String getApkFilePath(String adId);

    String getNetworkOutTip();

    String getOkText();

    String getCancelText();

    String getFailTips();

    String getFailNotWiFiTips();

    int getIconResId();
}

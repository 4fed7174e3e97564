/*
 * Gives the download prompt text for an ad, built by DownloadPromptHelper from the ad's download
 * title and the context.
 */
package com.tormevex.sdk.other;

import android.content.Context;

import com.tormevex.sdk.common.NativeDownloadOptions;
import com.tormevex.sdk.nativeads.NativeResponse;

/** The download prompt: network type and the app's name. */
public class DefaultTipListener implements NativeDownloadOptions.PropertyListener {
    @Override
    public String getText(NativeResponse nativeAd, Context context) {
        return DownloadPromptHelper.buildDownloadPrompt(nativeAd.getDownloadTitle(), context);
    }
}

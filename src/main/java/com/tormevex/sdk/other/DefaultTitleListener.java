/*
 * Supplies the ad's download title, unchanged, as the download's title text; the context is not
 * used.
 */
package com.tormevex.sdk.other;

import android.content.Context;

import com.tormevex.sdk.common.NativeDownloadOptions;
import com.tormevex.sdk.nativeads.NativeResponse;

/** The download's title: the app's name. */
public class DefaultTitleListener implements NativeDownloadOptions.PropertyListener {
    @Override
    public String getText(NativeResponse nativeAd, Context context) {
        return nativeAd.getDownloadTitle();
    }
}

/*
 * Finishes the interstitial activity when its closeable layout reports a close.
 */
package com.tormevex.sdk.other;

import com.tormevex.sdk.nativeads.CloseableLayout;
import com.tormevex.sdk.nativeads.TataInterstitialActivity;

/** The interstitial's close button closes the screen. */
public class CloseListener implements CloseableLayout.OnCloseListener {
    private final TataInterstitialActivity activity;

    public CloseListener(TataInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Finishing the activity ends the interstitial screen.
        activity.finish();
    }
}

/*
 * Adds the prepared skip button, with its layout params, to the interstitial's closeable layout
 * when run.
 */
package com.tormevex.sdk.other;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.sdk.nativeads.TataInterstitialActivity;

/** Puts the skip button on the interstitial (posted a while after the screen opens). */
public class SkipDelayedRunnable implements Runnable {
    private final TataInterstitialActivity activity;
    private final ImageView skip;
    private final FrameLayout.LayoutParams params;

    public SkipDelayedRunnable(TataInterstitialActivity activity, ImageView skip, FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.skip = skip;
        this.params = params;
    }

    @Override
    public void run() {
        // The delayed post may fire after the screen began closing; then the button is not added.
        if (!activity.isFinishing()) {
            activity.mCloseableLayout.addView(skip, params);
        }
    }
}

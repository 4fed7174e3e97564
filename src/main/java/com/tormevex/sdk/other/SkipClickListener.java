/*
 * Finishes the interstitial activity when the skip button is clicked, closing the ad screen.
 */
package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.nativeads.TataInterstitialActivity;

/** The interstitial's skip button closes the screen. */
public class SkipClickListener implements View.OnClickListener {
    private final TataInterstitialActivity activity;

    public SkipClickListener(TataInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

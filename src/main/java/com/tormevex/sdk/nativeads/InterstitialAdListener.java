package com.tormevex.sdk.nativeads;

/** Told when an interstitial's ad has loaded or failed to load. */
public interface InterstitialAdListener {
    void onInterstitialLoaded(TataInterstitial interstitial);

    /**
     * The interstitial that asked is passed, so one listener can serve several.
     */
    void onInterstitialFailed(TataInterstitial interstitial, NativeErrorCode errorCode);
}

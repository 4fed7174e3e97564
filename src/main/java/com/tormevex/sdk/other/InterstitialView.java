package com.tormevex.sdk.other;

import android.content.Context;
import android.webkit.WebView;

/** A web view that shows an interstitial ad. */
public class InterstitialView extends WebView {

    /**
     * There is only a plain context constructor, so the view is created in code and cannot be
     * inflated from an XML layout.
     */
    public InterstitialView(Context context) {
        super(context);
    }
}

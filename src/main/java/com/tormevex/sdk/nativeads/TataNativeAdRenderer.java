package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the in-house ad SDK's ad-row renderer: inflates the bound layout; with no ad served
 * there is nothing to fill in.
 */
public class TataNativeAdRenderer {

    protected final ViewBinder mViewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse nativeResponse) {
    }
}

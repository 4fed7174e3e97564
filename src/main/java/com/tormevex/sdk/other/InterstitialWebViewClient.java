/*
 * WebView client for the interstitial page that logs every navigation and intercepts all of them.
 * Only the fixed image-click URL has an effect: it marks the hosting activity as clicked and
 * broadcasts the interstitial click action.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.sdk.nativeads.InterstitialForwardingBroadcastReceiver;
import com.tormevex.sdk.nativeads.TataInterstitialActivity;

public class InterstitialWebViewClient extends WebViewClient {

    private final Context context;

    public InterstitialWebViewClient(InterstitialView interstitialView) {
        // Only the context is kept. On an image click it is cast to TataInterstitialActivity,
        // which throws ClassCastException if the view is hosted in another context.
        this.context = interstitialView.getContext();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLog.log("Ad event URL: " + url);

        if ("yd://imageClick".equals(url)) {
            ((TataInterstitialActivity) context).setClicked(true);
            InterstitialForwardingBroadcastReceiver.broadcastAction(
                    context, "com.tormevex.action.interstitial.click");
        }

        // Don't propagate to parent class. All cases handled above
        return true;
    }
}

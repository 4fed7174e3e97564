package com.tormevex.sdk.nativeads;

import android.view.View;

/**
 * Stand-in for the in-house ad SDK's native ad loader: only the event listener type its callers
 * name. No ad is loaded, so no event is ever sent.
 */
public class TataNative {

    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse nativeResponse);

        void onNativeClick(View view, NativeResponse nativeResponse);
    }
}

package com.tormevex.sdk.other;

import android.os.Handler;

import com.tormevex.sdk.nativeads.PositioningSource;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;

/**
 * Gives a fixed client-side positioning, cloned when the source is built so later changes to the
 * caller's object do not reach it.
 */
public class TataPositioningSource implements PositioningSource {
    final TataNativeAdPositioning.TataClientPositioning positioning;
    private Handler handler;

    public TataPositioningSource(final TataNativeAdPositioning.TataClientPositioning positioning) {
        // A Handler created without a Looper argument binds to the constructing thread, so that
        // thread must have a looper.
        handler = new Handler();
        this.positioning = TataNativeAdPositioning.clone(positioning);
    }

    @Override
    public void loadPositioning(final String adUnitId, final PositioningSource.PositioningListener listener) {
        // Posted, not called directly, so the listener always runs later on the handler's thread,
        // never within loadPositioning. adUnitId is not used.
        handler.post(new PositioningLoadRunnable(this, listener));

    }
}

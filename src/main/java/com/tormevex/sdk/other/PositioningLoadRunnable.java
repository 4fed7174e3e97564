package com.tormevex.sdk.other;

import com.tormevex.sdk.nativeads.PositioningSource;

/**
 * Delivers the source's cloned positioning to the listener.
 */
class PositioningLoadRunnable implements Runnable {
    final TataPositioningSource source;
    private final PositioningSource.PositioningListener listener;

    PositioningLoadRunnable(TataPositioningSource source, final PositioningSource.PositioningListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onLoad(source.positioning);
    }
}

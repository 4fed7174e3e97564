/*
 * Maps each place for the close button to the Android Gravity flags that FrameLayout LayoutParams
 * take.
 */
package com.tormevex.sdk.nativeads;

import android.view.Gravity;

/** Where an interstitial's close button sits. */
public enum ClosePosition {
    TOP_LEFT(Gravity.TOP | Gravity.LEFT);

    private final int gravity;

    ClosePosition(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}

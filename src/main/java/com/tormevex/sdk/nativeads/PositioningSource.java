package com.tormevex.sdk.nativeads;

/** Gives the positions of the ads in a list. */
public interface PositioningSource {

    interface PositioningListener {
        void onLoad(TataNativeAdPositioning.TataClientPositioning positioning);
    }

    /**
     * The listener gets the positions for adUnitId once they are loaded.
     */
    void loadPositioning(String adUnitId, PositioningListener listener);
}

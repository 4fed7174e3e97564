package com.tormevex.sdk.nativeads;

/**
 * Stand-in for the in-house ad SDK's native ad answer (the ad service is not rebuilt): no ad is
 * ever served, so no instance carries data.
 */
public class NativeResponse {

    public String getMainImageUrl() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }
}

package com.tormevex.sdk.common;

/** Options of the SDK: the landing-page view class (none: TataBrowserView). */
public class TataOptions {

    /**
     * Null when not given; the landing page then uses TataBrowserView.
     */
    private String landPageViewClassName;

    public String getLandPageViewClassName() {
        return landPageViewClassName;
    }
}

package com.tormevex.sdk.nativeads;

/** A native ad's parts that load apart from the ad: its images. */
public class CustomEventNative {

    /**
     * Told of success, or of failure with the NativeErrorCode saying why.
     */
    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }
}

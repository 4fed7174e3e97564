package com.tormevex.sdk.nativeads;

/** Why no ad came. */
public enum NativeErrorCode {
    CONNECTION_ERROR,
    INVALID_REQUEST_URL,
    UNSPECIFIED,
    IMAGE_DOWNLOAD_FAILURE
}

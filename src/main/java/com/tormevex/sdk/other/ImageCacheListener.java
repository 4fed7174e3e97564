/*
 * Adapts ImageService's batch callback to a CustomEventNative.ImageListener. Success ignores the
 * bitmap map and only signals that images are cached, and failure reports IMAGE_DOWNLOAD_FAILURE.
 */
package com.tormevex.sdk.other;

import android.graphics.Bitmap;

import com.tormevex.sdk.nativeads.CustomEventNative;
import com.tormevex.sdk.nativeads.ImageService;
import com.tormevex.sdk.nativeads.NativeErrorCode;

import java.util.Map;

public class ImageCacheListener implements ImageService.ImageServiceListener {

    private final CustomEventNative.ImageListener listener;

    public ImageCacheListener(CustomEventNative.ImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Map<String, Bitmap> imagesMap) {
        listener.onImagesCached();
    }

    @Override
    public void onFail() {
      listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
    }
}

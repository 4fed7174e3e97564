package com.calmetra.echild.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Keeps the loaded image as the popup's share thumbnail. It can arrive after a share already went
 * out with the launcher icon.
 */
class ThumbnailLoadListener extends SimpleImageLoadingListener {
    final SharePopup owner;

    ThumbnailLoadListener(SharePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a finished load replaces the bitmap. Failed or cancelled loads leave the previous
        // thumbnail in place.
        owner.bitmap = loadedImage;
    }
}

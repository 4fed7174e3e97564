/*
 * Glide target for the bitmap that ShareDialog.onFinished loads. It passes the bitmap with 100 and
 * 100 to BitmapScaler.scale and stores the result as the dialog's share thumbnail.
 */
package com.tormevex.share;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ThumbnailTarget extends SimpleTarget<Bitmap> {
    final ShareDialog shareDialog;

    ThumbnailTarget(ShareDialog shareDialog) {
        super();
        this.shareDialog = shareDialog;
    }

    @Override
    public void onResourceReady(
            Bitmap bitmap,
            GlideAnimation<? super Bitmap> glideAnimation) {
        scaleThumbnail(bitmap, glideAnimation);
    }

    public void scaleThumbnail(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        try {
            // Shrink the loaded image and keep it as the share thumbnail
            Bitmap resized = BitmapScaler.scale(bitmap, 100f, 100f);
            // A null result or any exception leaves the previous thumbnail, so clicks keep using
            // the launcher icon or null.
            if (resized != null) {
                shareDialog.thumbnail = resized;
            }
        } catch (Exception e) {

        }
    }
}

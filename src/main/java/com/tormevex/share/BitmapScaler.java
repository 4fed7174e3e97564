package com.tormevex.share;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a given size.
 */
class BitmapScaler {

    static Bitmap scale(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }
}

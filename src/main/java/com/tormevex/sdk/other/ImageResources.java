/*
 * Names the SDK's browser bar drawables and loads each from the app's resources on demand.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The pictures of the SDK's browser bars. */
public enum ImageResources {
    BACKGROUND(R.drawable.sdk_browser_background),
    LEFT_ARROW(R.drawable.sdk_left_arrow),
    RIGHT_ARROW(R.drawable.sdk_right_arrow),
    REFRESH(R.drawable.sdk_refresh),
    CLOSE(R.drawable.sdk_close),
    THIN_LEFT_ARROW(R.drawable.sdk_thin_left_arrow);

    private final int resId;

    ImageResources(int resId) {
        this.resId = resId;
    }

    /**
     * Each call loads the drawable from the resources again; nothing is cached here.
     */
    public Drawable decodeImage(Context context) {
        return context.getResources().getDrawable(resId);
    }
}

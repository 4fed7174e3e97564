/*
 * Wraps the URL in ViewerOptions, lets ViewerFactory choose the viewer, and shows it.
 */
package com.tormevex.tools.imageviewer;

import android.content.Context;

/**
 * Shows one image full screen.
 */
public class ImageViewerLauncher {
    public static void showImage(Context context, String imageUrl) {
        ViewerFactory.create(context, new ViewerOptions(imageUrl)).show();
    }
}

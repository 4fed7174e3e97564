/*
 * Picks an ImageViewer implementation by the running SDK level, applies the given options to it
 * and returns it.
 */
package com.tormevex.tools.imageviewer;

import android.content.Context;
import android.os.Build;

public final class ViewerFactory {
    public static ImageViewer create(Context ctx, ViewerOptions options) {
        ImageViewer impl;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            impl = new LegacyImageViewer(ctx);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            impl = new FroyoImageViewer(ctx);
        } else {
            impl = new ModernImageViewer(ctx);
        }

        // Runs on every branch, after construction.
        impl.setOptions(options);
        return impl;
    }
}

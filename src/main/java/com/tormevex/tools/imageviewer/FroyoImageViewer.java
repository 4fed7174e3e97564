/*
 * A concrete ImageViewer that keeps the base dialog unchanged.
 */
package com.tormevex.tools.imageviewer;

import android.content.Context;

class FroyoImageViewer extends ImageViewer {
    FroyoImageViewer(Context context) {
        super(context);
    }
}

/*
 * A concrete ImageViewer that keeps the base full-screen dialog unchanged.
 */
package com.tormevex.tools.imageviewer;

import android.content.Context;

class LegacyImageViewer extends ImageViewer {
    LegacyImageViewer(Context context) {
        super(context);
    }
}

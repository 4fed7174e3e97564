/*
 * A concrete ImageViewer that keeps the base class behaviour as it is.
 */
package com.tormevex.tools.imageviewer;

import android.content.Context;

class ModernImageViewer extends ImageViewer {
    ModernImageViewer(Context context) {
        super(context);
    }
}

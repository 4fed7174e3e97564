/*
 * When run, shows the layout's close control if it was built with closeable true, and otherwise
 * does nothing.
 */
package com.tormevex.sdk.other;

import com.tormevex.sdk.nativeads.CloseableLayout;

public class CloseableLayoutRunnable implements Runnable {
    private final boolean closeable;
    final CloseableLayout layout;

    public CloseableLayoutRunnable(final CloseableLayout layout, final boolean closeable) {
        this.layout = layout;
        this.closeable = closeable;
    }

    @Override
    public void run() {
        if (closeable) {
            layout.setCloseVisible(true);
        }
    }
}

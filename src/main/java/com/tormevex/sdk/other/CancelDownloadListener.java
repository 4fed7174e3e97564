/*
 * Closes the off-wifi download dialog when its cancel button is clicked.
 */
package com.tormevex.sdk.other;

import android.content.DialogInterface;

import com.tormevex.sdk.common.TataNativeBrowser;

/** "Cancel" off wifi: no download. */
public class CancelDownloadListener implements DialogInterface.OnClickListener {
    private final TataNativeBrowser.JsBridge bridge;

    public CancelDownloadListener(TataNativeBrowser.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog; no download is queued or started.
        dialog.dismiss();
    }
}

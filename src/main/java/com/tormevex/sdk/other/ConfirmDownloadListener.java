/*
 * Restarts the landing page's download through the download manager when the user confirms it off
 * wifi.
 */
package com.tormevex.sdk.other;

import android.app.Dialog;
import android.content.DialogInterface;

import com.tormevex.sdk.common.TataNativeBrowser;

/** "Download anyway" off wifi: starts the landing page's download. */
public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    private final TataNativeBrowser.JsBridge bridge;

    public ConfirmDownloadListener(TataNativeBrowser.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the dialog's own context, and the url is the one the bridge holds.
        NativeDownloadManager.getInstance().retryDownload(((Dialog) dialog).getContext(), bridge.getUrl());
    }
}

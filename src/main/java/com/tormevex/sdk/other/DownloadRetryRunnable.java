/*
 * One delayed retry step for a download entry. With no network connection it asks the manager to
 * schedule another retry, without counting an attempt. Otherwise it counts one attempt, which
 * canRetry later checks, and restarts the download service.
 */
package com.tormevex.sdk.other;

import android.content.Context;

class DownloadRetryRunnable implements Runnable {
    final NativeDownloadManager owner;
    private final Context context;
    private final NativeDownloadManager.DownloadEntry entry;

    DownloadRetryRunnable(NativeDownloadManager owner, Context context, NativeDownloadManager.DownloadEntry entry) {
        this.owner = owner;
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (!NetworkChecker.isNetworkConnected(context)) {
            owner.scheduleRetry(context, entry);
            return;
        }

        entry.incrementAttempts();
        owner.startDownloadService(entry, context);
    }
}

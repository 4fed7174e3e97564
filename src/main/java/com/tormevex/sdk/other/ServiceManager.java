package com.tormevex.sdk.other;

import android.content.Context;

/** Starts the downloads that wait in the queue: queued, not running and not done. */
public class ServiceManager {
    private static ServiceManager instance;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void start(Context context) {
        for (NativeDownloadManager.DownloadEntry entry : NativeDownloadManager.getInstance().getEntries()) {
            if (entry.isQueued() && !entry.isRunning() && !entry.isFinished() && !entry.isComplete()) {
                new DownloadStarter(context, entry).start();
            }
        }
    }
}

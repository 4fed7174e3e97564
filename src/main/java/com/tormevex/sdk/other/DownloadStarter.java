/*
 * Runs one download on its own thread. The bytes stream into a temp file named from the url's
 * hash, progress and total go into the entry as they arrive, and only a complete file is renamed
 * to its final path. The loop checks the entry's running flag, so a pause or stop from another
 * thread ends the download at the next read.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormevex.sdk.common.TataAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one entry's app into its temp file, then keeps it as the .apk file of its download
 * options. Stops when the entry stops running (paused or stopped); a failed download is retried
 * through the manager.
 */
public class DownloadStarter extends Thread {
    private final Context context;
    private final NativeDownloadManager.DownloadEntry entry;

    public DownloadStarter(Context context, NativeDownloadManager.DownloadEntry entry) {
        super("tata-download");
        // Kept as the application context, since the thread can outlive the caller's screen.
        this.context = context.getApplicationContext();
        this.entry = entry;
    }

    /** The entry is marked running at once, so a second start command does not start it twice. */
    @Override
    public synchronized void start() {
        entry.markRunning();
        super.start();
    }

    @Override
    public void run() {
        DownloadOptions options = entry.getNativeResponse() != null
                ? entry.getNativeResponse().getIDownloadOptions() : TataAd.getNativeDownloadOptions();
        // The same url gives the same name, so a new attempt writes over the same temp file.
        String name = ApkFileNameHelper.getApkName(entry.getUrl());
        File temp = new File(options.getApkTempPath(name));
        File apk = new File(options.getApkFilePath(name));
        toast(options.getStartTips());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(entry.getUrl()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 goes to the failure path and its retry.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            entry.setProgress(0);
            // A missing length (-1) is stored as 0 and filled in at the end; for example,
            // 5,000,000 bytes announced sets the total to 5000000 at once.
            entry.setTotal(conn.getContentLength() > 0 ? conn.getContentLength() : 0);
            temp.getParentFile().mkdirs();
            int done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Running is checked before each read of up to 8192 bytes, so a pause or stop
                // takes effect within one chunk.
                while (entry.isRunning() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    entry.setProgress(done);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // If paused or stopped, the partial temp file is left and the entry is not marked
            // finished.
            if (!entry.isRunning()) {
                return;
            }
            // For example, an unknown length with 3,000,000 bytes read sets the total to 3000000.
            if (entry.getTotal() == 0) {
                entry.setTotal(done);
            }
            if (!temp.renameTo(apk)) {
                throw new IOException("cannot keep " + apk);
            }
            entry.markFinished();
        } catch (IOException e) {
            AdLog.log("Download failed: " + entry.getUrl(), e);
            // A failure after a pause or stop is only logged, not retried.
            if (entry.isRunning()) {
                entry.markIdle();
                toast(options.getFailTips());
                NativeDownloadManager.getInstance().scheduleRetry(context, entry);
            }
        }
    }

    private void toast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Posted to the main looper because run works on the download thread and a toast needs a
        // looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * A single shared instance starts each download as a pool task. The task streams the file to a
 * temporary copy, renames it into place and records progress in a concurrent map that getProgress
 * reads.
 */
package com.tormevex.listen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormevex.base.TaskMgr;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads articles' audio on a pool thread and keeps each one's progress (0-100) by URL. */
public class DownloadMgr {

    private static DownloadMgr mgr;
    private final Map<String, Integer> progresses = new ConcurrentHashMap<String, Integer>();

    public static synchronized DownloadMgr getDownloadMgr() {
        if (mgr == null) {
            mgr = new DownloadMgr();
        }
        return mgr;
    }

    /** On Wi-Fi always; on other networks only when the 2G/3G download setting is on. */
    public static boolean downloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, no download is allowed.
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                || SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    public int getProgress(String mp3path) {
        Integer p = progresses.get(mp3path);
        if (p != null) {
            return p;
        }
        // Without a map entry, a file already on disk counts as finished and anything else as not
        // started.
        return FileDownload.isExistFile(mp3path) ? 100 : 0;
    }

    public void startListenDownload(Context context, ListenActicle la) {
        final String url = la.getMp3path();
        Integer p = progresses.get(url);
        // An entry below 100 means a download is running, so a second start is ignored; an entry
        // of 100 lets the file download again.
        if (p != null && p < 100) {
            return;
        }
        progresses.put(url, 0);
        TaskMgr.getTaskMgr().executeTask2(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    private void download(String url) {
        File file = new File(FileDownload.getFile(url));
        // Writing to the temporary file and renaming it at the end keeps a partial file from
        // passing the existence check.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] b = new byte[4096];
            int done = 0;
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
                done += n;
                if (total > 0) {
                    // Progress is capped at 99 until the rename, so 4096 of 5000 bytes gives 81;
                    // with no content length the entry stays 0 until the download is done.
                    progresses.put(url, Math.min(99, done * 100 / total));
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            tmp.renameTo(file);
            progresses.put(url, 100);
        } catch (Exception e) {
            // On any failure the partial file and the entry are dropped, so getProgress falls back
            // to the file check and a new start is allowed.
            tmp.delete();
            progresses.remove(url);
        }
    }
}

/*
 * Downloads one file for an activity: startDownload shows a horizontal progress dialog and hands
 * download to TaskMgr, and download posts every dialog change back through runOnUiThread. The body
 * is written to the name plus ".apk" in the app's external downloads folder, with a percent shown
 * while the length is known. It ends by closing the dialog and toasting either the saved path or a
 * failure text. startDownload must come first, since it sets the dialog that download updates.
 */
package com.tormevex.appupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import com.tormevex.base.TaskMgr;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into the app's download folder, showing the progress, then tells where the file is. */
public class AppDownload {
    private final Activity activity;
    private final AppDData data;
    /**
     * Set by startDownload and used from the runnables that download posts.
     */
    ProgressDialog dialog;

    public AppDownload(Activity activity, AppDData data) {
        this.activity = activity;
        this.data = data;
    }

    public void startDownload() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(data.getName());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();
        TaskMgr.getTaskMgr().executeTask(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        // Example: the name "App 2" gives "App 2.apk" in the downloads folder; FileOutputStream
        // overwrites a file already there.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), data.getName() + ".apk");
        String result;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
            // getContentLength is -1 when the server sends no length; then no percent is shown
            // until the final 100.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow; for example 3,000,000 of
                    // 12,000,000 bytes gives 25.
                    showProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            showProgress(100);
            result = "下载完成：" + file.getPath();
        } catch (Exception e) {
            // Any failure, from opening the connection to writing the file, gives the same failure
            // text, and the dialog is still closed below.
            result = "下载失败";
        }
        final String text = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils.show(activity, text);
            }
        });
    }

    private void showProgress(final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setProgress(percent);
            }
        });
    }
}

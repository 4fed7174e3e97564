/*
 * Downloads one image in the background into a cache file named by the MD5 of its URL, then
 * reports the file path or an error to a FetchImage.Callback on the main thread. doInBackground
 * reuses an existing cache file, or loads the URL through the Downloader and saves the stream. The
 * exception field carries a failure from the worker thread to onPostExecute.
 */
package com.youdao.ysdk.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.youdao.ysdk.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FetchImageTask extends AsyncTask<Void, Void, String> {
    private Downloader downloader;
    private String url;
    private Object tag;
    private FetchImage.Callback callback;
    /**
     * Hex MD5 of the URL, used as the cache file name so that the same URL always maps to the same
     * file.
     */
    private final String md5Url;
    /**
     * Set on the background thread and read in onPostExecute, which runs after doInBackground has
     * finished.
     */
    private Exception exception;

    public FetchImageTask(Downloader downloader, String url, Object tag, FetchImage.Callback callback) {
        this.downloader = downloader;
        this.url = url;
        this.tag = tag;
        this.callback = callback;
        md5Url = MD5Utils.getMD5ForString(url);
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isStorageAvailable()) {
            exception = new IOException("Storage is not available");
        }

        // The cache path has the form <external storage>/imagesCache/<md5>.png.
        String filePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/imagesCache/").append(md5Url).append(".png").toString();
        File file = new File(filePath);
        // A cached file is reused without any network request; a failed download leaves none.
        if (!file.exists()) {
            try {
                Downloader.Response response = downloader.load(Uri.parse(url), NetworkPolicy.NO_CACHE.index);
                if (response.getInputStream() != null) {
                    saveFile(response.getInputStream(), file);
                } else {
                    throw new IOException("InputStream is null");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes any partly written file so that a later run does not treat it as cached;
                // the null path and the stored exception make onPostExecute report the failure.
                file.delete();
                filePath = null;
                exception = e;
            }
        }

        return filePath;
    }

    @Override
    protected void onPostExecute(String result) {
        // A recorded exception takes priority over any path; a null or empty path with no
        // exception is still reported through onError.
        if (exception != null) {
            callback.onError(exception, tag);
        } else if (!TextUtils.isEmpty(result)) {
            callback.onSuccess(result, tag);
        } else {
            callback.onError(new Exception("Result is empty..."), tag);
        }
    }

    /**
     * True only when external storage is mounted with read and write access; read-only, removed or
     * unmounted media count as unavailable.
     */
    private boolean isStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * Copies the stream into dest in 1024-byte chunks after creating any missing parent
     * directories. FileOutputStream creates the file or truncates an old one. Only the output
     * stream is closed here; the input stream stays open for its owner.
     */
    private boolean saveFile(InputStream is, File dest) throws IOException {
        boolean success = true;
        FileOutputStream dos = null;
        try {
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            } else {
                dest.createNewFile();
            }

            dos = new FileOutputStream(dest);
            byte[] sbuf = new byte[1024];
            int len = 0;
            while ((len = is.read(sbuf)) != -1) {
                dos.write(sbuf, 0, len);
            }
        } finally {
            if (null != dos) {
                dos.close();
            }
        }

        return success;
    }
}

/*
 * Runs one request on a background thread with a fresh 20-second client, wraps the answer in a
 * DownloadResponse, and hands it with the request URL to the listener in onPostExecute.
 */
package com.tormevex.base.http;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/** Runs one Apache request off the main thread; the listener gets the response, or null on failure, on the main thread. */
public class DownloadTask extends AsyncTask<HttpUriRequest, Void, DownloadResponse> {

    public interface DownloadTaskListener {
        void onComplete(String url, DownloadResponse response);
    }

    private final DownloadTaskListener listener;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
     * listener sees the URL of the request.
     */
    private String url;

    public DownloadTask(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected DownloadResponse doInBackground(HttpUriRequest... requests) {
        // Only the first request is run; any others are ignored.
        HttpUriRequest request = requests[0];
        url = request.getURI().toString();
        // A new client for each task, closed in the finally block.
        android.net.http.AndroidHttpClient client = HttpClient.getHttpClient(20000);
        try {
            HttpResponse response = client.execute(request);
            return new DownloadResponse(response);
        } catch (Exception e) {
            EToolLog.d("Download task failed", e);
            return null;
        } finally {
            // Closed on success and failure alike; the body is already copied into the
            // DownloadResponse by then.
            client.close();
        }
    }

    @Override
    protected void onPostExecute(DownloadResponse response) {
        if (listener != null) {
            listener.onComplete(url, response);
        }
    }
}

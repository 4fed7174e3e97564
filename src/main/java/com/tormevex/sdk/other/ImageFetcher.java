package com.tormevex.sdk.other;

/** Fetches a url's bytes off the main thread; a failed fetch is reported with a null url. */
public class ImageFetcher {

    public interface ImageFetchListener {
        void onFetched(String url, byte[] data);
    }

    public static void fetch(final String url, final ImageFetchListener listener) {
        // Each fetch gets its own thread, and the listener is called on that thread, not the main
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = UrlOpener.readUrl(url);
                } catch (Exception e) {
                    AdLog.log("Unable to fetch " + url, e);
                    // Both url and data are null on failure, so the listener detects failure by
                    // the null url.
                    listener.onFetched(null, null);
                    return;
                }
                listener.onFetched(url, data);
            }
        }, "tata-image").start();
    }
}

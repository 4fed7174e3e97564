/*
 * Implements FetchImage over one shared Downloader; the callback form starts a FetchImageTask and
 * returns at once.
 */
package com.youdao.ysdk.network;

public class FetchImageImpl implements FetchImage {

    private Downloader downloader;

    public FetchImageImpl(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public String fetchImage(String imageUrl, Object tag) {
        return null;
    }

    @Override
    public void fetchImage(String imageUrl, Object tag, Callback callback) {
        // Each call needs a new task because an AsyncTask can be executed only once; its result
        // reaches the callback on the main thread.
        FetchImageTask fetchImageTask = new FetchImageTask(downloader, imageUrl, tag, callback);
        fetchImageTask.execute();
    }
}

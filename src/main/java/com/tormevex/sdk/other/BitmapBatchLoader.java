/*
 * Downloads each URL in a list and decodes it into a Bitmap scaled by imageSize, storing it in the
 * inherited results map. fetchImages starts one fetch per URL, and all fetches report to a single
 * ImageDecodeListener. Each callback stores its entry and increments completedCount. The batch
 * callback's onSuccess fires when that count equals expectedCount, while a null URL goes to
 * failLoading, whose compareAndSet on failed lets onFail fire at most once.
 */
package com.tormevex.sdk.other;

import android.graphics.Bitmap;

import com.tormevex.sdk.nativeads.ImageService;

import java.util.List;

public class BitmapBatchLoader extends BatchLoader<Bitmap> {

    private final List<String> urls;
    private final int imageSize;

    class ImageDecodeListener implements ImageFetcher.ImageFetchListener {

        private final int imageSize;

        ImageDecodeListener(int imageSize) {
            this.imageSize = imageSize;
        }

        @Override
        public void onFetched(String url, byte[] data) {
            if (url == null) {
                failLoading();
                return;
            }
            Bitmap bitmap = null;
            if (data != null) {
                bitmap = ImageService.byteArrayToBitmap(data, imageSize);
            }
            // A fetch that returns no data still stores a null bitmap under its URL, so it counts
            // toward completion instead of failing the batch.
            results.put(url, bitmap);
            if (completedCount.incrementAndGet() == expectedCount) {
                callback.onSuccess(results);
            }
        }
    }

    public BitmapBatchLoader(List<String> urls, BatchLoader.BatchCallback<Bitmap> callback, int imageSize) {
        super(urls, callback);
        this.imageSize = imageSize;
        this.urls = urls;
    }

    public void fetchImages() {
        if (urls.isEmpty()) {
            callback.onSuccess(results);
        }
        ImageDecodeListener cb = new ImageDecodeListener(imageSize);
        for (String url: urls) {
            ImageFetcher.fetch(url, cb);
        }
    }

    void failLoading() {
        if (failed.compareAndSet(false, true)) {
            callback.onFail();
        }
    }
}

/*
 * Fetches ad images through a batch loader sized to the screen width and hands the result back on
 * the main looper. byteArrayToBitmap decodes downloaded bytes with power-of-two subsampling, so a
 * large image is not decoded at full size.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.sdk.other.BatchLoader;
import com.tormevex.sdk.other.BitmapBatchLoader;

import java.util.List;
import java.util.Map;

/** Loads an ad's images; the listener is told on the main thread. */
public class ImageService {

    public interface ImageServiceListener {
        void onSuccess(Map<String, Bitmap> images);

        void onFail();
    }

    /** The images come no larger than needed for the screen's width. */
    public static void get(Context context, List<String> urls, ImageServiceListener listener) {
        // The screen width in pixels is the target width that the loader gets as its size.
        int size = context.getResources().getDisplayMetrics().widthPixels;
        new BitmapBatchLoader(urls, new MainThreadCallback(listener), size).fetchImages();
    }

    /** Decoded at the largest power-of-two reduction that keeps the width at least imageSize. */
    public static Bitmap byteArrayToBitmap(byte[] data, int imageSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size fields such as outWidth are filled in and no
        // bitmap is allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        // Example: outWidth 2000 and imageSize 480. 2000/2 = 1000 ≥ 480 gives sample 2, and 2000/4
        // = 500 ≥ 480 gives 4. 2000/8 = 250 < 480 stops the loop, so the decoded width is 500. An
        // imageSize of 0 or less keeps sample 1.
        while (imageSize > 0 && bounds.outWidth / (sample * 2) >= imageSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static class MainThreadCallback implements BatchLoader.BatchCallback<Bitmap> {
        private final ImageServiceListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadCallback(ImageServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(final Map<String, Bitmap> results) {
            // Posted to the main looper, so the listener runs on the UI thread whatever thread the
            // loader reports from.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(results);
                }
            });
        }

        @Override
        public void onFail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
        }
    }
}

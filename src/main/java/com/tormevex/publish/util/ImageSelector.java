/*
 * Static helpers for attaching an image: an output directory and a time-stamped file name, intents
 * that open the camera, the gallery picker or a square crop, a keyboard hide before the selector
 * panel opens, and a decode sample size. The methods keep no state. The caller carries file paths,
 * Uris and request codes from one call to the next. Each launched screen answers in the activity's
 * onActivityResult under the request code the caller passed.
 */
package com.tormevex.publish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormevex.publish.view.PublishImageSelector;

import java.io.File;

/**
 * Taking, picking and cropping the image a composer attaches.
 */
public class ImageSelector {

    /**
     * Uses app-specific external storage, and falls back to the internal files directory when
     * getExternalFilesDir returns null because external storage is unavailable. The mkdirs result
     * is ignored, so a directory that already exists is not an error.
     */
    public static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Names differ only by the millisecond, so two calls within the same millisecond give the same
     * name.
     */
    public static String createImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the full photo to output rather than returning a
     * thumbnail in the result.
     */
    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the path as a file Uri and delegates to the Uri overload.
     */
    public static void cropImage(Activity activity, String srcPath, String dstPath, int requestCode) {
        cropImage(activity, Uri.fromFile(new File(srcPath)), dstPath, requestCode);
    }

    /**
     * The aspect extras of 1 and 1 with outputX and outputY of 600 ask for a square 600 by 600
     * result, written to dstPath.
     */
    public static void cropImage(Activity activity, Uri src, String dstPath, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dstPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showSelector(Activity activity, PublishImageSelector selector) {
        // Uses the selector's window token, so the keyboard closes before the panel is shown.
        hideSoftInput(activity, selector);
        selector.showSelector();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager leaves the keyboard as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least as big as the target. A
     * target not laid out yet (0) decodes at full size.
     */
    public static int calculateInSampleSize(int dstWidth, int dstHeight, int outWidth, int outHeight) {
        int sampleSize = 1;
        if (dstWidth <= 0 || dstHeight <= 0) {
            return sampleSize;
        }
        // Integer division halves the size while both sides still reach the target. For example, a
        // 4000x3000 source and a 1000x700 target give 2 (2000x1500), then 4 (1000x750), and stop
        // before 8 (500x375), so the result is 4.
        while (outWidth / (sampleSize * 2) >= dstWidth && outHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}

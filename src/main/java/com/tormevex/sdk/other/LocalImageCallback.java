package com.tormevex.sdk.other;

import android.graphics.Bitmap;

import com.tormevex.sdk.nativeads.ImageService;
import com.tormevex.sdk.nativeads.TataInterstitialActivity;

import java.util.Map;

/**
 * Shows an image-only interstitial: the loaded image, as a link that counts as a click on the ad.
 * Without the image the screen closes.
 */
public class LocalImageCallback implements ImageService.ImageServiceListener {
    private final TataInterstitialActivity activity;
    private final String imageUrl;

    public LocalImageCallback(TataInterstitialActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onSuccess(Map<String, Bitmap> images) {
        // The image is looked up by this url; an image stored under any other url counts as
        // missing.
        Bitmap bitmap = images.get(imageUrl);
        if (bitmap == null) {
            activity.finish();
            return;
        }
        String html = "<a href=\"yd://imageClick\"><img style=\"width:100%\" src=\"data:image/png;base64,"
                + activity.bitmaptoString(bitmap) + "\"/></a>";
        // prepareHtml adds the viewport, so the 100%-wide image spans the screen.
        activity.mHtmlInterstitialWebView.loadHtml(HtmlInterstitialWebView.prepareHtml(html));
    }

    @Override
    public void onFail() {
        activity.finish();
    }
}

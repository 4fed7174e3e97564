/*
 * Renders a native ad through the base renderer, then rebinds the main image, if present, with
 * bindCircleImage. It passes a fixed 20 that is not scaled by screen density.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class TTRender extends TataNativeAdRenderer {
    public TTRender(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
       // Only delegates, so the ad view comes from the base renderer.
       return super.createAdView(context,parent);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse) {
        super.renderAdView(view,nativeResponse);
        // Bound after the base render so it takes the last word on the image. The null check skips
        // layouts with no mainimage view.
        ImageView imageView= (ImageView) view.findViewById(R.id.mainimage);
        if (imageView!=null)
            ImageManager.bindCircleImage(imageView,nativeResponse.getMainImageUrl(),20);
    }
}

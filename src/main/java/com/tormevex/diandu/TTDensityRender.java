/*
 * Renders a native ad through the base renderer, then rebinds the main image, if the layout has
 * one, with bindCircleImage. It passes 2dp converted to pixels, so the value keeps the same
 * physical size on any screen density.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmetra.echild.R;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class TTDensityRender extends TataNativeAdRenderer {
    public TTDensityRender(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
       // Only delegates, so the view comes from the base renderer and its ViewBinder.
       return super.createAdView(context,parent);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse) {
        super.renderAdView(view,nativeResponse);
        // Runs after the base render so this binding replaces whatever the base class put in the
        // image. Layouts without a mainimage view are skipped.
        ImageView imageView= (ImageView) view.findViewById(R.id.mainimage);
        if (imageView!=null)
            ImageManager.bindCircleImage(imageView,nativeResponse.getMainImageUrl(), DensityUtil.dip2px(view.getContext(),2));
    }
}

package com.tormevex.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads network images into views through Glide. */
public class ImageManager {

    public static void bindImage(ImageView imageView, String url) {
        // With the application context, the load is tied to the app rather than to the screen, so
        // it is not cancelled when the screen stops.
        Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
    }

    /** Loads url with its corners rounded by radius pixels; a radius of half the size or more gives a circle. */
    public static void bindCircleImage(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext().getApplicationContext();
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, radius)).into(imageView);
    }
}

/*
 * A Glide bitmap transformation that redraws the whole image, uncropped and at its own size, onto
 * a pooled or new ARGB_8888 bitmap with rounded corners of a fixed radius.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform  extends BitmapTransformation {
    /**
     * Corner radius passed straight to drawRoundRect for both x and y.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context,int dp) {
        super(context);
        // The argument is stored unchanged, with no density conversion here.
        this.radius = dp;
    }

    public GlideRoundTransform(Context context) {
        // The default radius is 4 dp converted to pixels by DensityUtil.
        this(context, DensityUtil.dip2px(context,4));
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override public String getId() {
        // Appending the rounded radius keeps different corner sizes apart in the id, e.g. radius
        // 10.4 gives the class name followed by 10.
        return getClass().getName() + Math.round(radius);
    }
}

/*
 * Draws a circular progress ring: a full background circle, then an arc from the top whose sweep
 * is proportional to progress, and the percentage in the middle if text is on. Each setter stores
 * its value and calls postInvalidate, so it may be called from any thread.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Ring that fills clockwise with the progress (0..100), with the percentage in the middle when shown. */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.LTGRAY;
    private int progressColor = Color.GREEN;
    /**
     * Stroke width in pixels; it also shrinks the radius so the stroke stays inside the view.
     */
    private float roundWidth = 5f;
    private boolean textIsDisplayable = true;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCricleProgressColor(int color) {
        progressColor = color;
        postInvalidate();
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
        postInvalidate();
    }

    public void setTextIsDisplayable(boolean displayable) {
        textIsDisplayable = displayable;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring isn't clipped: a 100x80 view with width 5 gives
        // cx 50, cy 40, radius 37.5.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is 12 o'clock, and the sweep runs clockwise: progress 25 sweeps 90 degrees,
        // to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        // At 0 the text is hidden.
        if (textIsDisplayable && progress > 0) {
            // The style switches to FILL for text; the next onDraw sets STROKE again before
            // drawing the ring.
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(radius / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size is radius/2, and the baseline moves down by radius/6 so the digits sit
            // near the vertical centre.
            canvas.drawText(progress + "%", cx, cy + radius / 6, paint);
        }
    }
}

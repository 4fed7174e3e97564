/*
 * Draws a filled circle whose radius follows the last volume set. It draws only between startAnim
 * and stopAnim and only while not paused, and setVolume asks for a redraw only in that state.
 */
package com.tormevex.diandu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording indicator: while animating, a ring around the record button that grows with the
 * microphone volume (0-100).
 */
public class RecordView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;
    private boolean animating;
    private boolean paused;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x55E53935);
    }

    public void setVolume(int volume) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        this.volume = Math.max(0, Math.min(100, volume));
        if (animating && !paused) {
            invalidate();
        }
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    public void stopAnim() {
        animating = false;
        // Resetting the volume makes the next start begin at the smallest circle.
        volume = 0;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animating || paused) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The radius runs from 60% of half the shorter side at volume 0 to all of it at 100; a
        // 200x100 view at volume 50 gives 50 x 0.8 = 40.
        float radius = max * (0.6f + 0.4f * volume / 100f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}

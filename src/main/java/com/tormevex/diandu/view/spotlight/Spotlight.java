/*
 * Builds a full-window overlay from a chain of setters, adds it to the activity's decor view on
 * start and fades it in over the set duration. The overlay paints the overlay colour, clears a
 * circle at each target's view centre and places one title under each circle. Targets must be set
 * before start, because the overlay's constructor builds the titles from them.
 */
package com.tormevex.diandu.view.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A first-use hint: dims the screen, leaves a circle around each target's view clear and shows its
 * title below it. A touch closes it when setClosedOnTouchedOutside(true) is set.
 */
public class Spotlight {

    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration;
    private TimeInterpolator animation;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private boolean closedOnTouchedOutside;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int color) {
        overlayColor = color;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closed) {
        closedOnTouchedOutside = closed;
        return this;
    }

    public void start() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity);
        // Added to the decor view at match-parent size, so it covers the whole window above the
        // activity's content.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        // With the default duration of 0, the fade ends at once.
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
    }

    class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] own = new int[2];
        private final int[] at = new int[2];

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw unless told otherwise; without this call, no dimming or
            // circles would be drawn.
            setWillNotDraw(false);
            // A software layer makes the CLEAR paint erase the overlay's own pixels, which leaves
            // a see-through hole rather than a black circle.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (SimpleTarget t : targets) {
                TextView title = new TextView(context);
                title.setText(t.title);
                title.setTextColor(Color.WHITE);
                title.setGravity(Gravity.CENTER);
                // The tag links each title back to its target so onLayout can place it.
                title.setTag(t);
                addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < getChildCount(); i++) {
                View title = getChildAt(i);
                SimpleTarget t = (SimpleTarget) title.getTag();
                // Puts the title's top just below the circle: a centre 300px down with radius 80
                // puts it at 380.
                title.setTranslationY(centreY(t) + t.radius);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            for (SimpleTarget t : targets) {
                canvas.drawCircle(centreX(t), centreY(t), t.radius, clear);
            }
        }

        private float centreX(SimpleTarget t) {
            getLocationInWindow(own);
            t.view.getLocationInWindow(at);
            // Both locations are in window coordinates, so their difference places the target's
            // centre in the overlay's own coordinates.
            return at[0] - own[0] + t.view.getWidth() / 2f;
        }

        private float centreY(SimpleTarget t) {
            getLocationInWindow(own);
            t.view.getLocationInWindow(at);
            return at[1] - own[1] + t.view.getHeight() / 2f;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed, so views beneath get none; the overlay removes itself on
            // the up event only when closing on touch is enabled.
            if (closedOnTouchedOutside && event.getAction() == MotionEvent.ACTION_UP) {
                ((ViewGroup) getParent()).removeView(this);
            }
            return true;
        }
    }
}

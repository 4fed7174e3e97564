/*
 * Draws a page picture sized to fit its parent and scales each anchor box from page pixels to view
 * pixels by one shared scale factor. setParentWidthHeight sets that factor and the layout size.
 * onDraw uses the factor to place fills, frames and scores, and onTouchEvent divides tap points by
 * it to hit-test anchors in page pixels.
 */
package com.tormevex.diandu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.TreeMap;

/**
 * A page picture that fits its parent, draws the line anchors (the selected one filled, scores
 * beside scored ones) and reports a tap inside an anchor.
 */
public class AnchorImageView extends ImageView {

    public interface OnAnchorClickListener {
        void onAnchorClick(Anchor anchor, int which, float x, float y);
    }

    public interface OnDrawAnchorListener {
        void onDrawAnchor(Anchor anchor, RectF rect, Canvas canvas);
    }

    public float drawRoundRectRadius;

    /**
     * Iterated in key order, which sets both the drawing order and the which index reported on a
     * tap.
     */
    private TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
    private Map<Integer, Integer> scoresMap;
    private OnAnchorClickListener onAnchorClickListener;
    private OnDrawAnchorListener onDrawAnchorListener;
    private boolean showClickableAnchor;
    /**
     * Matched with Anchor.equals, so any anchor with the same id and sequence is drawn as
     * selected, not only this instance.
     */
    private Anchor currentClickAnchor;
    /** View pixels per page-picture pixel. */
    private float scale = 1f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnchorImageView(Context context) {
        this(context, null);
    }

    public AnchorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        drawRoundRectRadius = dpToPx(4);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dpToPx(1));
        framePaint.setColor(0x8843A047);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(0x44F37022);
        scorePaint.setTextSize(dpToPx(14));
        scorePaint.setFakeBoldText(true);
    }

    public void setAnchors(TreeMap<Integer, Anchor> anchors) {
        this.anchors = anchors;
        invalidate();
    }

    public void setScoresMap(Map<Integer, Integer> scoresMap) {
        this.scoresMap = scoresMap;
    }

    public Map<Integer, Integer> getScoresMap() {
        return scoresMap;
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        onAnchorClickListener = listener;
    }

    public void setOnDrawAnchorListener(OnDrawAnchorListener listener) {
        onDrawAnchorListener = listener;
    }

    public void setIShowClickableAnchor(boolean show) {
        showClickableAnchor = show;
        invalidate();
    }

    public void setCurrentClickAnchor(Anchor anchor) {
        currentClickAnchor = anchor;
        invalidate();
    }

    /**
     * Sizes the view to the largest box of the page's proportions that fits the parent; the
     * anchors scale with it.
     */
    public void setParentWidthHeight(int parentW, int parentH, int pageW, int pageH) {
        if (pageW <= 0 || pageH <= 0 || parentW <= 0 || parentH <= 0) {
            return;
        }
        // The smaller ratio keeps the whole page in view: a 720x1200 page in a 1080x1500 parent
        // takes min(1.5, 1.25) = 1.25, giving a 900x1500 view.
        scale = Math.min((float) parentW / pageW, (float) parentH / pageH);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = Math.round(pageW * scale);
            lp.height = Math.round(pageH * scale);
            setLayoutParams(lp);
        }
        invalidate();
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private RectF rectOf(Anchor anchor) {
        return new RectF(anchor.left * scale, anchor.top * scale, anchor.right * scale, anchor.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what lets this view receive the later up event of the same
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && onAnchorClickListener != null) {
            float x = event.getX();
            float y = event.getY();
            int which = 0;
            for (Anchor anchor : anchors.values()) {
                // Tap points are turned back into page pixels, so at scale 0.5 a tap at (100, 40)
                // is tested as (200, 80); the first anchor in key order that contains it wins.
                if (anchor.contains(x / scale, y / scale)) {
                    onAnchorClickListener.onAnchorClick(anchor, which, x, y);
                    return true;
                }
                which++;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Anchor anchor : anchors.values()) {
            RectF rect = rectOf(anchor);
            // The selected fill is drawn before the frame, so the outline stays on top of it.
            if (anchor.equals(currentClickAnchor)) {
                canvas.drawRoundRect(rect, drawRoundRectRadius, drawRoundRectRadius, currentPaint);
            }
            if (showClickableAnchor) {
                canvas.drawRoundRect(rect, drawRoundRectRadius, drawRoundRectRadius, framePaint);
            }
            // Scores are looked up by anchor id; setScoresMap does not redraw, so a new map shows
            // at the next draw.
            Integer score = scoresMap == null ? null : scoresMap.get(anchor.id);
            if (score != null) {
                // A score of 60 or more is drawn in green and anything lower in red; the text
                // baseline is 16dp below the box top and starts 24dp left of its right edge.
                scorePaint.setColor(score >= 60 ? Color.rgb(67, 160, 71) : Color.rgb(229, 57, 53));
                canvas.drawText(String.valueOf(score), rect.right - dpToPx(24), rect.top + dpToPx(16), scorePaint);
            }
            // The listener runs last for each anchor, so whatever it draws lands over the fill,
            // frame and score.
            if (onDrawAnchorListener != null) {
                onDrawAnchorListener.onDrawAnchor(anchor, rect, canvas);
            }
        }
    }
}

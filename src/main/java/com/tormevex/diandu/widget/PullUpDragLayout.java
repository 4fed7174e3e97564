package com.tormevex.diandu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A bottom drawer: a vertical layout whose last child (the bottom view) is hidden until the layout
 * is dragged up or toggled, and hidden again by a drag down or a second toggle.
 */
public class PullUpDragLayout extends LinearLayout {

    public interface OnStateListener {
        void open();

        void close();
    }

    private OnStateListener stateListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public PullUpDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least one child; the bottom view starts hidden.
        bottomView().setVisibility(GONE);
    }

    public void setOnStateListener(OnStateListener listener) {
        stateListener = listener;
    }

    public void toggleBottomView() {
        show(bottomView().getVisibility() != VISIBLE);
    }

    private View bottomView() {
        // The bottom view is always the current last child.
        return getChildAt(getChildCount() - 1);
    }

    private void show(boolean open) {
        bottomView().setVisibility(open ? VISIBLE : GONE);
        if (stateListener != null) {
            if (open) {
                stateListener.open();
            } else {
                stateListener.close();
            }
        }
    }

    /** A vertical drag over the layout opens (up) or closes (down) the bottom view. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps pass on to the children; only a vertical drag past the touch slop is taken from
        // them.
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        // Returns true so that, after a down lands here, the move events keep arriving.
        return true;
    }

    private boolean drag(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // The drag must pass the slop and be more vertical than horizontal.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                boolean open = bottomView().getVisibility() == VISIBLE;
                // Positive dy means the finger moved down. Dragging down while open closes the
                // view; dragging up while closed opens it; anything else does nothing.
                if (open == dy > 0) {
                    show(!open);
                }
                // The start point moves to the current point, so moving back the other way past
                // the slop toggles again.
                downY = ev.getY();
                return true;
            }
        }
        return false;
    }
}

package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;

/**
 * ListView with a "load more" footer: while pull-load is on, a tap on the footer asks the
 * listener for the next page; stopLoadMore ends the wait. While pull-refresh is on (the default),
 * a downward drag that starts at the top asks the listener to refresh; inside a SwipeRefreshLayout
 * that layout takes the drag.
 */
public class EListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView footer;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable = true;
    /**
     * Y of the down event when the touch began at the top; -1 while no pull is tracked.
     */
    private float pullStartY = -1;
    private boolean loading;

    public EListView(Context context) {
        super(context);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** Every touch passes here, also one that starts on a row with its own click listener. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At the top means the first row is shown with its top edge not scrolled off, or there
            // are no rows.
            boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
            pullStartY = atTop ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && pullStartY >= 0) {
            // Only a drag of more than 80 dp downwards counts as a pull; shorter ones are plain
            // taps or scrolls.
            if (pullRefreshEnable && listener != null && ev.getY() - pullStartY > DensityUtil.dip2px(getContext(), 80)) {
                listener.onRefresh();
            }
            pullStartY = -1;
        }
        // The event always goes on to the list, so rows still scroll and get clicks.
        return super.dispatchTouchEvent(ev);
    }

    public void setPullLoadEnable(boolean enable) {
        // Keeps the footer from being added twice.
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            if (footer == null) {
                footer = new TextView(getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setHeight(DensityUtil.dip2px(getContext(), 48));
                footer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoadMore();
                    }
                });
            }
            footer.setText("查看更多");
            // Not selectable as a list item; its own click listener starts the load.
            addFooterView(footer, null, false);
        } else if (footer != null) {
            removeFooterView(footer);
            // Removing the footer also clears a pending load, so a later enable can load again.
            loading = false;
        }
    }

    public void stopLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Taps are ignored while a page loads, until stopLoadMore is called.
        if (loading || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }
}

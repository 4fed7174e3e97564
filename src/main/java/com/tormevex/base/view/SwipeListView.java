package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;

/** List of messages with pull-to-refresh; rows are removed through a long press. */
public class SwipeListView extends EListView {

    /**
     * Pull refresh and load more come entirely from EListView.
     */
    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

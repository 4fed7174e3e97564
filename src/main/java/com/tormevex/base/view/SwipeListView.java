package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List of messages; rows are removed through a long press. */
public class SwipeListView extends ListView {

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

package com.tormevex.publish.view;

import android.content.Context;

/**
 * Told of every click in TranslateView and TopicPublishView.
 */
public interface CommentListener {
    /**
     * This is called for every click, so implementations must ignore clicks they don't handle.
     */
    void onAction(Context context, boolean isToAll);
}

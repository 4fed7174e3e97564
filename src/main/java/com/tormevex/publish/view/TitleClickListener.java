package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the topic title goes through TopicPublishView's onClick.
 */
class TitleClickListener implements View.OnClickListener {
    final TopicPublishView topicView;

    TitleClickListener(TopicPublishView topicView) {
        this.topicView = topicView;
    }

    /**
     * The title view arrives as v, so onClick sees the title, not the topic view.
     */
    public void onClick(View v) {
        topicView.onClick(v);
    }
}

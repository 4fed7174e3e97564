package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the comment box goes through the composer's own onClick, which opens the comment panel.
 */
class CommentClickListener implements View.OnClickListener {
    final View.OnClickListener composer;

    CommentClickListener(View.OnClickListener composer) {
        this.composer = composer;
    }

    /**
     * The comment box itself arrives as v, not the composer view.
     */
    public void onClick(View v) {
        composer.onClick(v);
    }
}

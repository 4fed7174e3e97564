package com.tormevex.publish.view;

import android.view.View;

/**
 * The comment box gaining focus opens the comment panel, as a tap on it does.
 */
class CommentFocusListener implements View.OnFocusChangeListener {
    final View.OnClickListener composer;

    CommentFocusListener(View.OnClickListener composer) {
        this.composer = composer;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing. Focus coming back later opens the panel again.
        if (hasFocus)
            composer.onClick(v);
    }
}

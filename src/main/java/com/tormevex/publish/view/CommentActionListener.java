package com.tormevex.publish.view;

import android.content.Context;

/** Asked before a comment action; the login gate implements it. */
public interface CommentActionListener {
    void requireLogin(Context context);

    void requireLoginIf(Context context, boolean isToAll);

    /** The composer's call: a comment action to everyone needs a logged-in user. */
    default void onCommentAction(Context context, boolean isToAll) {
        // Override requireLoginIf to change this rule; this default never calls requireLogin.
        requireLoginIf(context, isToAll);
    }
}

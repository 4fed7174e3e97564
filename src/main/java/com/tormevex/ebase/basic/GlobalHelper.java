package com.tormevex.ebase.basic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.readfollow.FollowReadDetailActivity;

/**
 * Opens what a comment or message points at: its target by source, its author's page.
 */
public class GlobalHelper {

    /**
     * Opens the screen of a target by its source. A source with no screen in the app opens
     * nothing. A target id that is not a number throws NumberFormatException.
     */
    public static void open(String id, String source, Context context) {
        // The result is not used. The call only makes a non-numeric id throw before any screen
        // opens.
        Long.parseLong(id);
        if ("followread".equals(source)) {
            FollowReadDetailActivity.open(id, context);
        } else if ("listen".equals(source)) {
            FollowReadBrowserActivity.open(id, source, context);
        }
    }

    /** A tap on the view opens the comments of that user. */
    public static void bindToQuanziIndex(View view, final Context context, final String userId) {
        if (view == null) {
            return;
        }
        // Clearing the listener stops a reused view from opening the comments of an earlier user.
        if (TextUtils.isEmpty(userId) || !(context instanceof Activity)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentForwardHelper.toMyCommentActivity((Activity) context, null, userId);
            }
        });
    }

    /**
     * The in-app share: opens the item's discussion, where the user posts about it. The item's
     * type is the comments' source.
     */
    public static void shareToTopic(TataActicle acticle, Activity activity) {
        // Needs a non-null article. Its id, title and type are passed on as they are.
        CommentForwardHelper.toCommentActivity(activity, acticle.getId(), acticle.getTitle(), acticle.getType());
    }
}

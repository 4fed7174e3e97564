/*
 * Static helpers that open the follow-read comment and my-follow-read screens and play the shared
 * transition animations. finish only sets the closing animation and does not close the activity,
 * so it goes right after the caller's own finish call.
 */
package com.tormevex.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FollowReadForwardHelper {

    public static void finish(Activity activity) {
        activity.overridePendingTransition(0, R.anim.base_open_out_anim);
    }

    /**
     * The comment screen gets the origin id, title and source as separate extras besides the whole
     * item under "news".
     */
    public static void toFollowReadCommentActivity(Context context, FollowRead followRead) {
        Intent intent = new Intent(context, FollowReadCommentActivity.class);
        intent.putExtra("targetId", followRead.getFromId());
        intent.putExtra("title", followRead.getFromTitle());
        intent.putExtra("source", followRead.getSource());
        intent.putExtra("news", followRead);
        context.startActivity(intent);
    }

    public static void toMyFollowReadActivity(Activity activity) {
        Intent intent = new Intent(activity, MyFollowReadActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

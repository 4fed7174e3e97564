/*
 * Static helpers that start the comment module's screens, passing ids and labels as intent extras.
 * The two Activity-based helpers also play the module's open animation, which requires an
 * Activity. The list-screen overloads take any Context and differ only in the extra "followread".
 */
package com.tormevex.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Class desc: 评论的跳转辅助类，所有跳转都需要写在这里
 */
public class CommentForwardHelper {

    /**
     * 跳转到我的评论页面
     *
     * @param activity
     * @param source
     * @param userId
     */
    public static void toMyCommentActivity(Activity activity, String source, String userId) {
        Intent intent = new Intent(activity, MyCommentActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
    }

    /**
     * 跳转到给我的评论页面
     *
     * @param activity
     * @param source
     * @param userId
     */
    public static void toToMyCommentActivity(Activity activity, String source, String userId) {
        Intent intent = new Intent(activity, ToMyCommentActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
    }

    /**
     * 跳转到评论列表页面
     *
     * @param context
     * @param targetId
     * @param title
     * @param soure
     */
    public static void toCommentActivity(Context context, long targetId, String title, String soure) {
        Intent intent = new Intent(context, CommentActivity.class);
        // targetId is stored as a long extra, so the receiving screen must read it as a long.
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("source", soure);
        context.startActivity(intent);
    }

    /**
     * 跳转到评论列表页面
     *
     * @param context
     * @param targetId
     * @param title
     * @param soure
     * @param followread
     */
    public static void toCommentActivity(Context context, long targetId, String title, String soure, String followread) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("source", soure);
        intent.putExtra("followread", followread);
        context.startActivity(intent);
    }
}

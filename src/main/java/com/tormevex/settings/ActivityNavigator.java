package com.tormevex.settings;

import android.app.Activity;

import com.tormevex.base.UserConfig;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

/** Feedback pages: the comments on the app itself, and the comments written to the user. */
public class ActivityNavigator {

    public static void openFeedbackToMe(Activity activity) {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        CommentForwardHelper.toToMyCommentActivity(activity, UserConfig.product, user == null ? null : user.getUserId());
    }

    public static void openFeedback(Activity activity) {
        CommentForwardHelper.toCommentActivity(activity, 0, "意见反馈", UserConfig.product);
    }
}

package com.tormevex.settings;

import android.app.Activity;

import com.tormevex.diandu.XiaoxueForwardHelper;

/** Opens the settings area's pages; both feedback entries lead to the feedback screen. */
public class ActivityNavigator {

    public static void openFeedbackToMe(Activity activity) {
        XiaoxueForwardHelper.toFeedBackActivity(activity);
    }

    public static void openFeedback(Activity activity) {
        XiaoxueForwardHelper.toFeedBackActivity(activity);
    }
}

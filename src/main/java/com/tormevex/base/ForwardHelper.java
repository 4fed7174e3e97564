package com.tormevex.base;

import android.app.Activity;
import android.content.Intent;

public class ForwardHelper {

    /** Opens url in the app's web page screen under the given title. */
    public static void toWebActivity(Activity activity, String url, String title) {
        // The extra keys are WebActivity's own constants, so both sides read the same names.
        // Starting from an Activity needs no new-task flag.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}

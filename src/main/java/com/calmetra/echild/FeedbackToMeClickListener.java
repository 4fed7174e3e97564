/*
 * On tap, opens the feedback-to-me screen through ActivityNavigator; it does the same as the
 * drawer version but starts from SettingActivity.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class FeedbackToMeClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FeedbackToMeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedbackToMe(activity);
    }
}

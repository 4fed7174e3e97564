/*
 * On tap, opens the feedback-to-me screen through ActivityNavigator, starting from the Tabhome
 * activity; it keeps no state of its own.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class DrawerFeedbackToMeClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    DrawerFeedbackToMeClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedbackToMe(tabHome);
    }
}

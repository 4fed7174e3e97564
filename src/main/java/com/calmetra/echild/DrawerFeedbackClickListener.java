/*
 * On tap, opens the feedback screen through ActivityNavigator, starting from the Tabhome activity.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.settings.ActivityNavigator;

class DrawerFeedbackClickListener implements View.OnClickListener {
    final Tabhome tabHome;

    DrawerFeedbackClickListener(Tabhome tabHome) {
        this.tabHome = tabHome;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openFeedback(tabHome);
    }
}

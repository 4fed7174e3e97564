/*
 * Click handler that delegates to the activity's showImageSelector().
 */
package com.tormevex.user;

import android.view.View;

class ShowImageSelectorClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    ShowImageSelectorClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showImageSelector();
    }
}

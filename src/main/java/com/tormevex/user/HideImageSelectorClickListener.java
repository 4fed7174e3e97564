/*
 * Click handler that hides the activity's image selector and its background panel together by
 * setting both to GONE.
 */
package com.tormevex.user;

import android.view.View;

class HideImageSelectorClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    HideImageSelectorClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.imageSelector.setVisibility(View.GONE);
        activity.bgPanel.setVisibility(View.GONE);

    }
}

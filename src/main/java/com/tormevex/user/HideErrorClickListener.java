package com.tormevex.user;

import android.view.View;

class HideErrorClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    HideErrorClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.errorText.setVisibility(View.GONE);
        activity.errorLayer.setVisibility(View.GONE);

    }
}

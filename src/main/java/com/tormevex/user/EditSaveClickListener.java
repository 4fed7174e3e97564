package com.tormevex.user;

import android.view.View;

class EditSaveClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    EditSaveClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showImageSelector();
    }
}

package com.tormevex.user;

import android.view.View;

class DefaultClickListener implements View.OnClickListener {
    final LoginActivity activity;

    DefaultClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserManager.getInstance().createAnonymousUser();
    }
}

package com.tormevex.user;

import android.view.View;

class LoginSendCodeClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSendCodeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.login();
    }
}

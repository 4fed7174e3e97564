/*
 * Click handler that opens UpdatePwdActivity, with the login activity serving as the context that
 * starts it.
 */
package com.tormevex.user;

import android.content.Intent;
import android.view.View;

class ForgetPwdClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgetPwdClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, UpdatePwdActivity.class));
    }
}

/*
 * Click handler that opens RegisterActivity, using the login activity as the context that starts
 * it.
 */
package com.tormevex.user;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
}

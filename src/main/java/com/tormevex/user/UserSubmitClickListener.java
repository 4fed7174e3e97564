/*
 * Click handler that has the edit activity submit the user's changes through its submitUser
 * method.
 */
package com.tormevex.user;

import android.view.View;

class UserSubmitClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    UserSubmitClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitUser();
    }
}

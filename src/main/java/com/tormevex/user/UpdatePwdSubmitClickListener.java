/*
 * Click handler that passes the button press to the password activity's submit method, with no
 * checks of its own.
 */
package com.tormevex.user;

import android.view.View;

class UpdatePwdSubmitClickListener implements View.OnClickListener {
    final UpdatePwdActivity activity;

    UpdatePwdSubmitClickListener(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submit();
    }
}

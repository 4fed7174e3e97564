/*
 * Click handler that passes the button press to the register activity's submit method, with no
 * checks of its own.
 */
package com.tormevex.user;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submit();
    }
}

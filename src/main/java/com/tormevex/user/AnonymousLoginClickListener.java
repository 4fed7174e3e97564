/*
 * Click handler that has UserManager create an anonymous user when its view is tapped.
 */
package com.tormevex.user;

import android.view.View;

class AnonymousLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    AnonymousLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserManager.getInstance().createAnonymousUser();
    }
}

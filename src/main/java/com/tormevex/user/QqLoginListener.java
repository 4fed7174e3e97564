/*
 * Passes the QQ token response to LoginActivity.saveQqToken.
 */
package com.tormevex.user;

import org.json.JSONObject;

class QqLoginListener extends LoginActivity.QqAuthListener {
    final LoginActivity activity;

    QqLoginListener(LoginActivity outer, LoginActivity activity) {
        // outer.super() supplies the enclosing LoginActivity that the inner superclass needs.
        outer.super();
        this.activity = activity;
    }

    @Override
    protected void onTokenResult(JSONObject response) {
        activity.saveQqToken(response);
    }
}

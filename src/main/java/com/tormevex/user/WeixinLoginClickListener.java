/*
 * Click handler that passes the activity's wxApi to WeixinAuth.sendAuthRequest.
 */
package com.tormevex.user;

import android.view.View;

class WeixinLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    WeixinLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WeixinAuth.sendAuthRequest(activity.wxApi);
    }
}

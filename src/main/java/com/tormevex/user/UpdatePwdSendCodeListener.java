/*
 * Applies the 60-second resend wait on the password screen before asking the activity to send a
 * code.
 */
package com.tormevex.user;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class UpdatePwdSendCodeListener implements View.OnClickListener {
    final UpdatePwdActivity activity;

    UpdatePwdSendCodeListener(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Reads RegisterActivity.lastSendTime, so a code sent from either the register screen or
        // the password screen starts one shared wait.
        long sinceLastSend = System.currentTimeMillis() - RegisterActivity.lastSendTime;
        long delta = sinceLastSend / 1000;
        if (delta < 60) {
            ToastUtils.show("如果没收到，请稍等");
        } else {
            this.activity.sendCode();
        }
    }
}

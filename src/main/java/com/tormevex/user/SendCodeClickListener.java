/*
 * Enforces a 60-second wait between code requests using RegisterActivity.lastSendTime, which is
 * static and shared by all instances.
 */
package com.tormevex.user;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class SendCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SendCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Integer division truncates: 59,999 ms elapsed gives 59, which still blocks.
        long delta = (System.currentTimeMillis() - RegisterActivity.lastSendTime) / 1000;
        if (delta < 60) {
            ToastUtils.show("如果没收到，请稍等");
        } else {
            this.activity.sendCode();
        }
    }
}

/*
 * Timer tick that posts an UpdatePwdCountdownRunnable to the password activity's handler, so
 * updateCountdown runs on the handler's thread and not on the Timer thread.
 */
package com.tormevex.user;

import java.util.TimerTask;

class UpdatePwdCountdownTask extends TimerTask {
    final UpdatePwdActivity activity;

    UpdatePwdCountdownTask(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new UpdatePwdCountdownRunnable(this));
    }
}

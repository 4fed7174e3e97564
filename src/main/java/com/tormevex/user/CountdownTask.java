/*
 * Timer tick that posts a CountdownRunnable to the activity's handler, so updateCountdown runs on
 * the handler's thread and not on the Timer thread.
 */
package com.tormevex.user;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final RegisterActivity activity;

    CountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new CountdownRunnable(this));
    }
}

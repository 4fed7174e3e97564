/*
 * Runs the password screen's countdown update once UpdatePwdCountdownTask has posted it to the
 * activity's handler.
 */
package com.tormevex.user;

class UpdatePwdCountdownRunnable implements Runnable {
    final UpdatePwdCountdownTask task;

    UpdatePwdCountdownRunnable(UpdatePwdCountdownTask task) {
        this.task = task;
    }

    public void run() {
        this.task.activity.updateCountdown();
    }
}

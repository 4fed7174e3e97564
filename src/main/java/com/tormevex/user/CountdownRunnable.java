/*
 * Runs the register screen's countdown update once CountdownTask has posted it to the activity's
 * handler.
 */
package com.tormevex.user;

class CountdownRunnable implements Runnable {
    final CountdownTask task;

    CountdownRunnable(CountdownTask task) {
        this.task = task;
    }

    public void run() {
        this.task.activity.updateCountdown();
    }
}

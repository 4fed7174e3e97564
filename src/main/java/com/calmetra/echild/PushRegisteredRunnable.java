/*
 * Posted by PushRegisterCallback; when run, it asks the application to log its push info.
 */
package com.calmetra.echild;

class PushRegisteredRunnable implements Runnable {
    final PushRegisterCallback callback;

    PushRegisteredRunnable(PushRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.application.logPushInfo();
    }
}

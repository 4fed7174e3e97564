/*
 * Runs when push registration succeeds; it ignores the device token and posts a
 * PushRegisteredRunnable to the application's handler, so the logging runs on that handler's
 * thread.
 */
package com.calmetra.echild;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final XiaoYouApplication application;

    PushRegisterCallback(XiaoYouApplication application) {
        this.application = application;
    }

    @Override
    public void onRegistered(final String deviceToken) {
        application.handler.post(new PushRegisteredRunnable(this));
    }
}

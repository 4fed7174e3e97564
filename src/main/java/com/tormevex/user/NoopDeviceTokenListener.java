/*
 * Listener for the device-token upload that ignores both success and failure, so that request runs
 * without feedback.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;

class NoopDeviceTokenListener implements HttpModuleHandleListener{
    final UserManager userManager;

    NoopDeviceTokenListener(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public void onFail(Object request, String message) {

    }

    @Override
    public void onComplete(Object request, Object result) {

    }
}

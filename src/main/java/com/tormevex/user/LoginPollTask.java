package com.tormevex.user;

import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/** Once a second asks the login screen, on its main thread, whether a user is now logged in. */
class LoginPollTask extends TimerTask {
    final LoginActivity activity;

    LoginPollTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EventBus.getDefault().post("refresh");
    }
}

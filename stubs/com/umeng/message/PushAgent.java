// Stand-in for Umeng push's PushAgent: registers nothing, so no device token arrives and no push is received.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The callback is never called: there is no push service to register with. */
    public void enable(IUmengRegisterCallback callback) {
    }

    public void enable() {
    }

    public void disable() {
    }

    /** The device token: "" as none was ever given. */
    public String getRegistrationId() {
        return "";
    }
}

/*
 * Collects the client fields of a stat upload: the install's client id, the fixed os value
 * "android", the OS release, the device model and the package name.
 */
package com.tormevex.stat;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** The client fields sent with every stat upload. */
class Agent {
    private final Context context;

    Agent(Context context) {
        // Keeps the application context, so holding an Agent does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    Map<String, String> clientParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", StatApplication.getClientId());
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("package", context.getPackageName());
        return params;
    }
}

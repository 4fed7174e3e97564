/*
 * Starts LoginActivity from the given context.
 */
package com.tormevex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens the login screen. */
public class LoginNavigator {
    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

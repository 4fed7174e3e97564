/*
 * Delegates to LoginNavigator and passes the caller's context through unchanged.
 */
package com.tormevex.user;

import android.content.Context;

/** Same job as LoginNavigator.openLogin. */
public class LoginForwardUtils {
    public static void toLogin(Context context) {
        LoginNavigator.openLogin(context);
    }
}

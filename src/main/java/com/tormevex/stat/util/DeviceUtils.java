/*
 * Passes the network check through to AndroidUtils.isNetworkConnected.
 */
package com.tormevex.stat.util;

import android.content.Context;

import com.tormevex.base.util.AndroidUtils;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkConnected(context);
    }
}

/*
 * Checks whether a package is installed: PackageManager throws NameNotFoundException when it has
 * no info for it.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static boolean isAppInstall(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

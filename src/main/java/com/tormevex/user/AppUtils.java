/*
 * Static helpers that ask the package manager and activity manager about another app by package
 * name. They report whether it is installed, its version name and code, and whether it has a
 * foreground or visible process. Lookup failures come back as false, null or -1 instead of
 * exceptions.
 */
package com.tormevex.user;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {
    /**
     * 判断app应用是否安装
     */
    public static Boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; a missing package throws
            // NameNotFoundException, which falls through to false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 获取app的版本名称
     */
    public static String getVersionName(Context context, String packName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packName, 0);
            return info != null ? info.versionName : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取app的版本号
     */
    public static int getVersionCode(Context context, String packName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packName, 0);
            // -1 stands for both a missing package and any other failure, so callers cannot tell
            // the two apart.
            return info != null ? info.versionCode : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 判断app是否处于运行状态
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not running.
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
                if (processInfo.processName.equals(packageName)) {
                    // A process with the matching name but another importance, such as background,
                    // is skipped and the search goes on.
                    if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }
}

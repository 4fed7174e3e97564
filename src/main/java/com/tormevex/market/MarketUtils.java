package com.tormevex.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.res.R;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
    /**
     * Known store package names; getInstalledMarketApps returns matches in this order.
     */
    private static List<String> marketPackages = new ArrayList<String>();

    static {
        marketPackages.add("com.lenovo.leos.appstore"); // 联想
        marketPackages.add("com.android.vending"); // google play
        marketPackages.add("com.xiaomi.market"); // 小米
        marketPackages.add("com.qihoo.appstore"); // 360手机助手
        marketPackages.add("com.wandoujia.phoenix2"); // 豌豆荚
        marketPackages.add("com.baidu.appsearch"); // 百度手机助手
        marketPackages.add("com.tencent.android.qqdownloader"); // 腾讯
    }

    /**
     * Returns the activity info of every activity that answers the app-market launcher intent; the
     * list is empty, never null, for a null context or no match.
     */
    public static List<ActivityInfo> getMarketActivities(Context context) {
        List<ActivityInfo> activityInfosTemp = new ArrayList<ActivityInfo>();
        if (context == null)
            return activityInfosTemp;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(intent, 0);
        if (list == null || list.size() == 0) {
            return activityInfosTemp;
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                activityInfosTemp.add(list.get(i).activityInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activityInfosTemp;
    }

    /**
     * For each known store name, scans the installed packages and adds the first match, so the
     * result follows marketPackages order with at most one entry per name. For example, if only
     * the second and fifth names are installed, the result holds those two in that order.
     */
    public static List<ApplicationInfo> getInstalledMarketApps(Context context) {
        List<ApplicationInfo> returnPackages = new ArrayList<ApplicationInfo>();
        if (context == null || marketPackages == null || marketPackages.size() == 0) {
            return returnPackages;
        }
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
        int installPackSize = packageInfos.size();
        int totalPackages = marketPackages.size();
        for (int i = 0; i < totalPackages; i++) {
            for (int j = 0; j < installPackSize; j++) {
                String mName = "";
                String installPack = marketPackages.get(i);
                try {
                    // A package without applicationInfo throws here; mName stays empty and that
                    // package is skipped.
                    mName = packageInfos.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(mName)) {
                    if (mName.equals(installPack)) {
                        returnPackages.add(packageInfos.get(j).applicationInfo);
                        break;
                    }
                }

            }
        }
        return returnPackages;
    }

    /**
     * Same query as getMarketActivities, but it returns package names and skips empty ones; a
     * store with several matching activities appears more than once.
     */
    public static ArrayList<String> getMarketPackageNames(Context context) {
        ArrayList<String> returnValue = new ArrayList<String>();
        if (context == null)
            return returnValue;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(intent, 0);
        if (list == null || list.size() == 0) {
            return returnValue;
        }
        int mCount = list.size();
        for (int i = 0; i < mCount; i++) {
            String mName = "";
            try {
                mName = list.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(mName)) {
                returnValue.add(mName);
            }
        }

        return returnValue;
    }


    /**
     * Opens the details page of packagename, pinned to marketpackagename when one is given,
     * otherwise left to the system to resolve. An empty packagename does nothing, and any failure
     * to start the activity is printed, not thrown.
     */
    public static void openMarketDetail(Context context, String packagename, String marketpackagename) {
        try {
            if (!TextUtils.isEmpty(packagename)) {
                Uri uri = Uri.parse("market://details?id=" + packagename);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketpackagename)) {
                    intent.setPackage(marketpackagename);
                }
                // NEW_TASK lets a non-Activity context start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like openMarketDetail for this app's own package, without choosing a store.
     */
    public static void openAppMarketPage(Context context) {
        try {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the package manager finds pack; NameNotFoundException yields false, while
     * other exceptions propagate.
     */
    public static boolean isPackageInstalled(Context mContext, String pack) {
        boolean result = false;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pack, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }


    /**
     * Order: the first fixed store on any device, then two stores used only when the lowercased
     * manufacturer matches, then another fixed store, then the first store from the intent query.
     * If none applies, nothing is opened.
     */
    public static void rateAppInMarket(Context context) {
        final String packageName = context.getPackageName();
        String brand = Build.MANUFACTURER;
        if (brand != null) brand = brand.toLowerCase();

        if (isPackageInstalled(context, "com.bbk.appstore")) {
            openMarketDetail(context, packageName, "com.bbk.appstore");
        } else if ("xiaomi".equals(brand) && isPackageInstalled(context, "com.xiaomi.market")) {
            openMarketDetail(context, packageName, "com.xiaomi.market");
        } else if ("huawei".equals(brand) && isPackageInstalled(context, "com.huawei.appmarket")) {
            openMarketDetail(context, packageName, "com.huawei.appmarket");
        } else if (isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
            openMarketDetail(context, packageName, "com.tencent.android.qqdownloader");
        } else {
            // This local list hides the static marketPackages field.
            List<String> marketPackages = getMarketPackageNames(context);
            if (marketPackages != null && marketPackages.size() > 0) {
                openMarketDetail(context, packageName, marketPackages.get(0));
            }
        }
    }

    /**
     * Tries two fixed stores in a different order from rateAppInMarket, then the first store from
     * the intent query, which is fetched up front even when it goes unused.
     */
    public static void openMarketForPackage(Context context, String packageName) {
        List<String> marketPackages = getMarketPackageNames(context);
        if (isPackageInstalled(context, "com.xiaomi.market")) {
            openMarketDetail(context, packageName, "com.xiaomi.market");
        } else if (isPackageInstalled(context, "com.bbk.appstore")) {
            openMarketDetail(context, packageName, "com.bbk.appstore");
        } else if (marketPackages != null && marketPackages.size() > 0) {
            openMarketDetail(context, packageName, marketPackages.get(0));
        }
    }

    /**
     * Shows the dialog only when SuperDataMan allows it; context must be an Activity because the
     * dialog casts it.
     */
    public static void showMarketScoresDialog(Context context) {
        if (SuperDataMan.canToMarketScores()) {
            new MarketScoresDialog(context, R.style.customMarketScoresDailogStyle, R.layout.base_market_scores_dialog).show();
        }
    }
}

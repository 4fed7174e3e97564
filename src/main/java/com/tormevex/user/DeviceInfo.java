/*
 * Collects device, app and screen facts at construction and turns them into URL query strings for
 * requests. The constructor first resolves preferences and system services, then fills the
 * package, screen, device id and vendor fields. getQuery() and getFullQuery() build their strings
 * from the getters on first use and cache them. The "abtest" and "newui" preferences are written
 * by the setters but read into fields only by the constructor (abtest) and by refresh(), which
 * also rebuilds both cached strings. getNetworkType() queries the connectivity service on every
 * call instead of caching.
 */
package com.tormevex.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormevex.base.UserConfig;

import java.net.URLEncoder;
import java.util.UUID;

public class DeviceInfo {
    private Context appContext;
    /**
     * Field initializers run before the constructor body, so these two values exist before any
     * init method runs. The OS release is URL-encoded here, and an encoding failure leaves it as
     * an empty string.
     */
    private String osVersion = urlEncode(android.os.Build.VERSION.RELEASE);
    /**
     * The model name is reduced to letters, digits and . _ - /, with spaces turned into
     * underscores (see sanitizeValue).
     */
    private String deviceModel = sanitizeValue(Build.MODEL);
    private String vendor;
    private String screenSize;
    private int screenHeight;
    private int screenWidth;
    /**
     * Holds the persisted id from initDeviceId, which may be a telephony id or a random UUID.
     */
    private String imei;
    private TelephonyManager telephony;
    private ConnectivityManager connectivity;
    /**
     * Stays null if the package lookup fails; getVersionName() and getKeyFrom() read from it.
     */
    private PackageInfo packageInfo;
    private SharedPreferences prefs;
    /**
     * Snapshot of the "abtest" preference. setAbTest() writes only the preference, so this field
     * changes only in the constructor or in refresh().
     */
    private String abTest;

    /**
     * Cached query strings, null until first built. The getters build them lazily, and refresh()
     * rebuilds them unconditionally.
     */
    private String query;
    private String fullQuery;
    /**
     * The constructor never reads it, so isNewUi() reports false until refresh() has loaded the
     * "newui" preference.
     */
    private boolean newUi;

    /**
     * prefs and telephony must be assigned before initDeviceId(), which reads the stored id and
     * falls back to the telephony service.
     */
    DeviceInfo(Context context) {
        appContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        connectivity = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        initPackageAndScreen();
        initDeviceId();
        initVendor();
        abTest = prefs.getString("abtest", null);
    }

    /**
     * Carries the same parameters as getQuery() but with a leading "&", for appending to a URL
     * that already has parameters, e.g. "&keyfrom=sw.2.0.android&model=...&screen=1080x1920".
     * abtest is added only when the snapshot is non-empty.
     */
    public String getFullQuery() {
        if (fullQuery == null) {
            StringBuffer buf = new StringBuffer();
            buf.append("&keyfrom=").append(URLEncoder.encode(getKeyFrom()));
            buf.append("&model=").append(URLEncoder.encode(getDeviceModel()));
            buf.append("&mid=").append(URLEncoder.encode(getOsVersion()));
            buf.append("&imei=").append(URLEncoder.encode(getDeviceId()));
            buf.append("&vendor=").append(URLEncoder.encode(getVendor()));
            buf.append("&screen=").append(URLEncoder.encode(getScreenSize()));
            if (!TextUtils.isEmpty(abTest)) {
                buf.append("&abtest=").append(URLEncoder.encode(getAbTest()));
            }
            fullQuery = buf.toString();
        }
        return fullQuery;
    }

    /**
     * Built once and cached, so later preference changes appear only after refresh(). It starts
     * with "keyfrom=" so it can follow "?" directly.
     */
    public String getQuery() {
        if (query == null) {
            StringBuffer buf = new StringBuffer();
            buf.append("keyfrom=").append(URLEncoder.encode(getKeyFrom()));
            buf.append("&model=").append(URLEncoder.encode(getDeviceModel()));
            buf.append("&mid=").append(URLEncoder.encode(getOsVersion()));
            buf.append("&imei=").append(URLEncoder.encode(getDeviceId()));
            buf.append("&vendor=").append(URLEncoder.encode(getVendor()));
            buf.append("&screen=").append(URLEncoder.encode(getScreenSize()));
            if (!TextUtils.isEmpty(abTest)) {
                buf.append("&abtest=").append(URLEncoder.encode(getAbTest()));
            }
            query = buf.toString();
        }
        return query;
    }

    /**
     * Unconditional rebuild used by refresh(); its parameter list must stay in step with
     * getFullQuery().
     */
    private void buildFullQuery() {
        StringBuffer buf = new StringBuffer();
        buf.append("&keyfrom=").append(URLEncoder.encode(getKeyFrom()));
        buf.append("&model=").append(URLEncoder.encode(getDeviceModel()));
        buf.append("&mid=").append(URLEncoder.encode(getOsVersion()));
        buf.append("&imei=").append(URLEncoder.encode(getDeviceId()));
        buf.append("&vendor=").append(URLEncoder.encode(getVendor()));
        buf.append("&screen=").append(URLEncoder.encode(getScreenSize()));
        if (!TextUtils.isEmpty(abTest)) {
            buf.append("&abtest=").append(URLEncoder.encode(getAbTest()));
        }
        fullQuery = buf.toString();
    }

    /**
     * Unconditional rebuild used by refresh(); its parameter list must stay in step with
     * getQuery().
     */
    private void buildQuery() {
        StringBuffer buf = new StringBuffer();
        buf.append("keyfrom=").append(URLEncoder.encode(getKeyFrom()));
        buf.append("&model=").append(URLEncoder.encode(getDeviceModel()));
        buf.append("&mid=").append(URLEncoder.encode(getOsVersion()));
        buf.append("&imei=").append(URLEncoder.encode(getDeviceId()));
        buf.append("&vendor=").append(URLEncoder.encode(getVendor()));
        buf.append("&screen=").append(URLEncoder.encode(getScreenSize()));
        if (!TextUtils.isEmpty(abTest)) {
            buf.append("&abtest=").append(URLEncoder.encode(getAbTest()));
        }
        query = buf.toString();
    }

    /**
     * Reloads both flags from preferences and then rebuilds the cached strings, so they include
     * the new abtest value. Call it after setAbTest() or setNewUi() for the change to take effect.
     */
    public void refresh() {
        abTest = prefs.getString("abtest", null);
        newUi = prefs.getBoolean("newui", false);
        buildFullQuery();
        buildQuery();
    }

    /**
     * Persists synchronously via commit() but leaves the abTest field and the cached queries
     * unchanged until refresh().
     */
    public void setAbTest(String abTest) {
        prefs.edit().putString("abtest", abTest).commit();
    }

    public boolean isNewUi() {
        return newUi;
    }

    /**
     * Like setAbTest, only the preference changes; isNewUi() reflects it after refresh().
     */
    public void setNewUi(boolean newUi) {
        prefs.edit().putBoolean("newui", newUi).commit();
    }

    public String getAbTest() {
        return abTest;
    }

    public String getDeviceId() {
        return imei;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getVersionName() {
        return packageInfo.versionName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getVendor() {
        return vendor;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getPlatform() {
        return "android";
    }

    /**
     * Maps the active connection to a label. Mobile GPRS or EDGE gives "2g", an unknown subtype
     * gives "unknown", and any other mobile subtype (e.g. LTE) gives "3g". Wi-Fi gives "wifi",
     * other types return the platform's type name, and a missing service or no active network
     * yields "unknown".
     */
    public String getNetworkType() {
        if (connectivity == null) {
            return "unknown";
        } else {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork == null)
                return "unknown";

            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "2g";
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return "unknown";
                        default:
                            return "3g";
                    }
                }
                case ConnectivityManager.TYPE_WIFI: {
                    return "wifi";
                }
                default:
                    return activeNetwork.getTypeName();
            }
        }
    }

    /**
     * For versionName "2.0" this returns "sw.2.0.android".
     */
    public String getKeyFrom() {
        return "sw." + getVersionName() + ".android";
    }

    /**
     * Keeps ASCII letters, digits and . _ - /, turns spaces into underscores and drops everything
     * else. For example, "Model X 2 (A)" becomes "Model_X_2_A". A null argument throws.
     */
    private String sanitizeValue(String text) {
        StringBuilder builder = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch >= 'a' && ch <= 'z') {
                builder.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                builder.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                builder.append(ch);
            } else if (ch == '.' || ch == '_' || ch == '-' || ch == '/') {
                builder.append(ch);
            } else if (ch == ' ') {
                builder.append('_');
            }
        }
        return builder.toString();
    }

    /**
     * A failed package lookup is printed and leaves packageInfo null. Screen size comes from the
     * current display metrics, e.g. 1080 by 1920 pixels gives "1080x1920".
     */
    private void initPackageAndScreen() {
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenSize = (metrics.widthPixels + "x" + metrics.heightPixels);
    }

    /**
     * Returns an empty string if encoding throws, so callers get a non-null value.
     */
    private String urlEncode(String str) {
        String encode = "";
        try {
            encode = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * Reads the stored "deviceId" first so the id stays the same across launches. Only when none
     * is stored does it ask the telephony service, falling back to a random UUID, and it commits
     * the result.
     */
    private void initDeviceId() {
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = telephony.getDeviceId();
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
            prefs.edit().putString("deviceId", deviceId).commit();
        }
        imei = deviceId;
    }

    /**
     * Uses the configured product name as the vendor and substitutes "EMPTY_VENDOR" when it is
     * empty.
     */
    private void initVendor() {
        vendor = UserConfig.product;
        if (StringUtils.isEmpty(vendor)) {
            vendor = "EMPTY_VENDOR";
        }
    }
}

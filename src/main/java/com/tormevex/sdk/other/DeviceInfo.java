/*
 * Gives one shared object that answers device questions for the SDK: ids, network kind, user agent
 * and API level, each read fresh on every call.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.tormevex.base.http.ClientMetadata;

/** What the ad requests and pings tell about this device; the ids come from the app's ClientMetadata. */
public class DeviceInfo {

    public enum NetworkType {
        WIFI, MOBILE, UNKNOWN
    }

    /**
     * Created on the first getInstance call and then kept.
     */
    private static DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getImei() {
        return ClientMetadata.getInstance(context).getImei();
    }

    public String getAuid() {
        return ClientMetadata.getInstance(context).getAuid();
    }

    public String getUdid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Connected wifi wins; any other connection counts as MOBILE; no connection is UNKNOWN.
     */
    public NetworkType getNetworkType() {
        if (NetworkChecker.isWifi(context)) {
            return NetworkType.WIFI;
        }
        return NetworkChecker.isNetworkConnected(context) ? NetworkType.MOBILE : NetworkType.UNKNOWN;
    }

    public String getUserAgent() {
        try {
            // If reading the web view default throws, the JVM's http.agent property is used, and
            // that can be null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent");
        }
    }

    public String getApiVersion() {
        // The platform API level as text, for example "19".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}

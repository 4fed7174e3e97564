/*
 * Sends one-time conversion pings for an advertised app. trackOpen and trackDownload fill a
 * conversion URL builder with app and slot fields plus an IDS event flag. sendOnce then builds the
 * URL, opens it through UrlOpener, and stores a preference key, so each package, version and event
 * is sent once. Device identifiers are added at build time from appContext, which sendOnce sets
 * before it builds the URL.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class YoudaoConversionTracker {


    private Context appContext;
    private SharedPreferences prefs;

    /**
     * IDS is 1 for an open event; its key, for example "com.app-2.0 open tracked", differs from
     * the download key, so each event is sent once per app version.
     */
    public void trackOpen(Context context, String pkgName, String appVersion, String appName, String slotId, String variantId, String bid) {
        YoudaoConversionUrl url = new YoudaoConversionUrl("conv.youdao.com");
        url.setAppName(appName);
        url.setPkgName(pkgName);
        url.setAppVersion(appVersion);
        url.setSlotId(slotId);
        url.setVariantId(variantId);
        url.setIds("1");
        url.setBid(bid);
        this.sendOnce(context, url, pkgName + "-" + appVersion + " open tracked");
    }

    /**
     * IDS is 0 for a download event; its key ends in "download tracked", so recording a download
     * does not block the later open ping.
     */
    public void trackDownload(Context context, String pkgName, String appVersion, String appName, String slotId, String variantId, String bid) {
        YoudaoConversionUrl url = new YoudaoConversionUrl("conv.youdao.com");
        url.setAppName(appName);
        url.setPkgName(pkgName);
        url.setAppVersion(appVersion);
        url.setSlotId(slotId);
        url.setVariantId(variantId);
        url.setIds("0");
        url.setBid(bid);
        this.sendOnce(context, url, pkgName + "-" + appVersion + " download tracked");
    }

    public void sendOnce(Context context, YoudaoConversionUrl url, String key) {
        // With a null context nothing is sent or recorded, so the same event can still be sent on
        // a later call.
        if (context != null) {
            appContext = context;
            prefs = PreferenceStore.getPreferences(appContext);
            // A key counts as sent only when it is stored as "true"; a missing key defaults to the
            // empty string and passes.
            if (!"true".equalsIgnoreCase(prefs.getString(key, ""))) {
                String urlstring = url.generateUrlString("conv.youdao.com");
                // A URL containing the BID marker is percent-encoded and sent as the s parameter
                // of a fixed redirect endpoint; any other URL is opened directly.
                if (urlstring.indexOf("BID=youdaoad") > -1) {
                    urlstring = "http://ads.adnetwork.example/ads/cvt.s?type=cvt&s=" + Uri.encode(urlstring);
                    UrlOpener.openUrl(urlstring, appContext);
                } else {
                    UrlOpener.openUrl(urlstring, appContext);
                }
                // commit writes synchronously and runs only after openUrl returns, so if openUrl
                // throws, the key stays unset and the event is sent again next time.
                prefs.edit().putString(key, "true").commit();
            }
        }
    }

    /**
     * A non-static inner class, so generateUrlString can read the outer tracker's appContext,
     * which sendOnce sets just before building.
     */
    class YoudaoConversionUrl extends TrackingUrlBuilder {
        public YoudaoConversionUrl(String urlHost) {
            super();
            initUrlString(urlHost, "/api/push/youdao");
        }

        @Override
        public String generateUrlString(String baseHostUrl) {
            // Device fields are appended after the caller's fields, and convertType is fixed at 1
            // here, against 0 in the stats URL.
            DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
            setImei(deviceInfo.getImei());
            setUdid(deviceInfo.getUdid());
            setAuid(deviceInfo.getAuid());
            setOs();
            setConvertType();
            return getFinalUrlString();
        }

        public void setAppName(String appName) {
            addParam("appName", appName);
        }

        public void setAuid(String auid) {
            addParam("auid", auid);
        }

        public void setImei(String imei) {
            addParam("imei", imei);
        }

        private void setPkgName(String pkgName) {
            addParam("pkgName", pkgName);
        }

        public void setAppVersion(String appVersion) {
            addParam("appVersion", appVersion);
        }

        public void setOs() {
            addParam("os", "ANDROID");
        }

        public void setSlotId(String slotId) {
            addParam("slotId", slotId);
        }

        public void setVariantId(String variantId) {
            addParam("variantId", variantId);
        }

        public void setIds(String ids) {
            addParam("IDS", ids);
        }

        public void setBid(String bid) {
            addParam("BID", bid);
        }

        public void setConvertType() {
            addParam("convertType", "1");
        }
    }
}

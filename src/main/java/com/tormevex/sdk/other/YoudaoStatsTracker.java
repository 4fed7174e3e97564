/*
 * Sends an engagement-stats ping for a landing page. trackStats turns the sequence number and
 * timing values into strings under short parameter names. sendStats builds the URL with device
 * fields and opens it through UrlOpener. Unlike the conversion tracker it keeps no record, so
 * every call sends.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.net.Uri;

public class YoudaoStatsTracker {

    private Context appContext;

    public void trackStats(Context context, String landingPage, String title, int seq, String formData, Long hoverTime, Long loadTime, Long playTime, String slotId, String variantId, String bid) {

        YoudaoStatsUrl url = new YoudaoStatsUrl("conv.youdao.com");
        url.setTitle(title);
        url.setSeq(String.valueOf(seq));
        url.setSlotId(slotId);
        url.setVariantId(variantId);
        // String.valueOf on a null Long returns the text "null", so a missing timing is sent as
        // that text rather than left out.
        url.setHoverTime(String.valueOf(hoverTime));
        url.setLoadTime(String.valueOf(loadTime));
        url.setPlayTime(String.valueOf(playTime));
        url.setFormData(formData);
        url.setLandingPage(landingPage);
        url.setBid(bid);
        this.sendStats(context, url);
    }

    public void sendStats(Context context, YoudaoStatsUrl url) {
        if (context != null) {
            appContext = context;
            // appContext is set first because generateUrlString reads it to get DeviceInfo.
            String urlstring = url.generateUrlString("conv.youdao.com");
            // A URL with the BID marker is percent-encoded and sent through the fixed redirect
            // endpoint; any other URL is opened as built.
            if (urlstring.indexOf("BID=youdaoad") > -1) {
                urlstring = "http://ads.adnetwork.example/ads/cvt.s?type=cvt&s=" + Uri.encode(urlstring);
                UrlOpener.openUrl(urlstring, appContext);
            } else {
                UrlOpener.openUrl(urlstring, appContext);
            }
        }
    }

    /**
     * Builds the stats URL with abbreviated parameter names; it also adds the API version and
     * fixes convertType at 0.
     */
    class YoudaoStatsUrl extends TrackingUrlBuilder {
        public YoudaoStatsUrl(String urlHost) {
            super();
            initUrlString(urlHost, "/api/push/youdao");
        }

        @Override
        public String generateUrlString(String baseHostUrl) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
            setImei(deviceInfo.getImei());
            setUdid(deviceInfo.getUdid());
            // The device auid is sent under the key ai here, while the conversion URL sends it as
            // auid.
            setAdId(deviceInfo.getAuid());
            setOs();
            setApiVersion(deviceInfo.getApiVersion());
            setConvertType();
            return getFinalUrlString();
        }

        public void setHoverTime(String hoverTime) {
            addParam("ht", hoverTime);
        }

        public void setLoadTime(String loadTime) {
            addParam("lt", loadTime);
        }

        public void setPlayTime(String playTime) {
            addParam("pt", playTime);
        }

        public void setFormData(String formData) {
            addParam("fd", formData);
        }

        public void setLandingPage(String landingPage) {
            addParam("lp", landingPage);
        }

        public void setBid(String bid) {
            addParam("BID", bid);
        }

        public void setTitle(String title) {
            addParam("t", title);
        }

        public void setAdId(String adId) {
            addParam("ai", adId);
        }

        public void setImei(String imei) {
            addParam("imei", imei);
        }

        private void setSeq(String seq) {
            addParam("seq", seq);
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

        public void setConvertType() {
            addParam("convertType", "0");
        }
    }
}

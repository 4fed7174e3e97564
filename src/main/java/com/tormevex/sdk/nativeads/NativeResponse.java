package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.common.TataAd;
import com.tormevex.sdk.common.TataBrowser;
import com.tormevex.sdk.common.TataNativeBrowser;
import com.tormevex.sdk.other.DownloadOptions;
import com.tormevex.sdk.other.NativeDownloadManager;
import com.tormevex.sdk.other.NativeResponseCache;
import com.tormevex.sdk.other.UrlOpener;
import com.tormevex.sdk.other.YoudaoConversionTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad as the ad server answered it. Every field of the answer is an extra; the getters read the
 * known ones. The first impression and every click are reported to the ad's tracking urls.
 */
public class NativeResponse {
    /**
     * Keys of the ad server's answer, read from mExtras.
     */
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String ICON_IMAGE = "iconimage";
    private static final String MAIN_IMAGE = "mainimage";
    private static final String CLICK_URL = "clk";
    private static final String CREATIVE_ID = "creativeid";
    private static final String BID = "bid";
    private static final String DEEPLINK = "deeplink";
    private static final String DOWNLOAD_TITLE = "appname";
    private static final String PACKAGE_NAME = "packagename";
    private static final String IMPRESSION_TRACKER = "imptracker";
    private static final String CLICK_TRACKER = "clktracker";

    private final Context mContext;
    private final String mAdUnitId;
    private final HashMap<String, Object> mExtras;
    private final DownloadOptions mDownloadOptions;
    /**
     * Set by the first recordImpression, so the impression tracker is hit once per response
     * object.
     */
    private boolean mImpressionRecorded;

    NativeResponse(Context context, String adUnitId, HashMap<String, Object> extras,
            NativeIndividualDownloadOptions options) {
        mContext = context;
        mAdUnitId = adUnitId;
        mExtras = extras;
        // Per-ad options are bound to this ad; without them the SDK-wide download options are
        // used.
        if (options != null) {
            options.init(this, context);
            mDownloadOptions = options;
        } else {
            mDownloadOptions = TataAd.getNativeDownloadOptions();
        }
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public String getText() {
        return getString(TEXT);
    }

    public String getIconImageUrl() {
        return getString(ICON_IMAGE);
    }

    public String getMainImageUrl() {
        return getString(MAIN_IMAGE);
    }

    public String getClickDestinationUrl() {
        return getString(CLICK_URL);
    }

    public String getCreativeId() {
        return getString(CREATIVE_ID);
    }

    public String getTataBid() {
        return getString(BID);
    }

    public String getDeeplink() {
        return getString(DEEPLINK);
    }

    /** The advertised app's name. */
    public String getDownloadTitle() {
        return getString(DOWNLOAD_TITLE);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public Object getExtra(String key) {
        return mExtras.get(key);
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    public DownloadOptions getIDownloadOptions() {
        return mDownloadOptions;
    }

    /** True when the ad has a deeplink and an installed app takes it. */
    public boolean canOpenDeepLink() {
        String deeplink = getDeeplink();
        // resolveActivity gives null when no installed app handles the link, so true means it can
        // be opened now.
        return !TextUtils.isEmpty(deeplink) && new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                .resolveActivity(mContext.getPackageManager()) != null;
    }

    public void recordImpression(View view) {
        if (!mImpressionRecorded) {
            mImpressionRecorded = true;
            track(IMPRESSION_TRACKER);
        }
    }

    /**
     * Reports the click and opens the ad: an app ad with a download page (extra "appUrl") opens
     * that page with the app's download ready; any other ad opens its destination in the SDK's
     * browser (which downloads a direct .apk link at once). The ad is kept so the browser and the
     * install receiver (through its package name) find it.
     */
    public void handleClick(View view, Context context) {
        // A null context falls back to the one the ad was made with.
        Context ctx = context != null ? context : mContext;
        // Unlike the impression, tracked again on every click.
        track(CLICK_TRACKER);
        // Cached before any browser opens, so the ad can be found when the browser starts.
        NativeResponseCache.cacheResponse(this);
        NativeResponseCache.cachePackageName(getString(PACKAGE_NAME), getClickDestinationUrl());
        if (!TextUtils.isEmpty(getString(TataNativeBrowser.DESTINATION_APPURL_KEY))) {
            // The download entry is made before the page opens, so the page finds it ready.
            NativeDownloadManager.getInstance().getOrCreateEntry(ctx, getClickDestinationUrl(), this);
            TataNativeBrowser.open(ctx, getClickDestinationUrl(), this);
        } else {
            TataBrowser.open(ctx, getClickDestinationUrl(), this);
        }
    }

    /** The advertised app was installed: a download conversion (sent once per app version). */
    public void recordEndInstall() {
        String pkgName = getString(PACKAGE_NAME);
        // Stays empty if the package is not found.
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed after all: reported without a version
        }
        new YoudaoConversionTracker().trackDownload(mContext, pkgName, version, getDownloadTitle(), mAdUnitId,
                getCreativeId(), getTataBid());
    }

    private void track(String trackerKey) {
        String url = getString(trackerKey);
        // A missing or empty tracker url is skipped.
        if (!TextUtils.isEmpty(url)) {
            UrlOpener.openUrl(url, mContext);
        }
    }

    private String getString(String key) {
        Object value = mExtras.get(key);
        // Any non-null value becomes text: the number 12 gives "12".
        return value == null ? null : String.valueOf(value);
    }
}

/*
 * Opens ad click urls: direct links go to NativeDownloadManager, others launch this activity as an
 * in-app landing page. The page view is built from a class named in TataOptions, with
 * TataBrowserView as the fallback. A tracking script is fetched from a url carrying ad and device
 * ids and cached in preferences under CACHE_JS_KEY. The browser starts at once when a cached copy
 * exists, otherwise once the fetch succeeds or fails. The activity builds a TataBrowserSniffer
 * from intent extras, passes it to the view, and forwards pause, resume and destroy to the view
 * through TataBrowserViewListener.
 */
package com.tormevex.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.AdLog;
import com.tormevex.sdk.other.DeviceInfo;
import com.tormevex.sdk.other.NativeDownloadManager;
import com.tormevex.sdk.other.NativeResponseCache;
import com.tormevex.sdk.other.PreferenceStore;
import com.tormevex.sdk.other.UrlOpener;
import com.tormevex.sdk.other.UrlUtils;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class TataBrowser extends Activity {

    View mTataBrowserView;

    TataBrowserSniffer sniffer;

    public static final String CACHE_JS_KEY = "sniffer_js";

    public static final String DESTINATION_URL_KEY = "URL";
    public static final String AD_NATIVE_URL = "ad_native_url";
    public static final String AD_NATIVE_TITLE = "ad_native_title";
    public static final String AD_NATIVE_UNIT_ID = "ad_native_unitid";
    public static final String AD_NATIVE_CREATIVE_ID = "ad_native_creative_id";
    public static final String AD_BID_ID = "ad_bid_id";

    /**
     * Direct links go to the download manager; other urls open in the internal browser,
     * immediately if the sniffer js is cached, otherwise after the js has been fetched.
     */
    public static void open(final Context context, final String url,
            final NativeResponse nativeResponse) {
        AdLog.log("Opening url in Browser: " + url);
        if (UrlUtils.isDirectLink(url)) {
            NativeDownloadManager.getInstance().handleClick(context, url, nativeResponse);
        } else {
            // isCached seeds the callback's opened flag. Example: on a first open the cache is
            // empty, so the browser starts from onSuccess or onFailure. On a later open it starts
            // right here, and the callback only stores the fresh js.
            boolean isCached = false;
            String js = getSnifferJs(context);

            if (!TextUtils.isEmpty(js)) {
                isCached = true;
                startBrowser(context, url, nativeResponse);
            }

            // The js is fetched on every non-direct open, even when cached, so each successful
            // fetch replaces the stored copy.
            fetchJs(context, new OpenBrowserCallback(context, url, nativeResponse, isCached),
                    nativeResponse);
        }
    }

    private static void putSnifferJs(Context context, String value) {
        // commit writes synchronously; it is called from onSuccess, which runs from onPostExecute
        // on the main thread.
        PreferenceStore.getPreferences(context).edit().putString(CACHE_JS_KEY, value).commit();
    }

    public static String getSnifferJs(Context context) {
        // Yields an empty string when nothing is stored, which open treats as not cached.
        return PreferenceStore.getPreferences(context).getString(CACHE_JS_KEY, "");
    }

    private static void startBrowser(Context context, String url, NativeResponse nativeResponse) {
        Intent intent = new Intent(context, TataBrowser.class);
        intent.putExtra(DESTINATION_URL_KEY, url);
        intent.putExtra(AD_NATIVE_URL, nativeResponse.getClickDestinationUrl());
        intent.putExtra(AD_NATIVE_TITLE, nativeResponse.getTitle());
        intent.putExtra(AD_NATIVE_UNIT_ID, nativeResponse.getAdUnitId());
        intent.putExtra(AD_NATIVE_CREATIVE_ID, nativeResponse.getCreativeId());
        intent.putExtra(AD_BID_ID, nativeResponse.getTataBid());

        // Needed because the caller may pass a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras are read back by initializeSniffer, and AD_NATIVE_URL also keys the cache
        // lookup in onCreate.
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_OK);
        // Window features must be requested before setContentView, which runs last in onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // The sniffer must exist before the view is built, since both view constructors take it.
        initializeSniffer(getIntent());

        NativeResponse response = NativeResponseCache.getCachedResponse(getIntent()
                .getStringExtra(AD_NATIVE_URL));

        try {
            // With no class name, or a class that cannot be loaded, loadViewClass returns null.
            // Calling newInstance on null then throws into the catch, which builds the default
            // TataBrowserView.
            Constructor<?> viewConstructor = loadViewClass(TataAd.getTataOptions()
                    .getLandPageViewClassName());
            mTataBrowserView = (View) viewConstructor.newInstance(this, sniffer);
        } catch (Exception e) {
            mTataBrowserView = new TataBrowserView(this, sniffer);
            AdLog.log("View Initialization Exception", e);
        }
        // The open time is set only after the view has been constructed.
        sniffer.setStartOpenTime(System.currentTimeMillis());

        // bindAd runs only for views implementing the listener, with the response found in
        // NativeResponseCache.
        if (mTataBrowserView instanceof TataBrowserViewListener) {
            ((TataBrowserViewListener) mTataBrowserView).bindAd(response);
        }

        setContentView(mTataBrowserView);

    }

    /**
     * The class must have a public constructor taking (Context, TataBrowserSniffer); a null name
     * or any lookup failure gives null.
     */
    private Constructor<?> loadViewClass(String className) {
        if (className != null) {
            try {
                Class<?> clazz = Class.forName(className);
                return clazz.getConstructor(Context.class,
                        TataBrowserSniffer.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initializeSniffer(Intent intent) {
        String nativeClickUrl = intent.getStringExtra(AD_NATIVE_URL);
        String title = intent.getStringExtra(AD_NATIVE_TITLE);
        String creativeId = intent.getStringExtra(AD_NATIVE_CREATIVE_ID);
        String unitId = intent.getStringExtra(AD_NATIVE_UNIT_ID);
        String bidId = intent.getStringExtra(AD_BID_ID);

        // Every value comes from extras set by startBrowser; a missing extra reaches the sniffer
        // as null.
        sniffer = new TataBrowserSniffer(nativeClickUrl, title, creativeId, unitId, bidId, this);
    }

    /**
     * onDestroy, onPause and onResume forward to the view through TataBrowserViewListener, so a
     * configured view class is expected to implement that interface.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((TataBrowserViewListener) mTataBrowserView).onDestroy();

    }

    @Override
    public void finish() {

        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        if (view != null) {
            // Empties the decor view before the normal finish runs.
            view.removeAllViews();
        }

        super.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key submits the hover time before the default key handling runs.
            sniffer.submitHoverTime();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ((TataBrowserViewListener) mTataBrowserView).onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        ((TataBrowserViewListener) mTataBrowserView).onResume();

    }

    /**
     * Runs FetchTask on the shared thread pool. The callback then runs from onPostExecute on the main
     * thread, or at once via onFailure if execute throws.
     */
    public static void fetchJs(Context context, FetchCallback callback, NativeResponse nativeResponse) {
        HttpGet httpGet;
        try {
            // getTrackUrl runs on the caller's thread inside this try, which catches only
            // IllegalArgumentException.
            httpGet = UrlOpener.buildGetRequest(getTrackUrl(nativeResponse, context), context);
        } catch (IllegalArgumentException e) {
            // The page still opens when the js cannot be fetched.
            callback.onFailure();
            return;
        }

        FetchTask task = new FetchTask(callback);
        try {
            AsyncTasks.safeExecuteOnExecutor(task, httpGet);
        } catch (Exception e) {
            callback.onFailure();
        }
    }

    /**
     * Runs one GET in the background and yields a DownloadResponse only for status 200 or 206. Any
     * other status, an exception or a missing request yields null, which deliverResult turns into
     * onFailure.
     */
    static class FetchTask extends AsyncTask<HttpUriRequest, Void, DownloadResponse> {
        private FetchCallback callback;

        public FetchTask(FetchCallback callback) {
            this.callback = callback;
        }

        protected DownloadResponse doInBackground(HttpUriRequest... requests) {

            DownloadResponse adResponse = null;
            try {
                // Guards the varargs: a null array, an empty array or a null first request all
                // return null without a network call.
                if (requests == null || requests.length == 0 || requests[0] == null) {
                    AdLog.log("fetch task tried to execute null or empty url");
                    return adResponse;
                }

                HttpUriRequest request = requests[0];

                // Each fetch creates its own client and closes it in finally, whether execute
                // returned or threw.
                AndroidHttpClient client = null;
                try {
                    client = UrlOpener.createClient();
                    HttpResponse response = client.execute(request);

                    int statusCode = response.getStatusLine().getStatusCode();
                    // 206 Partial Content is accepted alongside 200 OK; for example, a 404 leaves
                    // adResponse null.
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                        adResponse = new DownloadResponse(response);
                    }
                } catch (Exception e) {
                    AdLog.log("fetch task threw an internal exception", e);
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
            } catch (Exception e) {
                // This outer catch reports failure as null, the same as the inner failures.
                AdLog.log("Unable to fetch js fail!");
                return null;
            }
            return adResponse;
        }

        protected void onPostExecute(DownloadResponse result) {
            deliverResult(result);
        }

        protected void deliverResult(DownloadResponse result) {
            // Exactly one callback method runs per completed task.
            if (result == null) {
                callback.onFailure();
            } else {
                // The body bytes are decoded as UTF-8 before they reach the callback.
                String js = new String(result.getByteArray(), StandardCharsets.UTF_8);
                callback.onSuccess(js);
            }
        }

    }

    /**
     * Both methods are called on the main thread when the task completes, or synchronously from
     * fetchJs when the request cannot be built or executed.
     */
    interface FetchCallback {
        void onSuccess(String js);

        void onFailure();
    }

    public static String getTrackUrl(NativeResponse response, Context context) {
        // Every value is percent-encoded with Uri.encode and every pair, the last included, ends
        // in '&'. For example, creative id "a b" gives adId=a%20b&.
        StringBuilder sb = new StringBuilder();
        sb.append("https://conv.adtrack.example/js/sdk/track.js");
        sb.append("?");

        sb.append("adId").append("=").append(Uri.encode(response.getCreativeId())).append("&");
        sb.append("landpage").append("=").append(Uri.encode(response.getClickDestinationUrl()))
                .append("&");
        sb.append("bidId").append("=").append(Uri.encode(response.getTataBid())).append("&");
        sb.append("slotId").append("=").append(Uri.encode(response.getAdUnitId())).append("&");

        // The three device identifiers follow the four ad fields in the query.
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

        sb.append("imei").append("=").append(Uri.encode(deviceInfo.getImei())).append("&");
        sb.append("udid").append("=").append(Uri.encode(deviceInfo.getUdid())).append("&");
        sb.append("auid").append("=").append(Uri.encode(deviceInfo.getAuid())).append("&");

        return sb.toString();
    }

    /**
     * Starts the browser at most once per callback instance. Success also caches the js; failure
     * leaves the cache as it was.
     */
    static class OpenBrowserCallback implements FetchCallback {

        Context context;
        String url;
        NativeResponse response;

        boolean opened = false;

        OpenBrowserCallback(Context context, String url, NativeResponse response, boolean opened) {

            this.context = context;
            this.url = url;
            this.response = response;
            this.opened = opened;
        }

        @Override
        public void onSuccess(String js) {
            putSnifferJs(context, js);

            // With opened already true from a cached open, success only refreshes the stored js.
            if (!opened) {
                startBrowser(context, url, response);
                opened = true;
            }
        }

        @Override
        public void onFailure() {

            // On failure the page still opens if it has not yet been opened.
            if (!opened) {
                startBrowser(context, url, response);
                opened = true;
            }
        }
    }

    /**
     * Contract for landing page views: bindAd receives the cached ad in onCreate, and the other
     * three mirror the activity lifecycle.
     */
    public interface TataBrowserViewListener {

        void bindAd(NativeResponse response);

        void onPause();

        void onResume();

        void onDestroy();

    }

}

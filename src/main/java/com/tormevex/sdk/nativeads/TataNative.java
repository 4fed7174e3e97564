/*
 * Builds a GET request for the slot with a sequence number and runs it off the main thread through
 * DownloadTask. The first element of the answer's ads array becomes a NativeResponse, which goes
 * to the listener. Failures reach the listener as onNativeFail with a code. After destroy, a new
 * request and an answer still in flight are both dropped without a call.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.DownloadTask;
import com.tormevex.base.http.HttpResponses;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.sdk.common.AdServerConfig;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.other.AdLog;
import com.tormevex.sdk.other.NetworkChecker;
import com.tormevex.sdk.other.UrlOpener;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks the ad server (AdServerConfig.host) for one ad of a slot per request; the n-th request of
 * this loader asks for the slot's n-th ad. The answer is {"ads":[{field: value, ...}]}.
 */
public class TataNative {

    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse nativeResponse);

        void onNativeClick(View view, NativeResponse nativeResponse);
    }

    public interface TataNativeNetworkListener {
        void onNativeLoad(NativeResponse nativeResponse);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private Context mContext;
    private final String mAdUnitId;
    private final TataNativeNetworkListener mListener;
    private NativeIndividualDownloadOptions mNativeIndividualDownloadOptions;
    /**
     * Incremented with each request URL that is built: the first request sends sq=0, the next
     * sq=1.
     */
    private int mSequence;

    public TataNative(Context context, String adUnitId, TataNativeNetworkListener listener) {
        // Keeping only the application context stops this loader from holding on to an Activity
        // passed in.
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void setmNativeIndividualDownloadOptions(NativeIndividualDownloadOptions options) {
        mNativeIndividualDownloadOptions = options;
    }

    public void makeRequest(RequestParameters parameters) {
        // A null context means destroy has run, so the request is dropped without telling the
        // listener.
        if (mContext == null) {
            return;
        }
        if (!NetworkChecker.isNetworkConnected(mContext)) {
            mListener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
            return;
        }
        // Uri.encode escapes the ad unit id, so characters such as & or = in it cannot break the
        // query string.
        String url = "http://" + AdServerConfig.host + "/ads/native.s?id=" + Uri.encode(mAdUnitId) + "&sq="
                + (mSequence++);
        HttpGet request;
        try {
            request = UrlOpener.buildGetRequest(url, mContext);
        } catch (IllegalArgumentException e) {
            mListener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
            return;
        }
        // The download runs on an executor, and its answer comes back through
        // AdLoadListener.onComplete.
        AsyncTasks.safeExecuteOnExecutor(new DownloadTask(new AdLoadListener()), request);
    }

    /** Answers that come after this are dropped. */
    public void destroy() {
        mContext = null;
    }

    private class AdLoadListener implements DownloadTask.DownloadTaskListener {
        @Override
        public void onComplete(String url, DownloadResponse response) {
            // Checked again because destroy can run while the download is still in flight.
            if (mContext == null) {
                return;
            }
            if (response == null || response.getStatusCode() != HttpStatus.SC_OK) {
                mListener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
                return;
            }
            try {
                JSONArray ads = HttpResponses.asJsonObject(response).optJSONArray("ads");
                if (ads == null || ads.length() == 0) {
                    mListener.onNativeFail(NativeErrorCode.UNSPECIFIED);
                    return;
                }
                // Only the first ad in the array is used, even when the server sends more.
                JSONObject ad = ads.getJSONObject(0);
                HashMap<String, Object> extras = new HashMap<String, Object>();
                for (Iterator<String> keys = ad.keys(); keys.hasNext();) {
                    String key = keys.next();
                    Object value = ad.get(key);
                    // JSON null becomes Java null. Nested objects and arrays are stored as their
                    // JSON text, and numbers, strings and booleans are kept as they are. Example:
                    // {"bid":3,"x":{"a":1}} gives bid → 3 and x → the string {"a":1}.
                    extras.put(key, value == JSONObject.NULL ? null
                            : value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value);
                }
                mListener.onNativeLoad(new NativeResponse(mContext, mAdUnitId, extras,
                        mNativeIndividualDownloadOptions));
            } catch (Exception e) {
                AdLog.log("Unreadable ad answer from " + url, e);
                mListener.onNativeFail(NativeErrorCode.UNSPECIFIED);
            }
        }
    }
}

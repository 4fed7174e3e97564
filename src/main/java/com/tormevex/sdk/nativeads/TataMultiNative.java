/*
 * Requests batches of native ads for one ad unit. makeRequest and refreshRequest wrap the
 * parameters and ad count in a PendingRequest and pass it to RequestDispatcher, whose onDispatch
 * callback calls loadNativeAd. That method builds the URL with MultiNativeUrlGenerator, adding the
 * creative IDs collected so far, and requestNativeAd and downloadJson then fetch it through a
 * JsonDownloadTask feeding a JsonResponseListener. Each failure found along the way is reported to
 * the network listener's onNativeFail. The Context is held weakly, and once it is gone the
 * instance destroys itself and ignores further requests.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.View;

import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.other.AdLog;
import com.tormevex.sdk.other.EmptyNetworkListener;
import com.tormevex.sdk.other.HttpExecutor;
import com.tormevex.sdk.other.JsonDownloadTask;
import com.tormevex.sdk.other.JsonResponseListener;
import com.tormevex.sdk.other.ListUtils;
import com.tormevex.sdk.other.NetworkChecker;
import com.tormevex.sdk.other.RequestDispatcher;
import com.tormevex.sdk.other.ResourceCache;
import com.tormevex.sdk.other.SdkInitializer;
import com.tormevex.sdk.other.UrlOpener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class TataMultiNative {
    /**
     * makeRequest clears this and refreshRequest keeps it, so a refresh sends the IDs of ads
     * already collected through add.
     */
    public CreativeIdsColllection creativeIdsColllection = new CreativeIdsColllection();
    /**
     * Weak so that this object does not keep an Activity alive; it is read through
     * getContextOrDestroy.
     */
    private final WeakReference<Context> mContext;
    public final String mAdUnitId;
    public TataNative.TataNativeEventListener mTataNativeEventListener;
    public TataMultiNativeNetworkListener mTataNativeNetworkListener;
    public Map<String, Object> mLocalExtras;
    private boolean isResourceCached;
    public NativeIndividualDownloadOptions mNativeIndividualDownloadOptions;

   /**
    * Put in place of the caller's listener by destroy.
    */
   static final TataMultiNativeNetworkListener EMPTY_NETWORK_LISTENER = new EmptyNetworkListener();

    public TataMultiNative(Context context,String adUnitId,TataMultiNativeNetworkListener networkListener){
        if (context == null) {
            throw new IllegalArgumentException("Context may not be null.");
        }
        if (adUnitId == null) {
            throw new IllegalArgumentException("AdUnitId may not be null.");
        }
        if(networkListener == null){
            throw new IllegalArgumentException("TataNativeNetworkListener may not be null.");
        }
        SdkInitializer.init(context);
        mContext = new WeakReference<Context>(context);
        mAdUnitId = adUnitId;
        mTataNativeNetworkListener = networkListener;
        // A non-null default, so event callbacks never need a null check.
        mTataNativeEventListener = TataNative.EMPTY_EVENT_LISTENER;
        RequestDispatcher.init(context);
    }

    public void setMultiNativeEventListener(TataNative.TataNativeEventListener  adEventListener) {
        mTataNativeEventListener =
                adEventListener == null ? TataNative .EMPTY_EVENT_LISTENER : adEventListener;
    }

    public void destroy() {
        // Besides dropping the context and listeners, this clears the cache returned by
        // ResourceCache.getInstance(), which is not owned by this object.
        mContext.clear();
        mTataNativeNetworkListener = EMPTY_NETWORK_LISTENER;
        mTataNativeEventListener = TataNative.EMPTY_EVENT_LISTENER;
        ResourceCache.getInstance().clear();
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        // The caller's map is copied, so later changes to it are not seen; a null map throws from
        // the HashMap constructor. The cached flag is then added on top.
        mLocalExtras = new HashMap<String, Object>(localExtras);
        mLocalExtras.put("native_command_iscached",isResourceCached);
    }
    public void setAdResourceCached(boolean isResourceCached){
        this.isResourceCached = isResourceCached;
        // Replaces any earlier local extras with a map holding only the cached flag.
        setLocalExtras(new HashMap<String, Object>());
    }

    public void refreshRequest(final int requestNumber) {
        refreshRequest(null,requestNumber);
    }

    public void  refreshRequest(final RequestParameters parameters,final int requestNumber) {
        // Unlike makeRequest, this keeps the collected creative IDs.
        makeRequest(new PendingRequest(parameters,requestNumber));
    }

    public void  makeRequest(final int requestNumber) {
        makeRequest(null,requestNumber);
    }
    public void  makeRequest(final RequestParameters parameters,final int requestNumber) {
        // The list is cleared before dispatch, so the new request carries no earlier creative IDs.
        creativeIdsColllection.empty();
        makeRequest(new PendingRequest(parameters,requestNumber));
    }
    void makeRequest(final PendingRequest pendingRequest) {
        // Returns silently once the context is gone; getContextOrDestroy has already destroyed
        // this instance by then.
        final Context context = getContextOrDestroy();
        if(context==null){
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(context)) {
            // Without a network, the failure is reported at once and nothing is dispatched.
            mTataNativeNetworkListener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
           return;
        }
        // Loading happens later, when the dispatcher calls PendingRequest.onDispatch.
        RequestDispatcher.dispatch(context, pendingRequest);
    }

    void loadNativeAd(final RequestParameters parameters,final Integer sequenceNumber, final Integer requestNumber) {
        Context context = getContextOrDestroy();
        if(context == null){
        return;
        }
        final MultiNativeUrlGenerator generator = new MultiNativeUrlGenerator(context)
                .withAdUnitId(mAdUnitId)
                .withRequest(parameters);

        // Both callers in this class pass a null sequence number, so it is added only by other
        // callers.
        if(sequenceNumber!=null){
            generator.withSequenceNumber(sequenceNumber);
        }
        if(requestNumber!=null){
            generator.withRequestAdNumber(requestNumber);
        }
        // Duplicates are removed before the IDs are joined with commas.
        String creativeIds = creativeIdsColllection.toUniqueIdString();
        if(creativeIds!=null){
            generator.withCreativeIds(creativeIds);
        }
        final String url  = generator.generateUrlString("gorgon.youdao.com");
        // A null URL is only skipped in the log here; requestNativeAd reports it as
        // INVALID_REQUEST_URL.
        if (url != null) {
            AdLog.log("Loading ad from: " + url);
        }
        requestNativeAd(url);
    }
    void loadNativeAd(final RequestParameters parameters) {
        loadNativeAd(parameters,null,null);
    }

    public void requestNativeAd(String url) {
        final Context context = getContextOrDestroy();
        if ( context == null ) {
            return;
        }

        if (url == null) {
            mTataNativeNetworkListener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
            return;
        }

        HttpGet request;
        try {
            // A URL that UrlOpener rejects with IllegalArgumentException is reported as
            // INVALID_REQUEST_URL.
            request = UrlOpener.buildRequest(url, context);
        } catch (IllegalArgumentException e) {
            mTataNativeNetworkListener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
            return;
        }

        downloadJson(request);
    }
    private void downloadJson(final HttpUriRequest request) {
        final JsonDownloadTask jsonDownloadTask = new JsonDownloadTask(new JsonResponseListener(this));

        try {
            // Any exception while starting the task becomes UNSPECIFIED; results otherwise arrive
            // through JsonResponseListener.
            HttpExecutor.execute(jsonDownloadTask, request);
        } catch (Exception e) {
            AdLog.log("Failed to download json", e);
            mTataNativeNetworkListener.onNativeFail(NativeErrorCode.UNSPECIFIED);
        }
    }

    public Context getContextOrDestroy() {
        final Context context = mContext.get();
        if (context == null) {
            // Destroying here makes every later call see the same null and stop early.
            destroy();
            AdLog.log("Weak reference to Activity Context in "
                    + "TataMultiNative became null. This instance "
                    + "of TataMultiNative is destroyed and No more requests will be "
                    + "processed.");
            return null;
        }
        return context;
    }

    class PendingRequest implements RequestDispatcher.DispatchListener{
        private final RequestParameters parameters;
        private final int requestAdNumber;
        PendingRequest(final RequestParameters params,final int requestNumber){
            parameters = params;
            requestAdNumber = requestNumber;
        }

        @Override
        public void onDispatch() {
            // Only the ad count is passed; no sequence number is sent for dispatched requests.
            loadNativeAd(parameters,null,requestAdNumber);
        }
    }

    public class CreativeIdsColllection{
        /**
         * The 10 is only an initial capacity, not a limit.
         */
        List<String> ids = new ArrayList<String>(10);
        public synchronized void add(NativeAds nativeAds) {
            List<NativeResponse> nativeResponses = nativeAds.getNativeResponses();
            if(nativeResponses!=null){
                for (NativeResponse nativeResponse:nativeResponses) {
                    // Duplicates may build up here; they are removed only when toUniqueIdString
                    // runs.
                    ids.add(nativeResponse.getCreativeId());
                }
            }
        }
        public synchronized String toUniqueIdString() {
            unique();
            return ListUtils.join(ids,",");
        }
        public synchronized void empty(){
            ids.clear();
        }
        private void unique(){
            // Replaces the list with the result of ListUtils.unique. It is called only from the
            // synchronized toUniqueIdString, so it runs under the same lock.
            ids = ListUtils.unique(ids);
        }
    }
    public void setmNativeIndividualDownloadOptions(NativeIndividualDownloadOptions mNativeIndividualDownloadOptions) {
        this.mNativeIndividualDownloadOptions = mNativeIndividualDownloadOptions;
    }
    public interface TataMultiNativeNetworkListener {
        void onNativeLoad(NativeAds ads);
        void onNativeFail(NativeErrorCode errorCode);
    }
    public interface TataMultiNativeEventListener {
        void onNativeImpression(View view,List<NativeResponse> nativeResponses);
        void onNativeClick(View view,NativeResponse nativeResponse);
    }
}

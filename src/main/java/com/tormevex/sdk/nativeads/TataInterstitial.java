/*
 * Turns a native ad request into a full-screen interstitial. load builds a TataNative around
 * mAdListener, an InterstitialNetworkListener constructed with this instance; onAdLoadSuccess and
 * onAdLoadError are the public entry points for results. On success the response is kept and
 * turned into htmlData, the state becomes ready and the listener is told. show hands htmlData and
 * the display options to TataInterstitialActivity, and the broadcast receiver registered in the
 * constructor stays active until destroy unregisters it. Display setters take effect only if
 * called before show; download options take effect only if set before load.
 */
package com.tormevex.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.other.AdLog;
import com.tormevex.sdk.other.InterstitialNetworkListener;

public class TataInterstitial {
    /**
     * Starts as NOT_READY and moves to ready in onAdLoadSuccess; apart from the public setter,
     * nothing in this class sets it back.
     */
    private InterstitialState mCurrentInterstitialState;

    private InterstitialAdListener mInterstitialAdListener;
    private NativeIndividualDownloadOptions mNativeIndividualDownloadOptions;

    private final TataNative.TataNativeNetworkListener mAdListener;
    private InterstitialForwardingBroadcastReceiver mBroadcastReceiver;
    private Context mContext;
    private String mAdUnitId;
    private NativeResponse mNativeResponse;
    private TataNative ydNative;
    /**
     * Holds either the HTML body from the response or a "local:" marker followed by the main image
     * URL, built in onAdLoadSuccess.
     */
    private String htmlData ;
    private  RequestParameters mRequestParameters = null;
    private boolean isSplash =false;
    private boolean isShowCloseButton =false;
    private boolean isShowSkipButton =false;
    private boolean isShowTitleBar =false;
    private boolean isShowStatusBar =false;
    private boolean isClick = true;
    /**
     * Zero means "not set"; the activity then uses the display's width or height in its place.
     */
    private int width = 0 ,height = 0;
    /**
     * Turned into a Gravity value by getGravity() only when show is called.
     */
    private ClosePosition closePosition = ClosePosition.TOP_LEFT ;
    public static final String HTML_RESPONSE_BODY_KEY = "Html-Response-Body";

    public enum InterstitialState {
        CUSTOM_EVENT_AD_READY,
        NOT_READY;

        /**
         * Every state except NOT_READY counts as ready, so any state added to this enum later
         * would also allow show.
         */
        boolean isReady() {
            return this != NOT_READY;
        }
    }
    public TataInterstitial(Context context, String adUnitId) {
        this(context, adUnitId, null);
    }
    public TataInterstitial(Context context, String adUnitId, InterstitialAdListener interstitialAdListener) {
        this.mContext = context;
        this.mAdUnitId = adUnitId;
        mInterstitialAdListener = interstitialAdListener;
        mCurrentInterstitialState = InterstitialState.NOT_READY;

        // Created once and reused by every TataNative that load builds.
        mAdListener = new InterstitialNetworkListener(this);

        mBroadcastReceiver = new InterstitialForwardingBroadcastReceiver(this);
        // Registered as soon as the object exists, so destroy must be called to unregister it.
        mBroadcastReceiver.register(mContext);

    }

    public void setmInterstitialAdListener(InterstitialAdListener mInterstitialAdListener){
        this.mInterstitialAdListener = mInterstitialAdListener ;
    }
    public void setSplash(boolean splash){
        isSplash = splash ;
    }
    public void setWidth(int width){
      this.width = width ;
    }
    public void setHeight(int height){
     this.height = height ;
    }
    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public void setShowTitleBar(boolean isShowTitleBar){
        this.isShowTitleBar = isShowTitleBar ;
    }

   public void setShowStatusBar(boolean isShowStatusBar){
   this.isShowStatusBar = isShowStatusBar ;
   }

    public void setShowCloseButton(boolean isShowCloseButton) {
        this.isShowCloseButton = isShowCloseButton;
    }

    public void setShowSkipButton(boolean isShowSkipButton) {
        this.isShowSkipButton = isShowSkipButton;
    }

    public void setclosePosition(ClosePosition closePosition) {
        this.closePosition = closePosition;
    }

    /**
     * Initiates the loading.
     *
     */
    public void load(RequestParameters parameters) {
        // Kept so that refresh can repeat the request with the same parameters.
        mRequestParameters = parameters;
        if (TextUtils.isEmpty(mAdUnitId)) {
            AdLog.log(
                    "Can't load an ad in this ad view because the ad unit ID is not set. "
                            + "Did you forget to call setAdUnitId()?");
            return;
        }
        // Each load builds a new TataNative, so download options must already be set to be applied
        // here.
        ydNative = new TataNative(mContext,mAdUnitId,mAdListener);
        if(mNativeIndividualDownloadOptions!=null){
            ydNative.setmNativeIndividualDownloadOptions(mNativeIndividualDownloadOptions);
        }
        ydNative.makeRequest(mRequestParameters);
    }

    public void refresh() {
     // Reuses the TataNative and parameters from the last load, so load must have been called
     // first.
     ydNative.makeRequest(mRequestParameters);
    }

    public boolean isReady() {
        return mCurrentInterstitialState.isReady();
    }

    public void show() {
        // Does nothing when no ad has loaded.
        if (mCurrentInterstitialState.isReady()) {
            TataInterstitialActivity.start(mContext,htmlData,width,height,isSplash,isClick,isShowCloseButton,
            isShowSkipButton,closePosition.getGravity(),isShowStatusBar,isShowTitleBar);
            // The impression is recorded right after the activity is started, not when it is
            // actually displayed; it is skipped if no response is held.
            recordImpression();
        }
    }

    public void close() {
        Activity activity = TataInterstitialActivity.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
    public void destroy() {
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.unregister();
        }
        // Finishes whichever activity TataInterstitialActivity last stored, if any.
        close();
        if (ydNative != null) {
            ydNative.destroy();
        }
    }

    public void onAdLoadSuccess(NativeResponse response){
    mNativeResponse = response ;
    String extra = (String) mNativeResponse.getExtra(HTML_RESPONSE_BODY_KEY);
    // Example: an empty extra and a main image "img.png" give "local:img.png"; the activity strips
    // the six-character prefix and loads the image rather than HTML.
    htmlData = TextUtils.isEmpty(extra) ? "local:" + mNativeResponse.getMainImageUrl() : extra;
    // Set before the listener runs, so the listener can call show from onInterstitialLoaded.
    setmCurrentInterstitialState(InterstitialState.CUSTOM_EVENT_AD_READY);
    if(getmInterstitialAdListener()!=null){
    getmInterstitialAdListener().onInterstitialLoaded(this);
    }
    }

    public void onAdLoadError(NativeErrorCode errorCode){
        if(mInterstitialAdListener!=null){
        mInterstitialAdListener.onInterstitialFailed(this,errorCode);
        }
    }
    public InterstitialAdListener getmInterstitialAdListener(){
        return  mInterstitialAdListener ;
    }

    boolean isSplash() {
        return isSplash;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setmCurrentInterstitialState(InterstitialState state){
      mCurrentInterstitialState = state ;
    }

    void handleClick() {
            // Uses the stored response and the current interstitial activity, so it needs an ad
            // that has already loaded.
            mNativeResponse.handleClick(null,TataInterstitialActivity.getActivity());
    }

    void recordImpression() {
        if (mNativeResponse !=null) {
            mNativeResponse.recordImpression(null);
        }
    }

    public void setmNativeIndividualDownloadOptions(NativeIndividualDownloadOptions mNativeIndividualDownloadOptions){
        this.mNativeIndividualDownloadOptions = mNativeIndividualDownloadOptions ;
    }
}

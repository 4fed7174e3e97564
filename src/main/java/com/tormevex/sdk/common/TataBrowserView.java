/*
 * Builds the in-app landing-page browser as a WebView that fills the space above a bottom bar
 * holding back, forward, refresh and close buttons. The constructor casts its context to
 * TataBrowser to read that activity's intent, which supplies the ad fields and the URL to load.
 * The one sniffer passed in is shared by several parts: it is registered as the page's "sniffer"
 * JavaScript object and is handed to the web view client, the chrome client and the close
 * listener. The TataBrowserViewListener callbacks start and stop cookie sync and destroy the
 * WebView.
 */
package com.tormevex.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.BrowserBackClickListener;
import com.tormevex.sdk.other.BrowserChromeClient;
import com.tormevex.sdk.other.BrowserDownloadListener;
import com.tormevex.sdk.other.BrowserForwardClickListener;
import com.tormevex.sdk.other.BrowserRefreshClickListener;
import com.tormevex.sdk.other.BrowserWebViewClient;
import com.tormevex.sdk.other.CloseClickListener;
import com.tormevex.sdk.other.ImageResources;

public class TataBrowserView extends LinearLayout implements TataBrowser.TataBrowserViewListener {
    public Context mContext;

    public WebView mWebView;

    public ImageButton mBackButton;

    public ImageButton mForwardButton;

    private ImageButton mCloseButton;

    private ImageButton mRefreshButton;

    /**
     * The id is given to the bottom button bar so the WebView can be laid out ABOVE it in the same
     * RelativeLayout. It only needs to be unique among that layout's children.
     */
    private static final int INNER_LAYOUT_ID = 1;

    public String rawUrl;
    public String title;
	public String creativeId;
	public String adUnitId;
	public boolean firstStartLoad = false;
	public boolean firstProgress = false;
	
	public boolean loadedJs = false;

	
	public String bidId;

	public TataBrowserView(Context context, TataBrowserSniffer sniffer) {
        super(context);
        mContext = context;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setOrientation(VERTICAL);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(relativeLayout);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(INNER_LAYOUT_ID);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Pins the button bar to the bottom edge, and the WebView then takes all the height above
        // it.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setLayoutParams(relativeParams);
        linearLayout.setBackgroundDrawable(ImageResources.BACKGROUND.decodeImage(context));
        relativeLayout.addView(linearLayout);
        mBackButton = getButton(ImageResources.LEFT_ARROW.decodeImage(context));
        mForwardButton = getButton(ImageResources.RIGHT_ARROW.decodeImage(context));
        mRefreshButton = getButton(ImageResources.REFRESH.decodeImage(context));
        mCloseButton = getButton(ImageResources.CLOSE.decodeImage(context));
        linearLayout.addView(mBackButton);
        linearLayout.addView(mForwardButton);
        linearLayout.addView(mRefreshButton);
        linearLayout.addView(mCloseButton);
        mWebView = new WebView(context);
        RelativeLayout.LayoutParams relativeBelowParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        relativeBelowParams.addRule(RelativeLayout.ABOVE, INNER_LAYOUT_ID);
        mWebView.setLayoutParams(relativeBelowParams);
        relativeLayout.addView(mWebView);
        // Throws ClassCastException unless the view is created by a TataBrowser activity.
        // enableCookies must run before onResume or onPause, because those call
        // CookieSyncManager.getInstance.
        initializeWebView(((TataBrowser) context).getIntent(), sniffer);
        initializeButtons(sniffer);
        enableCookies();
    }

    private ImageButton getButton(Drawable icon) {
        ImageButton button = new ImageButton(mContext);
        // Every button gets weight 1.0, so the four buttons split the bar's width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        button.setImageDrawable(icon);
        return button;
    }


    private void initializeWebView(Intent intent, TataBrowserSniffer sniffer) {
    	// Each field is null when the intent lacks that extra. These values are kept only in
    	// public fields for other classes to read.
    	rawUrl = intent.getStringExtra(TataBrowser.AD_NATIVE_URL);
    	title = intent.getStringExtra(TataBrowser.AD_NATIVE_TITLE);
    	creativeId = intent.getStringExtra(TataBrowser.AD_NATIVE_CREATIVE_ID);
    	adUnitId = intent.getStringExtra(TataBrowser.AD_NATIVE_UNIT_ID);
    	bidId =intent.getStringExtra(TataBrowser.AD_BID_ID);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP subresources,
        // which newer WebViews block by default.
        setMixMode(webSettings);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

		String destinationUrl = intent.getStringExtra(TataBrowser.DESTINATION_URL_KEY);
        mWebView.loadUrl(destinationUrl);
        // "sniffer" is the global name page scripts use, as in sniffer.submit(data) or
        // sniffer.submit(type, data).
        mWebView.addJavascriptInterface(sniffer, "sniffer");
        mWebView.setWebViewClient(new BrowserWebViewClient(this, sniffer));
        mWebView.setDownloadListener(new BrowserDownloadListener(this));
        mWebView.setWebChromeClient(new BrowserChromeClient(this, sniffer));
    }

    @SuppressLint("NewApi")
	private void setMixMode(WebSettings webSettings) {
        // setMixedContentMode only exists from Lollipop onward. The runtime check prevents a
        // missing-method error on older devices, and the lint suppression silences the NewApi
        // warning.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
    private void initializeButtons(TataBrowserSniffer sniffer) {
        mBackButton.setBackgroundColor(Color.TRANSPARENT);
        mBackButton.setOnClickListener(new BrowserBackClickListener(this));
        mForwardButton.setBackgroundColor(Color.TRANSPARENT);
        mForwardButton.setOnClickListener(new BrowserForwardClickListener(this));
        mRefreshButton.setBackgroundColor(Color.TRANSPARENT);
        mRefreshButton.setOnClickListener(new BrowserRefreshClickListener(this));
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setOnClickListener(new CloseClickListener(this, sniffer));
    }
    private void enableCookies() {
        // createInstance must precede every getInstance call, including those in onResume and
        // onPause.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
        	mWebView.destroy();
        }
    }
    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
    }
    @Override
    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
    }
    @Override
    public void bindAd(NativeResponse ad) {
        // Stored in a public field so other classes can reach the ad this view shows.
        this.ad = ad;
    }
    public NativeResponse ad;
}

package com.tormevex.sdk.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows an interstitial ad's HTML. Links in the ad go to InterstitialWebViewClient (its context
 * must be a TataInterstitialActivity). An ad that may not be clicked takes no touches.
 */
public class HtmlInterstitialWebView extends InterstitialView {

    private boolean showLoading = true;

    public HtmlInterstitialWebView(Context context) {
        this(context, false, true);
    }

    public HtmlInterstitialWebView(Context context, boolean isSplash, boolean isClick) {
        super(context);
        if (!isClick) {
            // Touches are consumed, so the ad's links cannot be clicked and the page cannot be
            // scrolled.
            setOnTouchListener(new NoTouchListener());
        }
    }

    /** Wraps a fragment of HTML into a page that fits the screen; a whole page stays as it is. */
    public static String prepareHtml(String html) {
        // Any "<html" in any letter case counts as a whole page, so "<HTML>" does too.
        if (html.toLowerCase().contains("<html")) {
            return html;
        }
        // The viewport meta makes the page as wide as the screen, and the body loses its default
        // margin.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body style=\"margin:0;padding:0\">" + html + "</body></html>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize() {
        getSettings().setJavaScriptEnabled(true);
        // Transparent, so the screen behind shows wherever the ad's page has no background of its
        // own.
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setWebViewClient(new InterstitialWebViewClient(this));
        setWebChromeClient(new LoadedChromeClient());
    }

    /** Whether the view shows while its page loads; otherwise it shows once the page has loaded. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        setVisibility(showLoading ? VISIBLE : INVISIBLE);
    }

    public void loadHtml(String html) {
        // With a null base url, relative links cannot resolve. Resources must be absolute urls or
        // data urls.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private class LoadedChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 means the page has loaded. A view hidden by setShowLoading(false) is
            // shown then.
            if (newProgress == 100 && !showLoading) {
                setVisibility(VISIBLE);
            }
        }
    }

    private static class NoTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event, so the web view never receives it.
            return true;
        }
    }
}

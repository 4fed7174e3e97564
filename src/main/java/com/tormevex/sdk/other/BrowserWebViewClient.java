package com.tormevex.sdk.other;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.sdk.common.TataBrowser;
import com.tormevex.sdk.common.TataBrowserSniffer;
import com.tormevex.sdk.common.TataBrowserView;

/**
 * Times the landing page for the sniffer, puts the cached sniffer js into the page once it has
 * loaded, and keeps the back and forward buttons in step with the history. Links that are no web
 * pages go to the app that handles them.
 */
public class BrowserWebViewClient extends WebViewClient {
    private final TataBrowserView browserView;
    private final TataBrowserSniffer sniffer;

    public BrowserWebViewClient(TataBrowserView browserView, TataBrowserSniffer sniffer) {
        this.browserView = browserView;
        this.sniffer = sniffer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only http and https stay in the web view. Any other scheme, such as tel: or market:,
        // goes to the system.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserView.mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.log("No app for " + url);
        }
        // Returns true even when no app takes the link, so the web view never tries to load a
        // scheme it cannot show.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first page start is timed; redirects and later pages do not move it.
        if (!browserView.firstStartLoad) {
            browserView.firstStartLoad = true;
            sniffer.setStartLoadTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Set on every finished page, so it ends up as the time of the last one.
        sniffer.setFinishLoadTime(System.currentTimeMillis());
        String js = TataBrowser.getSnifferJs(browserView.mContext);
        // The js is put in at most once per browser view. Without cached js, nothing is put in.
        if (!browserView.loadedJs && !TextUtils.isEmpty(js)) {
            browserView.loadedJs = true;
            view.loadUrl("javascript:" + js);
        }
        // Runs after every page, so the buttons always follow the current history.
        browserView.mBackButton.setEnabled(view.canGoBack());
        browserView.mForwardButton.setEnabled(view.canGoForward());
    }
}

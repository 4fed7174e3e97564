/*
 * Reports the browser view's page progress to its activity and records, once per view, the time
 * the first progress arrived.
 */
package com.tormevex.sdk.other;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormevex.sdk.common.TataBrowserSniffer;
import com.tormevex.sdk.common.TataBrowserView;

/** Shows the page's loading progress in the window and tells the sniffer when loading first shows. */
public class BrowserChromeClient extends WebChromeClient {
    private final TataBrowserView browserView;
    private final TataBrowserSniffer sniffer;

    public BrowserChromeClient(TataBrowserView browserView, TataBrowserSniffer sniffer) {
        this.browserView = browserView;
        this.sniffer = sniffer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // firstProgress lives on the browser view, so only that view's first progress event sets
        // the start time; the window's progress scale runs to 10000, hence the factor of 100.
        if (!browserView.firstProgress) {
            browserView.firstProgress = true;
            sniffer.setStartProgressTime(System.currentTimeMillis());
        }
        ((Activity) browserView.mContext).setProgress(newProgress * 100);
    }
}

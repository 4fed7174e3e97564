/*
 * Moves the browser view's web view one page forward in its history on each click.
 */
package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.common.TataBrowserView;

/** The browser bar's forward button: the page after. */
public class BrowserForwardClickListener implements View.OnClickListener {
    private final TataBrowserView browserView;

    public BrowserForwardClickListener(TataBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View v) {
        // At the newest page the click does nothing.
        if (browserView.mWebView.canGoForward()) {
            browserView.mWebView.goForward();
        }
    }
}

/*
 * Moves the browser view's web view one page back in its history on each click.
 */
package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.common.TataBrowserView;

/** The browser bar's back button: the page before. */
public class BrowserBackClickListener implements View.OnClickListener {
    private final TataBrowserView browserView;

    public BrowserBackClickListener(TataBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View v) {
        // With no earlier page the click does nothing.
        if (browserView.mWebView.canGoBack()) {
            browserView.mWebView.goBack();
        }
    }
}

/*
 * Reloads the browser view's page each time the button is clicked.
 */
package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.common.TataBrowserView;

/** The browser bar's refresh button: loads the page again. */
public class BrowserRefreshClickListener implements View.OnClickListener {
    private final TataBrowserView browserView;

    public BrowserRefreshClickListener(TataBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View v) {
        // Reloads whatever page the web view shows now, not the first landing url.
        browserView.mWebView.reload();
    }
}

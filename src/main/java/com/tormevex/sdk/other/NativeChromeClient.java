/*
 * Passes the download page's load progress to its activity's progress bar.
 */
package com.tormevex.sdk.other;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormevex.sdk.common.TataNativeBrowser;

/** Shows the download page's loading progress in the window. */
public class NativeChromeClient extends WebChromeClient {
    private final TataNativeBrowser browser;

    public NativeChromeClient(TataNativeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Web view progress runs from 0 to 100 and the window scale from 0 to 10000, so 42 becomes
        // 4200.
        browser.setProgress(newProgress * 100);
    }
}

package com.tormevex.sdk.other;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.sdk.common.TataNativeBrowser;

/** Keeps the download page's links in its own web view. */
public class NativeWebViewClient extends WebViewClient {
    private final TataNativeBrowser browser;

    public NativeWebViewClient(TataNativeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}

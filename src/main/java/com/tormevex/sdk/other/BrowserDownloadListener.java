package com.tormevex.sdk.other;

import android.webkit.DownloadListener;

import com.tormevex.sdk.common.TataBrowserView;

/** A download the landing page starts goes to the download manager under the ad's title and ids. */
public class BrowserDownloadListener implements DownloadListener {
    private final TataBrowserView browserView;

    public BrowserDownloadListener(TataBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // The manager queues the download with the url passed twice and the last two arguments
        // null. The page's user agent, type and length are not passed on.
        NativeDownloadManager.getInstance().queueDownload(browserView.mContext, url, browserView.title, url,
                browserView.creativeId, browserView.adUnitId, null, null);
    }
}

/*
 * Finishes the download page activity when its back arrow is clicked, instead of going back in the
 * web history.
 */
package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.common.TataNativeBrowser;

/** The download page's back arrow: closes the page. */
public class NativeBackClickListener implements View.OnClickListener {
    private final TataNativeBrowser browser;

    public NativeBackClickListener(TataNativeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.finish();
    }
}

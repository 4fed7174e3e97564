package com.tormevex.sdk.other;

import android.view.View;

import com.tormevex.sdk.common.TataNativeBrowser;

/** The download page's title text: closes the page, as the back arrow does. */
public class NativeBackTextClickListener implements View.OnClickListener {
    private final TataNativeBrowser browser;

    public NativeBackTextClickListener(TataNativeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Same as the back arrow: the whole page closes, with no step back through its history.
        browser.finish();
    }
}

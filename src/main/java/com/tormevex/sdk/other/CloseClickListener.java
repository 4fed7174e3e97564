package com.tormevex.sdk.other;

import android.app.Activity;
import android.view.View;

import com.tormevex.sdk.common.TataBrowserSniffer;
import com.tormevex.sdk.common.TataBrowserView;

/** The browser bar's close button: reports the time on the page and closes the browser. */
public class CloseClickListener implements View.OnClickListener {
    private final TataBrowserView browserView;
    private final TataBrowserSniffer sniffer;

    public CloseClickListener(TataBrowserView browserView, TataBrowserSniffer sniffer) {
        this.browserView = browserView;
        this.sniffer = sniffer;
    }

    @Override
    public void onClick(View v) {
        // The time is reported before finish(), while the browser is still open. The context must
        // be an Activity, or the cast throws.
        sniffer.submitHoverTime();
        ((Activity) browserView.mContext).finish();
    }
}

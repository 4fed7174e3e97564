// Stand-in for the Weibo SDK's share API (obfuscated name g): the Weibo app is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public class g {
    /** Registers the app with the Weibo app: false, there is none. */
    public boolean d() {
        return false;
    }

    /** Whether the Weibo app is installed and takes shares: false. */
    public boolean b() {
        return false;
    }

    /** Sends a share request: false, nothing is sent. */
    public boolean a(Activity activity, n request) {
        return false;
    }
}

// Stand-in for the Weibo SDK's share API factory (obfuscated name t): hands out a client for a phone without Weibo.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class t {
    public static g a(Context context, String appKey) {
        return new g();
    }
}

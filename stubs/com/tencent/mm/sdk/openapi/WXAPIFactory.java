// Stand-in for the WeChat SDK's WXAPIFactory: hands out a client for a phone without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    static class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}

// Stand-in for the WeChat SDK's IWXAPI: the WeChat app is not installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** False: there is no WeChat app to register with. */
    boolean registerApp(String appId);

    /** False: there is no WeChat app to take the request, so nothing is sent. */
    boolean sendReq(BaseReq req);
}

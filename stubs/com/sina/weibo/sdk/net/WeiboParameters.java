// Stand-in for the Weibo SDK's WeiboParameters: the parameters of a Weibo open-API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }
}

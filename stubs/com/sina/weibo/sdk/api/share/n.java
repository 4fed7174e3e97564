// Stand-in for the Weibo SDK's share request (obfuscated name n): transaction id a, message c.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.j;

public class n {
    public String a;
    public j c;
}

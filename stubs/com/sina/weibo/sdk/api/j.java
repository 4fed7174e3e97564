// Stand-in for the Weibo SDK's share message (obfuscated name j): holds the text object in field a.
package com.sina.weibo.sdk.api;

public class j {
    public TextObject a;
}

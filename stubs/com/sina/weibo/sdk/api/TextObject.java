// Stand-in for the Weibo SDK's text object (its obfuscated build): the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String i_3;
    public String o;
}

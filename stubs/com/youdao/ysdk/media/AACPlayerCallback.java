// Stand-in for the Youdao ysdk's AAC player callback type (AACPlayerConfig only keeps one).
package com.youdao.ysdk.media;

public interface AACPlayerCallback {
}

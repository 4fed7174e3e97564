// Stand-in for the WeChat SDK's WXMediaMessage: the shared card (title, text, thumbnail, content).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a card carries: a web page or a video. */
    public interface IMediaObject {
    }
}

/*
 * Static helpers that build share requests for the Weibo and WeChat SDKs and send them. The Weibo
 * methods wrap a text object in a request stamped with the current time. The text is a link built
 * from the item id and the URL-encoded title, and it is sent through the given API only when an
 * activity is present. The WeChat methods fill a webpage or video message, pick the session or
 * timeline scene and send it. Any exception is printed and dropped.
 */
package com.tormevex.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.n;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareHelper {

    /**
     * Of the flags, only shareText is read. text goes into the link as given, the title URL
     * encoded.
     */
    public static void shareWeiboText(boolean shareText, boolean shareImage, boolean shareVideo,
                                      boolean shareAudio, boolean shareWebPage, boolean shareMultiImage,
                                      String text, String title, com.sina.weibo.sdk.api.share.g mWeiboShareAPI, Activity activity) {
        com.sina.weibo.sdk.api.j weiboMessage = new com.sina.weibo.sdk.api.j();
        if (shareText) {
            TextObject textObject = new TextObject();
            // With text "42" and title "a b", the value ends
            // "?nId=42&nTitle=a%20b&osType=ANDROID".
            textObject.i_3= "http://reader.example/sw.html?nId=" + text + "&nTitle=" + Uri.encode(title) + "&osType=" + "ANDROID";
            textObject.o = title;
            weiboMessage.a = textObject;
        }

        n request = new n();
        // The transaction string is the current time in milliseconds.
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;

        // With a null activity, the request is built but nothing is sent.
        if (activity != null) {
            mWeiboShareAPI.a(activity, request);
        }
    }

    /**
     * Same as shareWeiboText, except the link goes into field o and the title appears only inside
     * the link; shareText is the only flag read.
     */
    public static void shareWeiboLink(boolean shareText, boolean shareImage, boolean shareVideo,
                                      boolean shareAudio, boolean shareWebPage,
                                      String text, String title, com.sina.weibo.sdk.api.share.g mWeiboShareAPI, Activity activity) {

        com.sina.weibo.sdk.api.j weiboMessage = new com.sina.weibo.sdk.api.j();
        if (shareText) {
            TextObject textObject = new TextObject();
            textObject.o = "http://reader.example/sw.html?nId=" + text + "&nTitle=" + Uri.encode(title) + "&osType=" + "ANDROID";
            weiboMessage.a = textObject;
        }

        n request = new n();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;

        if (activity != null) {
            mWeiboShareAPI.a(activity, request);
        }
    }

    /**
     * Sends url as a webpage message with title, description and a PNG thumbnail; timelineScene
     * picks WXSceneTimeline over WXSceneSession.
     */
    public static void shareWxWebpage(IWXAPI api, Bitmap thumb, boolean timelineScene, String title, String url, String description) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // thumb is kept, not recycled. A null thumb throws inside the try, so nothing is sent.
            msg.thumbData = bitmapToBytes(thumb, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the time in milliseconds, for example
            // "webpage123".
            req.transaction = withTimestamp("webpage");
            req.message = msg;
            req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a low-band video link with the title and an empty description to the scene that
     * timelineScene picks.
     */
    public static void shareWxVideo(IWXAPI api, Bitmap thumb, boolean timelineScene, String title,
                                    String videoLowBandUrl) {
        try {
            WXVideoObject video = new WXVideoObject();
            video.videoLowBandUrl = videoLowBandUrl;

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = title;
            msg.description = "";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = withTimestamp("video");
            req.message = msg;
            req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and sends the same request as shareWxVideo, field for field.
     */
    public static void shareWxVideoAlt(IWXAPI api, Bitmap thumb, boolean timelineScene, String title,
                                       String videoLowBandUrl) {
        try {
            WXVideoObject video = new WXVideoObject();
            video.videoLowBandUrl = videoLowBandUrl;

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = title;
            msg.description = "";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = withTimestamp("video");
            req.message = msg;
            req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null tag yields only the millisecond time; otherwise tag and time are joined with no
     * separator, so "video" and 123 give "video123".
     */
    private static String withTimestamp(String tag) {
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    /**
     * Encodes bmap as PNG, which is lossless, so the quality value 100 has no effect. needRecycle
     * true frees the bitmap after encoding, so the caller must not draw it again.
     */
    private static byte[] bitmapToBytes(Bitmap bmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // into result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

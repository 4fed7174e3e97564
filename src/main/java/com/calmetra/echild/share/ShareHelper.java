/*
 * Builds share requests for Weibo and WeChat from plain values and hands them to the SDK objects
 * passed in, keeping no state of its own. The Weibo methods put an optional text object in a
 * message and a timestamp-tagged request, sending only when an activity is given. The WeChat
 * methods wrap a webpage or video object in a media message, tag it with a prefixed timestamp and
 * pick Moments or chat from the timeline flag, printing rather than throwing any exception.
 */
package com.calmetra.echild.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.j;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.n;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareHelper {
    public static void shareNewsToWeibo(boolean includeTitle, boolean includeContent, boolean shareBig5, boolean shareBig9,
                                        boolean shareSmall9,
                                        boolean shareSmall3, String newsId, String newsTitle, g weiboApi,
                                        Activity activity) {
        // 创建微博分享消息对象
        j weiboMessage = new j();
        // When includeTitle is false, no text object is set and the request still goes out.
        if (includeTitle) {
	    	TextObject textObject = new TextObject();
	    	// The title is URL encoded, so spaces or & in it keep the query string intact.
	    	textObject.i_3 = "http://reader.example/sw.html?nId=" + newsId + "&nTitle=" + Uri.encode(newsTitle) + "&osType=ANDROID";
	    	textObject.o = newsTitle;
	    	weiboMessage.a = textObject;
        }

        // 初始化微博的分享消息
        n request = new n();
        // Assigns the current time in milliseconds, as a string, to the request.
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        // With a null activity nothing is sent and no error is raised.
        if (activity != null) {
        	// 发送请求消息到微博，唤起微博分享界面
            weiboApi.a(activity, request);
        }
    }

    /**
     * Builds the same link as shareNewsToWeibo with the comment encoded as nTitle, but stores the
     * link itself in the text object's o field.
     */
    public static void shareTextToWeibo(boolean shareImage, boolean shareBig5, boolean shareBig9,
                                        boolean shareSmall9,
                                        boolean shareSmall3, String newsId, String comment, g weiboApi,
                                        Activity activity) {
        
        j weiboMessage = new j();
        // Without shareImage the request carries no text object.
        if (shareImage) {
	    	TextObject textObject = new TextObject();
	    	textObject.o = "http://reader.example/sw.html?nId=" + newsId + "&nTitle=" + Uri.encode(comment) + "&osType=ANDROID";
        	weiboMessage.a = textObject;
        }

        // 初始化微博的分享消息
        n request = new n();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        if (activity != null) {
        	// 发送请求消息到微博，唤起微博分享界面
            weiboApi.a(activity, request);
        }
    }
    
    /**
     * timeline true sends to Moments, false to a single chat. Exceptions, including the one raised by
     * a null bitmap, are only printed, so a failed share produces no message for the user.
     */
    public static void shareWebpageToWx(IWXAPI api, Bitmap bitmap, boolean timeline, String title, String url, String newsId) {
        try {
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.title = title;
            // The description is the news id, an empty string when the popup was built without
            // one.
            msg.description = newsId;
            // Passes recycle false so the popup's cached bitmap stays usable for later shares.
            msg.thumbData = compressThumbnail(bitmap, false);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the URL as the low-bandwidth video link with an empty description and no thumbnail
     * data.
     */
    public static void shareVideoToWx(IWXAPI api, Bitmap bitmap, boolean timeline, String title, String url) {
        try {
            WXVideoObject vdoObject = new WXVideoObject();
            vdoObject.videoLowBandUrl = url;
            WXMediaMessage msg = new WXMediaMessage(vdoObject);
            msg.title = title;
            msg.description = "";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("video");
            req.message = msg;
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as shareVideoToWx.
     */
    public static void shareVideoToWxFallback(IWXAPI api, Bitmap bitmap, boolean timeline, String title, String url) {
        try {
            WXVideoObject vdoObject = new WXVideoObject();
            vdoObject.videoLowBandUrl = url;
            WXMediaMessage msg = new WXMediaMessage(vdoObject);
            msg.title = title;
            msg.description = "";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("video");
            req.message = msg;
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends the current millisecond time to the prefix, so prefix video at time 123 gives
     * video123; a null prefix gives the digits alone.
     */
    private static String buildTransactionId(String prefix) {
		return (prefix == null) ? String.valueOf(System.currentTimeMillis()) : (prefix + System.currentTimeMillis());
	}

    /**
     * Encodes the bitmap as PNG, where quality 100 has no effect because PNG is lossless; a null
     * bitmap throws NullPointerException, which shareWebpageToWx catches.
     */
    private static byte[] compressThumbnail(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (recycle) {
            bitmap.recycle();
        }

        byte[] result = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    
}

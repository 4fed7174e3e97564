/*
 * Drives ShareDialog under Robolectric in two ways. The first test shows the popup with the SDK
 * objects the dialog builds itself. It checks the toast of every target and the stat_logs row each
 * one sends to the server. It then checks the discussion intent of the topic button and closing by
 * a tap on the content view. The second test swaps the dialog's wxApi and weiboApi fields for
 * recording objects before any click, then inspects the requests they were handed.
 */
package com.tormevex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.calmetra.echild.TestSupport;
import com.tormevex.comment.CommentActivity;
import com.tormevex.user.UserResources;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.n;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sharing an item: the thumbnail loads, each app target takes the not-installed path, the topic share, tapping outside. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Filled by the replacement weiboApi in the second test. JUnit builds a new instance for each
     * test method, so the list starts empty every time.
     */
    private final List<n> weibo = new ArrayList<>();

    @Test
    public void eachTargetIsTriedAndCountedTheTopicShareOpensTheItemsDiscussion() {
        StandInServer server = TestSupport.server();
        Activity activity = TestSupport.from();
        // The arguments map as the asserts show: title, source, page URL, picture URL, item id
        // (sent as targetId) and description.
        ShareDialog dialog = new ShareDialog(activity, "小熊刷牙", "baike", "http://reader.example/sw.html?nId=5001",
                "http://files.example/files/today/5001.png", 5001L, "动画");
        dialog.show(activity.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(dialog.popupWindow.isShowing());
        // The thumbnail arrives later from the picture URL, so the test polls for it before
        // checking its width of 100.
        TestSupport.waitFor(() -> dialog.thumbnail != null);
        assertEquals(100, dialog.thumbnail.getWidth());

        View view = dialog.popupWindow.getContentView();
        view.findViewById(UserResources.id.weixin).performClick();
        // A share click also dismisses the popup. The later performClick calls still run their
        // listeners because view stays the same content view object.
        assertFalse(dialog.popupWindow.isShowing());
        view.findViewById(UserResources.id.pengyouquan).performClick();
        view.findViewById(UserResources.id.qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        view.findViewById(UserResources.id.qqkongjian).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        view.findViewById(UserResources.id.sina).performClick();
        assertEquals("需要客户端的支持，请确保已安装微博客户端", ShadowToast.getTextOfLatestToast());
        // Every target logs its own xtype even when its share fails. The rows reach the server
        // store later, so each one is polled rather than asserted at once.
        for (String stat : new String[]{"share_wx", "share_wx_timeline", "share_qq", "share_qzone", "share_weibo"}) {
            TestSupport.waitFor(() -> server.store().find("stat_logs", "xtype", stat) != null);
        }

        view.findViewById(UserResources.id.tata).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(5001L, topic.getLongExtra("targetId", 0));
        assertEquals("baike", topic.getStringExtra("source"));
        assertEquals("小熊刷牙", topic.getStringExtra("title"));

        // Shows the popup again, then clicks the content view's root, which must close it.
        dialog.show(activity.getWindow().getDecorView(), 0, 0, 0);
        view.performClick();
        assertFalse(dialog.popupWindow.isShowing());
    }

    @Test
    public void theRequestsCarryTheItem() {
        TestSupport.server();
        Activity activity = TestSupport.from();
        ShareDialog dialog = new ShareDialog(activity, "字母歌", "baike", "http://reader.example/sw.html?nId=5003",
                null, 5003L, "儿歌");
        List<BaseReq> sent = new ArrayList<>();
        // Set before any click so the dialog's share code reaches this object. sendReq keeps each
        // request in sent and reports success.
        dialog.wxApi = new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                return sent.add(req);
            }
        };
        // The replacement's a() keeps the request it is given in weibo so the test can read it
        // back.
        dialog.weiboApi = new g() {
            public boolean b() {
                return true;
            }

            public boolean a(Activity caller, n request) {
                return weibo.add(request);
            }
        };
        View view = dialog.popupWindow.getContentView();
        view.findViewById(UserResources.id.pengyouquan).performClick();
        SendMessageToWX.Req wx = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        assertEquals("字母歌", wx.message.title);
        assertEquals("儿歌", wx.message.description);
        assertEquals("http://reader.example/sw.html?nId=5003", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        // no picture: the launcher icon
        assertTrue(wx.message.thumbData.length > 0);

        view.findViewById(UserResources.id.sina).performClick();
        // The expected URL is the page URL with nTitle and osType=ANDROID query parameters
        // appended; the next field carries the plain title.
        assertEquals("http://reader.example/sw.html?nId=5003&nTitle=%E5%AD%97%E6%AF%8D%E6%AD%8C&osType=ANDROID", weibo.get(0).c.a.i_3);
        assertEquals("字母歌", weibo.get(0).c.a.o);
    }
}

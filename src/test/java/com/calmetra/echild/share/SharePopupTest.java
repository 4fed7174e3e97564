package com.calmetra.echild.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The plainer share popup: thumbnail through the image loader, the apps not installed, tapping outside. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    @Test
    public void thumbnailLoadsTheAppsAreMissingAndATapOutsideCloses() {
        StandInServer server = TestSupport.server();
        Activity activity = TestSupport.from();
        SharePopup popup = new SharePopup(activity, "字母歌", "baike", "http://reader.example/sw.html?nId=5003",
                "http://files.example/files/today/5003.png", 5003L);
        popup.show(activity.getWindow().getDecorView(), 0, 0, 0);
        // bitmap is set once the thumbnail has arrived from the server, so the buttons are tried
        // only after the image has loaded.
        TestSupport.waitFor(() -> popup.bitmap != null);

        View view = popup.popupWindow.getContentView();
        view.findViewById(R.id.qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.sina).performClick();
        assertEquals("需要客户端的支持，请确保已安装微博客户端", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.weixin).performClick();
        // Stat logs are written by background requests, so the test waits for one. The qq entry's
        // xvalue joins the id 5003 and the type "baike" with a hyphen.
        TestSupport.waitFor(() -> server.store().find("stat_logs", "xtype", "share_wx") != null);
        assertEquals("5003-baike", server.store().find("stat_logs", "xtype", "share_qq").get("xvalue"));

        // Showing the popup again makes sure it is open before the tap. Clicking the content view
        // itself, not a button, must then dismiss it.
        popup.show(activity.getWindow().getDecorView(), 0, 0, 0);
        view.performClick();
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void theWeiboLinkCarriesTheArticle() {
        TestSupport.server();
        Activity activity = TestSupport.from();
        SharePopup popup = new SharePopup(activity, "字母歌", "baike", "http://reader.example/sw.html?nId=5003", null, 5003L);
        List<n> weibo = new ArrayList<>();
        // The stub's b() returns true, and a() records each request it gets. That lets the sina
        // click get past the installed-app check and build a request the test can inspect. No
        // thumbnail URL is given in this test.
        popup.weiboApi = new g() {
            public boolean b() {
                return true;
            }

            public boolean a(Activity caller, n request) {
                return weibo.add(request);
            }
        };
        popup.popupWindow.getContentView().findViewById(R.id.sina).performClick();
        // The expected link is the article URL plus the title, percent-encoded as UTF-8, and the
        // osType parameter.
        assertEquals("http://reader.example/sw.html?nId=5003&nTitle=%E5%AD%97%E6%AF%8D%E6%AD%8C&osType=ANDROID",
                weibo.get(0).c.a.i_3);
    }
}

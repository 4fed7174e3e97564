package com.calmetra.echild.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        TestSupport.waitFor(() -> popup.bitmap != null);

        View view = popup.popupWindow.getContentView();
        view.findViewById(R.id.qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.sina).performClick();
        assertEquals("需要客户端的支持，请确保已安装微博客户端", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.weixin).performClick();
        TestSupport.waitFor(() -> server.store().find("stat_logs", "xtype", "share_wx") != null);
        assertEquals("5003-baike", server.store().find("stat_logs", "xtype", "share_qq").get("xvalue"));

        popup.show(activity.getWindow().getDecorView(), 0, 0, 0);
        view.performClick();
        assertFalse(popup.popupWindow.isShowing());
    }
}

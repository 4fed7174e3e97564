/*
 * Checks that logging out from SettingActivity clears the login and that PublishReplyView's
 * publish action then refuses. A composer is built on the home activity while a user is logged in,
 * and there its publish click starts nothing. Then the logout button is clicked and the same
 * composer is clicked again. This time it must toast and start LoginActivity from home, so the
 * composer reads the login state at each click, not when it is built.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calmetra.echild.SettingActivity;
import com.calmetra.echild.TestSupport;
import com.tormevex.publish.view.PublishReplyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    @After
    public void tearDown() {
        Accounts.tearDown();
    }

    @Test
    public void logsOutAndTheCommentComposerAsksForLogin() {
        Accounts.login(Accounts.MOBILE, Accounts.PASSWD);
        Activity home = TestSupport.from();
        PublishReplyView composer = new PublishReplyView(home);
        // logged in: the composer's actions pass the gate
        composer.findViewById(R.id.tv_publish).performClick();
        // null means the composer started no login screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        SettingActivity settings = Accounts.open(SettingActivity.class, null);
        Accounts.click(settings, R.id.logoutBtn);
        Accounts.toast("退出成功！");
        // The settings screen closes along with the success toast.
        assertTrue(settings.isFinishing());
        assertNull(UserManager.getInstance().getLoginUser());
        // logged out: the gate says so and opens the login screen
        composer.findViewById(R.id.tv_publish).performClick();
        assertEquals("请先登录，再评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

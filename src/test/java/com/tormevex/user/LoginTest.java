/*
 * Covers LoginActivity opened by the login starter. The tests go through the password login with
 * its empty-field, wrong-password and success cases, then the third-party buttons. Each step types
 * and clicks through Accounts, then waits for a toast or for the screen to finish. The server's
 * session table and UserManager show whether a login happened. After the login, the settings list
 * screen is built to see that it shows the nickname.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmetra.echild.SettingListActivity;
import com.calmetra.echild.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Accounts.setUp();
    }

    @After
    public void tearDown() {
        Accounts.tearDown();
    }

    @Test
    public void logsInWithMobileAndPassword() {
        LoginActivity login = Accounts.openLogin();
        // an empty field is refused before any request
        Accounts.type(login, R.id.mobileText, Accounts.MOBILE);
        Accounts.click(login, R.id.sendBtn);
        Accounts.toast("用户名和 密码不能为空!");
        // No session row proves the empty password stopped the request before it reached the
        // server.
        assertTrue(server.store.all("session").isEmpty());
        // a wrong password shows the server's message
        Accounts.type(login, R.id.passwdText, "wrong1");
        Accounts.click(login, R.id.sendBtn);
        Accounts.toast("手机号或密码错误");
        assertNull(UserManager.getInstance().getLoginUser());
        // the right one logs in, syncs and closes the screen
        Accounts.type(login, R.id.passwdText, Accounts.PASSWD);
        Accounts.click(login, R.id.sendBtn);
        TestSupport.waitFor(login::isFinishing);
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        assertEquals("小明", user.getNickname());
        // The openId is the mobile behind a tata: prefix, giving tata:13800000001, both in
        // UserManager and in the server's session row.
        assertEquals("tata:" + Accounts.MOBILE, user.getOpenId());
        assertEquals("tata:" + Accounts.MOBILE, server.store.all("session").get(0).get("openId"));
        // the "Me" page shows the user
        SettingListActivity me = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        String texts = TestSupport.texts(me.getWindow().getDecorView());
        // The trailing newline makes the match end right after the nickname, so a longer name such
        // as 小明同学 would not pass; texts is the failure message.
        assertTrue(texts, texts.contains("小明\n"));
    }

    @Test
    public void thirdPartyLoginWithoutTheApps() {
        LoginActivity login = Accounts.openLogin();
        Accounts.click(login, R.id.qqBtn);
        Accounts.toast("请安装qq再登陆");
        Accounts.click(login, R.id.weiboBtn);
        Accounts.toast("请安装新浪微博客户端以后，再使用新浪微博登录");
        // WeChat takes the request only when its app is there: nothing happens
        Accounts.click(login, R.id.weixinBtn);
        // Lets time pass through TestSupport.advance before checking that no login happened and
        // the screen is still open.
        TestSupport.advance(1500);
        assertNull(UserManager.getInstance().getLoginUser());
        assertTrue(!login.isFinishing());
    }
}

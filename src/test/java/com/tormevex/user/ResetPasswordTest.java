/*
 * Walks the forgotten-password path from the login screen to UpdatePwdActivity. The SMS code is
 * read from the server store, and afterward the server's user row must hold the new password. The
 * login screen stays open beneath, so the test reuses it to show the old password now fails.
 * Accounts.login then succeeds with the new one.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calmetra.echild.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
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
    public void resetsThePasswordWithSmsCode() {
        LoginActivity login = Accounts.openLogin();
        Accounts.click(login, R.id.forgetBtn);
        UpdatePwdActivity pwd = Accounts.next(login, UpdatePwdActivity.class);
        Accounts.type(pwd, R.id.mobileText, Accounts.MOBILE);
        Accounts.click(pwd, R.id.validSendBtn);
        String code = Accounts.code(server, Accounts.MOBILE);
        Accounts.type(pwd, R.id.passwdText, "newpass1");
        Accounts.type(pwd, R.id.validText, code);
        Accounts.click(pwd, R.id.sendBtn);
        TestSupport.waitFor(pwd::isFinishing);
        // The server's user row holds the password exactly as typed.
        assertEquals("newpass1", Accounts.user(server, Accounts.MOBILE).get("passwd"));
        // the old password no longer logs in, the new one does
        Accounts.type(login, R.id.mobileText, Accounts.MOBILE);
        Accounts.type(login, R.id.passwdText, Accounts.PASSWD);
        Accounts.click(login, R.id.sendBtn);
        Accounts.toast("手机号或密码错误");
        // The failed attempt leaves nobody logged in before the successful login.
        assertNull(UserManager.getInstance().getLoginUser());
        Accounts.login(Accounts.MOBILE, "newpass1");
        assertEquals("小明", UserManager.getInstance().getLoginUser().getNickname());
    }
}

/*
 * Walks the diandu login and register screens end to end against the server. The starter opens
 * LoginActivity, and its find-password, QQ and register buttons are checked in turn. A new account
 * is then registered with the SMS code read from the server store and used to log in. Accounts
 * builds the screens and destroys them after each test.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calmetra.echild.TestSupport;
import com.tormevex.diandu.LoginActivity;
import com.tormevex.diandu.RegisterActivity;
import com.tormevex.diandu.XiaoxueForwardHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The second pair of login and register screens, from their starter, against the same UserManager. */
@RunWith(RobolectricTestRunner.class)
public class DianduLoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Accounts.setUp();
        // This RegisterActivity is the diandu one, a different class from the one Accounts.setUp
        // resets, so its lastSendTime is cleared here too.
        RegisterActivity.lastSendTime = 0;
    }

    @After
    public void tearDown() {
        Accounts.tearDown();
    }

    @Test
    public void registersAndLogsIn() {
        Activity home = TestSupport.from();
        XiaoxueForwardHelper.toLoginActivity(home);
        LoginActivity login = Accounts.next(home, LoginActivity.class);
        Accounts.click(login, R.id.btn_find_password);
        // Find-password goes to UpdatePwdActivity of the user package, which this file does not
        // import from diandu.
        assertEquals(UpdatePwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Accounts.click(login, R.id.btn_qq);
        Accounts.toast("请安装qq再登陆");
        Accounts.click(login, R.id.btn_register);
        RegisterActivity reg = Accounts.next(login, RegisterActivity.class);
        Accounts.type(reg, R.id.edit_phone_number, "13700000003");
        Accounts.click(reg, R.id.btn_get_check_code);
        // Waits for the send-success toast, then reads the code the server stored for this number.
        String code = Accounts.code(server, "13700000003");
        Accounts.type(reg, R.id.edit_user_name, "小刚");
        Accounts.type(reg, R.id.edit_user_password, "pass123");
        Accounts.type(reg, R.id.edit_check_code, code);
        Accounts.click(reg, R.id.btn_commit);
        // The register screen finishes on success, while the login screen stays open beneath it,
        // so the same login instance takes the new account.
        TestSupport.waitFor(reg::isFinishing);
        Accounts.type(login, R.id.edit_account, "13700000003");
        Accounts.type(login, R.id.edit_password, "pass123");
        Accounts.click(login, R.id.btn_login);
        TestSupport.waitFor(login::isFinishing);
        // The nickname typed at registration comes back after login through UserManager.
        assertEquals("小刚", UserManager.getInstance().getLoginUser().getNickname());
    }
}

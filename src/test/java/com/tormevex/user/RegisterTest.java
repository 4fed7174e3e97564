/*
 * Exercises RegisterActivity. The full path starts at the login screen and registers with the SMS
 * code read from the server store. On the way it checks the resend lock during the countdown and
 * the server refusing a wrong code, then logs in with the new account. The second test opens the
 * screen directly. It checks that the screen itself refuses a short number and a short password,
 * and that no SMS code was ever created.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Button;

import com.calmetra.echild.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Not a seeded user: the null check before the correct code needs this number absent from the
     * server's users.
     */
    private static final String MOBILE = "13900000002";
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
    public void registersWithSmsCodeThenLogsIn() {
        LoginActivity login = Accounts.openLogin();
        Accounts.click(login, R.id.regBtn);
        RegisterActivity reg = Accounts.next(login, RegisterActivity.class);
        Accounts.type(reg, R.id.mobileText, MOBILE);
        Accounts.click(reg, R.id.validSendBtn);
        String code = Accounts.code(server, MOBILE);
        // the button counts down the 60 s, and a second send waits for it
        TestSupport.waitFor(() -> ((Button) reg.findViewById(R.id.validSendBtn)).getText().toString().matches("(60|59) 秒"));
        // Accounts.setUp zeroed lastSendTime, so the first send went through, and this second one
        // within the countdown is refused.
        Accounts.click(reg, R.id.validSendBtn);
        Accounts.toast("如果没收到，请稍等");
        Accounts.type(reg, R.id.nameText, "小红");
        Accounts.type(reg, R.id.passwdText, "abc123");
        // a wrong code is refused by the server
        Accounts.type(reg, R.id.validText, "0000");
        Accounts.click(reg, R.id.sendBtn);
        Accounts.toast("验证码错误");
        assertNull(Accounts.user(server, MOBILE));
        Accounts.type(reg, R.id.validText, code);
        Accounts.click(reg, R.id.sendBtn);
        TestSupport.waitFor(reg::isFinishing);
        assertEquals("小红", Accounts.user(server, MOBILE).get("name"));
        Accounts.login(MOBILE, "abc123");
        assertEquals("小红", UserManager.getInstance().getLoginUser().getNickname());
    }

    @Test
    public void fieldChecksBeforeAnyRequest() {
        RegisterActivity reg = Accounts.open(RegisterActivity.class, null);
        // Seven digits are rejected as a mobile number before any code is requested.
        Accounts.type(reg, R.id.mobileText, "1390000");
        Accounts.click(reg, R.id.validSendBtn);
        Accounts.toast("请输入正确的手机号码!");
        Accounts.type(reg, R.id.mobileText, MOBILE);
        Accounts.type(reg, R.id.nameText, "小红");
        // Every other field is valid, so the three-character password is the check that fires,
        // under the six-character minimum.
        Accounts.type(reg, R.id.passwdText, "abc");
        Accounts.type(reg, R.id.validText, "123456");
        Accounts.click(reg, R.id.sendBtn);
        Accounts.toast("密码必须大于等于6位!");
        // An empty sms_codes table shows the short number never reached the server.
        assertEquals(0, server.store.all("sms_codes").size());
    }
}

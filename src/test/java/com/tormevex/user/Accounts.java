package com.tormevex.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Shared steps of the accounts tests. */
final class Accounts {
    static final String MOBILE = "13800000001";
    static final String PASSWD = "secret1";

    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Accounts() {
    }

    /** Fresh seed data, nobody logged in, no code sent lately. */
    static StandInServer setUp() {
        StandInServer s = TestSupport.server();
        UserManager.getInstance().logout();
        RegisterActivity.lastSendTime = 0;
        return s;
    }

    /** Destroys the screens the test opened (their timers and EventBus registrations end with them). */
    static void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Starts the activity the last startActivity asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The login screen, from the login starter. */
    static LoginActivity openLogin() {
        LoginNavigator.openLogin(RuntimeEnvironment.getApplication());
        return next(null, LoginActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the stand-in keeps for mobile, once the screen has heard it was sent. */
    static String code(StandInServer s, String mobile) {
        toast("发送验证码成功");
        return String.valueOf(s.store.find("sms_codes", "mobile", mobile).get("code"));
    }

    static Map<String, Object> user(StandInServer s, String mobile) {
        return s.store.find("users", "mobile", mobile);
    }

    /** Logs in on the login screen and waits until it has closed. */
    static void login(String mobile, String passwd) {
        TestSupport.login(mobile, passwd);
    }
}

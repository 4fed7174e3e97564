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

    /**
     * Static, so it spans the test; tearDown empties it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Accounts() {
    }

    /** Fresh seed data, nobody logged in, no code sent lately. */
    static StandInServer setUp() {
        StandInServer server = TestSupport.server();
        UserManager.getInstance().logout();
        // Reset so the send-code button is not held back by a code sent in an earlier test.
        RegisterActivity.lastSendTime = 0;
        return server;
    }

    /** Destroys the screens the test opened (their timers and EventBus registrations end with them). */
    static void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Torn down in the order pause, stop, destroy.
            controller.pause().stop().destroy();
        }
        // Cleared so the next test does not tear these screens down again.
        opened.clear();
    }

    /** Starts the activity the last startActivity asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // With a null from, reads the starts made on the application context, as openLogin does.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create and resume so its views exist; the controller
        // is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The login screen, from the login starter. */
    static LoginActivity openLogin() {
        LoginNavigator.openLogin(RuntimeEnvironment.getApplication());
        return next(null, LoginActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the work the click posted run before the caller checks anything.
        TestSupport.idle();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the stand-in keeps for mobile, once the screen has heard it was sent. */
    static String code(StandInServer server, String mobile) {
        // Waiting for the success toast makes sure the code row exists before find reads it;
        // otherwise find could return null.
        toast("发送验证码成功");
        return String.valueOf(server.store.find("sms_codes", "mobile", mobile).get("code"));
    }

    static Map<String, Object> user(StandInServer server, String mobile) {
        return server.store.find("users", "mobile", mobile);
    }

    /** Logs in on the login screen and waits until it has closed. */
    static void login(String mobile, String passwd) {
        TestSupport.login(mobile, passwd);
    }
}

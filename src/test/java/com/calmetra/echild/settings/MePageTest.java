/*
 * Tests the "me" settings list screen with and without a logged-in user. The tests compare the
 * window's visible text, check which buttons show, and check which screen each row starts. With a
 * user, they also check the unread-message badge, counted from the server's seeded messages.
 */
package com.calmetra.echild.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.SettingListActivity;
import com.calmetra.echild.SettingListFragment;
import com.calmetra.echild.TestSupport;
import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.rwordbook.WordBook;
import com.tormevex.rwordbook.WordBookSQLDataMan;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    /**
     * Builds SettingListActivity directly through Robolectric. Whatever user and local data were
     * saved before this call decide what the screen shows.
     */
    private static SettingListActivity open() {
        return Robolectric.buildActivity(SettingListActivity.class).setup().get();
    }

    /**
     * Clicks a row and returns the short class name of the screen it asked for. getShortClassName
     * drops the package only when it matches the app's own. That is why the settings row yields
     * ".SettingActivity" while rows in other packages yield full names.
     */
    private static String started(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void withoutUser() {
        TestSupport.server();
        // Logging out after the reset makes sure no user saved by an earlier test remains.
        UserManager.getInstance().logout();
        SettingListActivity activity = open();
        // The whole text is compared, so adding, removing or reordering any visible label breaks
        // this check. Hidden views such as the message button add nothing, because
        // TestSupport.texts skips views that are not visible.
        assertEquals("我\n你还未登录呢\n我的资料\n我的听力\n我的下载\n我的每日一句\n我的阅读\n单词本\n设置\n给我们好评\n意见反馈\n",
                TestSupport.texts(activity.getWindow().getDecorView()));
        assertEquals(View.GONE, activity.findViewById(R.id.msgBtn).getVisibility());
        assertEquals(".SettingActivity", started(activity, R.id.settingItemBtn));
        assertEquals("com.tormevex.comment.ToMyCommentActivity", started(activity, R.id.feedBtn));
        assertEquals("com.tormevex.listen.ListenDownloadListActivity", started(activity, R.id.downloadBtn));
        assertEquals("com.tormevex.listen.ListenFavorListActivity", started(activity, R.id.favorDownloadBtn));
        assertEquals("com.tormevex.rwordbook.WordBookTabActivity", started(activity, R.id.wordbookBtn));
        // The rate row starts an intent whose data names the app's own package rather than a
        // component, so the test checks its data string.
        activity.findViewById(R.id.marketBtn).performClick();
        assertEquals("market://details?id=com.calmetra.echild", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withUser() {
        StandInServer server = TestSupport.server();
        // The user is saved directly instead of logged in, so no login request reaches the server.
        // The one saved word and the one inserted favorite give the counts of 1 checked below.
        UserInfo2 user = new UserInfo2();
        user.setOpenId("tata:13800000001");
        user.setNickname("小明");
        user.setAvatarUrl("http://files.example/files/users/xiaoming.png");
        UserManager.getInstance().saveUser(user);
        WordBook word = new WordBook();
        word.setWord("apple");
        WordBookSQLDataMan.getDbDataManager().saveWordbook(word);
        BaikeHSQLDataMan.getDbDataManager().getSystemDbContext().executeSQL(
                "insert into favorite_baike_acticle(acticleId,time,title) values(?,?,?)", new String[]{"7", "1", "每日一句"});
        SettingListActivity activity = open();
        String texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("我\n小明\n"));
        // Both counts of 1 come from the rows saved above, but the two rows format them
        // differently: "( 1 )" with spaces and "(1)" without.
        assertTrue(texts, texts.contains("我的每日一句( 1 )\n我的阅读\n单词本(1)\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgBtn).getVisibility());
        // The expected badge is derived from the seed instead of hard-coded. Only messages sent to
        // this user in the six listed categories are counted, so a seeded message in any other
        // category, or to another user, does not change it.
        int unread = 0;
        for (Map<String, Object> m : server.store().findAll("messages", "toOpenId", "tata:13800000001")) {
            if (Arrays.asList("audio", "baike", "read", "person", "followread", "friend").contains(m.get("category"))) {
                unread++;
            }
        }
        final String expected = String.valueOf(unread);
        TextView badge = (TextView) activity.findViewById(R.id.msgNum);
        // The badge is filled by a background request, so the test waits for its text instead of
        // reading it at once.
        TestSupport.waitFor(() -> expected.equals(badge.getText().toString()));
        assertTrue(unread > 0 && badge.getVisibility() == View.VISIBLE);
        assertEquals("com.tormevex.msg.MsgListActivity", started(activity, R.id.msgBtn));
        // the message badge of the tab bar
        SettingListFragment me = (SettingListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingListContainer);
        // Counts above 99 are capped, so 150 shows as "99+". Hiding the mark leaves the text
        // empty.
        me.showNewTipMark(150);
        assertEquals("99+", ((TextView) activity.findViewById(R.id.talkMsgBtn)).getText().toString());
        me.hideNewTipMark();
        assertEquals("", ((TextView) activity.findViewById(R.id.talkMsgBtn)).getText().toString());
    }
}

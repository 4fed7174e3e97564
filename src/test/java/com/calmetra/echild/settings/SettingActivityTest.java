/*
 * Tests the settings screen, opened the way the app does it: ForwardHelper asks for it, and the
 * screen is then built from the intent that was started. The tests cover its buttons and switches.
 * They also cover the two playback switches, which are kept consistent with each other and with
 * the saved preferences. Finally they cover the update check, which shows a dialog, downloads the
 * new package and lets the version row reopen the dialog.
 */
package com.calmetra.echild.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calmetra.echild.ForwardHelper;
import com.calmetra.echild.R;
import com.calmetra.echild.SettingActivity;
import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.SuperDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * TestSupport.started waits for the next started intent and fails if it names another screen.
     * So this also checks that ForwardHelper targets SettingActivity.
     */
    private static SettingActivity open() {
        Activity from = TestSupport.from();
        ForwardHelper.toSettingActivity(from);
        return TestSupport.started(from, SettingActivity.class);
    }

    @Test
    public void actions() {
        TestSupport.server();
        SettingActivity activity = open();
        // Each click is checked right after it happens. getTextOfLatestToast reports only the most
        // recent toast, and getNextStartedActivity takes the next pending intent off the queue.
        activity.findViewById(R.id.clearCacheBtn).performClick();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rateBtn).performClick();
        assertEquals("market://details?id=com.calmetra.echild", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.feedbackBtn).performClick();
        assertEquals("com.tormevex.comment.ToMyCommentActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CompoundButton push = (CompoundButton) activity.findViewById(R.id.pushSwitch);
        CompoundButton g2 = (CompoundButton) activity.findViewById(R.id.setting2GSwitch);
        // One click toggles each switch from its starting state. The asserts pass defaults
        // opposite to the expected results (push off, 2G on), so a value that was never saved
        // would fail them.
        push.performClick();
        g2.performClick();
        assertFalse(SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true));
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
        // Logging out shows the success toast and finishes the screen.
        activity.findViewById(R.id.logoutBtn).performClick();
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playSwitchesStayConsistent() {
        TestSupport.server();
        // Both playback preferences are saved as true first, so the screen opens with both
        // switches on.
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, true);
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, true);
        SettingActivity activity = open();
        CompoundButton background = (CompoundButton) activity.findViewById(R.id.playBackgroundSwitch);
        CompoundButton close = (CompoundButton) activity.findViewById(R.id.playCloseSwitch);
        assertTrue(background.isChecked() && close.isChecked());
        // Turning close off also turns background off and saves that, and turning background on
        // turns close back on. So background on always comes with close on, both on screen and in
        // the saved preferences.
        close.performClick();
        assertFalse(background.isChecked());
        assertFalse(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, true));
        background.performClick();
        assertTrue(close.isChecked());
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, false));
        // a fresh screen starts from the saved values
        assertTrue(((CompoundButton) open().findViewById(R.id.playCloseSwitch)).isChecked());
    }

    @Test
    public void updateCheckShowsNewVersionAndDownloadsIt() {
        TestSupport.server();
        SettingActivity activity = open();
        // Opening the screen starts an update check by itself. The seeded version "新版本 2" fills
        // both the dialog title and the version row's text.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本 2", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("发现新版本 新版本 2", ((TextView) activity.findViewById(R.id.updateBtn)).getText().toString());
        // Confirming dismisses the dialog and downloads a file named after the version, with
        // ".apk" added, into the app's external downloads folder. The toast reports the file's
        // path once the download finishes.
        dialog.findViewById(R.id.update_ok).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "新版本 2.apk");
        assertEquals("下载完成：" + apk.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(apk.length() > 0);
        // After the download the latest dialog is the download's progress dialog, which ends at
        // 100.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        // the version row shows the update again
        activity.findViewById(R.id.updateBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

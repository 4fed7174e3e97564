/*
 * Checks the profile editor end to end. After a login through Accounts, UserEditActivity shows the
 * nickname and the avatar picker opens and closes. An album pick and then a crop result lead to an
 * image upload, and its URL is submitted with a new nickname. The test delivers both activity
 * results itself through the shadow activity. Before returning the crop result, which carries no
 * data, it writes an 8 by 8 PNG to the editor's imageFile. Finally it checks that the server's
 * user row, its stored file and UserManager's copy agree.
 */
package com.tormevex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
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
    public void changesNicknameAndAvatar() throws Exception {
        Accounts.login(Accounts.MOBILE, Accounts.PASSWD);
        // A null intent opens the editor directly rather than through a starter.
        UserEditActivity edit = Accounts.open(UserEditActivity.class, null);
        assertEquals("小明", ((TextView) edit.findViewById(R.id.content)).getText().toString());
        // the avatar button opens the picker over a dim panel; a tap on the panel closes both
        Accounts.click(edit, R.id.addBookImage);
        assertEquals(View.VISIBLE, edit.imageSelector.getVisibility());
        Accounts.click(edit, R.id.bgPanel);
        assertEquals(View.GONE, edit.imageSelector.getVisibility());
        assertEquals(View.GONE, edit.bgPanel.getVisibility());
        // album, then crop, then the upload
        Accounts.click(edit, R.id.addBookImage);
        Accounts.click(edit, R.id.tv_album_panel);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // Returns a content URI as the album result; the editor answers by starting the crop for a
        // result, taken on the next line.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // Puts a real PNG at the editor's imageFile before the crop result is delivered.
        try (FileOutputStream out = new FileOutputStream(edit.imageFile)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // uploadedImageUrl stays null until the upload answers, so it is polled.
        TestSupport.waitFor(() -> edit.uploadedImageUrl != null);
        Accounts.type(edit, R.id.content, "小明同学");
        Accounts.click(edit, R.id.submitBtn);
        TestSupport.waitFor(edit::isFinishing);
        Map<String, Object> user = Accounts.user(server, Accounts.MOBILE);
        assertEquals("小明同学", user.get("name"));
        assertEquals(edit.uploadedImageUrl, user.get("headImgUrl"));
        assertNotNull(server.store.file(edit.uploadedImageUrl.replace("http://files.example/files/", "")));
        UserInfo2 saved = UserManager.getInstance().getLoginUser();
        assertEquals("小明同学", saved.getNickname());
        assertEquals(edit.uploadedImageUrl, saved.getAvatarUrl());
    }
}

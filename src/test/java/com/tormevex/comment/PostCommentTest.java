/*
 * Posts comments through the PublishReplyView composer on the comment screen of target 101, then
 * checks the stored record and the list. A text comment must carry the learner's id, label and
 * target, appear as row 21, clear the composer, and show in the detail screen and in my comments.
 * With a photo and a recording, both files must reach the file server before the comment, and the
 * comment stores their URLs. The tests also check a failed upload, an empty comment, the
 * recorder's executor shutting down with the window, and a topic composer keeping its panel across
 * state restore.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calmetra.echild.TestSupport;
import com.iflytek.cloud.SpeechRecognizer;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.TopicPublishView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import standin.Response;
import standin.StandInServer;

/** Posting through the composer: text; a photo and a voice clip go to the file server first. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {
    private CommentActivity activity;
    private PublishReplyView composer;

    @Before
    public void setUp() {
        TestSupport.learner(true);
        activity = Commenting.openComments();
        composer = (PublishReplyView) activity.findViewById(R.id.comment_view);
        TestSupport.waitFor(() -> activity.list.size() == 20);
    }

    /**
     * Publishing goes through the composer's own button, the same path a user's tap takes.
     */
    private void publish() {
        composer.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
    }

    @Test
    public void aTextCommentIsStoredAndShown() {
        ((EditText) composer.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake)).setText("Hello teacher");
        publish();
        // Row 21 appears only after the server accepts the post, so the wait also orders the store
        // reads below after the write.
        TestSupport.waitFor(() -> activity.list.size() == 21);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> comment = Commenting.stored("content", "Hello teacher").get(0);
        assertEquals(TestSupport.LEARNER_ID, comment.get("fromId"));
        assertEquals("乐乐", comment.get("fromLabel"));
        assertEquals("101", comment.get("targetId"));
        // A successful post empties the composer.
        assertEquals("", composer.getComment());

        android.app.Activity from = TestSupport.from();
        // The detail screen is started once its data arrives, so the test waits for a started
        // activity before taking it.
        CommentDetailActivity.open((Long) comment.get("id"), from);
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        CommentDetailActivity detail = TestSupport.started(from, CommentDetailActivity.class);
        assertEquals("Hello teacher", ((android.widget.TextView) detail.findViewById(R.id.content)).getText().toString());
        CommentForwardHelper.toMyCommentActivity(from, "followread", null);
        MyCommentActivity mine = TestSupport.started(from, MyCommentActivity.class);
        // My comments now holds the seeded comment plus the new one, and the new one comes first.
        TestSupport.waitFor(() -> mine.list.size() == 2);
        assertEquals("Hello teacher", mine.list.get(0).getContent());
    }

    @Test
    public void aPhotoAndARecordingAreUploadedThenPosted() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        // The photo's bytes are arbitrary. The check only needs them to come back unchanged from
        // the file store.
        byte[] png = Response.class.getName().getBytes();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png);
        }
        composer.setImage(photo);
        byte[] voice = new byte[]{82, 73, 70, 70, 1, 2, 3, 4};
        // SpeechRecognizer is handed the audio and text it will report as heard during the
        // recording below.
        SpeechRecognizer.setHeardAudio(voice);
        SpeechRecognizer.setHeardText("good morning");
        View record = composer.findViewById(com.tormevex.publish.view.R.id.im_record);
        // Press and release on the record button are 2300 ms apart, matching the 2300 ms passed
        // between them. The extra 300 ms advance comes before the audio file and translated text
        // are checked.
        long downTime = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestSupport.pass(2300);
        record.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 2300, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.advance(300);
        assertTrue(composer.getAudio().exists());
        assertEquals("good morning", composer.getTranslateText());

        publish();
        TestSupport.waitFor(() -> activity.list.size() == 21);
        List<Map<String, Object>> mine = Commenting.stored("fromId", TestSupport.LEARNER_ID);
        Map<String, Object> comment = mine.get(mine.size() - 1);
        assertEquals("good morning", comment.get("translateText"));
        // speakTime must be at least 1000 after a 2300 ms press.
        assertTrue((Long) comment.get("speakTime") >= 1000);
        StandInServer server = StandInServer.start();
        String image = (String) comment.get("imgUrl");
        String speak = (String) comment.get("speakUrl");
        assertArrayEquals(png, server.store.file(image.substring(image.indexOf("/files/") + 7)).body);
        assertArrayEquals(voice, server.store.file(speak.substring(speak.indexOf("/files/") + 7)).body);
    }

    @Test
    public void aFailedUploadIsReported() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        composer.setImage(photo);
        // TestSupport.offline runs publish without a network and waits until the failure toast
        // appears.
        TestSupport.offline(this::publish, () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRecordersTickThreadEndsWithTheScreen() throws Exception {
        PublishAudioRecorder recorder = (PublishAudioRecorder) composer.findViewById(com.tormevex.publish.view.R.id.lv_record);
        // Removing the decor view detaches the composer. After that, the recorder's private
        // executor is read by reflection and must be shut down.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        Field executor = PublishAudioRecorder.class.getDeclaredField("executor");
        executor.setAccessible(true);
        assertTrue(((ExecutorService) executor.get(recorder)).isShutdown());
    }

    @Test
    public void aTopicComposerKeepsItsPanelWhenTheScreenIsRebuilt() {
        TopicPublishView topic = new TopicPublishView(activity);
        // Saved hierarchy state is keyed by view id, so the rebuilt view needs the same id (7) to
        // receive it.
        topic.setId(7);
        topic.showCommentInput();
        SparseArray<Parcelable> state = new SparseArray<>();
        topic.saveHierarchyState(state);
        TopicPublishView rebuilt = new TopicPublishView(activity);
        rebuilt.setId(7);
        rebuilt.restoreHierarchyState(state);
        assertEquals(TopicPublishView.STATUS_COMMENT, rebuilt.getDisplayStatus());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        // Nothing was typed, so publish refuses the post with a toast, and the store keeps its 25
        // comments for target 101.
        publish();
        TestSupport.idle();
        assertEquals("评论为空", ShadowToast.getTextOfLatestToast());
        assertEquals(25, Commenting.stored("targetId", "101").size());
    }
}

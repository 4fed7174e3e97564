/*
 * Tests the screen of one sentence's latest recordings: how many rows and scores show, which clip
 * the sample button plays, and how a voice reply or a new recording is posted. Recording holds the
 * record button for 1.3 s with text and audio set on the speech recognizer, so posts carry the
 * recognized translateText and an uploaded speakUrl. Rows are counted after the list's header
 * views. The shared VoiceInput player is reset before each tap so that its data source reflects
 * only that tap.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.etool.speech.VoiceInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A sentence's latest recordings with their scores, its sample player, a voice reply or comment, all comments. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadMoreDetailTest {
    private Activity from;

    @Before
    public void setUp() {
        TestSupport.learner(true);
        from = TestSupport.from();
    }

    private FollowReadMoreDetailActivity open(String id) {
        FollowReadMoreDetailActivity.open(FollowReading.sentence(id), from);
        return TestSupport.started(from, FollowReadMoreDetailActivity.class);
    }

    private static String rowText(ListView list, int row, int id) {
        // A fresh view (null convertView) is built at row plus the header count, so row numbers
        // count recordings and do not depend on scrolling.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the player (the process-wide one may still play a clip of an earlier test: it is reset first). */
    private static DataSource played(View player) {
        VoiceInput.getInstance().getPlayer().reset();
        player.performClick();
        return shadowOf(VoiceInput.getInstance().getPlayer()).getDataSource();
    }

    /** Holds the record button for 1.3 s while the recognizer hears the given text. */
    private static void record(FollowReadMoreDetailActivity a, String heard) {
        View record = a.findViewById(com.tormevex.publish.view.R.id.im_record);
        // Sets what the recognizer reports for the next recording: these audio bytes and the heard
        // text.
        com.iflytek.cloud.SpeechRecognizer.setHeardAudio(new byte[]{82, 73, 70, 70, 5, 6});
        com.iflytek.cloud.SpeechRecognizer.setHeardText(heard);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The clock moves while the button is held, and the UP event carries the same time, making
        // a 1.3 s press.
        TestSupport.pass(1300);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.advance(300);
    }

    @Test
    public void theLatestRecordingsShowTheirScoresAndTheSampleCanBePlayed() {
        FollowReadMoreDetailActivity a = open("102");
        // Sentence 102 has four recordings, all shown, and the link text counts 4.
        TestSupport.waitFor(() -> a.list.size() == 4);
        assertEquals("查看全部评论（4）", ((TextView) a.findViewById(R.id.commentText)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.commentList);
        // Row 1 is scored 100, row 2 is scored 31, and row 3 is Tom's.
        assertEquals("100分", rowText(list, 1, R.id.scoresText));
        assertEquals("31分", rowText(list, 2, R.id.scoresText));
        assertEquals("Tom", rowText(list, 3, R.id.commentNickname));
        assertEquals(DataSource.toDataSource("http://files.example/files/fr/102.mp3"),
                played(a.findViewById(R.id.fayin)));

        a.findViewById(R.id.allCommentBtn).performClick();
        FollowReadCommentActivity all = TestSupport.started(a, FollowReadCommentActivity.class);
        assertEquals("Row Row Row Your Boat", ((TextView) all.findViewById(R.id.titleText)).getText().toString());
        // the source line opens the sentence's list
        a.findViewById(R.id.source).performClick();
        FollowReadBrowserActivity sentences = TestSupport.started(a, FollowReadBrowserActivity.class);
        TestSupport.waitFor(() -> sentences.items.size() == 3);
    }

    @Test
    public void ofManyRecordingsTheFiveLatestShow() {
        FollowReadMoreDetailActivity a = open("101");
        // Sentence 101 has 25 recordings but only five rows show; the fifth is "Good morning 25",
        // while the link still counts 25.
        TestSupport.waitFor(() -> a.list.size() == 5);
        assertEquals("Good morning 25", a.list.get(4).getContent());
        assertEquals("查看全部评论（25）", ((TextView) a.findViewById(R.id.commentText)).getText().toString());
    }

    @Test
    public void withoutAnAudioTheSampleIsSpokenByTheDictionaryVoice() {
        FollowReadMoreDetailActivity a = open("103");
        // Sentence 103 has no audio, so the sample plays the dictionary voice URL with the
        // sentence URL-encoded (space as %20, "?" as %3F).
        assertEquals(DataSource.toDataSource(
                "http://dict.youdao.com/dictvoice?le=eng&audio=How%20are%20you%3F"),
                played(a.findViewById(R.id.fayin)));
    }

    @Test
    public void aVoiceReplyGoesToTheTappedRecording() {
        FollowReadMoreDetailActivity a = open("102");
        TestSupport.waitFor(() -> a.list.size() == 4);
        ListView list = (ListView) a.findViewById(R.id.commentList);
        // The third recording, after the headers; the reply must carry its id 302 as toTargetId.
        list.performItemClick(null, 2 + list.getHeaderViewsCount(), 0);
        TestSupport.idle();
        // The tap switches the input to voice, showing the record button.
        assertTrue(a.findViewById(com.tormevex.publish.view.R.id.im_record).isShown());
        record(a, "I like apples");

        a.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        TestSupport.waitFor(() -> a.list.size() == 5);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> reply = FollowReading.stored("comments", "toTargetId", "302").get(0);
        assertEquals(TestSupport.LEARNER_ID, reply.get("fromId"));
        assertEquals("102", reply.get("targetId"));
        assertEquals("I like apples", reply.get("translateText"));
        assertTrue(((String) reply.get("speakUrl")).startsWith("http://files.example/files/upload/"));
    }

    @Test
    public void afterATapOnTheSentenceARecordingIsPostedAsNewAndAFailedUploadSaysSo() {
        FollowReadMoreDetailActivity a = open("102");
        TestSupport.waitFor(() -> a.list.size() == 4);
        ((ListView) a.findViewById(R.id.commentList)).performItemClick(null, 0, 0);
        TestSupport.idle();
        a.findViewById(com.tormevex.publish.view.R.id.im_record_voice).performClick();
        record(a, "I like apples");
        View publish = a.findViewById(com.tormevex.publish.view.R.id.tv_publish);
        // The first publish runs offline and must fail with a toast; the second, online, posts the
        // same recording.
        TestSupport.offline(publish::performClick, () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));

        publish.performClick();
        TestSupport.waitFor(() -> a.list.size() == 5);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A toTargetId of "0" shows that the recording was posted to the sentence, not as a reply.
        assertEquals("0", FollowReading.stored("comments", "fromId", TestSupport.LEARNER_ID).get(0).get("toTargetId"));
    }
}

/*
 * Sends input through the translate screen's comment bar and reads the result view. An English
 * word gets a dictionary answer with phonetics, a Chinese line gets a sentence translation, and an
 * unknown word gets a not-found message. A second activity, built after the first, must hide the
 * first-use tip. Its history must hold the two answered queries, and a long press on one removes
 * it from both the list and the data manager.
 */
package com.tormevex.rtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.publish.PublishResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The translate screen: a word through the dictionary, a line through translation, the history kept. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void wordsAndLinesAreTranslatedAndTheHistoryIsKept() {
        // Seeds the server data before the first screen is built.
        TestSupport.server();
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.firstUseTip).getVisibility());
        assertEquals("apple\n英/ˈæpl/  美/ˈæpəl/\nn. 苹果", send(activity, "apple"));
        assertEquals("我爱学习\nI love studying.", send(activity, "我爱学习"));
        // A word with no entry gives a message rather than an empty result, and it is left out of
        // the history, since the history holds two rows before the delete and one after.
        assertEquals("没有找到“zebra”的释义", send(activity, "zebra"));

        // The history and the first-use state must survive this second setup.
        TestSupport.server();
        TranslateActivity again = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.firstUseTip).getVisibility());
        ListView history = (ListView) again.findViewById(R.id.historyList);
        // Rows come in query order, oldest first: the word, then the line.
        assertEquals("apple\n我爱学习\n", TestSupport.texts(history.getAdapter().getView(0, null, history))
                + TestSupport.texts(history.getAdapter().getView(1, null, history)));
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        assertEquals(1, history.getAdapter().getCount());
        // The delete reaches the data manager's list as well as the adapter.
        assertEquals(1, TranslateDataMan.getDataMan().listTranslate().size());
    }

    private static String send(TranslateActivity activity, String text) {
        ((EditText) activity.findViewById(PublishResources.id.tv_comment_fake)).setText(text);
        activity.findViewById(PublishResources.id.tv_publish).performClick();
        TextView result = (TextView) activity.findViewById(R.id.resultText);
        // The result view holds a text with this prefix until the answer arrives, so the wait ends
        // on the first other text.
        TestSupport.waitFor(() -> !result.getText().toString().startsWith("正在翻译"));
        return result.getText().toString();
    }
}

/*
 * Runs two recognition rounds through the VoiceInput singleton with one callback that collects
 * results and errors. The first round, with text handed to SpeechRecognizer, delivers that text to
 * onResult. The second round has no text set again and ends in onError instead.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;

import com.calmetra.echild.TestSupport;
import com.iflytek.cloud.SpeechRecognizer;
import com.tormevex.base.ETApplication;
import com.tormevex.etool.speech.VoiceInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Voice input hears what it is handed, and reports an error when nothing was said. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    @Test
    public void theRecognizedTextReachesTheCallbackAndSilenceGivesAnError() {
        final List<String> heard = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        VoiceInput.RecognitionCallback callback = new VoiceInput.RecognitionCallback() {
            public void onResult(String text) {
                heard.add(text);
            }

            public void onError(String text) {
                errors.add(text);
            }

            public void onVolume(int volume) {
            }
        };
        VoiceInput input = VoiceInput.getInstance();
        // The heard text is set only before the first round, and the second round yields an error
        // rather than a repeat of it.
        SpeechRecognizer.setHeardText("good morning");
        input.startRecognition(ETApplication.getInstance(), callback);
        input.stopRecognition();
        // The callbacks arrive asynchronously, so idling is needed before the lists are read.
        TestSupport.idle();
        assertEquals("[good morning]", heard.toString());

        input.startRecognition(ETApplication.getInstance(), callback);
        input.stopRecognition();
        TestSupport.idle();
        // heard stays at one entry, so the second round added no result.
        assertEquals(1, heard.size());
        assertEquals("[no speech heard (10118)]", errors.toString());
    }
}

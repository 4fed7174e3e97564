// Stand-in for iFlytek MSC's SpeechRecognizer: the cloud recognizer can't be reached, so a session hears only
// what a test or a try hands it (setHeardText, setHeardAudio) and reports no speech otherwise.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SpeechRecognizer {
    /** The error a session that heard nothing ends with. */
    public static final int ERROR_NO_SPEECH = 10118;

    private static String heardText;
    private static byte[] heardAudio;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();
    private RecognizerListener session;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /** The text the next session hears (used once); null: it hears no speech. */
    public static synchronized void setHeardText(String text) {
        heardText = text;
    }

    /** The audio the next session records (used once), saved to ASR_AUDIO_PATH as the SDK saves what it heard. */
    public static synchronized void setHeardAudio(byte[] audio) {
        heardAudio = audio;
    }

    /** PARAMS with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        session = listener;
        // No volume or event callbacks follow, though the SDK reports volume while it records.
        handler.post(() -> listener.onBeginOfSpeech());
        return ErrorCode.SUCCESS;
    }

    /** Audio from a file (AUDIO_SOURCE -1): there is no recognizer to hear it. */
    public int writeAudio(byte[] data, int offset, int length) {
        return ErrorCode.SUCCESS;
    }

    /** Ends the session: the listener gets the end of speech, then the result or the no-speech error. */
    public void stopListening() {
        final RecognizerListener listener = session;
        if (listener == null) {
            return;
        }
        session = null;
        final String text;
        byte[] audio;
        synchronized (SpeechRecognizer.class) {
            text = heardText;
            audio = heardAudio;
            heardText = null;
            heardAudio = null;
        }
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (audio != null && path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(audio);
            } catch (IOException e) {
                android.util.Log.w("SpeechRecognizer", "can't save audio to " + path, e);
            }
        }
        final boolean json = "json".equals(params.get(SpeechConstant.RESULT_TYPE));
        handler.post(() -> {
            listener.onEndOfSpeech();
            if (text == null || text.isEmpty()) {
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
            } else {
                // The whole text comes as one last result; the SDK may send partial results first.
                listener.onResult(new RecognizerResult(json ? toJson(text) : text), true);
            }
        });
    }

    /** Ends the session with no result. */
    public void cancel() {
        session = null;
    }

    /** The dictation result form: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

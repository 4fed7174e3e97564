package com.tormevex.etool.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result: the first candidate word of every "ws" entry.
 */
class ResultParser {

    /**
     * Never null. Bad JSON or an entry without "cw"/"w" stops the loop, and the text gathered up
     * to then is returned.
     */
    static String parse(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each entry is used.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // not a dictation result: no text
        }
        return text.toString();
    }
}

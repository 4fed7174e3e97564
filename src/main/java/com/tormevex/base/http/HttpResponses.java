/*
 * Decodes a DownloadResponse body as UTF-8 text, and parses that text as a JSON object; a body
 * that is not a JSON object throws JSONException.
 */
package com.tormevex.base.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class HttpResponses {

    public static String asResponseString(DownloadResponse response) throws UnsupportedEncodingException {
        return new String(response.getByteArray(), "UTF-8");
    }

    public static JSONObject asJsonObject(DownloadResponse response) throws UnsupportedEncodingException, JSONException {
        return new JSONObject(asResponseString(response));
    }
}

package com.tormevex.rtranslate;

import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.HttpResponses;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the dictionary service's answers. */
public class ProcotolParseUtil {

	/**
	 * {"basic": {"uk-phonetic", "us-phonetic", "explains": [...]}} as a WordQuery: one meaning a
	 * line, phonetics as "英/../" and "美/../". Null when the word is unknown or the answer unreadable.
	 */
	public static Object parseWordQuery(DownloadResponse response, String word) {
		try {
			// No "basic" object means the service knows no such word.
			JSONObject basic = HttpResponses.asJsonObject(response).optJSONObject("basic");
			if (basic == null) {
				return null;
			}
			WordQuery wq = new WordQuery();
			wq.setWord(word);
			StringBuilder sb = new StringBuilder();
			// getJSONArray throws when "explains" is missing; the catch turns that into null.
			JSONArray explains = basic.getJSONArray("explains");
			for (int i = 0; i < explains.length(); i++) {
				// Every meaning ends with a newline, the last one included.
				sb.append(explains.getString(i)).append("\n");
			}
			wq.setMean(sb.toString());
			// optString gives "" for a missing key, so absent phonetics leave spell unset.
			if (basic.optString("uk-phonetic").length() > 0) {
				wq.setSpell("英/" + basic.getString("uk-phonetic") + "/");
			}
			if (basic.optString("us-phonetic").length() > 0) {
				wq.setUsSpell("美/" + basic.getString("us-phonetic") + "/");
			}
			return wq;
		} catch (Exception e) {
			return null;
		}
	}
}

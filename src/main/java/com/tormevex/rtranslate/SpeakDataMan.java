package com.tormevex.rtranslate;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * Word look-ups for the word screens: from the dictionary service, and from the answers kept on
 * this device. Results are a Map with the WordQuery under "wordResult".
 */
public class SpeakDataMan extends SuperDataMan {
	private static SpeakDataMan dataMan;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized SpeakDataMan getSpeakDataMan() {
		if (dataMan == null) {
			dataMan = new SpeakDataMan();
		}
		return dataMan;
	}

	/** The answer kept from an earlier look-up of the word; onFail when there is none. */
	public void query(String word, HttpModuleHandleListener listener) {
		// The key is the word exactly as given, so other case or spacing is a separate entry.
		String json = getPref("speak_word_" + word, "");
		if (json.length() == 0) {
			// The word itself is passed back as the request.
			listener.onFail(word, "not looked up yet");
			return;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// Wrapped the same way as network results, so callers read "wordResult" either way.
		result.put("wordResult", ETMan.getMananger().getGson().fromJson(json, WordQuery.class));
		listener.onComplete(word, result);
	}

	/** Asks the dictionary service and keeps a found answer for query. */
	public void queryFromNetwork(final String word, final HttpModuleHandleListener listener) {
		TranslateDataMan.getDataMan().queryWord(word, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object input, String msg) {
				listener.onFail(input, msg);
			}

			@Override
			public void onComplete(Object input, Object results) {
				Object wq = ((Map) results).get("wordResult");
				// Misses are not stored, so query keeps failing for a word until a look-up finds
				// it.
				if (wq != null) {
					// The answer is stored before the callback, so a query made from the listener
					// already finds it.
					savePref("speak_word_" + word, ETMan.getMananger().getGson().toJson(wq));
				}
				listener.onComplete(input, results);
			}
		});
	}
}

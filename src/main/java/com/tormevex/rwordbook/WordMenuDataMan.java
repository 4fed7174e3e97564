package com.tormevex.rwordbook;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.XiaoxueDataMan;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The word lists (menus) and their words, from the server and kept on this device. The cached-words
 * flag and the remembered words are XiaoxueDataMan's, keyed by the menu code.
 */
public class WordMenuDataMan extends SuperDataMan {
	private static WordMenuDataMan dataMan;

	public static synchronized WordMenuDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new WordMenuDataMan();
		}
		return dataMan;
	}

	/** onComplete gets the menus (List of WordBookMenu), which are also kept for loadCacheWordMenus. */
	public void listWordMenus(HttpModuleHandleListener listener) {
		// The answer's list is kept under "wordbook_menus", the key loadCacheWordMenus reads.
		handle("http://reading.example/api/api.s?h=QueryWordMenuHandler", new HashMap<String, String>(), listener,
				new DatasConvert("wordbook_menus", new TypeToken<List<WordBookMenu>>() {
				}.getType()));
	}

	public List<WordBookMenu> loadCacheWordMenus() {
		return fromPref("wordbook_menus", new TypeToken<List<WordBookMenu>>() {
		}.getType());
	}

	/** Downloads the menu's words (List of WordBook) and marks the menu cached. */
	public void listMenuWords(final String code, HttpModuleHandleListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		handle("http://reading.example/api/api.s?h=QueryMenuWordsHandler", params, listener,
				new DatasConvert("etata_menuwords_" + code, new TypeToken<List<WordBook>>() {
				}.getType()) {
					@Override
					public Object convert(String json) {
						// The flag is written only after the list has parsed and been kept; an
						// answer without datas throws before it.
						Object words = super.convert(json);
						savePref("etata_menuwords_" + code + "_flag", "1");
						return words;
					}
				});
	}

	public List<WordBook> loadCacheMenuWords(String code) {
		return fromPref("etata_menuwords_" + code, new TypeToken<List<WordBook>>() {
		}.getType());
	}

	public boolean isCachedMenuWords(String code) {
		return XiaoxueDataMan.getDataMan().isCachedMenuWords(code);
	}

	public void addRememberedWords(String code, String word) {
		XiaoxueDataMan.getDataMan().addRememberedWords(code, word);
	}

	private <T> List<T> fromPref(String key, Type type) {
		String json = getPref(key, "");
		// Nothing kept under the key gives a new empty list instead of parsing.
		if (json.length() == 0) {
			return new ArrayList<T>();
		}
		return ETMan.getMananger().getGson().fromJson(json, type);
	}

	/** The answer's "datas" list as the given type; the list's JSON is kept under the pref key. */
	static class DatasConvert implements IHttpJsonConvert {
		final String key;
		final Type type;

		DatasConvert(String key, Type type) {
			this.key = key;
			this.type = type;
		}

		@Override
		public Object convert(String json) {
			String datas;
			try {
				// Text that is not JSON, or has no "datas" array, becomes IllegalStateException.
				datas = new JSONObject(json).getJSONArray("datas").toString();
			} catch (Exception e) {
				throw new IllegalStateException("no datas in answer");
			}
			// Kept before it is parsed into the type, so the raw list is stored even if that parse
			// fails.
			savePref(key, datas);
			return ETMan.getMananger().getGson().fromJson(datas, type);
		}
	}
}

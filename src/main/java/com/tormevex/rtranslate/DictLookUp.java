/*
 * Looks words up in the bundled local dictionary and turns the best entry into a WordQuery:
 * queryWord picks the entry, preferring the exact spelling over a case-insensitive match, and
 * query formats its translations and phonetics.
 */
package com.tormevex.rtranslate;

import android.text.TextUtils;

import com.youdao.dict.common.model.YDLocalDictEntity;
import com.youdao.dict.queryserver.local.LocalDictParser;
import com.youdao.dict.queryserver.local.SYDDictResult;

import java.util.ArrayList;
import java.util.List;

public class DictLookUp {
	
	public static WordQuery query(String word) {
		WordQuery wq = null;
		YDLocalDictEntity dict = queryWord(word);
		if(dict != null && dict.translations != null) {
			wq = new WordQuery();
			List<String> datas = dict.translations;
			StringBuilder sb = new StringBuilder("");
			// Each translation ends with ";\n", so ["a","b"] becomes "a;\nb;\n".
			for(int i=0; i<datas.size(); i++) {
				sb.append(datas.get(i)).append(";\n");
			}
			String phoneticUS = dict.phoneticUS;
			String phoneticUK = dict.phoneticUK;
			String spell;
			// Empty or missing phonetics are skipped; the UK one goes to setSpellUK and the US one
			// to setSpell, each placed between slashes after a label.
			if(!TextUtils.isEmpty(phoneticUK)) {
				spell = "英/" + phoneticUK + "/";
				wq.setSpellUK(spell);
			}
			if(!TextUtils.isEmpty(phoneticUS)) {
				spell = "美/" + phoneticUS + "/";
				wq.setSpell(spell);
			}
			wq.setWord(word);
			wq.setMean(sb.toString());
		}
		// Null when the dictionary has no entry or the entry has no translations.
		return wq;
	}
	
	public static YDLocalDictEntity queryWord(String key) {
		YDLocalDictEntity entity = null;
		// An empty or null key returns null without any lookup.
		if(!TextUtils.isEmpty(key)) {
			YDLocalDictEntity multiCaseEntity = null;
			ArrayList<SYDDictResult> definitions = LocalDictParser.lookUpDict(key, 20);
			if(definitions != null) {
				for(SYDDictResult result : definitions) {
					// An exact match wins at once; otherwise the last case-insensitive match is
					// kept, so for "Apple" a result "apple" is used only when "Apple" itself is
					// absent.
					if(key.equals(result.getStrWord())) {
						entity = YDLocalDictEntity.parseFromRaw(result);
						break;
					} else if(key.toLowerCase().equals(result.getStrWord().toLowerCase())) {
						multiCaseEntity = YDLocalDictEntity.parseFromRaw(result);
					}
				}
				if(entity == null) {
					entity = multiCaseEntity;
				}
			}
		}
		return entity;
	}
}

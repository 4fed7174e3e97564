/*
 * Saved words live as rows of the wordbook table, one row per insert, each holding the word, its
 * save time in milliseconds and the whole WordBook as JSON. The single shared instance does every
 * read and write through the inherited writable executor.
 */
package com.tormevex.rwordbook;

import com.calmetra.echild.cache.DatabaseManager;
import com.tormevex.base.ETMan;

import java.util.ArrayList;
import java.util.List;

/** The word book: words the user saved, in the app database's wordbook table (the word as JSON). */
public class WordBookSQLDataMan extends DatabaseManager {
	private static WordBookSQLDataMan dbDataManager;

	private WordBookSQLDataMan() {
	}

	public static synchronized WordBookSQLDataMan getDbDataManager() {
		if (dbDataManager == null)
			dbDataManager = new WordBookSQLDataMan();
		return dbDataManager;
	}

	public boolean isExistWordBook(String word) {
		// Any matching row counts, so a word that was saved twice still gives true.
		return getWritableExecutor().query("select id from wordbook where word = ?", new String[]{word}).size() > 0;
	}

	public void deleteWordBook(String word) {
		// Removes every row with this word, duplicates included.
		getWritableExecutor().execute("delete from wordbook where word = ?", new String[]{word});
	}

	/** A word without a time is saved with the current one. */
	public void saveWordbook(WordBook wordBook) {
		if (wordBook.getTime() == null) {
			wordBook.setTime(System.currentTimeMillis());
		}
		String content = ETMan.getMananger().getGson().toJson(wordBook);
		// Inserts without checking first, so saving a word that is already present adds a second
		// row for it.
		getWritableExecutor().execute("insert into wordbook(word,time,content) values(?,?,?)",
				new String[]{wordBook.getWord(), String.valueOf(wordBook.getTime()), content});
	}

	public int listWordSize() {
		// count(*) always answers with exactly one row, so get(0)[0] is the count as text.
		return Integer.parseInt(getWritableExecutor().query("select count(*) from wordbook", new String[0]).get(0)[0]);
	}

	/** Newest first. */
	public List<WordBook> listWordBooks() {
		List<WordBook> words = new ArrayList<WordBook>();
		for (String[] row : getWritableExecutor().query("select content from wordbook order by time desc", new String[0])) {
			// Each WordBook is rebuilt from the JSON in the content column alone; the word and
			// time columns are used only for lookup and ordering.
			words.add(ETMan.getMananger().getGson().fromJson(row[0], WordBook.class));
		}
		return words;
	}
}

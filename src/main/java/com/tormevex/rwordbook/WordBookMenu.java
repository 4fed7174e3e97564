package com.tormevex.rwordbook;

import java.io.Serializable;
import java.util.List;

/** A word list: its code, title and picture; its words once downloaded. */
public class WordBookMenu implements Serializable {
	private String code;
	private String title;
	private String imgUrl;
	/**
	 * Null until setWordBooks, which the helper calls from the cache before opening.
	 */
	private List<WordBook> wordBooks;

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public List<WordBook> getWordBooks() {
		return wordBooks;
	}

	public void setWordBooks(List<WordBook> wordBooks) {
		this.wordBooks = wordBooks;
	}
}

package com.tormevex.rtranslate;

/** One entry of the translation history; entries are equal when their text is. */
public class Translate {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Translate && content != null && content.equals(((Translate) o).content);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: entries with equal text have equal hashes.
		return content == null ? 0 : content.hashCode();
	}
}

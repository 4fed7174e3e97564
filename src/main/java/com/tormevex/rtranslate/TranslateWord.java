/*
 * Both values are set once in the constructor and only read afterwards, since the class has no
 * setters.
 */
package com.tormevex.rtranslate;

/** An example sentence and its translation. */
public class TranslateWord {
	private String sentence;
	private String means;

	public TranslateWord(String sentence, String means) {
		this.sentence = sentence;
		this.means = means;
	}

	public String getSentence() {
		return sentence;
	}

	public String getMeans() {
		return means;
	}
}

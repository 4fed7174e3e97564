package com.tormevex.rtranslate;

/** A dictionary answer for one word: its meaning and its British (spell) and American phonetics. */
public class WordQuery {
	private String word;
	private String mean;
	private String spell;
	private String usSpell;

	public void setWord(String word) {
		this.word = word;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	/**
	 * Writes the same field as setSpell, so whichever is called last wins, and getSpell returns
	 * it.
	 */
	public void setSpellUK(String spell) {
		this.spell = spell;
	}

	public String getUsSpell() {
		return usSpell;
	}

	public void setUsSpell(String usSpell) {
		this.usSpell = usSpell;
	}
}

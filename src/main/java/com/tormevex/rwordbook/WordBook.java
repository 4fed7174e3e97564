/*
 * Holds one word-book entry: the word, its meaning, UK and US phonetic spellings, ids, a source
 * line and news id, and a creation time. Every field except isSpecial carries @Expose. A Gson
 * instance built to honour that annotation therefore reads and writes those fields and skips
 * isSpecial. Java serialization, used when the object travels as an intent extra, keeps all of
 * them. Apart from plain accessors, the two speak URL getters build a dictionary voice link from
 * the word whenever no URL is stored.
 */
package com.tormevex.rwordbook;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WordBook implements Serializable {
	// 音标
	@Expose
	private String spell;
	// 美音音标
	@Expose
	private String spellUS;
	@Expose
	private String means;
	@Expose
    private String content;

	@Expose
	private Long id;
	@Expose
    private String x;
	@Expose
    private String y;
	@Expose
    private String speakResourceUrl;

	// word
	@Expose
	private String word;

	@Expose
	private String line;

	@Expose
	private Long newsId;
	// create time
	@Expose
	private Long time;

	// 本地属性
	private boolean isSpecial;

	public String getSpellUS() {
		return spellUS;
	}

	public void setSpellUS(String spellUS) {
		this.spellUS = spellUS;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getSpeakResourceUrl() {
        // With no stored URL, the word is appended as it is with type=2. For the word "apple" this
        // gives a link ending in audio=apple&type=2, so this getter never returns null.
        return speakResourceUrl == null  ? "http://dict.youdao.com/dictvoice?audio=" + word + "&type=2": speakResourceUrl;
	}

    public String getUkSpeakResourceUrl() {
        // Uses the same fallback with type=1. Once a URL is stored, this getter and
        // getSpeakResourceUrl both return that same stored value.
        return speakResourceUrl == null  ? "http://dict.youdao.com/dictvoice?audio=" + word + "&type=1": speakResourceUrl;
    }


	public void setSpeakResourceUrl(String speakResourceUrl) {
		this.speakResourceUrl = speakResourceUrl;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getMeans() {
		return means;
	}

	public void setMeans(String means) {
		this.means = means;
	}

	public boolean isSpecial() {
		return isSpecial;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

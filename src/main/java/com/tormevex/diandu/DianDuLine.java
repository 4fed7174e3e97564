/*
 * Holds one tappable region of a page: a box given by its top-left corner and size, a speak time,
 * English and Chinese sentences, and their audio URLs. The to* methods never return null. toMp3Url
 * and toCnTexts fall back to an empty list, and the string joins give "" when a list is missing.
 */
package com.tormevex.diandu;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tappable line of a page: its box on the page picture, its sentences and their audio.
 */
public class DianDuLine implements Serializable {

    /**
     * Filled from JSON by Gson; the fields have no setters.
     */
    @Expose
    private int id;
    @Expose
    private int pageId;
    @Expose
    private int startX;
    @Expose
    private int startY;
    @Expose
    private int width;
    @Expose
    private int height;
    /**
     * Read through getSpeakTime.
     */
    @Expose
    private int speakTime;
    @Expose
    private List<String> enText;
    @Expose
    private List<String> cnText;
    @Expose
    private List<String> mp3Url;

    public int getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    /**
     * Unlike the to* methods, this returns the raw field, which can be null.
     */
    public List<String> getEnText() {
        return enText;
    }

    public List<String> toMp3Url() {
        // The empty list is a new one each call, so items added to it are not kept in the line.
        return mp3Url != null ? mp3Url : new ArrayList<String>();
    }

    public List<String> toCnTexts() {
        return cnText != null ? cnText : new ArrayList<String>();
    }

    public String toEnTextStr() {
        // English sentences are joined with spaces: ["Hello", "world"] gives "Hello world".
        return join(enText, " ");
    }

    public String toCnTextStr() {
        // Chinese sentences are joined with no separator.
        return join(cnText, "");
    }

    private static String join(List<String> texts, String sep) {
        StringBuilder sb = new StringBuilder();
        if (texts != null) {
            for (String text : texts) {
                // The separator goes only between items, so there is none at the front; a null
                // list returns "".
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(text);
            }
        }
        return sb.toString();
    }
}

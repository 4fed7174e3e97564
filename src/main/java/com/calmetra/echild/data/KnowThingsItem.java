package com.calmetra.echild.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One card of a know-things set: a picture, its English and Chinese words and their audio.
 */
public class KnowThingsItem implements Serializable {

    /**
     * The fields are public and read directly. Only the small image has a getter.
     */
    @Expose
    public String imgUrl;
    @Expose
    public String smallImgUrl;
    @Expose
    public String enText;
    @Expose
    public String cnText;
    @Expose
    public String enVoiceUrl;
    @Expose
    public String cnVoiceUrl;

    public String getSmallImgUrl() {
        return smallImgUrl;
    }
}

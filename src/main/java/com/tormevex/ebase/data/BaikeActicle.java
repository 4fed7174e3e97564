package com.tormevex.ebase.data;

import com.google.gson.annotations.Expose;

/**
 * The target of an encyclopedia (baike) article; type "video" marks a video entry.
 */
public class BaikeActicle {

    @Expose
    private String type;

    /**
     * A null or any other type is not a video.
     */
    public boolean isVideoType() {
        return "video".equals(type);
    }
}

package com.tormevex.diandu.peiyin;

import com.google.gson.annotations.Expose;

/**
 * A shared dubbing kept in the peiyin_share table (the whole object is stored as JSON).
 */
public class PeiyinShare {

    /**
     * Fields are only set when the stored JSON is read; this class has no setters.
     */
    @Expose
    private String targetId;
    @Expose
    private String fromId;
    @Expose
    private long updateTime;
    @Expose
    private String title;

    public String getTargetId() {
        return targetId;
    }

    public String getFromId() {
        return fromId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }
}

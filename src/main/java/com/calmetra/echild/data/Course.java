package com.calmetra.echild.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A course on the home list: a point-reading book (type 0) or a know-things set (type 1).
 */
public abstract class Course implements Serializable {

    @Expose
    private long time;

    /**
     * 0 for a point-reading book, 1 for a know-things set.
     */
    public abstract int getType();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

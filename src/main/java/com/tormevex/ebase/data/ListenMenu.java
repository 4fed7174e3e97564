/*
 * Holds one album's fields behind getters only; with no setters or constructor, values come in
 * through deserialization.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A listening album: its name, category and article count. */
public class ListenMenu implements Serializable {

    /**
     * Boxed, so an album without an id reads as null rather than 0.
     */
    private Long id;
    private String menuName;
    private String category;
    private String imgUrl;
    private int num;
    private long createTime;
    private int downloadCount;

    public Long getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNum() {
        return num;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}

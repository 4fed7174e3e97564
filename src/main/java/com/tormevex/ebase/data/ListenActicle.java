/*
 * Holds one article's fields behind getters only, so values are filled in by deserialization
 * rather than by setters or a constructor.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** One audio article of a listening album (menu). */
public class ListenActicle implements Serializable {

    private Long id;
    private Long menuId;
    private String title;
    private String typeName;
    private String imgUrl;
    /**
     * DownloadMgr uses this value both as the download URL and as the key of its progress map.
     */
    private String mp3path;
    private int mp3TimeComsume;
    private long createTime;
    private int downloadCount;
    private boolean followRead;

    public Long getId() {
        return id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMp3path() {
        return mp3path;
    }

    public int getMp3TimeComsume() {
        return mp3TimeComsume;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * Named without an is or get prefix, unlike the other accessors.
     */
    public boolean followRead() {
        return followRead;
    }
}

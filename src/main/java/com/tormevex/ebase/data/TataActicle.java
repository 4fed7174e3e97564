/*
 * Holds a textbook-category article whose @Expose fields Gson reads and writes when it is set to
 * honour that annotation; the type string decides which of the is checks pass.
 */
package com.tormevex.ebase.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An article of a textbook category; id -1 marks a header row. type tells what target holds
 * ("listen", "baike", ...).
 */
public class TataActicle implements Serializable {

    @Expose
    private Long id;
    @Expose
    private String title;
    @Expose
    private String subtitle;
    @Expose
    private String imgUrl;
    @Expose
    private String bigImgUrl;
    @Expose
    private String type;
    @Expose
    private String typeName;
    @Expose
    private long viewTimes;
    /**
     * Kept as a plain Object, so its shape depends on the type and callers must cast or convert
     * it.
     */
    @Expose
    private Object target;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public Object getTarget() {
        return target;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Exact match on "baike"; null or any other type gives false.
     */
    public boolean isBike() {
        return "baike".equals(type);
    }

    public boolean isListen() {
        return "listen".equals(type);
    }

    /**
     * Returns an empty string when typeName is null.
     */
    public String toTypeStr() {
        return typeName != null ? typeName : "";
    }

    /**
     * The view count followed by a fixed label, so 12 becomes "12" plus that label.
     */
    public String toViewTimesStr() {
        return viewTimes + "次浏览";
    }
}

package com.tormevex.diandu;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A textbook (unit list) of an edition; a null category marks a header row.
 */
public class XiaoxueCategoryItem implements Serializable {

    /**
     * Filled from JSON; category is null on a header row.
     */
    @Expose
    private String category;
    @Expose
    private String title;
    @Expose
    private String code;
    @Expose
    private String prefaceImgUrl;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is the only field that can change after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getPrefaceImgUrl() {
        return prefaceImgUrl;
    }
}

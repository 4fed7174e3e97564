package com.tormevex.ebase.data;

import java.util.List;

/** One title of the listening index: code is the album id, category its group (null for a header). */
public class ListenCategoryItem {

    private String title;
    private String category;
    /**
     * The album id as a string, not a number.
     */
    private String code;
    private String imgUrl;

    /**
     * Public and never filled here; it may be null.
     */
    public List<ListenCategoryItem> datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

/*
 * Groups one edition's textbook items under a label, with showType and type strings. showType()
 * and getShowType() both return the same field.
 */
package com.tormevex.diandu;

import java.util.List;

/**
 * An edition's textbooks, shown as one row with its label.
 */
public class JiaoCaiCategory {

    private String showType;
    private String type;
    private List<XiaoxueCategoryItem> datas;

    /**
     * Same value as getShowType.
     */
    public String showType() {
        return showType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<XiaoxueCategoryItem> getDatas() {
        return datas;
    }

    public void setDatas(List<XiaoxueCategoryItem> datas) {
        this.datas = datas;
    }
}

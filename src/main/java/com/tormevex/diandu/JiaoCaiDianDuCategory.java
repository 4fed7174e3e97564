/*
 * Groups one grade's DianDu books under a label, with showType and type strings. showType() and
 * getShowType() return the same field.
 */
package com.tormevex.diandu;

import java.util.List;

/**
 * A grade's point-reading books, shown as one row with its label.
 */
public class JiaoCaiDianDuCategory {

    private String showType;
    private String type;
    private List<DianDu> datas;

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

    public List<DianDu> getDatas() {
        return datas;
    }

    public void setDatas(List<DianDu> datas) {
        this.datas = datas;
    }
}

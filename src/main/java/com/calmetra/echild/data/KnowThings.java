/*
 * Holds one know-things set as Gson reads it through the @Expose fields: id, name, cover image,
 * description and its list of cards. It is the Course kind whose getType answers 1, which lets a
 * mixed course list tell these sets apart by number.
 */
package com.calmetra.echild.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A know-things set (认知): a name, a cover and its cards.
 */
public class KnowThings extends Course {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String bigImgUrl;
    @Expose
    private String description;
    @Expose
    private List<KnowThingsItem> datas;

    @Override
    public int getType() {
        // Fixed type code of this kind of course.
        return 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The card list is handed out as held, so a caller that changes it changes this set.
     */
    public List<KnowThingsItem> getDatas() {
        return datas;
    }

    public void setDatas(List<KnowThingsItem> datas) {
        this.datas = datas;
    }
}

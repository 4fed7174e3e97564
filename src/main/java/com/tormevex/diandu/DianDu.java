/*
 * Describes a point-reading textbook as a Course with id, titles, cover picture, publisher, grade
 * label, page list and unit names. @Expose marks every field for a Gson instance that skips
 * unannotated fields. The id forms the preference key in DianduBookDataMan, and
 * XiaoxuePageActicleActivity reads pages from the intent extra, the cache or the server.
 */
package com.tormevex.diandu;

import com.calmetra.echild.data.Course;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A point-reading textbook: its grade (typeLabel), publisher and pages.
 */
public class DianDu extends Course {

    /**
     * Numeric id; DianduBookDataMan and XiaoxuePageActicleActivity turn it into a string key.
     */
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String shortTitle;
    @Expose
    private String digest;
    @Expose
    private String imgUrl;
    @Expose
    private String publisher;
    @Expose
    private String typeLabel;
    /**
     * May be null or empty in a summary copy; XiaoxuePageActicleActivity then loads the full book
     * from the cache or the server.
     */
    @Expose
    private List<DianDuPage> pages;
    @Expose
    private List<String> unitNames;

    /**
     * Always 0 for this Course subtype.
     */
    @Override
    public int getType() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public List<DianDuPage> getPages() {
        return pages;
    }

    public void setPages(List<DianDuPage> pages) {
        this.pages = pages;
    }

    public List<String> getUnitNames() {
        return unitNames;
    }

    public void setUnitNames(List<String> unitNames) {
        this.unitNames = unitNames;
    }
}

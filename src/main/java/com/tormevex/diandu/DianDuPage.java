/*
 * Describes one page of a book: id, name, picture and thumbnail URLs, pixel size, a line count and
 * its tappable lines. It has getters only; Gson sets the fields by reflection when it reads JSON,
 * and Java serialization can carry pages in intents.
 */
package com.tormevex.diandu;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a book: its picture, size in picture pixels and the lines that can be tapped.
 */
public class DianDuPage implements Serializable {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String imgUrl;
    @Expose
    private String thumbnail;
    @Expose
    private int width;
    @Expose
    private int height;
    /**
     * Read through getLineNum.
     */
    @Expose
    private int lineNum;
    @Expose
    private List<DianDuLine> lines;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLineNum() {
        return lineNum;
    }

    public List<DianDuLine> getLines() {
        return lines;
    }
}

/*
 * Holds one recorded line, serialized to JSON by Gson through the @Expose fields.
 * PeiyinHSQLDataMan stores that JSON in the content column of pei_yin and sets time from the row's
 * time column when it reads a row back.
 */
package com.tormevex.diandu.peiyin;

import com.google.gson.annotations.Expose;

public class Peiyin {


    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * A Long, so it can be null; on load it is replaced by the time column, which holds the save
     * time.
     */
    @Expose
    private Long time;


    @Expose
    private String localPath;

    @Expose

    private String followId;

    @Expose
    private String translateText = "";

    @Expose
    private String speakUrl;

    @Expose

    private String speakText;

    @Expose
    private int speakTime;


    @Expose
    private String targetId;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}

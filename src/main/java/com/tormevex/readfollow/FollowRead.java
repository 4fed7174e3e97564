/*
 * A follow-read sentence as Gson and Java serialization see it, with getters and setters around
 * private fields.
 */
package com.tormevex.readfollow;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One follow-read sentence: its text (content, cnContent), the audio to read after, and where it
 * comes from.
 */
public class FollowRead implements Serializable {

    @Expose
    private Long id;
    @Expose
    private String content;
    @Expose
    private String cnContent;
    @Expose
    private String source;
    @Expose
    private String fromId;
    @Expose
    private String fromTitle;
    @Expose
    private String speakUrl;
    /**
     * cnContent, speakUrl and speakTime have no setters here, so they get their values through
     * deserialization. speakTime is boxed and may be null.
     */
    @Expose
    private Integer speakTime;
    @Expose
    private String digest;
    /**
     * A primitive field, so it is 0 when the data lacks it.
     */
    @Expose
    private long updateTime;

    /**
     * Returns null until setId is called or an id is deserialized. setId takes a primitive, so it
     * cannot clear the id.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCnContent() {
        return cnContent;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromTitle() {
        return fromTitle;
    }

    public void setFromTitle(String fromTitle) {
        this.fromTitle = fromTitle;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public Integer getSpeakTime() {
        return speakTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Serializable data holder for one comment, with every field marked @Expose so that Gson includes
 * it when unannotated fields are excluded. It carries the author, the commented target, optional
 * image and voice attachments, like and reply counters, and a nested list of replies of the same
 * type. Every accessor stores and returns its field directly, except the translated-text pair,
 * which turn the literal string "null" into an empty string.
 */
package com.tormevex.comment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 *
 */
public class Comment implements Serializable {

    @Expose
    private String content;//评论内容
    @Expose
    private int contentType; //内容类型
    @Expose
    private long id;  //评论Id
    @Expose
    private String fromId; //评论人Id
    @Expose
    private String fromLabel; //评论人名
    @Expose
    private long createTime; //创建时间
    @Expose
    private String targetId;//评论目标Id
    @Expose
    private String source;
    @Expose
    private long targetParentId;//目标的父类目Id
    /**
     * CommentActivity sets "0" here for a top-level comment, and the replied comment's id as a
     * string for a reply.
     */
    @Expose
    private String toTargetId; //回复目标Id
    @Expose
    private String fromImgUrl; //创建人头像
    /**
     * Before sending, CommentActivity puts a local absolute file path here and in imgUrl. After a
     * successful upload, both are replaced by the value the upload server returns.
     */
    @Expose
    private String speakUrl; //语音URL
    @Expose
    private long speakTime; //语音时间
    @Expose
    private String imgUrl; //图片url
    @Expose
    private String title; //标题
    @Expose
    private String targetTitle;//目标标题
    @Expose
    private String targetSubtitle; //目标子标题
    @Expose
    private String targetImgUrl;//目标的图片地址
    @Expose
    private int ups; //点赞
    @Expose
    private String translateText;
    /**
     * Defaults to -1 rather than 0, so an unset score differs from a score of zero.
     */
    @Expose
    private int scores = -1;

    public Comment() {

    }


    /**
     * Holds the replies nested under this comment. It starts as an empty list, so callers get a
     * non-null list until setReturnComments replaces it, possibly with null.
     */
    @Expose
    private List<Comment> returnComments = new ArrayList<Comment>();

    public List<Comment> getReturnComments() {
        return returnComments;
    }

    public void setReturnComments(List<Comment> returnComments) {
        this.returnComments = returnComments;
    }

    /**
     * Starts at 0. addReplyCount raises it by one, and a new reply built in CommentActivity calls
     * it once, giving 1.
     */
    @Expose
    private int replyCount = 0; //回复条数;

    public long getTargetParentId() {
        return targetParentId;
    }

    public void setTargetParentId(long targetParentId) {
        this.targetParentId = targetParentId;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTargetSubtitle() {
        return targetSubtitle;
    }

    public void setTargetSubtitle(String targetSubtitle) {
        this.targetSubtitle = targetSubtitle;
    }

    public String getTargetImgUrl() {
        return targetImgUrl;
    }

    public void setTargetImgUrl(String targetImgUrl) {
        this.targetImgUrl = targetImgUrl;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    /**
     * Normalizes on read as well as on write, because Gson fills fields by reflection without
     * calling the setter. A "NULL" read from JSON becomes "" here and stays "" in the field
     * afterwards, while a real null passes through unchanged.
     */
    public String getTranslateText() {
        if ("null".equalsIgnoreCase(translateText)) {
            translateText = "";
        }
        return translateText;
    }

    /**
     * The comparison ignores case, so "null", "Null" and "NULL" all become "", while an actual
     * null reference is stored as null.
     */
    public void setTranslateText(String translateText) {
        if ("null".equalsIgnoreCase(translateText)) {
            translateText = "";
        }
        this.translateText = translateText;
    }

    public int getUps() {
        return ups;
    }

    public void setUps(int ups) {
        this.ups = ups;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToTargetId() {
        return toTargetId;
    }

    public void setToTargetId(String toTargetId) {
        this.toTargetId = toTargetId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getFromImgUrl() {
        return fromImgUrl;
    }

    public void setFromImgUrl(String fromImgUrl) {
        this.fromImgUrl = fromImgUrl;
    }

    public long getId() {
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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    public String getFromLabel() {
        return fromLabel;
    }

    public void setFromLabel(String fromLabel) {
        this.fromLabel = fromLabel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    @Expose
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Same as setReplyCount(getReplyCount() + 1); at Integer.MAX_VALUE the int wraps to a negative
     * value.
     */
    public void addReplyCount() {
        this.replyCount = replyCount + 1;
    }


}

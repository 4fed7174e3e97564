/*
 * User profile record mapped by Gson. Every field carries @Expose, so a Gson set to skip unexposed
 * fields still reads and writes all of them. Accessors only get and set the fields, with no checks
 * or conversion.
 */
package com.tormevex.user;

import com.google.gson.annotations.Expose;

public class UserInfo2 {

    @Expose
    private String userId;
    @Expose
    private String nickname;
    @Expose
    private Integer gender;
    @Expose
    private String avatarUrl;
    @Expose
    private String mobile;
    @Expose
    private String email;
    @Expose
    private String city;
    @Expose
    private String province;

    @Expose
    private String signature;
    @Expose
    private String intro;
    /**
     * Primitive, so it reads 0 when the field is absent from the JSON.
     */
    @Expose
    private long updateTime;

    @Expose
    private String openId;
    @Expose
    private String country;
    @Expose
    private String unionId;
    @Expose
    private String source;
    @Expose
    private String product;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Country, unionId and product have setters but no getters, so their values can be read back
     * only through serialisation.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}

/*
 * Serializable record of a community entry: id, add time, photo name, explanation, score, phone,
 * user-community id, expiry time and a list of string tags. Every field is private and each getter
 * and setter only reads or writes it.
 */
package com.brateza.trackcar.model;

import java.util.List;

public class Community extends BaseEntity {
    private int id;
    private String addTime;
    private String photoName;
    private String explain;
    /**
     * Score, phone and expiry time are strings kept exactly as set.
     */
    private String score;
    private String phone;
    private String userCommunityId;
    private String expireTime;
    /**
     * Null until setTag; setTag keeps the given list itself and getTag returns it, so changes
     * through either reference show in this entry.
     */
    private  List<String> tag;

    public String getAddTime() {
        return addTime;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getExplain() {
        return explain;
    }

    public int getId() {
        return id;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getUserCommunityId() {
        return userCommunityId;
    }

    public String getPhone() {
        return phone;
    }

    public String getScore() {
        return score;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserCommunityId(String userCommunityId) {
        this.userCommunityId = userCommunityId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getTag() {
        return tag;
    }
}

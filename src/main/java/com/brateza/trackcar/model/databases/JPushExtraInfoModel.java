/*
 * LitePal table row storing a received push message on the device. It mirrors the push extras
 * (tag, type, badge, otherId, address, brand, reward) and adds msgId, status and addTime. As a
 * DataSupport subclass, each private field maps to a column, and save, update and query come from
 * LitePal. msgId, status and addTime have setters only, so they are written here and read back
 * only through queries.
 */
package com.brateza.trackcar.model.databases;

import org.litepal.crud.DataSupport;

/**
 * LitePal row of a received push: businessId is the push's id, status 0 until the user answered
 * it and 1 after.
 */
public class JPushExtraInfoModel extends DataSupport {
    /**
     * Has no setter because LitePal assigns id itself when the row is saved or loaded.
     */
    private int id;
    /**
     * Holds the push's id. The name id is already taken by the row key.
     */
    private String businessId;
    private String msgId;
    private String tag;
    private int type;
    private int badge;
    private String otherId;
    private String subAddress;
    private String carBrand;
    private String rewardMoney;
    private int status;
    private String addTime;

    public int getId() {
        return id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

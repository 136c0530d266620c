/*
 * Mirrors History's fields for one commissioned vehicle entry, but stores the reward amount as
 * text. Every field is public and also has an accessor. Only setId returns the instance for
 * chaining.
 */
package com.brateza.trackcar.model;

public class Reward extends BaseEntity {
    /**
     * Because the fields are public, code can assign them directly; the setters do no checking, so
     * both routes store values the same way.
     */
    public int id;//委托信息ID
    public String carBrand;//车辆品牌车系
    public String carNo;//车牌号
    public String deliveryPlace;//交付地点
    /**
     * Kept as a String, unlike History's double, so no numeric format or range is enforced; any
     * text, including null, is accepted.
     */
    public String rewardMoney;//存储悬赏金额
    public boolean clueFlag;//是否有线索
    public boolean gpsFlag;//是否开启GPS
    public boolean illegalFlag;//是否有违章
    public int redDot;//是否有红点(0:无；>0：有)

    public int getId() {
        return id;
    }

    /**
     * The only setter that returns this, which allows chained construction starting from the id.
     */
    public Reward setId(int id) {
        this.id = id;
        return this;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDeliveryPlace() {
        return deliveryPlace;
    }

    public void setDeliveryPlace(String deliveryPlace) {
        this.deliveryPlace = deliveryPlace;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public boolean isClueFlag() {
        return clueFlag;
    }

    public void setClueFlag(boolean clueFlag) {
        this.clueFlag = clueFlag;
    }

    public boolean isGpsFlag() {
        return gpsFlag;
    }

    public void setGpsFlag(boolean gpsFlag) {
        this.gpsFlag = gpsFlag;
    }

    public void setIllegalFlag(boolean illegalFlag) {
        this.illegalFlag = illegalFlag;
    }

    public boolean isIllegalFlag() {
        return illegalFlag;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }
}

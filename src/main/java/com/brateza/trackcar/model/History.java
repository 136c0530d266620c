/*
 * Holds one commissioned vehicle entry: its id, plate, brand, delivery place, reward amount, three
 * yes/no flags and a red-dot count, read and written only through plain accessors. Only setId
 * returns the instance, so new History().setId(3).getId() works, while every other setter returns
 * nothing and cannot be chained.
 */
package com.brateza.trackcar.model;

public class History extends BaseEntity {
    private int id;//委托信息ID
    private String carBrand;//车辆品牌车系
    private String carNo;//车牌号
    private boolean clueFlag;//是否有线索
    private String deliveryPlace;//交付地点
    private boolean gpsFlag;//是否开启GPS
    /**
     * Kept as a double here, while Reward keeps its rewardMoney as a String, so copying between
     * the two classes needs a conversion.
     */
    private double rewardMoney;//存储悬赏金额
    private boolean illegalFlag;//是否有违章
    private int redDot;//是否有红点(0:无；>0：有)

    public int getId() {
        return id;
    }

    /**
     * Returns this so the id can be set while building an instance; no other setter in this class
     * does.
     */
    public History setId(int id) {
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

    public boolean isClueFlag() {
        return clueFlag;
    }

    public void setClueFlag(boolean clueFlag) {
        this.clueFlag = clueFlag;
    }

    public String getDeliveryPlace() {
        return deliveryPlace;
    }

    public void setDeliveryPlace(String deliveryPlace) {
        this.deliveryPlace = deliveryPlace;
    }

    public boolean isGpsFlag() {
        return gpsFlag;
    }

    public void setGpsFlag(boolean gpsFlag) {
        this.gpsFlag = gpsFlag;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setIllegalFlag(boolean illegalFlag) {
        this.illegalFlag = illegalFlag;
    }

    public boolean isIllegalFlag() {
        return illegalFlag;
    }

    /**
     * The field's comment gives meanings only for 0 and values above 0, so a negative value stored
     * here has no stated meaning.
     */
    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public int getRedDot() {
        return redDot;
    }
}

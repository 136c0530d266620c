/*
 * Serializable record of one car and its reward case: identity and description strings, reward and
 * score values, GPS login fields, and lists of ClueInfo, CarInsure and CarIllegal entries. Every
 * field is public, so callers may read or write it directly or through the matching getter and
 * setter, which do nothing else. The three nested entry types are inner classes, so each instance
 * holds a reference to a CarDetail, and serialising an entry also writes that enclosing record.
 */
package com.brateza.trackcar.model;

import java.util.ArrayList;
import java.util.List;

public class CarDetail extends BaseEntity {
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * Every value, including score and reward money, is kept as a String exactly as set; nothing
     * here parses or checks it.
     */
    public String rewardId;
    public String score;
    public String carBrand;
    public String carColor;
    public String carNo;
    public String carEngineNo;
    public String carFrameNo;
    public String carOwnerName;
    public String deliveryPlace;
    /**
     * The GPS flag, login type, user name and password are plain strings with no validation or
     * link between them.
     */
    public String gpsFlag;
    public String gpsLoginType;
    public String gpsPassword;
    public String gpsUsername;
    public String lostAddress;
    public String remark;
    public String rewardMoney;
    public String status;
    public String carLocation;
    /**
     * The lists start empty, so a record whose lists were never set returns empty lists rather
     * than null.
     */
    public List<ClueInfo> clueInfo= new ArrayList<>();
    public List<CarInsure> carInsure=new ArrayList<>();
    public List<CarIllegal> carIllegal=new ArrayList<>();

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarEngineNo() {
        return carEngineNo;
    }

    public void setCarEngineNo(String carEngineNo) {
        this.carEngineNo = carEngineNo;
    }

    public String getCarFrameNo() {
        return carFrameNo;
    }

    public void setCarFrameNo(String carFrameNo) {
        this.carFrameNo = carFrameNo;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public String getDeliveryPlace() {
        return deliveryPlace;
    }

    public void setDeliveryPlace(String deliveryPlace) {
        this.deliveryPlace = deliveryPlace;
    }

    public String getGpsFlag() {
        return gpsFlag;
    }

    public void setGpsFlag(String gpsFlag) {
        this.gpsFlag = gpsFlag;
    }

    public String getGpsLoginType() {
        return gpsLoginType;
    }

    public void setGpsLoginType(String gpsLoginType) {
        this.gpsLoginType = gpsLoginType;
    }

    public String getGpsPassword() {
        return gpsPassword;
    }

    public void setGpsPassword(String gpsPassword) {
        this.gpsPassword = gpsPassword;
    }

    public String getGpsUsername() {
        return gpsUsername;
    }

    public void setGpsUsername(String gpsUsername) {
        this.gpsUsername = gpsUsername;
    }

    public String getLostAddress() {
        return lostAddress;
    }

    public void setLostAddress(String lostAddress) {
        this.lostAddress = lostAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCarLocation() {
        return carLocation;
    }

    public void setCarLocation(String carLocation) {
        this.carLocation = carLocation;
    }

    public List<ClueInfo> getClueInfo() {
        return clueInfo;
    }

    /**
     * Stores the given list itself, replacing the initial one; passing null makes getClueInfo
     * return null.
     */
    public void setClueInfo(List<ClueInfo> clueInfo) {
        this.clueInfo = clueInfo;
    }

    public List<CarInsure> getCarInsure() {
        return carInsure;
    }

    public void setCarInsure(List<CarInsure> carInsure) {
        this.carInsure = carInsure;
    }

    public List<CarIllegal> getCarIllegal() {
        return carIllegal;
    }

    /**
     * Like the other list setters, it keeps the caller's list, so later changes the caller makes
     * show through this record.
     */
    public void setCarIllegal(List<CarIllegal> carIllegal) {
        this.carIllegal = carIllegal;
    }

    /**
     * Inner, not static: creating one needs an enclosing CarDetail, as in detail.new ClueInfo().
     */
    public class ClueInfo extends BaseEntity{
        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Package-private fields; code outside this package reaches them only through the
         * accessors above.
         */
        String address;
        String time;
    }

    /**
     * Inner like ClueInfo; its add time and name status are stored as given.
     */
    public class CarInsure extends BaseEntity{

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getNameStatus() {
            return nameStatus;
        }

        public void setNameStatus(String nameStatus) {
            this.nameStatus = nameStatus;
        }

        String addTime;
        String nameStatus;
    }

    /**
     * Same shape as CarInsure: two package-private strings, reached from other packages only by
     * the accessors.
     */
    public class CarIllegal extends BaseEntity{
        public void setIllegalAddress(String illegalAddress) {
            this.illegalAddress = illegalAddress;
        }

        public void setIllegalDate(String illegalDate) {
            this.illegalDate = illegalDate;
        }

        public String getIllegalAddress() {
            return illegalAddress;
        }

        public String getIllegalDate() {
            return illegalDate;
        }

        String illegalAddress;
        String illegalDate;
    }

}

/*
 * Serializable full view of one clue order: top-level order fields plus nested beans for the
 * current clue, GPS login data and car description, and lists of other clues, insurance entries
 * and violations. The nested beans are static classes that do not implement Serializable, so Java
 * serialization of a detail succeeds only while no bean object is reachable from those fields.
 * Object fields and lists start null, unlike the empty lists CarDetail starts with.
 */
package com.brateza.trackcar.model;

import java.util.List;

public class ClueOrderDetail extends BaseEntity {
    private int status;
    private String rewardId;
    private String clueDesignateId;
    private String carNo;
    private String carOwnerName;
    /**
     * An int here, whereas CarDetail keeps its reward money as a String.
     */
    private int carRewardMoney;
    /**
     * A long number, unlike the string times in ClueOrder; nothing here converts or checks it.
     */
    private long receiveTime;
    /**
     * An int, whereas ClueOrder holds its time limit as a String.
     */
    private int timeLimit;
    private int userType;
    /**
     * Each nested bean and list below is null until set, so callers must check before reading into
     * them.
     */
    private NowClueInfoBean nowClueInfo;
    private GpsInfoBean gpsInfo;
    private CarInfoBean carInfo;
    private List<OtherClueInfoBean> otherClueInfo;
    private List<CarInsureBean> carInsure;
    private List<CarIllegalBean> carIllegal;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getClueDesignateId() {
        return clueDesignateId;
    }

    public void setClueDesignateId(String clueDesignateId) {
        this.clueDesignateId = clueDesignateId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public int getCarRewardMoney() {
        return carRewardMoney;
    }

    public void setCarRewardMoney(int carRewardMoney) {
        this.carRewardMoney = carRewardMoney;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Returns the bean itself, so changes made through it alter this detail.
     */
    public NowClueInfoBean getNowClueInfo() {
        return nowClueInfo;
    }

    public void setNowClueInfo(NowClueInfoBean nowClueInfo) {
        this.nowClueInfo = nowClueInfo;
    }

    public GpsInfoBean getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(GpsInfoBean gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Returns the stored list, or null if none was set.
     */
    public List<OtherClueInfoBean> getOtherClueInfo() {
        return otherClueInfo;
    }

    public void setOtherClueInfo(List<OtherClueInfoBean> otherClueInfo) {
        this.otherClueInfo = otherClueInfo;
    }

    public List<CarInsureBean> getCarInsure() {
        return carInsure;
    }

    public void setCarInsure(List<CarInsureBean> carInsure) {
        this.carInsure = carInsure;
    }

    public List<CarIllegalBean> getCarIllegal() {
        return carIllegal;
    }

    public void setCarIllegal(List<CarIllegalBean> carIllegal) {
        this.carIllegal = carIllegal;
    }

    /**
     * Static, so it can be built without a ClueOrderDetail instance; holds an address plus a long
     * time.
     */
    public static class NowClueInfoBean {
        private String address;
        private long time;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Carries the same GPS and lost-address strings that CarDetail keeps as top-level fields.
     */
    public static class GpsInfoBean {
        private String gpsFlag;
        private String gpsLoginType;
        private String gpsPassword;
        private String gpsUsername;
        private String lostAddress;
        private String remark;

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
    }

    /**
     * Car description strings; the car number and owner name stay on the outer detail instead.
     */
    public static class CarInfoBean {
        private String carBrand;
        private String carColor;
        private String carEngineNo;
        private String carFrameNo;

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
    }

    /**
     * Like NowClueInfoBean but with an added int status that reads 0 until set.
     */
    public static class OtherClueInfoBean {
        private String address;
        private long time;
        private int status;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Same fields as CarDetail.CarInsure, but static and not Serializable.
     */
    public static class CarInsureBean {
        private String addTime;
        private String nameStatus;

        public String getNameStatus() {
            return nameStatus;
        }

        public void setNameStatus(String nameStatus) {
            this.nameStatus = nameStatus;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }

    /**
     * Same fields as CarDetail.CarIllegal, held in private fields with public accessors.
     */
    public static class CarIllegalBean {
        private String illegalDate;
        private String illegalAddress;

        public String getIllegalDate() {
            return illegalDate;
        }

        public void setIllegalDate(String illegalDate) {
            this.illegalDate = illegalDate;
        }

        public String getIllegalAddress() {
            return illegalAddress;
        }

        public void setIllegalAddress(String illegalAddress) {
            this.illegalAddress = illegalAddress;
        }
    }
}

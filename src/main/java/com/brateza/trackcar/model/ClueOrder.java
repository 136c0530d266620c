/*
 * Serializable summary of one clue order: id, car number, status code, address, designation id,
 * three time strings and a red-dot value. Every field is private and reached only through its
 * getter and setter, which do nothing else.
 */
package com.brateza.trackcar.model;

public class ClueOrder extends BaseEntity {
    private  int id;
    private  String carNo;
    /**
     * An int code that reads 0 until set; no values are defined here.
     */
    private  int status;
    private  String address;
    private  String clueDesignateId;
    /**
     * Times are strings here, while ClueOrderDetail keeps receiveTime as a long and timeLimit as
     * an int.
     */
    private  String receiveTime;
    private  String time;
    private  String timeLimit;
    /**
     * Reads 0 until setRedDot is called.
     */
    private  int redDot;

    public int getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getClueDesignateId() {
        return clueDesignateId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getTime() {
        return time;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClueDesignateId(String clueDesignateId) {
        this.clueDesignateId = clueDesignateId;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public int getRedDot() {
        return redDot;
    }
}

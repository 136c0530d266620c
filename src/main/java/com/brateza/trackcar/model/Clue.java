/*
 * Plain bean for one clue as the server sends it: id, plate, address, time and red-dot flag, with
 * getters and setters only.
 */
package com.brateza.trackcar.model;

/**
 * One reported clue; addTime holds epoch milliseconds as digits.
 */
public class Clue extends BaseEntity {
    private int id;
    private String carNo;
    private String address;
    /**
     * Kept as a String of digits, so it must be parsed, for example with Long.parseLong, before
     * any date use.
     */
    private String addTime;
    private int redDot;//1:有红点

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }
}

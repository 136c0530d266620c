/*
 * LitePal table row for a locally stored clue: extending DataSupport lets an instance be saved,
 * updated and queried, with each private field mapped to a column. The id field is the primary key
 * LitePal fills in on save, while serverid is a separate plain column.
 */
package com.brateza.trackcar.model;

import org.litepal.crud.DataSupport;

public class ClueDatabases extends DataSupport {
    private int id;
    /**
     * Held apart from the local id; nothing here links the two.
     */
    private int serverid;
    private String address;
    private int cluemode;
    /**
     * Coordinates are strings, stored as given with no numeric check.
     */
    private String lat;
    private String carNo;
    private String carNoPhoto;

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return this.id;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLat()
    {
        return this.lat;
    }

    /**
     * Declared here rather than with the other fields, yet mapped to a column like them.
     */
    private String lng;

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public String getLng()
    {
        return this.lng;
    }

    public void setCarNo(String carNo)
    {
        this.carNo = carNo;
    }

    public String getCarNo()
    {
        return this.carNo;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getAddress()
    {
        return this.address;
    }

    public int getCluemode() {
        return cluemode;
    }

    public void setCluemode(int cluemode) {
        this.cluemode = cluemode;
    }

    public void setAddTime(String addTime)
    {
        this.addTime = addTime;
    }

    public String getAddTime()
    {
        return this.addTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getUpdateTime()
    {
        return this.updateTime;
    }

    /**
     * Times are stored as text in whatever format the caller supplies.
     */
    private String addTime;
    private String updateTime;

    public String getCarNoPhoto() {
        return carNoPhoto;
    }

    public void setCarNoPhoto(String carNoPhoto) {
        this.carNoPhoto = carNoPhoto;
    }


}

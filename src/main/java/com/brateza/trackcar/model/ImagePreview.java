package com.brateza.trackcar.model;

/**
 * Sent by the auth detail web page when it previews photos: action is "save" or "delete", pid the
 * shown photo's number and total the photo count.
 */
public class ImagePreview extends BaseEntity {
    private String action;
    private String pid;
    private int total;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

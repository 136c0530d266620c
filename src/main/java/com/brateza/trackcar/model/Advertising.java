package com.brateza.trackcar.model;

/**
 * The start-up advert: photoName is the image the splash shows, url the page a tap opens.
 */
public class Advertising extends BaseEntity {
    private String title;
    private String updateTime;
    private String url;
    private String photoName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }
}

package com.brateza.trackcar.model;

/**
 * Sent by the auth detail web page: the image to save to the gallery.
 */
public class ImageUrl extends BaseEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Bean with the title, description, page url and thumbnail address used to share clues as a web
 * page. It has getters and setters only.
 */
package com.brateza.trackcar.model;

/**
 * The web page shared to WeChat for a set of clues.
 */
public class ShareMsg extends BaseEntity {
    private String title;
    private String describe;
    private String url;
    private String thumbnail;//缩略图地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

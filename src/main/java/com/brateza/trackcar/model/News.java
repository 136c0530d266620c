/*
 * Bean for one news post: id, title, author, photo, url and time, each with a getter and setter
 * and no other logic.
 */
package com.brateza.trackcar.model;

/**
 * One news post; time holds epoch milliseconds as digits.
 */
public class News extends BaseEntity {
    private int id;
    private String title;
    private String author;
    private String photo;
    private String url;
    /**
     * A digit string of epoch milliseconds, not a formatted date. Parse it to a long before
     * building a Date from it.
     */
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

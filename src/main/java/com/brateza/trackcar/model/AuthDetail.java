package com.brateza.trackcar.model;

/**
 * Sent by the auth web page: the path of the page to open next.
 */
public class AuthDetail extends BaseEntity {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

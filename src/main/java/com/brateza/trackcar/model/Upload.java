/*
 * Holds a file upload response: a status code, message, stored path, URL and file name. Each
 * setter returns this, so a response can be built in one chain such as new
 * Upload().setCode(c).setUrl(u).
 */
package com.brateza.trackcar.model;

public class Upload extends BaseEntity {
    /**
     * The fields are also public, so direct assignment skips the chaining setters with the same
     * effect.
     */
    public int code;
    public String msg;
    public String filepath;
    public String url;
    public String filename;

    public String getFilename() {
        return filename;
    }

    public Upload setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public int getCode() {
        return code;
    }

    public Upload setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Upload setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getFilepath() {
        return filepath;
    }

    public Upload setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Upload setUrl(String url) {
        this.url = url;
        return this;
    }
}

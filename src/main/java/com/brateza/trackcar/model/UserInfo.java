/*
 * Bean for the logged-in user from the login and edit-user replies: token, user id, name,
 * password, avatar path and a boolean flag. It has getters and setters only.
 */
package com.brateza.trackcar.model;

/**
 * The logged-in user as the login and edit-user replies return it.
 */
public class UserInfo extends BaseEntity {
    private String token;
    private String userId;
    private String userName;
    private String password;
    private String photoName;//头像地址
    /**
     * Its getter is isSign, the JavaBean form for a boolean.
     */
    private boolean sign;//会员是否帮卖

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}

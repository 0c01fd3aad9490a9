/*
 * Mutable holder of the signed-in user's profile, read field by field through its getters;
 * HallBridgeTest shows HallBridge returning these same values once GameManager.userInfo is set.
 */
package com.xiaowanzi.gamelibrary.model;

/**
 * The signed-in user as the library's caller sets it (GameManager.userInfo); empty by default.
 */
public class UserInfo {
    /**
     * Strings start as empty rather than null, so a fresh UserInfo reads back "" (HallBridgeTest
     * expects getToken() to be "" before a user is set); setters store whatever they get, null
     * included.
     */
    private String avatar = "";
    private String gender = "";
    private String token = "";
    private String loginName = "";
    /**
     * loginType and platform default to 0 and are stored unchecked.
     */
    private int loginType;
    private int platform;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}

package com.tortatix.pwrdsdk_lib.bean;

/**
 * A login of this device still valid on the server, usable for a token login.
 */
public class DeviceToken {
    private String uid;
    private String token;
    private int loginType;
    private String username;
    private long lastLoginTime;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUsername() {
        return username;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}

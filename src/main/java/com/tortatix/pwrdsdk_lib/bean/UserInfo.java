/*
 * Mutable session user. uid and token are fixed at construction, while name, type, avatar and
 * thirdType can change through setters.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * The logged-in user. type is the login type as a decimal string: "0" guest, "1" Facebook,
 * "2" Google, "5" Google Play.
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String name;
    private String type;
    private String avatar;
    /**
     * Not set by the constructor, so it is null until setThirdType is called.
     */
    private String thirdType;

    public UserInfo(String uid, String token, String name, String type, String avatar) {
        this.uid = uid;
        this.token = token;
        this.name = name;
        this.type = type;
        this.avatar = avatar;
    }

    /**
     * Shallow copy through Object.clone. All fields are Strings, so setters on the copy leave the
     * original unchanged. Cloneable must stay on the class, or super.clone throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }
}

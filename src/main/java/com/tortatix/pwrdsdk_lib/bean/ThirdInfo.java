/*
 * Immutable record of one third-party sign-in. LoginHelper.authorize builds it from the auth
 * listener's arguments and stores it in UserManager before any server request.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * The last third-party sign-in ("fb", "google" or "gp"), kept so game calls can reuse it.
 */
public class ThirdInfo {
    private final String thirdType;
    private final String thirdId;
    private final String thirdAuthToken;
    private final String thirdUsername;
    private final String thirdAvatar;
    /**
     * Filled from the listener's last argument (extra). Every server call in LoginHelper passes it
     * as googleId.
     */
    private final String googleId;

    public ThirdInfo(String thirdType, String thirdId, String thirdAuthToken, String thirdUsername, String thirdAvatar, String googleId) {
        this.thirdType = thirdType;
        this.thirdId = thirdId;
        this.thirdAuthToken = thirdAuthToken;
        this.thirdUsername = thirdUsername;
        this.thirdAvatar = thirdAvatar;
        this.googleId = googleId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public String getGoogleId() {
        return googleId;
    }
}

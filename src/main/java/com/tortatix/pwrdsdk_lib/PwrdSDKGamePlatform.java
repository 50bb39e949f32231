package com.tortatix.pwrdsdk_lib;

import android.content.Context;

/**
 * The SDK's public API for the game's flows without SDK screens (but for the privacy consent).
 */
public class PwrdSDKGamePlatform {
    private static PwrdSDKGamePlatform instance;

    private PwrdSDKGamePlatform() {
    }

    public static synchronized PwrdSDKGamePlatform getInstance() {
        if (instance == null) {
            instance = new PwrdSDKGamePlatform();
        }
        return instance;
    }

    public void getDeviceTokens(Context context, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        PwrdSdkFacade.getDeviceToken(context, callback);
    }

    public void guestLoginByGame(Context context) {
        PwrdSdkFacade.guestLogin(context);
    }
}

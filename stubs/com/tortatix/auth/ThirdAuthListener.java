package com.tortatix.auth;

/**
 * Stand-in for the sign-in SDK's result listener (Facebook / Google / Play Games sign-in).
 * onLoginSuccess: third-party user id, nickname, unused, avatar URL, auth token, extra id.
 */
public interface ThirdAuthListener {
    void onLoginSuccess(String thirdId, String nickname, String unused, String avatar, String authToken, String extra);

    void onLoginFail();

    void onLoginCancel();
}

package com.tortatix.gateway.gwsdk_library.bean;

/**
 * Sent to the gateway with a purchase.
 */
public class SubmitParams {
    private String userId;

    public SubmitParams(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

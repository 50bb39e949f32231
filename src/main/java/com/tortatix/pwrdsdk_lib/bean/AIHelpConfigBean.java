package com.tortatix.pwrdsdk_lib.bean;

/**
 * AIHelp support credentials of the app, from the server config.
 */
public class AIHelpConfigBean {
    private String appId;
    private String appSecret;
    private String domain;
    private String showVip;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * "1" shows AIHelp's contact button, "0" hides it.
     */
    public String getShowVip() {
        return showVip;
    }
}

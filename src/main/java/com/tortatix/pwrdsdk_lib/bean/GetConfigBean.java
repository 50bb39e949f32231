/*
 * Data holder for the server's SDK config, read only through getters. Nested objects carry the
 * AIHelp credentials and the AppsFlyer key.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * The app's SDK config from the server. timestamp is the server time in seconds.
 */
public class GetConfigBean {
    private String adidFacebook;
    private AppsFlyerConfig appsFlyerConfig;
    /**
     * Seconds, not milliseconds, so multiply by 1000 before comparing it with
     * System.currentTimeMillis.
     */
    private long timestamp;
    private List<String> domains;
    private List<String> languages;
    private String languageDefault;
    private String urlHelp;
    private String urlProtocol;
    private int switchLog;
    private AIHelpConfigBean aiHelpConfig;

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getDomains() {
        return domains;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public int getSwitchLog() {
        return switchLog;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    /**
     * Nested holder so the reply's AppsFlyer object maps to a typed value holding just devKey.
     */
    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }
}

package com.tortatix.dfga.sdk;

/**
 * 用户渠道: MAIN_LAND collects no ad ids.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}

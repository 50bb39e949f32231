/*
 * Lists three reporting modes: client and monitor together, client only, monitor only.
 */
package com.tortatix.dfga.sdk.a;

/**
 * 上报模式
 */
public enum ReportMode {
    CLIENT_AND_MONITOR,
    CLIENT,
    MONITOR
}

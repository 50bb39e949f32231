/*
 * Integer option constants for protocol, area and storage location. HTTP and AREA_CN are both 0,
 * so a value only has meaning within its group.
 */
package com.solmevo.sdk;

public class LBConfig {
    public static final int HTTP = 0;
    public static final int HTTPS_SELF = 1;
    public static final int AREA_CN = 0;
    public static final int AREA_OVS = 1;
    public static final int AREA_TW = 2;
    public static final int AREA_SG = 3;
    public static final int LOCATION_AUTO = 4;
    public static final int LOCATION_SD = 5;
    public static final int LOCATION_DATA = 6;
}

package com.solmevo.sdk;

/**
 * Every status constant is negative, so none of them equals a zero or positive proportion value.
 */
public interface IDownloadProportionCallback {
    /**
     * SDK Switch is off
     */
    public static final int SWITCH_IS_OFF = -1;
    /**
     * Unknow error
     */
    public static final int UNKNOWN_ERROR = -2;
    /**
     * SDK Not Exist
     */
    public static final int SDK_NOT_EXIST = -3;
    /**
     * Not Small Version
     */
    public static final int NOT_SMALL = -4;
    /**
     * Timeout
     */
    public static final int TIME_OUT = -5;
    /**
     * This methods are call on every download proportion on the full res
     * @param proportion
     */
    void onDownloadProportion(int proportion);
}

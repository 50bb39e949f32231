package com.solmevo.sdk;

/**
 * Negative codes say why a full resource download did not start. DL_START (1) is the only
 * non-negative code. Numeric order does not follow declaration order.
 */
public interface IDownloadFullResCallback {
    /**
     * Download Full Res，Init is not finish,can not download
     */
    public static final int DL_INIT_NOT_FINISH = -5;
    /**
     *  Download Full Res，time out
     */
    public static final int DL_TIME_OUT = -7;
    /**
     * Download Full Res,unknow
     */
    public static final int DL_UNKNOWN = -6;
    /**
     * Download Full Res,space not enough
     */
    public static final int DL_SPACE_NOT_ENOUGH = -4;
    /**
     * Download Full Res,is Already completed
     */
    public static final int DL_ALREADY = -3;
    /**
     * Download Full Res,not small version
     */
    public static final int DL_IS_FULL_PKG = -2;
    /**
     * Download Full Res，network is error
     */
    public static final int DL_NET_ERROR = -1;
    /**
     * Download Full Res，start
     */
    public static final int DL_START = 1;
    /**
     * This methods are call on every download full res call back
     * @param code
     */
    void onDownloadResult(int code);
}

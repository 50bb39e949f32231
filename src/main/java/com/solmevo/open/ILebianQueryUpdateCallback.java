/*
 * Result codes an update check reports to the host app. Negative values are failures, and positive
 * values describe what the check found.
 */
package com.solmevo.open;

public interface ILebianQueryUpdateCallback {
    /**
     * 检查更新，失败
     */
    public static final int QUR_FAILED = -1;
    /**
     * 检查更新，SDK 尚未准备好
     */
    public static final int QUR_SDK_NOT_READY = -2;
    /**
     * 检查更新，SDK 已禁用
     */
    public static final int QUR_SDK_DISABLED = -3;
    /**
     * 检查更新，未知结果
     */
    public static final int QUR_UNKNOWN = 1;
    /**
     * 检查更新，没有更新
     */
    public static final int QUR_NO_UPDATE = 2;
    /**
     * 检查更新，有更新
     */
    public static final int QUR_HAS_UPDATE = 3;
    /**
     * 检查更新，有更新，并且是强制更新
     */
    public static final int QUR_HAS_FORCE_UPDATE = 4;
    /**
     * Receives the code that LebianWrapper.queryUpdate forwards unchanged.
     */
    void onUpdateResult(int code);
}

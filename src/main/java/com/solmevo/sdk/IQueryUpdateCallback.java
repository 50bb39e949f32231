package com.solmevo.sdk;

/**
 * Failures are negative and outcomes positive. The same values appear in
 * com.solmevo.open.ILebianQueryUpdateCallback, which receives these codes unchanged, so change both
 * together.
 */
public interface IQueryUpdateCallback {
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
     * 检查更新
     * @param code
     * @see IQueryUpdateCallback#QUR_FAILED
     * @see IQueryUpdateCallback#QUR_SDK_NOT_READY
     * @see IQueryUpdateCallback#QUR_SDK_DISABLED
     * @see IQueryUpdateCallback#QUR_NO_UPDATE
     * @see IQueryUpdateCallback#QUR_HAS_UPDATE
     * @see IQueryUpdateCallback#QUR_HAS_FORCE_UPDATE
     */
    void onUpdateResult(int code);
}

package com.tortatix.dfga.sdk.bean;

/**
 * 网络检测详情 ("det" of NetCheckBean).
 */
public class NetCheckDetail {
}

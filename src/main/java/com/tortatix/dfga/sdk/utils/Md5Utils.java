/*
 * Hashes a string by delegating to NetworkUtils.md5Hex.
 */
package com.tortatix.dfga.sdk.utils;

public class Md5Utils {

    public static String md5(String content) {
        return NetworkUtils.md5Hex(content);
    }
}

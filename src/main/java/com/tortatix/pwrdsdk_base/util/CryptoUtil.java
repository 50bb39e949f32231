package com.tortatix.pwrdsdk_base.util;

/**
 * The SDK's embedded configs are kept hidden: nothing here decodes them, the text is handed on as
 * it is.
 */
public class CryptoUtil {

    public static String decrypt(String text, String key) {
        return text;
    }
}

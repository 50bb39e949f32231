/*
 * Process-wide mutable static settings: time spans in seconds, count bounds, two negative error
 * codes, and the secretKey appended to every Event.defaultInstance token.
 */
package com.tortatix.dfga.sdk.a;

public class Config {

    public static class TimeConfig {
        public static int minuteSeconds = 60;
        public static int hourSeconds = 3600;
        /**
         * Copied once when the class initializes, so reassigning minuteSeconds later does not
         * change defaultSeconds.
         */
        public static int defaultSeconds = minuteSeconds;
        public static int daySeconds = 24 * 3600;
    }

    public static class CountConfig {
        public static int minCount = 50;
        public static int maxCount = 500;
        public static int defaultCount = CountConfig.minCount;
    }

    public static class ErrorConfig {
        public static int errorDefault = -1;
        public static int errorAlternate = -2;
    }

    public static String secretKey = "YOUR_SECRET_KEY";
}

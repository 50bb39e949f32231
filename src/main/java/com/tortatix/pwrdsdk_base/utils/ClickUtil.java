package com.tortatix.pwrdsdk_base.utils;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Counts taps: true on the tap that completes the given number within the duration, after which
 * counting starts over.
 */
public class ClickUtil {
    private static final ArrayDeque<Long> clicks = new ArrayDeque<>();

    public static synchronized boolean checkClickTimes(int times, long durationMs) {
        long now = SystemClock.uptimeMillis();
        clicks.addLast(now);
        while (now - clicks.peekFirst() > durationMs) {
            clicks.removeFirst();
        }
        if (clicks.size() >= times) {
            clicks.clear();
            return true;
        }
        return false;
    }
}

package com.tortatix.pwrdsdk_base.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Debounce per action key: a second call of the same key within the interval is a fast click.
 */
public class FastClickUtil {
    private static final long INTERVAL = 800;
    private static final Map<String, Long> lastClicks = new HashMap<>();

    public static synchronized boolean isFastClick(String key) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(key);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        lastClicks.put(key, now);
        return false;
    }
}

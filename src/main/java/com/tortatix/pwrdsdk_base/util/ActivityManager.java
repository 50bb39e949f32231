/*
 * Keeps a list of activities in the order they were added, for callers that add them on creation
 * and remove them on teardown.
 */
package com.tortatix.pwrdsdk_base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's live activities, oldest first.
 */
public class ActivityManager {
    private static ActivityManager instance;
    /**
     * Holds strong references, so an activity that is never removed stays reachable. remove drops
     * only the first equal entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

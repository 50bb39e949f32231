package com.tortatix.pwrdsdk_base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's live activities, oldest first.
 */
public class ActivityManager2 {
    private static ActivityManager2 instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager2() {
    }

    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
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

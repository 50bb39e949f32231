package com.brimemex.gp.mk;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Sets the daily timer of TimerPOIService; each launch sets it again, a day from then.
 */
public class ServiceUtil {
    public static final int TIMER_POI_JOB = 1;

    public static void invokeTimerPOIService(Context context) {
        JobInfo job = new JobInfo.Builder(TIMER_POI_JOB, new ComponentName(context, TimerPOIService.class))
                .setPeriodic(AlarmManager.INTERVAL_DAY)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }
}

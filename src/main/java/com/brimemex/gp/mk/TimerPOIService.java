/*
 * Runs when the daily job under ServiceUtil.TIMER_POI_JOB fires. It posts a single reminder
 * notification that opens the app's launch activity, does nothing else, and reports the job
 * finished at once.
 */
package com.brimemex.gp.mk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * The timer's job: reminds the player with a notification on the channel PwrdPlayerActivity.initFCM
 * creates; tapping it opens the game.
 */
public class TimerPOIService extends JobService {
    public static final String CHANNEL_ID = "metal_knight_channel";

    @Override
    public boolean onStartJob(JobParameters params) {
        // The package's launcher intent, so tapping the notification starts the game as its
        // home-screen icon would.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.timer_poi_text))
                .setContentIntent(PendingIntent.getActivity(this, 0, launch, 0))
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing the job id as the notification id means each new reminder replaces one still
        // showing.
        notificationManager.notify(ServiceUtil.TIMER_POI_JOB, builder.build());
        // false because the work is done synchronously and no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Nothing is left running, so nothing needs rescheduling.
        return false;
    }
}

/*
 * Runs a JobScheduler job that rebuilds notifications for every TimedEvent type. schedule cancels
 * any pending job with id 103 and registers a new one with a minimum latency and a two-minute
 * exponential backoff. When the job starts, onStartJob stores its parameters and starts one reload
 * per event type, all sharing one NotificationReloadCallback. That callback counts completions and
 * calls jobFinished once every type has reported, asking for a retry if any type failed.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.amazon.tv.alexaalerts.Callback;

import java.util.concurrent.TimeUnit;

public class NotificationReloaderService extends JobService {
    private static final String TAG = "FTAA_NotifReloadService";

    private JobParameters mJobParameters;

    public static void schedule(Context context) {
        // A latency of 0 lets the job run as soon as the scheduler allows.
        NotificationReloaderService.schedule(context, 0);
    }

    public static void schedule(Context context, long minLatencyMillis) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Log.wtf(TAG, "Job Scheduler service does not exist");
            return;
        }

        // With exponential backoff, a retried job waits 2 minutes, then 4, then 8 and so on after
        // each failed attempt.
        long backoffMillis = TimeUnit.MINUTES.toMillis(2);

        ComponentName serviceName = new ComponentName(context, NotificationReloaderService.class);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(103,
                serviceName)
                .setMinimumLatency(minLatencyMillis)
                .setBackoffCriteria(backoffMillis, JobInfo.BACKOFF_POLICY_EXPONENTIAL);

        JobInfo jobInfo = jobBuilder.build();

        // Cancelling first means a second schedule call replaces any pending reload job instead of
        // leaving the old one with its earlier latency.
        scheduler.cancel(103);
        int scheduleStatus = scheduler.schedule(jobInfo);
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "scheduling notification reloader job; success = " + scheduleStatus);
        }
    }

    NotificationsReloadExecutor getReloadExecutor(Context context) {
        return new NotificationsReloadExecutor(context.getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "starting notification reloader job");

        Context context = getApplicationContext();
        // Kept in a field so the inner callback can pass it to jobFinished once all reloads have
        // reported.
        mJobParameters = jobParameters;
        NotificationReloadCallback reloadCallbackObj = new NotificationReloadCallback();
        for (TimedEvent.EventType eventType : TimedEvent.EventType.values()) {
            getReloadExecutor(context).reload(eventType, reloadCallbackObj);
        }
        // Returning true tells the scheduler that work continues after this method returns; the
        // job stays active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e(TAG, "notification reloader job stopped; rescheduling");
        // Returning true asks the scheduler to reschedule the stopped job under the backoff set in
        // schedule.
        return true;
    }

    private class NotificationReloadCallback implements Callback<TimedEvent.EventType, TimedEvent.EventType> {
        private int mNoOfNotificationReloadTasks;

        private boolean mAnyReloadFailed;

        NotificationReloadCallback() {
            // One pending task per event type, matching the loop in onStartJob, so the count
            // reaches zero only after each type has reported.
            mNoOfNotificationReloadTasks = TimedEvent.EventType.values().length;
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "number of notification reload tasks pending : " + mNoOfNotificationReloadTasks);
            }
        }

        /**
         * Only the call that brings the count to zero finishes the job. A failure from any event type
         * decides rescheduling.
         */
        private void checkAndFinishJob(boolean rescheduleJob) {
            mNoOfNotificationReloadTasks--;
            // The OR keeps any earlier failure: if three types report fail, succeed, succeed, the
            // count goes 3, 2, 1, 0 and jobFinished receives true.
            mAnyReloadFailed |= rescheduleJob;
            if (mNoOfNotificationReloadTasks <= 0) {
                Log.i(TAG, "finishing job; rescheduling = " + mAnyReloadFailed);
                jobFinished(mJobParameters, mAnyReloadFailed);
            }
        }

        @Override
        public void onFailure(TimedEvent.EventType reason) {
            String eventType = null;
            if (reason != null) {
                eventType = reason.name();
            }
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "notification reload failed for event type : " + eventType);
            }
            checkAndFinishJob(true);
        }

        @Override
        public void onSuccess(TimedEvent.EventType event) {
            String eventType = null;
            if (event != null) {
                eventType = event.name();
            }
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "notification reload success for event type : " + eventType);
            }
            checkAndFinishJob(false);
        }
    }
}

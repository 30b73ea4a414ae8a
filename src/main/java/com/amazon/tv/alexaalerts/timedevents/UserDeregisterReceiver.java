/*
 * Reacts to the end of user de-registration. When the broadcast reports success, it deletes every
 * stored timed event on a separate single-thread executor. On the receiving thread, it tells each
 * event type's notification controller to refresh with an empty list. Unrelated actions and failed
 * de-registrations change nothing.
 */
package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.alexaalerts.timedevents.notifications.INotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationUtils;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDeregisterReceiver extends BroadcastReceiver {

    private static final String TAG = "FTAA_UserDeregisterRece";

    private static final String ACTION_USER_DEREGISTER_FINISH =
            "amazon.tv.oobe.extras.deregistrationFinished";

    private static final String EXTRA_USER_DEREGISTER_SUCCESS =
            "amazon.tv.oobe.extras.deregistrationSuccess";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_USER_DEREGISTER_FINISH.equals(action)) {
            Log.e(TAG, "Intent with unexpected action received.");
            return;
        }

        // A missing success extra counts as failure, so the alerts are kept.
        if (!intent.getBooleanExtra(EXTRA_USER_DEREGISTER_SUCCESS, false)) {
            Log.i(TAG, "De-registration failed, not deleting alerts.");
            return;
        }

        Log.i(TAG, "User de-registration finished successfully, deleting all timed events.");

        // A new executor is made per broadcast. shutdown lets the submitted deletion run to
        // completion and then ends the thread; it does not cancel the task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new AllAlertsDeleterRunnable(context));
        executorService.shutdown();

        // This does not wait for the deletion; it runs at once and clears notifications for every
        // event type that has a controller.
        for (TimedEvent.EventType eventType : TimedEvent.EventType.values()) {
            INotificationController controller =
                    NotificationUtils.getControllerByType(eventType, context);
            if (controller != null) {
                controller.handleEvent(
                        NotificationEventType.REFRESH, Collections.<TimedEvent>emptyList(), null);
            }
        }
    }

    /**
     * Delete all alerts from the local DB.
     */
    private static final class AllAlertsDeleterRunnable implements Runnable {
        /**
         * Holds the context given to onReceive, used to reach the database helper and engine.
         */
        private final Context mApplicationContext;

        private AllAlertsDeleterRunnable(Context applicationContext) {
            this.mApplicationContext = applicationContext;
        }

        @Override
        public void run() {
            AlarmDBHelper alarmDbHelper = AlarmDBHelper.getInstance(mApplicationContext);
            AlarmsEngine alarmsEngine =
                    AlarmsEngine.getInstance(mApplicationContext, alarmDbHelper);
            // Deletes events one at a time, by id, from the list that getAllEvents returns.
            for (TimedEvent timedEvent : alarmsEngine.getAllEvents()) {
                alarmsEngine.deleteTimedEvent(timedEvent.getId());
            }
        }
    }
}

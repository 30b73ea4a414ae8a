package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.tv.alexaalerts.reminders.ReminderRingingActivity;

import java.lang.ref.WeakReference;

/**
 * Handler that checks if another UI has taken focus and if so, finishes the relevant activity.
 */
class CardOverRingingHandler implements Runnable {

    private static final String TAG = "FTAA_CardOverRingingHan";

    private final Handler mHandler;
    /**
     * Held weakly so a queued run or post does not keep a finished activity alive. Every use
     * checks for null.
     */
    private final WeakReference<AbstractAlertRingingActivity> mRingingActivityRef;

    CardOverRingingHandler(AbstractAlertRingingActivity ringingActivity) {
        // Defaults to the main looper because finishing an activity belongs on the UI thread. The
        // second constructor accepts any handler.
        this(ringingActivity, new Handler(Looper.getMainLooper()));
    }

    CardOverRingingHandler(
            AbstractAlertRingingActivity ringingActivity,
            Handler handler) {
        mRingingActivityRef = new WeakReference<>(ringingActivity);
        this.mHandler = handler;
    }

    /**
     * Finishing always goes through the handler, whatever thread run is called on. The reference
     * is read again when the post executes, since the activity may be gone by then.
     */
    void finishActivityWithReasonOnMainThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AbstractAlertRingingActivity ringingActivity = mRingingActivityRef.get();
                if (ringingActivity == null) {
                    Log.i(TAG, "Ringing activity is already finished.");
                } else {
                    ringingActivity.finishActivityWithReason(StopReason.STOP_BLOCKED_BY_OTHER_UI);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    AlarmsEngine getAlarmsEngine(Context context) {
        AlarmDBHelper alarmDBHelper = AlarmDBHelper.getInstance(context);
        return AlarmsEngine.getInstance(context, alarmDBHelper);
    }

    /**
     * Decides whether another UI shown over a ringing activity should end it. Non-reminder
     * activities are always finished. Reminders are finished unless their database copy is snoozed
     * to a later time.
     */
    @Override
    public void run() {
        AbstractAlertRingingActivity ringingActivity = mRingingActivityRef.get();
        if (ringingActivity == null) {
            Log.i(TAG, "Ringing activity is already finished.");
            return;
        }

        // We only want to consider the reminder activity in this case, so check the class.
        if (!(ringingActivity instanceof ReminderRingingActivity)) {
            Log.i(TAG, "Finishing as this is not a reminder activity; class name="
                    + ringingActivity.getLocalClassName());
            finishActivityWithReasonOnMainThread();
            return;
        }

        // Get a fresh database copy of the timed event.
        TimedEvent timedEvent = ringingActivity.getTimedEvent();
        AlarmsEngine alarmsEngine = getAlarmsEngine(ringingActivity.getApplicationContext());
        // The database copy is used rather than the activity's event, so a snooze or delete made
        // since the activity started is seen.
        TimedEvent timedEventDatabaseCopy = alarmsEngine.getEventById(timedEvent.getId());

        // If the timed event isn't in the database anymore, any UI displaying it should go away.
        if (timedEventDatabaseCopy == null) {
            Log.w(TAG, "Timed event missing in the DB.");
            finishActivityWithReasonOnMainThread();
            return;
        }

        // Check if the event is snoozed to a time later than the current time.
        boolean isSnoozed =
                TimedEvent.EventStatus.SNOOZED.equals(timedEventDatabaseCopy.getEventStatus());
        // Snoozed alone is not enough. A snoozed event whose time has already passed is finished
        // like any other.
        boolean isInFuture =
                timedEventDatabaseCopy.getTimeInMillisec() > System.currentTimeMillis();

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Event snooze=" + isSnoozed + "; Event in future=" + isInFuture);
        }

        // Every finish path uses STOP_BLOCKED_BY_OTHER_UI, including the case where the event is
        // missing from the database.
        if (isSnoozed && isInFuture) {
            // The event is snoozed and is going to ring in future, so don't finish.
            Log.w(TAG, "Event is snoozed to ring in future; Ignoring the CardRender, which"
                    + "should have come with the snooze directive sequence.");
        } else {
            Log.i(TAG, "Finishing the activity as another UI has blocked ringing.");
            finishActivityWithReasonOnMainThread();
        }
    }
}

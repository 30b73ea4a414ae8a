/*
 * Shows a ringing reminder. Setup puts the reminder's label into the ringing data provider as
 * secondary text and a current-time greeting as primary text. While the activity is started it
 * listens for two broadcasts. The system minute tick rebuilds the greeting and tells the provider
 * the greeting key changed. A reminder snooze broadcast records a voice snooze as the stop reason
 * and finishes the activity. Both receivers are registered in onStart and unregistered in onStop,
 * so the two lists must stay paired.
 */
package com.amazon.tv.alexaalerts.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.StopReason;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReminderRingingActivity extends AbstractReminderRingingActivity {
    private final BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeString();
            // The change is announced after setPrimaryText, so a redraw reads the new time.
            getCloverleafDataProvider().notifyDataChanged(
                    ReminderRingingDataProvider.KEY_GREETING_1);
        }
    };

    private final BroadcastReceiver mSnoozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Signal that we triggered the snooze from the voice command
            setStopReason(StopReason.SNOOZE_VOICE);
            finish();
        }
    };

    private String createCurrentTimeGreeting() {
        final boolean use24Hour = is24HourFormat();
        // For example, 14:05 formats as 14:05 in 24-hour mode and as 2:05 followed by the locale's
        // PM marker otherwise.
        final String dateFormat = use24Hour ? "HH:mm" : "h:mm a";
        final Locale locale = getDefaultLocale();
        final String currentTimeStamp =
                new SimpleDateFormat(dateFormat, locale).format(getCurrentSystemTime());
        final String currentTimeGreeting = getString(
                R.string.reminder_time_text, currentTimeStamp);
        return currentTimeGreeting;
    }

    private CharSequence getReminderName() {
        String label = getTimedEvent().getLabel();
        // A null label becomes an empty string, so the provider never gets null secondary text
        // from here.
        if (label == null) {
            return "";
        }
        return label;
    }

    private void updateTimeString() {
        final CharSequence firstGreet = createCurrentTimeGreeting();
        getCloverleafDataProvider().setPrimaryText(firstGreet);
    }


    /**
     * Package-private, so a subclass can override it to supply a fixed clock.
     */
    long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }


    /**
     * Can be overridden to fix the locale used for the time format.
     */
    Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    @Override
    protected void initializeDataProvider() {
        CharSequence text = getReminderName();
        getCloverleafDataProvider().setSecondaryText(text);
        updateTimeString();
    }

    /**
     * Reads the device's 12/24-hour setting each time a greeting is built, so a changed setting
     * applies at the next tick.
     */
    boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter timeTickIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // Only senders holding the given permission can deliver to this receiver, and the null
        // handler runs onReceive on the main thread.
        registerReceiver(mTimeTickReceiver, timeTickIntentFilter,
                "amazon.alarms.ALARM_OPERATIONS", null);

        IntentFilter snoozeIntentFilter = new IntentFilter("amazon.alexa.alerts.REMINDER_SNOOZE");
        registerReceiver(mSnoozeReceiver, snoozeIntentFilter,
                "amazon.alarms.ALARM_OPERATIONS", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mTimeTickReceiver);
        unregisterReceiver(mSnoozeReceiver);
    }
}

/*
 * Supplies the reminder-specific ids, texts, icons and preference key that the
 * NotificationController hooks ask for. Titles come from the reminder's label, the reminder count
 * picks the plural text, and the NotificationEventType picks the toast icon and title.
 */
package com.amazon.tv.alexaalerts.reminders;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;

import java.util.List;

/**
 * The {@link ReminderNotificationController } provides the ability to create a toast notification
 * and a status bar notification for reminder events.
 */
public class ReminderNotificationController extends NotificationController {

    public ReminderNotificationController(Context context) {
        super(context);
    }

    private String getReminderTitle(TimedEvent reminder) {
        // The label is used as it is for titles, summaries and toast text.
        return reminder.getLabel();
    }

    @Override
    protected int getContentIntentRequestCode() {
        return 31;
    }

    @Override
    public int getNotificationId() {
        return 3;
    }

    @Override
    public int getToastId() {
        return 30;
    }

    @Override
    public TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.REMINDER;
    }

    @Override
    public String getAlertSharedPrefKey() {
        return "is_reminder_dismissed";
    }

    @Override
    public String getNotificationTitle() {
        // Uses the same string as the reminders list header.
        return getContext().getResources().getString(R.string.title_reminders);
    }

    /* The count does not change the title for reminders. */
    @Override
    public String getCancelAllToastTitle(int count) {
        return getContext().getResources().getString(R.string.cancel_reminders_toast_title);
    }

    /* Reminders have no cancel-all description. */
    @Override
    public String getCancelAllToastDescription(int count) {
        return null;
    }

    @Override
    public int getCancelAllToastIcon() {
        return R.drawable.ic_toast_reminder_off;
    }

    @Override
    public String getNotificationDescription(List<TimedEvent> reminders) {
        // A count of 1 uses the quantity string with no format arguments; any other count,
        // including 0, passes the count in, so 4 gives the plural form with 4 filled in.
        int remindersCount = reminders.size();
        Resources resources = getContext().getApplicationContext().getResources();

        String notificationDescription;
        if (remindersCount == 1) {
            notificationDescription = resources.getQuantityString(R.plurals.reminder_description, 1);
        } else {
            notificationDescription =
                    resources.getQuantityString(R.plurals.reminder_description, remindersCount, remindersCount);
        }

        return notificationDescription;
    }

    @Override
    public String getNotificationSummary(List<TimedEvent> reminders) {
        String summary;
        int remindersCount = reminders.size();
        // One reminder shows its own label; zero or several reminders show the generic
        // multiple-reminders title.
        if (remindersCount == 1) {
            summary = getReminderTitle(reminders.get(0));
        } else {
            summary = getContext().getApplicationContext().getResources().getString(
                    R.string.multiple_reminders_title);
        }
        return summary;
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_toast_reminder;
    }

    @Override
    public int getNotificationLargeIcon() {
        return R.drawable.ic_notification_reminder;
    }

    @Override
    public int getToastIcon(NotificationEventType eventType) {
        int requestedEventTypeIcon;
        // Both cancel kinds use the "off" icon, RINGING uses the ringing icon, and SET or any
        // other type uses the plain reminder icon.
        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                requestedEventTypeIcon = R.drawable.ic_toast_reminder_off;
                break;
            case RINGING:
                requestedEventTypeIcon = R.drawable.ic_ringing_reminder;
                break;
            case SET:
            default:
                requestedEventTypeIcon = R.drawable.ic_toast_reminder;
        }

        return requestedEventTypeIcon;
    }

    @Override
    public String getToastTitle(NotificationEventType eventType, TimedEvent timedEvent) {
        String title;
        // Cancels wrap the label in the cancel_toast format string, RINGING and SET use the label
        // alone, and any other type gets an empty title.
        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                title =
                        getContext()
                                .getApplicationContext()
                                .getResources()
                                .getString(R.string.cancel_toast, getReminderTitle(timedEvent));
                break;
            case RINGING:
                title = getReminderTitle(timedEvent);
                break;
            case SET:
                title = getReminderTitle(timedEvent);
                break;
            default:
                title = "";
        }
        return title;
    }

    @Override
    public String getToastDescription() {
        // The description is formatted with the wakeword supplied by the base controller.
        return getContext()
                .getApplicationContext()
                .getResources()
                .getString(R.string.toast_reminder_description, getWakeword());
    }
}

/*
 * Supplies the timer-specific strings, icons and ids that the base NotificationController uses for
 * timer notifications and toasts. Count-dependent text comes from plural resources on the
 * context's Resources. A single timer is described by its own name from TimerUtils.getTimerName,
 * and several timers by a generic title. Toast icons and titles switch on NotificationEventType,
 * and remote and voice cancels are treated alike.
 */
package com.amazon.tv.alexaalerts.timers;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;

import java.util.List;

public class TimerNotificationController extends NotificationController {
    public TimerNotificationController(Context context) {
        super(context);
    }

    @Override
    public String getAlertSharedPrefKey() {
        // Changing this string makes anything already stored under the old key unreachable.
        return "is_timer_dismissed";
    }

    @Override
    public String getCancelAllToastDescription(int count) {
        // The count is passed twice: first to pick the plural form, then as the format argument
        // that puts the number in the text. For example, 3 selects the plural form for three and
        // inserts "3".
        return getContext().getResources().getQuantityString(
                R.plurals.cancel_timers_toast_description,
                count,
                count);
    }

    @Override
    public int getCancelAllToastIcon() {
        return R.drawable.ic_toast_timer_off;
    }

    @Override
    public String getCancelAllToastTitle(int count) {
        // The count only selects the plural form; no format argument is passed, so the title shows
        // no number.
        return getContext().getResources().getQuantityString(R.plurals.cancel_timers_toast_title,
                                                             count);
    }

    @Override
    protected int getContentIntentRequestCode() {
        return 21;
    }

    @Override
    public TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.TIMER;
    }

    @Override
    public String getNotificationDescription(List<TimedEvent> timedEvents) {
        String notificationDescription;
        int count = timedEvents.size();
        Resources resources = getContext().getResources();

        // One timer fetches the singular form with no format argument, so no number appears. Any
        // other count, including 0, is both the plural selector and the inserted number.
        if (count == 1) {
            notificationDescription = resources.getQuantityString(R.plurals.timer_description, 1);
        } else {
            notificationDescription = resources.getQuantityString(R.plurals.timer_description,
                                                                  count,
                                                                  count);
        }

        return notificationDescription;
    }

    @Override
    public int getNotificationId() {
        return 2;
    }

    @Override
    public int getNotificationLargeIcon() {
        return R.drawable.ic_notification_timer;
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_toast_timer;
    }

    @Override
    public String getNotificationSummary(List<TimedEvent> timedEvents) {
        String notificationSummary;
        Context context = getContext();
        int count = timedEvents.size();

        // Index 0 is read only when the size is exactly 1; an empty list falls through to the
        // multiple-timers title.
        if (count == 1) {
            TimedEvent timedEvent = timedEvents.get(0);
            Resources resources = context.getResources();
            // Passing true means an unlabeled timer gets an abbreviated generated name. For
            // example, a 90-minute timer becomes the abbreviated hour and minute parts joined by a
            // space.
            notificationSummary = TimerUtils.getTimerName(timedEvent, resources, true);
        } else {
            notificationSummary = context.getResources().getString(R.string.multiple_timers_title);
        }

        return notificationSummary;
    }

    @Override
    public String getNotificationTitle() {
        return getContext().getResources().getString(R.string.title_timers);
    }

    @Override
    public String getToastDescription() {
        // The wake word from the base controller fills the template's placeholder.
        return getContext().getResources().getString(R.string.toast_timer_description,
                                                     getWakeword());
    }

    @Override
    public int getToastIcon(NotificationEventType eventType) {
        // Both cancel paths get the timer-off icon; SET and every other event type get the plain
        // timer icon.
        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                return R.drawable.ic_toast_timer_off;
            default:
                return R.drawable.ic_toast_timer;
        }
    }

    @Override
    public int getToastId() {
        return 20;
    }

    @Override
    public String getToastTitle(NotificationEventType eventType, TimedEvent timedEvent) {
        // Starts empty, so event types other than the two cancels and SET produce an empty title.
        String toastTitle = "";

        Resources resources = getContext().getResources();

        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                String timerName = TimerUtils.getTimerName(timedEvent, resources, true);
                // The timer's name, or its abbreviated duration name when it has no label, is
                // inserted into the cancel template.
                toastTitle = resources.getString(R.string.cancel_toast, timerName);
                break;

            case SET:
                toastTitle = TimerUtils.getTimerName(timedEvent, resources, true);
                break;
        }

        return toastTitle;
    }
}

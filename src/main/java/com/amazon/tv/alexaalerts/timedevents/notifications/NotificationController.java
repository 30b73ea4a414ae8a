/*
 * Shared base for the per-type controllers that turns alert events into a notification card and
 * toasts. When no events remain, handleEvent deletes the card and may show a toast. Otherwise it
 * builds a NotificationModel from the subclass getters and publishes it, depending on the event
 * type and on whether the user swiped the card away. That dismissal is kept as a boolean in the
 * package-named SharedPreferences file: the dismiss service sets it, and a SET clears it. Tapping
 * the card broadcasts the type name to AlertsListRequesterReceiver, and handleToastEvent shows its
 * toasts from a short-lived background thread.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.WakewordRetriever;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NotificationController implements INotificationController {

    private static final String TAG = "FTAA_NotificationContro";
    private final Context mContext;
    /**
     * Supplies the id counter that gives each expired event its own notification.
     */
    private final NotificationPreferences mNotificationPreferences;

    protected NotificationController(final Context context) {
        mContext = context;
        mNotificationPreferences = new NotificationPreferences(context);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Reads the same preferences file that the dismiss service writes; the result is false when
     * the key was never written.
     */
    private boolean isNotificationDismissed() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        boolean notificationDismiss = sharedPreferences.getBoolean(getAlertSharedPrefKey(), false);
        return notificationDismiss;
    }

    public abstract TimedEvent.EventType getEventType();

    protected String getNotificationTag() {
        return NotificationConstants.NOTIFICATION_TAG;
    }

    protected ToastModel buildCancelAllToastModel(final int pluralEvents) {
        final String title = getCancelAllToastTitle(pluralEvents);
        final String description = getCancelAllToastDescription(pluralEvents);

        final int id = getToastId();
        final String tag = getNotificationTag();
        final int icon = getCancelAllToastIcon();
        return new ToastModel(title, description, id, tag, icon);
    }

    protected NotificationModel buildNotificationModel(
            final NotificationEventType eventType, final List<TimedEvent> eventsRemaining) {

        final Resources resources = mContext.getResources();
        final String title = getNotificationTitle();
        final int largeIcon = getNotificationLargeIcon();
        final int smallIcon = getNotificationSmallIcon();
        final PendingIntent pendingIntent = getPendingIntent();
        final String summary = getNotificationSummary(eventsRemaining);
        // EXPIRED cards use a fixed missed-event string built around the title instead of the
        // per-type description.
        final String description = eventType == NotificationEventType.EXPIRED ?
                resources.getString(R.string.missed_event_description, title) : getNotificationDescription(eventsRemaining);
        final String tag = getNotificationTag();
        // EXPIRED takes a new id each time, so missed events stack as separate notifications;
        // every other type reuses the per-type id and replaces the card.
        final int id = (eventType == NotificationEventType.EXPIRED) ?
                mNotificationPreferences.getNextNotificationIdForMissedEvents() : getNotificationId();
        final PendingIntent notificationDeletePendingIntent = getDismissPendingIntent();

        final NotificationModel notificationModel =
                new NotificationModel(title, summary, description, id, tag, smallIcon);
        notificationModel.setLargeIcon(largeIcon);
        notificationModel.setPendingIntent(pendingIntent);
        // Missed-event cards get no dismiss intent, because its extra carries the per-type id and
        // swiping one away would mark the standing card as dismissed.
        if (eventType != NotificationEventType.EXPIRED) {
            notificationModel.setPendingIntentForDismiss(notificationDeletePendingIntent);
        }

        return notificationModel;
    }

    protected ToastModel buildToastModel(final TimedEvent toastTimedEvent, final NotificationEventType eventType) {
        String title;
        String toastDescription;

        // For RINGING the roles swap: the title is a fixed reminder string, and the per-event text
        // moves into the description.
        if( eventType != NotificationEventType.RINGING ) {
           title = getToastTitle(eventType, toastTimedEvent);
           toastDescription = getToastDescription();
        }
        else {
           title = getContext().getApplicationContext().getResources().getString(R.string.alexa_reminder);
           toastDescription = getToastTitle(eventType, toastTimedEvent);
        }

        final int toastIcon = getToastIcon(eventType);
        final String toastTag = getNotificationTag();
        final int toastId = getToastId();
        return new ToastModel(title, toastDescription, toastId, toastTag, toastIcon);
    }

    /**
     * Falls back to the default_wakeword string resource when the provider yields no matching row.
     */
    protected String getWakeword() {
        final String defaultWakeword = getContext().getResources().getString(R.string.default_wakeword);
        return WakewordRetriever.getWakeword(getContext(), defaultWakeword);
    }

    protected abstract int getContentIntentRequestCode();

    Intent createListRequestBroadcastIntent() {
        final Intent intent = new Intent();
        intent.setClass(mContext.getApplicationContext(), AlertsListRequesterReceiver.class);
        // The extra holds the enum name, which AlertsListRequestDispatcher turns back into the
        // type with valueOf.
        intent.putExtra(NotificationConstants.EXTRA_LIST_REQUEST_ALERT_TYPE, getEventType().toString());
        return intent;
    }

    protected PendingIntent getPendingIntent() {
        Intent intent = createListRequestBroadcastIntent();
        final int requestCode = getContentIntentRequestCode();
        // FLAG_UPDATE_CURRENT with a per-type request code keeps one PendingIntent per type, and
        // its extras are refreshed on each build.
        return PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent getDismissPendingIntent() {
        Intent intent = new Intent(mContext, NotificationDismissReceiver.class);
        // NotificationDismissHandlerService maps this id back to the matching dismissed key.
        intent.putExtra(NotificationConstants.EXTRA_NOTIFICATION_ID_DISMISSED, getNotificationId());

        // One request code per type, so each type's PendingIntent keeps its own id extra.
        final int requestCode = getNotificationId();
        return PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected NotificationPublisher getNotificationPublisher() {
        return new NotificationPublisher(mContext);
    }

    /**
     * Clearing the flag lets later REFRESH and cancel events publish the card again.
     */
    protected void makeNotificationVisible() {
        final Context context = getContext();
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(getAlertSharedPrefKey(), false);
        editor.apply();
    }

    @Override
    public void handleEvent(NotificationEventType eventType, List<TimedEvent> events, TimedEvent timedEvent) {
        // An empty list means no events of this type remain, so the card is deleted whatever the
        // eventType.
        final boolean shouldClearNotification = events.isEmpty();
        final NotificationPublisher notificationPublisher = getNotificationPublisher();
        if (shouldClearNotification) {
            notificationPublisher.deleteNotification(getNotificationId(), getNotificationTag());
            // A toast needs an event to describe; with null, only the card is deleted.
            if (timedEvent != null) {
                handleToastEvent(eventType, timedEvent);
            }
            return;
        }

        final NotificationModel notificationModel = buildNotificationModel(eventType, events);
        switch (eventType) {
            // SET publishes even after a swipe-away and then resets the dismissed flag.
            case SET:
                notificationPublisher.publishNotification(notificationModel);
                makeNotificationVisible();
                break;

            // These events only update a card the user has not swiped away; a dismissed card stays
            // hidden until the next SET.
            case REFRESH:
            case CANCEL_VOICE:
                if (!(isNotificationDismissed() )) {
                    notificationPublisher.publishNotification(notificationModel);
                }
                break;
            // Remote cancels also toast, but only while the card is still visible.
            case CANCEL_REMOTE:
                if (!(isNotificationDismissed())) {
                    notificationPublisher.publishNotification(notificationModel);
                    handleToastEvent(eventType, timedEvent);
                }
                break;
            case EXPIRED:
                notificationPublisher.publishNotification(notificationModel);
                // falls through to the error log
            default:
                Log.e(TAG, "Unexpected notification event type received");
        }
    }

    protected void submitToastPublisherRunnable(final Runnable toastPublisherRunnable) {
        // A new single-thread executor is made for each toast; shutdown lets the submitted task
        // finish, after which the thread ends.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(toastPublisherRunnable);
        executorService.shutdown();
    }

    @Override
    public void handleToastEvent(final NotificationEventType notificationEventType, final TimedEvent toastTimedEvent) {
        // buildToastModel and the getters it calls run on the worker thread, not on the caller's.
        submitToastPublisherRunnable(new Runnable() {
            @Override
            public void run() {
                final ToastModel toastModel = buildToastModel(toastTimedEvent, notificationEventType);
                getNotificationPublisher().showToast(toastModel);
            }
        });
    }

    @Override
    public void handleCancelAll(final int pluralEvents) {
        final NotificationPublisher notificationPublisher = getNotificationPublisher();
        notificationPublisher.deleteNotification(getNotificationId(), getNotificationTag());
        final ToastModel toastModel = buildCancelAllToastModel(pluralEvents);
        notificationPublisher.showToast(toastModel);
    }

}

/*
 * Drives the Notifications directive handling end to end: set and delete broadcast a
 * SetNotification or DeleteNotification directive, runServices idles the main looper and runs any
 * started AlarmService, and posted reads the result back from the shadow NotificationManager. The
 * first test follows the alarm and timer notifications as alerts are set and deleted. It checks
 * that the tap leads to a ListNotification event in the speech-service record, and that a
 * dismissal keeps only the alarm notification away until the next set. The second test checks that
 * the alarm count is still reposted after a missed-alarm notification is dismissed.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.AlarmService;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.amazon.tv.alexaalerts.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the per-type status-bar notification as alerts are set and deleted, tapped and dismissed. */
@RunWith(RobolectricTestRunner.class)
public class AlertNotificationsTest {
    /**
     * Prefix of every notificationId; set and delete append the short id, so the same short id
     * names the same alert in both.
     */
    private static final String ID = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationFollowsTheSetAlertsAndItsTapAndDismissReachTheirHandlers() throws Exception {
        set("alarm-1", "ALARM", "\"scheduledTime\":\"2030-01-01T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"");
        set("timer-1", "TIMER", "\"scheduledTime\":\"2030-01-01T07:05:00+0000\",\"durationInSeconds\":300");
        // The id picks the type's notification under the shared tag: in these tests 1 holds the
        // alarm count, 2 the timer count and 4 the missed alarm.
        Notification alarms = posted(1);
        assertEquals("1 alarm", alarms.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Alarms", alarms.extras.getString("com.amazon.extra.DISPLAY_NAME"));
        assertEquals(R.drawable.ic_toast_alarm_clock, alarms.getSmallIcon().getResId());
        assertNotNull(alarms.getLargeIcon());
        assertEquals("1 timer", posted(2).extras.getString(Notification.EXTRA_TEXT));
        set("alarm-2", "ALARM", "\"scheduledTime\":\"2030-01-02T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"");
        set("timer-2", "TIMER", "\"scheduledTime\":\"2030-01-01T07:10:00+0000\",\"durationInSeconds\":600");
        // The second alarm replaces the notification under id 1 rather than adding one, and the
        // title switches to its multiple-alarms form.
        alarms = posted(1);
        assertEquals("Multiple alarms", alarms.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 alarms", alarms.extras.getString(Notification.EXTRA_TEXT));

        // Tapped: the list is asked of the cloud.
        Robolectric.buildService(AlertsListRequestDispatcher.class).create().get().onHandleWork(sent(alarms.contentIntent));
        runServices();
        // Matches one tab-separated record line: the event call, namespace NotificationsApp and
        // name ListNotification, with any payload after the last tab.
        assertTrue(record().contains("event\tNotificationsApp\tListNotification\t"));

        // Dismissed: only this type's notification stays away, until the next set.
        final NotificationDismissHandlerService dismissHandler =
                Robolectric.buildService(NotificationDismissHandlerService.class).create().get();
        dismissHandler.onHandleWork(sent(alarms.deleteIntent));
        // The handler was called directly rather than through a swipe, so the test removes the
        // notification itself, as the system would.
        notifications.cancel(NotificationConstants.NOTIFICATION_TAG, 1);
        final boolean alarmDismissed = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(NotificationConstants.IS_ALARM_DISMISSED, false);
        assertTrue(alarmDismissed);
        delete("alarm-2");
        // One alarm is still set, yet nothing is posted under id 1 while the dismissed flag is
        // true.
        assertNull(posted(1));
        set("alarm-2", "ALARM", "\"scheduledTime\":\"2030-01-02T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"");
        assertEquals("2 alarms", posted(1).extras.getString(Notification.EXTRA_TEXT));

        delete("alarm-1");
        delete("alarm-2");
        assertNull(posted(1));
        assertNotNull(posted(2));
    }

    @Test
    public void dismissingAMissedAlarmNotificationKeepsTheAlarmNotificationUpToDate() throws Exception {
        set("alarm-1", "ALARM", "\"scheduledTime\":\"2030-01-01T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"");
        set("alarm-2", "ALARM", "\"scheduledTime\":\"2030-01-02T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"");
        // The alarm screen's one-hour timeout posts alarm-1 as missed; the user swipes that one away.
        NotificationUtils.getControllerByType(TimedEvent.EventType.ALARM, app).handleEvent(NotificationEventType.EXPIRED,
                Collections.singletonList(AlarmDBHelper.getInstance(app).getTimedEvent("alarm-1")), null);
        // EXPIRED posts the missed alarm under id 4, apart from the count under id 1.
        final Notification missed = posted(4);
        assertNotNull(missed);
        if (missed.deleteIntent != null) {
            Robolectric.buildService(NotificationDismissHandlerService.class).create().get()
                    .onHandleWork(sent(missed.deleteIntent));
        }
        delete("alarm-2");
        // Lets the reload that the deletion started (an AsyncTask) finish.
        final CountDownLatch reloaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
        // reload queued earlier.
        AsyncTask.SERIAL_EXECUTOR.execute(reloaded::countDown);
        assertTrue(reloaded.await(10, TimeUnit.SECONDS));
        // An AsyncTask delivers its result on the main looper, so the looper is idled before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 alarm", posted(1).extras.getString(Notification.EXTRA_TEXT));
    }

    private Notification posted(final int id) {
        return shadowOf(notifications).getNotification(NotificationConstants.NOTIFICATION_TAG, id);
    }

    /** The intent a PendingIntent delivers: Android sends it when the user taps or swipes. */
    private Intent sent(final PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    private void set(final String id, final String type, final String times) {
        deliver("SetNotification", "{\"notificationId\":\"" + ID + id + "\",\"type\":\"" + type + "\"," + times + "}");
    }

    private void delete(final String id) {
        deliver("DeleteNotification", "{\"notificationId\":\"" + ID + id + "\"}");
    }

    private void deliver(final String name, final String payload) {
        app.sendBroadcast(DirectiveUtils.toIntent(
                new Directive("Notifications", name, payload, "m-" + name, null, new DirectiveKeys("{}"))));
        runServices();
    }

    /**
     * Repeats until no started service is queued. Each pass runs AlarmService starts through a
     * real create and startCommand (flags 0, start id 1) and idles the looper for any work they
     * post. Other started services are taken off the queue and not run.
     */
    private void runServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (AlarmService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String record() throws Exception {
        // Files.readAllBytes throws if the file is absent, and SpeechServiceRecord creates it only
        // on its first append.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME).toPath()));
    }
}

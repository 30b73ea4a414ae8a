/*
 * Drives the app under Robolectric the way the device would, so tests see its real reactions.
 * directive turns JSON into an intent with DirectiveUtils and broadcasts it, set builds a
 * SetNotification on top of it, and advance moves the shadow clock and fires each AlarmManager
 * alarm that has come due. Every entry point ends in run, which drains all loopers and starts
 * whatever services and activities the app queued. record and row read results back from the
 * speech-service record file and the timed_events table. The activities list and the service
 * controller map are state kept across calls for one host's lifetime.
 */
package amazon.alexa.alerts.service;

import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part for the ringing tests, as the start does it: directives delivered as the speech
 * service does, services and activities the app starts run, the clock moved and due alarms fired.
 */
final class RingHost {
    /**
     * Prefix put before every alert id in set; tests build the same prefix when searching record
     * lines for an alert.
     */
    static final String CLIENT = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities the app asked to start, in start order; run collects them here instead of
     * launching them.
     */
    final List<Intent> activities = new ArrayList<>();
    /**
     * Controllers keyed by service class name, so a service is created once and later intents
     * reach the same instance with its in-memory state.
     */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    /**
     * The payload is spliced in unescaped, so it must already be valid JSON; messageId is "m-"
     * plus the name, so two directives of the same name share an id. The trailing run means all
     * effects have settled when this returns.
     */
    void directive(final String namespace, final String name, final String payload) throws Exception {
        app.sendBroadcast(DirectiveUtils.toIntent(DirectiveUtils.fromJson("{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\",\"payload\":" + payload + "}")));
        run();
    }

    /** A SetNotification for the alert id of the given type at the given time. */
    void set(final String id, final String type, final long millis) throws Exception {
        // scheduledTime carries date, seconds and zone offset, and originalTime only the time of
        // day with millis, both printed in Joda's default zone; loopCount is always 2.
        directive("Notifications", "SetNotification", "{\"notificationId\":\"" + CLIENT + id + "\",\"type\":\"" + type
                + "\",\"scheduledTime\":\"" + DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").print(millis)
                + "\",\"originalTime\":\"" + DateTimeFormat.forPattern("HH:mm:ss.SSS").print(millis) + "\",\"loopCount\":2}");
    }

    /**
     * The clock moves before the scan, so an alarm set for now+60000 is found due by
     * advance(61000).
     */
    void advance(final long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Due alarms are fired in list order, with a run after each so one alarm's services finish
        // before the next fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= ShadowSystem.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
                run();
            }
        }
        // Drains once more even when nothing was due, so work posted for the new time still runs.
        run();
    }

    @SuppressWarnings("unchecked")
    void run() {
        // At most 100 rounds; each idles every looper, then handles one started service or, if
        // none, one started activity. It returns when both queues are empty; after 100 rounds it
        // returns silently with work left over.
        for (int round = 0; round < 100; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            // A pending service always wins over a pending activity in the same round.
            final Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                final Intent activity = shadowOf(app).getNextStartedActivity();
                if (activity == null) {
                    return;
                }
                activities.add(activity);
                continue;
            }
            // Implicit intents resolve to the first service the package manager lists; with no
            // match, get(0) throws IndexOutOfBoundsException.
            final ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : new ComponentName(app, app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name);
            try {
                ServiceController<? extends Service> controller = mServices.get(component.getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
                    mServices.put(component.getClassName(), controller);
                }
                // The start id is the round number, so ids repeat across separate run calls.
                controller.withIntent(intent).startCommand(0, round);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lines of the speech-service record (call, namespace, name, payload) that have the given text. */
    List<String> record(final String text) throws Exception {
        // The record is a text file in the app's files directory, read line by line with UTF-8.
        final File file = new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME);
        final List<String> lines = new ArrayList<>();
        // When the file is missing the loop walks the still-empty result list, so the method
        // returns an empty list instead of throwing.
        for (String line : file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : lines) {
            if (line.contains(text)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The alert's row: eventStatus, localTimedEventState and timeISO8601, or null when there is none. */
    String row(final String id) {
        // Looks up the bare id, without the CLIENT prefix. The three columns are joined with
        // single spaces, and tests compare prefixes of that string; null means no row, which tests
        // use to check an alert was deleted.
        try (Cursor cursor = AlarmDBHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT eventStatus, localTimedEventState, timeISO8601 FROM timed_events WHERE id = ?", new String[] {id})) {
            return cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) : null;
        }
    }
}

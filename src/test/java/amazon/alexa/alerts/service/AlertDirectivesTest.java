/*
 * Delivers speech-service directives to the app and checks what it stores, arms, reports and
 * broadcasts. Directives come from JSON resources under /directives/ or are built by hand;
 * deliver() broadcasts each one and runs AlarmService for each start it causes. Results are read
 * from AlarmDBHelper, the shadow AlarmManager, the speech service's record file and the
 * ALERT_STATE_CHANGE broadcasts. ring() and the IAlertEventService binder stand in for the parts
 * of the app that ring alerts or act on them.
 */
package amazon.alexa.alerts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.alexa.alerts.retry.NotificationStoppedEvent;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amazon.alerts.service.IAlertEventService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Jobs 2-6, 24, 28 and 31 in the app as it starts (manifest, AlertsApplication, state machine).
 * Directives arrive as the speech service delivers them: a broadcast to AlarmServiceReceiver, which
 * starts AlarmService; the speech service's record shows what went out.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDirectivesTest {
    private static final String PREFIX = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Lets the application's start work finish before the first directive arrives.
        idle();
    }

    @Test
    public void setNotificationStoresArmsAndReportsEachType() throws Exception {
        // Pairs of resource file and the bare id that the file sets.
        for (String[] alert : new String[][] {
                {"set-alarm.json", "alarm-1"}, {"set-timer.json", "timer-1"}, {"set-reminder.json", "reminder-1"}}) {
            deliver(alert[0]);
            assertNotNull(alert[1], db().getTimedEvent(alert[1]));
            // Each stored alert gets both a RING and a WAKE alarm.
            assertTrue(alert[1], armed(alert[1]).contains("amazon.alexa.alerts.RING"));
            assertTrue(alert[1], armed(alert[1]).contains("amazon.alexa.alerts.WAKE"));
            // The SetNotification event for the alert must carry success true.
            assertTrue(alert[1], sent("Notifications\tSetNotification", alert[1], "\"success\":\"true\""));
            assertEquals(alert[1], "CREATED", lastState(alert[1]));
        }
        assertTrue(record().contains("context-add\tNotifications\tNotificationState\t"));
        // The set-timer resource gives a five-minute timer: 300,000 ms.
        assertEquals(300_000, db().getTimedEvent("timer-1").getOriginalDurationMillisec());

        // Setting the same id again changes the row in place instead of adding a second one.
        deliver("set-alarm-replaced.json");
        final TimedEvent replaced = db().getTimedEvent("alarm-1");
        assertEquals("Later", replaced.getLabel());
        assertEquals("2030-01-02T08:30:00+0000", replaced.getTimeInISO8601());
    }

    @Test
    public void deleteNotificationRemovesRowAndAlarmsOnce() throws Exception {
        deliver("set-alarm.json");
        deliver("delete.json");
        assertNull(db().getTimedEvent("alarm-1"));
        assertTrue(armed("alarm-1").isEmpty());
        assertTrue(sent("Notifications\tDeleteNotification", "alarm-1", "\"success\":\"true\""));
        // Exactly one DELETED state broadcast for the alert.
        assertEquals(1, states("alarm-1", "DELETED"));

        // An id not on the device is reported as deleted, as the state machine says.
        deliver("delete.json");
        // The second delete is reported again, but no second DELETED state is broadcast.
        assertEquals(2, count("event\tNotifications\tDeleteNotification\t"));
        assertEquals(1, states("alarm-1", "DELETED"));
    }

    @Test
    public void deleteNotificationsRemovesEach() throws Exception {
        deliver("set-alarm.json");
        deliver("set-timer.json");
        deliver("delete-many.json");
        assertNull(db().getTimedEvent("alarm-1"));
        assertNull(db().getTimedEvent("timer-1"));
        assertTrue(armed("timer-1").isEmpty());
        assertTrue(record().contains("event\tNotifications\tNotificationsDeleted\t"));
        // The bulk delete broadcasts a state with no alert id, so lastState(null) picks it.
        assertTrue(lastState(null).equals("DELETED_EVENT"));
    }

    @Test
    public void setVolumeAbsoluteThenRelative() throws Exception {
        final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        final int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        deliver("volume-absolute.json");
        // For instance, with a maximum of 7, 50% is round(3.5) = 4.
        final int half = Math.round(50 * max / 100f);
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The new volume is also stored as the user's preference.
        assertEquals(half, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("user_volume_preference", -1));

        deliver("volume-relative.json");
        // The relative step is added to the current volume; with a maximum of 7, 4 plus
        // round(-1.4), which is -1, gives 3.
        final int lower = half + Math.round(-20 * max / 100f);
        assertEquals(lower, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(lower, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("user_volume_preference", -1));
    }

    @Test
    public void showNotificationStopsRingingAsSnoozedAndUpdatesRow() throws Exception {
        deliver("set-alarm.json");
        ring("alarm-1");

        // The directive ends the ringing as snoozed and carries the new trigger time that the row
        // takes on.
        deliver("show-snoozed.json");
        final TimedEvent snoozed = db().getTimedEvent("alarm-1");
        assertFalse(db().isTimedEventRinging("alarm-1"));
        assertEquals(TimedEvent.EventStatus.SNOOZED, snoozed.getEventStatus());
        assertEquals(1893481740000L, snoozed.getTimeInMillisec());
        assertEquals("SNOOZED", lastState("alarm-1"));
    }

    @Test
    public void malformedPayloadOrUnknownTypeStoresNothing() throws Exception {
        // A payload cut off after its first key cannot be parsed.
        deliver(new Directive("Notifications", "SetNotification", "{\"notificationId\": ", "m-bad", null,
                new DirectiveKeys(null)));
        deliver("set-unknown-type.json");
        // An array payload where a delete expects an object.
        deliver(new Directive("Notifications", "DeleteNotification", "[]", "m-bad-2", null, new DirectiveKeys(null)));
        assertEquals(0, db().getTimedEventRecordCount());
        // No row is stored and no event of any kind reaches the speech service.
        assertEquals(0, count("event\t"));

        // The service goes on with the next directive.
        deliver("set-alarm.json");
        assertNotNull(db().getTimedEvent("alarm-1"));
    }

    @Test
    public void providersAnswerUpcomingAlertsOfEachType() throws Exception {
        deliver("set-alarm.json");
        deliver("set-timer.json");
        deliver("set-reminder.json");
        for (String authority : new String[] {"amazon.alerts.provider", "amazon.alarms.provider"}) {
            for (String type : new String[] {"alarm", "timer", "reminder"}) {
                // Both authorities answer each type path; each cursor holds the single alert of
                // that type, under its bare id.
                try (Cursor cursor = mApp.getContentResolver().query(
                        Uri.parse("content://" + authority + "/" + type), null, null, null, null)) {
                    assertEquals(authority + "/" + type, 1, cursor.getCount());
                    cursor.moveToFirst();
                    assertEquals(type + "-1", cursor.getString(cursor.getColumnIndex("id")));
                }
            }
        }
    }

    @Test
    public void alertEventServiceSnoozesDismissesAndDeletes() throws Exception {
        final Intent bind = new Intent("com.amazon.alerts.service.IAlertEventService").setPackage(mApp.getPackageName());
        // The service class is found through the manifest, by the bind action.
        final String name = mApp.getPackageManager().resolveService(bind, 0).serviceInfo.name;
        // The binder from onBind is wrapped through the AIDL stub, so the calls below run in
        // process.
        final IAlertEventService api = IAlertEventService.Stub.asInterface(Robolectric.buildService(
                Class.forName(name).asSubclass(Service.class), bind).create().get().onBind(bind));

        deliver("set-alarm.json");
        ring("alarm-1");
        // Snoozing the ringing alarm stops its local state and reports AlarmSnoozed.
        api.snooze(PREFIX + "alarm-1", "TAP_ACTION");
        idle();
        assertEquals(TimedEvent.EventStatus.SNOOZED, db().getTimedEvent("alarm-1").getEventStatus());
        assertEquals(TimedEventState.STOPPED, db().getTimedEvent("alarm-1").getLocalTimedEventState());
        assertEquals("SNOOZED", lastState("alarm-1"));
        assertTrue(record().contains("event\tNotificationsApp\tAlarmSnoozed\t"));

        ring("alarm-1");
        api.dismiss(PREFIX + "alarm-1", "UNKNOWN");
        idle();
        assertEquals("DISMISSED", lastState("alarm-1"));
        assertFalse(db().isTimedEventRinging("alarm-1"));

        // Sets alarm-1 again before one instance of it is deleted.
        deliver("set-alarm.json");
        api.deleteTimedEventInstance(PREFIX + "alarm-1");
        idle();
        assertNull(db().getTimedEvent("alarm-1"));
        // Deleting one instance reports NotificationInstanceCanceled, and deleting the whole alert
        // reports NotificationCanceled.
        assertTrue(record().contains("event\tNotificationsApp\tNotificationInstanceCanceled\t"));

        deliver("set-timer.json");
        api.deleteTimedEvent(PREFIX + "timer-1");
        idle();
        assertNull(db().getTimedEvent("timer-1"));
        assertTrue(record().contains("event\tNotificationsApp\tNotificationCanceled\t"));
        assertEquals(1, states("timer-1", "DELETED"));
    }

    @Test
    public void stoppedEventIsCachedSentAndDropped() throws Exception {
        EventBus.getDefault().post(new NotificationStoppedEvent(PREFIX + "alarm-1", false, "2030-01-01T07:00:00+0000"));
        // The cached row is checked right after the post, before the main looper idles.
        assertEquals(1, db().queryAllCachedNotificationEvents().size());
        // The send runs on another thread; polls at most 100 times 20 ms, idling each time.
        for (int i = 0; i < 100 && count("event\tNotifications\tNotificationStopped\t") == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle before checking that the sent row left the cache.
        idle();
        assertEquals(1, count("event\tNotifications\tNotificationStopped\t"));
        assertTrue(db().queryAllCachedNotificationEvents().isEmpty());
    }

    /** Rings an alert as RingingService reports it. */
    private void ring(final String notificationId) {
        EventBus.getDefault().post(new TimedEventRingingInForegroundEvent(db().getTimedEvent(notificationId)));
        idle();
        // Fails unless the state machine marked the row as ringing.
        assertTrue(db().isTimedEventRinging(notificationId));
    }

    private AlarmDBHelper db() {
        return AlarmDBHelper.getInstance(mApp);
    }

    /** Delivers the directive in a test resource file. */
    private void deliver(final String resource) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/directives/" + resource);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            deliver(DirectiveUtils.fromJson(scanner.next()));
        }
    }

    /** Broadcasts the directive as the speech service does, then runs the services it starts. */
    private void deliver(final Directive directive) {
        mApp.sendBroadcast(DirectiveUtils.toIntent(directive));
        idle();
        Intent started;
        while ((started = shadowOf(mApp).getNextStartedService()) != null) {
            // Only AlarmService starts are run; each builds a fresh instance with start id 1, and
            // other starts are drained without running.
            if (AlarmService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
            }
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The actions of the alarms armed for an alert. */
    private List<String> armed(final String notificationId) {
        final List<String> actions = new ArrayList<>();
        final AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The Intent saved in the PendingIntent carries the alert id and the alarm's action.
            final Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (notificationId.equals(intent.getStringExtra("timed_event_id"))) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /** What the speech service took: one line a call. */
    private String record() throws Exception {
        final File file = new File(mApp.getFilesDir(), SpeechServiceRecord.FILE_NAME);
        // A missing file reads as empty: the speech service took no call yet.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Whether the speech service took an event (namespace TAB name) about an alert, with a text. */
    private boolean sent(final String event, final String notificationId, final String text) throws Exception {
        for (String line : record().split("\n")) {
            // The closing quote after the id keeps alarm-1 from matching alarm-10.
            if (line.startsWith("event\t" + event + "\t") && line.contains("#DNID#" + notificationId + "\"")
                    && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private int count(final String text) throws Exception {
        // The limit -1 keeps trailing empty parts, so parts minus one gives the number of matches.
        // The text is used as a regex.
        return record().split(text, -1).length - 1;
    }

    /** The states of the ALERT_STATE_CHANGE broadcasts about an alert (null: about none), in order. */
    private List<String> states(final String notificationId) {
        final List<String> states = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            final String id = intent.getStringExtra("alert_id");
            if ("com.amazon.alerts.info.ALERT_STATE_CHANGE".equals(intent.getAction())
                    && intent.getComponent() == null
                    && (notificationId == null ? id == null : id != null && id.endsWith(notificationId))) {
                states.add(intent.getStringExtra("alert_state"));
            }
        }
        return states;
    }

    private int states(final String notificationId, final String state) {
        // Counts how often the given state was broadcast for the alert.
        return Collections.frequency(states(notificationId), state);
    }

    private String lastState(final String notificationId) {
        final List<String> states = states(notificationId);
        // null when the app broadcast no state for the alert.
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }
}

package amazon.alexa.alerts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.fsm.AlertsStateMachine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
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
 * Directives delivered to the app as it starts (manifest, AlertsApplication, state machine) the way
 * the speech service delivers them: a broadcast to AlarmServiceReceiver, which starts AlarmService.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDirectivesTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        idle();
        // The database and engine singletons outlive a test's application: this test's app gets its
        // own, as a new process would, and its state machine is started again on them.
        for (Class<?> singleton : new Class<?>[] {AlarmDBHelper.class, AlarmsEngine.class}) {
            final Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AlertsStateMachine.getInstance().destroyStateMachine();
        AlertsStateMachine.getInstance().initStateMachine(mApp);
        idle();
    }

    @Test
    public void setNotificationStoresArmsAndReportsEachType() throws Exception {
        for (String[] alert : new String[][] {
                {"set-alarm.json", "alarm-1"}, {"set-timer.json", "timer-1"}, {"set-reminder.json", "reminder-1"}}) {
            deliver(alert[0]);
            assertNotNull(alert[1], db().getTimedEvent(alert[1]));
            assertTrue(alert[1], armed(alert[1]).contains("amazon.alexa.alerts.RING"));
            assertTrue(alert[1], armed(alert[1]).contains("amazon.alexa.alerts.WAKE"));
            assertTrue(alert[1], sent("Notifications\tSetNotification", alert[1], "\"success\":\"true\""));
            assertEquals(alert[1], "CREATED", lastState(alert[1]));
        }
        assertTrue(record().contains("context-add\tNotifications\tNotificationState\t"));
        assertEquals(300_000, db().getTimedEvent("timer-1").getOriginalDurationMillisec());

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
        assertEquals(1, states("alarm-1", "DELETED"));

        // An id not on the device is reported as deleted, as the state machine says.
        deliver("delete.json");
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
        assertTrue(lastState(null).equals("DELETED_EVENT"));
    }

    @Test
    public void setVolumeAbsoluteThenRelative() throws Exception {
        final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        final int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        deliver("volume-absolute.json");
        final int half = Math.round(50 * max / 100f);
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(half, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("user_volume_preference", -1));

        deliver("volume-relative.json");
        final int lower = half + Math.round(-20 * max / 100f);
        assertEquals(lower, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(lower, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("user_volume_preference", -1));
    }

    @Test
    public void showNotificationStopsRingingAsSnoozedAndUpdatesRow() throws Exception {
        deliver("set-alarm.json");
        EventBus.getDefault().post(new TimedEventRingingInForegroundEvent(db().getTimedEvent("alarm-1")));
        idle();
        assertTrue(db().isTimedEventRinging("alarm-1"));

        deliver("show-snoozed.json");
        final TimedEvent snoozed = db().getTimedEvent("alarm-1");
        assertFalse(db().isTimedEventRinging("alarm-1"));
        assertEquals(TimedEvent.EventStatus.SNOOZED, snoozed.getEventStatus());
        assertEquals(1893481740000L, snoozed.getTimeInMillisec());
        assertEquals("SNOOZED", lastState("alarm-1"));
    }

    @Test
    public void malformedPayloadOrUnknownTypeStoresNothing() throws Exception {
        deliver(new Directive("Notifications", "SetNotification", "{\"notificationId\": ", "m-bad", null,
                new DirectiveKeys(null)));
        deliver("set-unknown-type.json");
        deliver(new Directive("Notifications", "DeleteNotification", "[]", "m-bad-2", null, new DirectiveKeys(null)));
        assertEquals(0, db().getTimedEventRecordCount());
        assertEquals(0, count("event\t"));

        // The service goes on with the next directive.
        deliver("set-alarm.json");
        assertNotNull(db().getTimedEvent("alarm-1"));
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
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Whether the speech service took an event (namespace TAB name) about an alert, with a text. */
    private boolean sent(final String event, final String notificationId, final String text) throws Exception {
        for (String line : record().split("\n")) {
            if (line.startsWith("event\t" + event + "\t") && line.contains("#DNID#" + notificationId + "\"")
                    && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private int count(final String text) throws Exception {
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
        return Collections.frequency(states(notificationId), state);
    }

    private String lastState(final String notificationId) {
        final List<String> states = states(notificationId);
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }
}

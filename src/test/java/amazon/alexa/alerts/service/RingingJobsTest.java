/*
 * Runs ringing scenarios end to end through a fresh RingHost per test: alerts are set by
 * directive, the clock is advanced until AlarmManager fires them, and the alert is then ended by
 * speech broadcast, service action, timeout or snooze. Each test then checks the last media player
 * in DeviceAudio.PLAYERS, audio focus requested and abandoned through the AudioManager shadow,
 * exact counts of speech-service record lines, the database row, and the last ALERT_STATE_CHANGE
 * broadcast. One test drives the default earcon player directly to check that no focus is taken
 * after a stop.
 */
package amazon.alexa.alerts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.audioplayer.AudioPlayerManager;
import amazon.alexa.alerts.audioplayer.AudioPlayerManagerFactory;
import amazon.alexa.alerts.audioplayer.DeviceAudio;
import amazon.alexa.alerts.model.TimedEvent;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;

/**
 * Jobs 10, 14, 15, 17: alerts set by SetNotification directives ring at their time and end by
 * stop, timeout and snooze, a recurring one moving to its next time, in the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class RingingJobsTest {
    private RingHost mHost;

    @Before
    public void setUp() {
        mHost = new RingHost();
    }

    /** Sets an alarm due in a minute and lets the minute pass. */
    private void ring(final String id) throws Exception {
        // Due 60000 ms ahead and advanced by 61000 ms, so after advance the alarm's trigger time
        // is 1 s in the past and it fires.
        mHost.set(id, "ALARM", ShadowSystem.currentTimeMillis() + 60000);
        mHost.advance(61000);
    }

    private boolean playing() {
        // Only the newest player is checked; with no player created, get(-1) throws.
        return shadowOf(DeviceAudio.PLAYERS.get(DeviceAudio.PLAYERS.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void alarmRingsAtItsTime() throws Exception {
        ring("ring-1");

        assertTrue(playing());
        AudioManager audio = (AudioManager) mHost.app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        // Each record check asks for exactly one line, so a duplicated event fails as surely as a
        // missing one.
        assertEquals(1, mHost.record("focus-add\tNotifications").size());
        assertEquals(1, mHost.record("\tNotificationStarted\t{\"notificationId\":\"" + RingHost.CLIENT + "ring-1").size());
        assertEquals(1, mHost.record("\tNotificationEnteredForeground\t").size());
        // The first 21 characters are the status and state ("ON" + space + "FOREGROUND_RINGING" is
        // 2 + 1 + 18), leaving out the timestamp.
        assertEquals("ON FOREGROUND_RINGING", mHost.row("ring-1").substring(0, 21));
        assertEquals("FOREGROUND_RINGING", lastAlertState());
        assertTrue(ShadowLog.getLogsForTag("LedStandIn").get(0).msg.startsWith("start"));
        // The first activity the app started must be the ringing screen.
        assertEquals("com.amazon.tv.alexaalerts.alarms.AlarmRingingActivity", mHost.activities.get(0).getComponent().getClassName());
    }

    @Test
    public void stopEndsRingingByEachPath() throws Exception {
        final String[] paths = {"com.amazon.speech.AudioPlayer_Stop", "com.amazon.speech.LocalCommand.Stop",
                "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM", "timeout"};
        for (String path : paths) {
            // Each path rings its own alert id, so record lines and rows of earlier loop passes do
            // not match; a negative hash gives ids such as "stop--12".
            final String id = "stop-" + path.hashCode();
            ring(id);
            if ("timeout".equals(path)) {
                // An hour past the ring, for the alert to end by its own timeout alarm firing.
                mHost.advance(3600000);
            } else if (path.startsWith("amazon")) {
                // Service actions go straight to AlarmService with the alert id as an extra.
                mHost.app.startService(new Intent(path).setClass(mHost.app, AlarmService.class).putExtra("timed_event_id", id));
            } else {
                // The speech commands go out as broadcasts limited to receivers holding the given
                // permission, one permission for LocalCommand and another for AudioPlayer_Stop.
                mHost.app.sendBroadcast(new Intent(path), path.contains("LocalCommand")
                        ? "amazon.speech.permission.SEND_DATA_TO_ALEXA" : "amazon.speech.permission.SEND_ALEXA_DIRECTIVE");
            }
            mHost.run();

            final AudioManager audio = (AudioManager) mHost.app.getSystemService(Context.AUDIO_SERVICE);
            // Focus must be abandoned with the same listener that requested it; the path is the
            // failure message so a failing branch names itself.
            assertEquals(path, shadowOf(audio).getLastAudioFocusRequest().listener,
                    shadowOf(audio).getLastAbandonedAudioFocusListener());
            assertEquals(path, 1, mHost.record("\tNotificationStopped\t{\"notificationId\":\"" + RingHost.CLIENT + id).size());
            // A stopped one-time alert leaves no row behind.
            assertNull(path, mHost.row(id));
        }
    }

    @Test
    public void snoozeByActionAndLocalCommand() throws Exception {
        ring("snooze-1");
        mHost.app.startService(new Intent("amazon.alexa.alerts.SNOOZE_RINGING_ALARM")
                .setClass(mHost.app, AlarmService.class).putExtra("timed_event_id", "snooze-1"));
        mHost.run();

        final AudioManager audio = (AudioManager) mHost.app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertEquals(1, mHost.record("\tAlarmSnoozed\t{\"id\":\"snooze-1\"}").size());
        assertTrue(mHost.row("snooze-1").startsWith("SNOOZED"));
        assertEquals("SNOOZED", lastAlertState());

        // By voice, the speech service is told and the cloud's ShowNotification ends the ringing.
        ring("snooze-2");
        // By voice the outcome is checked only through the record line.
        mHost.app.sendBroadcast(new Intent("com.amazon.speech.LocalCommand.Snooze"), "amazon.speech.permission.SEND_DATA_TO_ALEXA");
        mHost.run();
        assertEquals(1, mHost.record("\tAlarmSnoozed\t{\"id\":\"snooze-2\"}").size());
    }

    @Test
    public void dailyAlarmMovesToItsNextInstanceAfterItRings() throws Exception {
        // Truncated to a whole second because the directive times print only seconds; e.g. now
        // 1234567 gives 1234000 + 60000 = 1294000, so triggerTimeMs and the printed times agree
        // and the row comparison below can match exactly.
        final long time = ShadowSystem.currentTimeMillis() / 1000 * 1000 + 60000;
        mHost.set("daily-1", "ALARM", time);
        // The cloud's refresh brings the recurrence.
        mHost.directive("NotificationsApp", "ShowNotification", "{\"notification\":{\"notificationType\":\"ALARM\",\"id\":\""
                + RingHost.CLIENT + "daily-1\",\"status\":\"ON\",\"triggerTime\":\""
                + DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").print(time) + "\",\"triggerTimeMs\":" + time
                + ",\"recurringPattern\":\"P1D\",\"originalTime\":\"" + DateTimeFormat.forPattern("HH:mm:ss.SSS").print(time) + "\"}}");
        mHost.advance(61000);
        mHost.app.sendBroadcast(new Intent("com.amazon.speech.LocalCommand.Stop"), "amazon.speech.permission.SEND_DATA_TO_ALEXA");
        mHost.run();

        assertEquals(1, mHost.record("\tNotificationStopped\t{\"notificationId\":\"" + RingHost.CLIENT + "daily-1").size());
        // After stopping, the row must hold the time one day (86400000 ms) later, printed in UTC,
        // where Z prints +0000.
        assertEquals("ON ON " + DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZoneUTC().print(time + 86400000L),
                mHost.row("daily-1"));
        final List<Long> armed = new ArrayList<>();
        // Gathers the trigger time of every scheduled AlarmManager alarm so the next day's ring
        // can be found among them.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) mHost.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed.add(alarm.triggerAtTime);
        }
        assertTrue(armed.contains(time + 86400000L));
    }

    @Test
    public void stoppedDefaultEarconTakesNoFocusAfterItsLoopPause() throws Exception {
        final TimedEvent reminder = new TimedEvent("rem-1", "rem-1", TimedEvent.EventType.REMINDER,
                ShadowSystem.currentTimeMillis(), null, null, TimedEvent.EventStatus.ON, new ArrayList<>(), null, 3, 5000);
        // The earcon player is driven directly, with no directive or alarm involved.
        final AudioPlayerManager earcon = AudioPlayerManagerFactory.getDefaultEarconPlayerManager(mHost.app, null);
        earcon.playRingingSound(reminder);
        mHost.run();
        assertTrue(playing());
        // The first play ends and the alert is stopped in the 5 s pause before the next.
        ShadowLooper.idleMainLooper(DeviceAudio.PLAY_MILLIS + 100, TimeUnit.MILLISECONDS);
        earcon.stopAudio();
        earcon.shutdown();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final AudioManager audio = (AudioManager) mHost.app.getSystemService(Context.AUDIO_SERVICE);
        // The reference to the last focus request is kept so that any later request can be
        // detected by identity.
        final Object stopped = shadowOf(audio).getLastAudioFocusRequest();

        // Ten seconds covers the pause; an unchanged request object shows no new focus was
        // requested after stop and shutdown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(stopped == shadowOf(audio).getLastAudioFocusRequest());
    }

    // Returns the alert_state of the last ALERT_STATE_CHANGE broadcast, or null when none was
    // sent; a broadcast without that extra gives the string "null".
    private String lastAlertState() {
        String state = null;
        for (Intent intent : shadowOf(mHost.app).getBroadcastIntents()) {
            if ("com.amazon.alerts.info.ALERT_STATE_CHANGE".equals(intent.getAction())) {
                state = String.valueOf(intent.getExtras().get("alert_state"));
            }
        }
        return state;
    }
}

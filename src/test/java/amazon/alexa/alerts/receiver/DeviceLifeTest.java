/*
 * Drives the app through Robolectric as the device would, with everything it registers at start.
 * Each test first stores alerts by broadcasting SetNotification directives through set(). It then
 * sends a device broadcast through broadcast(), which idles the main looper and runs every service
 * the app asks to start. Results are read from AlarmDBHelper, the alarms armed in the shadow
 * AlarmManager, the speech service's record file and the broadcasts the app sent. Work the app
 * hands to its own threads is polled with await(), and the clock moves only through
 * ShadowSystemClock.
 */
package amazon.alexa.alerts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.adau.arcus.ArcusService;
import amazon.alexa.alerts.adau.arcus.ArcusSettingRetriever;
import amazon.alexa.alerts.asp.ASPHelper;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.alexa.alerts.retry.NotificationStoppedEvent;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import com.amazon.asp.AudioSignalProcessor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The device's life reaching the app as it starts (manifest receivers, AlertsApplication, state
 * machine), on alerts stored before by SetNotification directives: boot, connectivity, the speech
 * service enabled or disabled, account removal, the test wipe, alarm volume, alert extensions,
 * music alarms, app update and clock sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class DeviceLifeTest {
    // Prepended to each bare id in a directive; set() then finds the row under the bare id, and
    // stopped() matches the part after "#DNID#".
    private static final String PREFIX = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#";
    private final Application mApp = RuntimeEnvironment.getApplication();
    // Class names of service starts in order, duplicates kept; its size is passed as the start id,
    // so each startCommand gets a higher id than the last.
    private final List<String> mStartedServices = new ArrayList<>();
    // One controller per service class, created on first start and reused, so a service keeps its
    // state across broadcasts within a test.
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    @Test
    public void bootRearmsRecentAlertsDropsOlderOnesAndReloadsNotifications() throws Exception {
        // Read from the shadow clock so the scheduled times match what the app reads; the reminder
        // at +5 min is 35 min past once the clock moves 40 min.
        final long now = ShadowSystem.currentTimeMillis();
        set("alarm-1", "ALARM", now + TimeUnit.HOURS.toMillis(2));
        set("timer-1", "TIMER", now + TimeUnit.MINUTES.toMillis(20));
        set("reminder-1", "REMINDER", now + TimeUnit.MINUTES.toMillis(5));
        // Off for 40 minutes: the timer is 20 minutes late, the reminder 35.
        reboot(Duration.ofMinutes(40));

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // reboot() cancelled every alarm, so these RING alarms are new: alarm-1 is still 80 min
        // ahead and timer-1 only 20 min late.
        assertTrue(armed("alarm-1").contains("amazon.alexa.alerts.RING"));
        assertTrue(armed("timer-1").contains("amazon.alexa.alerts.RING"));
        // Older than the 30-minute boot window: deleted and reported stopped.
        assertNull(db().getTimedEvent("reminder-1"));
        assertTrue(armed("reminder-1").isEmpty());
        // The stop report goes out on the app's own thread, so it is polled rather than checked at
        // once.
        await(() -> stopped("reminder-1"));
        // Boot also reports the alarm volume to the speech service and starts VolumeChangeService.
        assertTrue(record().contains("event\tNotifications\tVolumeChanged\t"));
        assertTrue(mStartedServices.contains("amazon.alexa.alerts.service.VolumeChangeService"));

        // reboot() cancelled every notification, so only the reload job can post them again.
        runReloadJob();
    }

    @Test
    public void connectReportsExpiredAndOfflineCancelledAlertsAndResendsTheCache() throws Exception {
        // One hour ahead, so nothing rings or expires while the test runs.
        final long later = ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        set("alarm-1", "ALARM", later);
        set("timer-1", "TIMER", later);
        set("reminder-1", "REMINDER", later);
        // The shadow lets the test switch the active network off and on.
        final ShadowConnectivityManager network = shadowOf(
                (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The real active NetworkInfo is kept so that it can be put back on reconnect.
        final NetworkInfo online = ((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the app sees the device offline, so the next delete is recorded
        // as an offline cancel.
        network.setActiveNetworkInfo(null);
        deliverDelete("alarm-1");
        // Disconnect (a missing extra counts as one): the records of earlier offline cancels go.
        broadcast(new Intent(CONNECTIVITY));
        // 0 is written to the default preferences on disconnect; the helper returns -1 if the key
        // was never written.
        assertEquals(0, connectedSetting());
        assertTrue(db().getAllOfflineCancelledTimedEvents().isEmpty());

        deliverDelete("reminder-1");
        // The timer is flagged expired directly in the database; on reconnect it is deleted and
        // reported stopped.
        db().updateTimedEventIsExpired(db().getTimedEvent("timer-1"), true);
        // Offline, a stop is cached and not sent.
        EventBus.getDefault().post(new NotificationStoppedEvent(PREFIX + "alarm-9", false, "2030-01-01T07:00:00+0000"));
        // The cached row is written on another thread, hence the poll.
        await(() -> db().existsInCachedNotificationDB("alarm-9"));
        assertFalse(record().contains("alarm-9"));

        network.setActiveNetworkInfo(online);
        // The extra set to true marks this broadcast as a connect.
        broadcast(new Intent(CONNECTIVITY).putExtra("com.amazon.speech.EXTRA_CONNECTIVITY", true));
        assertEquals(1, connectedSetting());
        assertNull(db().getTimedEvent("timer-1"));
        assertTrue(db().getAllOfflineCancelledTimedEvents().isEmpty());
        // On reconnect the expired timer, the reminder deleted while offline and the cached
        // alarm-9 are all reported stopped, and the cache is emptied.
        await(() -> stopped("timer-1") && stopped("reminder-1") && stopped("alarm-9")
                && db().queryAllCachedNotificationEvents().isEmpty());
        // The record of alarm-1's offline cancel was dropped on the disconnect, so alarm-1 is
        // never reported.
        assertFalse(stopped("alarm-1"));
    }

    @Test
    public void speechServiceDisabledCancelsAlarmsAndEnabledRearmsOrDropsPastOnes() throws Exception {
        final long now = ShadowSystem.currentTimeMillis();
        set("alarm-1", "ALARM", now + TimeUnit.HOURS.toMillis(1));
        set("timer-1", "TIMER", now + TimeUnit.MINUTES.toMillis(5));
        // Disabling cancels the armed alarms but keeps the rows, as the next assert shows.
        broadcast(new Intent("amazon.alexa.alerts.ALEXA_DISABLED"));
        assertTrue(armed("alarm-1").isEmpty());
        assertTrue(armed("timer-1").isEmpty());
        assertNotNull(db().getTimedEvent("timer-1"));

        // After 10 minutes the timer, due at +5 min, lies 5 min in the past.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // On enable, the future alarm is armed again, while the past timer is deleted and reported
        // stopped instead of being armed.
        broadcast(new Intent("amazon.alexa.alerts.ALEXA_ENABLED"));
        assertTrue(armed("alarm-1").contains("amazon.alexa.alerts.RING"));
        assertNull(db().getTimedEvent("timer-1"));
        assertTrue(armed("timer-1").isEmpty());
        await(() -> stopped("timer-1"));
    }

    @Test
    public void accountRemovedOrUserDeregisteredDeletesEveryAlert() throws Exception {
        final long later = ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        set("alarm-1", "ALARM", later);
        set("timer-1", "TIMER", later);
        // An account still signed in: the removal broadcast is not for this device's user.
        System.setProperty("map.account", "amzn1.account.LIFE");
        // The property is JVM-wide, so finally removes it even if the broadcast throws; otherwise
        // it would leak into the next broadcast.
        try {
            broadcast(new Intent("com.amazon.dcp.sso.action.account.removed"));
        } finally {
            System.clearProperty("map.account");
        }
        // Both rows survive the removal while the account property is set.
        assertEquals(2, db().getTimedEventRecordCount());

        // Without the property the removal applies: every row goes, the alarms are cancelled and a
        // DELETED_EVENT state is broadcast.
        broadcast(new Intent("com.amazon.dcp.sso.action.account.removed"));
        assertEquals(0, db().getTimedEventRecordCount());
        assertTrue(armed("alarm-1").isEmpty());
        assertTrue(states().contains("DELETED_EVENT"));

        set("reminder-1", "REMINDER", later);
        // Storing the reminder posted a notification, which the successful deregistration must
        // clear.
        assertFalse(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Without the success extra the deregistration leaves the row in place.
        broadcast(new Intent("amazon.tv.oobe.extras.deregistrationFinished"));
        assertEquals(1, db().getTimedEventRecordCount());
        broadcast(new Intent("amazon.tv.oobe.extras.deregistrationFinished")
                .putExtra("amazon.tv.oobe.extras.deregistrationSuccess", true));
        // The notifications are cleared during the broadcast, but the rows go on another thread,
        // hence the poll.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        await(() -> db().getTimedEventRecordCount() == 0);
    }

    @Test
    public void clearAlertsDeletesEverythingAndReportsEachCanceled() throws Exception {
        final long later = ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        set("alarm-1", "ALARM", later);
        set("timer-1", "TIMER", later);
        // The test wipe: every row goes, and each alert is reported as NotificationCanceled with
        // its bare id in the JSON.
        broadcast(new Intent("amazon.alexa.alerts.CLEAR_ALERTS"));
        assertEquals(0, db().getTimedEventRecordCount());
        assertTrue(armed("timer-1").isEmpty());
        assertTrue(record().contains("event\tNotificationsApp\tNotificationCanceled\t{\"id\":\"alarm-1\"}"));
        assertTrue(record().contains("event\tNotificationsApp\tNotificationCanceled\t{\"id\":\"timer-1\"}"));
    }

    @Test
    public void alarmVolumeChangeIsReportedWithTheVolumeInTheContext() throws Exception {
        final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0: the volume is set without UI or sound.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        // Notifies the Settings.System URI, which is what starts the volume report.
        settingChanged("volume_alarm_speaker");
        assertEquals(1, count("event\tNotifications\tVolumeChanged\t"));
        final int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // The volume is reported as a rounded percentage of the maximum; for instance, with a
        // maximum of 7 that is round(42.86) = 43.
        assertTrue(record().contains("\"volume\":" + Math.round(3 * 100f / max)));

        // Another setting, or the same volume again, is not reported.
        settingChanged("screen_brightness");
        assertEquals(1, count("event\tNotifications\tVolumeChanged\t"));
    }

    @Test
    public void alertExtensionTimeoutsStopTheExtensionAndReplayTheReminder() throws Exception {
        // One minute ahead; PERSON adds a target person to the payload of both reminders.
        final long later = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1);
        set("reminder-1", "REMINDER", later, PERSON);
        set("reminder-2", "REMINDER", later, PERSON);
        // The extension starts and never finishes: after 10 minutes it is asked to stop and the
        // reminder is read again.
        ring("reminder-1");
        // The extension is started for the ringing reminder, which takes audio focus for itself.
        broadcast(new Intent(EXTENSION_STARTED).putExtra("notificationId", "reminder-1"));
        // The last focus request is kept so that a later one can be told apart by identity.
        Object focus = lastFocusRequest();
        // Ten minutes of main-looper time run the extension timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Exactly one STOP_ALERT_EXTENSION broadcast names reminder-1.
        assertEquals(1, stopExtension("reminder-1"));
        // A new focus request shows that the reminder took the audio back to be read again.
        assertNotSame(focus, lastFocusRequest());

        // The next one's extension finishes: the reminder is read again at once.
        ring("reminder-2");
        broadcast(new Intent(EXTENSION_STARTED).putExtra("notificationId", "reminder-2"));
        focus = lastFocusRequest();
        // A finish before the timeout makes the app request focus again at once.
        broadcast(new Intent(EXTENSION_FINISHED).putExtra("notificationId", "reminder-2"));
        assertNotSame(focus, lastFocusRequest());
        // No stop request has been sent for reminder-2.
        assertEquals(0, stopExtension("reminder-2"));
    }

    @Test
    public void musicAlarmRingingReachesTheAspTapDetection() throws Exception {
        // The ASP client feature must be present for the app to use the audio signal processor.
        shadowOf(mApp.getPackageManager()).setSystemFeature(ASPHelper.ASPCLIENT_FEATURE, true);
        // The remote config file turns tap detection on, as the ArcusService job reads it.
        Files.write(new File(mApp.getFilesDir(), "remote_config.json").toPath(),
                "{\"aspTapDetectionEnabled\":true}".getBytes(StandardCharsets.UTF_8));
        // Runs the config job once with no JobParameters; the poll waits for the cloud setting to
        // read as enabled.
        Robolectric.setupService(ArcusService.class).onStartJob(null);
        await(() -> ASPHelper.isAspTapFeatureEnabledInCloud(mApp, new ArcusSettingRetriever()));

        // A music alarm starts ringing; eventType and timed_event_id tell the app which alert a
        // tap should dismiss.
        final Intent ringing = new Intent("amazon.alexa.alerts.secondary.ALERT_RINGING_START")
                .putExtra("eventType", "MUSIC_ALARM").putExtra("timed_event_id", "music-1");
        broadcast(ringing);
        // The processor logs each call under its TAG; the poll waits for the command and the tap
        // listener.
        await(() -> asp().contains("command 54") && asp().contains("setTapDetectionResultListener amazon"));
        // A simulated tap reaches the listener the app registered.
        assertTrue(AudioSignalProcessor.getInstance().tap(2));
        // The tap makes the app broadcast ALERTS_ACTION, asking to dismiss the ringing music
        // alarm.
        final Intent dismiss = sent("amazon.alexa.alerts.ALERTS_ACTION").get(0);
        assertEquals("dismiss", dismiss.getStringExtra("alert_action"));
        assertEquals("music-1", dismiss.getStringExtra("timed_event_id"));

        // The same extras with the END action make the app clear the listener, so the last logged
        // call sets it to null.
        broadcast(new Intent(ringing).setAction("amazon.alexa.alerts.secondary.ALERT_RINGING_END"));
        await(() -> asp().endsWith("setTapDetectionResultListener null"));
    }

    @Test
    public void appUpdateRearmsAlarmsAndReloadsNotifications() throws Exception {
        final long later = ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        set("alarm-1", "ALARM", later);
        set("timer-1", "TIMER", later);
        // Zero time off: alarms and notifications go but the clock stays, so only the
        // package-replaced broadcast can arm them again.
        reboot(Duration.ZERO);
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        await(() -> armed("alarm-1").contains("amazon.alexa.alerts.RING")
                && armed("timer-1").contains("amazon.alexa.alerts.RING"));
        runReloadJob();
    }

    @Test
    public void clockSyncNotifiesTheProvidersObserversOfEveryType() throws Exception {
        // The clock moved back by 600 ms through NTP (1000 to 400).
        broadcast(new Intent("com.amazon.fireos.service.timeservice.clock.TIME_SYNC")
                .putExtra(TimeSyncReceiver.SYNC_METHOD, "NTP")
                .putExtra(TimeSyncReceiver.OLD_TIME_MILLIS, 1000L)
                .putExtra(TimeSyncReceiver.NEW_TIME_MILLIS, 400L));
        // Six URIs: two authorities times three alert types.
        final List<String> expected = new ArrayList<>();
        for (String authority : new String[] {"amazon.alerts.provider", "amazon.alarms.provider"}) {
            for (String type : new String[] {"alarm", "timer", "reminder"}) {
                expected.add("content://" + authority + "/" + type);
            }
        }
        // The notifications may come from another thread, so the full list is read afresh on each
        // poll.
        await(() -> {
            final List<String> notified = new ArrayList<>();
            for (ShadowContentResolver.NotifiedUri uri : shadowOf(mApp.getContentResolver()).getNotifiedUris()) {
                notified.add(uri.uri.toString());
            }
            return notified.containsAll(expected);
        });
    }

    // Starts with a comma because set() appends it inside the payload after the label.
    private static final String PERSON = ", \"target\": {\"person\": {\"type\": \"PERSON\", \"id\": \"p-1\"}}";
    private static final String EXTENSION_STARTED = "amazon.alexa.alerts.ALERT_EXTENSION_STARTED";
    private static final String EXTENSION_FINISHED = "amazon.alexa.alerts.ALERT_EXTENSION_FINISHED";

    private Object lastFocusRequest() {
        // The shadow's last request object; callers compare it only by identity.
        return shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
    }

    /** How often an alert extension was asked to stop an alert. */
    private int stopExtension(final String id) {
        int count = 0;
        for (Intent intent : sent("amazon.alexa.alerts.STOP_ALERT_EXTENSION")) {
            // Only broadcasts whose timed_event_id equals the id count; others sent with the same
            // action add nothing.
            count += id.equals(intent.getStringExtra("timed_event_id")) ? 1 : 0;
        }
        return count;
    }

    /** What the audio signal processor was asked, one line a call. */
    private static String asp() {
        final StringBuilder calls = new StringBuilder();
        // Each log item is one call; prefixing each with a newline lets endsWith test the last
        // call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AudioSignalProcessor.TAG)) {
            calls.append('\n').append(item.msg);
        }
        return calls.toString();
    }

    /** The alert rings as RingingService reports it to the state machine. */
    private void ring(final String id) {
        // The event carries the stored row; idling lets the state machine handle it on the main
        // looper before the ringing check.
        EventBus.getDefault().post(new TimedEventRingingInForegroundEvent(db().getTimedEvent(id)));
        idle();
        assertTrue(db().isTimedEventRinging(id));
    }

    private static final String CONNECTIVITY = "com.amazon.speech.ACTION_CONNECTIVITY";

    private int connectedSetting() {
        // -1 is returned when the key was never written, so it differs from both 0 and 1.
        return PreferenceManager.getDefaultSharedPreferences(mApp).getInt("alarms_alexa_connected_setting", -1);
    }

    private void deliverDelete(final String id) throws Exception {
        // The messageId is made from the id, so each delete is a distinct directive.
        broadcast(DirectiveUtils.toIntent(DirectiveUtils.fromJson("{\"namespace\": \"Notifications\","
                + " \"name\": \"DeleteNotification\", \"messageId\": \"m-delete-" + id + "\","
                + " \"payload\": {\"notificationId\": \"" + PREFIX + id + "\"}}")));
        assertNull(db().getTimedEvent(id));
    }

    /** A setting changes as Android writes it: observers of Settings.System are told. */
    private void settingChanged(final String name) throws Exception {
        // Only the URI is notified; the setting's value itself is not written.
        mApp.getContentResolver().notifyChange(Settings.System.getUriFor(name), null);
        idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Whether the speech service took a NotificationStopped for an alert. */
    private boolean stopped(final String id) {
        for (String line : record().split("\n")) {
            // The closing quote after the id keeps alarm-1 from matching alarm-10.
            if (line.startsWith("event\tNotifications\tNotificationStopped\t") && line.contains("#DNID#" + id + "\"")) {
                return true;
            }
        }
        return false;
    }

    private int count(final String text) {
        // The limit -1 keeps trailing empty parts, so parts minus one gives the number of matches:
        // "aXbX" split on X gives three parts, so 2. The text is used as a regex.
        return record().split(text, -1).length - 1;
    }

    /** The broadcasts that the app sent with an action. */
    private List<Intent> sent(final String action) {
        final List<Intent> sent = new ArrayList<>();
        // Every broadcast through the app context is listed, the test's own included, so filtering
        // on the action is needed.
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** The states of the ALERT_STATE_CHANGE broadcasts, in order. */
    private List<String> states() {
        final List<String> states = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            // A null component keeps the implicit broadcast and leaves out copies sent to a named
            // component.
            if ("com.amazon.alerts.info.ALERT_STATE_CHANGE".equals(intent.getAction()) && intent.getComponent() == null) {
                states.add(intent.getStringExtra("alert_state"));
            }
        }
        return states;
    }

    private AlarmDBHelper db() {
        return AlarmDBHelper.getInstance(mApp);
    }

    /** Stores an alert as the speech service sets it: a SetNotification directive. */
    private void set(final String id, final String type, final long at) throws Exception {
        set(id, type, at, "");
    }

    private void set(final String id, final String type, final long at, final String more) throws Exception {
        // Z writes +0000 for UTC, the form the stored ISO times take.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // more is appended inside the payload, just before its closing brace.
        broadcast(DirectiveUtils.toIntent(DirectiveUtils.fromJson("{\"namespace\": \"Notifications\","
                + " \"name\": \"SetNotification\", \"messageId\": \"m-" + id + "\", \"payload\": {"
                + "\"notificationId\": \"" + PREFIX + id + "\", \"type\": \"" + type + "\","
                + " \"scheduledTime\": \"" + format.format(new Date(at)) + "\", \"originalTime\": \"07:00:00.000\","
                + " \"label\": \"" + id + "\"" + more + "}}")));
        // The id is the assert message, so a failure names the alert that was not stored.
        assertNotNull(id, db().getTimedEvent(id));
    }

    /** A reboot: the armed alarms and the posted notifications go, the clock moves on. */
    private void reboot(final Duration off) {
        final AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Cancelling by each alarm's PendingIntent empties the shadow's list, as a reboot would.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        notifications().cancelAll();
        ShadowSystemClock.advanceBy(off);
    }

    /** Sends a broadcast as the device does (none if null), then runs the services that the app starts. */
    private void broadcast(final Intent intent) throws Exception {
        // A null intent only runs services that are already pending.
        if (intent != null) {
            mApp.sendBroadcast(intent);
        }
        idle();
        Intent started;
        // Drains the start queue; a service started while another runs is picked up in the same
        // loop.
        while ((started = shadowOf(mApp).getNextStartedService()) != null) {
            final String name = started.getComponent().getClassName();
            mStartedServices.add(name);
            if (!mServices.containsKey(name)) {
                // Built by reflection on the started component and created once per class.
                mServices.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
            }
            // The intent of this start is passed to the reused controller.
            mServices.get(name).withIntent(started).startCommand(0, mStartedServices.size());
            idle();
        }
    }

    /** Runs the notification reload job that the app scheduled, as JobScheduler does. */
    private void runReloadJob() throws Exception {
        final JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The app schedules the reload under job id 103; the test fails if no such job is pending.
        final JobInfo job = scheduler.getPendingJob(103);
        assertNotNull(job);
        // Builds the scheduled service class and starts it with no JobParameters, as the scheduler
        // would.
        Robolectric.setupService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class))
                .onStartJob(null);
        await(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (5 s at most) for work that the app hands to its own threads. */
    private static void await(final BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 s; each round idles first so the posts made by other
        // threads to the main looper run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    /** The actions of the alarms armed for an alert. */
    private List<String> armed(final String id) {
        final List<String> actions = new ArrayList<>();
        final AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The Intent saved in the PendingIntent carries the alert id and the alarm's action.
            final Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (id.equals(intent.getStringExtra("timed_event_id"))) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /** What the speech service took: one line a call. */
    private String record() {
        try {
            final File file = new File(mApp.getFilesDir(), SpeechServiceRecord.FILE_NAME);
            // A missing file reads as empty: the speech service took no call yet.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            // Wrapped as an unchecked error so record() can be used inside the BooleanSupplier
            // lambdas.
            throw new AssertionError(e);
        }
    }
}

package com.amazon.tv.alexaalerts.start;

import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.audioplayer.DeviceAudio;
import amazon.alexa.alerts.adau.arcus.ArcusSettingRetriever;
import amazon.simclient.directive.Directive;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.tv.alexaalerts.weblab.WeblabClient;
import com.amazon.tv.alexaalerts.weblab.WeblabFeatures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import replacement.AssignmentServer;
import replacement.HintServer;
import replacement.WeatherServer;

/**
 * The app's start: Robolectric boots AlertsApplication from the manifest as a device would
 * ({@link DeviceFingerprint}), then this does the host's part and prints what the app did.
 * Arguments (-Dstart.args, in order): a JSON file is a directive delivered as the speech service
 * does ({@link DirectiveUtils#fromJson}); {@code --advance SECONDS} (or {@code --at ISO_INSTANT})
 * moves the clock, so the alarms
 * that come due fire; {@code --broadcast ACTION [NAME=VALUE ...]} sends a broadcast as the device
 * does (true/false a boolean extra, digits a long, else a string). Services and activities that the app starts are run, as Android would.
 * Run: mvn -B -ntp -o test -Dtest=Start -Dstart.args="FILE.json --advance 60"
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
@DoNotInstrument
public class Start {
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private int mStartId;
    private int mRecordLinesShown;
    private int mNotifiedUrisShown;
    private Activity mScreen;
    private ShadowAudioManager.AudioFocusRequest mFocusShown;
    private final List<String> mSoundsShown = new ArrayList<>();

    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        print("app " + app.getClass().getName() + " started, fingerprint " + Build.FINGERPRINT
                + ", clock " + Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()));
        final List<Object> servers = startServers();
        // The device's audio (DeviceAudio), each sound named as it opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            print("audio opened: " + ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(DeviceAudio.PLAY_MILLIS, 0);
        });
        for (String[] bound : BOUND_SERVICES) {
            bindable(app, bound);
        }
        runHost(app);
        report(app);
        final String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        for (int i = 0; i < args.length; i++) {
            if (args[i].isEmpty()) {
                continue;
            } else if ("--advance".equals(args[i]) || "--at".equals(args[i])) {
                final boolean at = "--at".equals(args[i++]);
                final long seconds = at ? Duration.between(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()),
                        Instant.parse(args[i])).getSeconds() : Long.parseLong(args[i]);
                ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
                print("clock advanced " + seconds + " s to "
                        + Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()));
                fireDueAlarms(app);
            } else if ("--broadcast".equals(args[i])) {
                final Intent intent = new Intent(args[++i]);
                while (i + 1 < args.length && args[i + 1].contains("=") && !args[i + 1].startsWith("--")) {
                    final String[] extra = args[++i].split("=", 2);
                    if ("true".equals(extra[1]) || "false".equals(extra[1])) {
                        intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
                    } else if (extra[1].matches("-?\\d+")) {
                        intent.putExtra(extra[0], Long.parseLong(extra[1]));
                    } else {
                        intent.putExtra(extra[0], extra[1]);
                    }
                }
                print("broadcast " + intent + " " + intent.getExtras());
                app.sendBroadcast(intent);
                // Some receivers hand their work to a thread of their own.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
            } else {
                final Directive directive = DirectiveUtils.fromJson(
                        new String(Files.readAllBytes(new File(args[i]).toPath()), StandardCharsets.UTF_8));
                final Intent intent = DirectiveUtils.toIntent(directive);
                print("directive " + intent.getAction() + " " + directive.getPayload());
                app.sendBroadcast(intent);
            }
            runHost(app);
            report(app);
        }
        print("remote configuration: " + ArcusSettingRetriever.ASP_TAP_DETECTION_ENABLED_KEY + " = "
                + new ArcusSettingRetriever().getBoolean(ArcusSettingRetriever.ASP_TAP_DETECTION_ENABLED_KEY, app));
        print("feature flag " + WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName() + ": "
                + WeblabClient.getWeblabClient().getWeblabTreatment(
                        WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName()));
        for (String metric : AndroidMetricsFactoryImpl.getRecorded()) {
            print("metric: " + metric);
        }
        for (String metric : AmazonMinerva.getRecorded()) {
            print("minerva metric: " + metric);
        }
        for (Object server : servers) {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    /** Starts the replacement servers (stubs/replacement) that the app's hosts point at. */
    private static List<Object> startServers() {
        final List<Object> servers = new ArrayList<>();
        try {
            servers.add(new WeatherServer(new File("stubs/replacement/weather.json")));
            servers.add(new HintServer(new File("stubs/replacement/hints.json")));
            servers.add(new AssignmentServer(new File("stubs/replacement/assignments.json")));
            for (Object server : servers) {
                server.getClass().getMethod("start").invoke(server);
            }
        } catch (Exception e) {
            print("replacement servers not started: " + e);
        }
        return servers;
    }

    /**
     * Services the app binds to, with the action it binds by. Android creates a service on its
     * first bind or start and hands out its binder; here each is built once, so a bind and a start
     * reach the same instance.
     */
    private static final String[][] BOUND_SERVICES = {
            {"amazon.speech.simclient.directive.DirectiveServerService", "amazon.speech.simclient.directive.BIND"},
            {"com.amazon.tv.alexaalerts.tts.ReadNotificationsTtsService", null}};

    /** Robolectric lists a bind among the started services; a bind is not a start. */
    private static boolean isBind(final Intent intent) {
        for (String[] bound : BOUND_SERVICES) {
            if (intent.getComponent() != null && bound[0].equals(intent.getComponent().getClassName())
                    && Objects.equals(bound[1], intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void bindable(final Application app, final String[] service) throws ReflectiveOperationException {
        final ServiceController<? extends Service> controller =
                Robolectric.buildService((Class<? extends Service>) Class.forName(service[0])).create();
        mServices.put(service[0], controller);
        final ComponentName component = new ComponentName(app, service[0]);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(service[1]).setComponent(component), component, controller.get().onBind(new Intent()));
    }

    /** Fires each armed alarm whose time has come, as AlarmManager does. */
    private void fireDueAlarms(final Application app) throws InterruptedException {
        final ShadowAlarmManager alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            final long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                    ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) {
                print("alarm fired: " + describe(alarm));
                alarms.fireAlarm(alarm);
                runHost(app);
            }
        }
    }

    /** Runs the main looper and the services and activities the app started until all is done. */
    private void runHost(final Application app) throws InterruptedException {
        for (int round = 0; round < 100; round++) {
            // The app's own threads (its audio player's) get their turn, as on a device.
            Thread.sleep(round < 3 ? 100 : 0);
            shadowOf(Looper.getMainLooper()).idle();
            final Intent service = shadowOf(app).getNextStartedService();
            final Intent activity = service == null ? shadowOf(app).getNextStartedActivity() : null;
            if (service != null && isBind(service)) {
                continue;
            } else if (service != null) {
                runService(app, service);
            } else if (activity != null) {
                showScreen(app, activity);
            } else if (!runJobs(app)) {
                return;
            }
        }
    }

    /** Runs the one-off jobs the app scheduled, as JobScheduler does; false when there are none. */
    private boolean runJobs(final Application app) {
        final JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean ran = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
                print("job " + job.getService().getShortClassName());
                try {
                    Robolectric.setupService(Class.forName(job.getService().getClassName())
                            .asSubclass(JobService.class)).onStartJob(null);
                    Thread.sleep(500);
                } catch (ReflectiveOperationException | RuntimeException | InterruptedException e) {
                    print("job " + job.getService().getClassName() + " failed: " + e);
                }
                ran = true;
            }
        }
        return ran;
    }

    @SuppressWarnings("unchecked")
    private void runService(final Application app, final Intent intent) {
        final ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : resolve(app.getPackageManager().queryIntentServices(intent, 0));
        if (component == null) {
            print("no service for " + intent);
            return;
        }
        ServiceController<? extends Service> controller = mServices.get(component.getClassName());
        try {
            if (controller == null) {
                controller = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
                mServices.put(component.getClassName(), controller);
            }
            print("service " + component.getShortClassName() + " " + intent.getAction());
            controller.withIntent(intent).startCommand(0, ++mStartId);
        } catch (ReflectiveOperationException | RuntimeException e) {
            print("service " + component.getClassName() + " failed: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private void showScreen(final Application app, final Intent intent) {
        final ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : resolve(app.getPackageManager().queryIntentActivities(intent, 0));
        if (component == null) {
            print("no activity for " + intent);
            return;
        }
        try {
            mScreen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(component.getClassName()), intent)
                    .setup().get();
        } catch (ReflectiveOperationException | RuntimeException e) {
            print("activity " + component.getClassName() + " failed: " + e);
        }
    }

    private static ComponentName resolve(final List<ResolveInfo> found) {
        if (found.isEmpty()) {
            return null;
        }
        final ResolveInfo info = found.get(0);
        return info.serviceInfo != null
                ? new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Prints what the app did: speech-service calls, rows, alarms, notifications, the screen. */
    private void report(final Application app) throws Exception {
        final File record = new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME);
        final List<String> lines = record.exists()
                ? Files.readAllLines(record.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        for (String line : lines.subList(mRecordLinesShown, lines.size())) {
            print("speech service: " + line);
        }
        mRecordLinesShown = lines.size();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN) {
                print("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        ShadowLog.clear();
        for (String name : app.databaseList()) {
            if (name.endsWith(".db")) {
                printRows(app.getDatabasePath(name));
            }
        }
        final ShadowAudioManager.AudioFocusRequest focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        if (focus != null && focus != mFocusShown) {
            print("audio focus requested: hint " + focus.durationHint + ", stream " + focus.streamType);
            mFocusShown = focus;
        }
        for (int i = 0; i < DeviceAudio.PLAYERS.size(); i++) {
            final MediaPlayer player = DeviceAudio.PLAYERS.get(i);
            final String sound = "sound " + (i + 1) + ": " + shadowOf(player).getState() + (player.isLooping() ? ", looping" : "")
                    + ", volume " + shadowOf(player).getLeftVolume();
            if (i == mSoundsShown.size() || !sound.equals(mSoundsShown.get(i))) {
                print(sound);
                mSoundsShown.add(i, sound);
                mSoundsShown.subList(i + 1, mSoundsShown.size()).clear();
            }
        }
        final List<ShadowContentResolver.NotifiedUri> notified = shadowOf(app.getContentResolver()).getNotifiedUris();
        for (ShadowContentResolver.NotifiedUri uri : notified.subList(mNotifiedUrisShown, notified.size())) {
            print("content observers notified: " + uri.uri);
        }
        mNotifiedUrisShown = notified.size();
        final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            print("alarm armed: " + describe(alarm));
        }
        final NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            print("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (mScreen != null) {
            final StringBuilder texts = new StringBuilder();
            collectTexts(mScreen.getWindow().getDecorView(), texts);
            print("screen " + mScreen.getClass().getName() + (mScreen.isFinishing() ? " (finishing)" : "")
                    + ":" + texts);
        }
    }

    private static String describe(final ShadowAlarmManager.ScheduledAlarm alarm) {
        final PendingIntent operation = alarm.operation;
        return "type " + alarm.type + " at " + Instant.ofEpochMilli(alarm.triggerAtTime)
                + (operation == null ? "" : " " + shadowOf(operation).getSavedIntent());
    }

    private static void printRows(final File path) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                     + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (tables.moveToNext()) {
                try (Cursor rows = db.query(tables.getString(0), null, null, null, null, null, null)) {
                    while (rows.moveToNext()) {
                        final StringBuilder row = new StringBuilder();
                        for (int c = 0; c < rows.getColumnCount(); c++) {
                            row.append(' ').append(rows.getColumnName(c)).append('=')
                                    .append(rows.getType(c) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : rows.getString(c));
                        }
                        print("row " + path.getName() + "/" + tables.getString(0) + ":" + row);
                    }
                }
            }
        }
    }

    private static void collectTexts(final View view, final StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(view.isActivated() ? " *[" : " [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(final String line) {
        System.out.println("[start] " + line);
    }
}

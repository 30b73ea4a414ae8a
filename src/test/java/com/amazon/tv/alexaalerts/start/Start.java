/*
 * Runs the app under Robolectric as a scripted scenario. The start method first sets up the
 * replacement servers, a device feature, media info and the bound services. It then alternates
 * between carrying out one argument of start.args and calling runHost, which idles the main looper
 * and runs the services, screens and jobs the app started until nothing is left. After each step,
 * report prints only what is new since the previous report, using the shown-counters and
 * shown-lists kept as fields across steps. mServices lets repeated starts reach one service
 * instance, and mScreen with mScreenController tracks the screen on top. The nested
 * WorkKeepingJobScheduler shadow keeps enqueued work, which runJobs later hands to its
 * JobIntentService.
 */
package com.amazon.tv.alexaalerts.start;

import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.audioplayer.DeviceAudio;
import amazon.alexa.alerts.adau.arcus.ArcusSettingRetriever;
import amazon.alexa.alerts.asp.ASPHelper;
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
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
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
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.JobIntentService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.amazon.asp.AudioSignalProcessor;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.tv.alexaalerts.weblab.WeblabClient;
import com.amazon.tv.alexaalerts.weblab.WeblabFeatures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowJobScheduler;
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
 * does (true/false a boolean extra, digits a long, else a string); {@code --key NAME} sends a key
 * (KEYCODE_NAME, down and up) to the shown screen, {@code --press TEXT} presses its visible button
 * with that text; {@code --tap N} / {@code --swipe N} send the content / delete intent of the N-th
 * notification last printed (a swiped one first leaves the status bar); {@code --device-tap N} gives
 * the device a single (1) or double (2) tap.
 * Services, jobs and activities that the app starts are run, a screen that finishes is paused,
 * stopped and destroyed, and a started service that stops itself is destroyed, as Android would.
 * Run: mvn -B -ntp -o test -Dtest=Start -Dstart.args="FILE.json --advance 60"
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."}, shadows = Start.WorkKeepingJobScheduler.class)
@DoNotInstrument
public class Start {
    /** The setting that the device writes the alarm stream's volume to (SettingsContentObserver). */
    private static final String ALARM_VOLUME_SETTING = "volume_alarm_speaker";
    // Live service controllers keyed by class name. bindable adds the bound ones and runService
    // adds started ones. endStoppedServices removes self-stopped ones, so the next start builds a
    // fresh instance.
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    // Start id passed to onStartCommand. It is pre-incremented, so ids begin at 1 and grow with
    // every start across all services.
    private int mStartId;
    // Number of speech-service record lines already printed; report prints only the lines after
    // this index.
    private int mRecordLinesShown;
    // Number of content-resolver notifications already printed, used the same way for the
    // notified-URI list.
    private int mNotifiedUrisShown;
    // Size of the broadcast list already accounted for. It is reset after each of the host's own
    // sends, so report lists only broadcasts the app sent.
    private int mBroadcastsShown;
    // Alarm-stream volume as last seen, compared after every step to detect a change.
    private int mAlarmVolume;
    // Controller and activity of the screen on top, both null when no screen is shown. A new
    // activity start overwrites them.
    private ActivityController<? extends Activity> mScreenController;
    private Activity mScreen;
    // Notifications as last printed, in order; --tap and --swipe take a 1-based index into this
    // list.
    private final List<StatusBarNotification> mNotificationsShown = new ArrayList<>();
    // Last audio-focus request printed, compared by identity, so the same request object is
    // printed once.
    private ShadowAudioManager.AudioFocusRequest mFocusShown;
    // Last line printed for each DeviceAudio player, by index.
    private final List<String> mSoundsShown = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // By now DeviceFingerprint has set the build fingerprint and the wall clock, both printed
        // here.
        final Application app = RuntimeEnvironment.getApplication();
        print("app " + app.getClass().getName() + " started, fingerprint " + Build.FINGERPRINT
                + ", clock " + Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()));
        // Started before the first runHost, and stopped reflectively only after every argument has
        // been handled.
        final List<Object> servers = startServers();
        // The device has the audio signal processor's client, which music alarms' tap detection uses.
        shadowOf(app.getPackageManager()).setSystemFeature(ASPHelper.ASPCLIENT_FEATURE, true);
        final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The device's audio (DeviceAudio), each sound named as it opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            print("audio opened: " + ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(DeviceAudio.PLAY_MILLIS, 0);
        });
        // Bound services are built before the first runHost, so a bind the app makes during
        // start-up resolves to them.
        for (String[] bound : BOUND_SERVICES) {
            bindable(app, bound);
        }
        runHost(app);
        // Read after start-up has run, so the first comparison sees only volume changes caused by
        // an argument.
        mAlarmVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        report(app);
        // An unset property gives an empty string, which splits into one empty token; that token
        // is skipped below.
        final String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        for (int i = 0; i < args.length; i++) {
            if (args[i].isEmpty()) {
                continue;
            } else if ("--advance".equals(args[i]) || "--at".equals(args[i])) {
                // args[i++] consumes the option, so args[i] is now its value. With --at, the ISO
                // instant becomes a Duration from the current clock: if the clock is at 10:00:00Z,
                // --at with 10:01:30Z gives 90 s, the same as --advance 90.
                final boolean at = "--at".equals(args[i++]);
                final Duration by = at ? Duration.between(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()),
                        Instant.parse(args[i])) : Duration.ofSeconds(Long.parseLong(args[i]));
                // Advancing alone fires nothing; due alarms are found and fired by fireDueAlarms
                // right after.
                ShadowSystemClock.advanceBy(by);
                print("clock advanced " + String.format("%.3f", by.toMillis() / 1000.0) + " s to "
                        + Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()));
                fireDueAlarms(app);
            } else if ("--broadcast".equals(args[i])) {
                // args[++i] is the action. The tokens after it are extras for as long as they
                // contain '=' and do not start with '--'.
                final Intent intent = new Intent(args[++i]);
                while (i + 1 < args.length && args[i + 1].contains("=") && !args[i + 1].startsWith("--")) {
                    final String[] extra = args[++i].split("=", 2);
                    // Values are typed: quiet=true gives a boolean, count=42 or -7 a long, and
                    // name=x1 a string. The split limit of 2 lets a value itself contain '='.
                    if ("true".equals(extra[1]) || "false".equals(extra[1])) {
                        intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
                    } else if (extra[1].matches("-?\\d+")) {
                        intent.putExtra(extra[0], Long.parseLong(extra[1]));
                    } else {
                        intent.putExtra(extra[0], extra[1]);
                    }
                }
                print("broadcast " + intent + " " + intent.getExtras());
                sendBroadcast(app, intent);
                // Some receivers hand their work to a thread of their own.
                shadowOf(Looper.getMainLooper()).idle();
                // A fixed half-second wait follows; the other threads are not joined, so slower
                // work shows up in a later report.
                Thread.sleep(500);
            } else if ("--key".equals(args[i])) {
                pressKey(args[++i]);
            } else if ("--press".equals(args[i])) {
                press(args[++i]);
            } else if ("--tap".equals(args[i]) || "--swipe".equals(args[i])) {
                final boolean tap = "--tap".equals(args[i++]);
                // The number is a 1-based index into the list from the last report; a number out
                // of range throws and ends the run.
                final StatusBarNotification shown = mNotificationsShown.get(Integer.parseInt(args[i]) - 1);
                final PendingIntent operation = tap ? shown.getNotification().contentIntent
                        : shown.getNotification().deleteIntent;
                print("notification " + args[i] + (tap ? " tapped: " : " swiped away: ")
                        + (operation == null ? "nothing to send" : shadowOf(operation).getSavedIntent()));
                if (!tap) {
                    // The system takes a swiped notification off the status bar, then sends its delete intent.
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(shown.getTag(), shown.getId());
                }
                if (operation != null) {
                    operation.send();
                    // Recounted after the send, so a broadcast sent through the notification's
                    // PendingIntent is not reported as one the app sent.
                    mBroadcastsShown = shadowOf(app).getBroadcastIntents().size();
                }
            } else if ("--device-tap".equals(args[i])) {
                final int taps = Integer.parseInt(args[++i]);
                // tap returns false when nothing is listening, which adds the note to the printed
                // line.
                print("device tapped " + taps + (AudioSignalProcessor.getInstance().tap(taps) ? "" : " (no one listening)"));
            } else {
                // Any other token is taken as the path of a directive JSON file, read as UTF-8 and
                // turned into the intent the speech service would send.
                final Directive directive = DirectiveUtils.fromJson(
                        new String(Files.readAllBytes(new File(args[i]).toPath()), StandardCharsets.UTF_8));
                final Intent intent = DirectiveUtils.toIntent(directive);
                print("directive " + intent.getAction() + " " + directive.getPayload());
                sendBroadcast(app, intent);
            }
            // After every argument the host runs until idle, so the volume check and the report
            // see the settled state.
            runHost(app);
            // On a device a change of the alarm stream's volume is written to its setting, whose
            // observers hear of it.
            if (audio.getStreamVolume(AudioManager.STREAM_ALARM) != mAlarmVolume) {
                mAlarmVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
                print("alarm volume now " + mAlarmVolume + ": setting " + ALARM_VOLUME_SETTING + " changed");
                app.getContentResolver().notifyChange(Settings.System.getUriFor(ALARM_VOLUME_SETTING), null);
                // A second run lets the observers act on the change before the same report.
                runHost(app);
            }
            report(app);
        }
        // Printed once, after all arguments: the remote tap-detection setting as the app reads it,
        // and the feature's treatment.
        print("remote configuration: " + ArcusSettingRetriever.ASP_TAP_DETECTION_ENABLED_KEY + " = "
                + new ArcusSettingRetriever().getBoolean(ArcusSettingRetriever.ASP_TAP_DETECTION_ENABLED_KEY, app));
        print("feature flag " + WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName() + ": "
                + WeblabClient.getWeblabClient().getWeblabTreatment(
                        WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName()));
        // Every metric the metrics factory recorded is printed, followed by those recorded through
        // the Minerva client.
        for (String metric : AndroidMetricsFactoryImpl.getRecorded()) {
            print("metric: " + metric);
        }
        for (String metric : AmazonMinerva.getRecorded()) {
            print("minerva metric: " + metric);
        }
        // Stopped reflectively, because startServers holds them only as Object.
        for (Object server : servers) {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    /** Starts the replacement servers (stubs/replacement) that the app's hosts point at. */
    private static List<Object> startServers() {
        // Construction and start share one try block. On any exception the error is printed and
        // the servers added so far are returned, and start still calls stop on each of them.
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

    // True when the class name appears in BOUND_SERVICES; endStoppedServices never destroys such a
    // service.
    private static boolean isBound(final String service) {
        for (String[] bound : BOUND_SERVICES) {
            if (bound[0].equals(service)) {
                return true;
            }
        }
        return false;
    }

    /** Robolectric lists a bind among the started services; a bind is not a start. */
    private static boolean isBind(final Intent intent) {
        // Matches both the component's class and the action. Objects.equals lets the TTS entry's
        // null action match an intent that has no action.
        for (String[] bound : BOUND_SERVICES) {
            if (intent.getComponent() != null && bound[0].equals(intent.getComponent().getClassName())
                    && Objects.equals(bound[1], intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    // Builds and creates the service once and stores it in mServices, so a later start reuses the
    // instance. It then registers that instance's binder for the intent with this action and
    // component, so the app's bindService is answered with it. The binder comes from onBind with
    // an empty intent.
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
        // Each alarm is checked against its own clock: RTC types against wall time, elapsed types
        // against elapsedRealtime. An RTC alarm armed 60 s ahead fires after --advance 60 but not
        // after --advance 59.
        final ShadowAlarmManager alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            final long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                    ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) {
                print("alarm fired: " + describe(alarm));
                alarms.fireAlarm(alarm);
                // The host runs after each firing, so the services, screens and jobs that alarm
                // starts are done before the next alarm fires.
                runHost(app);
            }
        }
    }

    /** Runs the main looper and the services and activities the app started until all is done. */
    private void runHost(final Application app) throws InterruptedException {
        // At most 100 rounds. Each round does one unit of work: it ends a screen, starts one
        // service, shows one screen, or runs all pending one-off jobs. The loop returns at the
        // first round with nothing to do; work still pending after 100 rounds waits for the next
        // call.
        for (int round = 0; round < 100; round++) {
            // The app's own threads (its audio player's) get their turn, as on a device.
            Thread.sleep(round < 3 ? 100 : 0);
            shadowOf(Looper.getMainLooper()).idle();
            if (mScreen != null && mScreen.isFinishing()) {
                endScreen(app);
                // continue starts a new round, so the looper is idled again before the next start
                // is taken.
                continue;
            }
            endStoppedServices();
            final Intent service = shadowOf(app).getNextStartedService();
            // Services take precedence: an activity start is read only when no service start is
            // pending.
            final Intent activity = service == null ? shadowOf(app).getNextStartedActivity() : null;
            // A bind recorded as a start is dropped; its service already exists from bindable.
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

    /**
     * A started service that stopped itself, and that nothing binds, is destroyed, as Android does;
     * its foreground notification goes with it, and the next start creates a new one.
     */
    private void endStoppedServices() {
        // Iterates over a copy of the entries, because matching entries are removed from mServices
        // inside the loop. A destroy that throws is printed, and the entry stays removed.
        for (Map.Entry<String, ServiceController<? extends Service>> service : new ArrayList<>(mServices.entrySet())) {
            if (!isBound(service.getKey()) && shadowOf(service.getValue().get()).isStoppedBySelf()) {
                mServices.remove(service.getKey());
                try {
                    service.getValue().destroy();
                    print("service " + service.getKey() + " stopped");
                } catch (RuntimeException e) {
                    print("service " + service.getKey() + " failed to stop: " + e);
                }
            }
        }
    }

    /** A finishing screen is paused, stopped and destroyed, as Android does. */
    private void endScreen(final Application app) {
        // The screen unregisters its own receivers.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // Every receiver that showScreen wrapped for this screen is unwrapped back to its
            // original. After this, it no longer gets the ended screen as its context.
            if (registered.broadcastReceiver instanceof ScreenReceiver
                    && ((ScreenReceiver) registered.broadcastReceiver).mScreen == mScreen) {
                registered.broadcastReceiver = ((ScreenReceiver) registered.broadcastReceiver).mReceiver;
            }
        }
        final String name = mScreen.getClass().getName();
        // Lifecycle order is pause, stop, destroy. mScreen is cleared afterwards, so runHost and
        // report see no screen.
        mScreenController.pause().stop().destroy();
        mScreen = null;
        print("screen " + name + " ended");
    }

    /** Sends a key, down and up, to the shown screen's window, as the remote does. */
    private void pressKey(final String name) {
        // The name is upper-case key text, such as DPAD_CENTER. The loop sends ACTION_DOWN and
        // then ACTION_UP, and sends nothing when no screen is shown.
        final int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        print("key " + name + (mScreen == null ? ": no screen shown" : ""));
        for (int action = KeyEvent.ACTION_DOWN; mScreen != null && action <= KeyEvent.ACTION_UP; action++) {
            // Sent through the decor view's root, so the window's focused view and the activity's
            // key handling receive it as they would a real key.
            mScreen.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
        }
    }

    /** Presses the shown screen's visible button with this text. */
    private void press(final String text) {
        final View button = mScreen == null ? null : findButton(mScreen.getWindow().getDecorView(), text);
        print("press " + text + (button == null ? ": no such button shown" : ""));
        if (button != null) {
            button.performClick();
        }
    }

    // Searches depth-first, and an invisible view hides its whole subtree. The first clickable
    // TextView whose text equals text exactly is returned, so Buttons match too.
    private static View findButton(final View view, final String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The host's broadcast; the start prints only those that the app sends. */
    private void sendBroadcast(final Application app, final Intent intent) {
        app.sendBroadcast(intent);
        // Counting right after the send marks the host's own broadcast as shown, so report prints
        // only the broadcasts sent after it.
        mBroadcastsShown = shadowOf(app).getBroadcastIntents().size();
    }

    /** Runs the one-off jobs the app scheduled, as JobScheduler does; false when there are none. */
    private boolean runJobs(final Application app) {
        // Periodic jobs stay pending. Each one-off job is cancelled before it runs, so a later
        // round does not run it again.
        final JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean ran = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
                print("job " + job.getService().getShortClassName());
                try {
                    final Class<?> type = Class.forName(job.getService().getClassName());
                    if (JobIntentService.class.isAssignableFrom(type)) {
                        // The work kept by WorkKeepingJobScheduler for this job id is removed and
                        // handed over. Any other job gets onStartJob with null parameters.
                        runWork(type.asSubclass(JobIntentService.class), WorkKeepingJobScheduler.WORK.remove(job.getId()));
                    } else {
                        Robolectric.setupService(type.asSubclass(JobService.class)).onStartJob(null);
                    }
                    // Half a second per job, for work the job hands to other threads.
                    Thread.sleep(500);
                } catch (ReflectiveOperationException | RuntimeException | InterruptedException e) {
                    print("job " + job.getService().getClassName() + " failed: " + e);
                }
                // ran is set even when the job failed, so runHost takes another round.
                ran = true;
            }
        }
        return ran;
    }

    /** Hands a JobIntentService each piece of work enqueued for it, in turn, as JobScheduler does. */
    private static void runWork(final Class<? extends JobIntentService> type, final List<Intent> work)
            throws ReflectiveOperationException {
        // onHandleWork is protected, so it is invoked reflectively on a newly created instance,
        // once per item in enqueue order. With no kept work, nothing runs. The service is
        // destroyed after the last item.
        final ServiceController<? extends JobIntentService> controller = Robolectric.buildService(type).create();
        final Method handleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handleWork.setAccessible(true);
        for (Intent item : work == null ? new ArrayList<Intent>() : work) {
            handleWork.invoke(controller.get(), item);
        }
        controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private void runService(final Application app, final Intent intent) {
        // An intent without a component resolves to the first service that the package manager
        // matches.
        final ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : resolve(app.getPackageManager().queryIntentServices(intent, 0));
        if (component == null) {
            print("no service for " + intent);
            return;
        }
        // An existing controller is reused, so a repeat start reaches the same instance's
        // onStartCommand. Otherwise a new one is created with the intent and kept.
        ServiceController<? extends Service> controller = mServices.get(component.getClassName());
        try {
            if (controller == null) {
                controller = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
                mServices.put(component.getClassName(), controller);
            }
            print("service " + component.getShortClassName() + " " + intent.getAction());
            // Flags are 0, with a fresh start id per call.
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
            // The receivers registered before the screen is built are noted, so the ones the
            // screen adds during setup can be told apart.
            final List<ShadowApplication.Wrapper> registered = shadowOf(app).getRegisteredReceivers();
            // Shown with the window focus, as a device gives the screen on top.
            mScreenController = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(component.getClassName()), intent)
                    .setup().windowFocusChanged(true);
            mScreen = mScreenController.get();
            // Android hands a receiver the context that registered it, Robolectric the sender's:
            // the receivers that the screen registered as it started get the screen.
            for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                if (!registered.contains(receiver)) {
                    // Only receivers added during this setup are wrapped, and endScreen unwraps
                    // them again.
                    receiver.broadcastReceiver = new ScreenReceiver(receiver.broadcastReceiver, mScreen);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            print("activity " + component.getClassName() + " failed: " + e);
        }
    }

    // The first match wins. serviceInfo is set for a service query and activityInfo otherwise, and
    // an empty list gives null, which callers print as no target.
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
        // Lines past mRecordLinesShown are new; a missing record file counts as empty.
        final File record = new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME);
        final List<String> lines = record.exists()
                ? Files.readAllLines(record.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        for (String line : lines.subList(mRecordLinesShown, lines.size())) {
            print("speech service: " + line);
        }
        mRecordLinesShown = lines.size();
        // Only warnings and errors are printed. The log is cleared afterwards, so each report
        // shows only entries since the last one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN) {
                print("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        ShadowLog.clear();
        // Every .db database is dumped in full on every report, not just its changes.
        for (String name : app.databaseList()) {
            if (name.endsWith(".db")) {
                printRows(app.getDatabasePath(name));
            }
        }
        final ShadowAudioManager.AudioFocusRequest focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        // Printed only when the last request is a different object from the one printed before.
        if (focus != null && focus != mFocusShown) {
            print("audio focus requested: hint " + focus.durationHint + ", stream " + focus.streamType);
            mFocusShown = focus;
        }
        for (int i = 0; i < DeviceAudio.PLAYERS.size(); i++) {
            final MediaPlayer player = DeviceAudio.PLAYERS.get(i);
            final String sound = "sound " + (i + 1) + ": " + shadowOf(player).getState() + (player.isLooping() ? ", looping" : "")
                    + ", volume " + shadowOf(player).getLeftVolume();
            // A line is printed when the player is new (its index equals the list size) or its
            // line differs. The new line is inserted and every later entry is dropped. For
            // example, if player 1 goes from PREPARED to STARTED, its line prints and players 2
            // and 3 print again in the same pass.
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
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only broadcasts past mBroadcastsShown are printed, that is, those the app sent since the
        // host's last send or report.
        for (Intent intent : sent.subList(mBroadcastsShown, sent.size())) {
            print("app broadcast " + intent.getAction()
                    + (intent.getComponent() == null ? "" : " to " + intent.getComponent().getShortClassName())
                    + " " + intent.getExtras());
        }
        mBroadcastsShown = sent.size();
        final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Every armed alarm is listed on every report, not only the new ones.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            print("alarm armed: " + describe(alarm));
        }
        final NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Rebuilt from the active notifications on each report; this numbering is what --tap and
        // --swipe refer to.
        mNotificationsShown.clear();
        mNotificationsShown.addAll(Arrays.asList(shadowOf(notificationManager).getActiveNotifications()));
        for (int n = 0; n < mNotificationsShown.size(); n++) {
            final Notification notification = mNotificationsShown.get(n).getNotification();
            print("notification " + (n + 1) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (mScreen != null) {
            final StringBuilder texts = new StringBuilder();
            collectTexts(mScreen.getWindow().getDecorView(), texts);
            // The screen line lists its visible texts and marks a screen that is already
            // finishing.
            print("screen " + mScreen.getClass().getName() + (mScreen.isFinishing() ? " (finishing)" : "")
                    + ":" + texts);
        }
    }

    private static String describe(final ShadowAlarmManager.ScheduledAlarm alarm) {
        final PendingIntent operation = alarm.operation;
        // Alarm type, trigger time as an instant and, if it has one, the intent its PendingIntent
        // would send.
        return "type " + alarm.type + " at " + Instant.ofEpochMilli(alarm.triggerAtTime)
                + (operation == null ? "" : " " + shadowOf(operation).getSavedIntent());
    }

    // Opens the file read-only and lists every table except the Android metadata and
    // sqlite_sequence tables. Each row prints as name=value pairs, with blobs shown as <blob>. An
    // open or query failure propagates to report.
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

    // Walks depth-first and skips invisible subtrees. Each non-empty TextView adds its text in
    // brackets, with an asterisk in front when the view is activated: an activated view showing A
    // gives " *[A]".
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
        // Every line carries the [start] prefix.
        System.out.println("[start] " + line);
    }

    /** Hands a receiver that a screen registered the screen as its context. */
    private static final class ScreenReceiver extends BroadcastReceiver {
        /**
         * The receiver that actually handles the broadcast, and the screen it registered from.
         */
        private final BroadcastReceiver mReceiver;
        private final Activity mScreen;

        ScreenReceiver(final BroadcastReceiver receiver, final Activity screen) {
            mReceiver = receiver;
            mScreen = screen;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver finishes, aborts or keeps the broadcast that this one was handed.
            mReceiver.setPendingResult(goAsync());
            // goAsync takes this wrapper's pending result and gives it to the inner receiver, so
            // that receiver's finish or abort acts on the real broadcast. The shadow then calls it
            // with the screen as context and passes on this wrapper's abort flag.
            shadowOf(mReceiver).onReceive(mScreen, intent, ReflectionHelpers.getField(shadowOf(this), "abort"));
        }
    }

    /** JobScheduler as the device has it: it keeps the work enqueued for a job (Robolectric's drops it). */
    @DoNotInstrument
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Work intents keyed by job id, in enqueue order; runJobs removes a job's list when it
         * runs that job.
         */
        static final Map<Integer, List<Intent>> WORK = new HashMap<>();

        @Implementation
        @Override
        public int enqueue(final JobInfo job, final JobWorkItem work) {
            // The work's intent is stored before the base enqueue is called.
            WORK.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(work.getIntent());
            return super.enqueue(job, work);
        }
    }
}

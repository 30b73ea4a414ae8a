/*
 * Drives the app's ringing screens under Robolectric and inspects the visible text views. ring
 * reaches a screen through a SetNotification directive, a shadow-clock jump, the due alarms firing
 * and the services they start; ringing reaches it straight from an ExternalAgent state change.
 * Both end in screen, which waits for the next started activity and builds it. runServices drains
 * started services, keeping one controller per class in mServices. mMessages numbers message IDs
 * and start IDs alike, and shown walks the view tree for visible non-empty text.
 */
package com.amazon.tv.alexaalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.TimedEventBuilder;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.alerts.receiver.AlertState;
import com.amazon.hints.HintClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import replacement.HintServer;
import replacement.WeatherServer;

/**
 * The ringing screens (jobs 11-13, 35, 36) in the app as it starts. The alarm screen comes through
 * the whole ringing flow: a SetNotification directive, its alarm firing, RingingService ringing it.
 * The other screens come from the last step of that flow, the state machine's FOREGROUND_RINGING
 * change (ExternalAgent.notifyAlertStateChange), which AlertStateChangeReceiver turns into the
 * screen (a later test's ring through RingingService, in the same process, did not reach its screen:
 * the flow keeps process-wide state). Weather and hints come from their replacement servers, with
 * the account a local setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class RingingScreensTest {
    // Put before each notification id in the directives; the assertions expect the record to use
    // the bare id for AlarmSnoozed and the prefixed id for NotificationStopped.
    private static final String PREFIX = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#";
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private Application mApp;
    private WeatherServer mWeather;
    private HintServer mHints;
    // One controller per service class, created on its first start and reused for every later
    // intent in the test, so a service keeps its state between commands.
    private final Map<String, ServiceController<Service>> mServices = new HashMap<>();
    // Numbers both the directive message IDs in deliver and the start IDs in runServices, so
    // neither repeats within a test.
    private int mMessages;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Cleared in tearDown, so the account does not carry into other tests in the process.
        System.setProperty("map.account", "amzn1.account.SCREENS");
        // The hint client is a process singleton holding its first application: one per test here.
        final Field hintClient = HintClient.class.getDeclaredField("instance");
        hintClient.setAccessible(true);
        hintClient.set(null, null);
        // These paths are relative, so the tests must run with the project directory as the
        // working directory.
        mWeather = new WeatherServer(new File("stubs/replacement/weather.json"));
        mHints = new HintServer(new File("stubs/replacement/hints.json"));
        mWeather.start();
        mHints.start();
    }

    @After
    public void tearDown() {
        // Stops whatever servers the fields hold at the end, including a weather server a test put
        // in place of the first one.
        mWeather.stop();
        mHints.stop();
        System.clearProperty("map.account");
    }

    @Test
    public void alarmScreenShowsGreetingWeatherHintAndEndsBySnoozeDismissOrVoice() throws Exception {
        ActivityController<Activity> screen = ring("ALARM", "alarm-1", "");
        // Weather and hint arrive after the screen opens, so the test waits for both the 21°
        // temperature and the Try hint.
        awaitTexts(screen.get(), texts -> texts.contains("21°") && texts.contains("Try \"Alexa, snooze\""));
        final List<String> texts = texts(screen.get());
        assertTrue(texts.toString(), texts.contains("Alarms") && texts.contains("Snooze") && texts.contains("Dismiss"));
        assertBoldTime(greeting(screen.get(), "Good "));

        // Snooze ends the screen and hands SNOOZE_RINGING_ALARM to the alarm service, after which
        // the record holds AlarmSnoozed with the bare id.
        assertStopHandedOn(screen, "Snooze", "amazon.alexa.alerts.SNOOZE_RINGING_ALARM");
        assertTrue(record(), record().contains("event\tNotificationsApp\tAlarmSnoozed\t{\"id\":\"alarm-1\"}"));
        assertStopHandedOn(ring("ALARM", "alarm-2", ""), "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");
        assertTrue(record(), record().contains("event\tNotifications\tNotificationStopped\t{\"notificationId\":\"" + PREFIX + "alarm-2\""));

        // Snoozed by voice (ShowNotification with the utterance), then stopped by voice (DeleteNotification).
        screen = ring("ALARM", "alarm-3", "");
        // The voice snooze carries a SNOOZED status and a trigger time 540 s, nine minutes, ahead.
        deliver("NotificationsApp", "ShowNotification", "{\"utteranceId\":\"u-1\",\"notification\":{\"notificationType\":\"ALARM\","
                + "\"id\":\"" + PREFIX + "alarm-3\",\"status\":\"SNOOZED\",\"triggerTime\":\"" + iso(540) + "\"}}");
        // Idling over 5 s of looper time lets delayed main-thread work run before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.get().isFinishing());
        // This screen is taken all the way to destroyed before the variable is reused for the next
        // ring.
        screen.pause().stop().destroy();

        screen = ring("ALARM", "alarm-4", "");
        deliver("Notifications", "DeleteNotification", "{\"notificationId\":\"" + PREFIX + "alarm-4\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void alarmGreetingFollowsTheHourSlots() throws Exception {
        // The screen is opened once; each pass below changes only the default zone, so this same
        // screen must redraw its greeting.
        final ActivityController<Activity> screen = ringing(event(TimedEvent.EventType.ALARM, "alarm-2", null, 0));
        final TimeZone zone = TimeZone.getDefault();
        try {
            final int[] hours = {11, 12, 17, 18};
            // 11 is morning, 12 and 17 are afternoon and 18 is evening, so each slot edge is
            // checked from both sides.
            final String[] slots = {"morning", "afternoon", "afternoon", "evening"};
            for (int i = 0; i < hours.length; i++) {
                final long utcHour = TimeUnit.MILLISECONDS.toHours(Instant.now().toEpochMilli()) % 24;
                // Picks a whole-hour offset in -12..11 that makes the local hour equal the target.
                // With UTC hour 20 and target 11: (11-20)%24 is -9, plus 36 is 27, mod 24 is 3,
                // minus 12 is -9, and 20-9 is 11. The +36 keeps Java's negative remainder from
                // escaping the range.
                final long offset = ((hours[i] - utcHour) % 24 + 36) % 24 - 12;
                TimeZone.setDefault(new SimpleTimeZone((int) TimeUnit.HOURS.toMillis(offset), "hour"));
                // The test relies on this time-tick broadcast to make the open screen show the
                // greeting for the new zone.
                mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                shadowOf(Looper.getMainLooper()).idle();
                assertBoldTime(greeting(screen.get(), "Good " + slots[i] + ", "));
            }
        } finally {
            // Restores the default zone so later tests in the process see the original.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timerScreenShowsNameOrNoDurationTextAndDismissEndsIt() throws Exception {
        // A labelled timer with a 600000 ms original duration shows its label; the unlabelled,
        // zero-duration timer below gets the generic text.
        ActivityController<Activity> screen = ringing(event(TimedEvent.EventType.TIMER, "timer-1", "pizza", 600_000));
        awaitTexts(screen.get(), texts -> texts.contains("Try \"Alexa, stop\""));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Your pizza timer is done"));
        assertStopHandedOn(screen, "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");

        screen = ringing(event(TimedEvent.EventType.TIMER, "timer-2", null, 0));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Your timer is done"));
    }

    @Test
    public void reminderScreensShowTimeAndLabelAndDismissEndsThem() throws Exception {
        ActivityController<Activity> screen = ringing(event(TimedEvent.EventType.REMINDER, "reminder-1", "Call Mom", 0));
        awaitTexts(screen.get(), texts -> texts.contains("Try \"Alexa, stop\""));
        final List<String> texts = texts(screen.get());
        // A reminder shows its label and a greeting that starts with Reminder for.
        assertTrue(texts.toString(), texts.contains("Call Mom") && greeting(screen.get(), "Reminder for ") != null);
        assertStopHandedOn(screen, "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");

        screen = ringing(event(TimedEvent.EventType.GEO_LOCATION_REMINDER, "reminder-2", "Buy milk", 0));
        assertEquals("LbrRingingActivity", screen.get().getClass().getSimpleName());
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Buy milk"));
    }

    @Test
    public void alarmScreenOpensWithTheRestWhenServersAreDownOrHaveNoReport() throws Exception {
        // Both servers are down before the ring, so the screen must open and show the rest without
        // them.
        mWeather.stop();
        mHints.stop();
        ActivityController<Activity> screen = ringing(event(TimedEvent.EventType.ALARM, "alarm-3", null, 0));
        // Waits up to 500 polls of 20 ms, about 10 s, for any log under FTAA_HintRequester, idling
        // the main looper between polls, and takes that log as the sign the hint request has run.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("FTAA_HintRequester").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitWeather();
        assertShowsAllButWeatherAndHint(screen.get());

        // The weather service answers, but without a report for this region.
        final File noReports = mFolder.newFile("weather.json");
        Files.write(noReports.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        mWeather = new WeatherServer(noReports);
        mWeather.start();
        screen = ringing(event(TimedEvent.EventType.ALARM, "alarm-4", null, 0));
        awaitWeather();
        assertShowsAllButWeatherAndHint(screen.get());
    }

    @Test
    public void fractionalTemperatureGivesAWeatherFailureInsteadOfACrash() throws Exception {
        final File reports = mFolder.newFile("weather.json");
        // A temperature of 21.5 must come back from the task as a WeatherResultFailure result.
        Files.write(reports.toPath(), "{\"api.amazonalexa.com\":{\"weatherIcon\":3,\"temperature\":{\"value\":21.5}}}"
                .getBytes(StandardCharsets.UTF_8));
        mWeather.stop();
        mWeather = new WeatherServer(reports);
        mWeather.start();
        final com.amazon.tv.alexaalerts.weather.WeatherInterface target = result -> { };
        final com.amazon.tv.alexaalerts.weather.WeatherResult result =
                new com.amazon.tv.alexaalerts.weather.WeatherRequestTask(target, mApp).execute().get(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof com.amazon.tv.alexaalerts.weather.WeatherResultFailure);
    }

    private static void assertShowsAllButWeatherAndHint(Activity screen) {
        final List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("Alarms") && texts.contains("Snooze") && texts.contains("Dismiss"));
        assertBoldTime(greeting(screen, "Good "));
        // No text with a degree sign and none starting with Try means neither weather nor hint was
        // shown.
        assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.contains("°") || text.startsWith("Try")));
    }

    /** Waits until the weather request (on AsyncTask's serial executor) has answered the screen. */
    private static void awaitWeather() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch counts down only after
        // the weather task queued before it has run; idling then delivers that task's result on
        // the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TimedEvent event(TimedEvent.EventType type, String id, String label, long durationMillis) {
        return new TimedEventBuilder().setType(type).setNotificationId(id).setLabel(label)
                .setOriginalDurationMillisec(durationMillis).setTimeInMillisec(System.currentTimeMillis())
                .createTimedEvent();
    }

    /**
     * The speech service sets the alert for a minute from now; when its alarm fires, RingingService
     * rings it and the app opens its screen.
     */
    private ActivityController<Activity> ring(String type, String id, String fields) throws Exception {
        // scheduledTime is 60 s ahead; originalTime is the HH:mm:ss part of the same ISO string,
        // characters 11 to 18, so a time of T07:31:00+0000 gives 07:31:00.000.
        deliver("Notifications", "SetNotification", "{\"notificationId\":\"" + PREFIX + id + "\",\"type\":\"" + type
                + "\",\"scheduledTime\":\"" + iso(60) + "\",\"originalTime\":\"" + iso(60).substring(11, 19) + ".000\"" + fields + "}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Only alarms due by the advanced clock fire, earliest first, and the services each one
        // starts run before the next one fires.
        alarms.getScheduledAlarms().stream().filter(alarm -> alarm.triggerAtTime <= ShadowSystem.currentTimeMillis())
                .sorted(Comparator.comparingLong(alarm -> alarm.triggerAtTime)).forEach(alarm -> {
                    alarms.fireAlarm(alarm);
                    runServices();
                });
        return screen();
    }

    /** The state machine's change to FOREGROUND_RINGING, as RingingService makes it ring. */
    private ActivityController<Activity> ringing(TimedEvent event) throws InterruptedException {
        // Skips the directive and the alarm and starts from the state change itself.
        ExternalAgent.getInstance().notifyAlertStateChange(mApp, AlertState.FOREGROUND_RINGING, event);
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    /** The screen the app started. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> screen() throws InterruptedException {
        Intent started = shadowOf(mApp).getNextStartedActivity();
        // Polls up to 500 times with 20 ms pauses, about 10 s, running started services on each
        // pass.
        for (int i = 0; i < 500 && started == null; i++) {
            // RingingService prepares the sound off the main thread before it reports the ring.
            Thread.sleep(20);
            runServices();
            started = shadowOf(mApp).getNextStartedActivity();
        }
        try {
            // Builds the activity class the intent names, with that intent, and setup takes it
            // through to resumed and visible.
            return Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A directive as the speech service sends it; the services it starts run. */
    private void deliver(String namespace, String name, String payload) throws Exception {
        // Message IDs run m-1, m-2 and so on; the payload is spliced into the JSON raw, so it must
        // be valid JSON itself.
        mApp.sendBroadcast(DirectiveUtils.toIntent(DirectiveUtils.fromJson("{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + ++mMessages + "\",\"payload\":" + payload + "}")));
        runServices();
    }

    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent started;
        // Idles first so broadcasts just sent are handled and can start services.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-service queue; a command that starts further services adds them to
        // the queue, and the loop picks them up.
        while ((started = shadowOf(mApp).getNextStartedService()) != null) {
            try {
                mServices.computeIfAbsent(started.getComponent().getClassName(), name -> {
                    try {
                        return Robolectric.buildService((Class<Service>) Class.forName(name)).create();
                    } catch (ClassNotFoundException e) {
                        // The lambda given to computeIfAbsent cannot throw the checked
                        // ClassNotFoundException, so it is wrapped.
                        throw new AssertionError(e);
                    }
                }).withIntent(started).startCommand(0, ++mMessages);
            } finally {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static String iso(long secondsFromNow) {
        // Z prints the offset, +0000 in UTC, and the time comes from the shadow clock, so it
        // follows advanceBy rather than wall time.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ShadowSystem.currentTimeMillis() + secondsFromNow * 1000));
    }

    private String record() throws Exception {
        return new String(Files.readAllBytes(new File(mApp.getFilesDir(), SpeechServiceRecord.FILE_NAME).toPath()),
                StandardCharsets.UTF_8);
    }

    /** Presses the button; the screen ends and hands the event on to the alarm service, which runs. */
    private void assertStopHandedOn(ActivityController<Activity> screen, String button, String action) {
        // Runs pending starts first, so the next started service peeked below is the one the
        // button caused.
        runServices();
        // Takes the first shown Button whose text equals the label; get throws if there is none.
        shown(screen.get()).stream().filter(view -> view instanceof Button && button.contentEquals(view.getText()))
                .findFirst().get().performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop();
        // Peeks rather than takes, so runServices at the end still delivers the intent to its
        // service.
        final Intent service = shadowOf(mApp).peekNextStartedService();
        assertEquals(action, service.getAction());
        // The service must receive the same event the screen was started with.
        assertEquals(((TimedEvent) screen.get().getIntent().getParcelableExtra("timed_event")).getNotificationId(),
                ((TimedEvent) service.getParcelableExtra("timed_event")).getNotificationId());
        screen.destroy();
        runServices();
    }

    private static void awaitTexts(Activity screen, Predicate<List<String>> shown) throws InterruptedException {
        // Polls up to 500 times with 20 ms pauses, about 10 s, idling between polls, then asserts
        // once more with the texts as the message.
        for (int i = 0; i < 500 && !shown.test(texts(screen)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(screen).toString(), shown.test(texts(screen)));
    }

    private static CharSequence greeting(Activity screen, String start) {
        // The first shown text that starts with the prefix, or null if none does.
        return shown(screen).stream().map(TextView::getText)
                .filter(text -> text.toString().startsWith(start)).findFirst().orElse(null);
    }

    /** The greeting shows the current time, and only the time in bold. */
    private static void assertBoldTime(CharSequence greeting) {
        final StyleSpan[] spans = ((Spanned) greeting).getSpans(0, greeting.length(), StyleSpan.class);
        assertEquals(String.valueOf(greeting), 1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        final String bold = greeting.subSequence(((Spanned) greeting).getSpanStart(spans[0]),
                ((Spanned) greeting).getSpanEnd(spans[0])).toString();
        // Exactly one bold StyleSpan, covering one or two hour digits, a colon and two minute
        // digits, such as 7:30 or 11:05.
        assertTrue(greeting.toString(), bold.matches("\\d{1,2}:\\d{2}"));
    }

    private static List<String> texts(Activity screen) {
        return shown(screen).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    /** The text views (buttons too) that show a text on the screen. */
    private static List<TextView> shown(Activity screen) {
        final List<TextView> shown = new ArrayList<>();
        // A breadth-first walk that uses the list as its queue: children are appended while the
        // index moves on.
        final List<View> views = new ArrayList<>(Collections.singletonList(screen.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
                shown.add((TextView) view);
            }
            // Children of a view that is not VISIBLE are never added, so its whole subtree is
            // skipped; a TextView with no characters is left out as well.
            for (int child = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                    && child < ((ViewGroup) view).getChildCount(); child++) {
                views.add(((ViewGroup) view).getChildAt(child));
            }
        }
        return shown;
    }
}

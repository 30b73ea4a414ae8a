package com.amazon.tv.alexaalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.TimedEventBuilder;

import android.app.Activity;
import android.app.Application;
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
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import replacement.HintServer;
import replacement.WeatherServer;

/**
 * The ringing screens (jobs 11-13, 35, 36) in the app as it starts. A screen is opened as the
 * ringing flow opens it: the state machine's FOREGROUND_RINGING change
 * (ExternalAgent.notifyAlertStateChange, sent once RingingService rings in the foreground) reaches
 * the app's AlertStateChangeReceiver, which starts the screen. Weather and hints come from their
 * replacement servers, with the account a local setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class RingingScreensTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private Application mApp;
    private WeatherServer mWeather;
    private HintServer mHints;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        System.setProperty("map.account", "amzn1.account.SCREENS");
        // The hint client is a process singleton holding its first application: one per test here.
        final Field hintClient = HintClient.class.getDeclaredField("instance");
        hintClient.setAccessible(true);
        hintClient.set(null, null);
        mWeather = new WeatherServer(new File("stubs/replacement/weather.json"));
        mHints = new HintServer(new File("stubs/replacement/hints.json"));
        mWeather.start();
        mHints.start();
    }

    @After
    public void tearDown() {
        mWeather.stop();
        mHints.stop();
        System.clearProperty("map.account");
    }

    @Test
    public void alarmScreenShowsGreetingWeatherHintAndEndsBySnoozeDismissOrVoice() throws Exception {
        final TimedEvent alarm = event(TimedEvent.EventType.ALARM, "alarm-1", null, 0);
        ActivityController<Activity> screen = ring(alarm);
        awaitTexts(screen.get(), texts -> texts.contains("21°") && texts.contains("Try \"Alexa, snooze\""));
        final List<String> texts = texts(screen.get());
        assertTrue(texts.toString(), texts.contains("Alarms") && texts.contains("Snooze") && texts.contains("Dismiss"));
        assertBoldTime(greeting(screen.get(), "Good "));

        assertStopHandedOn(screen, "Snooze", "amazon.alexa.alerts.SNOOZE_RINGING_ALARM");
        assertStopHandedOn(ring(alarm), "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");

        screen = ring(alarm);
        ExternalAgent.getInstance().notifyVUISnoozed(mApp, alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        screen = ring(alarm);
        ExternalAgent.getInstance().notifyDeleteNotification(mApp, alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void alarmGreetingFollowsTheHourSlots() {
        final ActivityController<Activity> screen = ring(event(TimedEvent.EventType.ALARM, "alarm-2", null, 0));
        final TimeZone zone = TimeZone.getDefault();
        try {
            final int[] hours = {11, 12, 17, 18};
            final String[] slots = {"morning", "afternoon", "afternoon", "evening"};
            for (int i = 0; i < hours.length; i++) {
                final long utcHour = TimeUnit.MILLISECONDS.toHours(Instant.now().toEpochMilli()) % 24;
                final long offset = ((hours[i] - utcHour) % 24 + 36) % 24 - 12;
                TimeZone.setDefault(new SimpleTimeZone((int) TimeUnit.HOURS.toMillis(offset), "hour"));
                mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                shadowOf(Looper.getMainLooper()).idle();
                assertBoldTime(greeting(screen.get(), "Good " + slots[i] + ", "));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timerScreenShowsNameOrNoDurationTextAndDismissEndsIt() throws Exception {
        ActivityController<Activity> screen = ring(event(TimedEvent.EventType.TIMER, "timer-1", "pizza", 600_000));
        awaitTexts(screen.get(), texts -> texts.contains("Try \"Alexa, stop\""));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Your pizza timer is done"));
        assertStopHandedOn(screen, "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");

        screen = ring(event(TimedEvent.EventType.TIMER, "timer-2", null, 0));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Your timer is done"));
    }

    @Test
    public void reminderScreensShowTimeAndLabelAndDismissEndsThem() throws Exception {
        ActivityController<Activity> screen = ring(event(TimedEvent.EventType.REMINDER, "reminder-1", "Call Mom", 0));
        awaitTexts(screen.get(), texts -> texts.contains("Try \"Alexa, stop\""));
        final List<String> texts = texts(screen.get());
        assertTrue(texts.toString(), texts.contains("Call Mom") && greeting(screen.get(), "Reminder for ") != null);
        assertStopHandedOn(screen, "Dismiss", "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");

        screen = ring(event(TimedEvent.EventType.GEO_LOCATION_REMINDER, "reminder-2", "Buy milk", 0));
        assertEquals("LbrRingingActivity", screen.get().getClass().getSimpleName());
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Buy milk"));
    }

    @Test
    public void alarmScreenOpensWithTheRestWhenServersAreDownOrHaveNoReport() throws Exception {
        mWeather.stop();
        mHints.stop();
        ActivityController<Activity> screen = ring(event(TimedEvent.EventType.ALARM, "alarm-3", null, 0));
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
        screen = ring(event(TimedEvent.EventType.ALARM, "alarm-4", null, 0));
        awaitWeather();
        assertShowsAllButWeatherAndHint(screen.get());
    }

    private static void assertShowsAllButWeatherAndHint(Activity screen) {
        final List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("Alarms") && texts.contains("Snooze") && texts.contains("Dismiss"));
        assertBoldTime(greeting(screen, "Good "));
        assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.contains("°") || text.startsWith("Try")));
    }

    /** Waits until the weather request (on AsyncTask's serial executor) has answered the screen. */
    private static void awaitWeather() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TimedEvent event(TimedEvent.EventType type, String id, String label, long durationMillis) {
        return new TimedEventBuilder().setType(type).setNotificationId(id).setLabel(label)
                .setOriginalDurationMillisec(durationMillis).setTimeInMillisec(System.currentTimeMillis())
                .createTimedEvent();
    }

    /** Rings the event as the state machine reports it and shows the screen the app starts. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> ring(TimedEvent event) {
        ExternalAgent.getInstance().notifyAlertStateChange(mApp, AlertState.FOREGROUND_RINGING, event);
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(mApp).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the button; the screen ends and hands the event on to the alarm service. */
    private void assertStopHandedOn(ActivityController<Activity> screen, String button, String action) {
        while (shadowOf(mApp).getNextStartedService() != null) {
            // services started before the press
        }
        shown(screen.get()).stream().filter(view -> view instanceof Button && button.contentEquals(view.getText()))
                .findFirst().get().performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop();
        final Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(action, service.getAction());
        assertEquals(((TimedEvent) screen.get().getIntent().getParcelableExtra("timed_event")).getNotificationId(),
                ((TimedEvent) service.getParcelableExtra("timed_event")).getNotificationId());
        screen.destroy();
    }

    private static void awaitTexts(Activity screen, Predicate<List<String>> shown) throws InterruptedException {
        for (int i = 0; i < 500 && !shown.test(texts(screen)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(screen).toString(), shown.test(texts(screen)));
    }

    private static CharSequence greeting(Activity screen, String start) {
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
        assertTrue(greeting.toString(), bold.matches("\\d{1,2}:\\d{2}"));
    }

    private static List<String> texts(Activity screen) {
        return shown(screen).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    /** The text views (buttons too) that show a text on the screen. */
    private static List<TextView> shown(Activity screen) {
        final List<TextView> shown = new ArrayList<>();
        final List<View> views = new ArrayList<>(Collections.singletonList(screen.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
                shown.add((TextView) view);
            }
            for (int child = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                    && child < ((ViewGroup) view).getChildCount(); child++) {
                views.add(((ViewGroup) view).getChildAt(child));
            }
        }
        return shown;
    }
}

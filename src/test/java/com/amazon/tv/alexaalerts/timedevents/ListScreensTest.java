/*
 * Robolectric tests that drive the app's list screens end to end by broadcasting speech directives
 * as intents, then pumping the main looper and starting whatever services and activities the app
 * asks for. The fake media player records each data source it is given and reports a one-second
 * duration, so moving the clock by a second ends a prompt and lets the next one start. Assertions
 * read the visible text of the current window and the record file in the app's files directory.
 * host() must bind the services before any directive is delivered; deliver() keeps the last
 * activity it set up in screen.
 */
package com.amazon.tv.alexaalerts.timedevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveClient;
import amazon.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.directive.DirectiveServerService;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.alarms.ListAlarmsActivity;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationConstants;
import com.amazon.tv.alexaalerts.timers.ListTimersActivity;
import com.amazon.tv.alexaalerts.tts.ReadNotificationsTtsService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7, 8, 9 and 16: list screens opened, navigated and read aloud by directives, in the app as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class ListScreensTest {
    // Two alarms in VUI mode, the second snoozed and recurring, which render as the rows asserted
    // in the first test.
    private static final String ALARMS = "{\"notificationType\":\"ALARM\",\"displayMode\":\"VUI\",\"notifications\":["
            + "{\"notificationType\":\"ALARM\",\"id\":\"a-1\",\"status\":\"ON\",\"triggerTime\":\"2030-01-01T07:00:00+0000\","
            + "\"originalTime\":\"07:00:00.000\"},"
            + "{\"notificationType\":\"ALARM\",\"id\":\"a-2\",\"status\":\"SNOOZED\",\"triggerTime\":\"2030-01-02T18:30:00+0000\","
            + "\"originalTime\":\"18:30:00.000\",\"recurringPattern\":\"XXXX-WD\"}]}";
    // One prompt per alarm id in ALARMS plus an outro under promptModel, so it only matches a list
    // opened from ALARMS.
    private static final String READ = "{\"prompts\":{\"a-1\":{\"ttsUrl\":\"https://tts/a-1\"},\"a-2\":{\"ttsUrl\":\"https://tts/a-2\"}},"
            + "\"promptModel\":{\"ttsUrl\":\"https://tts/outro\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    // Filled by the media info provider, possibly from the player's own thread, so tests poll it
    // with awaitPlayed().
    private final List<String> played = new ArrayList<>();
    // Created once per test so every TTS start that deliver() routes reaches the same service
    // instance and its playback state.
    private ServiceController<ReadNotificationsTtsService> ttsService;
    private Activity screen;

    /** The host: the device's audio (a second a sound) and the services the app binds to. */
    @Before
    public void host() {
        // Trigger times carry +0000 offsets; in UTC 2030-01-01T07:00 formats as "7:00 AM Tuesday".
        // restoreZone() undoes this.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // As in a new process: no directive client bound by an earlier test's app.
        ReflectionHelpers.setField(DirectiveClient.clientHolder, "instance", null);
        // Duration 1000 ms with no preparation delay: each prompt lasts exactly one second of the
        // shadow clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Registers the real server service's binder for its BIND action, so the app's bind call
        // connects in-process.
        bindable(DirectiveServerService.class, "amazon.speech.simclient.directive.BIND");
        // Bound with no action; the controller is kept so started intents with an action can be
        // passed to it.
        ttsService = bindable(ReadNotificationsTtsService.class, null);
    }

    @Test
    public void listDirectiveOpensTheTypesScreenWithRowsContextAndCountdownOrTheEmptyState() throws Exception {
        deliver("ListNotifications", "s-1", ALARMS, false);
        // Each bracket is one visible TextView; the snoozed row shows its recurrence label and a
        // "(snoozed)" suffix.
        assertEquals(" [Alarms] [1] [7:00] [AM] [Tuesday] [2] [6:30] [PM] [Every weekday] [ (snoozed)]", texts());
        // The record line is tab-separated and lists the items with ordinals 1 and 2 under a
        // generated list id.
        assertTrue(record().matches("(?s).*context-add\tNotificationsApp\tnotificationsListState\t\\{\"listId\":\"[^\"]+\","
                + "\"items\":\\[\\{\"id\":\"a-1\",\"ordinal\":1,.*\\{\"id\":\"a-2\",\"ordinal\":2,.*"));

        // Using the current time as createdDate makes the remaining time the full 3725000 ms, that
        // is 1 h 2 min 5 s, shown as 01 02 05.
        final long now = ShadowSystem.currentTimeMillis();
        deliver("ListNotifications", "s-2", "{\"notificationType\":\"TIMER\",\"notifications\":[{\"notificationType\":\"TIMER\","
                + "\"id\":\"t-1\",\"status\":\"ON\",\"createdDate\":" + now + ",\"originalDurationInMillis\":3725000}]}", false);
        assertEquals(ListTimersActivity.class, screen.getClass());
        assertEquals(" [Timers] [1] [01] [02] [05] [1 hr 2 min 5 sec] [Cancel]", texts());
        // Two seconds later the countdown reads 01 02 03 while the original-duration label stays
        // the same.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" [Timers] [1] [01] [02] [03] [1 hr 2 min 5 sec] [Cancel]", texts());

        // An empty timer list replaces the rows with the empty-state text.
        deliver("ListNotifications", "s-3", "{\"notificationType\":\"TIMER\",\"notifications\":[]}", false);
        assertTrue(texts(), texts().startsWith(" [You have no timers]"));
    }

    @Test
    public void navigateMovesTheSelectionAPageAndPlaysThePromptAtAnEnd() throws Exception {
        // Twenty alarms are more than one screen holds, so a page move stays inside the list.
        final StringBuilder alarms = new StringBuilder("{\"notificationType\":\"ALARM\",\"notifications\":[");
        for (int i = 1; i <= 20; i++) {
            alarms.append(i > 1 ? "," : "").append("{\"notificationType\":\"ALARM\",\"id\":\"a-").append(i)
                    .append("\",\"status\":\"ON\",\"triggerTime\":\"2030-01-01T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"}");
        }
        deliver("ListNotifications", "s-1", alarms.append("]}").toString(), false);
        final AbstractListTimedEventsActivity list = (AbstractListTimedEventsActivity) screen;
        // The page size is the number of fully visible rows, which the DOWN step moves by.
        final int page = list.maxNumOfFullyVisibleTimedEvents();
        final int start = list.getSelectedPosition();

        navigate("DOWN");
        assertTrue(page > 1 && page < 20);
        assertEquals(start + page, list.getSelectedPosition());
        navigate("UP");
        // Going UP one page from start + page lands on row 0, so the start position is row 0.
        assertEquals(0, list.getSelectedPosition());
        // Moving inside the list plays nothing; only hitting an end does.
        assertEquals(List.of(), played);
        // UP at the top plays the directive's defaultPrompt.
        navigate("UP");
        awaitPlayed(1);
        assertEquals(List.of("https://tts/end"), played);
    }

    @Test
    public void readNotificationsIsAcknowledgedAndReadsTheRowsInOrderHighlightedThenTheOutroUntilAKey() throws Exception {
        deliver("ListNotifications", "s-1", ALARMS, false);
        // Blocking keys make the app acknowledge the directive by its message id.
        deliver("ReadNotifications", "s-1", READ, true);
        assertTrue(record().contains("directive-ack\tnull\tnull\tm-ReadNotifications"));
        awaitPlayed(1);
        // The "*" marks the activated row: row 1 is highlighted while its prompt plays.
        assertEquals(" [Alarms] *[1] [7:00]", texts().substring(0, 21));
        // One second ends the a-1 prompt, after which row 2 is highlighted and a-2 starts.
        advance();
        awaitPlayed(2);
        assertEquals(" [Alarms] [1] [7:00] [AM] [Tuesday] *[2]", texts().substring(0, 40));
        advance();
        awaitPlayed(3);
        advance();
        assertEquals(List.of("https://tts/a-1", "https://tts/a-2", "https://tts/outro"), played);

        // Second round: BACK after the first prompt must stop reading, so two more seconds add
        // nothing.
        played.clear();
        deliver("ListNotifications", "s-2", ALARMS, false);
        deliver("ReadNotifications", "s-2", READ, true);
        awaitPlayed(1);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance();
        advance();
        assertEquals(List.of("https://tts/a-1"), played);
    }

    @Test
    public void readNotificationsSkipsARowWithoutAPromptAndEndsWithTheOutro() throws Exception {
        // "]}" occurs only at the end of ALARMS, so this appends a third alarm to the
        // notifications array.
        final String three = ALARMS.replace("]}", ",{\"notificationType\":\"ALARM\",\"id\":\"a-3\",\"status\":\"ON\","
                + "\"triggerTime\":\"2030-01-03T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"}]}");
        deliver("ListNotifications", "s-1", three, false);
        // No prompt for a-2, so reading goes from a-1 straight to a-3.
        deliver("ReadNotifications", "s-1", "{\"prompts\":{\"a-1\":{\"ttsUrl\":\"https://tts/a-1\"},"
                + "\"a-3\":{\"ttsUrl\":\"https://tts/a-3\"}},\"promptModel\":{\"ttsUrl\":\"https://tts/outro\"}}", true);
        for (int i = 1; i <= 3; i++) {
            awaitPlayed(i);
            advance();
        }
        assertEquals(List.of("https://tts/a-1", "https://tts/a-3", "https://tts/outro"), played);
    }

    @Test
    public void readNotificationsGoesOnWhenAPromptCannotBeLoaded() throws Exception {
        // A null MediaInfo makes loading a-1 fail, yet its source is still recorded before the
        // failure.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            final String url = ReflectionHelpers.getField(source, "dataSource");
            played.add(url);
            return url.endsWith("/a-1") ? null : new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        deliver("ListNotifications", "s-1", ALARMS, false);
        deliver("ReadNotifications", "s-1", READ, true);
        for (int i = 1; i <= 3; i++) {
            awaitPlayed(i);
            advance();
        }
        assertEquals(List.of("https://tts/a-1", "https://tts/a-2", "https://tts/outro"), played);
    }

    @Test
    public void cancelButtonCancelsTheAlertRemovesItsRowUpdatesTheNotificationAndShowsTheToast() throws Exception {
        final String id = "amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#alarm-1";
        // Stores an alarm through the Notifications namespace so cancelling has a stored event to
        // remove.
        deliver("Notifications", "SetNotification", null, "{\"notificationId\":\"" + id + "\",\"type\":\"ALARM\","
                + "\"scheduledTime\":\"2030-01-01T07:00:00+0000\",\"originalTime\":\"07:00:00.000\"}", false);
        // GUI display mode shows a Cancel button on the row.
        deliver("ListNotifications", "s-1", "{\"notificationType\":\"ALARM\",\"displayMode\":\"GUI\",\"notifications\":["
                + "{\"notificationType\":\"ALARM\",\"id\":\"" + id + "\",\"status\":\"ON\","
                + "\"triggerTime\":\"2030-01-01T07:00:00+0000\",\"triggerTimeMs\":1893481200000,"
                + "\"originalTime\":\"07:00:00.000\"}]}", false);
        assertEquals(" [Alarms] [1] [7:00] [AM] [Tuesday] [Cancel]", texts());
        // A second alarm set while the screen is open appears in the list without a new
        // ListNotifications; Cancel shows only on the first row.
        deliver("Notifications", "SetNotification", null, "{\"notificationId\":\"" + id.replace("-1", "-2") + "\","
                + "\"type\":\"ALARM\",\"scheduledTime\":\"2030-01-02T08:00:00+0000\",\"originalTime\":\"08:00:00.000\"}", false);
        assertEquals(" [Alarms] [1] [7:00] [AM] [Tuesday] [Cancel] [2] [8:00] [AM] [Wednesday]", texts());

        // Clicking Cancel on the first row starts work that the next call drains.
        screen.findViewById(com.amazon.tv.alexaalerts.R.id.f_list_item_button_1).performClick();
        // A null name sends no broadcast and only runs what the click started.
        deliver(null, null, null, null, false);
        assertTrue(record(), record().contains("event\tNotificationsApp\tNotificationCanceled\t"));
        assertNull(AlarmDBHelper.getInstance(app).getTimedEvent("alarm-1"));
        assertEquals(" [Alarms] [1] [8:00] [AM] [Wednesday] [Cancel]", texts());
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The toast notification (tag, id 10) is posted asynchronously, so poll up to 200 times 5
        // ms.
        for (int i = 0; i < 200 && shadowOf(notifications).getNotification(NotificationConstants.NOTIFICATION_TAG, 10) == null; i++) {
            Thread.sleep(5);
        }
        final Notification toast = shadowOf(notifications).getNotification(NotificationConstants.NOTIFICATION_TAG, 10);
        assertEquals("Alarm Tuesday at 7:00 AM cancelled", toast.extras.getString(Notification.EXTRA_TITLE));
        // Notification id 1 under the same tag carries the remaining count.
        assertEquals("1 alarm", shadowOf(notifications).getNotification(NotificationConstants.NOTIFICATION_TAG, 1)
                .extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Android hands a receiver the context it was registered with, Robolectric the base context;
     * so the screen's navigation receiver also gets the broadcast with the screen.
     */
    private void navigate(final String direction) {
        // Sent with sequence id s-1 and an end prompt that the navigation test expects when UP
        // hits the top.
        deliver("Navigate", "s-1", "{\"direction\":\"" + direction + "\",\"defaultPrompt\":{\"ttsUrl\":\"https://tts/end\"}}", false);
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The navigation broadcast from the app is taken to be the last one sent.
        final Intent navigation = sent.get(sent.size() - 1);
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(navigation.getAction())) {
                // Passing the screen as context matches what Android would give the receiver.
                registered.broadcastReceiver.onReceive(screen, navigation);
            }
        }
        // Runs whatever the receiver posted, such as the selection change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreZone() {
        // Null makes the default fall back to the system zone.
        TimeZone.setDefault(null);
    }

    private <T extends Service> ServiceController<T> bindable(final Class<T> type, final String action) {
        // onBind runs with a blank intent; the binder it returns is what every matching
        // bindService call receives.
        final ServiceController<T> controller = Robolectric.buildService(type).create();
        final ComponentName component = new ComponentName(app, type);
        // Only intents with this action and component are answered with the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(component), component, controller.get().onBind(new Intent()));
        return controller;
    }

    /** Delivers a directive as the speech service does, then runs what the app starts. */
    private void deliver(final String name, final String sequenceId, final String payload, final boolean blocking) {
        deliver("NotificationsApp", name, sequenceId, payload, blocking);
    }

    private void deliver(final String namespace, final String name, final String sequenceId, final String payload,
                         final boolean blocking) {
        if (name != null) {
            // The message id is "m-" plus the name, which the acknowledgement record shows.
            app.sendBroadcast(DirectiveUtils.toIntent(new Directive(namespace, name, payload, "m-" + name,
                    sequenceId, new DirectiveKeys(blocking ? "{\"isBlocking\":true}" : "{}"))));
        }
        // Up to 20 rounds: each idles the looper, then takes one started service, or else one
        // started activity, and stops when neither is pending.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                final Intent activity = shadowOf(app).getNextStartedActivity();
                if (activity == null) {
                    return;
                }
                // The newest activity replaces screen, so assertions always read the latest
                // screen.
                screen = Robolectric.buildActivity(activityClass(activity), activity).setup().get();
            } else if (ReadNotificationsTtsService.class.getName().equals(service.getComponent().getClassName())) {
                // TTS starts without an action are dropped; those with one go to the bound
                // instance, using the round as start id.
                if (service.getAction() != null) {
                    ttsService.withIntent(service).startCommand(0, i);
                }
            } else {
                // Any other service gets a fresh instance for each start.
                Robolectric.buildService(serviceClass(service), service).create().startCommand(0, i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        // Loads the component class named in the intent with the test's class loader.
        return (Class<? extends Activity>) ReflectionHelpers.loadClass(ListScreensTest.class.getClassLoader(),
                intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(final Intent intent) {
        return (Class<? extends Service>) ReflectionHelpers.loadClass(ListScreensTest.class.getClassLoader(),
                intent.getComponent().getClassName());
    }

    /** Audio starts on the player's own thread: its source is set, then it starts. */
    private void awaitPlayed(final int count) throws InterruptedException {
        // Polls for up to about a second, idling the looper between sleeps.
        for (int i = 0; i < 200 && played.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The source is recorded before playback starts, so a short wait lets the player start
        // before the clock is moved.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance() {
        // One second is one prompt's length, so each call ends the current prompt.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String record() throws Exception {
        // Reads the whole record file each time, so a check sees every line written so far.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME).toPath()));
    }

    private String texts() {
        final StringBuilder texts = new StringBuilder();
        // Walks the whole window from the decor view, not just the content view.
        collect(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(final View view, final StringBuilder texts) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Non-empty text becomes " [text]", or " *[text]" when the view is activated.
            texts.append(view.isActivated() ? " *[" : " [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so the text follows layout order depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

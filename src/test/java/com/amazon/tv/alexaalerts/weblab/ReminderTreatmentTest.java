/*
 * Serves a JSON assignment table from a temporary file through a local AssignmentServer, sets the
 * map.account and map.PFM properties, and rings one reminder twice through the alert-state
 * broadcast. Under treatment T1 the ring posts a notification and starts no activity; under C it
 * starts ReminderRingingActivity. The treatment change and the notification are both awaited by
 * polling in 20 ms steps, up to 250 times.
 */
package com.amazon.tv.alexaalerts.weblab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.model.TimedEvent;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.alerts.receiver.AlertStateReceiver;
import com.amazon.tv.alexaalerts.reminders.ReminderRingingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.AssignmentServer;

/**
 * Job 33: a ringing reminder shows the reminder toast or the ringing screen as the assignment
 * server answers. Its own sandbox: the weblab client is one per process, made at the first ring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amazon.tv.alexaalerts.weblab")
public class ReminderTreatmentTest {
    private static final String WEBLAB = WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // Clears the properties the test set, so they do not carry into later tests in the same
        // JVM.
        System.clearProperty("map.account");
        System.clearProperty("map.PFM");
    }

    private static void assign(File table, String treatment) throws Exception {
        // Each call rewrites the whole table, giving the one weblab a single treatment at 100, so
        // the second call replaces T1 with C.
        Files.write(table.toPath(), ("{\"MaxAgeSeconds\":0,\"Weblabs\":{\"" + WEBLAB + "\":{\"Treatments\":{\""
                + treatment + "\":100}}}}").getBytes(StandardCharsets.UTF_8));
        // Waits up to about 5 s for the client to report the new treatment, then asserts once so
        // that a timeout fails with both values shown.
        for (int i = 0; i < 250 && !treatment.equals(WeblabClient.getWeblabClient().getWeblabTreatment(WEBLAB)); i++) {
            Thread.sleep(20);
        }
        assertEquals(treatment, WeblabClient.getWeblabClient().getWeblabTreatment(WEBLAB));
    }

    /** The state machine's broadcast for a reminder that starts ringing. */
    private void ring() {
        TimedEvent reminder = new TimedEvent("reminder-1", "client-1", TimedEvent.EventType.REMINDER,
                System.currentTimeMillis(), "2026-12-17T05:30:00.000Z", null, TimedEvent.EventStatus.ON,
                Collections.emptyList(), null, 1, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AlertStateReceiver.TIMED_EVENT_EXTRA, reminder);
        // sendBroadcastSync calls the matching local receivers on this thread before returning;
        // idling the main looper then runs whatever they posted.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(AlertStateReceiver.ALERT_STATE_CHANGE_ACTION)
                .putExtra(AlertStateReceiver.ALERT_STATE_EXTRA, "FOREGROUND_RINGING")
                .putExtra(AlertStateReceiver.ALERT_BUNDLE_EXTRA, bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRingingReminderShowsTheToastOrTheScreenAsTheServerAssigns() throws Exception {
        System.setProperty("map.account", "amzn1accountTEST");
        System.setProperty("map.PFM", "ATVPDKIKX0DER");
        File table = folder.newFile("assignments.json");
        AssignmentServer server = new AssignmentServer(table);
        server.start();
        try {
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assign(table, "T1");
            ring();
            // The notification can arrive after ring returns, so this waits up to about 5 s.
            for (int i = 0; i < 250 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            // Reading the started-activity queue also empties it, so the later check sees only
            // what the second ring starts.
            assertNull(shadowOf(app).getNextStartedActivity());

            assign(table, "C");
            ring();
            assertEquals(ReminderRingingActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}

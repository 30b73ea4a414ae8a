/*
 * Starts the app as Robolectric builds it from the manifest, then checks its singleton, the build
 * fingerprint and the event-bus registration. It sends a context removal and an audio-focus
 * request through SimManager and looks for both in the speech service record file.
 */
package com.amazon.tv.alexaalerts;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.fsm.AlertsStateMachine;
import amazon.alexa.alerts.service.SimManager;
import amazon.speech.simclient.SpeechServiceRecord;

import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app starts from its manifest as on a device, and what it sends reaches the speech service. */
@RunWith(RobolectricTestRunner.class)
public class AlertsApplicationStartTest {
    @Test
    public void startsAsOnADeviceAndItsContextReachesTheSpeechService() throws Exception {
        // No application override is configured here, so the cast holds only if the manifest's
        // application class was used.
        AlertsApplication app = (AlertsApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AlertsApplication.getInstance());
        assertNotEquals("robolectric", Build.FINGERPRINT);
        assertTrue(EventBus.getDefault().isRegistered(AlertsStateMachine.getInstance()));

        SimManager.clearDeviceContextListState(app.getSimClientHelper());
        SimManager.setAlertAudioFocus(app.getSimClientHelper());
        // Runs the work posted to the main looper, so both requests are written before the file is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        File record = new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME);
        String recorded = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
        // Fields are tab-separated; each match ends at a tab, which leaves the rest of the line
        // free.
        assertTrue(recorded, recorded.contains("context-remove\tNotificationsApp\tnotificationsListState\t"));
        assertTrue(recorded, recorded.contains("focus-add\tNotifications\t1\t"));
    }
}

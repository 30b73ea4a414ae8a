package com.amazon.tv.alexaalerts.csm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.service.SimManager;
import amazon.simclient.event.EventType;
import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.focus.ExplicitFocusClient;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the app sends through its SimProxy, built as AlertsApplication builds it, reaches the speech
 * service; a context change made before the service connects waits for the connection.
 * (A plain Application until AlertsApplication is in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimProxyRecordTest {
    @Test
    public void contextAndFocusReachTheSpeechServiceOnceConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimProxy proxy = new SimProxy(new ContextClient(app), new EventType(app), new ExplicitFocusClient(app));
        File record = new File(app.getFilesDir(), SpeechServiceRecord.FILE_NAME);

        SimManager.clearDeviceContextListState(proxy);
        assertFalse(record.exists());
        shadowOf(Looper.getMainLooper()).idle();
        SimManager.setAlertAudioFocus(proxy);

        assertEquals(Arrays.asList("context-remove\tNotificationsApp\tnotificationsListState\t",
                        "focus-add\tNotifications\t1\t"),
                Files.readAllLines(record.toPath(), StandardCharsets.UTF_8));
    }
}

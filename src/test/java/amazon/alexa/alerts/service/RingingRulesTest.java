package amazon.alexa.alerts.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * RingingService's rules: the ringing window (at most 30 minutes late, at most a minute early) and
 * the queue (one alert rings at a time, the next after the first stops).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class RingingRulesTest {
    private RingHost mHost;

    @Before
    public void setUp() {
        mHost = new RingHost();
    }

    /**
     * Stores an alert (set ahead, so it is a new alert), lets the clock reach its time + lateness
     * and hands its RING to RingingService as AlarmManager would.
     */
    private void ringAt(final String id, final long latenessMillis) throws Exception {
        final long now = ShadowSystem.currentTimeMillis() / 1000 * 1000;
        mHost.set(id, "ALARM", latenessMillis < 0 ? now - latenessMillis : now + 120000);
        if (latenessMillis >= 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(120000 + latenessMillis));
        }
        mHost.app.startService(new Intent("amazon.alexa.alerts.RING").setClass(mHost.app, RingingService.class)
                .putExtra("timed_event_id", id));
        mHost.run();
    }

    private int started(final String id) throws Exception {
        return mHost.record("\tNotificationStarted\t{\"notificationId\":\"" + RingHost.CLIENT + id + "\"").size();
    }

    private void stop() throws Exception {
        mHost.app.sendBroadcast(new Intent("com.amazon.speech.LocalCommand.Stop"), "amazon.speech.permission.SEND_DATA_TO_ALEXA");
        mHost.run();
    }

    @Test
    public void ringingWindowEdges() throws Exception {
        ringAt("late-30m", 1800000);
        ringAt("early-61s", -61000);
        assertEquals(0, started("late-30m") + started("early-61s"));
        assertEquals(1, mHost.record("\tNotificationStopped\t{\"notificationId\":\"" + RingHost.CLIENT + "late-30m").size());

        ringAt("late-29m59s", 1799000);
        assertEquals(1, started("late-29m59s"));
        stop();
        mHost.advance(5000);
        ringAt("early-60s", -60000);
        assertEquals(1, started("early-60s"));
    }

    @Test
    public void queuedAlertRingsAfterTheRingingOneStops() throws Exception {
        ringAt("first", 0);
        ringAt("second", 0);
        assertEquals(1, started("first"));
        assertEquals(0, started("second"));

        stop();
        assertEquals(0, started("second"));
        mHost.advance(5000);
        assertEquals(1, started("second"));
    }
}

/*
 * Sends a SetNotification directive as a broadcast, then a FOREGROUND_RINGING state change. It
 * checks that each shows up among the lines recorded by the metrics factory and, for the ring, by
 * the Minerva client. runHost does the host's part by draining the main looper and running each
 * service the app started, one after another. A metric may be recorded after the triggering call
 * returns, so awaitRecorded polls for a substring.
 */
package amazon.alexa.alerts.adau.metrics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.alerts.receiver.AlertStateReceiver;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.minerva.client.api.AmazonMinerva;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: setting and ringing an alert record their metrics with the metrics services. */
@RunWith(RobolectricTestRunner.class)
public class AlertMetricsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper and the services the app starts, as Android would. */
    @SuppressWarnings("unchecked")
    private void runHost() throws Exception {
        // Idling first lets the broadcast receivers run and ask for their services.
        shadowOf(Looper.getMainLooper()).idle();
        // Loops until no started service is left, since starting one service can queue another.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null;
                service = shadowOf(app).getNextStartedService()) {
            // Builds the service named by the intent's component and runs onCreate, then
            // onStartCommand with flags 0 and start id 1, passing the original intent.
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void awaitRecorded(String text, boolean minerva) throws InterruptedException {
        // 250 tries 20 ms apart give about five seconds before failing.
        for (int i = 0; i < 250; i++) {
            List<String> recorded = minerva ? AmazonMinerva.getRecorded() : AndroidMetricsFactoryImpl.getRecorded();
            for (String line : recorded) {
                if (line.contains(text)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Fails with the full list of recorded lines, to show what was logged instead.
        assertTrue(text + " not recorded in " + (minerva ? AmazonMinerva.getRecorded() : AndroidMetricsFactoryImpl.getRecorded()), false);
    }

    @Test
    public void settingAndRingingAnAlarmRecordTheirMetrics() throws Exception {
        // runHost must follow, so that the services the directive's receiver starts actually run
        // before the metric is awaited.
        app.sendBroadcast(DirectiveUtils.toIntent(DirectiveUtils.fromJson("{\"namespace\":\"Notifications\","
                + "\"name\":\"SetNotification\",\"messageId\":\"message-34\",\"payload\":{\"notificationId\":\"alarm-34\",\"type\":\"ALARM\","
                + "\"scheduledTime\":\"2030-01-01T07:00:00+0000\",\"originalTime\":\"07:00:00.000\",\"label\":\"Wake up\",\"loopCount\":2,\"loopPauseInMilliSeconds\":1000}}")));
        runHost();
        awaitRecorded("KnightAlarms/KnightAlarms_Metrics TI timer_set_alarm_directive_to_db=", false);

        // The event is built directly and passed as a Parcelable inside a bundle extra, the layout
        // the state receiver reads.
        TimedEvent alarm = new TimedEvent("alarm-34", "client-34", TimedEvent.EventType.ALARM,
                System.currentTimeMillis(), "2030-01-01T07:00:00.000Z", null, TimedEvent.EventStatus.ON,
                Collections.emptyList(), null, 1, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AlertStateReceiver.TIMED_EVENT_EXTRA, alarm);
        // sendBroadcastSync runs the local receivers before it returns, so no looper idling is
        // needed for the ring.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(AlertStateReceiver.ALERT_STATE_CHANGE_ACTION)
                .putExtra(AlertStateReceiver.ALERT_STATE_EXTRA, "FOREGROUND_RINGING")
                .putExtra(AlertStateReceiver.ALERT_BUNDLE_EXTRA, bundle));
        awaitRecorded("KnightAlarms/KnightAlarms_Metrics CT ALARM_RING=1.0", false);
        // The same ring is expected both as a counter in the metrics factory and as an event with
        // type and count in the Minerva client.
        awaitRecorded("vmdlh1yn/cj78/2/02330400 sampling=100 {ringEventType=ALARM, ringEventCount=1}", true);
    }
}

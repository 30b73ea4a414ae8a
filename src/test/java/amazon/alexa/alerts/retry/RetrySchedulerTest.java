/*
 * Both tests wrap a RetryScheduler around a SimProxy whose sendEvent is overridden and count its
 * calls in mSends. A NotificationStoppedEvent is posted on a private EventBus, the main looper is
 * driven, and then the send count and the cached rows in AlarmDBHelper are checked.
 */
package amazon.alexa.alerts.retry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.adau.SimProxy;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.utils.TimeUtils;
import amazon.speech.simclient.EventCallback;
import amazon.speech.simclient.Header;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cached event the speech service keeps failing with a retriable error stays in the cache. */
@RunWith(RobolectricTestRunner.class)
public class RetrySchedulerTest {
    /**
     * Counts the sendEvent calls of the test's proxy.
     */
    private int mSends;

    @Test
    public void eventFailedOnEveryAttemptStaysCached() {
        final Application app = RuntimeEnvironment.getApplication();
        final AlarmDBHelper db = AlarmDBHelper.getInstance(app);
        // Each send fails at once with a retriable error.
        final SimProxy failing = new SimProxy(app) {
            @Override
            public void sendEvent(Header header, String payload, EventCallback callback, int priority) {
                mSends++;
                callback.onError("Service unavailable", 1503);
            }
        };
        // A private bus, so that only this scheduler receives the event.
        final EventBus bus = new EventBus();
        new RetryScheduler(failing, db, AlarmsEngine.getInstance(app, db), new HashMap<Long, Retryable>(),
                new ExponentialBackoffRetryPolicy(), null, new Handler(Looper.getMainLooper()),
                MetricsManager.getInstance(), bus, new TimeUtils(), new RetryScheduler.DependencyFactory(), app);

        bus.post(new NotificationStoppedEvent("amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#alarm-1",
                false, "2030-01-01T07:00:00+0000"));
        // Five seconds of main-looper time run the retries that the backoff policy schedules
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The first send plus two retries, and the row is still cached after the last failure.
        assertEquals(3, mSends);
        assertEquals(1, db.queryAllCachedNotificationEvents().size());
    }

    @Test
    public void lateFailureOfAReplacedSendDoesNotSendTheNewOneAgain() {
        final Application app = RuntimeEnvironment.getApplication();
        final AlarmDBHelper db = AlarmDBHelper.getInstance(app);
        final List<EventCallback> answers = new ArrayList<>();
        // Answers are held back, so the test chooses when each callback runs.
        final SimProxy slow = new SimProxy(app) {
            @Override
            public void sendEvent(Header header, String payload, EventCallback callback, int priority) {
                mSends++;
                answers.add(callback);
            }
        };
        final EventBus bus = new EventBus();
        final RetryScheduler scheduler = new RetryScheduler(slow, db, AlarmsEngine.getInstance(app, db),
                new HashMap<Long, Retryable>(), new ExponentialBackoffRetryPolicy(), null,
                new Handler(Looper.getMainLooper()), MetricsManager.getInstance(), bus, new TimeUtils(),
                new RetryScheduler.DependencyFactory(), app);

        bus.post(new NotificationStoppedEvent("amzn1.as-ct.v1.Domain:Application:NotificationsV4#DNID#alarm-1",
                false, "2030-01-01T07:00:00+0000"));
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.scheduleCachedNotificationEvents(); // reconnect: the cached row is sent again
        shadowOf(Looper.getMainLooper()).idle();
        answers.get(0).onError("Service unavailable", 1503); // the first send's late answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Only the first send and the resend: the late error of the replaced send starts no
        // further send.
        assertEquals(2, mSends);
    }
}

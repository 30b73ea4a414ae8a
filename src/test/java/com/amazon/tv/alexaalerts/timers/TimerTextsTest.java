/*
 * Builds a timer from a JSON model, created at 1,000,000 ms with a 3,601,000 ms duration (1 h 0
 * min 1 s). It checks TimerUtils' countdown rounding and clamping, TimerDuration's hours beyond
 * the int millisecond range, and the timer's name.
 */
package com.amazon.tv.alexaalerts.timers;

import static org.junit.Assert.assertEquals;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimerDuration;
import amazon.alexa.alerts.utils.DeserializationUtils;

import android.content.res.Resources;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The timer countdown and the timer's name: its label, or else its duration in words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimerTextsTest {

    private static TimedEvent timer(final String label) throws Exception {
        return TimedEvent.fromNotificationModel(DeserializationUtils.getObjectMapper().readValue(
                "{\"notificationType\":\"TIMER\",\"id\":\"t-1\",\"status\":\"ON\",\"createdDate\":1000000,"
                        + "\"originalDurationInMillis\":3601000" + (label == null ? "" : ",\"timerLabel\":\"" + label + "\"")
                        + "}", NotificationModel.class));
    }

    @Test
    public void countdownIsTheRemainingTimeToTheNearestSecondAndStopsAtZero() throws Exception {
        // 1,499 ms in, 3,599,501 ms remain, which rounds to 3,600 s: exactly 1 h 0 min 0 s.
        final TimerDuration left = TimerUtils.getTimerDuration(timer(null), 1000000 + 1499);
        assertEquals(1, left.getHours());
        assertEquals(0, left.getMinutes());
        assertEquals(0, left.getSeconds());
        // Here 1,400 ms remain, giving 1 s, so the rounding is to the nearest second, not up.
        assertEquals(1, TimerUtils.getTimerDuration(timer(null), 1000000 + 3599600).getSeconds());
        // Past the end the remaining time would be negative; the fields add up to zero instead.
        final TimerDuration over = TimerUtils.getTimerDuration(timer(null), 1000000 + 3700000);
        assertEquals(0, over.getHours() + over.getMinutes() + over.getSeconds());
    }

    @Test
    public void hoursOfATimerLongerThan25DaysAreNotOverflowed() {
        // 2,592,061,000 ms is above Integer.MAX_VALUE, so the hours come out right only if the
        // long is not narrowed to int.
        final TimerDuration thirtyDays = new TimerDuration(30L * 24 * 3600 * 1000 + 61000);
        assertEquals(720, thirtyDays.getHours());
        assertEquals(1, thirtyDays.getMinutes());
        assertEquals(1, thirtyDays.getSeconds());
    }

    @Test
    public void nameIsTheLabelOrElseTheDurationWithPluralWords() throws Exception {
        final Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Pasta", TimerUtils.getTimerName(timer("Pasta"), resources, false));
        // With no label the name is the duration, leaving out the zero minutes; the last argument
        // selects the short unit words.
        assertEquals("1 hour 1 second", TimerUtils.getTimerName(timer(null), resources, false));
        assertEquals("1 hr 1 sec", TimerUtils.getTimerName(timer(null), resources, true));
    }
}

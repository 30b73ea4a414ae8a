/*
 * Stores a recurring alert that has just rung, runs NextInstanceScheduler.scheduleNextInstance on
 * it, and reads back the trigger time stored afterwards. next() sets both the JDK and Joda default
 * zones and the clock, saves a fresh TimedEvent under a new id, and calls the scheduler on the
 * stored row. tearDown restores the zones after each test, since the defaults are process-wide.
 */
package amazon.alexa.alerts.recurrence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The next instance of a recurring alert that has rung at 07:00:30 on Friday 2030-03-08 (Berlin),
 * a minute later: across the week end, after a time-zone change, and from RRULE recurrences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"amazon.", "com.amazon.", "org.joda.time."})
public class NextInstanceSchedulerTest {
    // The rung instance in UTC, used both as millis and as the ISO string of the row.
    private static final String RANG = "2030-03-08T06:00:30+0000";
    // Captured when the test instance is made, before next() changes the default.
    private final TimeZone mZone = TimeZone.getDefault();
    // Static, so ids keep rising across calls and tests and no call finds an earlier row.
    private static int sCount;

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        // Both defaults are set, since the scheduler may read either the JDK or the Joda zone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(mZone));
    }

    /** The stored trigger time after the rung instance is rescheduled, null when the row is gone. */
    private String next(final String zone, final String type, final String pattern, final String... rules) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
        // One minute after the ring, so the rung instance itself lies in the past.
        SystemClock.setCurrentTimeMillis(DateTime.parse("2030-03-08T06:01:30Z").getMillis());
        final Application app = RuntimeEnvironment.getApplication();
        // Lets the application's start work run before the database is used.
        shadowOf(Looper.getMainLooper()).idle();
        final AlarmDBHelper db = AlarmDBHelper.getInstance(app);
        final String id = "recurring-" + ++sCount;
        final TimedEvent event = new TimedEvent(id, "amzn1.as-ct.v1.Domain:Application:NotificationsV4",
                TimedEvent.EventType.valueOf(type), DateTime.parse(RANG).getMillis(), RANG, null,
                TimedEvent.EventStatus.ON, new ArrayList<>(), null, 0, 0);
        event.setOriginalTime("07:00:30.000");
        event.setRecurringPattern(pattern);
        // No rules gives null, not an empty list; with no pattern either, the row is deleted.
        event.setRecurrenceRules(rules.length == 0 ? null : Arrays.asList(rules));
        db.saveTimedEvent(event);

        new NextInstanceScheduler(AlarmsEngine.getInstance(app, db), db).scheduleNextInstance(db.getTimedEvent(id));

        final TimedEvent next = db.getTimedEvent(id);
        return next == null ? null : next.getTimeInISO8601();
    }

    @Test
    public void nextInstanceAcrossTheWeekEndAndAZoneChange() {
        // Weekdays only: after a Friday ring the next instance is the Monday, three days on.
        assertEquals("2030-03-11T06:00:30+0000", next("Europe/Berlin", "ALARM", "XXXX-WD"));
        final List<Long> armed = new ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The scheduler arms the new instance with AlarmManager as well as storing it.
            armed.add(alarm.triggerAtTime);
        }
        assertEquals(true, armed.contains(DateTime.parse("2030-03-11T06:00:30Z").getMillis()));
        // Weekends only: the next instance is the Saturday.
        assertEquals("2030-03-09T06:00:30+0000", next("Europe/Berlin", "ALARM", "XXXX-WE"));
        // The fifth weekday in each week: the same weekday a week later.
        assertEquals("2030-03-15T06:00:30+0000", next("Europe/Berlin", "ALARM", "XXXX-WXX-5"));
        // Moved to New York: the alarm keeps its wall-clock time there, later the same Friday.
        assertEquals("2030-03-08T12:00:30+0000", next("America/New_York", "ALARM", "XXXX-WD"));
    }

    @Test
    public void nextInstanceOfRruleRecurrences() {
        // Monday or Friday after a Friday ring: the Monday.
        assertEquals("2030-03-11T06:00:30+0000", next("Europe/Berlin", "REMINDER", null, "FREQ=WEEKLY;BYDAY=MO,FR"));
        // Every second day from the rung Friday: the Sunday.
        assertEquals("2030-03-10T06:00:30+0000", next("Europe/Berlin", "REMINDER", null, "FREQ=DAILY;INTERVAL=2"));
        // A rule may carry the "RRULE:" prefix; every second week gives the Friday two weeks on.
        assertEquals("2030-03-22T06:00:30+0000", next("Europe/Berlin", "REMINDER", null, "RRULE:FREQ=WEEKLY;INTERVAL=2"));
        // The earliest of several rules; without any recurrence the rung alert is deleted.
        assertEquals("2030-03-09T06:00:30+0000", next("Europe/Berlin", "REMINDER", null, "FREQ=WEEKLY;BYDAY=TU", "FREQ=DAILY"));
        assertNull(next("Europe/Berlin", "REMINDER", null));
    }
}

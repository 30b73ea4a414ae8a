/*
 * Checks three alarm texts against Robolectric resources. The first is the day line from
 * AlarmsUtils: a recurrence text when the recurrence is one it maps, otherwise the trigger's
 * weekday. The second is the time taken from an original time-of-day string, or the trigger
 * itself. The third is the count line of AlarmNotificationController in its singular and plural
 * forms.
 */
package com.amazon.tv.alexaalerts.alarms;

import static org.junit.Assert.assertEquals;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.DeserializationUtils;

import android.app.Application;
import android.content.res.Resources;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alarm texts: the day or recurrence, the time shown, and the count text's plural. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmTextsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dayIsTheRecurrenceTextOrElseTheTriggerWeekday() {
        final Resources resources = app.getResources();
        // Subtracting the default zone's offset makes this instant show the same wall-clock
        // reading locally that the constant has in UTC. This keeps the expected weekday the same
        // on machines in different zones.
        final Date tuesday = new Date(1893481200000L - TimeZone.getDefault().getOffset(1893481200000L));
        assertEquals("Every weekend", AlarmsUtils.getDayOfWeekStringFromDateTime(tuesday, "XXXX-WE", resources));
        assertEquals("Every Sunday", AlarmsUtils.getDayOfWeekStringFromDateTime(tuesday, "XXXX-WXX-7", resources));
        assertEquals("Every day", AlarmsUtils.getDayOfWeekStringFromDateTime(tuesday, "P1D", resources));
        // A recurrence with no text of its own and a null recurrence both fall back to the trigger
        // date's weekday.
        assertEquals("Tuesday", AlarmsUtils.getDayOfWeekStringFromDateTime(tuesday, "FREQ=HOURLY", resources));
        assertEquals("Tuesday", AlarmsUtils.getDayOfWeekStringFromDateTime(tuesday, null, resources));
    }

    @Test
    public void timeShownIsTheOriginalTimeOfDayOrElseTheTriggerTime() {
        final Date trigger = new Date(1893481200000L);
        // Subtracting two parses on the same trigger isolates the time of day: 06:45 gives 6 *
        // 3600000 + 45 * 60000 = 24300000 ms after the 00:00 parse.
        assertEquals(6 * 3600000L + 45 * 60000L, AlarmsUtils.getAlarmDate("06:45:00.000", trigger).getTime()
                - AlarmsUtils.getAlarmDate("00:00:00.000", trigger).getTime());
        // A string not in the HH:mm:ss.SSS form, such as 6.45, yields a date equal to the trigger.
        assertEquals(trigger, AlarmsUtils.getAlarmDate("6.45", trigger));
    }

    @Test
    public void countTextTakesTheOneOrOtherPlural() throws Exception {
        final AlarmNotificationController controller = new AlarmNotificationController(app);
        // A minimal ALARM model is parsed with the app's own object mapper and turned into a
        // TimedEvent. Only the size of the list matters below.
        final TimedEvent alarm = TimedEvent.fromNotificationModel(DeserializationUtils.getObjectMapper().readValue(
                "{\"notificationType\":\"ALARM\",\"id\":\"a-1\",\"status\":\"ON\"}", NotificationModel.class));
        assertEquals("1 alarm", controller.getNotificationDescription(Collections.singletonList(alarm)));
        // The same event three times still counts as three, so the list size alone picks the
        // plural form.
        assertEquals("3 alarms", controller.getNotificationDescription(Arrays.asList(alarm, alarm, alarm)));
    }
}

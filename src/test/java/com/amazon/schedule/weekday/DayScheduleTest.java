/*
 * Checks how DaySchedule parses and prints its day codes, and which next date it gives at 07:30
 * UTC from a fixed instant. An unparseable code prints as empty and yields a null date, and a zone
 * other than the start's own is rejected.
 */
package com.amazon.schedule.weekday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.junit.Test;

public class DayScheduleTest {
    private static final LocalTime SEVEN_THIRTY = LocalTime.parse("07:30");

    /**
     * Builds the schedule, asks for its next 07:30 in UTC after the given instant, and prints the
     * result in ISO form; a null date would throw here, which is why the null case calls
     * nextDateAt directly.
     */
    private static String next(String code, String from) {
        return new DaySchedule(code).nextDateAt(SEVEN_THIRTY, DateTimeZone.UTC, DateTime.parse(from)).toString();
    }

    @Test
    public void eachCodeParsesBackToItself() {
        for (String code : new String[] {"P1D", "XXXX-WD", "XXXX-WE", "XXXX-WXX-3"}) {
            assertEquals(code, new DaySchedule(code).toString());
        }
        // Dated forms and a concrete date (a Tuesday) come back as their generic codes.
        assertEquals("XXXX-WD", new DaySchedule("2024-W10-WD").toString());
        assertEquals("XXXX-WXX-2", new DaySchedule("2024-03-12").toString());
        assertEquals("", new DaySchedule("bogus").toString());
    }

    @Test
    public void nextDateFromFixedInstant() {
        String fridayEvening = "2024-03-08T20:00:00Z";
        // The start is a Friday at 20:00, past 07:30, so the weekday code skips the weekend and
        // lands on Monday.
        assertEquals("2024-03-11T07:30:00.000Z", next("XXXX-WD", fridayEvening));
        // Earlier that same Friday, at 06:00, 07:30 is still ahead, so the answer is that day.
        assertEquals("2024-03-08T07:30:00.000Z", next("XXXX-WD", "2024-03-08T06:00:00Z"));
        assertEquals("2024-03-12T07:30:00.000Z", next("XXXX-WD", "2024-03-11T20:00:00Z"));
        // From Saturday morning the weekday code also waits for Monday.
        assertEquals("2024-03-11T07:30:00.000Z", next("XXXX-WD", "2024-03-09T06:00:00Z"));
        assertEquals("2024-03-09T07:30:00.000Z", next("XXXX-WE", fridayEvening));
        assertEquals("2024-03-10T07:30:00.000Z", next("XXXX-WE", "2024-03-09T20:00:00Z"));
        // From Sunday evening the weekend code's next day is the following Saturday, six days on.
        assertEquals("2024-03-16T07:30:00.000Z", next("XXXX-WE", "2024-03-10T20:00:00Z"));
        assertEquals("2024-03-09T07:30:00.000Z", next("P1D", fridayEvening));
        // The digit is the ISO weekday number: 3 gives the next Wednesday, just as the concrete
        // Tuesday above printed as 2.
        assertEquals("2024-03-13T07:30:00.000Z", next("XXXX-WXX-3", fridayEvening));
        assertEquals("2024-03-12T07:30:00.000Z", next("2024-03-12", fridayEvening));
    }

    @Test
    public void emptyScheduleHasNoNextDateAndZoneMustMatch() {
        assertNull(new DaySchedule("bogus").nextDateAt(SEVEN_THIRTY, DateTimeZone.UTC, DateTime.parse("2024-03-08T20:00:00Z")));
        try {
            new DaySchedule("P1D").nextDateAt(SEVEN_THIRTY, DateTimeZone.forID("Europe/Berlin"), DateTime.parse("2024-03-08T20:00:00Z"));
            throw new AssertionError("a zone other than the start's own was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}

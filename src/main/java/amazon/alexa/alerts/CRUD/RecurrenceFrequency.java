/*
 * Recurrence choices for an alarm. toString gives the wire frequency, with WEEKDAYS and WEEKENDS
 * both serializing as WEEKLY.
 */
package amazon.alexa.alerts.CRUD;

public enum RecurrenceFrequency {
    NEVER ("NEVER"),
    DAILY ("DAILY"),
    WEEKLY ("WEEKLY"),
    WEEKDAYS ("WEEKLY"),
    WEEKENDS ("WEEKLY");

    private String mRecurrenceFrequencyMapper;

    private RecurrenceFrequency(String freq) {
        mRecurrenceFrequencyMapper = freq;
    }

    @Override
    public String toString() {
        return mRecurrenceFrequencyMapper;
    }
}

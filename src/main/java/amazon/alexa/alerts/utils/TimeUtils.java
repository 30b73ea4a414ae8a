package amazon.alexa.alerts.utils;

import static amazon.alexa.alerts.utils.AlarmConstants.ISO_TIME_PATTERN;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock that events and ringing checks read. An instance, so a caller can be handed another.
 */
public class TimeUtils {

    /**
     * @return the current time in {@link AlarmConstants#ISO_TIME_PATTERN}
     */
    public String getCurrentISOTime() {
        return new SimpleDateFormat(ISO_TIME_PATTERN, Locale.US).format(new Date(currentTimeMillis()));
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}

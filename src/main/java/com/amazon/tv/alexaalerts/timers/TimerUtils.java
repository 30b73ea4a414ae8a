package com.amazon.tv.alexaalerts.timers;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimerDuration;

import android.content.res.Resources;
import android.text.TextUtils;

import com.amazon.tv.alexaalerts.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods to help with timer-specific use-cases.
 */
final class TimerUtils {
    private TimerUtils() {
        // Private constructor to prevent initialization.
    }

    /**
     * Creates the default timer labels using resource strings.
     *
     * @param r             The resources that are used to fetch the default labels.
     * @param timerDuration The duration to describe.
     * @param abbreviated   Whether abbreviated unit templates are used.
     * @return A string presentation of the timer label, created from the individual hours, minutes, and second
     * components.
     */
    private static String constructTimerName(Resources r, TimerDuration timerDuration, boolean abbreviated) {
        // Each nonzero component becomes a plural phrase, zero components are left out, and
        // phrases are joined with single spaces. For example, 1 h 0 m 30 s gives the hour phrase,
        // a space, then the seconds phrase. All zeros give an empty string.
        int hours = timerDuration.getHours();
        int minutes = timerDuration.getMinutes();
        int seconds = timerDuration.getSeconds();

        final int defaultBuilderSize = 3;
        List<String> components = new ArrayList<>(defaultBuilderSize);
        if (hours > 0) {
            int templateId = abbreviated ? R.plurals.hour_abbreviated_template : R.plurals.hour_template;
            // The first count picks the plural form; the second fills the number in the template.
            String hourText = r.getQuantityString(templateId, hours, hours);
            components.add(hourText);
        }
        if (minutes > 0) {
            int templateId = abbreviated ? R.plurals.minute_abbreviated_template : R.plurals.minute_template;
            String minuteText = r.getQuantityString(templateId, minutes, minutes);
            components.add(minuteText);
        }
        if (seconds > 0) {
            int templateId = abbreviated ? R.plurals.second_abbreviated_template : R.plurals.second_template;
            String secondText = r.getQuantityString(templateId, seconds, seconds);
            components.add(secondText);
        }
        return StringUtils.join(components.iterator(), " ");
    }

    /**
     * Calculates the time that a timer has to run. If the timer has expired, the time to completion is zero.
     *
     * @param timerEvent    The timer item that defines the timeToComplete to display.
     * @param currentTimeMs The current system's time. where time is "millis since epoch". See {@link
     *                      System#currentTimeMillis()}.
     * @return The time that the timer has until it expires, rounded to the nearest second. If the timer has
     * expired, a zero duration is returned.
     */
    static TimerDuration getTimerDuration(TimedEvent timerEvent, long currentTimeMs) {
        long durationMs = timerEvent.getOriginalDurationMillisec();
        long createdDateMs = timerEvent.getCreatedDate();

        // Normalize the time of countdowns to a value which rounds to the nearest second.
        long diffMs = currentTimeMs - createdDateMs;
        // Example: created 10,000, duration 60,000, now 15,400. diff is 5,400, raw is 54,600 ms,
        // which is 54.6 s, rounded to 55 and then 55,000 ms. Math.round sends 54.5 up to 55.
        double rawCountdownMillis = durationMs - diffMs;
        double rawCountdownSeconds = rawCountdownMillis / 1000.0;
        long roundedCountdownMillis = 1000L * Math.round(rawCountdownSeconds);

        // An expired timer gives a negative countdown, which is clamped to zero. A clock earlier
        // than createdDate gives more than the original duration.
        roundedCountdownMillis = Math.max(0, roundedCountdownMillis);

        return new TimerDuration(roundedCountdownMillis);
    }

    /**
     * Formats and prepares a timer name display label for display in the UI.
     *
     * @param timerEvent      An {@link TimedEvent} object of type {@link amazon.alexa.alerts.model.TimedEvent.EventType#TIMER}.
     * @param r               The resources to fetch timer labels, if necessary.
     * @param isForCardTitle  Whether a generated name uses abbreviated unit templates.
     * @return Returns the timer's label. If the timer has no label, a name built from the timer's original
     * duration is returned.
     */
    static String getTimerName(TimedEvent timerEvent, Resources r, boolean isForCardTitle) {
        String displayedLabel = timerEvent.getLabel();

        // A null label is treated the same as an empty one.
        if (TextUtils.isEmpty(displayedLabel)) {
            // The original duration, not the time left, is used, so a generated name stays fixed
            // while the timer counts down.
            long remainingTimeMillis = timerEvent.getOriginalDurationMillisec();
            displayedLabel = constructTimerName(r, new TimerDuration(remainingTimeMillis), isForCardTitle);
        }
        return displayedLabel;
    }
}

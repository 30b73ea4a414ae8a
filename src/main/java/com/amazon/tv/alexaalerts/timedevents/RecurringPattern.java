package com.amazon.tv.alexaalerts.timedevents;

import com.amazon.tv.alexaalerts.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides constants for recurring timed events.
 */
public final class RecurringPattern {

    private RecurringPattern() {
        // private constructor
    }

    /**
     * Built on the first lookup and read-only afterwards.
     */
    private static Map<String, Integer> sRecurringPatternMap;

    /**
     * Gets the recurring pattern.
     * Eg. returns "every Monday" if paramter is "XXXX-WXX-1"
     * @param pattern as a string
     * @return Recurring pattern keyword
     */
    public static Integer getPatternResource(String pattern) {
        if (sRecurringPatternMap == null) {
            initMap();
        }
        // Returns null for any pattern not listed below, including null, so callers must handle a
        // missing resource.
        return sRecurringPatternMap.get(pattern);
    }

    private static void initMap() {
        // Sized for the ten patterns below.
        Map<String, Integer> map = new HashMap<>(10);
        map.put("XXXX-WXX-1", R.string.recurring_pattern_every_monday); // every Monday
        map.put("XXXX-WXX-2", R.string.recurring_pattern_every_tuesday); // every tuesday
        map.put("XXXX-WXX-3", R.string.recurring_pattern_every_wednesday); // every wednesday
        map.put("XXXX-WXX-4", R.string.recurring_pattern_every_thursday); // every thursday
        map.put("XXXX-WXX-5", R.string.recurring_pattern_every_friday); // every friday
        map.put("XXXX-WXX-6", R.string.recurring_pattern_every_saturday); // every saturday
        map.put("XXXX-WXX-7", R.string.recurring_pattern_every_sunday); // every sunday
        map.put("XXXX-WD", R.string.recurring_pattern_every_weekday); // every weekday
        map.put("XXXX-WE", R.string.recurring_pattern_every_weekend); // every weekend
        map.put("P1D", R.string.recurring_pattern_every_day); // every day

        sRecurringPatternMap = Collections.unmodifiableMap(map);
    }
}

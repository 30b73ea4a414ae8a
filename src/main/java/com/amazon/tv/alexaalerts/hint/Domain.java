/*
 * Names the hint domains; toString returns the string HintRequester sends as a request's domain,
 * for example "TIMERS".
 */
package com.amazon.tv.alexaalerts.hint;

/** Domain of a hint request. */
enum Domain {
    ALARMS("ALARMS"),
    TIMERS("TIMERS"),
    REMINDERS("REMINDERS");

    private String mDomain;

    Domain(String domain) {
        mDomain = domain;
    }

    @Override
    public String toString() {
        return mDomain;
    }
}

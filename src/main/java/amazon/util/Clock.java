package amazon.util;

/**
 * Exposes the current time
 */

public class Clock {

    /**
     * Wall-clock milliseconds since the epoch; it can jump when the system time changes.
     */
    public long now() {
        return System.currentTimeMillis();
    }
}

package amazon.alexa.alerts.model;

public class TimerDuration {
    private static final int MILLISEC_PER_SEC = 1000;
    private static final int SEC_PER_MIN = 60;
    private static final int MIN_PER_HOUR = 60;

    private int mSeconds;
    private int mMinutes;
    private int mHours;

    /**
     * TimerDuration's constructor.
     * @param totalTime Total time of the timer in milliseconds.
     */
    public TimerDuration(final long totalTime) {
        // Seconds and minutes are 0 to 59 for non-negative input. A negative total gives negative
        // parts, since % keeps the sign of the dividend.
        mSeconds = ((int) (totalTime / MILLISEC_PER_SEC) % SEC_PER_MIN);
        mMinutes = ((int) (totalTime / MILLISEC_PER_SEC / SEC_PER_MIN) % MIN_PER_HOUR);
        // Hours are not wrapped. Example: 3,725,000 ms gives 1 h, 2 min, 5 s.
        mHours = ((int) (totalTime / MILLISEC_PER_SEC / SEC_PER_MIN / MIN_PER_HOUR));
    }

    /**
     * Gets the number of hours timer will be running for.
     * @return number of hours left.
     */
    public int getHours() {
        return mHours;
    }

    /**
     * Gets the number of minutes timer will be running for.
     * @return number of minutes left.
     */
    public int getMinutes() {
        return mMinutes;
    }

    /**
     * Gets the number of seconds timer will be running for.
     * @return number of seconds left.
     */
    public int getSeconds() {
        return mSeconds;
    }
}

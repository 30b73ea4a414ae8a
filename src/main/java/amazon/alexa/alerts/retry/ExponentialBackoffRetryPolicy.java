package amazon.alexa.alerts.retry;

import java.util.concurrent.TimeUnit;

/**
 * The delay for attempt n is multiplier * factor^n, plus up to the jitter share, capped at one
 * hour.
 */
public class ExponentialBackoffRetryPolicy {
    private static final double DEFAULT_BACKOFF_FACTOR = 1.5;
    private static final double DEFAULT_MULTIPLIER = 100;
    private static final double DEFAULT_JITTER_PERCENTAGE = 0.3;
    static final long DEFAULT_MAX_DELAY = TimeUnit.HOURS.toMillis(1);

    private double mJitterPercentage = DEFAULT_JITTER_PERCENTAGE;
    private double mBackoffFactor = DEFAULT_BACKOFF_FACTOR;
    private double mMultiplier = DEFAULT_MULTIPLIER;

    public ExponentialBackoffRetryPolicy() {
    }

    /**
     * Instantiates a new {@link ExponentialBackoffRetryPolicy} class with all customizable properties
     * @param multiplier        The multiplier that will be used to calculate the next delay before next attempt.
     *                          This multiplier is clamped at {@code DEFAULT_MULTIPLIER}
     * @param backoffFactor     The exponential backoff factor to increase the delay time. This backoff factor is
     *                          clamped at {@code DEFAULT_BACKOFF_FACTOR}
     * @param jitterPercentage  The percentage of allowed variance in the delay. This jitterPercentage is
     *                          clamped at {@code DEFAULT_JITTER_PERCENTAGE}.
     */
    public ExponentialBackoffRetryPolicy(double multiplier, double backoffFactor, double jitterPercentage) {
        this();
        // Math.max makes each default a floor, so smaller values are raised. For example, (50,
        // 1.2, 0.1) behaves like the no-arg policy.
        mMultiplier = Math.max(multiplier, DEFAULT_MULTIPLIER);
        mBackoffFactor = Math.max(backoffFactor, DEFAULT_BACKOFF_FACTOR);
        mJitterPercentage = Math.max(jitterPercentage, DEFAULT_JITTER_PERCENTAGE);
    }

    private long applyJitterToDelay(long delay) {
        // Jitter only lengthens the delay. With 0.3, a delay of 150 becomes anything from 150 to
        // 194.
        return delay + (long) (Math.random() * mJitterPercentage * delay);
    }

    public long getNextDelay(int attempt) {
        return getNextDelay(attempt, true);
    }

    public long getNextDelay(int attempt, boolean applyJitter) {
        // With the defaults, attempt 3 gives 100 * 1.5^3 = 337.5, truncated to 337 ms.
        long delay = (long)(mMultiplier * Math.pow(mBackoffFactor, attempt));
        delay = Math.min(delay, DEFAULT_MAX_DELAY);
        if (applyJitter) {
            delay = applyJitterToDelay(delay);
        }
        // Get lowest value between the two
        delay = Math.min(delay, DEFAULT_MAX_DELAY);
        return delay;
    }
}

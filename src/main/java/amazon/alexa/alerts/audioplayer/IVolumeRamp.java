package amazon.alexa.alerts.audioplayer;

import java.util.concurrent.TimeUnit;

public interface IVolumeRamp {
    /**
     * Volumes range from 0.0 (silent) to 1.0 (full).
     */
    float DEFAULT_INITIAL_VOLUME = 0.0f;
    float MIN_VOLUME = 0.0f;
    float FULL_VOLUME = 1.0f;
    /**
     * 24 hours is 86,400,000 ms.
     */
    long REALLY_LONG_TIME_MS = TimeUnit.HOURS.toMillis(24);
    /**
     * 20 seconds is 20,000 ms.
     */
    long DEFAULT_TOTAL_TIME_MS = TimeUnit.SECONDS.toMillis(20);

    /**
     * Get the next delta t to apply the volume change.
     * @param elapsedTimeMS the elapsed time since the alarm started
     * @return the amount of time to wait before posting the next runnable to change the volume
     */
    long getDeltaT(long elapsedTimeMS);
    /**
     * Get the volume based on the elapsed ringing time.
     * @param elapsedTimeMS the elapsed time since the alarm started ringing
     * @return the volume that the alarm should be set to
     */
    float getVolume(long elapsedTimeMS);
}

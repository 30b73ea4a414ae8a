/*
 * Takes one System.nanoTime reading at construction and splits it into whole seconds and leftover
 * nanoseconds. For example, 12,345,678,901 ns becomes 12 s and 345,678,901 ns.
 */
package amazon.alexa.alerts.asp;

import java.util.concurrent.TimeUnit;

public class AspTimespec {

    private static final long NANOSECONDS_IN_A_SECOND = TimeUnit.SECONDS.toNanos(1);

    private long mNanoTime;
    private int mSeconds;
    private int mFractionalNs;

    public AspTimespec() {
        mNanoTime = System.nanoTime();
        mSeconds = (int) TimeUnit.NANOSECONDS.toSeconds(mNanoTime);
        mFractionalNs = (int) (mNanoTime % NANOSECONDS_IN_A_SECOND);
    }

    public int getFractionalNanoseconds() {
        return mFractionalNs;
    }

    public long getNanoTime() {
        return mNanoTime;
    }

    public int getSeconds() {
        return mSeconds;
    }

}

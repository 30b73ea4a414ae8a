/*
 * Implements LogDelegate by passing each call straight to android.util.Log at the matching level,
 * with warnWithError and errorWithThrowable attaching the throwable and wtf going to Log.wtf.
 */
package amazon.util;

import android.util.Log;

/**
 * Package-private, so code outside amazon.util reaches it only through Logger.
 */
class AndroidLogger implements LogDelegate {
    @Override
    public void info(final String tag, final String message) {
        Log.i(tag, message);
    }

    @Override
    public void warnWithError(final String tag, final String message, final Throwable error) {
        Log.w(tag, message, error);
    }

    @Override
    public void debug(final String tag, final String message) {
        Log.d(tag, message);
    }

    @Override
    public void errorWithThrowable(final String tag, final String message, final Throwable error) {
        Log.e(tag, message, error);
    }

    @Override
    public void warn(final String tag, final String message) {
        Log.w(tag, message);
    }

    @Override
    public void wtf(final String tag, final String message, final Throwable error) {
        Log.wtf(tag, message, error);
    }

    @Override
    public void error(final String tag, final String message) {
        Log.e(tag, message);
    }
}

/*
 * Static front for logging: each method forwards its arguments unchanged to the shared delegate,
 * which starts as an AndroidLogger, so messages end up in android.util.Log.
 */
package amazon.util;

import amazon.speech.api.SpeechApi;

/**
 * Basic API to log important messages to Android LogCat
 */

public class Logger {
    /**
     * Shared by every caller in the process, and each static method reads it at the moment of the
     * call.
     */
    private static LogDelegate delegate = new AndroidLogger();
    private static SpeechApi listener = null;

    public static void info(final String tag, final String message) {
        delegate.info(tag, message);
    }

    public static void warnWithError(final String tag, final String message, final Throwable error) {
        delegate.warnWithError(tag, message, error);
    }

    public static void debug(final String tag, final String message) {
        delegate.debug(tag, message);
    }

    public static void errorWithThrowable(final String tag, final String message, final Throwable error) {
        delegate.errorWithThrowable(tag, message, error);
    }

    public static void warn(final String tag, final String message) {
        delegate.warn(tag, message);
    }

    public static void wtf(final String tag, final String message, final Throwable error) {
        delegate.wtf(tag, message, error);
    }

    public static void error(final String tag, final String message) {
        delegate.error(tag, message);
    }
}

/*
 * Defines the seven logging calls that Logger forwards to; each takes a tag and a message, and
 * three of them also carry a Throwable.
 */
package amazon.util;

public interface LogDelegate {
    void info(final String tag, final String message);

    void warnWithError(final String tag, final String message, final Throwable error);

    void debug(final String tag, final String message);

    void errorWithThrowable(final String tag, final String message, final Throwable error);

    void warn(final String tag, final String message);

    void wtf(final String tag, final String message, final Throwable error);

    void error(final String tag, final String message);
}

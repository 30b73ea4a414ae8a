package amazon.alexa.alerts.utils;

import android.os.Build;

/**
 * Contains logging helpers for the Alerts library.
 */
public final class ModelLogUtils {
    /**
     * getLogTag(Foo.class) gives "Alerts.Foo".
     */
    private static final String TAG_PREFIX = "Alerts.";
    private static final String PII_MESSAGE = "******";
    private static final String BUILD_TYPE_USERDEBUG = "userdebug";
    /**
     * The type of the build
     */
    private static String sBuildType = Build.TYPE;

    private ModelLogUtils() {
    }

    /**
     * Creates the log tag based on provided class for which logging is needed.
     *
     * @param clazz class for which logging is needed.
     * @return log tag
     */
    public static String getLogTag(final Class<?> clazz) {
        return TAG_PREFIX + clazz.getSimpleName();
    }

    /**
     * Checks to see if the current build is a user-debug build.
     *
     * @return true if build is userdebug
     */
    public static boolean isUserDebugBuild() {
        // Calling equals on the constant means a null build type yields false instead of throwing.
        return BUILD_TYPE_USERDEBUG.equals(sBuildType);
    }

    /**
     * Overrides the build type.
     *
     * @param build the type of build
     */
    static void setBuildType(String build) {
        // Package-private. The new value affects every later isUserDebugBuild and suppressPii call
        // in the process.
        sBuildType = build;
    }

    /**
     * Used to wrap PII content in {@literal[suppressed-in-user()]} on userdebug builds and mask it otherwise.
     *
     * @param unsuppressedString original string
     * @return masked string on non-userdebug builds and wrapped original string on userdebug builds
     */
    public static String suppressPii(Object unsuppressedString) {
        // On any non-userdebug build, the input is dropped and the same mask is returned. On
        // userdebug, a null input appears as "null".
        return isUserDebugBuild() ? "[suppressed-in-user(" + unsuppressedString + ")]" : PII_MESSAGE;
    }
}

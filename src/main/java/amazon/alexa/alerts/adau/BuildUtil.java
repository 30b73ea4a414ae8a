/*
 * Reports whether the Android build type is userdebug, ignoring case, and whether the API level is
 * at least 27.
 */
package amazon.alexa.alerts.adau;

import android.os.Build;

public class BuildUtil {
    private static final String DEBUG_BUILD = "userdebug";

    public boolean isDebugBuild() {
        return DEBUG_BUILD.equalsIgnoreCase(Build.TYPE);
    }

    public boolean isRunningApi27OrHigher() {
        return Build.VERSION.SDK_INT >= 27;
    }
}

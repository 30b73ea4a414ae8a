package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.SimClientApplication;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SimClientHelper;

import android.content.Context;
import android.util.Log;

/**
 * Helper class for getting application objects.
 */
public final class ApplicationUtils {
    private static final String TAG = LogUtils.getLogTag(ApplicationUtils.class);

    private ApplicationUtils() {

    }

    /**
     * Helper function to translate a {@link Context} to the {@link IntentUtils} class.
     *
     * @param context The {@link Context}
     * @return The {@link IntentUtils} instance for the application.
     */
    public static IntentUtils getIntentUtils(Context context) {
        // The application context is used so that an Activity, Service or receiver context all
        // resolve to the one application object.
        final Context appContext = context.getApplicationContext();

        if (appContext instanceof SimClientApplication) {
            return ((SimClientApplication) appContext).getIntentUtils();
        } else {
            Log.w(TAG, String.format("Application: %s was not a " + "SimClientApplication. Could not find " +
                    "IntentUtils", appContext));
            // Callers must handle null whenever the application is not a SimClientApplication.
            return null;
        }
    }

    /**
     * Helper function to get shouldRetainAudioFocus flag from the application instance.
     *
     * @param context The {@link Context}
     * @return shouldRetainAudioFocus flag
     */
    public static boolean getShouldRetainAudioFocus(final Context context) {
        final Context appContext = context.getApplicationContext();
        if (appContext instanceof SimClientApplication) {
            return ((SimClientApplication) appContext).getShouldRetainAudioFocus();
        } else {
            Log.w(TAG, String.format("Application: %s was not a " +
                    "SimClientApplication. Could not find shouldRetainAudioFocus", appContext));
            // Outside a SimClientApplication this falls back to false, so audio focus is not
            // retained.
            return false;
        }
    }

    /**
     * Helper function to get simClientHelper from the application instance
     *
     * @param context The {@link Context}
     * @return simClientHelper instance
     */
    public static SimClientHelper getSimClientHelper(final Context context) {
        final Context appContext = context.getApplicationContext();

        if (appContext instanceof SimClientApplication) {
            return ((SimClientApplication) appContext).getSimClientHelper();
        } else {
            Log.w(TAG, String.format("Application: %s was not a " +
                    "SimClientApplication. Could not find SimClientHelper", appContext));
            // Callers must handle null; no helper is created here.
            return null;
        }
    }
}

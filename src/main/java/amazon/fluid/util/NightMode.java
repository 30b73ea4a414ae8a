package amazon.fluid.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import amazon.fluid.resources.FluidResourceIds;

/**
 * Injectable handler for getting the current night mode state.
 * <p/>
 *
 * Provides a {@link ContentObserver} for the ui_night_mode secure setting,
 * changes of which relate to updates to the night mode state.
 */
public class NightMode {
    static final Uri nightModeUri = Settings.Secure.getUriFor("ui_night_mode");

    private static final int darkThemeRes = FluidResourceIds.ResourceIds.Theme_Fluid_Dark;
    private static final int backgroundsThemeRes = FluidResourceIds.ResourceIds.Theme_Fluid_Backgrounds;

    /**
     * Interface used to observe night mode changes while an interested party is active.
     */
    public interface Listener {
        void onNightModeChanged();
    }

    private static final String TAG = NightMode.class.getName();

    /**
     * Held weakly so this object does not keep the context alive. Once the context is collected,
     * reads return 3.
     */
    private final WeakReference<Context> contextRef;

    private Set<Listener> listeners;

    /**
     * Change callbacks run on the main thread and notify every listener.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper
            .getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            notifyListeners();
        }
    };

    /**
     * Creates and returns a new NightMode instance that is backed by context.
     *
     * @param context Context used mainly to provide a {@link android.content.ContentResolver}
     */
    public NightMode(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        this.listeners = new HashSet<Listener>();
    }

    /**
     * @return The night mode setting for this device, with the deprecated auto mode (0)
     * translated to the default value (3).
     */
    public int getNightMode() {
        int nightMode = readNightModeSetting();
        // Auto mode (0) is treated as default (3), so callers never see 0.
        if (nightMode == 0) { // auto
            Log.i(TAG, "Auto mode has been translated to the default theme due to deprecation.");
            nightMode = 3; // default
        }
        return nightMode;
    }

    /**
     * Reads the ui_night_mode secure setting. Defaults to 3 when it can't be read.
     */
    int readNightModeSetting() {
        int nightMode;
        Context context = contextRef.get();
        if(null !=  context) {
            // Falls back to 3 when the setting is absent.
            nightMode = Settings.Secure.getInt(context.getContentResolver(),
                    "ui_night_mode", 3); // default
        }else {
            nightMode = 3; // default
            Log.i(TAG, "Unable to read ui_night_mode defaulting to "+nightMode);
        }
        return nightMode;
    }

    /**
     * @return The theme resource that corresponds to the night mode value returned by
     * {@link #getNightMode()}.
     */
    public int getThemeResource() {
        int nightModeState = getNightMode();
        int themeRes;
        // 1 selects the light theme, 2 the dark theme, and 3 the backgrounds theme. Any other
        // value is logged and also gets the backgrounds theme.
        switch (nightModeState) {
            case 1: // light
                themeRes = FluidResourceIds.ResourceIds.Theme_Fluid_Light;
                break;
            case 2: // dark
                themeRes = darkThemeRes;
                break;
            case 3: // default
                themeRes = FluidResourceIds.ResourceIds.Theme_Fluid_Backgrounds;
                break;
            default:
                Log.e(TAG, "Invalid night mode state: " + nightModeState);
                themeRes = FluidResourceIds.ResourceIds.Theme_Fluid_Backgrounds;
        }

        return themeRes;
    }

    /**
     * Registers a listener for night mode changes; the setting is observed while any listener is
     * registered.
     */
    public synchronized void addListener(Listener listener) {
        Context context = contextRef.get();
        if (listeners.isEmpty() && null != context) {
            context.getContentResolver().registerContentObserver(nightModeUri, false, observer);
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        Context context = contextRef.get();
        if (listeners.remove(listener) && listeners.isEmpty() && null != context) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Notify registered listeners that night mode has changed
     */
    synchronized void notifyListeners() {
        for (Listener listener : new HashSet<Listener>(listeners)) {
            listener.onNightModeChanged();
        }
    }
}

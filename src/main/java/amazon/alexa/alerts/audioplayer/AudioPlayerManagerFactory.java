package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Factory to generate AudioPlayerManager objects
 */

public final class AudioPlayerManagerFactory {

    private static final String TAG = LogUtils.getLogTag(AudioPlayerManagerFactory.class);

    private AudioPlayerManagerFactory() { }

    /**
     * Returns a AudioPlayerManager instance which may be either a SHORT ALERT manager, ASSET manager or EARCON manager.
     *
     * @param timedEvent timed event containing list of assets for asset manager
     * @param context context
     * @param ascend should ramp be ascending or descending
     * @param alertMode alert mode
     * @param focusListener focus listener
     * @return AudioPlayerManager object
     */
    public static AudioPlayerManager getAudioPlayerManager(TimedEvent timedEvent, Context context, boolean ascend,
                                                           int alertMode, AudioManager.OnAudioFocusChangeListener focusListener) {
       // Passes no error callback. The next overload then sets alexaConnectedSkipsCheck to true.
       return getAudioPlayerManager(timedEvent, context, ascend, alertMode, focusListener, null);
    }

    /**
     * Returns a AudioPlayerManager instance which may be either a SHORT ALERT manager, ASSET manager or EARCON manager.
     *
     * @param timedEvent timed event containing list of assets for asset manager
     * @param context context
     * @param ascend should ramp be ascending or descending
     * @param alertMode alert mode
     * @param focusListener focus change listener
     * @param onErrorCallback error callback
     * @return AudioPlayerManager object
     */
    public static AudioPlayerManager getAudioPlayerManager(TimedEvent timedEvent, Context context, boolean ascend,
                                                           int alertMode,
                                                           AudioManager.OnAudioFocusChangeListener focusListener,
                                                           IAudioPlayerErrorCallback onErrorCallback) {
        return getAudioPlayerManager(timedEvent, context, ascend, alertMode, focusListener, onErrorCallback, true);
    }

    public static AudioPlayerManager getAudioPlayerManager(TimedEvent timedEvent, Context context, boolean ascend,
                                                           IAudioPlayerErrorCallback onErrorCallback) {
        // Uses mode 1 and a null focus listener, so the base class creates a default focus
        // listener.
        return getAudioPlayerManager(timedEvent, context, ascend, 1, null, onErrorCallback);
    }

    public static AudioPlayerManager getAudioPlayerManager(TimedEvent timedEvent, Context context, boolean ascend,
                                                           int alertMode, AudioManager.OnAudioFocusChangeListener focusListener,
                                                           IAudioPlayerErrorCallback onErrorCallback, boolean alexaConnectedSkipsCheck) {

        // The handler is on the main looper, so work posted through it, such as the delayed stop,
        // runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        AudioPlayerManager audioPlayerManager = null;
        String metric;

        // Mode 2 always gets the short alert manager and assets are not checked. Other modes get
        // the asset manager only when allAssetsAvailable holds, and otherwise fall back to
        // earcons.
        if (alertMode == 2) {
            Log.i(TAG, "Returning SHORT ALERT Manager");
            audioPlayerManager = new ShortAlertPlayerManager(context, focusListener, handler);
            metric = "short_alert_audio_manager_created";
        } else if (AssetAudioPlayerManager.allAssetsAvailable(context, timedEvent, alexaConnectedSkipsCheck)) {
            Log.i(TAG, "Returning ASSET Manager");
            audioPlayerManager = new AssetAudioPlayerManager(context, ascend, timedEvent.getType(), alertMode, focusListener, onErrorCallback, handler);
            metric = "asset_audio_manager_created";
        } else {
            Log.i(TAG, "Returning EARCON Manager");
            audioPlayerManager = new EarconAudioPlayerManager(context, ascend, focusListener, handler);
            metric = "earcon_audio_manager_created";
        }
        // Exactly one creation metric is recorded per call, named after the chosen manager.
        MetricsManager.getInstance().recordOccurrence(context, metric);

        return audioPlayerManager;
    }

    public static EarconAudioPlayerManager getDefaultEarconPlayerManager(final Context context, final AudioManager.OnAudioFocusChangeListener focusListener) {
        // Not ascending, and uses its own main-looper handler.
        return new DefaultEarconAudioPlayerManager(context, false, focusListener, new Handler(Looper.getMainLooper()));
    }
}

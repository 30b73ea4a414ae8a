package amazon.alexa.alerts.audioplayer;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device's audio decoder under Robolectric, for the start and every test: each data
 * source the app's players open (raw earcons, cached asset files) prepares at once and plays for
 * PLAY_MILLIS. Registered in META-INF/services.
 */
@DoNotInstrument
public class DeviceAudio implements TestEnvironmentLifecyclePlugin {
    public static final int PLAY_MILLIS = 1000;

    @Override
    public void onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(PLAY_MILLIS, 0));
    }
}

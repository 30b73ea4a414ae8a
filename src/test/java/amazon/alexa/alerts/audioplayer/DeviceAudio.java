package amazon.alexa.alerts.audioplayer;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device's audio decoder under Robolectric, for the start and every test: each data
 * source the app's players open (raw earcons, cached asset files) prepares at once and plays for
 * PLAY_MILLIS; the players are kept in PLAYERS, in the order the app made them. Registered in
 * META-INF/services.
 */
@DoNotInstrument
public class DeviceAudio implements TestEnvironmentLifecyclePlugin {
    public static final int PLAY_MILLIS = 1000;
    public static final List<MediaPlayer> PLAYERS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void onSetupApplicationState() {
        PLAYERS.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(PLAY_MILLIS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
    }
}

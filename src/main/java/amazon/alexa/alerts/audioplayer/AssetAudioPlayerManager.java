/*
 * Plays an alert's audio assets through a composite of per-asset media players, with a volume ramp
 * run by a shared volume manager. playRingingSound builds one AssetMediaPlayer per selected asset,
 * counts each as unprepared and sets up the ramp; each onPrepared call counts down, and the last
 * one starts the volume manager and playback. Completion passes from each player to the composite
 * and then to onCompletion, which notifies listeners and shuts down. stopAudio ducks first and
 * stops after a short delay; shutdown releases the players, can write back a captured alarm volume
 * and abandons audio focus.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.BuildUtil;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;
import amazon.alexa.alerts.engine.FileStorageManager;
import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.SettingsUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This implementation of audio player manager will handle timers, reminders, ringing alarms
 */
public class AssetAudioPlayerManager extends AudioPlayerManager implements AlertsMediaPlayer.OnCompletionListener {

    /**
     * Delay between ducking in stopAudio and the real stop in stopAudioSmoothed, so the sound
     * fades rather than cutting off.
     */
    static final int AUDIO_OFF_SMOOTHING_MS = 25;
    private static final String TAG = LogUtils.getLogTag(AssetAudioPlayerManager.class);
    private static final int REMINDER_VOLUME_DIVIDER = 3;

    private CompositeMediaPlayer mCompositeMediaPlayer;
    private boolean mShouldAscend;
    private IAudioPlayerErrorCallback mErrorCallback;
    private final TimedEvent.EventType mEventType;
    private boolean mResetVolume = false;
    /**
     * Alarm stream volume captured by setResetVolume(true) and written back in shutdown.
     */
    private int mAlarmStreamVolume;
    private AlertsVolumeManager mVolumeManager;
    private boolean mVolumeManagerIsSet = false;
    private int mAlertMode;
    /**
     * Players added by playRingingSound that have not yet reported onPrepared; playback starts
     * when onPrepared brings this to zero.
     */
    private int mNumOfUnpreparedPlayers = 0;


    public AssetAudioPlayerManager(Context context, boolean shouldAscend, TimedEvent.EventType eventType, int alertMode,
                                   AudioManager.OnAudioFocusChangeListener focusListener,
                                   IAudioPlayerErrorCallback error, Handler handler) {
        this(context, shouldAscend, handler, new CompositeMediaPlayer(new ArrayList<AlertsMediaPlayer>()),
                eventType, alertMode, focusListener, error);
    }

    /**
     * Takes the composite player as a parameter so it can be supplied from outside, and registers
     * this manager as its completion listener so the composite's completion reaches onCompletion
     * below.
     */
    AssetAudioPlayerManager(Context context, boolean shouldAscend, Handler handler, CompositeMediaPlayer compositeMediaPlayer,
                            TimedEvent.EventType eventType, int alertMode, AudioManager.OnAudioFocusChangeListener focusListener, IAudioPlayerErrorCallback error) {
        super(context, focusListener, handler);
        mShouldAscend = shouldAscend;
        mCompositeMediaPlayer = compositeMediaPlayer;
        mCompositeMediaPlayer.setOnCompletionListener(this);
        mErrorCallback = error;
        mEventType = eventType;
        mAlertMode = alertMode;
        mVolumeManager = AlertsVolumeManager.getInstance();
    }

    public static boolean allAssetsAvailable(Context context, TimedEvent timedEvent, boolean alexaConnectedSkipsCheck) {
        final List<Asset> assetList = timedEvent.getAssetList();
        // A null or empty list counts as unavailable, which makes the factory build an earcon
        // manager instead.
        if (assetList == null || assetList.size() == 0) {
            return false;
        }

        // skip asset cache check when Alexa is connected and the caller allows it
        if (AlarmUtils.isAlexaConnected(context) && alexaConnectedSkipsCheck) {
            return true;
        }

        // The loop checks every asset without stopping at the first miss, so each missing id gets
        // its own log line; a single miss makes the result false.
        boolean assetsAvailable = true;
        for (final Asset asset : assetList) {
            if (!FileStorageManager.isAssetSaved(context, asset.getAssetId())) {
                Log.e(TAG, "Expected to find asset in file cache but did not: " + asset.getAssetId());
                assetsAvailable = false;
            }
        }

        return assetsAvailable;
    }

    /**
     * Duck the volume using volume manager.
     */
    @Override
    protected void duckVolume() {
        Log.i(TAG, "duckVolume");
        mVolumeManager.duckVolume();
    }

    boolean getResetVolume() {
        return mResetVolume;
    }

    boolean getVolumeManagerIsSet() {
        return mVolumeManagerIsSet;
    }

    AlertsMediaPlayer initializeMediaPlayerWithAsset(AssetMediaPlayer assetMediaPlayer, Asset asset, AudioAttributes audioAttributes, int audioSessionId, int buildFlavor) {
        Log.i(TAG, "initialize media player with asset");

        String assetId = asset.getAssetId();
        final Uri assetUri;
        // URI choice: buildFlavor 1 uses a fixed asset id; a cached asset uses its local URI; an
        // uncached one streams from a fixed remote URI under buildFlavor 2, or otherwise from the
        // asset's own URL.
        if (buildFlavor == 1) {
            assetUri = FileStorageManager.getAssetUri(getContext(), "corrupt_id");
        } else if (FileStorageManager.isAssetSaved(getContext(), assetId)) {
            assetUri = FileStorageManager.getAssetUri(getContext(), assetId);
        } else {
            Log.w(TAG, "asset file is not available locally, downloading from the internet");
            if (buildFlavor == 2) {
                assetUri = Uri.parse("https://media.example/system_alerts_atonal_02.mp3");
            } else {
                assetUri =
                        Uri.parse(asset.getUrl());
            }
        }

        // This manager is passed as the state listener, so its onPrepared override is told when
        // this player is ready.
        assetMediaPlayer.init(getContext(), assetUri, audioAttributes, audioSessionId, AudioManager.STREAM_ALARM, mErrorCallback, this);
        // Must come after init, because init calls release, which clears the completion listener;
        // with the composite as each player's listener, completion flows from player to composite
        // to this manager.
        assetMediaPlayer.setOnCompletionListener(mCompositeMediaPlayer);

        return assetMediaPlayer;
    }

    /**
     * The method is a notification on when player completes playing the audio.
     */
    @Override
    public void onCompletion() {
        Log.i(TAG, "onCompletion");
        // The outer listener hears of completion before resources are released; the playback state
        // listener hears only after shutdown.
        if (getOnCompletionListener() != null) {
            getOnCompletionListener().onCompletion();
        }
        shutdown();
        setComplete();
    }

    @Override
    public void onPrepared(AlertsMediaPlayer mediaPlayer) {
        // If counting down the number of players to start,
        // an unprepared player, if any, is prepared
        Log.i(TAG, "onPrepared counting down numOfUnpreparedPlayers: " + mNumOfUnpreparedPlayers);

        // Pre-decrement: with three players the count goes 2, 1, 0, so only the third call starts
        // audio. If preparation finishes before playRingingSound reaches its set call, the volume
        // manager is not started.
        if (--mNumOfUnpreparedPlayers == 0) {
            Log.i(TAG, "all players prepared, starting audio");
            if (mVolumeManagerIsSet) {
                mVolumeManager.start();
            } else {
                Log.w(TAG, "Volume manager cannot start before it is set");
            }
            playAudio(mCompositeMediaPlayer);
        }
    }

    /**
     * Pause the volume manager and the media player .
     */
    @Override
    protected void pauseAudio() {
        Log.i(TAG, "pauseAudio");
        mVolumeManager.stop();
        mCompositeMediaPlayer.pause();
    }

    /**
     * Play the audio with asset/earcon.
     */
    @Override
    protected void playAudio(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "playAudio");
        // Alert mode 2 starts the player directly, skipping the isPlaying check and focus request
        // of the base playAudio. In other modes the base class starts it only when focus is
        // granted.
        if (mAlertMode == 2) {
            recordAudioActuallyPlayed();
            mediaPlayer.start();
        } else {
            // calls acquireAudioFocus;
            super.playAudio(mediaPlayer);
        }
    }

    /**
     * Start the asset media players and volume manager
     */
    @Override
    public void playRingingSound(TimedEvent timedEvent) {
        Log.i(TAG, "playRingingSound: " + timedEvent.getNotificationId());

        recordAudioPreparedToPlay();
        List<Asset> assets = timedEvent.getAssetList();
        final String shortAlertAsset = timedEvent.getShortAlertAsset();
        mCompositeMediaPlayer.clear();
        for (Asset asset : assets) {
            // Alert mode 1 plays every asset. Any other mode plays only the asset whose id equals
            // the short alert asset, so an event with no match adds no players.
            if (mAlertMode == 1 || asset.getAssetId().equals(shortAlertAsset)) {

                final int buildFlavor =
                        SettingsUtils.getInstance()
                                .useCorruptAssetIndicator(new BuildUtil(), new SystemPropertiesReader());

                AlertsMediaPlayer mediaPlayer =
                        initializeMediaPlayerWithAsset(new AssetMediaPlayer(), asset, buildAudioAttributes(),
                                generateSessionId(), buildFlavor);
                mCompositeMediaPlayer.addMediaPlayer(mediaPlayer);

                // counting up number of unprepared players
                mNumOfUnpreparedPlayers += 1;
            }
        }

        // configure CompositeMediaPlayer loopPauseMillis
        mCompositeMediaPlayer.setLoopPauseMillis(timedEvent.getLoopPauseMillis());

        // configure CompositeMediaPlayer maxLoopCount
        if (!StringUtils.isBlank(timedEvent.getTargetPersonType()) && (timedEvent.getType() == TimedEvent.EventType.REMINDER ||
                timedEvent.getType() == TimedEvent.EventType.GEO_LOCATION_REMINDER)) {
            // Reminders and geo-location reminders play a single loop when StringUtils.isBlank is
            // false for the target person type.
            Log.i(TAG, "setMaxLoopCount to 1");
            mCompositeMediaPlayer.setMaxLoopCount(1);
        } else {
            // Other events loop the event's loop count in alert mode 1 and get 0 in other modes;
            // for example, a timer with loop count 5 in mode 1 gets 5.
            mCompositeMediaPlayer.setMaxLoopCount((mAlertMode == 1) ? timedEvent.getLoopCount() : 0);
        }

        IVolumeRamp volumeRamp = new DefaultVolumeRampFactory().getVolumeRamp(timedEvent, mShouldAscend,
                getContext());
        // The ramp, the composite and the shared handler go to the volume manager; setting
        // mVolumeManagerIsSet then lets onPrepared start it.
        mVolumeManager.set(volumeRamp, mCompositeMediaPlayer, getHandler());
        mVolumeManagerIsSet = true;
    }

    /**
     * Restore the volume that was set before setting the new alarm volume.
     */
    @Override
    protected void restoreVolume() {
        Log.i(TAG, "restoreVolume");
        mVolumeManager.restoreVolume();
    }

    /**
     * Start volume manager and start all media players
     */
    @Override
    protected void resumeAudio() {
        Log.i(TAG, "resumeAudio");
        mVolumeManager.restart();
        mCompositeMediaPlayer.start();
    }

    void setComplete() {
        if (getOnPlaybackStateListener() != null) {
            getOnPlaybackStateListener().onPlaybackComplete();
        }
    }

    void setNumOfUnpreparedPlayers(int numOfUnpreparedPlayers) {
        mNumOfUnpreparedPlayers = numOfUnpreparedPlayers;
    }

    void setResetVolume(boolean resetVolume) {
        if (resetVolume) {
            // The volume is captured only when enabling, so shutdown can write it back; passing
            // false keeps the value captured earlier.
            mAlarmStreamVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_ALARM);
        }
        mResetVolume = resetVolume;
    }

    void setVolumeManager(AlertsVolumeManager volumeManager) {
        mVolumeManager = volumeManager;
    }

    void setVolumeManagerIsSet(boolean volumeManagerIsSet) {
        mVolumeManagerIsSet = volumeManagerIsSet;
    }

    /**
     * Shutdown volume manager and media player
     */
    @Override
    public void shutdown() {
        Log.i(TAG, "shutdown");
        // Stop any scheduled work in volume manager and player that may restore volume
        mVolumeManager.stop();
        mCompositeMediaPlayer.release();
        // Cleared so a later onPrepared will not start the volume manager stopped here.
        mVolumeManagerIsSet = false;

        if (mResetVolume) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Writes back the volume captured in setResetVolume, then clears the flag so a
            // repeated shutdown does not write it again.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, mAlarmStreamVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mResetVolume = false;
        }
        // Focus is abandoned on every shutdown, whether it comes from onCompletion or from
        // stopAudioSmoothed.
        getAudioManager().abandonAudioFocus(getFocusChangeListener());
    }

    @Override
    public void stopAudio() {
        Log.i(TAG, "stopAudio");
        mVolumeManager.duckVolume();
        // Ramp down the volume to smooth out an abrupt shutdown
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAudioSmoothed();
            }
        }, AUDIO_OFF_SMOOTHING_MS);
    }

    void stopAudioSmoothed() {
        Log.i(TAG, "stopAudioSmoothed");
        getAudioManager().abandonAudioFocus(getFocusChangeListener());
        // Clears every pending callback and message on the handler shared with the volume manager,
        // including any it posted, before the player is stopped.
        getHandler().removeCallbacksAndMessages(null);
        mCompositeMediaPlayer.stop();
        // stopAndRestoreVolume runs before shutdown, whose own stop and release then act on a
        // manager and player that are already stopped.
        mVolumeManager.stopAndRestoreVolume();
        shutdown();
    }
}

package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.media.AmazonAudioManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

/**
 * Base for alert audio. It owns audio focus, attributes, session ids and earcon lookup, while
 * subclasses supply ducking, pause, resume, stop and shutdown.
 */
public abstract class AudioPlayerManager implements AlertsMediaPlayer.OnMediaPlayerStateListener {

    private static final String TAG = LogUtils.getLogTag(AudioPlayerManager.class);
    private static final String RESOURCE_TYPE_RAW = "raw";
    private static final int FALLBACK_RESOURCE_ID = R.raw.default_alert_earcon;

    //Constants for AmazonAudioManager
    static final String AMAZON_AUDIO_MANAGER_FEATURE = "com.fireos.sdk.amazon_audio_manager";
    /**
     * Minimum feature version needed for the ducking focus request in acquireAudioFocus.
     */
    static final int AMAZON_AUDIO_MANAGER_FEATURE_VERSION = 11;

    private final Context mContext;
    private AudioManager mAudioManager;
    private boolean mShouldRetainAudioFocus = false;
    private DefaultFocusChangeListener mFocusChangeListener;
    private AlertsMediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlaybackStateListener mOnPlaybackStateListener;
    private Handler mHandler;

    public AudioPlayerManager(Context context, AudioManager.OnAudioFocusChangeListener focusListener, Handler handler) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A non-null listener must be a DefaultFocusChangeListener or the cast throws
        // ClassCastException. In either case the listener is given this manager.
        if (focusListener != null) {
            mFocusChangeListener = (DefaultFocusChangeListener) focusListener;
        } else {
            mFocusChangeListener = new DefaultFocusChangeListener(mAudioManager);
        }
        mFocusChangeListener.setAudioPlayerManager(this);
        mHandler = handler;
    }

    /**
     * Request audio focus
     *
     */
    protected boolean acquireAudioFocus() {
        Log.i(TAG, "acquireAudioFocus");
        PackageManager pm = mContext.getPackageManager();
        boolean isFireTV = pm.hasSystemFeature("amazon.hardware.fire_tv");

        int resultFocus;
        // The versioned hasSystemFeature overload exists from API 24, and the SDK check runs
        // first, so older devices never call it. Only API 24 and 25 take this path, and only with
        // the feature at version 11 or above plus the device feature.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26 &&
                pm.hasSystemFeature(AMAZON_AUDIO_MANAGER_FEATURE, AMAZON_AUDIO_MANAGER_FEATURE_VERSION) && isFireTV) {
            // Casting through Object lets the compiler accept the cast. It succeeds at runtime
            // only where the service object is an AmazonAudioManager.
            resultFocus = ((AmazonAudioManager) (Object) mAudioManager).requestAudioFocusWithDucking(
                    mFocusChangeListener, 4);
        } else {
            // All other devices get a transient focus request on the alarm stream that lets other
            // audio duck.
            resultFocus = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }

        boolean focusGranted = false;
        if (resultFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i(TAG, "Focus request granted.");
            focusGranted = true;
        } else {
            Log.i(TAG, "Focus request denied (status=" + resultFocus + ")");
        }
        return focusGranted;
    }

     /**
     * Audio attributes for AmazonAudioManager
     *
     */
    AudioAttributes buildAudioAttributes() {
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM);
        PackageManager pm = mContext.getPackageManager();
        boolean isFarFieldSupported = pm.hasSystemFeature(AMAZON_AUDIO_MANAGER_FEATURE);
        boolean isFireTV = pm.hasSystemFeature("amazon.hardware.fire_tv");
        boolean hasFarFieldSystemFeature = pm.hasSystemFeature("com.amazon.far_field.enabled");
        // FLAG_AUTO_OUT is set only when all three features are present. Otherwise only usage
        // ALARM is set.
        if (isFarFieldSupported && isFireTV && hasFarFieldSystemFeature) {
            //Set flag to AUTO OUT if it is Fire TV
            audioAttributesBuilder.setFlags(AmazonAudioManager.FLAG_AUTO_OUT);
        }
        return audioAttributesBuilder.build();
    }

    /**
     * Subclasses override this and establish which volume ducking strategy, if any, the intended to implement.
     */
    protected abstract void duckVolume();

    /**
     * Generates an audio session id.
     *
     */
    int generateSessionId() {
        return mAudioManager.generateAudioSessionId();
    }

    /**
     * get alarm earcons from resource file
     *
     * @param alarmEarconName earconId retrieved from alarm
     */
    int getAudioFileId(String alarmEarconName, String defaultEarconName) {

        //Get earcon id
        int earconId = mContext.getResources().getIdentifier(alarmEarconName, RESOURCE_TYPE_RAW, mContext.getApplicationContext().getPackageName());

        // getIdentifier returns 0 when no raw resource has the name. The lookup falls through the
        // requested name, then the default name, then the bundled fallback, so the result is never
        // 0.
        if (earconId == 0) {
            Log.w(TAG, "Requested earcon not found; using default earcon instead.");
            earconId = mContext.getResources().getIdentifier(defaultEarconName, RESOURCE_TYPE_RAW, mContext.getApplicationContext().getPackageName());
        }

        if (earconId == 0) {
            earconId = FALLBACK_RESOURCE_ID;
        }

        return earconId;
    }

    AudioManager getAudioManager() {
        return mAudioManager;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * A null or empty earcon falls back to defaultEarcon, which must then be non-null. The result
     * is lower-cased, so "Bell_One" becomes "bell_one".
     */
    String getEarcon(String earcon, String defaultEarcon) {

        // make sure that we have for certain a name for an Earcon
        String finalEarcon = defaultEarcon;
        if(TextUtils.isEmpty(earcon)) {
            Log.w(TAG, "alarm did not contain an earcon, using the default one");
        } else {
            // OK, the alert alarm Earcon is valid, let's use it
            finalEarcon = earcon;
        }

        // lets just be sure that we use the lower case version of the earcon
        finalEarcon = finalEarcon.toLowerCase();

        Log.d(TAG, "earcon: " + LogUtils.suppressPii(finalEarcon));
        return finalEarcon;
    }

    DefaultFocusChangeListener getFocusChangeListener() {
        return mFocusChangeListener;
    }

    Handler getHandler() {
        return mHandler;
    }

    public AlertsMediaPlayer.OnCompletionListener getOnCompletionListener() {
        return mOnCompletionListener;
    }

    OnPlaybackStateListener getOnPlaybackStateListener() {
        return mOnPlaybackStateListener;
    }

    boolean getShouldRetainAudioFocus() {
        return mShouldRetainAudioFocus;
    }

    /**
     * The method is a notification on when player is ready to play audio.
     */
    @Override
    public void onPrepared(AlertsMediaPlayer mediaPlayer) {
        // The base behaviour starts each player as soon as it is ready. AssetAudioPlayerManager
        // overrides this to wait for all of its players.
        Log.d(TAG, "onPrepared");
        playAudio(mediaPlayer);
    }

    /**
     * This method stops the player from playing audio.
     */
    protected abstract void pauseAudio();

    /**
     * This method will set the media stream to start playback.
     */
    protected void playAudio(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "playing audio");
        // A denied focus request leaves the player silent and records no metric. Nothing here
        // retries.
        if(!mediaPlayer.isPlaying()) {
            if (acquireAudioFocus()) {
                recordAudioActuallyPlayed();
                mediaPlayer.start();
            }
        } else {
            Log.i(TAG, "Alerts media player is already playing audio");
        }
    }

    /**
     * This method will choose and play the ringing sound for alarm.
     */
    public abstract void playRingingSound(TimedEvent alarm);

    void recordAudioActuallyPlayed() {
        MetricsManager.getInstance().recordOccurrence(mContext, "audio_actually_played");
    }

    void recordAudioPreparedToPlay() {
        MetricsManager.getInstance().recordOccurrence(mContext, "audio_prepared_to_play");
    }

    /**
     * This method will restore the volume of the device prior to alarm set.
     */
    protected abstract void restoreVolume();

    /**
     * This method will prepare and start the playback of the audio stream.
     */
    protected abstract void resumeAudio();


    void setAudioManager(AudioManager audioManager) {
        mAudioManager = audioManager;
    }

    public void setOnCompletionListener(AlertsMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnPlaybackStateListener(OnPlaybackStateListener onPlaybackStateListener) {
        mOnPlaybackStateListener = onPlaybackStateListener;

    }

    public void setShouldRetainAudioFocus(boolean shouldRetainAudioFocus) {
        mShouldRetainAudioFocus = shouldRetainAudioFocus;
    }

    /**
     * This method will stop the audio.
     */
    public abstract void stopAudio();

    /**
     * This method will release any resources that are being used.
     */
    public abstract void shutdown();


    /**
     * Receives playback start and completion events.
     */
    public interface OnPlaybackStateListener {

        void onPlaybackComplete();

        void onPlayerStart();
    }
}

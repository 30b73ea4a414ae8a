package com.amazon.tv.alexaalerts.tts;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.utils.DeserializationUtils;
import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveClient;
import amazon.simclient.directive.core.DirectiveParser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.amazon.tv.alexaalerts.csm.AlertsTtsPlayer;

import java.io.IOException;
import java.util.HashMap;

/**
 * This service listens for read notification directives and keeps the received payloads and
 * the registered callbacks in maps keyed by sequence id, so that a bound activity gets the
 * payload for its sequence id.
 *
 * When the device is not interactive, the payload is played by a {@link HeadlessTtsReader}.
 */
public class ReadNotificationsTtsService extends Service {
    static final String PREPARE_READ_NOTIFICATIONS = "com.amazon.speech.prepare_NotificationsApp_ReadNotifications";
    static final String READ_NOTIFICATIONS = "com.amazon.speech.NotificationsApp_ReadNotifications";
    private static final String TAG = "FTAA_ReadNotiTtsService";
    private final LocalBinder mLocalBinder = new LocalBinder();
    private final ForegroundServiceUtils mForegroundServiceUtils;
    /**
     * Payloads stay here until unregisterAllCallbacks. A repeated sequence id replaces the earlier
     * payload.
     */
    private HashMap<String, ReadNotificationsPayload> mPayloadMap = new HashMap<>();
    /**
     * One callback per sequence id. Registering again for the same id replaces it.
     */
    private HashMap<String, ReadNotificationsTtsServiceCallback> mListeners = new HashMap<>();

    /**
     * Public constructor for the service.
     */
    public ReadNotificationsTtsService() {
        this(new ForegroundServiceUtils());
    }

    /**
     * Public constructor for the service with foreground service utils inject
     */
    public ReadNotificationsTtsService(final ForegroundServiceUtils foregroundServiceUtils) {
        mForegroundServiceUtils = foregroundServiceUtils;
    }

    /**
     * Service needs to acknowledge the directive
     */
    private void acknowledgeDirective(final Intent intent) {
        // Called only after the payload has deserialized. Intents that fail deserialization are
        // not acknowledged.
        final Directive directive = DirectiveParser.parseDirective(intent);
        new DirectiveAcknowledger(getApplicationContext(), directive).acknowledgeDirective();
    }

    private boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    /**
     * Deserialize the intent extra to read notifications payload object
     */
    ReadNotificationsPayload deserializeReadNotificationsPayload(final Intent intent) throws IOException {
        return DeserializationUtils.deserializeNotificationPayload(intent, ReadNotificationsPayload.class);
    }

    protected AlertsTtsPlayer getAlertsTtsPlayer() {
        return AlertsTtsPlayer.getAlertsTtsPlayer();
    }

    HeadlessTtsReader getHeadlessTtsReader() {
        final AlertsTtsPlayer alertsTtsPlayer = getAlertsTtsPlayer();
        return new HeadlessTtsReader(alertsTtsPlayer);
    }

    boolean isDeviceInSleepMode() {
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Non-interactive counts as sleep mode. This routes playback to the headless reader.
        return !powerManager.isInteractive();
    }

    /**
     * Binds the shared directive client now, so it is connected when a directive is acknowledged.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DirectiveClient.clientHolder.get(getApplicationContext());
    }

    /**
     * Allows the activity to bind to the service.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return mLocalBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (isInfoLoggable()) {
            Log.i(TAG, "on start command");
        }
        if (intent == null) {
            Log.wtf(TAG, "Intent is null, so nothing the service can do");
            return Service.START_NOT_STICKY;
        }

        // Runs before the action checks, so every non-null start, prepare included, reaches the
        // foreground step before any return.
        mForegroundServiceUtils.bringServiceToForeground(this);
        final String intentAction = intent.getAction();
        // Prepare directives are accepted and not acknowledged. No payload is read.
        if(PREPARE_READ_NOTIFICATIONS.equals(intentAction)) {
            if(isInfoLoggable()) {
                Log.i(TAG, "Received prepare read notification directive");
            }
            return Service.START_NOT_STICKY;
        } else if(!READ_NOTIFICATIONS.equals(intentAction)) {
            Log.w(TAG, "started service with an unsupported intent");
            // Unsupported actions fall back to the default Service start mode instead of
            // START_NOT_STICKY.
            return super.onStartCommand(intent, flags, startId);
        }

        ReadNotificationsPayload readNotificationsPayload;
        try {
            readNotificationsPayload = deserializeReadNotificationsPayload(intent);
        } catch (IOException e) {
            Log.wtf(TAG, "Failed to deserialize read notifications payload.");
            return Service.START_NOT_STICKY;
        }

        acknowledgeDirective(intent);

        final String sequenceId = readNotificationsPayload.getSequenceId();
        // Stored before the sleep check, so an activity registering later still receives the
        // payload.
        mPayloadMap.put(sequenceId, readNotificationsPayload);

        // If the device is not interactive, the headless tts reader plays the notifications.
        if (isDeviceInSleepMode()) {
            // A new reader is used for each payload. Registered callbacks are not invoked in this
            // path.
            final HeadlessTtsReader headlessTtsReader = getHeadlessTtsReader();
            headlessTtsReader.onReadNotifications(readNotificationsPayload);
            return Service.START_NOT_STICKY;
        }

        // An activity that has not registered yet gets the payload later, from registerCallback.
        if (mListeners.containsKey(sequenceId)) {
            if(isInfoLoggable()) {
                Log.i(TAG, "Key exists in the callback map, triggering callback");
            }
            // If there is a callback available for the sequence id, trigger the callback.
            final ReadNotificationsTtsServiceCallback callback = mListeners.get(sequenceId);
            if(callback != null) {
                callback.onReadNotifications(readNotificationsPayload);
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Registers the callback for the sequence id. If a payload for the sequence id was
     * already received, the callback is triggered with it right away.
     */
    public void registerCallback(final String sequenceId, final ReadNotificationsTtsServiceCallback listener) {
        if(isInfoLoggable()) {
            Log.i(TAG, "Registering callback for sequence id: " + sequenceId);
        }
        // Registered before the map lookup, so a payload arriving afterwards also reaches this
        // listener.
        mListeners.put(sequenceId, listener);

        // When there is a callback registered for already received payload for the sequence id,
        // trigger the callback for further actions.
        if(mPayloadMap.containsKey(sequenceId)) {
            if(isInfoLoggable()) {
                Log.i(TAG, "Already have the prompts, providing them now");
            }
            // Delivers synchronously on the caller's thread, inside registerCallback.
            listener.onReadNotifications(mPayloadMap.get(sequenceId));
        }
    }

    /**
     * Unregisters the callbacks and clears the payload hashmap.
     */
    public void unregisterAllCallbacks() {
        if(isInfoLoggable()) {
            Log.i(TAG, "Unregistered all callbacks");
        }
        mListeners.clear();
        // Dropping payloads too means a later registration for an old sequence id gets nothing
        // until a new directive arrives.
        mPayloadMap.clear();
    }

    /**
     * Interface to be implemented by the activity for the callbacks.
     */
    public interface ReadNotificationsTtsServiceCallback {
        /**
         * A callback interface implemented by the activity to provide to the {@link ReadNotificationsTtsService}
         * to get notified of the prompts for an Activity.
         *
         * @param readNotificationsPayload {@link ReadNotificationsPayload}
         */
        void onReadNotifications(final ReadNotificationsPayload readNotificationsPayload);
    }

    /**
     * Returns the service instance itself, so bound clients call its methods directly.
     */
    public class LocalBinder extends Binder {
        public ReadNotificationsTtsService getService() {
            return ReadNotificationsTtsService.this;
        }
    }
}

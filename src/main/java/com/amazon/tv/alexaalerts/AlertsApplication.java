/*
 * Application subclass that, on creation, records itself as the static instance and starts metrics
 * outside Robolectric runs. It also schedules a remote configuration sync, then builds and
 * registers the alert listeners, content observers, LED controller, state machine and a local
 * broadcast receiver. SimProxy is created by whichever of getSimClientHelper or onCreate runs
 * first, and setSimProxy can replace it. onTerminate stops the listeners and unregisters the
 * observers and receiver that onCreate registered.
 */
package com.amazon.tv.alexaalerts;

import amazon.alexa.alerts.SimClientApplication;
import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.alexa.alerts.fsm.AlertsStateMachine;
import amazon.alexa.alerts.receiver.NotificationsListener;
import amazon.alexa.alerts.service.SettingsContentObserver;
import amazon.alexa.alerts.utils.AlarmConstants;
import amazon.alexa.alerts.utils.DefaultIntentUtils;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.focus.ExplicitFocusClient;
import amazon.simclient.event.EventType;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.tv.alexaalerts.csm.LedPatternController;
import com.amazon.tv.alexaalerts.csm.SimProxy;
import com.amazon.tv.alexaalerts.receiver.AlertStateChangeReceiver;
import com.amazon.tv.alexaalerts.timedevents.notifications.AlertDbChangeObserver;
import com.amazon.tv.alexaalerts.timedevents.notifications.SetNotificationEventListener;

/**
 * This class represents the global application state.
 */
public class AlertsApplication extends Application implements SimClientApplication {
    /**
     * Caution - Any use of this attribute should be thought about carefully.
     * Make sure to `synchronize` if there might be multiple readers or writers
     * from different threads.
     */
    private static AlertsApplication mInstance;

    /**
     * Null until initializeSimProxy or setSimProxy assigns it, and null again after onTerminate.
     */
    private SimProxy mSimProxy;

    private SetNotificationEventListener mSetNotificationEventListener;
    private NotificationsListener mNotificationListener;
    private SettingsContentObserver mVolumeSettingsContentObserver;
    private LedPatternController mLedPatternController;
    private AlertDbChangeObserver mAlertDbChangeObserver;
    private AlertStateChangeReceiver mAlertStateReceiver;
    /**
     * Evaluated once at class load. It is true only when the build fingerprint is exactly
     * "robolectric", and then metrics and the state machine are neither started nor shut down.
     */
    private static final boolean IS_ROBOLECTRIC_TESTING = "robolectric".equals(Build.FINGERPRINT);

    /**
     * Get the instance of this application.
     *
     * @return the Alerts application state
     */
    public static AlertsApplication getInstance() {
        // Null before onCreate runs and after onTerminate clears it.
        return mInstance;
    }

    @Override
    public IntentUtils getIntentUtils() {
        return DefaultIntentUtils.getInstance();
    }

    @Override
    public boolean getShouldRetainAudioFocus() {
        return true;
    }

    @Override
    public SimClientHelper getSimClientHelper() {
        // Initialize SimProxy if it has not been instantiated yet.
        if (mSimProxy == null) {
            // Lazy creation lets a caller get a helper even before onCreate has run.
            initializeSimProxy();
        }
        return this.mSimProxy;
    }

    /**
     * Unlike getSimClientHelper, this returns null instead of creating a proxy when none exists.
     */
    public SimProxy getSimProxy() {
        return this.mSimProxy;
    }

    /**
     * Initializes abstractions for core sim client functions.
     */
    void initializeSimProxy() {
        ContextClient aSimClientHelper = new ContextClient(this);
        EventType aSimClientEventType = new EventType(this);
        ExplicitFocusClient aSimDeviceInfo = new ExplicitFocusClient(this);
        mSimProxy = new SimProxy(aSimClientHelper, aSimClientEventType, aSimDeviceInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance is non-null for everything called later in this method.
        mInstance = this;

        // add metrics
        if (!IS_ROBOLECTRIC_TESTING) {
            MetricsHelper.initializeMetricsManager(getApplicationContext());
        }
        amazon.alexa.alerts.adau.arcus.ArcusService.scheduleArcusSync(this, new amazon.alexa.alerts.adau.arcus.RemoteConfigurationManagerFactory());

        // Initialize SimProxy if it has not been instantiated.
        if (mSimProxy == null) {
            // Skipped when getSimClientHelper already built a proxy, so an existing proxy is kept
            // rather than replaced.
            initializeSimProxy();
        }

        mSetNotificationEventListener = new SetNotificationEventListener(this);
        mSetNotificationEventListener.initListener();

        // NotificationsListener listens to pending notifications.
        mNotificationListener = new NotificationListenerImpl(this);
        mNotificationListener.startListening();

        try {
            // A Handler built with no arguments binds to the looper of the thread running
            // onCreate, so observer callbacks are posted to that thread.
            mVolumeSettingsContentObserver = new SettingsContentObserver(this, new Handler());
            // Because notifyForDescendants is true, changes to any URI under the system settings
            // URI reach the observer, not just the root.
            getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mVolumeSettingsContentObserver);
        } catch (Exception ex) {
            // The app is shut down if it cannot listen to volume changes
            System.exit(0);
        }

        amazon.alexa.alerts.alertExtension.AlertExtensionManager.init(this);
        mLedPatternController = new LedPatternController(this);
        mLedPatternController.startListeningToSoundStates();

        mAlertDbChangeObserver = new AlertDbChangeObserver(this.getApplicationContext());

        // Watches the alarm provider URI and its descendants. onTerminate unregisters the same
        // observer instance.
        getContentResolver().registerContentObserver(AlarmConstants.PROVIDER.URI, true, mAlertDbChangeObserver);

        if (!IS_ROBOLECTRIC_TESTING) {
            // Initialized after the observers above are registered, and only outside Robolectric
            // runs.
            AlertsStateMachine.getInstance().initStateMachine(this);
        }

        // Initializing broadcast receivers
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mAlertStateReceiver = new AlertStateChangeReceiver(this);
        // Registered through LocalBroadcastManager, so only in-process broadcasts matching the
        // receiver's filter are delivered.
        localBroadcastManager.registerReceiver(
                mAlertStateReceiver, AlertStateChangeReceiver.getIntentFilter());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (!IS_ROBOLECTRIC_TESTING) {
            // De-Initializing State machine
            AlertsStateMachine.getInstance().destroyStateMachine();
            MinervaMetricsHelper.shutdown();
        }

        // From here on, getInstance returns null.
        mInstance = null;

        mSimProxy = null;

        getContentResolver().unregisterContentObserver(mAlertDbChangeObserver);

        mAlertDbChangeObserver = null;

        // These calls assume onCreate completed: the fields are dereferenced without null checks.
        mNotificationListener.stopListening();

        mLedPatternController.stopListeningToSoundStates();
        mLedPatternController = null;

        mSetNotificationEventListener.unregisterListener();

        getContentResolver().unregisterContentObserver(mVolumeSettingsContentObserver);

        // De-register broadcast receivers
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlertStateReceiver);
    }

    /**
     * Update the SimProxy.
     *
     * @param simProxy The new sim proxy
     */
    public void setSimProxy(SimProxy simProxy) {
        // Replaces the proxy both getters return. Passing null makes the next getSimClientHelper
        // call build a new one.
        this.mSimProxy = simProxy;
    }

}

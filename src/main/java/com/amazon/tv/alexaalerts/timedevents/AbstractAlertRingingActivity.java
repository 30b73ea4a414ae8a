/*
 * Base activity shown while a timed event rings: onCreate builds the scene and requests a hint,
 * and each onStart reads the ringing event from the intent's "timed_event" extra, arms a one-hour
 * timeout, sets screen-on flags when needed and registers three broadcast receivers. Each stop
 * path (voice stop, action button, Alexa card, back, dismiss, timeout) records a StopReason and
 * calls finish(). onStop then reports that reason through cleanupRingingIfAwake and unregisters
 * the receivers, unless this is a far-field TV device that had no window focus at pause.
 * Subclasses provide the hint type, scene, animations and data provider.
 */
package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.TimedEventBuilder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.amazon.tv.alexaalerts.MinervaMetricsHelper;
import com.amazon.tv.alexaalerts.hint.HintRequester;
import com.amazon.tv.alexaalerts.hint.IHintUpdater;
import com.amazon.tv.alexaalerts.hint.TimedEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.INotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base class for Alert ringing activities.
 */
public abstract class AbstractAlertRingingActivity extends Activity implements IHintUpdater {

    // TAG
    private static final String TAG = "FTAA_AbstractAlertRingi";

    // Intent Action constants
    private static final String UBER_BUTTON_ACTION = "amazon.intent.action.ACTION_BUTTON_PRESSED";
    private static final String ALEXA_CARD_INVOKED_ACTION = "amazon.speech.ACTION_CARD_RENDERED";

    // Handler Messages
    private static final int MSG_TIMEOUT_WHAT = 0;

    // Constants used for time out. Ring for 1 hr, then timeout.
    private static final long TIMEOUT_INTERVAL = TimeUnit.HOURS.toMillis(1);

    // Constant TimedEvent used to indicate when I'm in a state where
    // no valid TimedEvent is available.
    private static final TimedEvent NULL_TIMED_EVENT = new TimedEventBuilder().createTimedEvent();

    /**
     * Replaced on each initParams and nulled by cleanup; it holds the activity only weakly, so a
     * pending timeout does not keep a destroyed activity alive.
     */
    private Handler mTimeoutHandler;

    /**
     * Starts as the placeholder and is reset to it in onDestroy, but initParams stores null when
     * the intent has no "timed_event" extra, which is why cleanup and the timeout handler check
     * for null.
     */
    private TimedEvent mTimedEvent = NULL_TIMED_EVENT;

    /**
     * Last writer wins: every stop path overwrites it, and cleanup reads whatever value is left
     * when onStop runs.
     */
    private StopReason mStopReason = StopReason.DEFAULT;

    /**
     * Captured in onPause just before onStop reads it, so it reflects focus at the moment the
     * activity was leaving the foreground.
     */
    private boolean mDeviceHasFocus;

    /**
     * True only when the device reports both the TV screen and far-field features; it controls
     * both the screen-on flags and whether onStop may skip cleanup.
     */
    private boolean mFarFieldAndFTVEDevice;

    /**
     * Lets onDestroy unregister only receivers that onStop left registered, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mReceiversRegistered;

    private static boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCloverleafSceneView();
        requestHint(getTypeForHint());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the data provider is rebuilt before the animations start each
        // time the activity returns to the foreground.
        initializeDataProvider();
        playAnimations();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on each start, so returning to the activity rereads the intent and restarts the
        // full one-hour timeout.
        initParams();
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean isTVFeatureAvailable = pm.hasSystemFeature("com.amazon.hardware.tv_screen");
        boolean isFarFieldEnabled = pm.hasSystemFeature("com.amazon.far_field.enabled");
        // Far-field TV devices get no turn-screen-on or keep-screen-on flags; every other device
        // gets both.
        if (isTVFeatureAvailable && isFarFieldEnabled) {
            Log.i(TAG, "Ignoring to set screen on flags");
            mFarFieldAndFTVEDevice = true;
        } else {
            Log.i(TAG, "Turn the screen on to show ringing activity");
            keepScreenOn();
            mFarFieldAndFTVEDevice = false;
        }
        // Registered on every start; unregistered in onStop when cleanup runs, otherwise in onDestroy.
        registerVoiceStopReceiver();
        registerUberReceiver();
        registerAlexaCardReceiver();
        mReceiversRegistered = true;
    }

    @Override
    protected void onStop() {
        // Cleanup is skipped only for a far-field TV device without focus at pause; for example,
        // such a device with mDeviceHasFocus false keeps ringing and keeps its receivers until a
        // later stop or onDestroy.
        if ((mDeviceHasFocus && mFarFieldAndFTVEDevice) || (!mFarFieldAndFTVEDevice)) {
            Log.i(TAG, "Cleaning up timedevents only after customer seeing the ringing activity");
            // Runs before the receivers are removed; it reports the stop reason, cancels the
            // timeout and finishes the activity if nothing else has.
            cleanupRingingIfAwake();
            unregisterReceiver(mVoiceStopReceiver);
            unregisterReceiver(mUberActionStopReceiver);
            unregisterReceiver(mAlexaCardInvokedReceiver);
            mReceiversRegistered = false;
        } else {
            Log.i(TAG, "Not cleaning up timed events");
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initParams read the event from the new intent instead
        // of the one that first started the activity.
        setIntent(intent);
        // if this activity is restarted, we need to refresh the timed event again.
        initParams();
    }

    @Override
    protected void onDestroy() {
        mTimedEvent = NULL_TIMED_EVENT;
        if (mReceiversRegistered) {
            unregisterReceiver(mVoiceStopReceiver);
            unregisterReceiver(mUberActionStopReceiver);
            unregisterReceiver(mAlexaCardInvokedReceiver);
            mReceiversRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Read before super.onPause so the focus value still reflects the window as the user last
        // saw it.
        mDeviceHasFocus = this.hasWindowFocus();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Record the back press as the stop reason, replacing any earlier one.
        mStopReason = StopReason.STOP_BY_BACK_PRESS;
        super.onBackPressed();
    }

    protected abstract TimedEventType getTypeForHint();
    protected abstract void setupCloverleafSceneView();
    protected abstract void playAnimations();
    protected abstract void initializeDataProvider();

    /**
     * Initialize the parameters required for the current ringing session.
     */
    private void initParams() {
        final Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "Error while starting activity: " + this.getLocalClassName() + "; intent is null.");
            return;
        }
        // May be null when the extra is absent; the method still goes on to arm the timeout.
        mTimedEvent = intent.getParcelableExtra("timed_event");
        if (isInfoLoggable()) {
            Log.i(TAG, "Ringing event triggered; Ringing timed event-" + mTimedEvent);
        }

        if (mTimedEvent == null) {
            Log.e(TAG, "Error while starting activity: " + this.getLocalClassName() + "; timed event is null.");
        }

        // Removes a pending timeout from the old handler first, so only the newly created handler
        // can fire.
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_WHAT);
        }

        mTimeoutHandler = new TimeoutHandler(this);
        // Uses what value 0, which equals MSG_TIMEOUT_WHAT, so removeMessages(MSG_TIMEOUT_WHAT)
        // cancels it; the delay is 3,600,000 ms.
        mTimeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT_INTERVAL);
    }

    /**
     * Processes the stop reason for the ringing timed event, cancels the
     * timeout and finishes the activity.
     */
    private void cleanupRingingIfAwake() {
        final Context context = this.getApplicationContext();
        // Uses whatever reason was set before finish(); DEFAULT if no stop path ran. Without a
        // timed event (the intent lacked the extra) there is nothing to report.
        if (mTimedEvent != null) {
            // Hands the ringing event and the application context to the recorded StopReason.
            mStopReason.processStop(mTimedEvent, context);
        }
        if (isInfoLoggable()) {
            Log.i(TAG, "Ringing event stopped; stop reason=" + mStopReason);
        }

        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_WHAT);
            mTimeoutHandler = null;
        }
        // Most stop paths already called finish() before onStop, so finish is only called when the
        // activity is not already finishing.
        if (!isFinishing())
            finish();
    }

    // Stop ringing once an Alexa card is rendered.
    private final BroadcastReceiver mAlexaCardInvokedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.i(TAG, "Alexa card invoked, stopping to ring...");
            // Runs the handler on a new single-thread executor instead of the receiver's thread;
            // shutdown lets that thread end once the one task completes.
            final Runnable cardOverRingingHandler = new CardOverRingingHandler(AbstractAlertRingingActivity.this);
            final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
            executorService.execute(cardOverRingingHandler);
            executorService.shutdown();

        }
    };

    private void registerAlexaCardReceiver () {
        final IntentFilter intentFilter = new IntentFilter(ALEXA_CARD_INVOKED_ACTION);
        // Only senders holding this permission can deliver the card broadcast.
        registerReceiver(mAlexaCardInvokedReceiver, intentFilter,
                "amazon.speech.permission.SEND_ALEXA_DIRECTIVE", null);

    }

    private final BroadcastReceiver mUberActionStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Objects.equals(intent.getAction(), UBER_BUTTON_ACTION)) {
                if (isInfoLoggable()) {
                    Log.i(TAG, "Received action - " + UBER_BUTTON_ACTION);
                }
                // Aborting the ordered broadcast stops lower-priority receivers from also handling
                // the button press.
                abortBroadcast();
                setStopReason(StopReason.STOP_BY_ACTION_BUTTON);
                finish();
            } else {
                Log.e(TAG, "Unexpected intent action received");
            }
        }
    };

    private void registerUberReceiver() {
        final IntentFilter intentFilter = new IntentFilter(UBER_BUTTON_ACTION);
        // High priority so this receiver gets the ordered broadcast early and can abort it
        intentFilter.setPriority(999);
        registerReceiver(mUberActionStopReceiver, intentFilter,
                "amazon.alarms.ALARM_OPERATIONS", null);
    }

    private void registerVoiceStopReceiver() {
        final IntentFilter intentFilter = new IntentFilter("com.amazon.tv.alexaalerts.action.ACTION_CANCEL_ALERT");
        // High priority so this receiver gets the voice stop broadcast early and can abort it.
        intentFilter.setPriority(1000);
        registerReceiver(mVoiceStopReceiver, intentFilter, "com.amazon.tv.alexaalerts.permission.CANCEL_ALERT", null);
    }

    private final BroadcastReceiver mVoiceStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Ignores broadcasts without an event; otherwise only a stop whose full id matches the
            // ringing event ends this activity, and other stops pass on unaborted.
            final TimedEvent stoppedTimedEvent = intent.getParcelableExtra("timed_event");
            if (stoppedTimedEvent == null) {
                Log.wtf(TAG, "Voice stopped timed event is null.");
                return;
            }
            final String ringingEventId = mTimedEvent.getFullId();
            final String stoppedEventId = stoppedTimedEvent.getFullId();
            if (ringingEventId.equals(stoppedEventId)) {
                Log.i(TAG, "stopping event with id = " + stoppedEventId);
                // Stop the ringing as we got the voice stop we were waiting for.
                setStopReason(StopReason.STOP_BY_VOICE);
                abortBroadcast();
                finish();
            } else {
                Log.w(TAG, "Ignoring voice stop broadcast; ringingEventId=" + ringingEventId +
                        "; stoppedEventId = " + stoppedEventId);
            }
        }
    };

    /**
     * Package-level entry for other code to end ringing with a given reason through the same
     * finish path.
     */
    void finishActivityWithReason(StopReason stopReason) {
        setStopReason(stopReason);
        finish();
    }

    /**
     * TimeoutHandler to simulate "Ring a while, then quit."
     */
    static final class TimeoutHandler extends Handler {
        private final WeakReference<AbstractAlertRingingActivity> mActivityWeakRef;

        TimeoutHandler(final AbstractAlertRingingActivity activity) {
            mActivityWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The weak reference yields null once the activity has been collected, so a late
            // timeout does nothing.
            final AbstractAlertRingingActivity activity = mActivityWeakRef.get();
            if (activity == null) {
                Log.w(TAG, "Ringing activity is already finished.");
                return;
            }
            // With no event there is nothing to report as missed, so it just finishes with the
            // timeout reason.
            if (activity.getTimedEvent() == null) {
                Log.w(TAG, "No timed event to expire.");
                activity.setStopReason(StopReason.STOP_TIME_OUT);
                activity.finish();
                return;
            }
            final TimedEvent.EventType type = activity.getTimedEvent().getType();
            // The controller takes a list, so the single expired event is wrapped in a one-element
            // list.
            final List<TimedEvent> fakeList = new ArrayList<>();
            fakeList.add(activity.getTimedEvent());
            final INotificationController controller = NotificationUtils.getControllerByType(type, activity.getApplicationContext());
            final String timedEventType = type.name();
            // The counter is the type's enum name plus a suffix, so a type named X records
            // "X_MISSED_TIMED_EVENT".
            final String counter = timedEventType + "_MISSED_TIMED_EVENT";
            MetricsManager.getInstance().recordOccurrence(activity, counter);
            MinervaMetricsHelper.recordMinervaTimedEvent(activity.getApplicationContext(), "vmdlh1yn", "sswx/2/02330400", "MISSED_TIMED_EVENT", timedEventType);
            // Hand the single expired event to the controller.
            controller.handleEvent(NotificationEventType.EXPIRED, fakeList, null);
            activity.setStopReason(StopReason.STOP_TIME_OUT);
            activity.finish();
        }
    }

    /**
     * @return the current ringing timedevents
     */
    public TimedEvent getTimedEvent() {
        // Can return null when the intent lacked the extra, or the placeholder before initParams
        // and after onDestroy.
        return mTimedEvent;
    }

    /**
     * @return the reason for stopping this ringing event.
     */
    public StopReason getStopReason() {
        return mStopReason;
    }

    /**
     * Takes a View so it matches the click-handler signature; the recorded reason is reported when
     * onStop runs cleanup.
     */
    public void onDismissPressed(final View v) {
        setStopReason(StopReason.STOP_BY_DISMISS_PRESS);
        finish();
    }

    /**
     * Shall keep the screen turned on when timedevents time comes.
     */
    private void keepScreenOn() {
        // Turning the screen on and keeping it on lets the ringing UI show without user input.
        final int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(flags);
    }
    protected void setStopReason(StopReason stopReason) {
        mStopReason = stopReason;
    }
    /**
     * Overrides the focus value onPause captures, which onStop's cleanup test reads.
     */
    void setDeviceHasFocus(boolean deviceHasFocus) {
        mDeviceHasFocus = deviceHasFocus;
    }
    /**
     * Overrides the device check made in onStart, changing which branch onStop takes.
     */
    void setFarFieldAndFTVEDevice(boolean farFieldAndFTVEDevice) {
        mFarFieldAndFTVEDevice = farFieldAndFTVEDevice;
    }
    /**
     * Helper method for requesting a hint
     *
     * @param timedEventType the event that requires the hint to be updated
     */
    protected void requestHint(final TimedEventType timedEventType) {
        // A new requester is built on each call and holds this activity as its hint updater.
        final HintRequester hintRequester = new HintRequester(this);
        hintRequester.sendHintRequest(timedEventType, getApplicationContext());
    }
}

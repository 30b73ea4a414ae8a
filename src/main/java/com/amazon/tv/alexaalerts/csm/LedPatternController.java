/*
 * Runs a single LED animation while an alert rings, driven by in-process broadcasts that report
 * ringing audio starting and finishing. Each start records its event and starts the animation. A
 * finish stops the animation only when it belongs to the most recently started event, so an
 * earlier event finishing does not end the animation of a later, overlapping one.
 * startListeningToSoundStates and stopListeningToSoundStates must be called in pairs around the
 * period the animation should follow.
 */
package com.amazon.tv.alexaalerts.csm;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazon.led.AnimationRequest;
import com.google.common.base.Objects;

public class LedPatternController  {
    private static final String TAG = "FTAA_LedPatternControll";
    private static final String ANIMATION_PATTERN_STRING = "ready-alarm";

    private final Context mContext;
    private final AnimationRequest mLedAnimation;

    /**
     * The event whose start began the current animation. It is set by ringingStarted and cleared
     * along with the animation.
     */
    private TimedEvent mTimedEvent;
    public LedPatternController(final Context context) {
        this(context, new AnimationRequest(ANIMATION_PATTERN_STRING));
    }

    /**
     * Takes the animation request directly instead of building the default ready-alarm request.
     */
    LedPatternController(Context context, AnimationRequest led) {
        mContext = context;
        mLedAnimation = led;
    }

    private final BroadcastReceiver mRingingSoundStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only broadcasts carrying exactly one event are acted on. A missing array, or an
            // array of any other length, is logged and dropped.
            TimedEvent[] timedEventArray =
                    (TimedEvent[]) intent.getParcelableArrayExtra("timedEventArray");

            if (timedEventArray == null) {
                Log.i(TAG, "Null timed events array received.");
            } else if (timedEventArray.length != 1) {
                Log.i(TAG, "Invalid timed event array length=" + timedEventArray.length);
            } else {
                TimedEvent relevantTimedEvent = timedEventArray[0];
                String action = intent.getAction();
                if ("amazon.alexa.alerts.action.internal_ringing_audio_started".equals(action)) {
                    ringingStarted(relevantTimedEvent);
                } else if ("amazon.alexa.alerts.action.internal_ringing_audio_finished".equals(action)) {
                    ringingStopped(relevantTimedEvent);
                } else {
                    Log.wtf(TAG, "Invalid action; action=" + action);
                }
            }
        }
    };

    private void clearAnimation() {
        mLedAnimation.stop();
        mTimedEvent = null;
    }

    void ringingStarted(TimedEvent timedEvent) {
        Log.i(TAG, "Starting animation.");
        // Each start replaces the tracked event. If A and then B start, A finishing leaves B
        // tracked and the LED on, and B finishing stops it.
        mTimedEvent = timedEvent;
        mLedAnimation.start();
    }

    /**
     * A null event always stops the animation. Otherwise it stops when no event is tracked, or
     * when Objects.equal returns true for the two notification ids.
     */
    void ringingStopped(TimedEvent eventFinishedRinging) {
        Log.i(TAG, "Ringing stopped;stopping animation.");

        if (eventFinishedRinging == null) {
            clearAnimation();
        }
        // don't clear animation if queued ringing timers overlap
        else if (mTimedEvent == null ||
                Objects.equal(eventFinishedRinging.getNotificationId(),
                mTimedEvent.getNotificationId())) {
            clearAnimation();
        } else {
            Log.w(TAG, "Ignoring stop animation there is a queued ringing"
                    + " events overlap.");
        }
    }

    public void startListeningToSoundStates() {
        IntentFilter soundStateIntentFilter = new IntentFilter();
        soundStateIntentFilter.addAction("amazon.alexa.alerts.action.internal_ringing_audio_started");
        soundStateIntentFilter.addAction("amazon.alexa.alerts.action.internal_ringing_audio_finished");

        // LocalBroadcastManager delivers only broadcasts sent within this process through the same
        // manager.
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mRingingSoundStateReceiver, soundStateIntentFilter);
    }

    public void stopListeningToSoundStates() {
        // Unregistering stops updates, but it does not stop the animation, which keeps whatever
        // state it had.
        LocalBroadcastManager.getInstance(mContext)
                .unregisterReceiver(mRingingSoundStateReceiver);
    }
}

/*
 * Asks the hint client for one spoken-command hint for a TimedEventType and hands the result to an
 * IHintUpdater. sendHintRequest builds a request from the type's domain string and event type,
 * attaches a wakeword provider, and passes a listener to HintClient.getHints. Each listener
 * outcome, whether success or failure, ends in a call to updateTarget. The target is held only
 * weakly, so a target that has been collected stops receiving hints and the update is dropped.
 */
package com.amazon.tv.alexaalerts.hint;

import android.content.Context;
import android.util.Log;

import com.amazon.hints.HintClient;
import com.amazon.hints.HintError;
import com.amazon.hints.HintRequest;
import com.amazon.hints.HintResponse;
import com.amazon.hints.LocalizedHints;
import com.amazon.hints.LocalizedText;
import com.amazon.hints.WakewordModelProvider;
import com.amazon.hints.WakewordProvider;
import com.amazon.tv.alexaalerts.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/** A hint client to send request to Hint API. */
public class HintRequester {

    private static final String TAG = "FTAA_HintRequester";

    /**
     * The reference is weak so that a pending request does not keep the target reachable;
     * updateTarget handles the cleared case.
     */
    private final WeakReference<IHintUpdater> mHintTargetReference;

    public HintRequester(IHintUpdater hintTarget) {
        mHintTargetReference = new WeakReference<>(hintTarget);
    }

    /**
     * Sends hint requests for the requester's event type.
     *
     * @param timedEventType The type of event to request hints for
     * @param context The context used to reach the hint client
     */
    public void sendHintRequest(TimedEventType timedEventType, Context context) {

        HintClient hintClient = HintClient.getInstance(context);

        // The request's domain and event come from the enum pair; for example, NO_TIMERS gives
        // domain "TIMERS" and event "EMPTY_STATE_ENTERED".
        final HintRequest request =
                new HintRequest.Builder(timedEventType.getDomain().toString(), timedEventType.getEventType())
                        .withWakewordProvider(
                                new WakewordProvider() {
                                    @Override
                                    public String getWakeword(Context context) {
                                        // Falls back to the app's default wakeword string when no
                                        // wakeword is detected, so the provider returns a value
                                        // even when nothing is detected.
                                        String detectedWakeword =
                                                new WakewordModelProvider().getWakeword(context);
                                        return detectedWakeword != null
                                                ? detectedWakeword
                                                : context.getResources().getString(R.string.default_wakeword);
                                    }
                                })
                        .build();

        // Send hint request
        hintClient.getHints(
                request,
                new HintClient.HintListener() {
                    // When HintError happens
                    @Override
                    public void onHintError(String requestId, HintError hintError) {
                        Log.e(
                                TAG,
                                "Error when trying to get hints; id=" + requestId + "; hintError=" + hintError);
                        // This failure path and the ones below pass an empty string rather than
                        // skipping the update, so the target can clear any hint it is showing.
                        updateTarget("");
                    }

                    // When HintResponse is successfully received
                    @Override
                    public void onHintResponse(String requestId, HintResponse hintResponse) {
                        if (hintResponse == null) {
                            Log.e(TAG, "Hint response is null");
                            updateTarget("");
                        } else {
                            LocalizedHints[] localizedHints = hintResponse.getHints();
                            if (localizedHints != null && localizedHints.length > 0) {
                                // Only the first hint is used, and only its text for the device's
                                // default locale; a hint with no text for that locale is treated
                                // as no hint.
                                LocalizedText localizedText =
                                        localizedHints[0].forLocale(Locale.getDefault());
                                if (localizedText == null) {
                                    updateTarget("");
                                } else {
                                    String hint = localizedText.getText();
                                    updateTarget(hint);
                                }
                            } else {
                                Log.e(TAG, "No hints received");
                                updateTarget("");
                            }
                        }
                    }
                });
    }

    void updateTarget(String hint) {
        // A cleared reference means the target is gone; the update is dropped with a warning
        // instead of failing.
        IHintUpdater target = mHintTargetReference.get();
        if (target == null) {
            Log.w(TAG, "Hint interface is null; Returning...");
            return;
        }
        target.updateHint(hint);
    }
}

/*
 * Turns UP and DOWN navigation broadcasts into page-sized scrolls of a timed events list activity.
 * onReceive acts only when its context is an AbstractListTimedEventsActivity that has events, and
 * it fetches the TTS player first. handleNavigation then computes a target index one page of fully
 * visible rows away. handleScrolling either scrolls there or plays the ttsPrompt extra when no
 * further page exists, and getIntentFilter supplies the two actions used for registration.
 */
package com.amazon.tv.alexaalerts.timedevents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.amazon.tv.alexaalerts.csm.AlertsTtsPlayer;

/**
 * Broadcast Receiver to handle navigation for {@link AbstractListTimedEventsActivity}
 */

class TimedEventNavigationReceiver extends BroadcastReceiver {

    private static final String TAG = "FTAA_NavigationReceiver";
    private static final String NAMESPACE = TimedEventNavigationReceiver.class.getSimpleName();

    /**
     * Refreshed on each handled broadcast before navigation runs, so playEndNavigationTts always
     * uses a freshly fetched player.
     */
    private AlertsTtsPlayer mAlertsTtsPlayer;
    private final IntentFilter mNavigationIntentFilter;

    TimedEventNavigationReceiver() {
        mNavigationIntentFilter = new IntentFilter();
        mNavigationIntentFilter.addAction("amazon.alexa.alerts.UP");
        mNavigationIntentFilter.addAction("amazon.alexa.alerts.DOWN");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String ttsPrompt = intent.getStringExtra("ttsPrompt");

        // A dynamically registered receiver gets the context it was registered with, so this
        // branch runs only when such an activity registered it.
        if (context instanceof AbstractListTimedEventsActivity) {
            AbstractListTimedEventsActivity activity = (AbstractListTimedEventsActivity) context;
            if (activity.hasTimedEvents()) {
                mAlertsTtsPlayer = getAlertsTtsPlayer(context);
                handleNavigation(action, ttsPrompt, activity);
            }
        }
    }

    private void handleNavigation(String action, String ttsPrompt,
                                  AbstractListTimedEventsActivity activity) {
        int selectedPos = activity.getSelectedPosition();
        // Page size: the number of fully visible rows.
        int partiallyVisiblePos = activity.maxNumOfFullyVisibleTimedEvents();
        final int itemCount = activity.getItemCount();

        switch (action) {
            case "amazon.alexa.alerts.UP":
                Log.i(TAG, "Received a navigate action UP.");
                // Example with a page of 4 and 10 items: UP from 2 is allowed and targets -2,
                // which handleScrolling clamps to 0. UP from 0 plays the prompt.
                boolean hasEnoughUpPages = selectedPos > 0;
                handleScrolling(ttsPrompt, activity, hasEnoughUpPages, selectedPos - partiallyVisiblePos);
                break;
            case "amazon.alexa.alerts.DOWN":
                Log.i(TAG, "Received a navigate action DOWN.");
                // Example with a page of 4 and 10 items: DOWN from 2 targets 6, while DOWN from 8
                // fails 12 < 10 and plays the prompt. The check also keeps every DOWN target below
                // itemCount.
                boolean hasEnoughDownPages = selectedPos + partiallyVisiblePos < itemCount;
                handleScrolling(ttsPrompt, activity, hasEnoughDownPages, selectedPos + partiallyVisiblePos);
                break;
            default:
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "Could not scroll, unexpected action : " + action);
                }
        }
    }

    private void handleScrolling(String ttsPrompt, AbstractListTimedEventsActivity activity, boolean hasEnoughPages, int selectedItem) {
        if (hasEnoughPages) {
            // Clamps UP targets that overshoot the top of the list.
            if (selectedItem < 0) {
                selectedItem = 0;
            }
            activity.scrollToIndex(selectedItem);
        } else {
            playEndNavigationTts(ttsPrompt);
        }
    }

    private void playEndNavigationTts(String ttsPrompt) {
        // The prompt is the intent's "ttsPrompt" extra, parsed as a URI.
        Uri uri = Uri.parse(ttsPrompt);
        mAlertsTtsPlayer.playMedia(uri, null, NAMESPACE);

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "No further scrolling is possible");
        }
    }

    @SuppressWarnings("WeakerAccess")
    AlertsTtsPlayer getAlertsTtsPlayer(Context context) {
        // The context argument is not used by this implementation.
        return AlertsTtsPlayer.getAlertsTtsPlayer();
    }

    IntentFilter getIntentFilter() {
        return mNavigationIntentFilter;
    }
}

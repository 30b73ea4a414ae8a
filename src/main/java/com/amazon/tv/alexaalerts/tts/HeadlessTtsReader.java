package com.amazon.tv.alexaalerts.tts;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;
import com.amazon.tv.alexaalerts.csm.AlertsTtsPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Plays the read notifications prompts without a UI, used while the device is not interactive.
 * This class listens for media player completion events and sequentially plays the prompts.
 */
class HeadlessTtsReader implements MediaPlayer.OnCompletionListener,
        ReadNotificationsTtsService.ReadNotificationsTtsServiceCallback {
    /**
     * Also used as the Log.isLoggable tag for the info checks.
     */
    private static final String TAG = "FTAA_HeadlessTtsReader";
    private static final String NAMESPACE = HeadlessTtsReader.class.getSimpleName();
    private final AlertsTtsPlayer mAlertsTtsPlayer;
    /**
     * Holds TTS URLs in play order; consumed by polling, one per completion callback.
     */
    private Queue<String> mPromptQueue = new LinkedList<>();
    private String mActiveItem;

    HeadlessTtsReader(final AlertsTtsPlayer alertsTtsPlayer) {
        mAlertsTtsPlayer = alertsTtsPlayer;
    }

    /**
     * Adds the TTS url of each prompt in the payload to the prompt queue.
     * Stops at the first prompt without a TTS url.
     */
    private void extractPrompts(final ReadNotificationsPayload readNotificationsPayload) {
        // Prompts are queued in HashMap iteration order, not insertion order. A null map queues
        // nothing.
        final HashMap<String, PromptModel> payloadPrompts = readNotificationsPayload.getPrompts();
        if(payloadPrompts != null) {
            for (Map.Entry entry : payloadPrompts.entrySet()) {
                final String ttsUrl = ((PromptModel) entry.getValue()).getTtsUrl();
                if (TextUtils.isEmpty(ttsUrl)) {
                    Log.e(TAG, "TTS url is empty for the prompt entry=" + entry);
                    // URLs queued before the empty one stay queued and are still played.
                    return;
                }
                mPromptQueue.add(ttsUrl);
            }
        }
    }

    private static boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    /**
     * Polling an empty queue yields null, which ends the chain. No further playback is requested,
     * so no more completion callbacks arrive.
     */
    private void playQueuedItem() {
        mActiveItem = mPromptQueue.poll();
        if(TextUtils.isEmpty(mActiveItem)){
            if(isInfoLoggable())
                Log.i(TAG, "Ending tts play as active item is null");
        } else {
            playTtsFromUri(mActiveItem);
            if (isInfoLoggable()) {
                Log.i(TAG, "TTS playing for an item completed; waiting for callback");
            }
        }
    }

    /**
     * Play TTS from the uri.
     */
    private void playTtsFromUri(final String uri) {
        final Uri ttsUri = Uri.parse(uri);
         // Passes this reader as the completion listener, so each finished prompt starts the next
         // one.
         mAlertsTtsPlayer.playMedia(ttsUri, this, NAMESPACE);
    }

    /**
     * Getter for the prompt queue.
     */
    Queue<String> getPromptQueue() {
        // Returns the live queue, so changes through it affect playback.
        return mPromptQueue;
    }

    /**
     * When the prompt is completed, play the next queued item.
     */
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        // Drives the sequence: each completion polls and plays the next URL until the queue is
        // empty.
        playQueuedItem();
    }

    /**
     * Listener for notifications payload to read and play notifications.
     */
    @Override
    public void onReadNotifications(final ReadNotificationsPayload readNotificationsPayload) {
        if (isInfoLoggable()) {
            Log.i(TAG, "Received read notifications payload");
        }
        if (readNotificationsPayload == null) {
            Log.e(TAG, "Read notifications payload is empty");
            return;
        }

        extractPrompts(readNotificationsPayload);
        // Starts only the first prompt. The rest follow through onCompletion.
        playQueuedItem();
    }

    public void setPromptQueue(Queue<String> promptQueue) {
        // Replaces the queue outright. Entries here skip the empty-URL check in extractPrompts.
        mPromptQueue = promptQueue;
    }
}

package com.amazon.tv.alexaalerts.tts;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;
import com.amazon.tv.alexaalerts.csm.AlertsTtsPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * This class is to play the tts items one by one in queue format.
 */
public class ReadNotificationsTtsController implements MediaPlayer.OnCompletionListener {
    private static final String NAMESPACE = ReadNotificationsTtsController.class.getSimpleName();
    /**
     * Bit flags: start needs both, so mFlags must equal 3 (1 | 2).
     */
    private static final int UI_READY = 1;
    private static final int PAYLOAD_READY = 1 << 1;
    private static final String TAG = "FTAA_ReadNotiTtsControl";

    private final Listener mListener;
    private final AlertsTtsPlayer mAlertsTtsPlayer;
    /**
     * Replaced with a copy in initialize, so the caller's list is never consumed.
     */
    private Queue<String> mItemIds = new LinkedList<>();
    private Map<String, String> mTtsMap = new HashMap<>(0);
    private PromptModel mOutro;
    private String mActiveItemId;
    private int mFlags;

    /**
     * Provides callbacks to the caller.
     */
    public interface Listener {
        /**
         * TTS must be played only when the flag is not interrupted.
         * @return True if interrupted; else false.
         */
        boolean isTtsInterrupted();

        /**
         * Called when the item starts.
         */
        void onItemStart(String itemId);

        /**
         * Called when the item finishes.
         */
        void onItemFinish(String itemId);
    }

    public ReadNotificationsTtsController(final Listener listener) {
        this(listener, AlertsTtsPlayer.getAlertsTtsPlayer());
    }

    ReadNotificationsTtsController(final Listener listener, final AlertsTtsPlayer alertsTtsPlayer) {
        mListener = listener;
        mAlertsTtsPlayer = alertsTtsPlayer;
    }

    private boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    /**
     * Play TTS from the uri.
     */
    private void playTtsFromUri(final String uri) {
        final Uri ttsUri = Uri.parse(uri);
        mAlertsTtsPlayer.playMedia(ttsUri, this, NAMESPACE);
    }

    /**
     * The UI ready callback could happen later than the payload ready.
     * Mark the payload is ready and try to start the tts queue handling.
     */
    private void signalPayloadReady() {
        mFlags |= PAYLOAD_READY;
        tryStart();
    }

    /**
     * Starts playing the queued items and resets the ready flags.
     */
    private void start() {
        playNextItem();
        // Reset after playback begins, so a repeated signal of one kind cannot restart the queue.
        // Both signals are needed again.
        mFlags = 0;
    }

    private void tryStart() {
        // Equality rather than a bit test: any extra bit set would also block starting.
        if (mFlags == (UI_READY | PAYLOAD_READY)) {
            start();
        }
    }

    /**
     * Public method to cancel all queued items.
     */
    public void cancel() {
        mAlertsTtsPlayer.cancel(NAMESPACE);
        // Reports the item that was playing as finished. The queue, active item and outro are left
        // as they are.
        if(mActiveItemId != null) {
            mListener.onItemFinish(mActiveItemId);
        }
        // Clearing the flags means a new start needs both signals again.
        mFlags = 0;
    }

    /**
     * Public method to initialize the controller to play alerts tts
     * Enqueues the notifications items, tts map and the outro prompt.
     */
    public void initialize(final Map<String, String> ttsMap,
                           final List<String> itemIds,
                           final PromptModel outro) {
        if (isInfoLoggable()){
            Log.i(TAG, "Read notification payload is ready to read tts");
        }
        mOutro = outro;
        mTtsMap = ttsMap;
        mItemIds = new LinkedList<>(itemIds);
        // Payload and UI may signal in either order. Playback begins on the second one.
        signalPayloadReady();
    }

    /**
     * When the prompt is completed, play the next queued item.
     */
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        // Reports the item that just finished before polling the next, so listeners see finish
        // before the next start.
        if (mActiveItemId != null) {
            mListener.onItemFinish(mActiveItemId);
        }
        playNextItem();
    }

    /**
     * Plays the next queued item, or the outro when no playable item is left.
     */
    void playNextItem() {
        // The item is removed from the queue even when playback is interrupted or its prompt is
        // missing.
        mActiveItemId = mItemIds.poll();
        String prompt = mTtsMap.get(mActiveItemId);
        while (!mItemIds.isEmpty() && (TextUtils.isEmpty(mActiveItemId) || prompt == null)) {
            mActiveItemId = mItemIds.poll();
            prompt = mTtsMap.get(mActiveItemId);
        }
        // When interrupted, neither the item nor the outro plays, and no completion callback
        // follows.
        if(mListener.isTtsInterrupted()) {
            Log.i(TAG, "TTS interrupted;Not playing next item.");
        } else if(!TextUtils.isEmpty(mActiveItemId) && (prompt != null)){
            mListener.onItemStart(mActiveItemId);
            playTtsFromUri(prompt);
            if (isInfoLoggable()) {
                Log.i(TAG, "TTS playing completed; waiting for callback");
            }
        } else {
            if (isInfoLoggable()) {
                Log.i(TAG, "Ending tts play as active item or prompt is null; Active item=" + mActiveItemId + " Prompt=" + prompt);
            }
            mActiveItemId = null;
            if(mOutro != null) {
                // The outro is passed to the player with this controller as its listener, so its
                // completion also reaches onCompletion; cleared, so it plays once.
                playTtsFromUri(mOutro.getTtsUrl());
                mOutro = null;
            }
        }
    }

    /**
     * UI ready callback that marks the UI is ready and invokes the tts queue handling.
     */
    public void signalUIReady() {
        mFlags |= UI_READY;
        tryStart();
    }
}

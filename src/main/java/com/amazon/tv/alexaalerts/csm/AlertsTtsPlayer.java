/*
 * Plays one audio resource at a time on behalf of a namespace, through a single process-wide
 * instance. Every MediaPlayer create, start, stop and release runs on one single-thread executor.
 * They therefore happen in call order, and mMediaPlayer is touched only on that thread. playMedia
 * first queues a stop of the current clip and then records the new namespace. cancel with a
 * namespace stops playback only while that namespace is still the active one. On devices with both
 * the Amazon audio manager and far-field features, the player is built with the FLAG_AUTO_OUT
 * attribute.
 */
package com.amazon.tv.alexaalerts.csm;

import amazon.media.AmazonAudioManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.tv.alexaalerts.AlertsApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlertsTtsPlayer {

   private static final String TAG = "FTAA_AlertsTtsPlayer";
   private static final String AMAZON_AUDIO_MANAGER_FEATURE = "com.fireos.sdk.amazon_audio_manager";

   /**
    * The holder class is loaded, and the player built, on the first getAlertsTtsPlayer call.
    */
   private static class InstanceHolder {

      @SuppressLint("StaticFieldLeak")
      private static final AlertsTtsPlayer ALERTS_TTS_PLAYER =
         new AlertsTtsPlayer(AlertsApplication.getInstance());
   }

   private final ExecutorService mMediaOperationExecutorService;
   private final AudioManager mAudioManager;
   private final Context mApplicationContext;
   private final boolean mHasFarFieldFeature;
   private final boolean mHasAmazonAudioManagerFeature;
   /**
    * Null when nothing is playing, after a cancel, or after a failed create.
    */
   private MediaPlayer mMediaPlayer;
   /**
    * Namespace of the latest playMedia call, or null after cancel. The public cancel compares its
    * argument against this value.
    */
   private String mActiveNamespace;

   AlertsTtsPlayer(final Context context) {
      mApplicationContext = context;
      mMediaOperationExecutorService = Executors.newSingleThreadExecutor();
      mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
      final PackageManager packageManager = mApplicationContext.getPackageManager();
      mHasFarFieldFeature = packageManager.hasSystemFeature("com.amazon.far_field.enabled");
      mHasAmazonAudioManagerFeature =
         packageManager.hasSystemFeature(AMAZON_AUDIO_MANAGER_FEATURE);
   }

   public static AlertsTtsPlayer getAlertsTtsPlayer() {
      return InstanceHolder.ALERTS_TTS_PLAYER;
   }

   private static boolean isInfoLoggable() {
      return Log.isLoggable(TAG, Log.INFO);
   }

   private synchronized void setActiveNamespace(final String activeNamespace) {
      mActiveNamespace = activeNamespace;
   }

   public void cancel(final String namespace) {
      // A null namespace argument throws here. A null active namespace never matches, so a cancel
      // after a stop is ignored.
      if (!namespace.equals(mActiveNamespace)) {
         Log.w(TAG, "Ignoring cancel for inactive namespace : " + namespace);
      } else {
         if (isInfoLoggable()) {
            Log.i(TAG, "Cancelling TTS for namespace : " + namespace);
         }
         cancel();
      }
   }

   private void cancel() {
      // The namespace is cleared at once on the calling thread, while stopping the player waits
      // its turn on the executor.
      setActiveNamespace(null);
      mMediaOperationExecutorService.submit(new Runnable() {
         @Override
         public void run() {
            if (mMediaPlayer == null) {
               Log.w(TAG, "Nothing to stop; no media player.");
            } else {
               mMediaPlayer.stop();
               mMediaPlayer.release();
               mMediaPlayer = null;
            }
         }
      });
   }

   public void playMedia(final Uri resourceUri, final MediaPlayer.OnCompletionListener onCompletionListener, final String namespace) {
      if (isInfoLoggable()) {
         Log.i(TAG, "Speaking Resource for namespace : " + namespace);
      }
      // Order matters: the stop is queued before the create, and the namespace is set after cancel
      // has cleared it. For playMedia(a) then playMedia(b), the executor runs create a, then stop
      // and release a, then create b, and the active namespace ends as b.
      cancel();
      setActiveNamespace(namespace);
      mMediaOperationExecutorService.submit(new Runnable() {
         @Override
         public void run() {
            if (mHasAmazonAudioManagerFeature && mHasFarFieldFeature) {
               Log.i(TAG, "Adding FLAG_AUTO_OUT flag on stream.");
               final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                  .setFlags((AmazonAudioManager.FLAG_AUTO_OUT)).build();
               // Each created player gets a fresh audio session id from the audio manager.
               mMediaPlayer = MediaPlayer.create(mApplicationContext, resourceUri, null,
                  audioAttributes, mAudioManager.generateAudioSessionId());
            } else {
               mMediaPlayer = MediaPlayer.create(mApplicationContext, resourceUri);
            }
            // MediaPlayer.create returns null when the resource cannot be prepared.
            if (mMediaPlayer == null) {
               Log.e(TAG, "Unable to create media player for namespace : " + namespace);
               if (onCompletionListener != null) {
                  // Reported as a completion, on the main thread as MediaPlayer does, so a queue
                  // of clips goes on with the next one.
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                     @Override
                     public void run() {
                        onCompletionListener.onCompletion(null);
                     }
                  });
               }
               return;
            }
            // The listener is attached before start, so it is in place when this clip ends.
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.start();
         }
      });
   }
}

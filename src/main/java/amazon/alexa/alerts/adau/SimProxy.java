/*
 * Defers SIM client calls until a connection exists. Each public operation wraps its SimClient or
 * TtsPlayer call in a Runnable and passes it to runOrQueue. runOrQueue runs it at once on the
 * calling thread when a client is set, and queues it otherwise. connect requests a connection, and
 * onConnect stores the client and its TTS player, then drains the queue in call order.
 * onDisconnect and release clear both references, so later calls queue again.
 */
package amazon.alexa.alerts.adau;

import amazon.speech.simclient.Header;
import amazon.speech.simclient.SimConnectionListener;
import amazon.speech.simclient.EventCallback;
import amazon.speech.simclient.SimClientCallback;
import amazon.speech.simclient.PlaybackListener;
import amazon.speech.simclient.SimClient;
import amazon.speech.simclient.TtsPlayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SimProxy implements SimClientHelper, SimConnectionListener {

  private static final String TAG = LogUtils.getLogTag(SimProxy.class);
  /**
   * Held weakly so the proxy does not keep the context alive; connect does nothing once it has
   * been collected.
   */
  private final WeakReference<Context> mContextWeakReference;
  /**
   * Volatile so that unsynchronized readers such as cancelTts and release see the value set by
   * onConnect or cleared elsewhere.
   */
  private volatile SimClient mSimClient;
  private volatile TtsPlayer mTtsPlayer;
  /**
   * FIFO queue of calls made while no client was set; connect empties it and onConnect replays it.
   */
  private Queue<Runnable> mSimCallQueue;

  public SimProxy(Context context) {
    mContextWeakReference = new WeakReference<Context>(context);
    mSimCallQueue = new ConcurrentLinkedQueue<Runnable>();
  }

  /**
   * Polls until empty, so runnables added while draining also run; it runs under the onConnect
   * lock with mSimClient already set, and if a runnable throws, the rest stay queued.
   */
  private void executeQueue() {
    Runnable r;
    while ((r = mSimCallQueue.poll()) != null) {
      r.run();
    }
  }

  /**
   * Synchronized with onConnect and onDisconnect, so no call can be queued after the drain but
   * before the client is set; early calls therefore run after connecting, in the order they were
   * made.
   */
  private synchronized void runOrQueue(final Runnable r) {
    if (mSimClient == null) {
      mSimCallQueue.offer(r);
    } else {
      r.run();
    }
  }

  public void acknowledgeDirective(final String directiveId) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.acknowledgeDirective(directiveId);
          }
        });
  }

  /** Called to request the ability to request AUDIO_ALERT focus from SIM Controller. */
  @Override
  public void addAudioAlertFocus(final String messageId) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.addAudioAlertFocus(messageId);
          }
        });
  }

  @Override
  public void addDeviceContext(
      final Header context, final String payload, final boolean persistentSourceLocator) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.addDeviceContext(context, payload, persistentSourceLocator);
          }
        });
  }

  /** Called to request the ability to request VISUAL focus from SIM Controller. */
  public void addVisualFocus(final String namespace) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.addVisualFocus(namespace);
          }
        });
  }

  public void cancelTts() {
    // Not queued: cancelling before a connection or after a disconnect does nothing.
    if (mSimClient != null && mTtsPlayer != null) {
      mTtsPlayer.cancel();
    }
  }

  public void connect() {
    Context context = mContextWeakReference.get();
    // Calls still waiting from earlier are dropped here and will not replay on the next onConnect.
    mSimCallQueue.clear();
    if (context != null && mSimClient == null) {
      SimClient.connect(context, this);
    }
  }

  void initialize(final SimClient simClient, final TtsPlayer ttsPlayer) {
    mSimClient = simClient;
    mTtsPlayer = ttsPlayer;
  }

  public void listen(final int ms, final SimClientCallback callback) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.listen(ms, callback);
          }
        });
  }

  @Override
  public synchronized void onConnect(final SimClient simClient) {
    // The TTS player comes from the same client, so both references change together.
    initialize(simClient, simClient.getTtsPlayer());
    executeQueue();
  }

  @Override
  public synchronized void onDisconnect() {
    mSimClient = null;
    mTtsPlayer = null;
  }

  public void prepareTtsPlayer() {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            // An IllegalStateException from prepare is only logged, not passed to the caller.
            if (mTtsPlayer != null) {
              try {
                mTtsPlayer.prepare();
              } catch (IllegalStateException e) {
                Log.e(TAG, "TTS player prepare error: " + e.getMessage(), e);
              }
            }
          }
        });
  }

  /**
   * Releases the connection, if one was made.
   */
  public void release() {
    // Nothing to release when never connected or already disconnected; the call queue is left as
    // it is.
    if (mSimClient == null) {
      return;
    }
    mTtsPlayer.cancel();
    mSimClient.release();
    mSimClient = null;
    mTtsPlayer = null;
  }

  /** Called to release AUDIO_ALERT focus from the SIM controller. */
  @Override
  public void releaseAudioAlertFocus(final String messageId) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.releaseAudioAlertFocus(messageId);
          }
        });
  }

  /** Called to release VISUAL focus from the SIM controller. */
  public void releaseVisualFocus(final String namespace) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.releaseVisualFocus(namespace);
          }
        });
  }

  @Override
  public void removeDeviceContext(final Header context) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.removeDeviceContext(context);
          }
        });
  }

  @Override
  public void sendEvent(final Header context, final String payload, final int priority) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.sendEvent(context, payload, priority);
          }
        });
  }

  public void sendEvent(
      final Header context,
      final String payload,
      final EventCallback eventCallback,
      final int priority) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mSimClient.sendEvent(context, payload, eventCallback, priority);
          }
        });
  }

  /**
   * Later calls use the new queue; calls already in the old one are not moved.
   */
  void setSimCallQueue(Queue<Runnable> queue) {
    mSimCallQueue = queue;
  }

  public void speakContent(
      final String contentId, final String tag, final PlaybackListener listener) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            // The content id is first resolved to a playable Uri through the client; speakUri
            // skips this step.
            Uri audioContent = mSimClient.getContentUri(contentId);
            mTtsPlayer.play(audioContent, tag, listener);
          }
        });
  }

  public void speakUri(final Uri audioContent, final String tag, final PlaybackListener listener) {
    runOrQueue(
        new Runnable() {
          @Override
          public void run() {
            mTtsPlayer.play(audioContent, tag, listener);
          }
        });
  }
}

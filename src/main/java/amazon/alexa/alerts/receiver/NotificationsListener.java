/*
 * Abstract base that listens on the process-local LocalBroadcastManager for list, ring and
 * pre-ring actions and sends each to a subclass hook. The constructor fills the filter.
 * startListening registers the inner receiver with it and stopListening unregisters that same
 * receiver object. getNoListTime reads two second values from the AlertConfig style and returns
 * their sum in milliseconds.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public abstract class NotificationsListener {

    /**
     * Intent broadcasted when a "list alerts" directive is received.
     */
    public static final String ACTION_LIST = "com.amazon.alerts.controller.LIST_ALERTS";

    /**
     * Intent broadcasted when an alert starts ringing.
     */
    public static final String ACTION_RING = "amazon.alerts.alerts.ACTION_RING";

    /**
     * Intent broadcasted ahead of an alert starting to ring.
     */
    public static final String ACTION_PRE_RING = "amazon.alerts.alerts.ACTION_PRE_RING";

    private static final String TAG = LogUtils.getLogTag(NotificationsListener.class);

    /**
     * Used for the style lookup and for the broadcast manager; also open to subclasses.
     */
    protected final Context mContext;

    /**
     * A single instance is kept, so the object unregistered in stopListening is the one
     * startListening registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (null == intent) {
                Log.wtf(TAG, "intent is null");
                return;
            }
            switch (intent.getAction()) {
                case ACTION_LIST:
                    handleListIntent(intent);
                    break;
                case ACTION_RING:
                    handleRingIntent(intent);
                    break;
                case ACTION_PRE_RING:
                    handlePreRingIntent(intent);
                    break;
                // The filter admits only the three actions above, so this branch is reached only
                // if the filter and the switch differ.
                default:
                    Log.e(TAG, "cannot process unknown action " + intent.getAction());
                    break;
            }
        }
    };

    /**
     * Filled once in the constructor and reused by every startListening call.
     */
    private final IntentFilter filter = new IntentFilter();


    public NotificationsListener(final Context context) {
        mContext = context;

        filter.addAction(ACTION_LIST);
        filter.addAction(ACTION_RING);
        filter.addAction(ACTION_PRE_RING);
    }

    /**
     * Each attribute falls back to 0 when the style does not set it. For example, countdownTime 10
     * and noListTime 5 give 15 seconds, which is returned as 15000 ms.
     */
    public long getNoListTime() {
        TypedArray a = mContext.obtainStyledAttributes(R.style.AlertConfig, R.styleable.AlertConfig);
        int preRingTime = a.getInteger(R.styleable.AlertConfig_countdownTime, 0);
        int noListTime = a.getInteger(R.styleable.AlertConfig_noListTime, 0);
        // Both values are read before the TypedArray is recycled, because it must not be used
        // after recycle.
        a.recycle();
        return TimeUnit.SECONDS.toMillis(preRingTime + noListTime);
    }

    /**
     * LocalBroadcastManager calls these hooks on the main thread with the received intent.
     */
    public abstract void handleListIntent(Intent intent);

    public abstract void handleRingIntent(Intent intent);

    public abstract void handlePreRingIntent(Intent intent);

    /**
     * Only intents sent through LocalBroadcastManager in this process reach the receiver;
     * system-wide broadcasts do not.
     */
    public void startListening() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    public void stopListening() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}

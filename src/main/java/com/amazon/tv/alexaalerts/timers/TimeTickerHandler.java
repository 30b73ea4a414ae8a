package com.amazon.tv.alexaalerts.timers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Helper handler used to post a delayed message on an interval to the UI thread to update timer
 * values on the timer list scene.
 */
class TimeTickerHandler extends Handler {
    static final int MSG_TICK = 1;

    private static final String TAG = "FTAA_TimeTickerHandler";

    /**
     * 1000 ms between the end of one refresh and the next tick.
     */
    private static final long TIMER_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    /**
     * A weak reference keeps a queued tick from holding a finished activity in memory.
     */
    private final WeakReference<ListTimersActivity> mListTimersActivity;

    /**
     * Creates a new handler, taking in a reference to the Activity that this handler sends
     * messages to.
     *
     * @param listTimersActivity The activity to receive notification messages from this handler.
     */
    TimeTickerHandler(ListTimersActivity listTimersActivity) {
        mListTimersActivity = new WeakReference<>(listTimersActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                ListTimersActivity listTimersActivity = mListTimersActivity.get();
                if (listTimersActivity != null) {
                    listTimersActivity.refreshTimersList();
                    // The next tick is scheduled only after a refresh succeeds. The chain stops
                    // when the activity is gone or onPause removes MSG_TICK. Each refresh
                    // recomputes from the clock, so scheduling delays do not build up in the shown
                    // values.
                    sendEmptyMessageDelayed(MSG_TICK, TIMER_UPDATE_INTERVAL);
                } else {
                    Log.w(TAG,
                          "Dropped timer countdown tick message because activity reference is null.");
                }
                break;
            default:
                Log.w(TAG,
                      "While handling timer countdown, received unknown msg=" + msg.what);
                break;
        }
    }
}

/*
 * Sends one ClientRequest each time it is run and reports the outcome to its Listener, passing
 * itself so the listener can tell a stale instance from the current one. When DeviceUtils.isFireTv
 * holds, the event goes through the SimClientHelper and success is reported at once. Otherwise it
 * goes through the SimProxy with this object as callback, so onFinish or onError reports later.
 * Each onError raises the attempt count before reporting, so the first failure reports attempt 1.
 * The listener decides whether and when to run it again.
 */
package amazon.alexa.alerts.retry;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SimProxy;
import amazon.alexa.alerts.utils.ApplicationUtils;
import amazon.alexa.alerts.utils.DeviceUtils;
import amazon.directive.model.ClientRequest;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.SimErrors;
import amazon.speech.simclient.EventCallback;

import android.content.Context;
import android.util.Log;

/**
 * Runnable that sends a single event and reports the result to its listener.
 */
public class Retryable implements EventCallback, Runnable {
    /**
     * This interface is to be implemented by objects interested in communicating with Retryable object
     */
    public interface Listener {
        void onFailure(Retryable retryable, long id, int attempt, boolean retry);
        void onSuccess(long id);
    }

    private static final String TAG = LogUtils.getLogTag(Retryable.class);
    private long mId;
    /**
     * Count of failed sends so far; it starts at 0 and only onError raises it, so the same
     * instance keeps counting across retries.
     */
    private int mAttempt;
    private Listener mListener;
    private ClientRequest mEvent;
    private SimProxy mSimProxy;
    private Context mContext;

    public Retryable(long id, Listener listener, ClientRequest event, SimProxy simProxy,
                     Context context) {
        mId = id;
        mListener = listener;
        mEvent = event;
        mSimProxy = simProxy;
        mContext = context;
    }

    @Override
    public void onError(String errMessage, int errCode) {
        Log.d(TAG, String.format("onError: %s (%d)", errMessage, errCode));
        // These error codes are always retried
        if ((errCode == 1429 || errCode == 1500 || errCode == 1503)) {
            Log.d(TAG, String.format("Retry for error %s (%d)", errMessage, errCode));
            mListener.onFailure(this, mId, ++mAttempt, true);
        } else if ((errCode == 1103) && SimErrors.isRetriable(errCode)) {
            Log.d(TAG, "Received an internal error. Retrying");
            mListener.onFailure(this, mId, ++mAttempt, true);
        } else {
            // Any other error is reported as not to be retried, still with the raised attempt
            // count.
            mListener.onFailure(this, mId, ++mAttempt, false);
        }
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish");
        mListener.onSuccess(mId);
    }

    @Override
    public void run() {
        if (DeviceUtils.isFireTv(mContext)) {
            Log.i(TAG, String.format("Sending %s event through SimClientHelper", mEvent.getName()));
            ApplicationUtils.getSimClientHelper(mContext)
                    .sendEvent(new Header(mEvent.getNamespace(), mEvent.getName()),
                    mEvent.getPayload(), 0);
            // No callback is given here, so the event is treated as sent.
            mListener.onSuccess(mId);
        } else {
            Log.i(TAG, String.format("Sending %s event through ADAU SimProxy", mEvent.getName()));
            // Passing this as the callback makes the SimProxy result arrive in onFinish or
            // onError.
            mSimProxy.sendEvent(new Header(mEvent.getNamespace(), mEvent.getName()), mEvent.getPayload(),
                    this, 0);
        }
    }
}

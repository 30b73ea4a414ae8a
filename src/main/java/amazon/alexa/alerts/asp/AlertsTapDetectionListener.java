/*
 * Receives tap results from the audio signal processor, records a metric for each one and forwards
 * it to an IAspTapDetectionCallback. Result 1 goes to onDeviceSingleTap, 2 goes to
 * onDeviceDoubleTap and anything else goes to onDeviceUnknownTap. With no callback, the result is
 * only logged.
 */
package amazon.alexa.alerts.asp;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

public class AlertsTapDetectionListener implements AudioSignalProcessor.TapDetectionListener {
    private static final String TAG = LogUtils.getLogTag(AlertsTapDetectionListener.class);
    private Context mContext;
    private IAspTapDetectionCallback mCallback;

    public AlertsTapDetectionListener(Context context, IAspTapDetectionCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onTapDetectionResult(int tapResult) {
        // A null callback also skips the metric, so ignored taps are not counted.
        if (mCallback == null) {
            Log.i(TAG, "No callback is defined. Ignoring tap detection result " + tapResult);
        } else {
            Log.i(TAG, "Handling tap result " + tapResult);
            // 1 is a single tap, 2 a double tap
            switch (tapResult) {
                case 1:
                    Log.i(TAG, "Invoking callback to handle single tap");

                    MetricsManager.getInstance().recordOccurrence(mContext, "asp_single_tap_detected_for_alert");
                    mCallback.onDeviceSingleTap();
                    break;
                case 2:
                    Log.i(TAG, "Invoking callback handling double tap");

                    MetricsManager.getInstance().recordOccurrence(mContext, "asp_double_tap_detected_for_alert");
                    mCallback.onDeviceDoubleTap();
                    break;
                // Any value besides 1 and 2, for example 0 or 3, lands here and is still passed on
                // as an unknown tap.
                default:
                    Log.i(TAG, "Invoking callback to handling unknown tap result");

                    MetricsManager.getInstance().recordOccurrence(mContext, "asp_unknown_tap_detected_for_alert");
                    mCallback.onDeviceUnknownTap();
                    break;
            }
        }
    }
}

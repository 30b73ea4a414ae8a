/*
 * Actions for single, double and unrecognized taps, as dispatched by AlertsTapDetectionListener.
 */
package amazon.alexa.alerts.asp;

public interface IAspTapDetectionCallback {
    void onDeviceSingleTap();
    void onDeviceDoubleTap();
    void onDeviceUnknownTap();
}

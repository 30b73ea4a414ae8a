/*
 * Creates an alert's volume ramp, given whether its volume should ascend.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;

public interface IVolumeRampFactory {
    IVolumeRamp getVolumeRamp(TimedEvent alarm, boolean shouldAscend, Context context);
}

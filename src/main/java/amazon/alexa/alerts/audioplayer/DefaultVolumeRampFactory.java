/*
 * Supplies volume ramps for timed events. Two ramps are built lazily on the first call and then
 * reused: a constant full-volume ramp, and one read from the VolumeRamp style resource. Only
 * alarms that should set their volume from the beginning get the resource ramp.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.res.TypedArray;

/*
  This class creates a volume ramp based on values in the client's VolumeRamp style resource.
  The ramp is applied only if the event meets basic requirements (an alarm that should set its
  volume from the beginning); otherwise a ramp with constant full volume is returned.
 */
public class DefaultVolumeRampFactory implements IVolumeRampFactory {

    private static final float DEFAULT_INITIAL_VOLUME = 1.0F;
    private static final int DEFAULT_TOTAL_TIME_SECONDS = 20;

    private IVolumeRamp mNoRamp;
    private IVolumeRamp mRamp;

    /**
     * Each row holds the volume attribute and the time attribute of one interior control point.
     */
    private static final int[][] RESOURCE_IDS = {
        {R.styleable.VolumeRamp_cpOneVolume, R.styleable.VolumeRamp_cpOneTimeSeconds},
        {R.styleable.VolumeRamp_cpTwoVolume, R.styleable.VolumeRamp_cpTwoTimeSeconds}
    };

    private void initRamps(Context context) {
        mNoRamp = new BezierVolumeRamp();
        mRamp = populateRampFromResources(context);
    }

    private IVolumeRamp populateRampFromResources(Context context) {
        BezierVolumeRamp volumeRamp;
        TypedArray typedArray = context
                .obtainStyledAttributes(R.style.VolumeRamp, R.styleable.VolumeRamp);
        // Without an initial volume or a total time, the resource ramp is the same constant
        // full-volume ramp.
        if (typedArray.hasValue(R.styleable.VolumeRamp_initialVolume) || typedArray
                .hasValue(R.styleable.VolumeRamp_totalTimeSeconds)) {
            // Unfilled slots stay null and are removed by BezierVolumeRamp. The loop fills at most
            // the first two, so the third is always null.
            BezierVolumeRamp.ControlPoint[] controlPoints =
                    new BezierVolumeRamp.ControlPoint[3];
            try {
                float initialVolume = typedArray
                        .getFloat(R.styleable.VolumeRamp_initialVolume, DEFAULT_INITIAL_VOLUME);
                // Seconds are converted to milliseconds; the default of 20 gives 20000 ms.
                long totalTime = 1000L * typedArray
                        .getInt(R.styleable.VolumeRamp_totalTimeSeconds, DEFAULT_TOTAL_TIME_SECONDS);
                // at most two interior control points are read here
                for (int resourceIdsIndex = 0; resourceIdsIndex < (controlPoints.length - 1)
                        && typedArray.hasValue(RESOURCE_IDS[resourceIdsIndex][0]) && typedArray
                        .hasValue(RESOURCE_IDS[resourceIdsIndex][1]); ++resourceIdsIndex) {
                    float volume = typedArray
                            .getFloat(RESOURCE_IDS[resourceIdsIndex][0], DEFAULT_INITIAL_VOLUME);
                    long controlPointTime = 1000L * typedArray
                            .getInt(RESOURCE_IDS[resourceIdsIndex][1], DEFAULT_TOTAL_TIME_SECONDS);
                    controlPoints[resourceIdsIndex] =
                            new BezierVolumeRamp.ControlPoint(controlPointTime, volume);
                }
                volumeRamp =
                        new BezierVolumeRamp(totalTime, initialVolume, controlPoints);
            } finally {
                // recycle runs in finally, so the TypedArray is returned even if reading fails.
                typedArray.recycle();
            }
        } else {
            volumeRamp = new BezierVolumeRamp();
        }
        return volumeRamp;
    }

    IVolumeRamp getNoRamp() {
        return mNoRamp;
    }

    IVolumeRamp getRamp() {
        return mRamp;
    }

    @Override
    public IVolumeRamp getVolumeRamp(TimedEvent event, boolean shouldSetVolumeFromBeginning, Context context) {
        // The context is used only when the ramps have not been built yet; later calls return the
        // same cached instances.
        if (mRamp == null || mNoRamp == null) {
            initRamps(context);
        }
        // A null event, any other type, or a false flag gets the constant ramp.
        if (event != null && event.getType()
                .equals(TimedEvent.EventType.ALARM) && shouldSetVolumeFromBeginning) {
            return mRamp;
        } else {
            return mNoRamp;
        }
    }
}

/*
 * Maps elapsed time to a playback volume in [0, 1] along a Bezier curve whose first control point
 * is the start volume at time 0 and whose last is full volume at the total time. The constructors
 * build the control point array once, and getVolume picks the formula from the number of points.
 * getDeltaT tells the caller how often to poll: at a fixed short interval while the ramp runs, and
 * at a long interval once it is past the end. Past the total time the volume is always 1.
 */
package amazon.alexa.alerts.audioplayer;

import java.util.ArrayList;

/*
  This class creates a Bezier curve for volume versus time. The underlying Bezier curve formula
  is a parametric equation with independent variable t; here t is mapped directly to time.
  The number of control points, endpoints included, can range from one to four. This is linked
  to the order of the curve.
  One control point -> volume of 1 for all time.
  Two control points -> linear equation (order 1).
  Three control points -> quadratic equation (order 2).
  Four control points -> cubic equation (order 3).
 */
public class BezierVolumeRamp implements IVolumeRamp {

    public static class ControlPoint {
        private final long mTime;
        private final float mVolume;

        ControlPoint(long time, float volume) {
            mTime = time;
            mVolume = volume;
        }

        public long getTime() {
            return mTime;
        }

        public float getVolume() {
            return mVolume;
        }
    }

    private static final long DEFAULT_DELTA_T_MS = 200;
    private final ControlPoint[] mControlPoints;
    private final int mNumControlPoints;
    private final long mTotalTime;

    public BezierVolumeRamp() {
        // A single point makes getVolume return that point's volume, 1.0, at every time.
        mNumControlPoints = 1; // force volume of 1 for all time
        mTotalTime = DEFAULT_TOTAL_TIME_MS;
        mControlPoints = new ControlPoint[mNumControlPoints];
        mControlPoints[0] = new ControlPoint(mTotalTime, 1.0F);
    }

    public BezierVolumeRamp(float initialVolume) {
        this(DEFAULT_TOTAL_TIME_MS, initialVolume);
    }

    public BezierVolumeRamp(long totalTime) {
        this(totalTime, 0);
    }

    public BezierVolumeRamp(long totalTime, float initialVolume) {
        this(totalTime, initialVolume, new ControlPoint[0]);
    }

    public BezierVolumeRamp(long totalTime, float initialVolume, ControlPoint... controlPoints) {
        final int MAX_NUM_INTERIOR_CONTROL_POINTS = 2;

        // Only the start volume is clipped here; interior point volumes are stored as given, and
        // the curve output is clipped later.
        initialVolume = clipVolume(initialVolume);
        // A non-positive total time falls back to the default.
        mTotalTime = totalTime > 0 ? totalTime : DEFAULT_TOTAL_TIME_MS;
        controlPoints = removeNullElements(controlPoints);
        int numControlPoints = (controlPoints != null? controlPoints.length : 0);
        // Extra interior points beyond two are dropped, which keeps the curve at most cubic.
        numControlPoints = Math.min(numControlPoints, MAX_NUM_INTERIOR_CONTROL_POINTS);
        mNumControlPoints = 2 + numControlPoints; // endpoints count as control points
        mControlPoints = new ControlPoint[mNumControlPoints];
        mControlPoints[0] = new ControlPoint(0, initialVolume);
        mControlPoints[mNumControlPoints - 1] = new ControlPoint(mTotalTime, 1.0F);
        // Interior points affect the curve only through their volumes, in array order; t comes
        // from time over total time, so their stored times are not read.
        for (int i = 0; i < numControlPoints; ++i) {
            mControlPoints[i + 1] = controlPoints[i];
        }
    }

    /**
     * Example: with a total of 10000 ms, time 2500 gives t = 0.25, and times outside [0, total]
     * are clamped first.
     */
    private double convertTimeToT(long time) {
        return (double) clipTime(time) / (double) mTotalTime;
    }

    /**
     * Example: start 0.2, end 1.0, t = 0.5 gives 0.6.
     */
    private double orderOne(double t) {
        return (1 - t) * mControlPoints[0].getVolume() + t * mControlPoints[1].getVolume();
    }

    /**
     * Example: volumes 0, 0, 0, 1 at t = 0.5 give 0.125, a slow start that rises late.
     */
    private double orderThree(double t) {
        return Math.pow(1 - t, 3) * mControlPoints[0].getVolume() + Math.pow(1 - t, 2) * 3 * t * mControlPoints[1]
                .getVolume() + (1 - t) * 3 * Math.pow(t, 2) * mControlPoints[2].getVolume() + Math.pow(t, 3)
                * mControlPoints[3].getVolume();
    }

    /**
     * Example: volumes 0, 0.5, 1 at t = 0.5 give 0.25*0 + 0.5*0.5 + 0.25*1 = 0.5.
     */
    private double orderTwo(double t) {
        return Math.pow(1 - t, 2) * mControlPoints[0].getVolume() + (1 - t) * 2 * t * mControlPoints[1].getVolume()
                + Math.pow(t, 2) * mControlPoints[2].getVolume();
    }

    long clipTime(long time) {
        if (time < 0) {
            time = 0;
        } else if (time > mTotalTime) {
            time = mTotalTime;
        }
        return time;
    }

    float clipVolume(double volume) {
        return clipVolume((float) volume);
    }

    float clipVolume(float volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }
        return volume;
    }

    /**
     * While the ramp is running, the caller re-reads the volume every 200 ms; after the end the
     * volume no longer changes.
     */
    @Override
    public long getDeltaT(long time) {
        if (time > mTotalTime) {
            return REALLY_LONG_TIME_MS;
        } else {
            return DEFAULT_DELTA_T_MS;
        }
    }

    int getOrder() {
        return mNumControlPoints - 1;
    }

    @Override
    public float getVolume(long time) {
        float volume;
        if (time > mTotalTime) {
            volume = 1.0F;
        } else {
            time = clipTime(time);
            double t = convertTimeToT(time);
            // The default branch covers four points, the most the main constructor allows.
            switch (mNumControlPoints) {
                case 1:
                    volume = mControlPoints[0].getVolume();
                    break;
                case 2:
                    volume = clipVolume(orderOne(t));
                    break;
                case 3:
                    volume = clipVolume(orderTwo(t));
                    break;
                default:
                    volume = clipVolume(orderThree(t));
                    break;
            }
        }
        return volume;
    }

    /**
     * Returns null for null input, which the constructor treats as no interior points.
     */
    ControlPoint[] removeNullElements(ControlPoint[] controlPoints) {
        ControlPoint[] noNullElements = null;
        if (controlPoints != null) {
            ArrayList<ControlPoint> controlPointArrayList = new ArrayList<>(controlPoints.length);
            for (ControlPoint controlPoint: controlPoints) {
                if (controlPoint != null) {
                    controlPointArrayList.add(controlPoint);
                }
            }
            noNullElements = controlPointArrayList.toArray(new ControlPoint[controlPointArrayList.size()]);
        }
        return noNullElements;
    }

}

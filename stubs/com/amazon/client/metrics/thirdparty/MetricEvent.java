// Stand-in for the device's metrics service client (thirdparty): an event's counters, timers and strings.
package com.amazon.client.metrics.thirdparty;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricEvent {
    private final String mProgram;
    private final String mSource;
    private final List<DataPoint> mDataPoints = new ArrayList<>();
    private final Map<String, Long> mTimerStarts = new HashMap<>();

    public MetricEvent(String program, String source) {
        if (program == null || program.isEmpty() || source == null || source.isEmpty()) {
            throw new IllegalArgumentException("program and source must not be empty");
        }
        mProgram = program;
        mSource = source;
    }

    public String getProgram() {
        return mProgram;
    }

    public String getSource() {
        return mSource;
    }

    public synchronized void incrementCounter(String name, double value) {
        DataPoint counter = find(name, DataPointType.CT);
        if (counter != null) {
            mDataPoints.remove(counter);
            value += Double.parseDouble(counter.getValue());
        }
        mDataPoints.add(new DataPoint(name, String.valueOf(value), DataPointType.CT));
    }

    public synchronized void addString(String name, String value) {
        mDataPoints.add(new DataPoint(name, value, DataPointType.DV));
    }

    public synchronized void addTimer(String name, double milliseconds) {
        mDataPoints.add(new DataPoint(name, String.valueOf(milliseconds), DataPointType.TI));
    }

    public synchronized void startTimer(String name) {
        mTimerStarts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void stopTimer(String name) {
        Long start = mTimerStarts.remove(name);
        if (start != null) {
            addTimer(name, SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized void removeTimer(String name) {
        mTimerStarts.remove(name);
        DataPoint timer = find(name, DataPointType.TI);
        if (timer != null) {
            mDataPoints.remove(timer);
        }
    }

    public synchronized void clear() {
        mTimerStarts.clear();
        mDataPoints.clear();
    }

    public synchronized List<DataPoint> getAsDataPoints() {
        return new ArrayList<>(mDataPoints);
    }

    private DataPoint find(String name, DataPointType type) {
        for (DataPoint point : mDataPoints) {
            if (point.getType() == type && point.getName().equals(name)) {
                return point;
            }
        }
        return null;
    }

    @Override
    public synchronized String toString() {
        StringBuilder text = new StringBuilder(mProgram).append('/').append(mSource);
        for (DataPoint point : mDataPoints) {
            text.append(' ').append(point);
        }
        return text.toString();
    }
}

package com.amazon.metrics.throttle.policy;

import android.os.SystemClock;

import com.amazon.mwac.assignment.ResultStatus;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Server error backoff policy requires that there's a required delay between
 * requests when previous response resulted in server error.
 *
 * Delays are exponential, starting with 2 seconds:
 * - 4 seconds
 * - 8 seconds
 * - ...
 * up to 3600 seconds.
 *
 * With random jitter
 */
class ServerErrorBackoffPolicy implements Policy {
    /**
     * Fixed for the instance's lifetime: 0 to 59 seconds from randomJitter, or the value given to
     * the constructor.
     */
    private int jitterSeconds;
    /**
     * Current backoff in seconds. It starts at 2, doubles on each allowed request up to 3600, and
     * returns to 2 once the last response is not a server error.
     */
    private int backoffSeconds;

    ServerErrorBackoffPolicy() {
        this(randomJitter());
    }

    ServerErrorBackoffPolicy(int jitterSeconds) {
        this.jitterSeconds = jitterSeconds;
        this.backoffSeconds = 2;
    }

    // Random jitter, each device will decide on an additional sleep time.
    private static int randomJitter() {
        final int maxJitterSeconds = 60;
        return new Random().nextInt(maxJitterSeconds);
    }

    @Override
    public int getRequiredHistorySize() { return 1; }

    @Override
    public boolean isAllowed(SessionContext session, Identity account,
                             Collection<String> weblabIds,
                             RequestHistory requestHistory) {
        List<RequestRecord> records = requestHistory.getRecords();
        // History is non-empty here, because this policy can only become active after a record has
        // been added.
        RequestRecord lastRecord = records.get(records.size() - 1);
        long historyTimeDiff = SystemClock.elapsedRealtime() - lastRecord.getTimestamp();
        // Decide whether request is allowed or not.
        boolean allowed;
        // The boundary still counts as blocked. Example: with backoff 4 and jitter 30, requests
        // stay blocked until more than 34000 ms after the error.
        if (lastRecord.getStatus() == ResultStatus.INTERNAL_SERVER_ERROR &&
                historyTimeDiff <= TimeUnit.SECONDS.toMillis(backoffSeconds + jitterSeconds)) {
            // Not allowed: history's last record indicates server error and it happened within the current backoff plus jitter.
            allowed = false;
        } else {
            allowed = true;
            // Grow backoff before the call, but not exceeding maximum time.
            backoffSeconds = Math.min(backoffSeconds * 2, 3600);
        }
        return allowed;
    }

    @Override
    public boolean shouldApply(RequestHistory history) {
        List<RequestRecord> records = history.getRecords();
        boolean shouldApply;
        if (records != null && records.size() >= 1)  {
            ResultStatus lastStatus = records.get(records.size() - 1).getStatus();
            shouldApply = lastStatus == ResultStatus.INTERNAL_SERVER_ERROR;
            if (!shouldApply) {
                // recordRequest consults this policy after each response, ahead of later policies
                // in the default order, so any non-error response resets the backoff here.
                backoffSeconds = 2;
            }
        } else {
            shouldApply = false;
        }
        return shouldApply;
    }
}

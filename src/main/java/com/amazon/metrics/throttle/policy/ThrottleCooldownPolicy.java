/*
 * Blocks further fetches for a cooldown after a throttled response. shouldApply makes the enforcer
 * select this policy when the latest record is THROTTLED. isAllowed then rejects requests until
 * the cooldown, fixed per instance at construction, has passed since that record.
 */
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
 * Throttle cooldown policy that requires that there's at least a 60 minutes + random jitter
 * delay between requests when the previous response was throttled.
 */
class ThrottleCooldownPolicy implements Policy {
    private final int cooldownMinutes;

    ThrottleCooldownPolicy() {
        this(randomCooldownMinutes());
    }

    ThrottleCooldownPolicy(int cooldownMinutes) {
        this.cooldownMinutes = cooldownMinutes;
    }

    // Random cooldown between 60 and 119 minutes.
    private static int randomCooldownMinutes() {
        // The same 60 serves as both the random bound and the offset, giving 60 to 119.
        final int maxCooldownMinutes = 60;
        return new Random().nextInt(maxCooldownMinutes) + maxCooldownMinutes;
    }

    @Override
    public int getRequiredHistorySize() {
        return 1;
    }

    @Override
    public boolean isAllowed(SessionContext sessionContext, Identity account,
                             Collection<String> weblabIds,
                             RequestHistory requestHistory) {
        boolean allowed;
        List<RequestRecord> records = requestHistory.getRecords();
        // The index is valid because the enforcer activates this policy only after shouldApply has
        // seen at least one record.
        RequestRecord lastRecord = records.get(records.size() - 1);
        if (lastRecord.getStatus() != ResultStatus.THROTTLED)  {
            allowed = true;
        } else {
            // For example, a throttle at 1,000,000 ms with a 75-minute cooldown gives 1,000,000 +
            // 4,500,000 = 5,500,000. The comparison is strict, so a request at exactly 5,500,000
            // ms is still rejected.
            long count = lastRecord.getTimestamp() + TimeUnit.MINUTES.toMillis(cooldownMinutes);
            allowed = count < SystemClock.elapsedRealtime();
        }
        return allowed;
    }

    @Override
    public boolean shouldApply(RequestHistory history) {
        List<RequestRecord> records = history.getRecords();
        return records.size() >= 1 && records.get(records.size() - 1).getStatus() == ResultStatus.THROTTLED;
    }
}

/*
 * Immutable record of one fetch attempt, built by the policy enforcer after each request from the
 * request arguments, the result status and a timestamp. Throttling policies read only its status
 * and timestamp.
 */
package com.amazon.metrics.throttle.policy;

import com.amazon.mwac.assignment.ResultStatus;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;

import java.util.Collection;

class RequestRecord
{
    private final SessionContext session;
    private final Identity        account;
    private final Collection<String> weblabs;
    private final ResultStatus    status;
    /**
     * The enforcer fills this from SystemClock.elapsedRealtime, in milliseconds since boot, so
     * policies compare it with later readings of the same clock.
     */
    private final long            timestamp;

    RequestRecord(SessionContext session, Identity account,
                  Collection<String> weblabs, ResultStatus status, long timestamp)
    {
        this.session = session;
        this.account = account;
        this.weblabs = weblabs;
        this.status = status;
        this.timestamp = timestamp;
    }

    public ResultStatus getStatus()
    {
        return status;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        RequestRecord that = (RequestRecord) o;

        // Every field is dereferenced, so both records need a non-null session, account, weblabs
        // and status. The enforcing client rejects null for the first three before any request,
        // and always supplies a status.
        return timestamp == that.timestamp && session.equals(that.session)
                && account.equals(that.account) && weblabs.equals(that.weblabs) && status == that.status;

    }

    @Override
    public int hashCode()
    {
        int result = session.hashCode();
        result = 31 * result + account.hashCode();
        result = 31 * result + weblabs.hashCode();
        result = 31 * result + status.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}

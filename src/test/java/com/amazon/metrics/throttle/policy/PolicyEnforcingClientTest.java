/*
 * Drives a PolicyEnforcingClient over an AssignmentFetcher whose reply is set by the answer field
 * and whose calls are counted by the calls field. This lets request tell a rejection by a policy,
 * where no call happens, from a request that reached the service and failed. SystemClock.sleep
 * moves Robolectric's clock without real waiting, so the tests can step exactly onto each backoff
 * and cooldown boundary.
 */
package com.amazon.metrics.throttle.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;
import com.amazon.mwac.assignment.AssignmentFetcher;
import com.amazon.mwac.assignment.ServerErrorException;
import com.amazon.mwac.assignment.ThrottledException;
import com.amazon.mwac.assignment.WeblabAssignments;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The assignment client's throttle and backoff policies (no jitter, a 60-minute cooldown). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolicyEnforcingClientTest {
    private final SessionContext session = new SessionContext("123-1234567-1234567", "ATVPDKIKX0DER");
    private final Collection<String> weblabs = Collections.singletonList("WEBLAB_1");
    /**
     * One shared instance, so assertSame proves the client hands back the fetcher's result
     * unchanged.
     */
    private final WeblabAssignments assignments = new WeblabAssignments(Collections.emptyMap());
    /** What the service answers next: null for the assignments, else this exception. */
    private WeblabException answer;
    private int calls;

    private final PolicyEnforcingClient client = new PolicyEnforcingClient(new AssignmentFetcher() {
        @Override
        public WeblabAssignments fetchAssignments(SessionContext s, Identity i, Collection<String> w) throws WeblabException {
            calls++;
            if (answer != null) {
                throw answer;
            }
            return assignments;
        }
    }, Arrays.<Policy>asList(new ServerErrorBackoffPolicy(0), new ThrottleCooldownPolicy(60)), "test");

    /**
     * Reflection with setAccessible reaches the String constructor whatever its access, and the
     * simple class name becomes the message.
     */
    private static WeblabException exception(Class<? extends WeblabException> type) throws Exception {
        Constructor<? extends WeblabException> constructor = type.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(type.getSimpleName());
    }

    /** @return true when the request reached the service, false when a policy rejected it */
    private boolean request() {
        int before = calls;
        try {
            assertSame(assignments, client.fetchAssignments(session, new Identity("amzn1"), weblabs));
        } catch (WeblabException e) {
            // No new call means a policy refused the request before the fetcher ran; a call that
            // failed falls through to the count check instead.
            if (calls == before) {
                return false;
            }
        }
        assertEquals(before + 1, calls);
        return true;
    }

    @Test
    public void serverErrorsBackOffExponentiallyAndSuccessResets() throws Exception {
        answer = exception(ServerErrorException.class);
        // After the first server error the wait is 2 s: at exactly 2000 ms the next request is
        // still refused, and at 2001 ms it goes through.
        request();
        SystemClock.sleep(2000);
        assertEquals(false, request());
        SystemClock.sleep(1);
        assertEquals(true, request()); // fails again; the backoff is now 4 s
        SystemClock.sleep(3000);
        // 3000 ms into the 4 s backoff the request is refused; 1001 ms more, 4001 ms in all, lets
        // it through.
        assertEquals(false, request());
        SystemClock.sleep(1001);
        answer = null;
        assertEquals(true, request());
        answer = exception(ServerErrorException.class);
        assertEquals(true, request()); // a success lets the next request through at once
        SystemClock.sleep(2001);
        assertEquals(true, request()); // and resets the backoff to 2 s
    }

    @Test
    public void throttledRequestsWaitForTheCooldown() throws Exception {
        answer = exception(ThrottledException.class);
        request();
        SystemClock.sleep(TimeUnit.MINUTES.toMillis(60));
        // At exactly 60 minutes the cooldown still holds; one millisecond more and requests pass,
        // and the one after passes as well.
        assertEquals(false, request());
        answer = null;
        SystemClock.sleep(1);
        assertEquals(true, request());
        assertEquals(true, request());
    }

    @Test
    public void otherErrorsDoNotThrottle() throws Exception {
        answer = new WeblabException("no assignments");
        request();
        // After a plain WeblabException the next request reaches the service at once, with no
        // sleep in between.
        assertEquals(true, request());
    }
}
